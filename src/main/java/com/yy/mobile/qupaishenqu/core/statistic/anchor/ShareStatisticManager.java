/*
 * Sends share events to the IHiidoStatisticCore from CoreFactory, and only for logged-in users.
 * getInstance lazily creates one shared manager. reportShare maps a share-target name from
 * ShareApi to an event key; reportStatistic takes the key from the caller. Both send with the same
 * event id and put the page source under "key1".
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.share.ShareApi;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.HashMap;

public class ShareStatisticManager {

    private static ShareStatisticManager instance;

    /**
     * Checks for null both outside and inside the lock, so later calls skip synchronization and
     * only one instance is ever created.
     */
    public static ShareStatisticManager getInstance() {
        if (instance == null) {
            synchronized (VideoSquareStatistic.class) {
                if (instance == null) {
                    instance = new ShareStatisticManager();
                }
            }
        }
        return instance;
    }

    /**
     * shareType must be non-null, because equals is called on it. Names are compared in turn. If
     * none matches, key keeps its initial value and the event is still sent. When isLogin is
     * false, nothing is sent.
     */
    public void reportShare(String shareType, ShareApi shareApi, boolean isLogin, String page_Source) {
        // 分享打点
        if (isLogin) {
            String key = "";
            HashMap<String, String> values = new HashMap<String, String>();
            if (shareType.equals(shareApi.getWechatMomentsName())) {
                key = "0009"; // 微信朋友圈
            } else if (shareType.equals(shareApi.getSinaWeiboName())) {
                key = "0007"; // 微博
            } else if (shareType.equals(shareApi.getQZoneName())) {
                key = "0011"; // qq空间
            } else if (shareType.equals(shareApi.getQQName())) {
                key = "0010"; // QQ好友
            } else if (shareType.equals(shareApi.getWechatName())) {
                key = "0008"; // 微信好友
            }
            values.put("key1", page_Source);
            CoreFactory.getCore(IHiidoStatisticCore.class)
                    .sendEventStatistic(LoginUtil.getUid(), "53001", key,
                            values);
        }
    }

    public void reportStatistic(String statisticKey, boolean isLogin, String pageSource) {
        if (isLogin) {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("key1", pageSource);
            CoreFactory.getCore(IHiidoStatisticCore.class)
                    .sendEventStatistic(LoginUtil.getUid(), "53001", statisticKey,
                            values);
        }
    }
}
