package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

/**
 * A user in the fun feed's ranking.
 */
public class UserInfo {
    public long uid;
    public String nickName;
    public String stageName;
    public String headUrl;
}
