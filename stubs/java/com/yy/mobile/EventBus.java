// Stand-in for the host app's EventBus: the same event bus as RxBus under the older name.
package com.yy.mobile;

public class EventBus extends RxBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
