/*
 * Process-wide holder that maps a Long key to a GiftFirstInfo record (sender id, resource id and a
 * string map of gift data). putGiftFirstInfo replaces any earlier record under the same key.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 神曲礼物容器，维护收到的首条神曲礼物
 */

public class ShenquGiftContainer {
    static ShenquGiftContainer instance;

    private ShenquGiftContainer() {
    }


    /**
     * Lazy creation without a lock, so calls are expected from one thread; concurrent first calls
     * could each create an instance.
     */
    public static ShenquGiftContainer getInstance() {
        if (instance == null) {
            instance = new ShenquGiftContainer();
        }
        return instance;
    }

    /**
     * Package-visible, so other classes in this package read it directly.
     */
    HashMap<Long, GiftFirstInfo> giftFirstInfos = new HashMap<>();

    public void putGiftFirstInfo(Long key, GiftFirstInfo giftFirstInfo) {
        giftFirstInfos.put(key, giftFirstInfo);
    }


    public static class GiftFirstInfo implements Serializable {
        public long fromId;
        public long resId;
        public Map<String, String> giftData = new HashMap<>();

    }

}
