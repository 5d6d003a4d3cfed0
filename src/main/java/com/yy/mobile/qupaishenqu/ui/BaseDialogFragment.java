/*
 * Base dialog fragment that opens a login dialog through the BaseFragmentApi bridge and shows
 * toasts, each gated on lifecycle checks. All toast calls share one cached Toast per fragment,
 * which appears only while the fragment is resumed.
 */
package com.yy.mobile.qupaishenqu.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

public class BaseDialogFragment extends DialogFragment {
    private Toast toast;


    /**
     * 检查activity是否有效
     *
     * @return 是否有效
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityAlive() {
        // The activity counts as dead when it is missing or finishing. The isDestroyed check runs
        // only on API 17 and above, where that method exists.
        return !(getActivity() == null || getActivity().isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()));
    }

    //显示登录dialog
    public void showLoginDialogWithText(String dialogText) {
        if (isActivityAlive()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), dialogText);
        }
    }

    public void showToastResId(int resId) {
        showToastResIdWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public void showToastResIdWithDuration(int resId, int toastLength) {
        if (isResumed()) {
            // The Toast is made once, with the first call's duration. Later calls only replace its
            // text, so their toastLength has no effect. With no context, no Toast is made and
            // nothing shows.
            if (toast == null) {
                if (getContext() == null) return;
                toast = Toast.makeText(getContext(), resId, toastLength);
            } else {
                toast.setText(resId);
            }
            toast.show();
        }
    }

    public void showToastText(String text) {
        showToastTextWithDuration(text, Toast.LENGTH_SHORT);
    }

    public void showToastTextWithDuration(String text, int toastLength) {
        if (isResumed()) {
            if (toast == null) {
                if (getContext() == null) return;
                toast = Toast.makeText(getContext(), text, toastLength);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

}
