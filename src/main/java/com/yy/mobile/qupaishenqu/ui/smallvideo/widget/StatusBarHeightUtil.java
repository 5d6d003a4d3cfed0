/*
 * Returns the status bar height in pixels, read from the platform dimen "status_bar_height". If
 * that lookup throws, it falls back to 25 dp converted with the screen density. A null context, or
 * a missing resource, gives 0.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget;

import android.content.Context;
import android.content.res.Resources;

import com.yy.mobile.util.log.Logger;

/**
 *   获取状态栏高度
 */
public class StatusBarHeightUtil {

    private static final String TAG = "StatusBarHeightUitl";
    // fallback height of status bar in dp
    private static final int MIN_STATUS_BAR_HEIGHT = 25;

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (context != null) {
            Resources resources = context.getResources();
            try {
                int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0) {
                    // A resource id of 0 means the dimen was not found, and the result stays 0
                    // with no fallback.
                    result = resources.getDimensionPixelSize(resId);
                }
            } catch (Throwable throwable) {
                // The fallback is used only when the lookup throws; for example, density 3.0 gives
                // ceil(25 × 3.0) = 75 px.
                result = (int) Math.ceil(MIN_STATUS_BAR_HEIGHT * resources.getDisplayMetrics().density);
                Logger.warn(TAG, "getStatusBarHeight" + throwable);
            }
            Logger.info(TAG, "getStatusBarHeight result = " + result);
        }

        return result;
    }
}
