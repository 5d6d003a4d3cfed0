package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.basketpk;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

/**
 * 篮球赛PK相关接口
 */
public interface BasketPkView extends MvpView {

}
