// Stand-in for the plug-in's servers: answers the ent-protocol messages (POST /ent: service id,
// command id, body) from BackendState. Each handler reads the request body in the layout the
// plug-in's message writes and answers with the layout its reply message reads.
package local.backend;

import android.util.Log;

import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquExtendkeys;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.ShenquProtocols;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballProtocol;
import com.yy.mobile.qupaishenqu.core.camera.CameraRecordRequest;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols;
import com.yy.mobile.qupaishenqu.core.shenqu.GiftProtocols;
import com.yy.mobile.qupaishenqu.core.shenqu.SmallVideoAttentionProtocol;
import com.yy.mobile.qupaishenqu.core.samecity.SameCityVideoProtocol;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoProtocol;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import local.backend.BackendState.Comment;
import local.backend.BackendState.User;
import local.backend.BackendState.Video;

/**
 * Answers binary request messages from the shared BackendState. handle reads a service id and a
 * command id, finds the handler registered for that pair, and lets it read the body and write
 * replies into an Out. Each handler runs inside a lock on the state, so it changes the lists and
 * sets directly. Each reply is a service id, a command id and the body bytes, and a request with
 * no handler gets an answer with no replies. Most list handlers share page() and the newest-first
 * or most-liked order.
 */
class EntService {
    private static final String TAG = "LocalBackend.ent";

    /** Where a handler writes its replies. */
    static class Out {
        final Pack pack = new Pack();

        /**
         * Each call appends one reply to the same pack: service id, then command id, then body.
         */
        void reply(Uint32 serviceId, Uint32 commandId, Pack body) {
            pack.pushUint32(serviceId).pushUint32(commandId).pushBytes(body.toBytes());
        }
    }

    interface Handler {
        void handle(long uid, Unpack in, Out out);
    }

    private final LocalBackend backend;
    private final BackendState s;
    private final Map<String, Handler> handlers = new HashMap<>();

    /**
     * Registers each handler under its service and command id pair; if a pair is registered twice,
     * the later handler wins, since on() overwrites the map entry.
     */
    EntService(LocalBackend backend) {
        this.backend = backend;
        this.s = backend.state;
        Uint32 main = ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID;
        on(main, ShenquProtocol.ShenquSquareReq.sMinType, this::square);
        on(main, ShenquProtocol.ShenquDetailReq.sMinType, this::detail);
        on(main, ShenquProtocol.PQueryShenquCommentPageReq.sMinType, this::commentPage);
        on(main, ShenquProtocol.PAddShenquCommentReq.sMinType, this::addComment);
        on(main, ShenquProtocol.PDelShenquCommentReq.sMinType, this::deleteComment);
        on(main, ShenquProtocol.ShenquStatReq.sMinType, this::likeComment);
        on(main, ShenquProtocol.VideoAddFollowReq.sMinType, this::follow);
        on(main, ShenquProtocol.ShenquBatchRequest.sMinType, this::productionList);
        on(main, ShenquProtocol.ShenquSquareRequest.sMinType, this::musicList);
        on(main, ShenquProtocol.ShenquPageReq.sMinType, this::share);
        on(ShenquProtocol.ShenquNameRequest.requestCmd, ShenquProtocol.ShenquNameRequest.sMinType, this::followTopic);
        on(main, ShenquProtocol.QueryCommentCountReq.sMinType, this::commentCount);
        on(BasketballProtocol.PortConfig.port, BasketballProtocol.UserInfoReq.commandId, this::basketballScore);
        on(BasketballProtocol.PortConfig.port, BasketballProtocol.MaxScoreInfoReq.commandId, this::basketballBest);
        on(main, ShenquProtocol.ShenquCounterReq.sMinType, this::anchorWorks);
        Uint32 submit = ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID;
        on(submit, ShenquProtocol.TopicAdminReq.sMinType, this::topicAdmin);
        on(submit, ShenquProtocol.ShenquNoteRequest.sMinType, this::topicMembers);
        on(submit, ShenquProtocol.TwoValueExtendReq.sMinType, this::hotTopicGroups);
        on(submit, ShenquProtocol.ThreeValueExtendReq.sMinType, this::myTopicGroups);
        on(submit, ShenquProtocol.TopicImageReq.sMinType, this::editTopic);
        on(submit, ShenquProtocol.TopicVoteReq.sMinType, this::reportTopic);
        on(submit, ShenquProtocol.ContractGroupReq.sMinType, this::applyTopic);
        on(submit, ShenquProtocol.TopicStatReq.sMinType, this::topicManager);
        on(main, ShenquProtocol.ShenquStatusReq.sMinType, this::leaderBoard);
        on(main, ShenquProtocol.ShenquListReq.sMinType, this::recommendList);
        on(main, ShenquProtocol.ShenquLabelReq.sMinType, this::shenquTabs);
        on(main, ShenquProtocol.PairIdsAckSync.sMinType, this::latestRank);
        on(main, ShenquProtocol.ShenquStatusRequest.sMinType, this::discoverList);
        on(main, ShenquProtocol.ShenquTagReq.sMinType, this::mainPageRank);
        on(main, ShenquProtocol.ShenquActionReq2.sMinType, this::bulletComments);
        on(main, ShenquProtocol.ShenquSaveReq.sMinType, this::tagRank);
        on(main, ShenquProtocol.ShenquDraftReq.sMinType, this::topicRank);
        on(main, ShenquProtocol.DetailPairRequest.sMinType, this::followedWorks);
        on(main, ShenquProtocol.MapOnlyRequest.sMinType, this::followedNews);
        on(main, ShenquProtocol.LatestHundredHotReq.sMinType, this::latestHot);
        on(SameCityVideoProtocol.ServiceCode.serviceId, SameCityVideoProtocol.SubCmd.requestCmd, this::sameCity);
        on(GiftProtocols.GiftServiceIds.giftServiceId, GiftProtocols.GiftCommandIds.giftConfigReqCmd, this::giftConfig);
        on(GiftProtocols.GiftServiceIds.giftServiceId, GiftProtocols.GiftCommandIds.sendGiftReqCmd, this::sendGift);
        on(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.PRIVILEGE_CHECK_REQ, this::canRecord);
        on(CameraRecordRequest.ServiceIds.BG_MUSIC_SERVICE_ID, CameraRecordRequest.Uris.BG_MUSIC_REQ, this::officialMusic);
        on(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.DELETE_REQ, this::deleteVideo);
        on(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.DANMU_CHECK_REQ, this::checkWords);
        on(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.STATUS_QUERY_REQ, this::uploadStatus);
        on(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.CLEAN_LOCAL_REQ, this::cleanLocal);
        on(main, ShenquProtocol.ShenquCountRequest.sMinType, this::likedList);
        on(main, ShenquProtocol.ShenquInfoReq2.sMinType, this::totalLikes);
        on(main, ShenquProtocol.IdSetExtendReq.sMinType, this::userRoles);
        on(main, ShenquProtocol.BatchDeleteVideoReq.sMinType, this::deleteVideos);
        on(ShenquProtocols.ServiceCodes.serviceId, ShenquProtocols.QueryResIdInfoReq.responseType, this::guessInfo);
        on(ShenquProtocols.ServiceCodes.serviceId, ShenquProtocols.ShowAnswerReq.responseType, this::guessAnswer);
        on(ShenquProtocols.ServiceCodes.extendServiceId, ShenquProtocols.ExtendInfoReq.responseType, this::guessWords);
        on(ShenquProtocol.ShenquTextRequest.requestCmd, ShenquProtocol.ShenquTextRequest.sMinType, this::topicVideos);
        on(ShenquProtocol.ShenquTitleRequest.requestCmd, ShenquProtocol.ShenquTitleRequest.sMinType, this::isFollowingTopic);
        on(ShenquProtocols.ServiceCodes.tinyVideoServiceId, ShenquProtocols.TinyVideoDataProxyReq.responseType, this::videoPage);
        on(SmallVideoAttentionProtocol.AttentionServiceIds.SERVICE_ID,
                SmallVideoAttentionProtocol.AttentionListRequest.uriCode, this::attentionList);
        on(FavoriteVideoProtocol.FavoriteServiceType.serviceId, FavoriteVideoProtocol.FavoriteSubCmd.addReqCmd, this::addFavourite);
        on(FavoriteVideoProtocol.FavoriteServiceType.serviceId, FavoriteVideoProtocol.FavoriteSubCmd.queryReqCmd, this::favourites);
        on(FavoriteVideoProtocol.FavoriteServiceType.serviceId, FavoriteVideoProtocol.FavoriteSubCmd.delReqCmd, this::deleteFavourites);
        on(LikeProtocols.LikeServiceType.SERVICE_TYPE_LIKE, LikeProtocols.LikeUris.URI_LIKE_QUERY_REQ, this::likeVideo);
        on(LikeProtocols.LikeServiceType.SERVICE_TYPE_LIKE, LikeProtocols.LikeUris.URI_LIKE_ACTION_REQ, this::isLiked);
        on(LikeProtocols.LikeServiceType.SERVICE_TYPE_LIKE, LikeProtocols.LikeUris.URI_LIKE_STAT_REQ, this::unlikeComment);
    }

    void on(Uint32 serviceId, Uint32 commandId, Handler h) {
        // Keys join the two ids' strings with a slash, the same form handle() builds to look them
        // up.
        handlers.put(serviceId + "/" + commandId, h);
    }

    byte[] handle(long uid, byte[] body) {
        Unpack in = new Unpack(body);
        Uint32 serviceId = in.popUint32();
        Uint32 commandId = in.popUint32();
        Handler h = handlers.get(serviceId + "/" + commandId);
        Out out = new Out();
        if (h == null) {
            Log.w(TAG, "no handler for " + serviceId + "/" + commandId + " (no reply)");
        } else {
            // Locking the state keeps handlers from interleaving their reads and writes of the
            // shared lists.
            synchronized (s) {
                // The handler reads its own Unpack over the body bytes, not the outer message.
                h.handle(uid, new Unpack(in.popBytes()), out);
            }
        }
        return out.pack.toBytes();
    }

    static Map<String, String> map(Unpack in) {
        Map<String, String> m = new HashMap<>();
        MarshalContainer.unmarshalStringMap(in, m);
        return m;
    }

    static <T> List<T> page(List<T> all, int offset, int count) {
        // An offset outside the list or a count of 0 or less gives an empty page. The result is a
        // subList view, not a copy. For example, 25 items with offset 20 and count 10 give items
        // 20 to 24.
        if (offset < 0 || offset >= all.size() || count <= 0) return Collections.emptyList();
        return all.subList(offset, Math.min(all.size(), offset + count));
    }

    /** One video as the detail record the plug-in reads, seen by viewer. */
    ShenquDetailMarshall detail(Video v, long viewer) {
        ShenquDetailMarshall d = new ShenquDetailMarshall();
        User owner = s.user(v.ownerId);
        d.resId = new Uint64(v.resId);
        d.ownerId = new Uint64(v.ownerId);
        d.ownername = owner != null ? owner.nick : "";
        d.resname = v.title;
        d.resdesc = v.desc;
        d.resurl = HttpService.absolute(backend, v.url);
        d.videoUrl = d.resurl;
        d.snapshoturl = HttpService.absolute(backend, v.cover);
        d.songname = v.music;
        d.time = new Uint32(v.time);
        // Minutes since the video's time, which is in seconds since the epoch.
        d.margin = new Uint32((System.currentTimeMillis() / 1000 - v.time) / 60);
        d.duration = new Uint32(v.duration);
        put(d, ShenquDetailMarshall.KEY_LIKE_COUNT, s.likers(v.resId).size());
        put(d, ShenquDetailMarshall.KEY_WATCH_COUNT, v.watches);
        put(d, ShenquDetailMarshall.KEY_SHARE_COUNT, v.shares);
        put(d, ShenquDetailMarshall.KEY_IS_I_LIKED, s.likers(v.resId).contains(viewer) ? 1 : 0);
        put(d, ShenquDetailMarshall.KEY_DPI, v.dpi);
        put(d, ShenquDetailMarshall.KEY_ONE_WORD, v.desc);
        put(d, ShenquDetailMarshall.KEY_TAG_NAME, v.topic);
        put(d, ShenquDetailMarshall.KEY_LABEL_TYPE, v.label);
        put(d, ShenquDetailMarshall.KEY_ANCHOR_LOGO, owner != null ? HttpService.absolute(backend, owner.icon) : "");
        put(d, ShenquDetailMarshall.KEY_ORIGINAL_SNAPSHOT, d.snapshoturl);
        put(d, ShenquDetailMarshall.KEY_CO_STAR, 1); // any video may be joined in a duet
        d.extend.put(ShenquExtendkeys.ExtendUintKeys.RESOURCE_TYPE, "0");
        d.extend.put(ShenquExtendkeys.ExtendUintKeys.durationKey, v.dpi);
        d.extend.put(new Uint32(ShenquDetailMarshall.KEY_OWNERS_INFO), "");
        return d;
    }

    private static void put(ShenquDetailMarshall d, int key, Object value) {
        d.extend.put(new Uint32(key), String.valueOf(value));
    }

    // square feed: text, start, count (0: a page of 20), map -> result, message, next start, page size, items (videos, type 1;
    // the first page also the topic rows, type 2), map
    // (the feed sends the last answer's next start and page size back for the next page)
    private void square(long uid, Unpack in, Out out) {
        in.popString();
        int start = in.popInt();
        int count = in.popInt();
        // Next start is start plus the items sent. With 45 videos and count 20, the pages start at
        // 0, 20 and 40, and the third page returns 5.
        if (count <= 0) count = 20;
        List<Video> all = s.newestFirst();
        List<Video> items = page(all, start, count);
        Pack p = new Pack();
        p.pushInt(0).pushString("").pushInt(start + items.size()).pushInt(count);
        List<BackendState.Topic> topics = start == 0 ? s.topics : Collections.<BackendState.Topic>emptyList(); // page 0: the topic rows, after two videos
        p.pushInt(items.size() + topics.size());
        for (int i = 0; i < items.size(); i++) {
            squareItem(p, items.get(i), "");
            if (i == 1) for (BackendState.Topic t : topics) topicItem(p, t);
        }
        // When fewer than two videos come back, the topic rows go at the end instead, so the item
        // count pushed above still matches.
        if (items.size() < 2) for (BackendState.Topic t : topics) topicItem(p, t);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquSquareRsp.sMinType, p);
    }

    // one video: id, map -> result (0 found, 1 deleted or unknown), detail, map
    private void detail(long uid, Unpack in, Out out) {
        Video v = s.video(in.popInt64().longValue());
        Pack p = new Pack();
        p.pushInt(v != null ? 0 : 1);
        // Each detail request counts as a watch; an unknown id answers result 1 with an empty
        // detail record.
        if (v != null) v.watches++;
        (v != null ? detail(v, uid) : new ShenquDetailMarshall()).marshall(p);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquDetailRsp.sMinType, p);
    }

    // comment page: resId, offset, count, map -> result, resId, end flag (1 on the last page), comments (newest first), map
    private void commentPage(long uid, Unpack in, Out out) {
        long resId = in.popUint64().longValue();
        int offset = in.popInt();
        int count = in.popInt();
        Map<String, String> req = map(in);
        List<Comment> all = new ArrayList<>();
        for (Comment c : s.comments) if (c.resId == resId) all.add(c);
        // Order ASC in the request map sorts oldest first; any other value sorts newest first.
        all.sort((a, b) -> "ASC".equals(req.get("order")) ? Long.compare(a.time, b.time) : Long.compare(b.time, a.time));
        List<ShenquCommentMarshall> items = new ArrayList<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (Comment c : page(all, offset, count)) {
            ShenquCommentMarshall m = new ShenquCommentMarshall();
            User u = s.user(c.uid);
            m.uid = new Uint32(c.uid);
            m.commentId = new Uint64(c.id);
            m.likeCount = new Uint64(c.likedBy.size());
            m.userName = u != null ? u.nick : String.valueOf(c.uid);
            m.comContent = c.text;
            // Comment times are seconds, so they are multiplied by 1000 for Date.
            m.cdate = fmt.format(new Date(c.time * 1000));
            m.logo_index = "0";
            m.logo_url = u != null ? HttpService.absolute(backend, u.icon) : "";
            m.extendInfo.put("islike", c.likedBy.contains(uid) ? "1" : "0");
            m.extendInfo.put("1002", String.valueOf(c.time));
            items.add(m);
        }
        Pack p = new Pack();
        // End flag is 1 once offset plus this page reaches the total. For example, 12 comments
        // with offset 10 and count 5 send 2 and flag 1.
        p.pushInt(0).pushUint64(new Uint64(resId)).pushInt(offset + items.size() >= all.size() ? 1 : 0);
        MarshalContainer.marshalList(p, items);
        Map<String, String> ext = new HashMap<>();
        ext.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.PQueryShenquCommentPageRsp.sMinType, p);
    }

    // add comment: resId, type, text, map -> result (0 added, 1 not signed in / unknown video), map
    private void addComment(long uid, Unpack in, Out out) {
        long resId = in.popUint64().longValue();
        // This field is stored as the play second that bullet comments group by.
        int second = in.popInt();
        String text = in.popString();
        Map<String, String> ext = new HashMap<>();
        int result = 1;
        // Blank text, a signed-out caller (uid 0) or an unknown video leave result 1 and an empty
        // map.
        if (uid != 0 && s.video(resId) != null && !text.trim().isEmpty()) {
            Comment c = new Comment();
            c.second = second;
            c.id = s.newId();
            c.resId = resId;
            c.uid = uid;
            c.text = text;
            c.time = System.currentTimeMillis() / 1000;
            s.comments.add(c);
            ext.put("commentid", String.valueOf(c.id));
            ext.put("resid", String.valueOf(resId));
            result = 0;
        }
        Pack p = new Pack().pushInt(result);
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.PAddShenquCommentRsp.sMinType, p);
    }

    // delete comment: commentId, resId, map -> result; the writer or the video's owner may delete
    private void deleteComment(long uid, Unpack in, Out out) {
        long commentId = in.popUint64().longValue();
        long resId = in.popUint64().longValue();
        Video v = s.video(resId);
        int result = 1;
        // Iterates over a copy, so removing from the shared list inside the loop is allowed.
        for (Comment c : new ArrayList<>(s.comments)) {
            if (c.id == commentId && c.resId == resId && uid != 0 && (c.uid == uid || (v != null && v.ownerId == uid))) {
                s.comments.remove(c);
                result = 0;
            }
        }
        Pack p = new Pack().pushInt(result);
        Map<String, String> ext = new HashMap<>();
        ext.put("commentid", String.valueOf(commentId));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.PDelShenquCommentRsp.sMinType, p);
    }

    private Comment comment(long resId, long commentId) {
        for (Comment c : s.comments) if (c.id == commentId && c.resId == resId) return c;
        return null;
    }

    // like a comment: resId, commentId, map -> result, resId, commentId, map(likecount)
    private void likeComment(long uid, Unpack in, Out out) {
        Uint64 resId = in.popUint64();
        Uint64 commentId = in.popUint64();
        Comment c = comment(resId.longValue(), commentId.longValue());
        // The set's add returns false on a second like, so a repeated like answers 1 and the count
        // stays the same.
        int result = c != null && uid != 0 && c.likedBy.add(uid) ? 0 : 1;
        Pack p = new Pack().pushInt(result).pushUint64(resId).pushUint64(commentId);
        Map<String, String> ext = new HashMap<>();
        ext.put("likecount", String.valueOf(c != null ? c.likedBy.size() : 0));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquStatRsp.sMinType, p);
    }

    // cancel a comment like: resId, commentId, map -> result, likes of the comment, its video's comments, time, map
    private void unlikeComment(long uid, Unpack in, Out out) {
        long resId = in.popInt64().longValue();
        long commentId = in.popInt64().longValue();
        Comment c = comment(resId, commentId);
        // Removing a uid that never liked, including 0, answers 1.
        int result = c != null && c.likedBy.remove(uid) ? 0 : 1;
        Pack p = new Pack().pushInt(result).pushLong(c != null ? c.likedBy.size() : 0)
                .pushLong(s.commentCount(resId)).pushInt((int) (System.currentTimeMillis() / 1000));
        Map<String, String> ext = new HashMap<>();
        ext.put("commentid", String.valueOf(commentId));
        MarshalContainer.marshalMap(p, ext);
        out.reply(LikeProtocols.LikeServiceType.SERVICE_TYPE_LIKE, LikeProtocols.LikeUris.URI_LIKE_STAT_RSP, p);
    }

    // like a video: resId, type, map -> result (0 liked now, 1 already or not signed in), resId (every reader takes it as the video id), liked, map
    private void likeVideo(long uid, Unpack in, Out out) {
        long resId = in.popInt64().longValue();
        Video v = s.video(resId);
        // likers() creates and stores an empty set for any id it is asked about, even an unknown
        // video.
        int result = v != null && uid != 0 && s.likers(resId).add(uid) ? 0 : 1;
        Pack p = new Pack().pushInt(result).pushLong(resId).pushInt(s.likers(resId).contains(uid) ? 1 : 0);
        Map<String, String> ext = new HashMap<>();
        ext.put("resid", String.valueOf(resId));
        MarshalContainer.marshalMap(p, ext);
        out.reply(LikeProtocols.LikeServiceType.SERVICE_TYPE_LIKE, LikeProtocols.LikeUris.URI_LIKE_QUERY_RSP, p);
    }

    // does the user like it: uid, resId, type, map -> result, type, resId (read as the video id), time, flags (1 liked), map
    private void isLiked(long uid, Unpack in, Out out) {
        long user = in.popInt();
        long resId = in.popInt64().longValue();
        int type = in.popInt();
        // A zero uid in the body falls back to the caller's own.
        long who = user != 0 ? user : uid;
        Pack p = new Pack().pushInt(s.video(resId) != null ? 0 : 1).pushInt(type).pushLong(resId)
                .pushInt((int) (System.currentTimeMillis() / 1000)).pushInt(s.likers(resId).contains(who) ? 1 : 0);
        Map<String, String> ext = new HashMap<>();
        ext.put("resid", String.valueOf(resId));
        MarshalContainer.marshalMap(p, ext);
        out.reply(LikeProtocols.LikeServiceType.SERVICE_TYPE_LIKE, LikeProtocols.LikeUris.URI_LIKE_ACTION_RSP, p);
    }

    // follow: uid, map -> result (0 now followed, 1 not signed in / self / unknown), map
    private void follow(long uid, Unpack in, Out out) {
        long target = in.popUint32().longValue();
        // Following oneself, following an unknown user or being signed out answers 1 and changes
        // nothing; fans is counted after the add.
        int result = uid != 0 && target != uid && s.user(target) != null ? 0 : 1;
        if (result == 0) s.following(uid).add(target);
        Pack p = new Pack().pushInt(result);
        Map<String, String> ext = new HashMap<>();
        ext.put("uid", String.valueOf(target));
        ext.put("fans", String.valueOf(s.fans(target)));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.VideoAddFollowRsp.sMinType, p);
    }

    // a user's works: uid, offset, count, map -> result, uid, end flag (1 last page), details, map
    private void productionList(long uid, Unpack in, Out out) {
        long owner = in.popUint32().longValue();
        int offset = in.popInt();
        int count = in.popInt();
        List<Video> all = new ArrayList<>();
        for (Video v : s.newestFirst()) if (v.ownerId == owner) all.add(v);
        List<ShenquDetailMarshall> items = new ArrayList<>();
        for (Video v : page(all, offset, count)) items.add(detail(v, uid));
        // The owner id goes back as a 32-bit int; the total in ext counts all of that owner's
        // videos, not just the page.
        Pack p = new Pack().pushInt(0).pushInt((int) owner).pushInt(offset + items.size() >= all.size() ? 1 : 0);
        MarshalContainer.marshalList(p, items);
        Map<String, String> ext = new HashMap<>();
        ext.put("total", String.valueOf(all.size()));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquDetailResponse.sMinType, p);
    }

    // music list: cursor (start position, "" first), page, page size (0: 20), map -> result, next cursor, page, total, the songs' videos, map
    private void musicList(long uid, Unpack in, Out out) {
        String cursor = in.popString();
        int pageNo = in.popInt();
        int count = in.popInt();
        // The cursor is the previous reply's next start as decimal text; text that is not a number
        // throws NumberFormatException out of the handler.
        int start = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor.trim());
        if (count <= 0) count = 20;
        List<ShenquDetailMarshall> all = new ArrayList<>();
        for (Map<String, Object> m : s.music) {
            // Videos are grouped by song in the music list's order, each group newest first; a
            // video joins a group when its music equals the record's name.
            for (Video v : s.newestFirst()) {
                if (!v.music.equals(String.valueOf(m.get("name")))) continue;
                ShenquDetailMarshall d = detail(v, uid);
                put(d, ShenquDetailMarshall.KEY_LOGO_URL, d.getAnchorLogoUrl());
                all.add(d);
            }
        }
        List<ShenquDetailMarshall> items = page(all, start, count);
        Pack p = new Pack().pushInt(0).pushString(String.valueOf(start + items.size())).pushInt(pageNo).pushInt(all.size());
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.MusicListRsp.sMinType, p);
    }

    // attention feed: uid, offset, count, map -> result (1 signed out), next offset, count, total, videos, map
    private void attentionList(long caller, Unpack in, Out out) {
        long user = in.popUint32().longValue();
        // A zero uid in the body means the caller; for a signed-out caller the feed is empty with
        // result 1.
        long uid = user != 0 ? user : caller;
        int offset = in.popInt();
        int count = in.popInt();
        List<Video> all = new ArrayList<>();
        if (uid != 0) for (Video v : s.newestFirst()) if (s.following(uid).contains(v.ownerId)) all.add(v);
        List<Video> items = page(all, offset, count);
        Pack p = new Pack().pushInt(uid != 0 ? 0 : 1).pushInt(offset + items.size()).pushInt(items.size()).pushInt(all.size());
        p.pushInt(items.size());
        for (Video v : items) {
            User owner = s.user(v.ownerId);
            p.pushString(owner != null ? HttpService.absolute(backend, owner.icon) : "").pushString(HttpService.absolute(backend, v.cover))
                    .pushInt(1).pushString(owner != null ? owner.nick : "").pushString(v.title)
                    .pushInt(s.commentCount(v.resId)).pushInt(s.likers(v.resId).size()).pushLong(v.resId);
            Map<String, String> ext = new HashMap<>();
            ext.put("uid", String.valueOf(v.ownerId));
            ext.put("dpi", v.dpi);
            ext.put("url", HttpService.absolute(backend, v.url));
            ext.put("watchcount", String.valueOf(v.watches));
            ext.put("resourcetype", "2");
            ext.put("resdesc", v.title); // the feed's tile shows this, not the title field
            MarshalContainer.marshalMap(p, ext);
        }
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(SmallVideoAttentionProtocol.AttentionServiceIds.SERVICE_ID,
                SmallVideoAttentionProtocol.AttentionListResponse.uriCode, p);
    }

    // add a favourite: resId, map -> result (0 added, 1 signed out / unknown / already there), map
    private void addFavourite(long uid, Unpack in, Out out) {
        long resId = in.popUint64().longValue();
        int result = uid != 0 && s.video(resId) != null && s.favouritesOf(uid).add(resId) ? 0 : 1;
        Pack p = new Pack().pushInt(result);
        Map<String, String> ext = new HashMap<>();
        ext.put("resid", String.valueOf(resId));
        MarshalContainer.marshalMap(p, ext);
        out.reply(FavoriteVideoProtocol.FavoriteServiceType.serviceId, FavoriteVideoProtocol.FavoriteSubCmd.addRspCmd, p);
    }

    // favourites, newest added first: page index (from 0), page size, map -> result, last page?, videos as maps, map
    private void favourites(long uid, Unpack in, Out out) {
        int pageIndex = Math.max(0, in.popInt());
        int size = in.popInt();
        List<Long> ids = new ArrayList<>(s.favouritesOf(uid));
        // Reversing the insertion-ordered set puts the latest favourite first.
        Collections.reverse(ids);
        List<Map<String, String>> items = new ArrayList<>();
        // The page index counts whole pages and a negative index counts as 0. Index 2 with size 10
        // starts at 20. A size of 0 or less gives an empty page, flagged as last only when there
        // are no favourites.
        List<Long> onPage = page(ids, pageIndex * size, size);
        for (Long id : onPage) {
            Video v = s.video(id);
            // Favourites whose video was deleted are skipped, so a page may hold fewer maps than
            // ids.
            if (v == null) continue;
            Map<String, String> m = videoMap(v);
            items.add(m);
        }
        Pack p = new Pack().pushInt(uid != 0 ? 0 : 1).pushBool(pageIndex * size + onPage.size() >= ids.size());
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(FavoriteVideoProtocol.FavoriteServiceType.serviceId, FavoriteVideoProtocol.FavoriteSubCmd.queryRspCmd, p);
    }

    // delete favourites: resIds, map -> result, map
    private void deleteFavourites(long uid, Unpack in, Out out) {
        List<Uint64> ids = new ArrayList<>();
        for (int i = 0, n = in.popInt(); i < n; i++) ids.add(in.popUint64());
        int removed = 0;
        // Ids that are not in the set remove nothing; the result is 0 for any signed-in caller,
        // whatever was removed.
        for (Uint64 id : ids) if (s.favouritesOf(uid).remove(id.longValue())) removed++;
        Pack p = new Pack().pushInt(uid != 0 ? 0 : 1);
        Map<String, String> ext = new HashMap<>();
        ext.put("removed", String.valueOf(removed));
        MarshalContainer.marshalMap(p, ext);
        out.reply(FavoriteVideoProtocol.FavoriteServiceType.serviceId, FavoriteVideoProtocol.FavoriteSubCmd.delRspCmd, p);
    }

    /** One video as the string map the favourites list and the player's paging read. */
    Map<String, String> videoMap(Video v) {
        User owner = s.user(v.ownerId);
        Map<String, String> m = new HashMap<>();
        m.put("resid", String.valueOf(v.resId));
        m.put("addtime", String.valueOf(v.time));
        m.put("resdesc", v.desc);
        m.put("resurl", HttpService.absolute(backend, v.url));
        m.put("snapshoturl", HttpService.absolute(backend, v.cover));
        m.put("owneruid", String.valueOf(v.ownerId));
        m.put("ownername", owner != null ? owner.nick : "");
        m.put("logo_index", "0");
        m.put("logo_url", owner != null ? HttpService.absolute(backend, owner.icon) : "");
        m.put("im_logo", m.get("logo_url"));
        m.put("duration", String.valueOf(v.duration));
        m.put("dpi", v.dpi);
        m.put("watchCount", String.valueOf(v.watches));
        m.put("resource_type", "0");
        m.put("AlgorithmType", "latest");
        return m;
    }

    // share: resId, map -> result, map(resid, shareCount)
    private void share(long uid, Unpack in, Out out) {
        long resId = in.popInt64().longValue();
        Video v = s.video(resId);
        // Each share request adds one share; an unknown id answers 1 with count 0.
        if (v != null) v.shares++;
        Pack p = new Pack().pushInt(v != null ? 0 : 1);
        Map<String, String> ext = new HashMap<>();
        ext.put("resid", String.valueOf(resId));
        ext.put("shareCount", String.valueOf(v != null ? v.shares : 0));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquCommentStatusRsp.sMinType, p);
    }

    // the player's next page: list kind (1 square, 2/3 topic [topicid], 4 works [authoruid], 5 same city), offset, count, map
    //   -> result, last page?, next offset, videos as maps, map
    private void videoPage(long uid, Unpack in, Out out) {
        int kind = in.popInt();
        int offset = in.popInt();
        int count = in.popInt();
        Map<String, String> req = map(in);
        String topic = "";
        // The request's topicid picks the topic by id, and its name then filters the videos. With
        // no match the name stays empty, so kinds 2 and 3 list only videos with no topic.
        for (BackendState.Topic t : s.topics) if (String.valueOf(t.id).equals(req.get("topicid"))) topic = t.name;
        List<Video> all = new ArrayList<>();
        for (Video v : s.newestFirst()) {
            if ((kind == 2 || kind == 3) && !v.topic.equals(topic)) continue;
            if (kind == 4 && !String.valueOf(v.ownerId).equals(req.get("authoruid"))) continue;
            // Kind 5 keeps any video with a place, without ranking by distance; other kinds keep
            // every video.
            if (kind == 5 && v.city.isEmpty()) continue;
            all.add(v);
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (Video v : page(all, offset, count)) items.add(videoMap(v));
        Pack p = new Pack().pushInt(0).pushBool(offset + items.size() >= all.size()).pushInt(offset + items.size());
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocols.ServiceCodes.tinyVideoServiceId, ShenquProtocols.TinyVideoDataProxyRsp.responseType, p);
    }

    private BackendState.Topic topic(String name) {
        for (BackendState.Topic t : s.topics) if (t.name.equals(name)) return t;
        return null;
    }

    private void topicAnswer(Uint32 command, String name, boolean following, int result, Out out) {
        BackendState.Topic t = topic(name);
        Pack p = new Pack().pushString(name).pushBool(following).pushInt(result);
        Map<String, String> ext = new HashMap<>();
        ext.put("followers", String.valueOf(t != null ? t.followers.size() : 0));
        ext.put("topicid", String.valueOf(t != null ? t.id : 0));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, command, p);
    }

    // follow a topic: name, 1 follow | 2 unfollow, map -> name, done (the page flips its button on it), result, map
    private void followTopic(long uid, Unpack in, Out out) {
        String name = in.popString();
        int type = in.popInt();
        BackendState.Topic t = topic(name);
        int result = uid != 0 && t != null ? 0 : 1;
        if (result == 0) {
            // Any type other than 2 follows. The reply's following flag is true whenever the
            // change was applied, even for an unfollow.
            if (type == 2) t.followers.remove(uid);
            else t.followers.add(uid);
        }
        topicAnswer(ShenquProtocol.ShenquFlagResponse.sMinType, name, result == 0, result, out);
    }

    // does the user follow a topic: name, map -> name, following, result, map
    private void isFollowingTopic(long uid, Unpack in, Out out) {
        String name = in.popString();
        BackendState.Topic t = topic(name);
        topicAnswer(ShenquProtocol.ShenquFlagNotify.sMinType, name, t != null && t.followers.contains(uid), t != null ? 0 : 1, out);
    }

    // a topic's videos: name (or extras topicId), page size, page (from 0), kind, map
    //   -> result, topic id, title, cover, description, followers, works, pages, page, videos, kind, 1 on the last page, next key,
    //   map (followers, the group's play type)
    //   (the topic pages read the three numbers after the description as users, works and page count; each page keeps
    //   the replies of the kind it asked for: 1 hot, by likes; 2 latest)
    private void topicVideos(long uid, Unpack in, Out out) {
        String name = in.popString();
        int size = in.popInt();
        int pageNo = in.popInt();
        int kind = in.popInt();
        Map<String, String> req = map(in);
        BackendState.Topic t = topic(name);
        // A topicId in the request map overrides the topic found by name.
        for (BackendState.Topic x : s.topics) if (String.valueOf(x.id).equals(req.get("topicId"))) t = x;
        List<Video> all = new ArrayList<>();
        // Kind 1 orders by likes; other kinds list newest first.
        if (t != null) for (Video v : kind == 1 ? byLikes() : s.newestFirst()) if (v.topic.equals(t.name)) all.add(v);
        if (size <= 0) size = 20;
        List<Video> items = page(all, pageNo * size, size);
        // Page count rounds up: 41 works at size 20 give (41 + 19) / 20 = 3 pages.
        Pack p = new Pack().pushInt(t != null ? 0 : 1).pushUint64(new Uint64(t != null ? t.id : 0))
                .pushString(t != null ? t.name : name).pushString(t != null ? HttpService.absolute(backend, t.banner) : "")
                .pushString(t != null ? t.desc : "").pushInt(t != null ? t.followers.size() : 0).pushInt(all.size())
                .pushInt((all.size() + size - 1) / size).pushInt(pageNo);
        p.pushInt(items.size());
        for (Video v : items) {
            User owner = s.user(v.ownerId);
            p.pushUint64(new Uint64(v.resId)).pushUint64(new Uint64(v.ownerId)).pushString(HttpService.absolute(backend, v.cover))
                    .pushString(HttpService.absolute(backend, v.cover)).pushString(v.title).pushString("")
                    .pushString(detailLink(v)).pushInt(s.likers(v.resId).size()).pushString(v.dpi)
                    .pushString(v.desc);
            Map<String, String> ext = new HashMap<>();
            ext.put("nickNameNew", owner != null ? owner.nick : "");
            ext.put("playCntNew", String.valueOf(v.watches));
            ext.put("ctime", String.valueOf(v.time));
            ext.put("resourceType", "0");
            MarshalContainer.marshalMap(p, ext);
        }
        // Last page when (page + 1) * size reaches the number of works; the next key is the next
        // page number as text.
        p.pushInt(kind).pushInt((pageNo + 1) * size >= all.size() ? 1 : 0).pushString(String.valueOf(pageNo + 1));
        Map<String, String> ext = new HashMap<>();
        ext.put("followers", String.valueOf(t != null ? t.followers.size() : 0));
        ext.put("type", t != null ? t.type : "");
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.TinyVideoTopicResponse.requestCmd, ShenquProtocol.TinyVideoTopicResponse.sMinType, p);
    }

    private List<BackendState.Guess> rightAnswers(long resId) {
        List<BackendState.Guess> list = new ArrayList<>();
        for (BackendState.Guess g : s.guesses) if (g.resId == resId && g.correct) list.add(g);
        return list;
    }

    // a guess video's state: resId, map -> result, who guessed right, resId, map(desc, total_answer, correct_answer, ever_answer_correct)
    private void guessInfo(long uid, Unpack in, Out out) {
        Uint64 resId = in.popUint64();
        Video v = s.video(resId.longValue());
        List<Map<String, String>> users = new ArrayList<>();
        boolean ever = false;
        int total = 0;
        // The total counts every stored answer for the video, right or wrong, one per submission.
        for (BackendState.Guess g : s.guesses) if (g.resId == resId.longValue()) total++;
        for (BackendState.Guess g : rightAnswers(resId.longValue())) {
            User u = s.user(g.uid);
            Map<String, String> m = new HashMap<>();
            m.put("uid", String.valueOf(g.uid));
            m.put("logo", u != null ? HttpService.absolute(backend, u.icon) : "");
            m.put("logo_index", "0");
            users.add(m);
            // ever is set when the caller is among those who answered right.
            ever |= g.uid == uid;
        }
        Pack p = new Pack().pushInt(v != null && v.label == 1 ? 0 : 1);
        MarshalContainer.marshalList(p, users);
        p.pushUint64(resId);
        Map<String, String> ext = new HashMap<>();
        ext.put("desc", v != null ? v.tip : "");
        ext.put("total_answer", String.valueOf(total));
        ext.put("correct_answer", String.valueOf(users.size()));
        ext.put("ever_answer_correct", ever ? "1" : "0");
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocols.ServiceCodes.serviceId, ShenquProtocols.QueryResIdInfoResp.responseType, p);
    }

    // an answer: resId, answer, map -> result, resId, answer, correct (1 only for the video's word), map(total_correct, rank...)
    private void guessAnswer(long uid, Unpack in, Out out) {
        Uint64 resId = in.popUint64();
        String answer = in.popString();
        Video v = s.video(resId.longValue());
        // The answer is trimmed, then matched exactly and case-sensitively against the word; a
        // video with no word never matches.
        boolean correct = v != null && v.label == 1 && !v.word.isEmpty() && v.word.equals(answer == null ? "" : answer.trim());
        // Each answer a signed-in user gives on a guess video is stored, so repeated answers add
        // more entries to the totals.
        int result = v != null && v.label == 1 && uid != 0 ? 0 : 1;
        if (result == 0) {
            BackendState.Guess g = new BackendState.Guess();
            g.uid = uid;
            g.resId = resId.longValue();
            g.answer = answer;
            g.correct = correct;
            s.guesses.add(g);
        }
        List<BackendState.Guess> right = rightAnswers(resId.longValue());
        int rank = 0;
        // Rank is the 1-based place of the caller's first right answer, or 0 if there is none.
        // With 4 right answers, rank 1 gives 100*(4-1+1)/4 = 100 percent and rank 4 gives 25.
        for (int i = 0; i < right.size(); i++) if (right.get(i).uid == uid && rank == 0) rank = i + 1;
        Pack p = new Pack().pushInt(result).pushUint64(resId).pushString(answer == null ? "" : answer).pushInt(correct ? 1 : 0);
        Map<String, String> ext = new HashMap<>();
        ext.put("total_correct", String.valueOf(right.size()));
        ext.put("rank", String.valueOf(rank));
        ext.put("rank_percent", right.isEmpty() ? "0" : String.valueOf(100 * (right.size() - rank + 1) / right.size()));
        ext.put("correct_index", String.valueOf(rank));
        ext.put("rank_url", "");
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocols.ServiceCodes.serviceId, ShenquProtocols.ShowAnswerResp.responseType, p);
    }

    // words to record a guess video with: type, ids already answered, map -> result, word id -> word, map
    private void guessWords(long uid, Unpack in, Out out) {
        in.popInt();
        java.util.Set<Long> known = new java.util.HashSet<>();
        for (int i = 0, n = in.popInt(); i < n; i++) known.add(in.popUint32().longValue());
        Map<Uint32, String> words = new HashMap<>();
        for (Video v : s.videos) {
            // A word's id is the resId modulo 100000, so two videos whose ids end in the same five
            // digits share one entry, and the later video in the list wins.
            if (v.label == 1 && !v.word.isEmpty() && !known.contains(v.resId % 100000)) words.put(new Uint32(v.resId % 100000), v.word);
        }
        Pack p = new Pack().pushInt(0);
        MarshalContainer.marshalMap(p, words);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocols.ServiceCodes.extendServiceId, ShenquProtocols.ExtendInfoResp.responseType, p);
    }

    // comment count: resId, map -> result, resId, count, map
    private void commentCount(long uid, Unpack in, Out out) {
        Uint64 resId = in.popUint64();
        Pack p = new Pack().pushInt(s.video(resId.longValue()) != null ? 0 : 1).pushUint64(resId).pushInt(s.commentCount(resId.longValue()));
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.CommentCountRsp.sMinType, p);
    }

    // the videos a user liked: uid, offset, count, map -> result, likes they gave, offset, last page (1), videos, map
    private void likedList(long viewer, Unpack in, Out out) {
        long user = in.popUint32().longValue();
        int offset = in.popInt();
        int count = in.popInt();
        List<Video> all = new ArrayList<>();
        for (Video v : s.newestFirst()) if (s.likers(v.resId).contains(user)) all.add(v);
        List<ShenquDetailMarshall> items = new ArrayList<>();
        for (Video v : page(all, offset, count)) items.add(detail(v, viewer));
        // The offset is sent back as asked, not advanced.
        Pack p = new Pack().pushInt(0).pushInt(all.size()).pushInt(offset).pushInt(offset + items.size() >= all.size() ? 1 : 0);
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquUserLikedRank.sMinType, p);
    }

    // likes a user's videos got: uid, map -> result, uid, count, map
    private void totalLikes(long viewer, Unpack in, Out out) {
        long user = in.popUint32().longValue();
        int total = 0;
        for (Video v : s.videos) if (v.ownerId == user) total += s.likers(v.resId).size();
        Pack p = new Pack().pushInt(s.user(user) != null ? 0 : 1).pushInt((int) user).pushInt(total);
        Map<String, String> ext = new HashMap<>();
        ext.put("fans", String.valueOf(s.fans(user)));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquInfoRsp3.sMinType, p);
    }

    // user roles: uids, map -> code, uid -> role (User.userType), map
    private void userRoles(long viewer, Unpack in, Out out) {
        Map<Uint32, Uint32> roles = new HashMap<>();
        for (int i = 0, n = in.popInt(); i < n; i++) {
            Uint32 id = in.popUint32();
            User u = s.user(id.longValue());
            // An unknown uid gets role 0.
            roles.put(id, new Uint32(u != null ? u.userType : 0));
        }
        Pack p = new Pack().pushInt(0);
        MarshalContainer.marshalMap(p, roles);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.CodeMapExtendRsp.sMinType, p);
    }

    // delete own videos: resIds -> result (0 all deleted), map(deleted)
    private void deleteVideos(long uid, Unpack in, Out out) {
        int asked = in.popInt();
        int deleted = 0;
        for (int i = 0; i < asked; i++) {
            Video v = s.video(in.popUint64().longValue());
            if (v != null && uid != 0 && v.ownerId == uid) {
                s.videos.remove(v);
                deleted++;
            }
        }
        // Result is 0 only if every asked id was one of the caller's own videos. Others' or
        // unknown ids make it 1, but the caller's videos in the same request are still deleted.
        Pack p = new Pack().pushInt(deleted == asked ? 0 : 1);
        Map<String, String> ext = new HashMap<>();
        ext.put("deleted", String.valueOf(deleted));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.BatchDeleteVideoRsp.sMinType, p);
    }

    // may this user record and upload: map -> result, can (1 when signed in), map
    private void canRecord(long uid, Unpack in, Out out) {
        Pack p = new Pack().pushInt(0).pushInt(uid != 0 ? 1 : 0);
        Map<String, String> ext = new HashMap<>();
        // 200 MiB in bytes, 209715200.
        ext.put("upload_size", String.valueOf(200 * 1024 * 1024));
        MarshalContainer.marshalMap(p, ext);
        out.reply(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.PRIVILEGE_CHECK_RSP, p);
    }

    // the editor's official resources: os, version, cursor, page size, page (from 0), map (kind: 0 all)
    //   -> result, error, os, version, page size, page, 1 on the last page, resources (id, tag, kind: 1 for the music, the
    //   labels' own, url, icon, title, dpi, status, os, version, sorting, ctime, map), map
    private void officialMusic(long uid, Unpack in, Out out) {
        int os = in.popInt();
        String version = in.popString();
        in.popUint64();
        int size = in.popInt();
        int pageNo = in.popInt();
        // Kind 0 lists all the music, then all the labels. Kind 1 adds the music, and any kind
        // also takes the labels whose kind number equals it.
        String kind = map(in).getOrDefault("kind", "0");
        if (size <= 0) size = 20;
        List<Map<String, Object>> all = new ArrayList<>();
        if (kind.equals("0") || kind.equals("1")) all.addAll(s.music);
        for (Map<String, Object> m : s.labels) if (kind.equals("0") || kind.equals(String.valueOf(((Number) m.get("kind")).longValue()))) all.add(m);
        List<Map<String, Object>> songs = page(all, pageNo * size, size);
        Pack p = new Pack().pushInt(0).pushString("").pushInt(os).pushString(version).pushInt(size).pushInt(pageNo)
                .pushInt((pageNo + 1) * size >= all.size() ? 1 : 0).pushInt(songs.size());
        for (Map<String, Object> m : songs) {
            // Music records have no kind and go out as 1; the sorting field is the record's index
            // in the combined list.
            p.pushUint64(new Uint64(((Number) m.get("id")).longValue())).pushString(String.valueOf(m.get("type")))
                    .pushUint64(new Uint64(m.containsKey("kind") ? ((Number) m.get("kind")).longValue() : 1))
                    .pushString(HttpService.absolute(backend, (String) m.get("url"))).pushString(HttpService.absolute(backend, (String) m.get("cover")))
                    .pushString((String) m.get("name")).pushString("").pushInt(0).pushInt(os).pushString(version)
                    .pushUint64(new Uint64(all.indexOf(m))).pushUint64(new Uint64(0)).pushInt(0);
        }
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(CameraRecordRequest.ServiceIds.BG_MUSIC_SERVICE_ID, CameraRecordRequest.Uris.BG_MUSIC_RSP, p);
    }

    // delete one own video: resId, map -> result (0 deleted), resId, map
    private void deleteVideo(long uid, Unpack in, Out out) {
        Uint64 resId = in.popUint64();
        Video v = s.video(resId.longValue());
        boolean own = v != null && uid != 0 && v.ownerId == uid;
        if (own) s.videos.remove(v);
        Pack p = new Pack().pushInt(own ? 0 : 1).pushUint64(resId);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.DELETE_RSP, p);
    }

    // sensitive-word check: index -> text, map -> result, index -> ok, index -> text with the words masked, map
    private void checkWords(long uid, Unpack in, Out out) {
        Map<Uint32, String> texts = new HashMap<>();
        MarshalContainer.unmarshalUint32StringMap(in, texts);
        Map<Uint32, Boolean> ok = new HashMap<>();
        Map<Uint32, String> masked = new HashMap<>();
        for (Map.Entry<Uint32, String> e : texts.entrySet()) {
            String text = e.getValue() == null ? "" : e.getValue();
            String clean = text;
            // Each sensitive word is replaced by as many asterisks as it has characters, so a
            // three-letter word becomes ***; ok is true only when nothing was masked.
            for (String w : s.sensitiveWords) clean = clean.replace(w, new String(new char[w.length()]).replace('\0', '*'));
            ok.put(e.getKey(), clean.equals(text));
            masked.put(e.getKey(), clean);
        }
        Pack p = new Pack().pushInt(0);
        MarshalContainer.marshalMap(p, ok);
        MarshalContainer.marshalMap(p, masked);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.DANMU_CHECK_RSP, p);
    }

    // local copies the app may drop: cvodids, map -> result, the cvodids, cvodid -> 1 published / 0 not yet, map
    private void cleanLocal(long uid, Unpack in, Out out) {
        List<String> ids = new ArrayList<>();
        Map<String, Uint32> clean = new HashMap<>();
        for (int i = 0, n = in.popInt(); i < n; i++) {
            String id = in.popString();
            Long resId = s.uploads.get(id);
            ids.add(id);
            // 1 only when the local id was uploaded and its video still exists.
            clean.put(id, new Uint32(resId != null && s.video(resId) != null ? 1 : 0));
        }
        Pack p = new Pack().pushInt(0);
        MarshalContainer.marshalList(p, ids);
        MarshalContainer.marshalMap(p, clean);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.CLEAN_LOCAL_RSP, p);
    }

    // upload state of local videos: their ids, map -> result, one map each (videoid, status 1 published / 0 not yet, resid), map
    private void uploadStatus(long uid, Unpack in, Out out) {
        List<Map<String, String>> content = new ArrayList<>();
        for (int i = 0, n = in.popInt(); i < n; i++) {
            String id = in.popString();
            Long resId = s.uploads.get(id);
            Map<String, String> m = new HashMap<>();
            m.put("videoid", id);
            m.put("status", resId != null && s.video(resId) != null ? "1" : "0");
            m.put("resid", resId != null ? String.valueOf(resId) : "0");
            content.add(m);
        }
        Pack p = new Pack().pushInt(0);
        MarshalContainer.marshalList(p, content);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(CameraRecordRequest.ServiceIds.VIDEO_SERVICE_ID, CameraRecordRequest.Uris.STATUS_QUERY_RSP, p);
    }

    // gift config: map -> gift info {"109": url of the gift list XML}, map
    private void giftConfig(long uid, Unpack in, Out out) {
        Map<String, String> info = new HashMap<>();
        // Points at this backend's own gift list.
        info.put("109", backend.baseUrl() + "/gift/config.xml");
        Pack p = new Pack();
        MarshalContainer.marshalMap(p, info);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(GiftProtocols.GiftServiceIds.giftServiceId, GiftProtocols.GiftCommandIds.giftConfigRspCmd, p);
    }

    // send a gift: type, count, from, to, channel, names, maps -> a paid gift asks for payment
    // confirmation (MoneyConfirmReq with a confirm url that answers unpaid); a free one is sent
    private void sendGift(long uid, Unpack in, Out out) {
        int type = in.popInt();
        int num = in.popInt();
        int from = in.popInt();
        int to = in.popInt();
        in.popInt();
        in.popString();
        String toName = in.popString();
        int price = 0;
        for (Map<String, Object> g : s.gifts) {
            // The last gift record with that type sets the price; an unknown type counts as free.
            if (((Number) g.get("type")).intValue() == type) price = ((Number) g.get("price")).intValue();
        }
        if (price > 0) {
            String order = "order-" + s.newId();
            // The amount due is price times count, so price 5 with 3 gifts asks for 15.
            Pack p = new Pack().pushString(order).pushInt(from).pushInt(1).pushInt(price * num)
                    .pushString("送出礼物需支付" + price * num).pushString(backend.baseUrl() + "/pay/confirm?orderId=" + order)
                    .pushBytes(new byte[0]);
            MarshalContainer.marshalMap(p, new HashMap<String, String>());
            out.reply(GiftProtocols.GiftServiceIds.giftServiceId, GiftProtocols.GiftCommandIds.moneyConfirmReqCmd, p);
            return;
        }
        Pack p = new Pack().pushUint16(new com.yy.mobile.yyprotocol.core.Uint16(0)).pushInt(type).pushInt(num)
                .pushInt(from).pushInt(to).pushInt(to).pushString(toName).pushInt(0);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(GiftProtocols.GiftServiceIds.giftServiceId, GiftProtocols.GiftCommandIds.sendGiftRspCmd, p);
    }

    /** The plug-in's own link to a video's player page: ymobile://Shenqu/TinyVideo/Detail/<resId>/<encoded url>/<W*H>. */
    String detailLink(Video v) {
        try {
            return "ymobile://Shenqu/TinyVideo/Detail/" + v.resId + "/"
                    + java.net.URLEncoder.encode(HttpService.absolute(backend, v.url), "UTF-8") + "/" + v.dpi.replace('x', '*');
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One square-feed item (the layout ShenquSquareMarshall reads). */
    void squareItem(Pack p, Video v, String distance) {
        User owner = s.user(v.ownerId);
        p.pushString(detailLink(v)).pushString(HttpService.absolute(backend, v.cover))
                .pushString(v.dpi.replace('x', '*')).pushString(owner != null ? HttpService.absolute(backend, owner.icon) : "")
                .pushInt(0).pushInt(1);
        Map<Uint32, String> ext = new HashMap<>();
        // The map keys are numeric field tags of the tile; 1020 carries the distance text, which
        // is empty outside the same-city feed.
        ext.put(new Uint32(1000), String.valueOf(v.watches));
        ext.put(new Uint32(1001), String.valueOf(s.likers(v.resId).size()));
        ext.put(new Uint32(1003), v.title);
        ext.put(new Uint32(1005), String.valueOf(v.resId));
        ext.put(new Uint32(1008), v.topic);
        ext.put(new Uint32(1009), v.music);
        ext.put(new Uint32(1010), owner != null ? owner.nick : "");
        ext.put(new Uint32(1015), v.desc);
        ext.put(new Uint32(1016), String.valueOf(s.commentCount(v.resId)));
        ext.put(new Uint32(1018), "0");
        ext.put(new Uint32(1020), distance);
        MarshalContainer.marshalMap(p, ext);
    }

    /** One square-feed topic row (type 2): its group's link, banner, name. */
    void topicItem(Pack p, BackendState.Topic t) {
        p.pushString("garvato://Shenqu/VT/D/" + t.name).pushString(HttpService.absolute(backend, t.banner))
                .pushString("").pushString("").pushInt(0).pushInt(2);
        Map<Uint32, String> ext = new HashMap<>();
        ext.put(new Uint32(1003), t.name);
        ext.put(new Uint32(1002), "0");
        MarshalContainer.marshalMap(p, ext);
    }

    /** Kilometres between "lat,lon" and (lat, lon), -1 when either is unknown. */
    static double distance(String at, String lat, String lon) {
        try {
            String[] a = at.split(",");
            double la1 = Math.toRadians(Double.parseDouble(a[0])), lo1 = Math.toRadians(Double.parseDouble(a[1]));
            double la2 = Math.toRadians(Double.parseDouble(lat)), lo2 = Math.toRadians(Double.parseDouble(lon));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            // Haversine great-circle distance with an earth radius of 6371 km; coordinates that
            // are missing or unreadable throw and give -1.
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // same-city feed: key, start, count, lon, lat, province, city, district, street, map
    //   -> result, key, next start, count, the place back, videos nearest first, map
    private void sameCity(long uid, Unpack in, Out out) {
        String key = in.popString();
        int start = in.popInt();
        int count = in.popInt();
        String[] place = new String[6];
        for (int i = 0; i < place.length; i++) place[i] = in.popString();
        if (count <= 0) count = 20;
        List<Video> all = new ArrayList<>();
        for (Video v : s.newestFirst()) if (!v.city.isEmpty()) all.add(v);
        // place holds lon, lat, then the four address parts, so the coordinates are passed as lat,
        // lon. Videos with an unreadable place sort first, since -1 is the smallest distance.
        all.sort((a, b) -> Double.compare(distance(a.city, place[1], place[0]), distance(b.city, place[1], place[0])));
        List<Video> items = page(all, start, count);
        Pack p = new Pack().pushInt(0).pushString(key).pushInt(start + items.size()).pushInt(count);
        for (String x : place) p.pushString(x);
        p.pushInt(items.size());
        for (Video v : items) {
            double km = distance(v.city, place[1], place[0]);
            squareItem(p, v, km < 0 ? "" : String.valueOf(Math.round(km * 1000))); // metres, as the tile reads them
        }
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(SameCityVideoProtocol.ServiceCode.serviceId, SameCityVideoProtocol.SubCmd.responseCmd, p);
    }

    /** Videos with the most likes first. */
    private List<Video> byLikes() {
        List<Video> all = s.newestFirst();
        // Sorts a newest-first copy with a stable sort, so videos with equal like counts stay
        // newest first.
        all.sort((a, b) -> Integer.compare(s.likers(b.resId).size(), s.likers(a.resId).size()));
        return all;
    }

    // leader board: board type, offset, count, map -> page offset, 1 on the last page, videos by likes, map(boards_type, offset)
    private void leaderBoard(long uid, Unpack in, Out out) {
        int board = in.popInt();
        int offset = in.popInt();
        int count = in.popInt();
        if (count <= 0) count = 20;
        List<Video> all = byLikes();
        List<ShenquDetailMarshall> items = new ArrayList<>();
        for (Video v : page(all, offset, count)) {
            ShenquDetailMarshall d = detail(v, uid); // the board's place and heat (its likes); no earlier board is kept
            // Places count on from the offset, so offset 20 gives places 21 onward.
            put(d, ShenquDetailMarshall.KEY_CURR_RANK, offset + items.size() + 1);
            put(d, ShenquDetailMarshall.KEY_HOT_DEGREE, s.likers(v.resId).size());
            items.add(d);
        }
        Pack p = new Pack().pushInt(offset).pushInt(offset + items.size() >= all.size() ? 1 : 0);
        MarshalContainer.marshalList(p, items);
        Map<String, String> ext = new HashMap<>();
        ext.put("boards_type", String.valueOf(board));
        ext.put("offset", String.valueOf(offset + items.size()));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.LeaderBoardListRsp.sMinType, p);
    }

    static final int BULLET_BLOCK = 30;

    // bullet comments of one 30-second block: resId, block, map -> result, resId, block, block length,
    //   {second -> [second, text, map(nick, uid)]} from the comments written at those play seconds, map
    private void bulletComments(long uid, Unpack in, Out out) {
        Uint64 resId = in.popUint64();
        int block = in.popInt();
        // The TreeMap sends the seconds in ascending order.
        Map<Integer, List<Comment>> bySecond = new java.util.TreeMap<>();
        for (Comment c : s.comments) {
            // A comment belongs to block second / 30, so seconds 30 to 59 are block 1.
            if (c.resId != resId.longValue() || c.second / BULLET_BLOCK != block) continue;
            if (!bySecond.containsKey(c.second)) bySecond.put(c.second, new ArrayList<Comment>());
            bySecond.get(c.second).add(c);
        }
        Pack p = new Pack().pushInt(s.video(resId.longValue()) != null ? 0 : 1).pushUint64(resId).pushInt(block)
                .pushInt(BULLET_BLOCK).pushInt(bySecond.size());
        for (Map.Entry<Integer, List<Comment>> e : bySecond.entrySet()) {
            p.pushInt(e.getKey()).pushInt(e.getValue().size());
            for (Comment c : e.getValue()) {
                BackendState.User u = s.user(c.uid);
                Map<String, String> ext = new HashMap<>();
                ext.put("nick", u != null ? u.nick : "");
                ext.put("uid", String.valueOf(c.uid));
                p.pushInt(c.second).pushString(c.text);
                MarshalContainer.marshalMap(p, ext);
            }
        }
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.PShenquTanmuListRsp.sMinType, p);
    }

    // song ranks' main page: map -> page, tag ids, videos by likes, map
    private void mainPageRank(long uid, Unpack in, Out out) {
        List<ShenquDetailMarshall> items = new ArrayList<>();
        for (Video v : page(byLikes(), 0, 20)) {
            ShenquDetailMarshall d = detail(v, uid); // the page groups the videos by their tag
            put(d, ShenquDetailMarshall.KEY_TAG_ID, 10014);
            items.add(d);
        }
        Pack p = new Pack().pushInt(0).pushInt(1).pushInt(10014); // the one tag the rank page pages through
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquIdListRsp.sMinType, p);
    }

    /** A page of videos as page number, 1 on the last page, videos, map (the rank replies' common layout). */
    private void rankPage(Out out, long uid, List<Video> all, int offset, int count, Map<String, String> ext, Uint32 reply) {
        if (count <= 0) count = 20;
        List<ShenquDetailMarshall> items = new ArrayList<>();
        for (Video v : page(all, offset, count)) items.add(detail(v, uid));
        // Page number is offset / count + 1, so offset 40 with count 20 is page 3.
        Pack p = new Pack().pushInt(offset / count + 1).pushInt(offset + items.size() >= all.size() ? 1 : 0);
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, reply, p);
    }

    // a tag's rank: tag id, offset, count, map -> page, last, videos by likes, map(req_tagid, req_offset)
    private void tagRank(long uid, Unpack in, Out out) {
        int tag = in.popInt();
        int offset = in.popInt();
        int count = in.popInt();
        Map<String, String> ext = new HashMap<>();
        ext.put("req_tagid", String.valueOf(tag));
        ext.put("req_offset", String.valueOf(offset));
        rankPage(out, uid, byLikes(), offset, count, ext, ShenquProtocol.ShenquTaskRsp.sMinType);
    }

    // a topic's newest videos: index, offset, count, topic -> page, last, videos, map(topic)
    private void topicRank(long uid, Unpack in, Out out) {
        in.popInt();
        int offset = in.popInt();
        int count = in.popInt();
        String topic = in.popString();
        List<Video> all = new ArrayList<>();
        for (Video v : s.newestFirst()) if (topic == null || topic.isEmpty() || v.topic.equals(topic)) all.add(v);
        Map<String, String> ext = new HashMap<>();
        ext.put("topic", topic == null ? "" : topic);
        rankPage(out, uid, all, offset, count, ext, ShenquProtocol.QueryTimePointRsp.sMinType);
    }

    private List<Video> followedVideos(long uid) {
        List<Video> all = new ArrayList<>();
        for (Video v : s.newestFirst()) if (s.following(uid).contains(v.ownerId)) all.add(v);
        return all;
    }

    // followed singers' works: offset, count -> result, last, videos newest first, map
    private void followedWorks(long uid, Unpack in, Out out) {
        // Arguments are evaluated left to right, so the first int read is the offset and the
        // second the count.
        resultPage(out, uid, followedVideos(uid), in.popInt(), in.popInt(), ShenquProtocol.ShenquDetailListRsp2.sMinType);
    }

    // the latest works: offset, count, map -> result, last, videos newest first, map
    private void latestRank(long uid, Unpack in, Out out) {
        resultPage(out, uid, s.newestFirst(), in.popInt(), in.popInt(), ShenquProtocol.DetailListPageAckSync.sMinType);
    }

    /** A page of videos as result 0, 1 on the last page, videos, map (the lists whose first number the screens read as the result). */
    private void resultPage(Out out, long uid, List<Video> all, int offset, int count, Uint32 reply) {
        List<ShenquDetailMarshall> items = new ArrayList<>();
        // A count of 0 or less pages by 20; the first number sent is always 0.
        for (Video v : page(all, offset, count <= 0 ? 20 : count)) items.add(detail(v, uid));
        Pack p = new Pack().pushInt(0).pushInt(offset + items.size() >= all.size() ? 1 : 0);
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, reply, p);
    }

    // anything new from the followed singers: -> result, new works in the last day?, map(new_count)
    private void followedNews(long uid, Unpack in, Out out) {
        // The last day is taken as 86400 seconds before now.
        long since = System.currentTimeMillis() / 1000 - 86400;
        int n = 0;
        for (Video v : followedVideos(uid)) if (v.time >= since) n++;
        Pack p = new Pack().pushInt(0).pushBool(n > 0);
        Map<String, String> ext = new HashMap<>();
        ext.put("new_count", String.valueOf(n));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.BoolStatusResponse.sMinType, p);
    }

    // the latest hundred videos, most liked first: offset, count -> result, next offset, total, 1 on the last page, videos, map
    private void latestHot(long uid, Unpack in, Out out) {
        int offset = in.popInt();
        int count = in.popInt();
        if (count <= 0) count = 20;
        // Takes the newest 100, then orders them by likes; sorting the page view reorders only the
        // copy that newestFirst made.
        List<Video> all = page(s.newestFirst(), 0, 100);
        all.sort((a, b) -> Integer.compare(s.likers(b.resId).size(), s.likers(a.resId).size()));
        List<ShenquDetailMarshall> items = new ArrayList<>();
        for (Video v : page(all, offset, count)) items.add(detail(v, uid));
        Pack p = new Pack().pushInt(0).pushInt(offset + items.size()).pushInt(all.size())
                .pushInt(offset + items.size() >= all.size() ? 1 : 0);
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquDetailTimeRsp.sMinType, p);
    }

    // recommended songs to share: map -> result, one map per video (most liked first), map
    private void recommendList(long uid, Unpack in, Out out) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Video v : page(byLikes(), 0, 10)) items.add(videoMap(v));
        Pack p = new Pack().pushInt(0);
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquListRsp.sMinType, p);
    }

    // the song-ranking screen's tabs: map -> result, tabs, map
    private void shenquTabs(long uid, Unpack in, Out out) {
        Pack p = new Pack().pushInt(0);
        MarshalContainer.marshalList(p, s.shenquTabs);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquRecordRsp2.sMinType, p);
    }

    // discover list: kind, title, sort, offset, count, map -> result, offset, title, total, start, end, 1 on the last page, owner, flags, videos, map
    private void discoverList(long uid, Unpack in, Out out) {
        in.popInt();
        String title = in.popString();
        int sort = in.popInt();
        int offset = in.popInt();
        int count = in.popInt();
        if (count <= 0) count = 20;
        // Sort 1 orders by likes and any other value newest first; the start and end sent back are
        // 0.
        List<Video> all = sort == 1 ? byLikes() : s.newestFirst();
        List<ShenquDetailMarshall> items = new ArrayList<>();
        for (Video v : page(all, offset, count)) items.add(detail(v, uid));
        Pack p = new Pack().pushInt(0).pushInt(offset).pushString(title).pushInt(all.size()).pushInt(0).pushInt(0)
                .pushInt(offset + items.size() >= all.size() ? 1 : 0).pushString("").pushInt(0);
        MarshalContainer.marshalList(p, items);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.ShenquDetailPageResponse2.sMinType, p);
    }

    private BackendState.Topic topicById(long id) {
        for (BackendState.Topic t : s.topics) if (t.id == id) return t;
        return null;
    }

    private int topicWorks(BackendState.Topic t) {
        int n = 0;
        for (Video v : s.videos) if (v.topic.equals(t.name)) n++;
        return n;
    }

    // a topic group's admin: topic id, map -> result, message, 1 if the asking user is its admin, topic id, admin uid, map(name, desc, banner, icon)
    private void topicAdmin(long uid, Unpack in, Out out) {
        Uint64 id = in.popUint64();
        BackendState.Topic t = topicById(id.longValue());
        Pack p = new Pack().pushInt(t != null ? 0 : 1).pushString(t != null ? "" : "话题不存在")
                .pushInt(t != null && t.ownerId == uid ? 1 : 0).pushUint64(id).pushUint64(new Uint64(t != null ? t.ownerId : 0));
        Map<String, String> ext = new HashMap<>();
        if (t != null) {
            ext.put("name", t.name);
            ext.put("desc", t.desc);
            ext.put("banner", HttpService.absolute(backend, t.banner));
            ext.put("icon", HttpService.absolute(backend, t.icon));
            ext.put("works", String.valueOf(topicWorks(t)));
        }
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, ShenquProtocol.TopicAdminRsp.sMinType, p);
    }

    // a topic group's members (its followers, owner first): name, map -> result, logo, members (type 1 owner / 2), map
    private void topicMembers(long uid, Unpack in, Out out) {
        BackendState.Topic t = topic(in.popString());
        Pack p = new Pack().pushInt(t != null ? 0 : 1).pushString(t != null ? HttpService.absolute(backend, t.icon) : "");
        List<Long> members = new ArrayList<>();
        if (t != null) {
            // The owner comes first, then the followers in follow order, each listed once; an
            // owner id of 0 is left out.
            if (t.ownerId != 0) members.add(t.ownerId);
            for (Long f : t.followers) if (!members.contains(f)) members.add(f);
        }
        p.pushInt(members.size());
        for (Long m : members) {
            User u = s.user(m);
            // The Long member is unboxed, so == compares it to the owner id by value.
            p.pushInt(t != null && m == t.ownerId ? 1 : 2).pushUint64(new Uint64(m)).pushString(u != null ? HttpService.absolute(backend, u.icon) : "");
            Map<String, String> ext = new HashMap<>();
            ext.put("nick", u != null ? u.nick : "");
            MarshalContainer.marshalMap(p, ext);
        }
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, ShenquProtocol.VideoTopicGroupMemberResponse.sMinType, p);
    }

    private void topicGroup(Pack p, BackendState.Topic t) {
        long plays = 0;
        for (Video v : s.videos) if (v.topic.equals(t.name)) plays += v.watches;
        p.pushString(t.name).pushUint64(new Uint64(t.id)).pushString(HttpService.absolute(backend, t.icon))
                .pushInt(topicWorks(t)).pushString(t.desc).pushUint64(new Uint64(plays));
        Map<String, String> ext = new HashMap<>();
        ext.put("followers", String.valueOf(t.followers.size()));
        MarshalContainer.marshalMap(p, ext);
    }

    // hot topic groups (most works first): count, start, map -> code, text, count, start, 1 on the last page, groups, map
    private void hotTopicGroups(long uid, Unpack in, Out out) {
        int count = in.popInt();
        int start = in.popInt();
        if (count <= 0) count = 20;
        List<BackendState.Topic> all = new ArrayList<>(s.topics);
        // Most works first; topics with equal works keep their list order.
        all.sort((a, b) -> Integer.compare(topicWorks(b), topicWorks(a)));
        List<BackendState.Topic> items = page(all, start, count);
        Pack p = new Pack().pushInt(0).pushString("").pushInt(count).pushInt(start).pushInt(start + items.size() >= all.size() ? 1 : 0);
        p.pushInt(items.size());
        for (BackendState.Topic t : items) topicGroup(p, t);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, ShenquProtocol.TopicGroupListRsp.sMinType, p);
    }

    // the groups I follow or own: flag, page size, page (from 1), map
    //   -> code, total, text, flag, size, 1 on the last page, groups, sequence, flag, map
    private void myTopicGroups(long uid, Unpack in, Out out) {
        int flag = in.popInt();
        int size = in.popInt();
        // Pages count from 1 here, so page 1 starts at 0 and page 2 at size.
        int pageNo = Math.max(1, in.popInt());
        if (size <= 0) size = 20;
        List<BackendState.Topic> mine = new ArrayList<>();
        // A signed-out caller gets no groups and result 1.
        for (BackendState.Topic t : s.topics) if (uid != 0 && (t.ownerId == uid || t.followers.contains(uid))) mine.add(t);
        List<BackendState.Topic> items = page(mine, (pageNo - 1) * size, size);
        Pack p = new Pack().pushInt(uid != 0 ? 0 : 1).pushInt(mine.size()).pushString("").pushInt(flag).pushInt(size)
                .pushInt((pageNo - 1) * size + items.size() >= mine.size() ? 1 : 0);
        p.pushInt(items.size());
        for (BackendState.Topic t : items) topicGroup(p, t);
        p.pushUint64(new Uint64(0)).pushInt(flag);
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, ShenquProtocol.TopicGroupListExtRsp.sMinType, p);
    }

    // an anchor's works page: uid, offset, count, map -> result, 1 on the last page, the anchor's uid, the offset asked, count, videos, map
    //   (the anchor pages read the anchor's uid and the offset back to take the page as theirs and ask for the next)
    private void anchorWorks(long uid, Unpack in, Out out) {
        long owner = in.popUint32().longValue();
        int offset = in.popInt();
        int count = in.popInt();
        if (count <= 0) count = 20;
        List<Video> all = new ArrayList<>();
        for (Video v : s.newestFirst()) if (v.ownerId == owner) all.add(v);
        List<ShenquDetailMarshall> items = new ArrayList<>();
        for (Video v : page(all, offset, count)) items.add(detail(v, uid));
        Pack p = new Pack().pushInt(0).pushInt(offset + items.size() >= all.size() ? 1 : 0).pushInt((int) owner).pushInt(offset)
                .pushInt(items.size());
        MarshalContainer.marshalList(p, items);
        Map<String, String> ext = new HashMap<>();
        ext.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        MarshalContainer.marshalMap(p, ext);
        out.reply(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID, ShenquProtocol.QueryShenquTimeRsp.sMinType, p);
    }

    /** Percent of the other players whose best is below score, and the rank of score among all bests. */
    private int[] rankOf(long uid, int score) {
        int below = 0, above = 0, others = 0;
        for (Map.Entry<Long, Integer> e : s.basketballScores.entrySet()) {
            if (e.getKey() == uid) continue;
            others++;
            if (e.getValue() < score) below++;
            else if (e.getValue() > score) above++;
        }
        // Percent beaten is taken over the other players' bests, and is 100 when nobody else has
        // played. Rank is one more than the number of better bests. With others at 10, 20 and 30
        // and a score of 20, the answer is 33 percent and rank 2.
        return new int[]{others == 0 ? 100 : 100 * below / others, above + 1};
    }

    // a finished basketball game: its score, map -> score, rank, percent of players beaten, map(best)
    private void basketballScore(long uid, Unpack in, Out out) {
        int score = in.popInt();
        Integer best = s.basketballScores.get(uid);
        // Only a signed-in player's higher score replaces the stored best, but the reply ranks the
        // score just played.
        if (uid != 0 && (best == null || score > best)) s.basketballScores.put(uid, score);
        int[] rank = rankOf(uid, score);
        Pack p = new Pack().pushInt(score).pushInt(rank[1]).pushInt(rank[0]);
        Map<String, String> ext = new HashMap<>();
        // A signed-out player's best is the score itself.
        ext.put("best", String.valueOf(s.basketballScores.getOrDefault(uid, score)));
        MarshalContainer.marshalMap(p, ext);
        out.reply(BasketballProtocol.PortConfig.port, BasketballProtocol.UserInfoRsp.commandId, p);
    }

    // my best: map -> result, my latest basketball video, best score, rank, percent beaten, its cover, map
    private void basketballBest(long uid, Unpack in, Out out) {
        int best = s.basketballScores.getOrDefault(uid, 0);
        Video latest = null;
        // The first label-4 video of the caller in newest-first order is taken as the latest.
        for (Video v : s.newestFirst()) if (v.ownerId == uid && v.label == 4 && latest == null) latest = v;
        int[] rank = rankOf(uid, best);
        Pack p = new Pack().pushInt(0).pushUint64(new Uint64(latest != null ? latest.resId : 0)).pushInt(best)
                .pushInt(rank[1]).pushInt(rank[0]).pushString(latest != null ? HttpService.absolute(backend, latest.cover) : "");
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(BasketballProtocol.PortConfig.port, BasketballProtocol.MaxScoreInfoRsp.commandId, p);
    }

    // edit a group's header (its owner only): name, id, description, banner, icon, map -> status, name, owner, map
    private void editTopic(long uid, Unpack in, Out out) {
        String name = in.popString();
        BackendState.Topic t = topicById(in.popUint64().longValue());
        String desc = in.popString();
        String banner = in.popString();
        String icon = in.popString();
        int status = t != null && uid != 0 && t.ownerId == uid ? 0 : 1;
        if (status == 0) {
            // An empty field keeps the current value.
            if (!name.isEmpty()) t.name = name;
            if (!desc.isEmpty()) t.desc = desc;
            if (!banner.isEmpty()) t.banner = banner;
            if (!icon.isEmpty()) t.icon = icon;
        }
        Pack p = new Pack().pushInt(status).pushString(t != null ? t.name : name).pushUint64(new Uint64(t != null ? t.ownerId : 0));
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, ShenquProtocol.TopicListRsp.sMinType, p);
    }

    // report a group: id, reason, user, map -> status (1 when the reason has a sensitive word), message,
    //   0 when the report was taken (1: no such group), group id, map (the page closes on 0 and 0)
    private void reportTopic(long uid, Unpack in, Out out) {
        long id = in.popUint64().longValue();
        String reason = in.popString();
        in.popUint64();
        boolean clean = true;
        // Any sensitive word in the reason rejects the report, and then nothing is stored.
        for (String w : s.sensitiveWords) clean &= !reason.contains(w);
        boolean taken = clean && topicById(id) != null;
        if (taken) {
            Map<String, String> r = new HashMap<>();
            r.put("topicId", String.valueOf(id));
            r.put("reason", reason);
            r.put("uid", String.valueOf(uid));
            s.reports.add(r);
        }
        Pack p = new Pack().pushInt(clean ? 0 : 1).pushString(clean ? "" : "含有敏感词").pushInt(taken ? 0 : 1)
                .pushUint64(new Uint64(id));
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, ShenquProtocol.TopicInfoRsp.sMinType, p);
    }

    // apply to head a group: id, map -> result (1 signed out / unknown group), message,
    //   status (0: the user heads it now, 1: it has another head), group id, user, map
    private void applyTopic(long uid, Unpack in, Out out) {
        Uint64 id = in.popUint64();
        BackendState.Topic t = topicById(id.longValue());
        int result = t != null && uid != 0 ? 0 : 1;
        // Status is 2 when the request fails, 1 when another user heads the group, and otherwise
        // 0, in which case the caller becomes its owner, also if they already were.
        int status = result != 0 ? 2 : t.ownerId != 0 && t.ownerId != uid ? 1 : 0;
        if (status == 0) {
            t.applicants.add(uid);
            t.ownerId = uid;
        }
        Pack p = new Pack().pushInt(result).pushString(result == 0 ? "" : "申请失败").pushInt(status)
                .pushUint64(id).pushUint64(new Uint64(uid));
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, ShenquProtocol.ContractGroupRsp.sMinType, p);
    }

    // may this user manage the group: id, user, source, map -> status (0 yes), message, map, start, end, flag (1 owner)
    private void topicManager(long uid, Unpack in, Out out) {
        BackendState.Topic t = topicById(in.popUint64().longValue());
        long user = in.popUint64().longValue();
        // A zero user in the body checks the caller instead.
        boolean owner = t != null && t.ownerId == (user != 0 ? user : uid);
        Pack p = new Pack().pushInt(owner ? 0 : 1).pushString(owner ? "" : "不是管理员");
        MarshalContainer.marshalMap(p, new HashMap<String, String>());
        p.pushUint64(new Uint64(0)).pushUint64(new Uint64(0)).pushInt(owner ? 1 : 0);
        out.reply(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID, ShenquProtocol.TopicStatRsp.sMinType, p);
    }
}
