package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

/**
 * A topic of the fun feed.
 */
public class Topic {
    public long id;
    public String name;
    public int workCount;
}
