package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

/**
 * One ranked user of the fun feed, with fans and whether the viewer follows them.
 */
public class PopularUserItem {
    public UserInfo user;
    public int fansCount;
    public boolean isSubscribe;
}
