// Stand-in for the host app's TaskIDUtil: numbers for asynchronous requests.
package com.garvato.core.im;

import java.util.concurrent.atomic.AtomicLong;

public class TaskIDUtil {

    private static final TaskIDUtil INSTANCE = new TaskIDUtil();
    private final AtomicLong next = new AtomicLong();

    public static TaskIDUtil getInstance() {
        return INSTANCE;
    }

    public long nextTaskId() {
        return next.incrementAndGet();
    }
}
