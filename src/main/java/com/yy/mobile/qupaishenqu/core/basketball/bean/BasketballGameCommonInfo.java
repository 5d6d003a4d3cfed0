/*
 * Holds a user's highest score, share image resource id and cover url, plus extra string pairs.
 */
package com.yy.mobile.qupaishenqu.core.basketball.bean;

import java.util.HashMap;
import java.util.Map;

public class BasketballGameCommonInfo {

    public int userHighestScore;//游戏最高分数，默认值零
    public long userGameLimitShareResId;//分享图的资源ID，默认值零
    public String userGameLimitShareCoverUrl;//分享图的地址
    public Map<String, String> extendInfo;//默认为空。

    /**
     * Only extendInfo is created here; the url stays null and both numbers stay zero until
     * assigned.
     */
    public BasketballGameCommonInfo(){
        extendInfo = new HashMap<>();
    }

    @Override
    public String toString() {
        return "BasketballGameCommonInfo={" +
                "userHighestScore=" + userHighestScore +
                ", userGameLimitShareResId=" + userGameLimitShareResId +
                ", userGameLimitShareCoverUrl=" + userGameLimitShareCoverUrl +
                ", extendInfo=" + extendInfo +
                '}';
    }

}
