/*
 * Contract for a follow control: the followed flag, a toast with a resource id, the follower count
 * and the enabled state.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget2;

import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorTarget;

/*
关注
 */
public interface FollowView extends BehaviorTarget {
    /*关注 */
    void setFollowed(boolean isFollowed);
    void showFollowToast(String toast, int resFollow);
    void setFollowCount(int followCount);
    public void setFollowEnabled(boolean isEnable);
}
