// Stand-in for the host app's TaskScheduler: a background task runner like AsyncTaskManager, on its own thread.
package com.yy.mobile.util.asynctask;

public class TaskScheduler extends AsyncTaskManager {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private TaskScheduler() {
        super("TaskScheduler");
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }
}
