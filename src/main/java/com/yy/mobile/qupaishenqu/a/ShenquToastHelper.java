package com.yy.mobile.qupaishenqu.a;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.qupaishenqu.R;

public class ShenquToastHelper {

    private static Toast cachedToast;

    /**
     * The application context of the first call's context builds the one cached Toast and inflates
     * its layout. Later calls
     * reuse that Toast and only reset its text, gravity and duration.
     */
    public static void showToast(Context context, String text) {
        if (cachedToast == null) {
            Context appContext = context.getApplicationContext();
            cachedToast = new Toast(appContext);
            LayoutInflater inflater = LayoutInflater.from(appContext);
            View view = inflater.inflate(R.layout.shenqu_toast_no_image, null);
            cachedToast.setView(view);
        }
        // The inflated layout must contain a TextView with id tv_content, or this lookup returns
        // null.
        TextView textView = cachedToast.getView().findViewById(R.id.tv_content);
        textView.setText(text);
        cachedToast.setGravity(Gravity.CENTER, 0, 0);
        cachedToast.setDuration(Toast.LENGTH_LONG);
        cachedToast.show();
    }

}
