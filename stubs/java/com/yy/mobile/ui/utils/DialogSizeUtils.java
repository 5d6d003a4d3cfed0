// Stand-in for the host app's DialogSizeUtils: dp to pixels for dialog placement.
package com.yy.mobile.ui.utils;

import android.content.Context;

public class DialogSizeUtils {

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
