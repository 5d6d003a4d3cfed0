/*
 * Uses reflection to detect a SmartBar through a static hasSmartBar method on android.os.Build,
 * caching the answer in a static field. When one is found, it hides the navigation area by calling
 * setSystemUiVisibility on the activity's decor view with the SYSTEM_UI_FLAG_HIDE_NAVIGATION
 * value. Reflection is used because neither member is referenced directly, and any failure is
 * logged instead of thrown.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.yy.mobile.util.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射检测并隐藏 SmartBar
 */
public class SmartBarUtils {
    /**
     * Null means not yet checked; after the first hasSmartBar call it stays true or false for the
     * life of the process.
     */
    private static Boolean hasSmartBarCache = null;

    public static void tryToHideSmartBar(Activity activity) {
        if (hasSmartBar()) {
            try {
                Method method = View.class.getMethod("setSystemUiVisibility", new Class[]{Integer.TYPE});

                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object obj = null;
                try {
                    // The field is static, so get is called with a null receiver. If the read
                    // fails, null is passed on, invoke then throws for the int parameter, and the
                    // outer catch logs it.
                    obj = field.get(obj);
                } catch (Exception ex) {
                    obj = null;
                }
                method.invoke(activity.getWindow().getDecorView(), obj);
            } catch (Exception exception) {
                Logger.error("SmartBarUtils", "tryToHideSmartBar exception:", exception);
            }
        }
    }

    /**
     * Try to use smartBar
     *
     * @return true if support smartBar
     */
    private static boolean hasSmartBar() {
        if (hasSmartBarCache != null) {
            return hasSmartBarCache;
        }
        // Set to false before the reflective call, so a missing method or a failed call leaves
        // false as the cached answer.
        hasSmartBarCache = false;
        try {
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            hasSmartBarCache = ((Boolean)method.invoke(null)).booleanValue();
        } catch (Exception exception) {
            Logger.error("SmartBarUtils", "reflect has smartBar fail,", exception);
        }

        // These device-name checks run after reflection and override its answer for the three
        // listed names.
        if (Build.DEVICE.equals("mx2")) {
            hasSmartBarCache = true;
        } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
            hasSmartBarCache = false;
        }
        return hasSmartBarCache;
    }
}
