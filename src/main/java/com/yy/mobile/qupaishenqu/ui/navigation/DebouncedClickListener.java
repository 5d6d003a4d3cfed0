/*
 * Drops click events that follow the last accepted click too closely, using the monotonic
 * elapsed-realtime clock so wall-clock changes do not affect it; subclasses receive accepted
 * clicks in onValidClick and dropped ones in onRapidClick.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;
    private final int debounceInterval = 800;

    @Override
    public void onClick(View v) {
        long clickTime = SystemClock.elapsedRealtime();
        // The gap must be strictly greater than 800 ms, and the timestamp moves only on accepted
        // clicks: accepted at 10000, then 10500 is rapid and 10800 is still rapid, but 10801 is
        // accepted.
        if (clickTime - lastClickTime > debounceInterval) {
            onValidClick(v);
            lastClickTime = clickTime;
        } else {
            onRapidClick();
        }
    }

    protected abstract void onValidClick(View v);

    protected abstract void onRapidClick();
}
