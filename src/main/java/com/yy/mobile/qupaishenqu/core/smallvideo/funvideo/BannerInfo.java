package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

/**
 * One banner of the fun feed (JSON from topicIndexUrl).
 */
public class BannerInfo {
    public int id;
    public String imgUrl;
    public String jumpUrl;
}
