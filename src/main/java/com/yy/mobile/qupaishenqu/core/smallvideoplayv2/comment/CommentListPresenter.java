/*
 * Loads a video's comment list page by page, and its comment count, through IShenquCore, then
 * routes the core's asynchronous results to the view. setResId must be called first: requests are
 * skipped or sent for that id, and each callback drops results whose resId differs.
 * queryCommentList records whether the request starts at index 0. The list callback uses that flag
 * to choose between replacing the comments and appending to them.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment;

import android.text.TextUtils;

import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquCommentMarshall;

import java.util.List;
import java.util.Map;

/**
 * 评论列表相关交互处理：
 * 查询评论列表
 */
public class CommentListPresenter extends BasePresenter<CommentListView> {

    private long commentResId;

    /**
     * Set by each queryCommentList call and read by the next list result, so it always reflects
     * the most recent query.
     */
    private boolean isRefresh; //是否为刷新列表操作标志

    public void setResId(long resId) {
        this.commentResId = resId;
    }

    public void queryCommentList(final int curIndex, final int pageSize) {
        Logger.info("CommentListPresenter", "queryCommentList resId:%d, curIndex:%d, pageSize:%d", commentResId, curIndex, pageSize);
        // Invalid input sends nothing and leaves isRefresh as it was. A non-positive resId covers
        // the case where no real id has been set.
        if (commentResId <= 0 || curIndex < 0 || pageSize <= 0) {
            return;
        }
        isRefresh = (curIndex == 0);
        final int offset = calcOffset(curIndex, pageSize);
        final IShenquCore shenQuCore = ICoreManagerBase.getCore(IShenquCore.class);
        if (shenQuCore != null) {
            shenQuCore.reqShenquCommentList(commentResId, offset, pageSize);
        }
    }

    /**
     * Unlike the list query, this sends even when commentResId is 0. The reply is still filtered
     * by id in onQueryShenquCommentCount.
     */
    public void queryCommentCount() {
        final IShenquCore shenQuCore = ICoreManagerBase.getCore(IShenquCore.class);
        if (shenQuCore != null) {
            shenQuCore.reqShenquCommentCount(commentResId);
        }
    }

    /**
     * Integer division rounds curIndex down to the start of its page. For example, curIndex 25
     * with pageSize 10 gives 25 / 10 = 2, then 2 * 10 = 20.
     */
    private int calcOffset(final int curIndex, final int pageSize) {
        return curIndex / pageSize * pageSize;
    }

    /**
     * Returns the server's timestamp in milliseconds. The extendInfo value is taken as seconds, so
     * "1600" gives 1,600,000. A missing map, a missing value or a parsed zero falls back to the
     * current time.
     */
    private long getCommentTime(Map<String, String> extendInfo) {
        long currentTime = System.currentTimeMillis();
        if (!CollectionUtils.isEmptyMap(extendInfo)) {
            final String timestamp = extendInfo.get("timestamp");
            if (!TextUtils.isEmpty(timestamp)) {
                currentTime = (StringUtils.safeParseLong(timestamp))
                        * 1000L;
            }
            if (currentTime == 0) {
                currentTime = System.currentTimeMillis();
            }
        }
        return currentTime;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentCount(int result, long resId, int commentCount) {
        Logger.info(this, "onQueryShenquCommentCount result=" + result +
                ", resId=" + resId + ", mResId=" + commentResId + ",commentCount=" + commentCount);
        if (commentResId != resId) {
            Logger.info("CommentListPresenter", "onQueryShenquCommentCount mResId not equals resId");
            return;
        }
        if (view == null) {
            Logger.info("CommentListPresenter", "onQueryShenquCommentCount mView is null");
            return;
        }
        if (result != 0) {
            view.showCommentCountError();
        } else {
            // A negative count is shown as 0.
            view.showCommentCount(commentCount < 0 ? 0 : commentCount);
        }
    }


    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentList(int result, long resId, int endFlag, List<ShenquCommentMarshall> queryCommentList, Map<String, String> extendInfo) {
        Logger.info("CommentListPresenter", "onQueryShenquCommentList result=" + result + ",endFlag=" + endFlag +
                ",resId=" + resId + ",mResId=" + commentResId +
                ", comments.size() = " + (queryCommentList != null ? queryCommentList.size() : 0) +
                ", extendInfo=" + extendInfo);
        if (commentResId != resId) {
            Logger.info("CommentListPresenter", "onQueryShenquCommentList mResId not equals resId");
            return;
        }
        if (view == null) {
            Logger.info("CommentListPresenter", "onQueryShenquCommentList mView is null");
            return;
        }
        if (result != 0) {
            Logger.info("CommentListPresenter", "onQueryShenquCommentList result is not 0");
            view.showLoadCommentListError();
            return;
        }
        // An empty or null list shows the empty state even on a later page, and nothing is
        // appended.
        if (CollectionUtils.isEmpty(queryCommentList)) {
            Logger.info("CommentListPresenter", "onQueryShenquCommentList comments is empty");
            view.showEmptyComments();
            return;
        }

        // An endFlag of 1 tells the view that no more pages remain. Any other value is treated as
        // more to come.
        final boolean isEnd = endFlag == 1;
        final long commentTime = getCommentTime(extendInfo);

        if (isRefresh) {
            view.refreshComments(isEnd, commentTime, queryCommentList);
        } else {
            view.appendComments(isEnd, commentTime, queryCommentList);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentListError(EntError entError) {
        Logger.errorWithThrowable("CommentListPresenter", "onQueryShenquCommentListError entError:", entError);
        if (view != null) {
            view.showLoadCommentListError();
        }
    }
}
