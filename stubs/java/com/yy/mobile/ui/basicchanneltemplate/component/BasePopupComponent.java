// Stand-in for the host app's channel-template framework: base of the popup (dialog) components, with the
// small status page (loading / no data / network error) the host's popups show over their content.
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvato.core.ICoreManagerBase;

public class BasePopupComponent extends DialogFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView statusView;

    /** Like the host's other screens, it receives core events (its @CoreEvent methods) from onCreate to onDestroy. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICoreManagerBase.removeClient(this);
    }

    public Handler getHandler() {
        return handler;
    }

    public Handler getMainHandler() {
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

    public void dismissPopup() {
        hide();
    }

    public void closePopup() {
        hide();
    }

    public void dismissComponent() {
        hide();
    }

    /** false (and a toast) when the device has no network. */
    public boolean checkNetToast() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void showLoading() {
        showStatus("加载中…");
    }

    public void showLoading(View anchor, int width, int height) {
        showStatus("加载中…");
    }

    public void showNoData() {
        showStatus("暂无数据");
    }

    public void showNoData(int iconRes, String text) {
        showStatus(text);
    }

    public void showNetworkErr() {
        showStatus("网络异常，点击重试");
    }

    public void hideStatus() {
        if (statusView != null && statusView.getParent() != null) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
        }
    }

    /** Shows the text over the popup's content, when the content is a view group. */
    private void showStatus(String text) {
        if (!(getView() instanceof ViewGroup) || getContext() == null) {
            return;
        }
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
            statusView.setBackgroundColor(0xCCFFFFFF);
            statusView.setTextColor(0xFF333333);
        }
        statusView.setText(text);
        if (statusView.getParent() == null) {
            ((ViewGroup) getView()).addView(statusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
