// Stand-in for the host app's alert monitor: alert events are logged, not uploaded.
package com.garvato.core.alertmonitor;

import android.util.Log;

public class ProxyAlertManager {

    private static final String TAG = "AlertMonitor";
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onReady() {
        Log.i(TAG, "ready");
    }

    public void addAlertEvent(AlertEvent event) {
        if (enabled && event != null) {
            Log.w(TAG, "alert " + event.getEventKey() + ": " + event.getContent());
        }
    }

    public void reportAlert(AlertEvent event) {
        addAlertEvent(event);
    }

    public void report(AlertEvent event) {
        addAlertEvent(event);
    }
}
