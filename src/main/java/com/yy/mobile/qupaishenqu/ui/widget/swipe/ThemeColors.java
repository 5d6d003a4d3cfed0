package com.yy.mobile.qupaishenqu.ui.widget.swipe;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Colours of the app theme, looked up by resource id (plug-in or host) through the context.
 */
public class ThemeColors {

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
