// Stand-in for the host app's BaseHandler: a SafeDispatchHandler (on the main thread unless given a looper).
package com.yy.mobile.util;

import android.os.Looper;

public class BaseHandler extends SafeDispatchHandler {

    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    public BaseHandler(Looper looper) {
        super(looper);
    }
}
