/*
 * Declares the callbacks a comment area sends to its host: taps on the avatar, nickname, follow,
 * share, like and comment buttons, playback progress, comment items, praise, long presses, links
 * and replies. It declares methods only, and each implementer decides what an event does.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.adapter;

import android.view.View;
import android.widget.ImageView;

import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquReportManager;
import com.garvato.core.shenqu.ShenquCommentMarshall;

/**
 * 评论区域的操作回调
 */
public interface CommentActionListener {

    // 用户相关操作
    void onHeadClick(View view); // 头像

    void onNicknameClick(View view); // 昵称

    void onFollowClick(View view);

    void onShareClick(View view); //分享

    //点赞
    void onLikeClick(View view, ImageView ivLike);

    //点赞状态改变
    void onLikeStateChanged(ImageView ivLike, ImageView ivLikeShake);

    //评论按钮
    void onCommentClick(View view);

    //进度条变化
    void onProgressUpdate(View view, long currentPosition, long bufferedPosition, long duration);

    void onUserInfoClick(ShenquReportManager shenquReportManager);

    //评论、回复点击事件
    void onCommentItemClick(View view, ShenquCommentMarshall commentInfo);

    // 点赞
    void onPraiseClick(View view, long commentId, boolean liked);

    /**
     * The comment comes first and the view second here, the reverse of onCommentItemClick.
     */
    void onCommentLongClick(ShenquCommentMarshall commentInfo, View view);

    void onUrlClick(String url);

    void onReplyClick(View view, long commentId);
}
