/*
 * Defines the three block-kind codes and a test for each. Any other code fails all three tests.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

/**
 * Kinds of fun-feed block (FunVideoData.type).
 */
public class FunVideoType {
    public static final int BANNER = 1;
    public static final int TOPIC = 2;
    public static final int RANK = 3;

    /**
     * Exact match only, so isBanner(2) is false.
     */
    public static boolean isBanner(int type) {
        return type == BANNER;
    }

    public static boolean isTopic(int type) {
        return type == TOPIC;
    }

    public static boolean isRank(int type) {
        return type == RANK;
    }
}
