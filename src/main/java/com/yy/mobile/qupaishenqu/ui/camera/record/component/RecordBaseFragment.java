/*
 * Base for record-screen components that hold a context, a root view inflated from getLayoutId and
 * a per-id view cache, without being Android fragments themselves. The host calls onAttach to
 * supply the context, then createView (or setView) to set the root view, then initViews, which
 * registers the component with ICoreManagerBase until onViewDestroyed removes it. Host access
 * (handler, dialog manager, fragment manager, finishing the activity) goes through the attached
 * context, and yields null, false or no action when that context is not the expected activity
 * type.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.widget.VideoDialogManager;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.ICoreManagerBase;

/**
 * @desc video记录碎片基类
 */

public abstract class RecordBaseFragment implements GuessWordLifecycle {

    /**
     * 复用的Toast实例
     */
    private Toast toast;

    public Handler getHandler() {
        if (getContext() instanceof BaseActivity) {
            return ((BaseActivity) getContext()).getHandler();
        }
        return null;
    }

    public VideoDialogManager getTitleBar(){
        if (getContext() instanceof BaseActivity) {
            return ((BaseActivity) getContext()).getLinkDialog();
        }
        return null;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout params and the inflated view is
        // not added to it here.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * 注册到核心管理器
     */
    @Override
    public void initViews() {
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public boolean isFullScreen() {
        if (getContext() instanceof BaseActivity) {
            return ((BaseActivity) getContext()).isResumed();
        }
        return false;
    }

    public void setView(View view) {
        this.rootView = view;
    }

    /**
     * 查找view，并缓存查找结果
     */
    public <T extends View> T findCachedView(int id) {
        // Requires rootView to be set by createView or setView first, otherwise findViewById
        // throws NullPointerException. A miss is stored as null, so an id that is not found is
        // searched again on the next call.
        View view = viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    private final SparseArray<View> viewCache = new SparseArray<>();

    public <T extends View> T findView(int id) {
        return findCachedView(id);
    }

    public void setOnClickListeners(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            // Each id must resolve to a view under rootView; an id with no view throws
            // NullPointerException here.
            findView(id).setOnClickListener(listener);
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
    }

    @Override
    public void onViewDestroyed() {
        ICoreManagerBase.removeClient(this);
    }

    public void showToast(String text) {
        showToastFor(text, Toast.LENGTH_SHORT);
    }

    public void showToastFor(String text, int duration) {
        // One Toast is reused. The first call creates it with the application context and the
        // given duration, and later calls only replace the text, so their duration argument has no
        // effect. Before onAttach, the first call shows nothing.
        if (toast == null) {
            if(getContext() == null) {
                return;
            }
            toast = Toast.makeText(getContext().getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public Context getContext() {
        return context;
    }

    public void finishActivity() {
        if (getContext() instanceof Activity) ((Activity) getContext()).finish();
    }

    public FragmentManager getFragmentManager() {
        return getContext() instanceof FragmentActivity ? ((FragmentActivity) getContext()).getSupportFragmentManager() : null;
    }

    private Context context;
    private View rootView;

    public boolean isActivityValid() {
        return   NetworkUtils.isNetworkAvailable(getContext());
    }

    public abstract int getLayoutId();
}
