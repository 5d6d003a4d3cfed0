/*
 * Callbacks that CommentAdapter's rows fire for item taps, long presses, avatar taps and like
 * taps; onLikeClick receives the like state from before the tap.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview.adapter;

import android.view.View;

import com.garvato.core.shenqu.ShenquCommentMarshall;

public interface CommentActionListener {

    void onItemClick(ShenquCommentMarshall comment);

    void onItemLongClick(View view, ShenquCommentMarshall comment);

    void onAvatarClick(View view, long uid);

    void onLikeClick(View view, long commentId, boolean isLiked);
}
