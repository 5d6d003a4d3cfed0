/*
 * Defines the view callbacks as two sub-interfaces; LikePresenter checks which one its view
 * implements before delivering video-like or comment-like results.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

public interface LikeView extends MvpView {
    /**
     * 喜爱状态变化
     */
    interface LikeStateView extends LikeView {
        void onLikeStateChanged(boolean isLike);

        void onAddLikeSuccess();
    }

    /**
     * 评论喜爱状态变化
     */
    interface CommentLikeView extends LikeView {
        void onCommentLikeChanged(long commentId, boolean isLike);
    }
}
