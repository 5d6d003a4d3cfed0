// Stand-in for the host app's task centre: whether a share/upload task is running. The stand-in has none.
package com.garvato.core;

public class TaskDataWrapper {

    public static boolean hasActiveTask() {
        return false;
    }

    public static boolean isTaskEnabled() {
        return false;
    }
}
