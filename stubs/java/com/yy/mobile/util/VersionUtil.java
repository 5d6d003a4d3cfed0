// Stand-in for the host app's version helpers (VersionUtil, VersionUtils): the app's version from its package info.
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.mobile.util.valid.BlankUtil;

public class VersionUtil {

    /** A version: its name (e.g. "7.2.0") and code. */
    public static class Ver {
        private final String name;
        private final int code;

        public Ver(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public String getVersionName() {
            return name;
        }

        public int getVersionCode() {
            return code;
        }

        public String toVersionString() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static Ver getLocalVer(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new Ver(info.versionName != null ? info.versionName : "0.0.0", info.versionCode);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return new Ver("0.0.0", 0);
        }
    }

    public static Ver getLocalVersion(Context context) {
        return getLocalVer(context);
    }

    public static Ver getVersion(Context context) {
        return getLocalVer(context);
    }

    public static Ver of(Context context) {
        return getLocalVer(context);
    }

    public static String getLocalVersionName(Context context) {
        return getLocalVer(context).getVersionName();
    }

    public static String getVersionName(Context context) {
        return getLocalVer(context).getVersionName();
    }

    public static String getAppVersion(Context context) {
        return getLocalVer(context).getVersionName();
    }

    public static int getVersionCode(Context context) {
        return getLocalVer(context).getVersionCode();
    }

    private static int part(Context context, int index) {
        String[] parts = getLocalVer(context).getVersionName().split("\\.");
        return index < parts.length ? BlankUtil.safeParseInt(parts[index]) : 0;
    }

    public static int getMajorVersion(Context context) {
        return part(context, 0);
    }

    public static int getMinorVersion(Context context) {
        return part(context, 1);
    }

    /** A version code text without anything but its digits. */
    public static String formatVersionCode(String code) {
        return code == null ? "" : code.replaceAll("[^0-9]", "");
    }
}
