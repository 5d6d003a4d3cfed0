// Stand-in for the host app's share-panel statistics: logs each report.
package com.yy.mobile.ui.mobilelive;

import android.util.Log;

public class ShareComponentConfig {

    public static void reportShareClick(String styleCode, int shareType) {
        Log.i("HostShareStat", "share click style=" + styleCode + " type=" + shareType);
    }

    public static void reportShareComplete(String styleCode, int shareType) {
        Log.i("HostShareStat", "share complete style=" + styleCode + " type=" + shareType);
    }
}
