package com.yy.mobile.qupaishenqu.ui.navigation;

import android.view.View;

/**
 * Finds a child view already cast to the caller's type.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
