// Stand-in for the host app's ActivityUtils: soft keyboard and activity helpers.
package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the keyboard of the view, or of the activity's focused view. */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        View target = view != null ? view : activity.getCurrentFocus();
        if (target != null && imm(activity) != null) {
            imm(activity).hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void hideKeyboardFor(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity, null);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity != null && view != null && imm(activity) != null) {
            view.requestFocus();
            imm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Activity activity, View view) {
        showKeyboard(activity, view);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        showKeyboard(activity, view);
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
