package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

/**
 * One video in a topic block; itemViewWidth/Height are the list's measured cell size.
 */
public class VideoInfo {
    public long resid;
    public String playUrl;
    public String snapshoturl;
    public String dpi;
    public int watchCount;
    public transient int itemViewWidth;
    public transient int itemViewHeight;
}
