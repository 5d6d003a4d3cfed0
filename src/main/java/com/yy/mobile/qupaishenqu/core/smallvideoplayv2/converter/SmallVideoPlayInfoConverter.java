/*
 * Converts video data between the shapes used by list screens, server responses, the detail model,
 * the player and PK selection. parseList picks a parser from the current item's playFrom code.
 * Each parser casts the untyped list, converts elements with a matching from* method, drops those
 * that give null, and returns an empty list when the current video is local. The square, topic and
 * video-list converters fill resId, videoUrl and, if still 0, dpi from path segments of a redirect
 * URL via fillFromRedirectUrl. Any exception there makes that item null, so it is left out of the
 * list.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yy.mobile.qupaishenqu.core.PKVideoExtInfo;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.ShenquProtocols;
import com.yy.mobile.qupaishenqu.core.shenqu.AttentionInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.VideoInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquTypeChecker;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquSquareInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.PlayerPlayInfo;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserFloatFragment;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.shenqu.ShenquDetailExtendInfo;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquExtendkeys;
import com.garvato.core.shenqu.ShenquUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 各种model转换器
 */
public class SmallVideoPlayInfoConverter {

    /**
     * The tag is 23 characters long, the log tag length limit on older Android versions.
     */
    private static final String TAG = "SmallVideoPlayInfoConve";

    /**
     * 从一个重新获取的详情model中更新原有video play info的数据
     *
     * @param detailMarshall 详情model
     * @param info        原有video info
     */
    public static void updateFromMarshall(ShenquDetailMarshall detailMarshall, SmallVideoPlayInfo info) {
        // 以防万一
        if (BlankUtil.isBlank(detailMarshall) || BlankUtil.isBlank(info)) {
            Logger.info(TAG, "updateSmallVideoPlayInfo params null and return");
            return;
        }

        // 以防万一，不是相同的视频
        if (detailMarshall.resId.longValue() != info.resId) {
            Logger.info(TAG, "updateSmallVideoPlayInfo not the same video so do not update data");
            return;
        }

        // Reached only when both objects exist and carry the same resId. The fields below
        // overwrite info in place, so earlier values are replaced even where the detail model
        // holds null strings.
        String url = detailMarshall.videoUrl;
        info.videoUrl = url;
        info.snapshotUrl = detailMarshall.snapshoturl;
        info.originalSnapshotUrl = detailMarshall.getOriginalSnapshotUrl();
        info.dpi = detailMarshall.getHeightRatio();
        info.dpiStr = ShenquDetailExtendInfo.getExtendStringByKey(detailMarshall);
        info.ownerId = detailMarshall.ownerId.longValue();
        info.ownerName = detailMarshall.ownername;
        info.resourceType = detailMarshall.getVideoLabelType();
        info.videoType = detailMarshall.getVideoType();
        // isLiked is true only for the exact string "1"; any other value, null included, means not
        // liked.
        info.isLiked = "1".equals(detailMarshall.getIsILiked());
        info.likeCount = StringUtils.safeParseInt(detailMarshall.getLikeCount());
        info.watchCount = StringUtils.safeParseLong(detailMarshall.getWatchCount());
        info.resDesc = detailMarshall.resdesc;
        info.resname = detailMarshall.resname;
        // Topic tags are derived again from the new description, so they follow resDesc.
        info.topics = SmallVideoHelper.parseTopicTags(detailMarshall.resdesc);
        info.coPlayOwners = ShenquDetailExtendInfo.getCoPlayUsers(detailMarshall);
        info.songId = ShenquDetailExtendInfo.getExtendString1221(detailMarshall);
        info.songArtist = ShenquDetailExtendInfo.getExtendString1223(detailMarshall);
        info.songName = ShenquDetailExtendInfo.getExtendString1222(detailMarshall);
        // createTime stores the raw time value as text, without formatting.
        info.createTime = String.valueOf(detailMarshall.time);
        info.canCoPlay = detailMarshall.canCoStar();

        // The protocol duration wrapper is narrowed to int.
        info.duration = detailMarshall.duration.intValue();

        info.singleBasketballVideoExtInfo = ShenquDetailExtendInfo.getExtendString1224(detailMarshall);
        info.pkBasketballVideoExtInfo = ShenquDetailExtendInfo.getExtendString1225(detailMarshall);
        // The info string is only concatenated when debug logging is enabled.
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[updateSmallVideoPlayInfo] info=" + info);
        }
    }

    /**
     * 应用小视频数据到视频播放器
     *
     * @param info     小视频数据
     * @param svPlayer 视频播放器
     */
    public static void applyToVideoView(PlayerPlayInfo svPlayer, SmallVideoPlayInfo info) {
        // Does nothing if either argument is blank. Otherwise it copies seven fields onto svPlayer
        // and leaves its other fields as they were.
        if (BlankUtil.isBlank(svPlayer) || BlankUtil.isBlank(info)) {
            return;
        }
        svPlayer.resId = info.resId;
        svPlayer.playUrl = info.videoUrl;
        svPlayer.heightWidthRatio = info.dpi;
        svPlayer.playFrom = info.playFrom;
        svPlayer.ownerId = info.ownerId;
        svPlayer.algorithmType = info.algorithmType;
        svPlayer.squareVideoViewType = info.squareVideoViewType;
    }

    /**
     * 转换成ShenquDetailMarshall
     */
    public static ShenquDetailMarshall toMarshall(SmallVideoPlayInfo info) {
        // A null info yields an empty marshall rather than null.
        ShenquDetailMarshall resultMarshall = new ShenquDetailMarshall();
        if (info == null) {
            return resultMarshall;
        }

        resultMarshall.resId = new Uint64(info.resId);
        resultMarshall.ownerId = new Uint64(info.ownerId);
        resultMarshall.resdesc = info.resDesc;
        resultMarshall.ownername = info.ownerName;
        resultMarshall.snapshoturl = info.snapshotUrl;
        // The one video URL fills both resurl and videoUrl.
        resultMarshall.resurl = info.videoUrl;
        resultMarshall.videoUrl = info.videoUrl;
        resultMarshall.resname = info.resname;
        // Numeric fields go into the extend map via String.valueOf, and the string fields are put
        // as they are, null included.
        Map extend = resultMarshall.extend;
        extend.put(ShenquExtendkeys.ExtendUintKeys.VIDEO_TYPE, String.valueOf(info.videoType));
        extend.put(ShenquExtendkeys.ExtendUintKeys.ORIGINAL_SNAPSHOT_URL, info.originalSnapshotUrl);
        extend.put(ShenquExtendkeys.ExtendUintKeys.RESOURCE_TYPE, String.valueOf(info.resourceType));
        extend.put(ShenquExtendkeys.ExtendUintKeys.DPI_STR, info.dpiStr);
        return resultMarshall;
    }

    /**
     * 将原有列表转换成PlayInfo列表
     * 原有类型 {playFrom: List<original>}
     * 针对不同入口列表转换逻辑不同
     */
    @NonNull
    public static ArrayList<SmallVideoPlayInfo> parseList(SmallVideoPlayInfo currentPlayInfo, Object originalVideoInfos) {
        ArrayList<SmallVideoPlayInfo> playerPlayInfoList = null;
        // currentPlayInfo must not be null, since its playFrom is read first. Codes 1 and 9 share
        // the square parser and 7 and 8 the hot-topic parser. Every branch yields a new list, so
        // the result is never null, and unknown codes give an empty one.
        switch (currentPlayInfo.playFrom) {
            case 1:
            case 9:
                playerPlayInfoList = parseSquareList(originalVideoInfos, currentPlayInfo);
                break;
            case 2:
                playerPlayInfoList = parseAttentionList(originalVideoInfos, currentPlayInfo);
                break;
            case 4:
                playerPlayInfoList = parseUserVideoList(originalVideoInfos, currentPlayInfo);
                break;
            case 7:
            case 8:
                playerPlayInfoList = parseHotTopicList(originalVideoInfos, currentPlayInfo);
                break;
            case 18:  // 由于不知道具体的类型，因此此处也需要做下切割
                playerPlayInfoList = parseVideoInfoList(originalVideoInfos, currentPlayInfo);
                break;
            default:
                playerPlayInfoList = new ArrayList<>();
                break;
        }
        return playerPlayInfoList;
    }

    /**
     * 解析视频列表
     *
     * @param originalVideoInfos 原始list类型
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ArrayList<SmallVideoPlayInfo> parseVideoInfoList(Object originalVideoInfos, SmallVideoPlayInfo currentPlayMarshall) {
        ArrayList<SmallVideoPlayInfo> videoInfoList = new ArrayList<>();
        // A local current video gets an empty list, as in every parser here.
        if (currentPlayMarshall.isLocalVideo()) {
            return videoInfoList;
        }
        try {
            // The cast is unchecked, so elements are filtered with instanceof and other types, and
            // nulls, are skipped. If originalVideoInfos is not a List at all, the cast throws and
            // the catch returns the empty list.
            List<VideoInfo> marshalls = (List<VideoInfo>) originalVideoInfos;
            for (Object object : marshalls) {
                SmallVideoPlayInfo playInfo = null;
                if (object instanceof VideoInfo) {
                    VideoInfo video = (VideoInfo) object;
                    playInfo = fromVideoInfo(video, currentPlayMarshall.playFrom);
                }
                if (playInfo != null) {
                    videoInfoList.add(playInfo);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means a failure mid-loop returns the items converted so far
            // rather than nothing.
            Logger.error(TAG, "parseAttentionList failed: " + e);
        }
        return videoInfoList;
    }

    /**
     * 解析关注列表
     *
     * @param originalVideoInfos 原始list类型
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ArrayList<SmallVideoPlayInfo> parseAttentionList(Object originalVideoInfos, SmallVideoPlayInfo currentPlayMarshall) {
        ArrayList<SmallVideoPlayInfo> attentionList = new ArrayList<>();
        if (currentPlayMarshall.isLocalVideo()) {
            return attentionList;
        }
        try {
            List<AttentionInfo> marshalls = (List<AttentionInfo>) originalVideoInfos;
            for (Object object : marshalls) {
                SmallVideoPlayInfo playInfo = null;
                // Elements that are not AttentionInfo, including nulls, fail instanceof and are
                // skipped.
                if (object instanceof AttentionInfo) {
                    AttentionInfo attentionInfo = (AttentionInfo) object;
                    playInfo = fromAttentionInfo(attentionInfo, currentPlayMarshall.playFrom);
                }
                if (playInfo != null) {
                    attentionList.add(playInfo);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "parseAttentionList failed: " + e);
        }
        return attentionList;
    }

    /**
     * 点击其它个人主页tab
     *
     * @param originalVideoInfos 原始list类型
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ArrayList<SmallVideoPlayInfo> parseUserVideoList(Object originalVideoInfos, SmallVideoPlayInfo currentPlayMarshall) {
        ArrayList<SmallVideoPlayInfo> userVideoList = new ArrayList<>();
        if (currentPlayMarshall.isLocalVideo()) {
            return userVideoList;
        }
        try {
            List<VideoUserFloatFragment.ProductionBean> marshalls = (List<VideoUserFloatFragment.ProductionBean>) originalVideoInfos;
            // The loop variable is typed, so an element of another type throws ClassCastException
            // here and ends the loop, leaving the items gathered so far.
            for (VideoUserFloatFragment.ProductionBean bean : marshalls) {
                SmallVideoPlayInfo playInfo = fromProductionBean(bean, currentPlayMarshall.playFrom);
                //跳出用户空间只能播放小视频
                if (playInfo != null && !ShenquTypeChecker.isShortVideo(playInfo.resId)) {
                    continue;
                }
                // A null bean converts to null and is skipped.
                if (playInfo != null) {
                    userVideoList.add(playInfo);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "parseUserVideoList failed: " + e);
        }
        return userVideoList;
    }

    /**
     * 热搜话题
     *
     * @param originalVideoInfos 原始list类型
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ArrayList<SmallVideoPlayInfo> parseHotTopicList(Object originalVideoInfos, SmallVideoPlayInfo currentPlayMarshall) {
        ArrayList<SmallVideoPlayInfo> hotTopicList = new ArrayList<>();
        if (currentPlayMarshall.isLocalVideo()) {
            return hotTopicList;
        }
        try {
            List<ShenquProtocol.TinyVideoTopicMarshall> marshalls = (List<ShenquProtocol.TinyVideoTopicMarshall>) originalVideoInfos;
            // As in the user list, an element of another type throws on this typed loop and stops
            // parsing with a partial list.
            for (ShenquProtocol.TinyVideoTopicMarshall marshall : marshalls) {
                SmallVideoPlayInfo playInfo = fromTinyVideoTopic(marshall, currentPlayMarshall.playFrom);
                if (playInfo != null) {
                    hotTopicList.add(playInfo);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "parseHotTopicList failed:" + e);
        }
        return hotTopicList;
    }

    /**
     * 从关注列表转换AttentionInfo -> SmallVideoPlayInfo
     */
    @Nullable
    private static SmallVideoPlayInfo fromAttentionInfo(AttentionInfo attentionInfo, int playFrom) {
        SmallVideoPlayInfo playInfo = null;
        // Returns null for a null input. Only the fields below are set; ownerId, ownerName and the
        // counts are not filled here.
        if (attentionInfo != null) {
            playInfo = new SmallVideoPlayInfo();
            playInfo.resId = attentionInfo.id;
            playInfo.dpi = attentionInfo.dip;
            playInfo.snapshotUrl = attentionInfo.cover;
            playInfo.userLogoUrl = attentionInfo.portrait;
            playInfo.videoUrl = attentionInfo.playUrl;
            playInfo.resourceType = attentionInfo.videoLabelType;
            playInfo.resourceTypeName = attentionInfo.videoLabelTypeName;
            playInfo.playFrom = playFrom;
        }
        return playInfo;
    }

    /**
     * 从用户空间视频转换
     */
    @Nullable
    private static SmallVideoPlayInfo fromProductionBean(VideoUserFloatFragment.ProductionBean bean, int playFrom) {
        SmallVideoPlayInfo playInfo = null;
        if (bean != null) {
            playInfo = new SmallVideoPlayInfo();
            playInfo.videoUrl = bean.videoUrl;
            playInfo.snapshotUrl = bean.videoPicUrl;
            // The bean holds its watch count as text, which is parsed here.
            playInfo.watchCount = StringUtils.safeParseInt(bean.videoWatchCount);
            playInfo.resId = bean.resId;
            playInfo.dpi = bean.ratio;
            playInfo.resourceType = bean.videoLabelType;
            playInfo.resourceTypeName = bean.videoLabelTypeName;
            playInfo.playFrom = playFrom;
        }
        return playInfo;
    }

    /**
     * Converts one square item. dpi is set before fillFromRedirectUrl, so a non-zero snapshotRatio
     * is kept and the URL's dpi segment is used only when it is 0. resId and videoUrl come from
     * the redirect URL. Any exception logs and returns null, including one from a null item or
     * from a redirect URL without enough path segments.
     */
    @Nullable
    public static SmallVideoPlayInfo fromSquareItem(ShenquSquareInfo.NetVideoInfo netVideoInfo, int playFrom) {
        SmallVideoPlayInfo playInfo = null;
        try {
            playInfo = new SmallVideoPlayInfo();
            playInfo.redirectUrl = netVideoInfo.redirectUrl;
            playInfo.dpi = netVideoInfo.snapshotRatio;
            fillFromRedirectUrl(playInfo);
            playInfo.snapshotUrl = netVideoInfo.snapshotUrl;
            playInfo.userLogoUrl = netVideoInfo.logoUrl;
            playInfo.userLogoIndex = netVideoInfo.logoIndex;
            playInfo.ownerName = netVideoInfo.nickName;
            playInfo.watchCount = netVideoInfo.playCount;
            playInfo.algorithmType = netVideoInfo.algorithmType;
            playInfo.playFrom = playFrom;
        } catch (Exception e) {
            Logger.error(TAG, "parseFromSquareAdapter failed:" + e);
            playInfo = null;
        }
        return playInfo;
    }

    /**
     * 视频列表转换
     */
    private static SmallVideoPlayInfo fromVideoInfo(VideoInfo netVideoInfo, int playFrom) {
        SmallVideoPlayInfo playInfo = null;
        try {
            playInfo = new SmallVideoPlayInfo();
            // The play URL is used as the redirect URL that fillFromRedirectUrl parses.
            playInfo.redirectUrl = netVideoInfo.playUrl;
            // This value is replaced when fillFromRedirectUrl sets resId from the URL path.
            playInfo.resId = netVideoInfo.resid;
            // dpi is parsed before the URL fill, so the URL segment is a fallback only when this
            // gives 0.
            playInfo.dpi = ShenquUtils.parseDpi(netVideoInfo.dpi);
            playInfo.snapshotUrl = netVideoInfo.snapshoturl;
            playInfo.watchCount = netVideoInfo.watchCount;
            playInfo.playFrom = playFrom;
            fillFromRedirectUrl(playInfo);
        } catch (Exception e) {
            Logger.error(TAG, "fromTopicTabItem failed:" + e);
            playInfo = null;
        }
        return playInfo;
    }

    /**
     * 热搜话题视频列表转换
     */
    public static SmallVideoPlayInfo fromTinyVideoTopic(ShenquProtocol.TinyVideoTopicMarshall marshall, int playFrom) {
        SmallVideoPlayInfo playInfo = null;
        try {
            playInfo = new SmallVideoPlayInfo();
            playInfo.dpi = ShenquUtils.parseDpi(marshall.dpi);
            playInfo.snapshotUrl = marshall.maxUrl;
            playInfo.ownerName = marshall.getNickName();
            playInfo.watchCount = StringUtils.safeParseInt(marshall.getPlayCount());
            // A null extendInfo map throws here, and the item comes back as null.
            playInfo.userLogoUrl = marshall.extendInfo.get("im_logo");
            playInfo.resourceType = marshall.getResourceType();
            playInfo.resourceTypeName = marshall.getResourceTypeName();
            playInfo.redirectUrl = marshall.playUrl;
            playInfo.playFrom = playFrom;
            // Runs last, so resId and videoUrl come only from playUrl's path, and dpi from it only
            // when the parsed dpi is 0.
            fillFromRedirectUrl(playInfo);
        } catch (Exception e) {
            Logger.error(TAG, "fromTinyVideoTopicMarshall failed:" + e);
            playInfo = null;
        }
        return playInfo;
    }

    /**
     * 从redirectUrl中解析出videoUrl、dpi、resId字段
     */
    private static void fillFromRedirectUrl(SmallVideoPlayInfo playInfo) {
        // Path segment 2 holds the resource id, in the local named ownerId; segment 3 holds the
        // encoded video URL and segment 4 the dpi. With segments [a, b, 123, v, r], resId becomes
        // 123 and videoUrl is v decoded.
        String original = playInfo.redirectUrl;
        float dpi = playInfo.dpi;
        List<String> params = Uri.parse(original).getPathSegments();
        final int VIDEO_URL_INDEX_IN_SQUARE_LIST = 3;
        final int DPI_INDEX_IN_SQUARE_LIST = 4;
        final int OWNER_ID_INDEX_IN_SQUARE_LIST = 2;
        // Fewer than four segments make get throw IndexOutOfBoundsException, and a non-numeric
        // segment 2 makes Long.valueOf throw NumberFormatException. Callers catch these and drop
        // the item.
        String ownerId = params.get(OWNER_ID_INDEX_IN_SQUARE_LIST);
        String videoUrl = params.get(VIDEO_URL_INDEX_IN_SQUARE_LIST);
        // Segment 4 is read only when dpi is still 0, so a four-segment URL is enough when dpi is
        // already set.
        if (dpi == 0) {
            dpi = ShenquUtils.parseDpi(params.get(DPI_INDEX_IN_SQUARE_LIST));
        }

        // Uri.decode turns %-escapes in the segment back into characters before it is stored as
        // the play URL.
        videoUrl = Uri.decode(videoUrl);
        //修改videoUrl
        playInfo.videoUrl = videoUrl;
        //修改dip
        playInfo.dpi = dpi;
        // 补全resId
        playInfo.resId = Long.valueOf(ownerId);
    }


    /**
     * 解析广场和首页个性化推荐列表
     */
    private static ArrayList<SmallVideoPlayInfo> parseSquareList(Object originalVideoInfos, SmallVideoPlayInfo currentPlayMarshall) {
        ArrayList<SmallVideoPlayInfo> playerPlayInfoList = new ArrayList<>();

        // Local videos get an empty list here too.
        if (currentPlayMarshall.isLocalVideo()) {
            return playerPlayInfoList;
        }
        try {
            //由于recyclerView和分栏item一致,∴用该类型区分
            List<ShenquSquareInfo> marshalls = (List<ShenquSquareInfo>) originalVideoInfos;
            // The list mixes ShenquSquareInfo subtypes; only NetVideoInfo items become play items,
            // and other item kinds are skipped.
            for (ShenquSquareInfo object : marshalls) {
                SmallVideoPlayInfo playInfo = null;
                if (object instanceof ShenquSquareInfo.NetVideoInfo) {
                    ShenquSquareInfo.NetVideoInfo netVideoInfo = (ShenquSquareInfo.NetVideoInfo) object;
                    // A null result from a failed conversion is not added.
                    playInfo = fromSquareItem(netVideoInfo, currentPlayMarshall.playFrom);
                    if (playInfo != null) {
                        playerPlayInfoList.add(playInfo);
                    }
                }
            }
        } catch (Throwable e) {
            // On failure the items converted before the error are still returned.
            Logger.error(TAG, "parseSquareList failed:" + e);
            return playerPlayInfoList;
        }
        return playerPlayInfoList;
    }

    /**
     * 从服务器response中获取列表数据
     */
    public static List<SmallVideoPlayInfo> parseVideoMaps(ShenquProtocols.TinyVideoDataProxyRsp rsp) {
        // rsp must not be null. Each map becomes one item read by server field names; a missing
        // key gives null for string fields and whatever the safe parse helpers return for null on
        // numeric ones.
        List<SmallVideoPlayInfo> list = new ArrayList<>();
        List<Map<String, String>> videoInfos = rsp.videoInfos;
        // 解析视频列表
        if (CollectionUtils.size(videoInfos) > 0) {
            for (Map<String, String> videoInfo : videoInfos) {
                SmallVideoPlayInfo playInfo = new SmallVideoPlayInfo();
                playInfo.resId = StringUtils.safeParseLong(videoInfo.get("resid"));
                playInfo.uploadTime = StringUtils.safeParseLong(videoInfo.get("addtime"));
                playInfo.resDesc = videoInfo.get("resdesc");
                playInfo.videoUrl = videoInfo.get("resurl");
                playInfo.snapshotUrl = videoInfo.get("snapshoturl");
                playInfo.ownerId = StringUtils.safeParseLong(videoInfo.get("owneruid"));
                playInfo.ownerName = videoInfo.get("ownername");
                playInfo.userLogoIndex = StringUtils.safeParseInt(videoInfo.get("logo_index"));
                playInfo.userLogoUrl = videoInfo.get("logo_url");
                playInfo.duration = StringUtils.safeParseInt(videoInfo.get("duration"));
                // The raw dpi text is kept in dpiStr and also parsed into the numeric dpi.
                playInfo.dpiStr = videoInfo.get("dpi");
                playInfo.dpi = ShenquUtils.parseDpi(playInfo.dpiStr);
                playInfo.watchCount = StringUtils.safeParseInt(videoInfo.get("watchCount"));
                playInfo.resourceType = StringUtils.safeParseLong(videoInfo.get("resource_type"));
                playInfo.algorithmType = videoInfo.get("AlgorithmType");
                list.add(playInfo);
            }
        }
        return list;
    }

    /**
     * 从PKVideoExtInfo中提取PKSelectedVideoInfo
     */
    public static PKSelectedVideoInfo buildPkSelectedVideo(PKVideoExtInfo pkVideoExtInfo, boolean isAnchor) {
        // pkVideoExtInfo must not be null. Both branches set the resource type to the PK_PLAY
        // value as a string. isAnchor picks the source: the unprefixed fields (uid, resid,
        // material and game values) when true, the vs_ fields when false. Either way they are
        // stored in the result's vs_ fields.
        PKSelectedVideoInfo mPKSelectedVideoInfo = new PKSelectedVideoInfo();
        if (isAnchor) {
            mPKSelectedVideoInfo.mVideoResourceType = "" + SmallVideoLabelType.PK_PLAY.getValue();
            mPKSelectedVideoInfo.vs_uid = pkVideoExtInfo.uid;
            mPKSelectedVideoInfo.vs_resid = pkVideoExtInfo.resid;
            mPKSelectedVideoInfo.vs_material_url = pkVideoExtInfo.material_url;
            mPKSelectedVideoInfo.vs_material_snapshot = pkVideoExtInfo.material_snapshot;
            mPKSelectedVideoInfo.vs_basketballGameCombo = pkVideoExtInfo.basketballGameCombo;
            mPKSelectedVideoInfo.vs_basketballGameScore = pkVideoExtInfo.basketballGameScore;
        } else {
            mPKSelectedVideoInfo.mVideoResourceType = "" + SmallVideoLabelType.PK_PLAY.getValue();
            mPKSelectedVideoInfo.vs_uid = pkVideoExtInfo.vs_uid;
            mPKSelectedVideoInfo.vs_resid = pkVideoExtInfo.vs_resid;
            mPKSelectedVideoInfo.vs_material_url = pkVideoExtInfo.vs_material_url;
            mPKSelectedVideoInfo.vs_material_snapshot = pkVideoExtInfo.vs_material_snapshot;
            mPKSelectedVideoInfo.vs_basketballGameCombo = pkVideoExtInfo.vs_basketballGameCombo;
            mPKSelectedVideoInfo.vs_basketballGameScore = pkVideoExtInfo.vs_basketballGameScore;
        }
        return mPKSelectedVideoInfo;
    }
}
