// Stand-in for the host app's MainHandler: a SafeDispatchHandler (on the main thread unless given a looper).
package com.yy.mobile.util;

import android.os.Looper;

public class MainHandler extends SafeDispatchHandler {

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    public MainHandler(Looper looper) {
        super(looper);
    }
}
