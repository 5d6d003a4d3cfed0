// Stand-in for the host app's EventDispatcher: posts to the host event bus (RxBus).
package com.yy.mobile;

public class EventDispatcher {

    private static final EventDispatcher DEFAULT = new EventDispatcher();

    public static EventDispatcher getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        RxBus.getDefault().post(event);
    }
}
