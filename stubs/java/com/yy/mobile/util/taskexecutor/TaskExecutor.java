// Stand-in for the host app's TaskExecutor: runs tasks on a background pool, posts to the main thread.
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.SafeDispatchHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
    private static final Handler MAIN = new SafeDispatchHandler(Looper.getMainLooper());

    /** A task carrying a result from the worker to the thread it is posted to. */
    public abstract static class ResultTask implements Runnable {
        private Object result;

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void execute(final Runnable task, long delay) {
        if (delay <= 0) {
            execute(task);
            return;
        }
        TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable task) {
        MAIN.post(task);
    }

    public static void postToMainThread(Runnable task, long delay) {
        MAIN.postDelayed(task, delay);
    }

    public static void postToUiThread(Runnable task, long delay) {
        MAIN.postDelayed(task, delay);
    }

    public static void postDelayed(Runnable task, long delay) {
        MAIN.postDelayed(task, delay);
    }

    public static void runOnUiThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnUiThread(Runnable task, long delay) {
        MAIN.postDelayed(task, delay);
    }
}
