// Stand-in for the host app's TimeUtils: the current time in milliseconds.
package com.yy.mobile.util;

public class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
