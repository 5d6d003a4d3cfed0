package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

/**
 * One block of the fun feed: its kind (FunVideoType), its place, and its data (parsed into BannerModule, TopicModule or RankModule by kind).
 */
public class FunVideoData {
    public int type;
    public int position;
    public Object data;
}
