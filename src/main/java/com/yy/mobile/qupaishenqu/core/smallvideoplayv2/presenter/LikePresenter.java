/*
 * Issues like, favorite and comment-like requests for one video and routes the matching core
 * results back to the attached view. Every request needs resId > 0 and the relevant core to be
 * present; otherwise it does nothing. The @CoreEvent callbacks first check which LikeView
 * sub-interface the view implements, and the video-like results are also filtered by resId and
 * login state. A single flag allows only one comment-like add or cancel to be in flight at a time,
 * and its result or error callback clears it. A successful login triggers a fresh like-state
 * query.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoCore;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;

import java.util.Map;

public class LikePresenter extends BasePresenter<LikeView> {

    private static final String TAG = "LikePresenter";
    private long resId;
    /**
     * Set when a comment like is added or cancelled, and cleared only by the four comment
     * callbacks, and those only when the view is a CommentLikeView; while it is true, further add
     * and cancel calls are dropped.
     */
    private boolean requestingCommentLike;

    public void setResId(long resId) {
        Logger.info(TAG, "setResId resId:%d", resId);
        // Later video-like callbacks are matched against this id; changing it does not clear an
        // in-flight comment request.
        this.resId = resId;
    }

    public void addVideoToMyFavorite() {
        Logger.info(TAG, "reqAddVideoToMyFavor mResId:%d", resId);

        // The core is looked up twice; the first lookup guards against a null core.
        if (resId > 0 && ICoreManagerBase.getCore(FavoriteVideoCore.class) != null) {
            ICoreManagerBase.getCore(FavoriteVideoCore.class).addMyFavorTinyVideo(resId);
        }

    }

    /**
     * 查询作品是否被赞
     */
    public void queryIsLikeVideo() {
        Logger.info(TAG, "queryIsLikeVideo mResId:%d", resId);
        if (LoginUtil.isLogined()) {
            Logger.info(TAG, "queryIsLikeVideo uid:%d", LoginUtil.getUid());
            if (resId > 0 && ICoreManagerBase.getCore(LikeCore.class) != null) {
                // Runs only for a logged-in user and passes the same 2L type value that
                // addVideoLike uses.
                ICoreManagerBase.getCore(LikeCore.class).isLike(LoginUtil.getUid(), resId, 2L);
            }
        }
    }

    /**
     * 视频点赞
     */
    public void addVideoLike() {
        Logger.info(TAG, "addVideoLike mResId:%d", resId);
        if (resId > 0 && ICoreManagerBase.getCore(LikeCore.class) != null) {
            ICoreManagerBase.getCore(LikeCore.class).addLike(resId, 2L);
        }
    }

    /**
     * 评论点赞
     */
    public void addCommentLike(long commentId) {
        Logger.info(TAG, "addCommentLike resId:%d, commentId:%d, mIsRequestingCommentLike:%b", resId, commentId, requestingCommentLike);
        // Adding goes through IShenquCore while cancelling goes through LikeCore, so their results
        // return on IShenquClient and ILikeClient respectively.
        if (!requestingCommentLike && resId > 0 && ICoreManagerBase.getCore(IShenquCore.class) != null) {
            requestingCommentLike = true;
            ICoreManagerBase.getCore(IShenquCore.class).reqShenquCommentAddLike(resId, commentId);
        }
    }

    /**
     * 取消评论点赞
     */
    public void cancelCommentLike(long commentId) {
        Logger.info(TAG, "cancelCommentLike resId:%d, commentId:%d, mIsRequestingCommentLike:%b", resId, commentId, requestingCommentLike);
        if (!requestingCommentLike && resId > 0 && ICoreManagerBase.getCore(LikeCore.class) != null) {
            requestingCommentLike = true;
            ICoreManagerBase.getCore(LikeCore.class).cancelTinyVideoCommentLike(resId, commentId);
        }
    }

    @CoreEvent(source = ILikeClient.class)//查询视频是否被赞回调
    public void onIsLikeResult(boolean isLike, long uid, long resId, long type) {
        if (view instanceof LikeView.LikeStateView) {
            Logger.info(this, "onIsLikeResult isLiked " + isLike + " resId = " + resId + " mResId = " + this.resId);
            // Results for other videos are dropped, and login is rechecked so a logged-out user's
            // state is not shown.
            if (this.resId == resId) {
                if (LoginUtil.isLogined()) {
                    ((LikeView.LikeStateView) view).onLikeStateChanged(isLike);
                }
            }
        }
    }

    @CoreEvent(source = ILikeClient.class) // 点赞 接口返回
    public void onAddLikeResult(boolean requestOk, boolean isAdd, boolean isTinyVideo, Map<String, String> extendInfo, long resId) {
        if (view instanceof LikeView.LikeStateView) {
            Logger.info(TAG, "onAddLikeResult result:%b, resId:%d, isShared:%b, isComment:%b, extendInfo:%s", requestOk, resId, isAdd, isTinyVideo, extendInfo);
            // Both success and a matching resId are required; the statistic is reported only when
            // the view is notified.
            if (requestOk && this.resId == resId) {
                if (LoginUtil.isLogined()) {
                    Logger.info(TAG, "onAddLikeResult callback out");
                    ((LikeView.LikeStateView) view).onAddLikeSuccess();

                    //点赞
                    FunVideoStatistic.reportSmallVideoEvent("53002", "0002", this.resId + "");
                }
            }
        }
    }

    @CoreEvent(source = ILikeClient.class) // 取消评论点赞 接口返回
    public void onTinyVideoCancelCommentLike(int result, long resId, long commentId, long uid, Map<String, String> extendInfo) {
        if (view instanceof LikeView.CommentLikeView) {
            Logger.info(TAG, "onTinyVideoCancelCommentLike result=" + result + ", resId=" + resId + ", commentId=" + commentId + ", uid=" + uid);
            // The flag is cleared whatever the result, and resId is not compared here. Only result
            // 0 counts as success.
            requestingCommentLike = false;
            if (result == 0) {
                ((LikeView.CommentLikeView) view).onCommentLikeChanged(commentId, false);
            }
        }
    }

    @CoreEvent(source = ILikeClient.class) // 取消评论点赞 接口出错
    public void onTinyVideoCancelCommentLikeError(EntError error) {
        if (view instanceof LikeView.CommentLikeView) {
            Logger.info(TAG, "onTinyVideoCancelCommentLikeError");
            // An error only releases the flag, so the view keeps its prior like state.
            requestingCommentLike = false;
        }
    }

    @CoreEvent(source = IShenquClient.class) // 评论点赞 接口返回
    public void onShenquCommentAddLike(int result, long resId, long commentId, Map<String, String> extendInfo) {
        if (view instanceof LikeView.CommentLikeView) {
            Logger.info(TAG, "onShenquCommentAddLike onCommentLike click, result=" + result + ", resId=" + resId + ", commentId=" + commentId);
            // Same pattern as the cancel callback: the flag is always released, and the view
            // changes only when result is 0.
            requestingCommentLike = false;
            if (result == 0) {
                ((LikeView.CommentLikeView) view).onCommentLikeChanged(commentId, true);
            }
        }
    }

    @CoreEvent(source = IShenquClient.class) // 评论点赞 接口出错
    public void onShenquCommentAddLikeError(EntError error) {
        if (view instanceof LikeView.CommentLikeView) {
            Logger.info(TAG, "onShenquCommentAddLikeError");
            requestingCommentLike = false;
        }
    }

    @CoreEvent(source = IAuthClient.class) //登陆成功后
    public void onLoginSucceed(long uid) {
        Logger.info(TAG, "onLoginSuccessd userId:%d", uid);
        // Re-queries so the like state reflects the newly logged-in user.
        queryIsLikeVideo();
    }

}
