/*
 * Abstract fragment base for popup components that fixes the setup order. `onAttach` stores the
 * activity, `onCreate` passes the saved state to `initFromBundle`, and `onCreateView` inflates
 * `getLayoutId()` into `rootView`. `onViewCreated` then runs `initViews` and then `initListeners`.
 * `findView` searches `rootView`, so it works only after `onCreateView`. The static helpers create
 * a fragment through its no-argument constructor and attach an argument bundle.
 */
package com.yy.mobile.qupaishenqu.ui.camera.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;

/**
 * 封装component，便于扩展
 */
public abstract class WrapperPopupCompoent extends BasePopupComponent {

    public Activity activity;

    public View rootView;

    public static <T extends Fragment> T createFragment(final Class<T> fragmentClass) {
        Bundle args = new Bundle();
        T result = null;
        try {
            // `newInstance` needs a public no-argument constructor on the fragment class.
            result = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setArguments(args);
        return result;
    }

    public static <T extends Fragment> T createFragmentWithItem(final Class<T> fragmentClass, Parcelable parcelable) {
        Bundle args = new Bundle();
        // The parcelable is stored under the key "arg_item", which the created fragment must use
        // to read it back.
        args.putParcelable("arg_item", parcelable);
        T result = null;
        try {
            result = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `savedInstanceState` is null on first creation, so `initFromBundle` receives null then,
        // not the fragment arguments.
        initFromBundle(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null root means the root element's layout_ attributes are not resolved
        // against `container`.
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before listeners so that `initListeners` can use the views `initViews`
        // found.
        initViews();
        initListeners();
    }


    /**
     * 在 {@link #onCreate(Bundle)} 调用
     */
    public abstract void initFromBundle(Bundle bundle);

    public abstract void initViews();

    public abstract void initListeners();

    /**
     * 布局ID
     */
    public abstract int getLayoutId();



    protected <VT extends View> VT findView(@IdRes int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller.
        return (VT) rootView.findViewById(id);
    }

}
