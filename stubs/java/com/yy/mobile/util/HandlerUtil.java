// Stand-in for the host app's HandlerUtil: posts to the main thread, or runs work on a background thread.
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.taskexecutor.TaskExecutor;

public class HandlerUtil {

    private static final Handler MAIN = new SafeDispatchHandler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        MAIN.postDelayed(r, delay);
    }

    public static void runOnMainThreadDelayed(Runnable r, long delay) {
        MAIN.postDelayed(r, delay);
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void execute(Runnable r) {
        TaskExecutor.execute(r);
    }
}
