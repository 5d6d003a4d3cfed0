package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.userinfo;

import com.yy.mobile.qupaishenqu.ui.camera.base.mvp.view.BaseView;
import com.garvato.core.user.UserInfo;

/**
 * @See UserInfoPresenter 小视频播放器，用户信息View
 */
public interface UserInfoView2 extends BaseView {

    /**
     * 显示关注状态
     *
     * @param followed true 已关注，false未关注，
     */
    void showFollowState(boolean followed);

    /**
     * 展示关注失败
     *
     * @param message 提示内容
     */
    void showFollowError(String message);

    /**
     * 关注成功
     */
    void onFollowSuccess();

    /**
     * 显示主播认证V的信息
     */
    void showAuthVStatus(boolean authV, int tipResId);

    /**
     * 展示直播状态
     *
     * @param isLiving true 正在直播，false 未直播
     */
    void showLiveState(boolean isLiving);

    /**
     * 展示用户信息
     */
    void showUserInfo(UserInfo userInfo);
}
