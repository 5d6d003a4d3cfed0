package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

/**
 * The ranking a topic block links to.
 */
public class RankInfo {
    public String rankName;
    public String rankIcon;
    public String rankUrl;
}
