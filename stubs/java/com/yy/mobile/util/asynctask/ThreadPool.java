// Stand-in for the host app's ThreadPool: a background task runner like AsyncTaskManager, on its own thread.
package com.yy.mobile.util.asynctask;

public class ThreadPool extends AsyncTaskManager {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private ThreadPool() {
        super("ThreadPool");
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }
}
