/*
 * Screen callbacks for the comment list: replacing or appending a page along with its end flag and
 * server time, plus empty, error and count states.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;
import com.garvato.core.shenqu.ShenquCommentMarshall;

import java.util.List;

/**
 * 评论列表相关交互View
 */
public interface CommentListView extends MvpView {

    void refreshComments(boolean end, long commentTime, List<ShenquCommentMarshall> marshalls);

    void appendComments(boolean end, long commentTime, List<ShenquCommentMarshall> marshalls);

    void showLoadCommentListError();

    void showEmptyComments();

    void showCommentCount(int count);

    void showCommentCountError();
}
