// Stand-in for the host app's channel-template framework: base of the popup (dialog) components.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class BasePopupComponent extends DialogFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }

    /** true while the popup is attached to a running activity. */
    public boolean isAlive() {
        FragmentActivity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing();
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return isAdded() && dialog != null && dialog.isShowing();
    }

    /** Dismisses the popup if it is up, also after the activity saved its state. */
    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
