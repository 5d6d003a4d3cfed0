// Stand-in for the host app's base Fragment: status pages (loading, reload, no data, network error)
// shown as child fragments in the status container (host id 604963040) of the fragment's view,
// toasts, login checks and the login dialog; the fragment is a core-event client while it exists.
package com.yy.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.common.StatusFragment;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

public class BaseLinkFragment extends Fragment {
    private static final String STATUS_TAG = "STATUS_TAG";
    /** The host's status container id. */
    private static final int STATUS_CONTAINER = 604963040;
    /** The host's "load more" view id, a child of a StatusLayout. */
    private static final int LOAD_MORE = 604964374;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The screen receives core events (its @CoreEvent methods) from onCreate to onDestroy. */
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

    public View.OnClickListener getLoadListener() {
        return null;
    }

    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    public boolean checkActivityValid() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded();
    }

    public boolean isLogined() {
        return LoginUtil.isLogined();
    }

    public boolean isNetworkAvailable() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Toasts "网络不给力" and answers false when there is no network. */
    public boolean checkNetToast() {
        boolean available = isNetworkAvailable();
        if (!available) {
            toast("网络不给力，请检查网络");
        }
        return available;
    }

    public void toast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public DialogLinkManager getLinkDialogManager() {
        Activity activity = getActivity();
        return activity instanceof DialogBaseActivity ? ((DialogBaseActivity) activity).getDialogLinkManager() : null;
    }

    public void showLoginDialogWithText(String text) {
        if (checkActivityValid()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), text);
        }
    }

    // ---- status pages

    private void showStatus(View container, StatusFragment fragment) {
        if (!checkActivityValid()) {
            return;
        }
        if (container == null && getView() != null) {
            container = getView().findViewById(STATUS_CONTAINER);
        }
        if (container == null || container.getId() <= 0) {
            Log.w("BaseLinkFragment", "no status container in " + this);
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(container.getId(), fragment, STATUS_TAG)
                .commitAllowingStateLoss();
    }

    public void showLoading() {
        showLoading(null, 0, 0);
    }

    public void showLoading(View view) {
        showLoading(view, 0, 0);
    }

    public void showLoading(View view, int msgResId, int iconResId) {
        showStatus(view, LoadingFragment.newInstance(msgResId, iconResId));
    }

    public void showReload() {
        showReload(null, 0, 0);
    }

    public void showReload(View view, int msgResId, int iconResId) {
        ReloadFragment fragment = ReloadFragment.newInstance(msgResId, iconResId);
        fragment.setLoadListener(getLoadListener());
        showStatus(view, fragment);
    }

    public void showNoData() {
        showNoData(null, 0, 0);
    }

    public void showNoData(int iconResId, int msgResId) {
        showNoData(null, iconResId, msgResId);
    }

    public void showNoData(View view, int iconResId, int msgResId) {
        NoDataFragment fragment = NoDataFragment.newInstance(iconResId,
                msgResId > 0 && getContext() != null ? getContext().getString(msgResId) : null);
        fragment.setLoadListener(getLoadListener());
        showStatus(view, fragment);
    }

    public void showNoData(int iconResId, String text) {
        NoDataFragment fragment = NoDataFragment.newInstance(iconResId, text);
        fragment.setLoadListener(getLoadListener());
        showStatus(null, fragment);
    }

    public void showNoDataWithBtn(int iconResId, String text, String btnText, View.OnClickListener listener) {
        NoDataFragment fragment = NoDataFragment.newInstance(iconResId, text);
        fragment.setButton(btnText, listener);
        showStatus(null, fragment);
    }

    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    public void showNetworkErr() {
        NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
        fragment.setLoadListener(getLoadListener());
        showStatus(null, fragment);
    }

    public void hideStatus() {
        if (!isAdded()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void showPageError(int msgResId) {
        View loadMore = getView() == null ? null : getView().findViewById(LOAD_MORE);
        if (loadMore != null && loadMore.getParent() instanceof StatusLayout) {
            ((StatusLayout) loadMore.getParent()).showError(msgResId, getLoadMoreListener());
        }
    }

    public void showPageLoading() {
        View loadMore = getView() == null ? null : getView().findViewById(LOAD_MORE);
        if (loadMore != null && loadMore.getParent() instanceof StatusLayout) {
            ((StatusLayout) loadMore.getParent()).showLoading();
        }
    }
}
