package com.yy.mobile.qupaishenqu.ui.camera.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.Presenter;
import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;
import com.yy.mobile.util.log.Logger;

/**
 * 封装component，便于扩展
 */
public abstract class BasePopupPresenterComponent<T extends Presenter> extends WrapperPopupCompoent
        implements MvpView {

    protected T presenter;

    /**
     * presenter must be assigned before this runs, or attachView is skipped and only logged. Runs
     * after super, so initViews and initListeners have already finished.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(presenter != null) {
            presenter.attachView(this);
        } else {
            Logger.info("BasePopupPresenterComponent", "[onViewCreated] presenter is null");
        }
    }

    /**
     * After detachView the presenter's isViewAttached returns false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.detachView();
        } else {
            Logger.info("BasePopupPresenterComponent", "[onDestroy] presenter is null");
        }

    }
}
