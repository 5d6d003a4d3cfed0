// Stand-in for the host app's SafeHandler: a SafeDispatchHandler (on the main thread unless given a looper).
package com.yy.mobile.util;

import android.os.Looper;

public class SafeHandler extends SafeDispatchHandler {

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }
}
