// Stand-in for the host app's AsyncTaskManager (and its aliases TaskScheduler, ThreadPool): runs tasks,
// at once or after a delay, on a background thread; a pending task can be removed.
package com.yy.mobile.util.asynctask;

import android.os.Handler;
import android.os.HandlerThread;

public class AsyncTaskManager {

    private static final AsyncTaskManager INSTANCE = new AsyncTaskManager("AsyncTaskManager");
    private final Handler handler;

    protected AsyncTaskManager(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static AsyncTaskManager getInstance() {
        return INSTANCE;
    }

    public static AsyncTaskManager instance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void execute(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public void addDelayedTask(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public void scheduleDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public void removeRunnable(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    public void remove(Runnable task) {
        handler.removeCallbacks(task);
    }
}
