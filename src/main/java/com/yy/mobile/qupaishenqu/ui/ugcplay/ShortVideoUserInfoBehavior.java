/*
 * Component behavior for user-info display and player state; the comment adapter's avatar click
 * calls showUserInfo.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponentBehavior;

public interface ShortVideoUserInfoBehavior extends IComponentBehavior {
    void setPlayerState(int playerState);

    void showUserInfo();

    void hideUserInfo();

    void setUserInfoVisible(boolean visible);
}
