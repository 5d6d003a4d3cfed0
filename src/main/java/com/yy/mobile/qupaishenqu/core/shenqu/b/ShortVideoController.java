/*
 * Holds the state of short-video playback in one shared controller: the current video data, a play
 * queue of detail or topic items, paging counters and the danmu configuration for each category.
 * onBundleParsed starts a session: applyBaseInfo fills the video data and requests details for a
 * positive resId, then applyExtendInfo rebuilds the queue from the launch map. Server results
 * arrive through the @CoreEvent callbacks, which fill the queue, advance pageIndex and tell
 * clients through ShenquEventNotifier. handleNextSong and playItemAt pick items from the queue,
 * either applying a detail directly or querying a topic item's resId. clearData unregisters the
 * controller and drops the instance, so the next getInstance call builds a fresh one.
 */
package com.yy.mobile.qupaishenqu.core.shenqu.b;

import android.os.Bundle;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.VideoController;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.core.shenqu.VideoCacheEventListener;
import com.yy.mobile.util.ParseUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.v2.EntContextV2;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 短视频控制类
 */
public class ShortVideoController extends VideoController {
    private final static String TAG = "ShortVideoController";

    /**
     * Shared instance, created lazily by getInstance and reset to null by clearData.
     */
    private static ShortVideoController instance;

    /**
     * Only stored and read back here; nothing in this class broadcasts it.
     */
    private boolean keyboardVisible;

    /**
     * Start of the current play span in whole seconds since the epoch; statisticsPlayLength
     * reports only when it is positive, then moves it forward to the stop time.
     */
    public int playStartTime;

    /**
     * One play list plus its paging context. itemType decides which class indexOfResId,
     * handleNextSong and playItemAt cast the elements to, so every item must match it.
     */
    public static class PlayQueue {
        /**
         * Where the list came from: applyExtendInfo sets 1 to 4 from the launch data, and 0 makes
         * onQueryShenquInfo fill the queue from the owner's works.
         */
        public int source = 0;
        public int itemType; // 0: ShenquDetailMarshall 1: TinyVideoTopicMarshall
        /**
         * Set only for source 4, from the launch data's album tag id.
         */
        public int albumTagId = 0;
        public ArrayList<IPlayVideoInfo> items = new ArrayList<>();

        /**
         * 返回resid在list中的位置, -1表示没找到
         */
        public int indexOfResId(long resId) {
            // Linear scan. Items of the other class are skipped, and an itemType other than 0 or 1
            // never matches, so the result is then -1.
            for (int i = 0; i < items.size(); i++) {
                IPlayVideoInfo info = items.get(i);
                if (itemType == 0) {
                    if (info instanceof ShenquDetailMarshall) {
                        ShenquDetailMarshall temp = (ShenquDetailMarshall) info;
                        if (temp.resId.longValue() == resId) {
                            return i;
                        }
                    }
                } else if (itemType == 1) {
                    if (info instanceof ShenquProtocol.TinyVideoTopicMarshall) {
                        ShenquProtocol.TinyVideoTopicMarshall temp = (ShenquProtocol.TinyVideoTopicMarshall) info;
                        if (temp.resid.longValue() == resId) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Picks the danmu button state for the current category; categories other than 1 and 2 always
     * get 1. Example: with config value 2 and no stored preference, the lookup reads -1, which is
     * not 1, so 2 is returned; once the user has stored 1, the stored 1 is returned instead.
     */
    public int getDanmuState() {
        int ret;
        switch (getResCategory()) {
            case 1: // 神曲
                /*
                 * 配置值为3时固定返回3；
                 * 配置值为2且用户设置不为1时返回2；
                 * 否则返回用户上次的设置，默认为1
                 */
                if (shenquConfig != null && ParseUtils.safeParseInt(shenquConfig.configval) == 3) {
                    ret = 3;
                } else if (shenquConfig != null
                        && PreferenceManager.getInstance().getInt("short_video_danmu_button_state_shenqu", -1) != 1
                        && ParseUtils.safeParseInt(shenquConfig.configval) == 2) {
                    ret = 2;
                } else {
                    ret = PreferenceManager.getInstance().getInt("short_video_danmu_button_state_shenqu", 1);
                }
                break;
            case 2:
                /*
                 * 配置值为3时固定返回3；
                 * 配置值为2且用户设置不为1时返回2；
                 * 否则返回用户上次的设置，默认为1
                 */
                if (duanpaiConfig != null && ParseUtils.safeParseInt(duanpaiConfig.configval) == 3) {
                    ret = 3;
                } else if (duanpaiConfig != null
                        && PreferenceManager.getInstance().getInt("short_video_danmu_button_state_duanpai", -1) != 1
                        && ParseUtils.safeParseInt(duanpaiConfig.configval) == 2) {
                    ret = 2;
                } else {
                    ret = PreferenceManager.getInstance().getInt("short_video_danmu_button_state_duanpai", 1);
                }
                break;
            default:
                ret = 1;
                break;
        }
        return ret;
    }

    /**
     * Value 3 is the config-forced state and is never saved, so a forced state does not overwrite
     * the user's own choice. Other values are stored per category, and other categories store
     * nothing.
     */
    public void setDanmuState(int danmuState) {
        if (danmuState != 3) {
            switch (getResCategory()) {
                case 1:
                    PreferenceManager.getInstance().putInt("short_video_danmu_button_state_shenqu", danmuState);
                    break;
                case 2:
                    PreferenceManager.getInstance().putInt("short_video_danmu_button_state_duanpai", danmuState);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The old detail is cleared before the query, so indexOfCurrent and handleNextSong do not act
     * on the previous video; onQueryShenquInfo accepts the reply only if its resId matches the one
     * set here.
     */
    private void playVideo(long resId) {
        videoData.detailMarshall = null;
        videoData.resId = resId;
        ICoreManagerBase.getCore(IShenquCore.class).reqQueryShenquInfo(resId);
    }

    private void reqAddUnlimitLike(long resId, long num) {
        ICoreManagerBase.getCore(LikeCore.class).addUnlimitLike(resId, num);
        Logger.info(TAG, "reqAddUnlimitLike resId=%d,num=%d", resId, num);
    }

    /**
     * Sends all the accumulated extra likes for the current resId in one request, then resets the
     * counter even when nothing was sent.
     */
    public void flushPendingLikes() {
        if (extraLikeCount > 0) {
            reqAddUnlimitLike(videoData.resId, extraLikeCount);
        }
        extraLikeCount = 0;
    }

    /**
     * The returned context id is kept so that onProductionListRsp can drop replies to any earlier
     * request.
     */
    public void queryProductionList(long uid, int pageIndex, int pageSize) {
        productionContext = ICoreManagerBase.getCore(IShenquCore.class).reqNewProductionList(uid, pageIndex, pageSize);
        if (!Logger.isDebugDisabled()) {
            Logger.debug(TAG, "queryProductionList =" + productionContext);
        }
    }

    // 短视频的排行榜
    public void requestTagRank(int subType, int iPageIndex, int iPageSize) {
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquSave(subType, iPageIndex, iPageSize);
    }

    /**
     * Called only for source 4, with the album tag id from the launch data.
     */
    private void queryAlbumTag(int id) {
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquTagWorksCount(id);
    }

    private void queryOwnerInfo(long uid) {
        ICoreManagerBase.getCore(IShenquCore.class).reqVideoUserRole(uid);
    }

    /**
     * Filled by onQueryBarrageConfig by scope, 1 here and 2 in duanpaiConfig. While they stay
     * null, getDanmuState falls back to the stored preferences.
     */
    private ShenquProtocol.ConfigViewItem shenquConfig;
    private ShenquProtocol.ConfigViewItem duanpaiConfig;

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryBarrageConfig(int code, List<ShenquProtocol.ConfigViewItem> configViewItems,
                                     Map<String, String> extendInfo) {
        if (!Logger.isDebugDisabled()) {
            Logger.debug(TAG, "onQueryBarrageConfig result = " + code + " list.size() = " + configViewItems.size());
        }
        // A failed or empty reply keeps the earlier config; when several items share a scope, the
        // last one wins.
        if (code == 0 && !StringUtils.isEmpty(configViewItems)) {
            for (ShenquProtocol.ConfigViewItem item : configViewItems) {
                if (1 == ParseUtils.safeParseInt(item.scope)) {
                    shenquConfig = item;
                } else if (2 == ParseUtils.safeParseInt(item.scope)) {
                    duanpaiConfig = item;
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquInfo(int result, ShenquDetailMarshall info, Map<String, String> extendInfo) {
        if (result == 0 && info != null) {
            // Replies for any resId other than the one last requested are ignored, so a slow
            // answer for an earlier video cannot replace the current one.
            if (videoData != null && info.resId.longValue() == videoData.resId) {
                Logger.info(TAG, "onQueryShenquInfo result = " + result + " info = " + info + " extendInfo = " + extendInfo);
                applyDetailMarshall(info);
                ShenquEventNotifier.notifyDataChanged();
                // For source 0 the queue is rebuilt from the owner's works: it is emptied, and the
                // owner role and the page at the current pageIndex are requested.
                if (playQueue.source == 0 && videoData.detailMarshall != null) {
                    playQueue.items.clear();
                    queryOwnerInfo(videoData.detailMarshall.ownerId.longValue());
                    queryProductionList(videoData.detailMarshall.ownerId.longValue(), pageIndex, pageSize);
                }
            }
        }
    }

    /**
     * Context id of the latest production-list request; replies carrying another id are dropped.
     */
    private String productionContext = "";

    /**
     * True once the server marks the end of the list; while false, pageIndex has already been
     * moved on to the next page to ask for.
     */
    public boolean listEnded = false;

    /**
     * Next page to request. applyExtendInfo resets it to 1, or to 2 when the launch data already
     * supplied the first page.
     */
    public int pageIndex = 1;

    public int pageSize = 20;

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onProductionListRsp(int result, List<ShenquDetailMarshall> list, boolean isEnd,
                                    EntContextV2 entContextV2) {
        if (!Logger.isDebugDisabled()) {
            Logger.debug(TAG, "wallen + onProductionListRsp context =" + entContextV2.getData().context.getContextId());
        }
        // Results are appended, not replaced, so pages build up in the queue in the order they
        // arrive.
        if (productionContext.equals(entContextV2.getData().context.getContextId())) {
            if (result == 0) {
                playQueue.items.addAll(list);
                listEnded = isEnd;
                if (!listEnded) {
                    pageIndex++;
                }
                ShenquEventNotifier.notifyRecommendChanged();
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquTagRank(int result, List<ShenquDetailMarshall> list, boolean isEnd,
                                     Map<String, String> extendInfo) {
        if (!Logger.isDebugDisabled()) {
            Logger.debug(TAG,
                    " onQueryShenquTagRank result = " + result + ", list.size = " + list.size() + " isEnd = " + isEnd);
        }
        // Unlike the production list, no context check is made, so any successful rank reply is
        // appended to the current queue.
        if (result == 0) {
            playQueue.items.addAll(list);
            listEnded = isEnd;
            if (!listEnded) {
                pageIndex++;
            }
            ShenquEventNotifier.notifyRecommendChanged();
        }
    }

    public PlayQueue playQueue;

    /**
     * Mode 0 cycles through at most the first 20 items and mode 1 through the whole queue; any
     * other value leaves the index unchanged in handleNextSong.
     */
    private int playMode;

    private ShortVideoController() {
        ICoreManagerBase.addClient(this);
        videoData = new VideoData();
        playQueue = new PlayQueue();
    }

    public static ShortVideoController getInstance() {
        if (instance == null) {
            synchronized (ShortVideoController.class) {
                instance = new ShortVideoController();
            }
        }
        return instance;
    }

    /**
     * A dpi above 1.0 marks a wide video; the result is false once videoData has been cleared.
     */
    public boolean isWideVideo() {
        return videoData != null && videoData.dpi > 1.0f;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void setKeyboardVisible(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
    }

    // 返回点赞数文本,包含尚未提交的点赞增量
    public String getDurationText() {
        return ShenquUtils.formatCount(likeCount + extraLikeCount).toString();
    }

    /**
     * Returns the live list, so callers see later appends and clears.
     */
    public ArrayList<IPlayVideoInfo> getPlayList() {
        return playQueue.items;
    }

    /**
     * Builds a new queue from the launch map. The old list is cleared first, and a queue holding
     * only the source is installed even when the map is null, so stale items never survive a new
     * launch. When the map also holds a scroll list, sources 2 and 3 load topic items, sources 1
     * and 4 load detail items, and pageIndex becomes 2 because page 1 is already present.
     */
    private void applyExtendInfo(HashMap<String, Object> data) {
        PlayQueue temp = new PlayQueue();
        playQueue.items.clear();
        pageIndex = 1;

        String localVideoId;
        if (data != null && !StringUtils.isNullOrEmpty(data.get("short_video_local_video_videoid"))) {
            localVideoId = (String) data.get("short_video_local_video_videoid");
            videoData.localVideoId = localVideoId;
        }

        int localVideoState;
        if (data != null && !StringUtils.isNullOrEmpty(data.get("short_video_local_video_state"))) {
            localVideoState = (int) data.get("short_video_local_video_state");
            videoData.localVideoState = localVideoState;
        }

        int from;
        // Without a from key the source stays 0, which lets onQueryShenquInfo fill the queue from
        // the owner's works.
        if (data != null && data.containsKey("com.yy.mobile.shortvideo_key_from")) {
            from = (int) data.get("com.yy.mobile.shortvideo_key_from");
            temp.source = from;
        } else {
            from = 0;
            temp.source = 0;
        }

        temp.itemType = 0;
        // Installed before the null check, so every path leaves a fresh queue in place.
        setPlayQueue(temp);

        if (data == null) {
            return;
        }

        // Both keys are needed. A from value outside 1 to 4 leaves the queue empty and pageIndex
        // at 1.
        if (data.containsKey("key_small_video_list_for_scroll") && data.containsKey("com.yy.mobile.shortvideo_key_from")) {
            Object obj = data.get("key_small_video_list_for_scroll");
            if (obj != null) {
                // A missing or non-integer album tag id throws here; the error is logged, and any
                // items already added stay in the installed queue.
                try {
                    int albumId;
                    switch (from) {
                        case 2:
                            temp.source = 2;
                            temp.items.addAll((List) obj);
                            temp.itemType = 1;
                            setPlayQueue(temp);
                            pageIndex = 2;
                            break;
                        case 3:
                            temp.source = 3;
                            temp.items.addAll((List) obj);
                            temp.itemType = 1;
                            setPlayQueue(temp);
                            pageIndex = 2;
                            break;
                        case 1:
                            temp.source = 1;
                            temp.items.addAll((List<ShenquDetailMarshall>) obj);
                            temp.itemType = 0;
                            setPlayQueue(temp);
                            pageIndex = 2;
                            break;
                        case 4:
                            temp.source = 4;
                            temp.items.addAll((List<ShenquDetailMarshall>) obj);
                            temp.itemType = 0;
                            albumId = (int) data.get("com.yy.mobile.shortvideo_album_tag_id");
                            temp.albumTagId = albumId;
                            queryAlbumTag(albumId);
                            setPlayQueue(temp);
                            pageIndex = 2;
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        }
    }

    /**
     * A bundle without base info still gets an empty VideoBaseInfo, so the video data is refilled;
     * a null bundle passes null to both steps, which leaves an empty queue with source 0.
     */
    @Override
    public void onBundleParsed(Bundle bundleData) {
        VideoBaseInfo theVideoBaseInfo = null;
        HashMap<String, Object> theDataMaps = null;
        if (bundleData != null) {
            theVideoBaseInfo = (VideoBaseInfo) bundleData.getSerializable("com.yy.mobile.shortvideo.new_player_info");
            if (theVideoBaseInfo == null) {
                Logger.warn(TAG, "handleExtraData mVideoBaseInfo is null");
                theVideoBaseInfo = new VideoBaseInfo();
            }
            theDataMaps = (HashMap<String, Object>) bundleData.getSerializable("com.yy.mobile.shortvideo_extend_info");
        }
        applyBaseInfo(theVideoBaseInfo);
        applyExtendInfo(theDataMaps);
    }

    private void applyBaseInfo(VideoBaseInfo info) {
        fillVideoData(info);
        // Only a positive resId stops pending queries, starts a new detail request and fires the
        // cache event; otherwise only the video data is filled.
        if (info != null && info.resId > 0) {
            clearPlayback();
            playVideo(info.resId);
            VideoCacheEventListener listener = ICoreManagerBase.getCore(VideoCacheEventListener.class);
            listener.onCacheEvent();
        }
    }

    private void clearPlayback() {
        ICoreManagerBase.getCore(IShenquCore.class).stopQueryTask();
    }

    public void setPlayMode(int mode) {
        playMode = mode;
    }

    private void setPlayQueue(PlayQueue pq) {
        playQueue = pq;
    }

    /**
     * True for an empty queue or a queue of one item.
     */
    public boolean isSingleItemQueue() {
        return playQueue.items.size() <= 1;
    }

    /**
     * A manual step: unlike auto-play, an empty detail queue is not rejected.
     */
    public boolean playNext() {
        return handleNextSong(false);
    }

    /**
     * Moves to the next queue item. It returns false, and changes nothing, when nothing is playing
     * or when an auto-play finds an empty queue or a manual call an empty topic queue. A manual
     * call on an empty detail queue still goes on.
     */
    public boolean handleNextSong(boolean isAutoPlay) {
        boolean isHandled = false;
        if (videoData.detailMarshall == null) {
            Logger.info(TAG, "handleNextSong mDetailMarshall is null");
        } else if (isAutoPlay && playQueue.items.size() <= 0) {
            Logger.info(TAG, "handleNextSong mPlayVideoInfos is 0 1");
        } else {
            int index = playQueue.indexOfResId(videoData.detailMarshall.resId.longValue());
            if (!Logger.isDebugDisabled()) {
                Logger.debug(TAG, "handleNextSong1 index = " + index);
            }
            // If the current video is not in a detail queue, it is put at the front so the step
            // below has a place to start. This also makes sure the queue is not empty before
            // get(index). A topic queue cannot hold a detail item, so the step starts from its last
            // item and moves on to the first one.
            if (index == -1) {
                if (playQueue.itemType != 0) {
                    if (playQueue.items.isEmpty()) {
                        return false;
                    }
                    index = playQueue.items.size() - 1;
                } else {
                    playQueue.items.add(0, videoData.detailMarshall);
                    index = 0;
                }
            }
            // 模式0只在前20条内循环，模式1在整个列表内循环
            if (playMode == 0) {
                // Example in mode 0 with 30 items: index 19 becomes 0; index 25 lies outside the
                // first 20, so it is set to -1 and also becomes 0. With 5 items, index 4 becomes
                // 0.
                if (index >= Math.min(playQueue.items.size(), 20)) {
                    index = -1;
                }
                index++;
                index = index % Math.max(1, Math.min(playQueue.items.size(), 20));
            } else if (playMode == 1) {
                index += 1;
                index = index % Math.max(1, playQueue.items.size());
            }
            if (!Logger.isDebugDisabled()) {
                Logger.debug(TAG, "statisticsPlayLength handleNextSong index = " + index);
            }

            // Detail items are applied straight from the queue, with no server query. Topic items
            // carry only a resId, so their details are requested and shown when onQueryShenquInfo
            // answers.
            if (playQueue.itemType == 0) {
                ShenquDetailMarshall item = (ShenquDetailMarshall) playQueue.items.get(index);
                clearAlgorithmInfo();
                applyDetailMarshall(item);
                ShenquEventNotifier.notifyDataChanged();
                isHandled = true;
            } else {
                playVideo(((ShenquProtocol.TinyVideoTopicMarshall) playQueue.items.get(index)).getResId());
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Returns false only for an empty queue. The index must lie within 0 to size-1, because get
     * throws otherwise.
     */
    public boolean playItemAt(int index) {
        boolean ret = false;
        if (!StringUtils.isEmpty(playQueue.items) && playQueue.items.size() > 0) {
            if (playQueue.itemType == 0) {
                applyDetailMarshall((ShenquDetailMarshall) playQueue.items.get(index));
                ShenquEventNotifier.notifyDataChanged();
            } else {
                playVideo(((ShenquProtocol.TinyVideoTopicMarshall) playQueue.items.get(index)).getResId());
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Unregisters the controller and drops the shared instance. Extra likes are discarded without
     * being sent, so flushPendingLikes must run first to keep them. After this, a held reference
     * has null videoData and playQueue.
     */
    public void clearData() {
        Logger.info(TAG, "clearData");
        ICoreManagerBase.removeClient(this);
        extraLikeCount = 0;
        videoData = null;
        playQueue = null;
        instance = null;
    }

    public int getPlaySource() {
        return playQueue.source;
    }

    /**
     * Returns -1 when no detail has been applied yet or the current video is not in the queue.
     */
    public int indexOfCurrent() {
        if (StringUtils.isNullOrEmpty(videoData.detailMarshall)) {
            return -1;
        }
        return playQueue.indexOfResId(videoData.detailMarshall.resId.longValue());
    }

    /**
     * Reports the span from playStartTime to now, in seconds. Example: with a start of 1000 and a
     * stop of 1030, key2 is 1000 and key3 is 1030, and playStartTime becomes 1030, so the next
     * call counts only later time. A zero start, or no whole second elapsed, sends nothing.
     */
    public void statisticsPlayLength() {
        int stopTime = (int) (System.currentTimeMillis() / 1000);
        if (playStartTime > 0 && stopTime > playStartTime) {
            String type;
            // Category 1 is reported as type 01 and every other category as 02.
            if (getResCategory() == 1) {
                type = "01";
            } else {
                type = "02";
            }
            Logger.info(TAG, "statisticsPlayLength resid=" + videoData.resId + "starttime=" + playStartTime
                    + "stopTime=" + stopTime + "type=" + type);
            Property property = new Property();
            property.putString("key1", String.valueOf(videoData.resId));
            property.putString("key2", String.valueOf(playStartTime));
            property.putString("key3", String.valueOf(stopTime));
            property.putString("key4", type);
            // The owner key is left out while the details have not arrived.
            if (videoData.detailMarshall != null) {
                property.putString("key5",
                        String.valueOf(videoData.detailMarshall.ownerId.longValue()));
            }
            ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                    .sendEventStatistic(LoginUtil.getUid(), "50404", "0001",
                            property);
            playStartTime = stopTime;
        }
    }
}
