// Stand-in for the host app's ThreadUtils.
package com.yy.mobile.util;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
