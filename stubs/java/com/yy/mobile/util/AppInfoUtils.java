// Stand-in for the host app's AppInfoUtils: the host app's version text.
package com.yy.mobile.util;

import android.content.Context;

public class AppInfoUtils {

    public static String getYyVersion(Context context) {
        return VersionUtil.getLocalVersionName(context);
    }
}
