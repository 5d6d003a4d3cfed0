/*
 * View side of UserInfoPresenter: receives follow state, follow errors, verification badge, live
 * state and detailed user info.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter2;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;
import com.garvato.core.user.UserInfo;

public interface UserInfoView2 extends MvpView {

    void setFollowing(boolean following);

    void showFollowError(String s);

    void showAuthV(boolean show, int resId);

    void setLiving(boolean living);

    void showUserInfo(UserInfo userInfo);
}
