// Stand-in for the host share library's SharePlatform: the platforms a share can go to.
package com.yy.mobile.share;

public enum SharePlatform {
    Sina_Weibo, QZone, QQ, Wechat, WechatMoments
}
