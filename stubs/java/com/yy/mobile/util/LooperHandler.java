// Stand-in for the host app's LooperHandler: a SafeDispatchHandler (on the main thread unless given a looper).
package com.yy.mobile.util;

import android.os.Looper;

public class LooperHandler extends SafeDispatchHandler {

    public LooperHandler() {
        super(Looper.getMainLooper());
    }

    public LooperHandler(Looper looper) {
        super(looper);
    }
}
