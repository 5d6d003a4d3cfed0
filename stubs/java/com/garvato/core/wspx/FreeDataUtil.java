// Stand-in for the host app's free-data (carrier data plan) check: no free-data plan is in use.
package com.garvato.core.wspx;

public class FreeDataUtil {

    public static boolean isFreeData() {
        return false;
    }

    public static boolean isFreeDataEnabled() {
        return false;
    }

    public static boolean isUsingFreeData() {
        return false;
    }
}
