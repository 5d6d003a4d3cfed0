/*
 * Sends add-comment, delete-comment and guess-word answer requests to the cores, and turns their
 * asynchronous results into view calls and statistics events. Requests are matched to results by
 * order alone. Each add or delete puts its comment or id on a FIFO queue, and each result callback
 * polls one entry. A callback returns early unless the view implements the sub-interface it needs.
 * The helpers that cast view rely on that check having been made.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.IBaseCavalierCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.utils.IHandlerCore;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 评论逻辑处理：
 * 评论相关操作。包括提交评论、删除评论, 查询猜一猜结果
 */
public class CommentPresenter extends BasePresenter<CommentView> {

    //等待评论结果的queue
    private Queue<String> pendingComments = new LinkedList<>();

    /**
     * Ids of delete requests waiting for onDelShenquComment, oldest first.
     */
    private Queue<Long> pendingDeleteCommentIds = new LinkedList<>();

    /**
     * The last video id passed to queryGuessWordAnswer or requestAddComment. reportAddCommentStat
     * reports this id after a successful add.
     */
    private long currentResId;

    public void queryGuessWordAnswer(long resId, String answer) {
        Logger.info("CommentPresenter", "queryGuessWordAnswer resId:%d, answer:%s", resId, answer);
        this.currentResId = resId;
        final ShortVideoRecordCore videoRecordCore = ICoreManagerBase.getCore(ShortVideoRecordCore.class);
        if (videoRecordCore != null) {
            videoRecordCore.updateMaterial(answer, resId);
        }
    }

    //add comment
    public void requestAddComment(long resId, long anchorUid,
                                  int musicOffset, String comment,
                                  String uids, boolean fromAnchor) {
        Logger.info("CommentPresenter", "requestAddComment resId:%d, anchorUid:%d, offset:%d, comment:%s, uids:%s",
                resId, anchorUid, musicOffset, comment, uids);
        this.currentResId = resId;
        // The comment is queued before the request is sent, so the result callback that polls it
        // pairs it with this request.
        pendingComments.add(comment);
        final IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
        if (shenquCore != null) {
            shenquCore.reqAddShenquComment(resId, anchorUid, musicOffset,
                    comment, uids, fromAnchor);
        }
    }

    public void requestDeleteComment(long commentId, long resId, boolean isVideoOwner) {
        Logger.info("CommentPresenter", "requestDeleteComment commentId:%d, resId:%d, isActor:%b",
                commentId, resId, isVideoOwner);
        pendingDeleteCommentIds.add(commentId);
        final IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
        if (shenquCore != null) {
            shenquCore.reqDelShenquComment(commentId, resId, isVideoOwner);
        }
    }

    /**
     * Called only after onAddShenquComment has confirmed that the view is a CommentActionView, so
     * the cast holds. Besides updating the view, it notifies channel-link listeners when the user
     * is logged in and the cavalier core exists. It also posts onSendVideoComment with the comment
     * text and records the comment statistic.
     */
    private void notifyAddCommentSuccess(String comment) {
        Logger.info("CommentPresenter", "notifyAddCommentSuccess success");
        ((CommentView.CommentActionView) view).showAddCommentSuccess();

        if (LoginUtil.isLogined()) {
            final IBaseCavalierCore baseCavalierCore = ICoreManagerBase.getCore(IBaseCavalierCore.class);
            if (baseCavalierCore != null) {
                ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onSendChannelMessage");
            }
        }
        ICoreManagerBase.getCore(IHandlerCore.class)
                .postNotifyClients(IShenquClient.class, "onSendVideoComment", comment);
        reportAddCommentStat(String.valueOf(currentResId));
    }

    private void notifyAddCommentFailed(String reason) {
        Logger.info("CommentPresenter", "notifyAddCommentFailed reason:%s", reason);
        ((CommentView.CommentActionView) view).showAddCommentFailed(reason);
    }

    /**
     * Marks the current play as commented and reports the add-comment event with the resource id.
     */
    private void reportAddCommentStat(String resourceId) {
        VideoPlayStatistic.getInstance().setComment(1);
        FunVideoStatistic.reportSmallVideoEvent("53002", "0007", resourceId);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onAddShenquComment(int result, boolean fromAnchor, boolean hasArtist, Map<String, String> extInfo) {
        if (!(view instanceof CommentView.CommentActionView)) {
            return;
        }
        // reason stays empty unless extInfo has a reason key, and it is shown only on failure.
        String reason = "";
        if (extInfo != null) {
            if (extInfo.containsKey("reason")) {
                reason = extInfo.get("reason");
            }
        }
        // One entry is polled for every result so the next result pairs with the next queued
        // comment. With nothing queued, toComment is null.
        final String toComment = pendingComments.poll();
        Logger.info("CommentPresenter", "onAddShenquComment result=" + result +
                " toComment = " + toComment + " reason = " + reason);
        // A result of 0 with an empty or missing comment consumes the entry without updating the
        // view. So does any result other than 0 or 1.
        if (result == 0) {//添加评论成功
            if (!StringUtils.isEmpty(toComment)) {
                notifyAddCommentSuccess(toComment);
            }
        } else if (result == 1) {//添加评论失败
            notifyAddCommentFailed(reason);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentRankError(EntError entError) {
        if (!(view instanceof CommentView.CommentActionView)) {
            return;
        }
        // This error also consumes one pending comment and is shown as an add failure with no
        // reason.
        pendingComments.poll();
        notifyAddCommentFailed("");
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShowAnswerResp(int result, GuessWordAnswerInfo info) {
        if (!(view instanceof CommentView.CommentActionView)) {
            return;
        }
        Logger.info("CommentPresenter", "onShowAnswerResp result:%d, info:%s", result, info);
        // Event 0002 is reported for every answer shown. Then 0003 is reported when correct equals
        // 1 and 0004 otherwise, each with the answer's resId.
        if (result == 0 && info != null) {
            ((CommentView.CommentActionView) view).showAnswerResult(info);
            FunVideoStatistic.reportSmallVideoEvent("0207", "0002", String.valueOf(info.resId));
            if (info.correct == 1) {
                FunVideoStatistic.reportSmallVideoEvent("0207", "0003", String.valueOf(info.resId));
            } else {
                FunVideoStatistic.reportSmallVideoEvent("0207", "0004", String.valueOf(info.resId));
            }
            VideoPlayStatistic.getInstance().setComment(1);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onDelShenquComment(int result) {
        if (!(view instanceof CommentView.DeleteCommentView)) {
            return;
        }
        Logger.info("CommentPresenter", "onDelShenquComment  result=" + result);
        // One queued id is consumed per result, whether it succeeded or failed, to keep the
        // queue aligned with requests.
        final Long commentId = pendingDeleteCommentIds.poll();
        // A failed delete or an empty queue leaves the view untouched.
        if (result == 0 && commentId != null) {
            ((CommentView.DeleteCommentView) view).showDeleteCommentSuccess(commentId);
        }
    }
}
