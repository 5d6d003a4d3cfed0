/*
 * Lifecycle contract for a record-screen component: attaching to a context, creating and binding
 * its views, reacting to being shown or hidden, and releasing views, with getRootView exposing the
 * created view.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface GuessWordLifecycle {

    public void initViews();

    public void onViewDestroyed();

    public void onShow();

    public void onHide();

    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public View getRootView();

    public void onAttach(Context context);
}
