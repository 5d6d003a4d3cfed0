// Stand-in for the host app's ToastUtil: a short toast on the app context.
package com.yy.mobile.ui.utils;

import android.widget.Toast;

import com.yy.mobile.config.AppConfig;

public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(AppConfig.getInstance().getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void showToastRes(int resId) {
        showToast(AppConfig.getInstance().getAppContext().getString(resId));
    }
}
