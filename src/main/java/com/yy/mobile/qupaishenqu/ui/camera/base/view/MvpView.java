package com.yy.mobile.qupaishenqu.ui.camera.base.view;

/**
 * MVP view 接口
 */
public interface MvpView {
}
