// Stand-in for the host app's screen and density helpers (DensityUtils and its aliases DensityUtils2,
// DimenUtils, DimensionUtil, ScreenUtil(s), DisplayUtils): dp to pixels, screen size.
package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    private DisplayMetrics metrics;

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static int dipToPx(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    // instance form (getInstance() of the aliases): the metrics of the activity given to init, else the app's

    public void init(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    private DisplayMetrics metrics() {
        return metrics != null ? metrics : AppContext.get().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    public int dip2px(float dp) {
        return dpToPx(dp);
    }

    public int toPx(float dp) {
        return dpToPx(dp);
    }
}
