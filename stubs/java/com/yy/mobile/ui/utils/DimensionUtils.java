// Stand-in for the host app's DimensionUtils: dp to pixels.
package com.yy.mobile.ui.utils;

import android.content.Context;

public class DimensionUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
