// Stand-in for the DNS library's SmartDns: no special resolver here; the settings are logged and
// names resolve through the platform.
package com.privonix.smartdns;

import android.util.Log;

public class SmartDns {
    public static void setEnabled(boolean enabled) {
        Log.i("SmartDns", "setEnabled " + enabled);
    }

    public static void setTimeout(long timeoutMs) {
        Log.i("SmartDns", "setTimeout " + timeoutMs);
    }
}
