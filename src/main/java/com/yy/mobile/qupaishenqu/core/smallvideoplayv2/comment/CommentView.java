/*
 * Splits comment screens into two optional roles that CommentPresenter checks with instanceof. One
 * role deletes comments; the other adds comments and shows a guess-word answer.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment;

import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

/**
 * 评论相关交互View
 */
public interface CommentView extends MvpView {

    /**
     * 删除评论相关操作
     */
    interface DeleteCommentView extends CommentView {
        /**
         * Receives the id polled from the presenter's delete queue after a successful delete.
         */
        void showDeleteCommentSuccess(final long commentId);
    }

    /**
     * 评论相关操作接口
     */
    interface CommentActionView extends CommentView {
        /**
         * 发送评论成功
         */
        void showAddCommentSuccess();

        /**
         * 发送评论失败
         */
        void showAddCommentFailed(String reason);

        /**
         * 答题结果展示
         */
        void showAnswerResult(GuessWordAnswerInfo guessWordAnswerInfo);
    }
}
