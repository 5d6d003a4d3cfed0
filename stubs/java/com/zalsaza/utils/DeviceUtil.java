// Stand-in for the video SDK's DeviceUtil.
package com.zalsaza.utils;

import android.os.Build;

public class DeviceUtil {
    public static String getPhoneModel() {
        return Build.MODEL == null ? "unknown" : Build.MODEL;
    }
}
