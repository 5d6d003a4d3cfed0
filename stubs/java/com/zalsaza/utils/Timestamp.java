// Stand-in for the video SDK's Timestamp.
package com.zalsaza.utils;

public class Timestamp {
    public static long getCurTimeInMillSencods() {
        return System.currentTimeMillis();
    }
}
