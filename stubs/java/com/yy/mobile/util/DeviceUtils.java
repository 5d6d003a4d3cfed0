// Stand-in for the host app's DeviceUtils: a stable device id (the system's Android id; the IMEI is not
// readable by apps, so the same id stands for it).
package com.yy.mobile.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }
}
