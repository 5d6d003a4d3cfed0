/*
 * Sends like-related requests over the entertainment protocol channel and relays the replies to
 * ILikeClient listeners. Each public request method fills one LikeProtocols request object and
 * hands it to sendEntRequest. Replies arrive later in onReceive, which filters by the like service
 * id and dispatches on command id. Both addLike and addUnlimitLike record the call time in the
 * shared static lastLikeTime and attach device identifiers. Protocol errors reach onError, which
 * forwards only failures of the comment-like cancel request.
 */
package com.yy.mobile.qupaishenqu.core.like;

import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.LikeServiceType;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.LikeUris;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.ReqLikeAction;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.ReqLikeCount;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.ReqLikeQuery;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.ReqLikeStat;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.RspLikeAction;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.RspLikeCount;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.RspLikeQuery;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.RspLikeStat;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols.RspLikeUsers;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

/**
 * 小视频点赞
 */
public class LikeCoreImpl extends AbstractBaseCore implements LikeCore {

    private static final String MLOG_TAG_LIKE = "LikeCoreImpl";

    /**
     * Wall-clock milliseconds of the latest addLike or addUnlimitLike call. It is static, so every
     * instance shares it, and it stays zero until one of those methods runs.
     */
    public static long lastLikeTime = 0;


    /**
     * Registers this instance with the core manager, then registers the like protocol packets
     * through LikeProtocols; both happen before any request can be sent.
     */
    public LikeCoreImpl() {
        ICoreManagerBase.addClient(this);
        // 注册协议包
        LikeProtocols.registerProtocols();
    }

    @Override
    public void addLike(long targetId, long targetType) {
        // Stored before the request is built and sent, so it marks the attempt rather than a
        // confirmed like.
        lastLikeTime = System.currentTimeMillis();
        ReqLikeQuery req = new ReqLikeQuery();
        // Device IMEI and MAC go into extras, and a blank value is replaced by an empty string.
        // Any Throwable while reading them is only logged, and the request is still sent, possibly
        // with fewer extras.
        try {
            req.extras.put("device_imei", StringUtils.isBlank(DeviceUtils.getImei(getContext())) ? "" : DeviceUtils.getImei(getContext()));
            req.extras.put("device_mac", StringUtils.isBlank(NetworkUtils.getMacAddress(getContext())) ? "" : NetworkUtils.getMacAddress(getContext()));
        } catch (Throwable e) {
            Logger.warn(MLOG_TAG_LIKE, "addLike error! " + e );
        }
        // The target id travels in the uid field and the target type in sourceType.
        req.uid = new Int64(targetId);
        req.sourceType = new Uint32(targetType);
        sendEntRequest(req);
        Logger.info(MLOG_TAG_LIKE, "addLike:resId=%d,resType=%d,time=%d", targetId, targetType, lastLikeTime);
    }

    @Override
    public void isLike(long userId, long targetId, long sourceType) {
        ReqLikeAction req = new ReqLikeAction();
        req.sourceType = new Uint32(userId);
        req.targetUid = new Int64(targetId);
        req.action = new Uint32(sourceType);
        // The answer arrives asynchronously in onReceive; nothing is returned here.
        sendEntRequest(req);
        Logger.info(MLOG_TAG_LIKE, "isLike:uid=%d,resId=%d,resType=%d", userId, targetId, sourceType);
    }

    @Override
    public void addUnlimitLike(long targetId, long sourceType) {

        lastLikeTime = System.currentTimeMillis();
        // Handles the timestamp and device extras the same way as addLike, but builds a
        // ReqLikeCount instead.
        ReqLikeCount req = new ReqLikeCount();
        try {
            req.extras.put("device_imei", StringUtils.isBlank(DeviceUtils.getImei(getContext())) ? "" : DeviceUtils.getImei(getContext()));
            req.extras.put("device_mac", StringUtils.isBlank(NetworkUtils.getMacAddress(getContext())) ? "" : NetworkUtils.getMacAddress(getContext()));
        } catch (Throwable e) {
            Logger.warn(this, "addLike error! " + e );
        }
        req.uid = new Int64(targetId);
        req.sourceType = new Uint32(sourceType);
        sendEntRequest(req);
        Logger.info(MLOG_TAG_LIKE, "addLike:resId=%d,resType=%d,time=%d", targetId, sourceType, lastLikeTime);
    }

    @Override
    public void cancelTinyVideoCommentLike(long sourceId, long commentId) {
        Logger.info(this, "[cancelTinyVideoCommentLike] resId=" + sourceId + ", commentId=" + commentId);
        ReqLikeStat reqLikeStat = new ReqLikeStat();
        // The video id goes in uid and the comment id in targetUid. Failures of this request are
        // the only ones onError forwards to listeners.
        reqLikeStat.uid = new Int64(sourceId);
        reqLikeStat.targetUid = new Int64(commentId);
        sendEntRequest(reqLikeStat);
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol entProtocol) {

        // Every like-service reply passes through here. Packets of other services are ignored, and
        // so are like-service commands not matched below.
        if (entProtocol.getServiceId().equals(LikeServiceType.SERVICE_TYPE_LIKE)) {
            // The debug string is built only when debug logging is enabled.
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(MLOG_TAG_LIKE, "onReceive-->  entProtocol=" + entProtocol);
            if (entProtocol.getCommandId().equals(LikeUris.URI_LIKE_QUERY_RSP)) {
                RspLikeQuery rspLikeQuery = (RspLikeQuery) entProtocol;
                // A resCode of 0 means success, so resCode 0 gives true and any other value gives
                // false. The result is sent along with the share flag, comment flag, extras and
                // like count.
                boolean result = (rspLikeQuery.resCode.intValue() == 0);
                notifyClients(ILikeClient.class, "onAddLikeResult", result, rspLikeQuery.isShare(), rspLikeQuery.isComment(), rspLikeQuery.extras, rspLikeQuery.likeCount.longValue());
                Logger.info(MLOG_TAG_LIKE, "onReceive-->SHENQU_ADD_LIKE_RSP");

            } else if (entProtocol.getCommandId().equals(LikeUris.URI_LIKE_ACTION_RSP)) {
                RspLikeAction rspLikeAction = (RspLikeAction) entProtocol;
                // A flags value of exactly 1 is reported as liked, so flags 0 or 2 give false. The
                // resCode, likeCount and action fields follow as longs.
                boolean result = (rspLikeAction.flags.intValue() == 1);
                notifyClients(ILikeClient.class, "onIsLikeResult", result, rspLikeAction.resCode.longValue(), rspLikeAction.likeCount.longValue(), rspLikeAction.action.longValue());
                Logger.info(MLOG_TAG_LIKE, "onReceive-->SHENQU_ISLIKED_RSP");

            } else if (entProtocol.getCommandId().equals(LikeUris.URI_LIKE_USERS_RSP)) {

                RspLikeUsers rspLikeUsers = (RspLikeUsers) entProtocol;

                // Passes the paging cursor and the user count straight through as longs, with no
                // success check.
                notifyClients(ILikeClient.class, "onQueryLikedCountResult",
                        rspLikeUsers.resCode.longValue(),
                        rspLikeUsers.nextCursor.longValue(),
                        rspLikeUsers.userCount.longValue(),
                        rspLikeUsers.flags.longValue());

                Logger.info(this, "onReceive-->SHENQU_LIKED_COUNT_RSP");
            } else if (entProtocol.getCommandId().equals(LikeUris.URI_LIKE_COUNT_RSP)) {
                // This reply is only logged; no listener is notified.
                RspLikeCount rspLikeCount = (RspLikeCount) entProtocol;
                Logger.info(MLOG_TAG_LIKE, "onReceive-->SHENQU_ADD_UNLIMIT_LIKE_RSP result = " + rspLikeCount.resCode.intValue());
            } else if (entProtocol.getCommandId().equals(LikeUris.URI_LIKE_STAT_RSP)) {
                RspLikeStat rspLikeStat = (RspLikeStat) entProtocol;
                Logger.info(MLOG_TAG_LIKE, "onReceive-->TINYVIDEO_COMMENT_CANCEL_LIKE_RSP result = " + rspLikeStat.resCode.intValue());

                // Forwards the raw resCode without judging success, so listeners must interpret it
                // themselves.
                notifyClients(ILikeClient.class, "onTinyVideoCancelCommentLike",
                        rspLikeStat.resCode.intValue(),
                        rspLikeStat.likeCount.longValue(),
                        rspLikeStat.totalCount.longValue(),
                        rspLikeStat.timestamp.intValue(),
                        rspLikeStat.extras);
            }
        }
    }

    /**
     * Only errors for the comment-like cancel request reach listeners; errors on any other like
     * request are dropped here without notice.
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onError(IEntProtocol entProtocol, EntError entError) {
        if (entProtocol.getServiceId().equals(LikeServiceType.SERVICE_TYPE_LIKE)) {
            if (entProtocol.getCommandId().equals(ReqLikeStat.URI)) {
                notifyClients(ILikeClient.class, "onTinyVideoCancelCommentLikeError", entError);
            }
        }
    }

}
