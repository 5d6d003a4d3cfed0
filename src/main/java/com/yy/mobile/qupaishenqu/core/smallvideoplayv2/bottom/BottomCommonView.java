/*
 * Callbacks the bottom-bar presenter uses to show task reward coins and the outcome of deleting a
 * video.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.bottom;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

/**
 * 小视频底部公共UI组件相关View
 */
public interface BottomCommonView extends MvpView {

    void showTaskReward(int coin);

    void onVideoDeleted(long resId);

    void onVideoDeleteFailed(long resId);
}
