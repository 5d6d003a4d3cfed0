// Stand-in for the video SDK's log (writes to android.util.Log).
package com.zalsaza.utils;

import android.util.Log;

/**
 * Tags by a string owner as given, else by its class name.
 */
public class YYLog {
    private static String tag(Object o) {
        if (o instanceof String) return (String) o;
        return o == null ? "zalsaza" : o.getClass().getSimpleName();
    }

    public static void info(Object owner, String msg) {
        Log.i(tag(owner), String.valueOf(msg));
    }

    public static void error(Object owner, String msg) {
        Log.e(tag(owner), String.valueOf(msg));
    }
}
