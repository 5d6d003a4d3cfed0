package com.yy.mobile.qupaishenqu.ui.smallvideo.widget2;

import android.widget.ImageView;

import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorTarget;

/*
操作按钮:点赞、关注、分享等
 */
public interface ActionView extends BehaviorTarget {

    /**
     * 设置标识状态
     * @param imageView
     * @param isSelected
     */
    void setIconState(ImageView imageView, boolean isSelected);

    /**
     * 设置标识状态
     * @param imageView
     * @param imageView2
     * @param isSelected
     */
    void setIconPair(ImageView imageView, ImageView imageView2, boolean isSelected);

    /**
     * 设置动画
     * @param imageView
     */
    void startIconAnim(final ImageView imageView);
    /**
     * Show and hide the action buttons as a group.
     */
    void onShowActions();
    void onHideActions();

    void onDoubleClickLike();

    /**
     * Sets the follow button to match the given follow state.
     */
    void setFollowState(boolean isFollow);
}
