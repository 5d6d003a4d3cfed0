/*
 * Keeps one shared controller for short-video playback, holding the current resource, a play list,
 * paging counters, like counts and barrage settings. initFromBundle reads bundle extras into the
 * play list and then sends detail, like-status, barrage-config and gift requests. The replies
 * arrive through the @CoreEvent callbacks, which set the current item or append pages and then
 * broadcast changes through ShortVideoNotifier. playNext and playItemAt move through the list,
 * either switching locally or requesting details again. release unregisters the controller and
 * clears the shared instance, so the next getInstance builds a fresh one.
 */
package com.yy.mobile.qupaishenqu.core.shenqu.ugcplay;

import android.os.Bundle;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.shenqu.ShenquGiftService;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.v2.EntResult;
import com.garvato.core.like.ILikeClient;
import com.garvato.core.like.ILikeCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquItem;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IStatisticCore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller class for UGC short video play
 */
public class ShortVideoController {
    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static ShortVideoController instance;
    /*包装的麦上视频通用实体*/
    public static class VideoBaseInfo implements Serializable {
        /**
         * A value of 0 marks a local video (see isLocalVideo); startPlayback sends server requests
         * only when it is positive.
         */
        public long resId;
        public String resUrl;
        /**
         * isHighDensity treats any value above 1.0 as high density.
         */
        public float dpi;
    }

    /* UGC短视频播放列表描述*/
    public static class PlayList {
        public int fromType = 0;
        /**
         * Selects how items are cast: 0 means ShenquDetailMarshall, 1 means
         * ShenquProtocol.TinyVideoTopicMarshall; the play methods treat any non-zero value as 1.
         */
        public int itemType;//listItemType
        /**
         * Set only when fromType is 4.
         */
        public int albumTagId = 0;
        public ArrayList<ShenquItem> items = new ArrayList<ShenquItem>();

        /**
         * Linear scan that returns the position of the first item whose id matches, or -1 if none
         * matches or itemType is neither 0 nor 1; for example, ids 7, 9, 9 with resId 9 give 1.
         */
        public int indexOfResId(long resId) {
            int index = 0;
            for (ShenquItem item : items) {
                if (itemType == 0) {
                    if (((ShenquDetailMarshall) item).resId == resId) {
                        return index;
                    }
                } else if(itemType==1) {
                    if(((ShenquProtocol.TinyVideoTopicMarshall)item).resid == resId) {
                        return  index;
                    }
                }
                index++;
            }

            return -1;
        }
    }

    //UGC短视频当前播放状态描述
    private class PlayState {
        /**
         * Zero means a local video; onQueryShenquInfo accepts a reply only when its id equals this
         * value.
         */
        public long resId;
        public String videoUrl;
        /**
         * Stays null until a matching detail reply arrives or an item is picked from the list;
         * requestShenquInfo clears it.
         */
        public ShenquDetailMarshall currentItem;
        public String localVideoId;
        public int localVideoState;
    }


    //短视频播放数据
    private PlayState playState;
    //短视频播放列表
    public PlayList playList;
    //短圈视频播放列表页码
    public int pageIndex = 1;
    //短圈视频播放列表数量
    public int pageSize = 20;
    //短圈视频播放列表分页请求结束标记
    public boolean isEnd = false;
    //短圈播放模式
    private int playMode;
    //短圈微页喜欢信息
    private boolean isLiked = false;
    //短圈微页点赞信息
    private long likeCount;
    //短圈微页一次性点赞信息
    private long pendingLikes;
    //短圈微页详情，短视频轮播展示层接口包装
    private VideoBaseInfo videoInfo;
    //短视频扩展参数
    private HashMap<String, Object> extendInfo;
    //短圈播放界面全屏标记位
    private boolean fullScreen;
    //短圈弹幕包装对象
    private List<ShenquProtocol.ConfigViewItem> barrageConfigs = new ArrayList<>();
    //短圈弹幕：神曲弹幕控制位
    private ShenquProtocol.ConfigViewItem shenquBarrageConfig;
    //短拍弹幕控制位
    private ShenquProtocol.ConfigViewItem duanpaiBarrageConfig;
    //推荐短视频列表请求上下文相关信息
    private String productionQueryContext = "";

    private ShortVideoController() {
        CoreManager.addClient(this);
        playState = new PlayState();
        playList = new PlayList();
    }

    /**
     * Resets paging and rebuilds the play list from the bundle extras. fromType 2 and 3 carry
     * topic items (itemType 1), while 1 and 4 carry detail items (itemType 0), and 4 also requests
     * the category of its album tag. In those four cases pageIndex becomes 2, because the bundle
     * already supplied the first page; other fromType values leave the list empty.
     */
    private void readBundleArgs(Bundle args) {
        videoInfo = (VideoBaseInfo) args.getSerializable("com.yy.mobile.shortvideo.new_player_info");
        extendInfo = (HashMap<String, Object>) args.getSerializable("com.yy.mobile.shortvideo_extend_info");
        PlayList playList = new PlayList();

        //初始化列表数据，设置第一页
        ShortVideoController.getInstance().getPlayItems().clear();
        pageIndex = 1;
        // Local id and state are copied only when present; otherwise the earlier values stay in
        // playState.
        if (!ValidUtils.isBlank(extendInfo.get("short_video_local_video_videoid"))) {
            playState.localVideoId = (String) extendInfo.get("short_video_local_video_videoid");
        }
        if (!ValidUtils.isBlank(extendInfo.get("short_video_local_video_state"))) {
            playState.localVideoState = (Integer) extendInfo.get("short_video_local_video_state");
        }
        int fromType = 0;
        if (!ValidUtils.isBlank(extendInfo.get("com.yy.mobile.shortvideo_key_from"))) {
            fromType = (Integer) extendInfo.get("com.yy.mobile.shortvideo_key_from");
        }
        playList.fromType = fromType;
        playList.itemType = 0;
        // Installed here so the new list is current even when no play list extra is given.
        ShortVideoController.getInstance().setPlayList(playList);
        if (!ValidUtils.isBlank(extendInfo.get("com.yy.mobile.shortvideo_play_list"))) {
            if (fromType == 2) {
                playList.fromType = 2;
                playList.items.addAll((List<ShenquItem>) extendInfo.get("com.yy.mobile.shortvideo_play_list"));
                playList.itemType = 1;
                ShortVideoController.getInstance().setPlayList(playList);
                pageIndex = 2;
            } else if (fromType == 3) {
                playList.fromType = 3;
                playList.items.addAll((List<ShenquItem>) extendInfo.get("com.yy.mobile.shortvideo_play_list"));
                playList.itemType = 1;
                ShortVideoController.getInstance().setPlayList(playList);
                pageIndex = 2;
            } else if (fromType == 1) {
                playList.fromType = 1;
                playList.items.addAll((List<ShenquItem>) extendInfo.get("com.yy.mobile.shortvideo_play_list"));
                playList.itemType = 0;
                ShortVideoController.getInstance().setPlayList(playList);
                pageIndex = 2;
            } else if (fromType == 4) {
                playList.fromType = 4;
                playList.items.addAll((List<ShenquItem>) extendInfo.get("com.yy.mobile.shortvideo_play_list"));
                playList.itemType = 0;
                // This extra must be present when fromType is 4, because it is unboxed to int.
                playList.albumTagId = (Integer) extendInfo.get("com.yy.mobile.shortvideo_album_tag_id");
                ShortVideoController.getInstance().requestShenquCategory(playList.albumTagId);
                ShortVideoController.getInstance().setPlayList(playList);
                pageIndex = 2;
            }
        }
    }

    //读取playItem以及请求相关短视频详情信息，播放
    private void startPlayback() {
        //设置资源
        ShortVideoController.getInstance().setCurrentResource(videoInfo.resId, videoInfo.resUrl);
        // A local video (id 0) was already announced by setCurrentResource, so the server requests
        // are sent only for positive ids.
        if (videoInfo.resId > 0) {
            //拉取弹幕配置信息
            requestBarrageConfig();
            //拉取短视频详情信息
            ShortVideoController.getInstance().requestShenquInfo(videoInfo.resId);
            //拉取喜欢状态
            ShortVideoController.getInstance().requestIsLike(videoInfo.resId);
            //拉取礼物信息
            ShenquGiftService shenquService = (ShenquGiftService) CoreManager.getCore(ShenquGiftService.class);
            shenquService.requestGiftInfo();
        }
    }

    /**
     * The bundle must be read first, because startPlayback uses the videoInfo it sets.
     */
    public void initFromBundle(Bundle config) {
        readBundleArgs(config);
        startPlayback();
    }

    /**
     * Builds the shared controller on first use, or again after release has cleared it.
     */
    public static ShortVideoController getInstance() {
        if (instance == null) {
            synchronized (ShortVideoController.class) {
                instance = new ShortVideoController();
            }
        }
        return instance;
    }

    public void requestBarrageConfig() {
        IShenquCore core = CoreManager.getCore(IShenquCore.class);
        // The reply arrives in onQueryBarrageConfig.
        core.queryBarrageConfig();
    }

    /*弹幕按钮状态：
    *   服务端配置为3时直接返回3；
    *   服务端配置为2且本地未持久化为1时返回2；
    *   否则返回本地持久化状态（默认1）
    * */
    public int getDanmuButtonState() {
        // The type comes from the current resId, and any type other than 1 or 2 returns 1.
        // Example: type 1, server configval "2" and nothing stored: getInt gives -1, which is not
        // 1, so 2 is returned; once the user stores 1, that stored 1 is returned instead.
        int state = 1;
        switch (getShenquType()) {
            case 1:
                if (shenquBarrageConfig != null && StringUtils.safeParseInt(shenquBarrageConfig.configval) == 3) {
                    return 3;
                }

                // The -1 default tells "never stored" apart from a stored 1, so a server value of
                // 2 wins over any stored value except 1.
                if (shenquBarrageConfig != null && com.yy.mobile.util.pref.CommonPref.instance().getInt("short_video_danmu_button_state_shenqu", -1) != 1 && StringUtils.safeParseInt(shenquBarrageConfig.configval) == 2) {
                    return 2;
                }

                state = com.yy.mobile.util.pref.CommonPref.instance().getInt("short_video_danmu_button_state_shenqu", 1);
                break;
            case 2:
                if (duanpaiBarrageConfig != null && StringUtils.safeParseInt(duanpaiBarrageConfig.configval) == 3) {
                    return 3;
                }

                if (duanpaiBarrageConfig != null && com.yy.mobile.util.pref.CommonPref.instance().getInt("short_video_danmu_button_state_duanpai", -1) != 1 && StringUtils.safeParseInt(duanpaiBarrageConfig.configval) == 2) {
                    return 2;
                }

                state = com.yy.mobile.util.pref.CommonPref.instance().getInt("short_video_danmu_button_state_duanpai", 1);
                break;
        }
        return state;
    }

    public void setDanmuButtonState(int state) {
        // State 3 is forced by the server and is never stored. Other values go to the preference
        // key of the current type, and types other than 1 and 2 store nothing.
        if (state == 3) {
            return;
        }
        switch (getShenquType()) {
            case 1:
                com.yy.mobile.util.pref.CommonPref.instance().putInt("short_video_danmu_button_state_shenqu", state);
                break;
            case 2:
                com.yy.mobile.util.pref.CommonPref.instance().putInt("short_video_danmu_button_state_duanpai", state);
                break;
        }
    }

    /**
     * 拉取单个短视频详情信息
     *
     * @param resId
     */
    public void requestShenquInfo(long resId) {
        // Clearing currentItem and recording resId first lets onQueryShenquInfo tell the reply for
        // this id apart from older ones.
        playState.currentItem = null;
        playState.resId = resId;
        IShenquCore core = CoreManager.getCore(IShenquCore.class);
        core.queryShenquInfo(resId);
    }

    public void requestIsLike(long resId) {
        long uid = CoreManager.getAuthCore().getUserId();
        ILikeCore core = CoreManager.getCore(ILikeCore.class);
        // Resource type 2 is fixed here; the answer arrives in onIsLikeResult.
        core.queryIsLike(uid, resId, 2L);
        Logger.info(this, "reqISLike uid=%d,resId=%d,resType=%d", uid, resId, 2);
    }

    public void requestAddLike(long resId, long resType) {
        ILikeCore core = CoreManager.getCore(ILikeCore.class);
        core.addLike(resId, resType);
        Logger.info(this, "reqAddLike resId=%d,resType=%d", resId, resType);
    }

    public void requestRemoveLike(long resId, long totalNum) {
        long uid = CoreManager.getAuthCore().getUserId();
        ILikeCore core = CoreManager.getCore(ILikeCore.class);
        // Sends totalNum extra likes through addUnlimitedLike; syncLikes uses this for the taps
        // after the first.
        core.addUnlimitedLike(resId, totalNum);
        Logger.info(this, "reqUnLimitLike resId=%d,totalNum=%d", uid, totalNum);
    }

    public void syncLikes() {
        // If the user had not liked yet, the first tap goes as an ordinary like and the rest as
        // one batch; if already liked, every tap goes in the batch. Example: isLiked false and 5
        // pending taps send addLike, then a batch of 4, leaving likeCount 5 higher and isLiked
        // true.
        if (!isLiked && pendingLikes > 0) {
            requestAddLike(playState.resId, 2L);
            if (pendingLikes > 1) {
                requestRemoveLike(playState.resId, pendingLikes - 1);
            }
        } else if (pendingLikes > 0) {
            requestRemoveLike(playState.resId, pendingLikes);
        }
        // The local count is updated at once, without waiting for replies.
        likeCount += pendingLikes;
        isLiked = isLiked || pendingLikes > 0;
        pendingLikes = 0;
    }

    public void requestProductionList(long ownerId, int index, int size) {
        IShenquCore core = CoreManager.getCore(IShenquCore.class);
        // The returned context is kept so onProductionListRsp can match its reply.
        productionQueryContext = core.queryProductionList(ownerId, index, size);
        Logger.debug(this, "marlo mQueryProductionListContext =" + productionQueryContext);
    }

    public void requestShenquTagRank(int id, int index, int size) {
        IShenquCore core = CoreManager.getCore(IShenquCore.class);
        core.queryShenquTagRank(id, index, size);
    }

    public void requestShenquCategory(int id) {
        IShenquCore core = CoreManager.getCore(IShenquCore.class);
        core.queryShenquCategory(id);
    }

    public void requestShenquById(long resId) {
        IShenquCore core = CoreManager.getCore(IShenquCore.class);
        core.queryShenquById(resId);
    }

    /***********
     * APP协议回调函数
     ********/
    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryBarrageConfig(int result, List<ShenquProtocol.ConfigViewItem> info, Map<String, String> propertys) {
        Logger.debug(this, "onQueryBarrageConfig result = " + result + " list.size() = " + (info == null ? 0 : info.size()));
        // Scope 1 fills shenquBarrageConfig and scope 2 fills duanpaiBarrageConfig. Other scopes
        // are ignored, and a later item with the same scope replaces an earlier one. A failed or
        // empty reply keeps the earlier settings.
        if (result == 0 && !ValidUtils.isBlank(info)) {
            for (ShenquProtocol.ConfigViewItem item : info) {
                if (1 == (StringUtils.safeParseInt(item.scope))) {
                    shenquBarrageConfig = item;
                } else if (2 == (StringUtils.safeParseInt(item.scope))) {
                    duanpaiBarrageConfig = item;
                }
            }
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryShenquInfo(int result, ShenquDetailMarshall detail, Map<String, String> propertys) {
        Logger.info(this, " marlo onQueryShenquInfo result=%d,shenqu_id=%d,song_name=%s,res_name=%s,res_url=%s, like = %s", result, detail == null ? 0L : detail.resId, detail == null ? null : detail.songname, detail == null ? null : detail.resname, detail == null ? null : detail.resurl, detail == null ? null : detail.getLikeCount());
        // Only a successful reply for the last requested id becomes current. Its like count
        // replaces the local count and drops pending taps before listeners refresh and start
        // playback. Long.parseLong throws if the count is not a decimal number.
        if (result == 0 && detail != null && detail.resId == playState.resId) {
            playState.currentItem = detail;
            playState.videoUrl = detail.videoUrl;
            likeCount = Long.parseLong(detail.getLikeCount());
            pendingLikes = 0;
            ShortVideoNotifier.notifyShortVideoDataChanged();
            ShortVideoNotifier.notifyShortVideoDataChangedStartPlay();
        }

        // With fromType 0 no list came from the bundle, so it is built from the owner's works. Any
        // reply fills a still-null currentItem, even without an id match. The list is then
        // emptied, and the owner's items and the production list page at pageIndex are requested.
        if (playList.fromType == 0) {
            if (ShortVideoController.getInstance().getCurrentItem() == null) {
                playState.currentItem = detail;
            }

            if (ShortVideoController.getInstance().getCurrentItem() != null) {
                ShortVideoController.getInstance().getPlayItems().clear();
                ShortVideoController.getInstance().requestShenquById(ShortVideoController.getInstance().getCurrentItem().ownerId);
                //用户作品微页列表请求
                ShortVideoController.getInstance().requestProductionList(ShortVideoController.getInstance().getCurrentItem().ownerId, pageIndex, pageSize);
            }
        }
    }

    @CoreEvent(clientClass = ILikeClient.class)
    public void onIsLikeResult(boolean isLiked, long resId, long uid, long resType) {
        Logger.info(this, "onIsLikeResult isLiked=%s", isLiked);
        // Stored without checking resId or uid against the current item.
        this.isLiked = isLiked;
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onProductionListRsp(int code, List<ShenquDetailMarshall> detail, boolean isEnd, EntResult context) {
        Logger.debug(this, "marlo + onProductionListRsp context =" + context.getProtocol().header.getContext());
        // Pages whose context differs from the last request are dropped. pageIndex advances only
        // while more pages remain, so after the last page it stays put.
        if (productionQueryContext.equals(context.getProtocol().header.getContext()) && code == 0) {
            playList.items.addAll(detail);
            this.isEnd = isEnd;
            if (!this.isEnd) {
                pageIndex++;
            }

            ShortVideoNotifier.notifyRecommendListChanged();
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryShenquTagRank(int result, List<ShenquDetailMarshall> list, boolean isEnd, Map<String, String> propertys) {
        Logger.debug(this, " onQueryShenquTagRank result = " + result + ", list.size = " + list.size() + " isEnd = " + isEnd);
        // There is no context check here, so every successful reply is appended.
        if (result == 0) {
            playList.items.addAll(list);
            this.isEnd = isEnd;

            if (!this.isEnd) {
                pageIndex++;
            }
            ShortVideoNotifier.notifyRecommendListChanged();
        }
    }
    /*******封装数据对象*******/

    /**
     * 根据resId获取对应主播topic id
     * @return
     */
    public String getShenquTopicId() {
        // Maps the current resource type to a fixed topic id string; an unknown type, or a
        // controller after release, gives an empty string.
        String channelId;
        if (playState != null) {
            switch (ShenquUtils.getTypeByResId(playState.resId)) {
                case 1:
                    channelId = "10001";
                    break;
                case 2:
                    channelId = "1112670508";
                    break;
                default:
                    channelId = "";
                    break;
            }
        } else {
            channelId = "";
        }
        return channelId;
    }

    /**
     * 根据resId获取对应type
     * @return
     */
    private int getShenquType(){
        int shenquType;
        // Falls back to 1 once release has cleared playState.
        shenquType = playState != null ? ShenquUtils.getTypeByResId(playState.resId) : 1;
        return shenquType ;
    }

    public void reportAction(String action) {
        // The current type is sent as key1 under a fixed event id.
        Property property = new Property();
        property.putString("key1", "" + ShortVideoController.getInstance().getShenquType());
        ((IStatisticCore) CoreFactory.getCore(IStatisticCore.class)).reportEvent(((IAuthCore) CoreFactory.getCore(IAuthCore.class)).getUserId(), "50401", action, property);
    }

    public boolean isLocalVideo() {
        return playState.resId == 0;
    }

    public String getLocalVideoId() {
        return playState.localVideoId;
    }

    public int getLocalVideoState() {
        return playState.localVideoState;
    }


    public String getVideoUrl() {
        return playState.videoUrl;
    }

    public long getResId2() {
        return playState.resId;
    }

    public boolean isHighDensity() {
        // Needs videoInfo, which only initFromBundle sets.
        return videoInfo.dpi > 1.0f;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public ShenquDetailMarshall getCurrentItem() {
        return playState.currentItem;
    }

    public void addPendingLikes(int amount) {
        // Taps are counted locally only; nothing is sent until syncLikes.
        pendingLikes += amount;
        ShortVideoNotifier.notifyLikeCountChanged();
    }

    public String formatLikeCount() {
        // Shows the server count plus unsent taps, so 120 and 3 pending display as 123 before
        // formatting.
        return ShenquUtils.formatCount(likeCount + pendingLikes).toString();
    }

    public ArrayList<ShenquItem> getPlayItems() {
        return playList.items;
    }

    public void setPlayList(PlayList playList) {
        // Replaces the list object; lists returned earlier by getPlayItems still point at the old
        // items.
        this.playList = playList;
    }

    /**
     * 设置当前播放资源，并进行通知
     *
     * @param resid
     * @param resourceUrl
     */
    public void setCurrentResource(long resid, String resourceUrl) {
        playState.resId = resid;
        playState.videoUrl = resourceUrl;

        // Only a local video (id 0) is announced here; remote ones wait for onQueryShenquInfo.
        if (isLocalVideo()) {
            ShortVideoNotifier.notifyShortVideoDataChanged();
            ShortVideoNotifier.notifyShortVideoDataChangedStartPlay();
        }
    }

    /**
     * 设置播放模式
     *
     * @param playMode
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean hasSingleItem() {
        // Also true for an empty list.
        return playList.items.size() <= 1;
    }

    public void playNext() {
        // Nothing happens until a current item exists.
        if (playState.currentItem != null) {
            // The current position is the base; an item not in the list gives -1, which becomes
            // index 0 below.
            int nextIndex = playList.indexOfResId(playState.currentItem.resId);
            if (playMode == 0) {
                // 只在前20条之内循环
                if (nextIndex >= Math.min(playList.items.size(), 20)) {
                    nextIndex = -1;
                }
                // Example in mode 0 with 30 items: position 19 gives (19+1)%20 = 0, and position
                // 25 is reset to -1 and gives 0. Math.max(1, ...) keeps the modulus non-zero for
                // an empty list.
                nextIndex = (nextIndex + 1) % Math.max(1, Math.min(playList.items.size(), 20));
            } else if (playMode == 1) {
                // Mode 1 wraps over the whole list, so with 8 items position 7 gives 0; any other
                // mode keeps the index and replays the current item.
                nextIndex = (nextIndex + 1) % Math.max(1, playList.items.size());
            }

            // Detail items switch at once and notify listeners; topic items need their detail
            // fetched, and onQueryShenquInfo then makes the switch.
            if (playList.itemType == 0) {
                ShenquDetailMarshall nextItem = (ShenquDetailMarshall) playList.items.get(nextIndex);
                playState.currentItem = nextItem;
                playState.resId = nextItem.resId;
                playState.videoUrl = nextItem.videoUrl;
                likeCount = Long.parseLong(nextItem.getLikeCount());
                pendingLikes = 0;

                ShortVideoNotifier.notifyShortVideoDataChanged();
                ShortVideoNotifier.notifyShortVideoDataChangedStartPlay();
            } else {
                requestShenquInfo(((ShenquProtocol.TinyVideoTopicMarshall) playList.items.get(nextIndex)).getResId());
            }
        }
    }

    /**
     * 更新数据并通知短视频播放列表
     *
     * @param ind
     * @return
     */
    public boolean playItemAt(int ind) {
        // ind must be a valid index, and false is returned only for an empty list. As in playNext,
        // detail items switch locally while topic items go through requestShenquInfo.
        if (!ValidUtils.isBlank(playList.items) && playList.items.size() > 0) {
            if (playList.itemType == 0) {
                ShenquDetailMarshall currentitem = (ShenquDetailMarshall) playList.items.get(ind);
                playState.currentItem = currentitem;
                playState.resId = currentitem.resId;
                playState.videoUrl = currentitem.videoUrl;
                likeCount = Long.parseLong(currentitem.getLikeCount());
                pendingLikes = 0;

                ShortVideoNotifier.notifyShortVideoDataChanged();
                ShortVideoNotifier.notifyShortVideoDataChangedStartPlay();
            } else {
                //根据resId 取单个详情数据
                requestShenquInfo(((ShenquProtocol.TinyVideoTopicMarshall) playList.items.get(ind)).getResId());
            }
            return true;
        }
        return false;
    }

    //取消订阅、退订、置空
    public void release() {
        // Unregistering first stops replies from reaching the nulled state; clearing instance
        // makes getInstance build a new controller.
        CoreManager.removeClient(this);
        pendingLikes = 0;
        playState = null;
        playList = null;
        instance = null;
    }

    /*获取播放列表类型*/
    public int getFromType() {
        return playList.fromType;
    }

    /*获取播放index*/
    public int getCurrentIndex() {
        // Returns -1 when there is no current item, and indexOfResId also gives -1 when the item
        // is not in the list.
        if(ValidUtils.isBlank(playState.currentItem)){
            return -1;
        }
        int currentItempostion = playList.indexOfResId(playState.currentItem.resId);
        return currentItempostion;
    }

    //播放时长统计的起始时间（秒）
    public int statStartTime;

    public void reportPlayLength() {
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        // Reports the span since statStartTime in whole seconds, then moves statStartTime to now,
        // so repeated calls report consecutive spans. Nothing is reported while statStartTime is 0
        // or not earlier than now. Example: a start of 1000 and a current time of 1030 report 1000
        // to 1030 and set the start to 1030.
        if(statStartTime > 0 && currentTime > statStartTime) {
            String type ;
            if (getShenquType() == 1) {
                type = "01";
            } else {
                type = "02";
            }

            Logger.info(this,"statisticsPlayLength resid="+playState.resId+"starttime="+statStartTime+"stopTime="+currentTime+"type="+type);
            Property property = new Property();
            property.putString("key1", "" + playState.resId);
            property.putString("key2", "" + statStartTime);
            property.putString("key3", "" + currentTime);
            property.putString("key4", type);
            ((IStatisticCore) CoreManager.getCore(IStatisticCore.class)).reportEvent(CoreManager.getAuthCore().getUserId(), "50404", "0001", property);

            statStartTime = currentTime;
        }
    }
}
