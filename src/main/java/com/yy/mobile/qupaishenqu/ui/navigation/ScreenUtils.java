/*
 * Reads window heights from the display metrics of the context's resources, optionally taking away
 * the status bar height reported by StatusBarHeightUtil.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.content.Context;
import android.util.DisplayMetrics;

import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.StatusBarHeightUtil;

public class ScreenUtils {
    public static int getScreenHeight(Context context) {
        return getWindowHeight(context, true);
    }

    /**
     * @param excludeStatusBar 为true时返回完整高度，为false时减去状态栏高度
     */
    public static int getWindowHeight(Context context, boolean excludeStatusBar) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A true argument returns heightPixels unchanged; false subtracts the status bar height,
        // so a height of 1920 with a 60-pixel bar gives 1860.
        return excludeStatusBar ? metrics.heightPixels : metrics.heightPixels - getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarHeightUtil.getStatusBarHeight(context);
    }
}
