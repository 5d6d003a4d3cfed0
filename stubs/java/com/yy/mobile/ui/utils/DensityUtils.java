// Stand-in for the host app's UI DensityUtils: the same dp/sp to pixel conversions as
// com.yy.mobile.util.DensityUtils, under the names the UI library's callers use.
package com.yy.mobile.ui.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return com.yy.mobile.util.DensityUtils.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPixel(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return com.yy.mobile.util.DensityUtils.sp2px(context, sp);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }
}
