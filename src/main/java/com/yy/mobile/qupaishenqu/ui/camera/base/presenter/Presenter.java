package com.yy.mobile.qupaishenqu.ui.camera.base.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

/**
 * MVPpresenter 接口
 */
public interface Presenter<T extends MvpView> {

    /** 绑定view */
    void attachView(T mvpView);

    /** 解绑view */
    void detachView();
}
