package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.request;

import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;

import java.util.List;

/**
 * The fun feed's answer: its blocks.
 */
public class FunVideoResponseData {
    public List<FunVideoData> list;
}
