/*
 * Collects playback statistics for a looping short video and reports them through the
 * IHiidoStatisticCore and the VideoPlayStatistic singleton. One PlaybackStats instance holds the
 * state for a session. startPlayStatistic resets it and requests video info, and startPlay marks
 * the session as started. During playback, recordMaxPlayTime tracks the furthest position reached
 * and onPlayFinished counts finished loops and reports buffer stats. statisticVideoPlay turns that
 * state into a watch-time event, and sends nothing unless startPlay ran after the last reset.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.statistic;

import android.content.Context;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.statistic.ShenquStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.sdkwrapper.player.BufferStats;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

/**
 * 播放统计工具
 */
public class PlayerStatisticHelper {

    /**
     * Per-session counters shared by every method below; startPlayStatistic resets the fields in
     * place instead of replacing the object.
     */
    private PlaybackStats stats = new PlaybackStats();

    /**
     * 标记开始播放
     */
    public void startPlay() {
        // statisticVideoPlay sends its event only while this flag is set, and startPlayStatistic
        // clears it again.
        stats.started = true;
        // statistic
        if (StatisticManager.getInstance().getStatistic(ShenquStatistic.class) != null) {
            // The null check guards against ShenquStatistic not being registered with
            // StatisticManager.
            StatisticManager.getInstance().getStatistic(ShenquStatistic.class).onPlayStart();
        }
    }

    /**
     * 记录最大播放时间
     */
    public void recordMaxPlayTime(long currentTime, int totalTime) {
        // statistic
        VideoPlayStatistic.getInstance().setProgress(currentTime / 1000, totalTime / 1000);
        // Holds the running maximum position in milliseconds; statisticVideoPlay
        // reads it as the length of one finished loop.
        stats.maxVideoTime = Math.max(stats.maxVideoTime, currentTime);
    }

    /**
     * 播放完成 更新统计次数
     * @param onlyStartPlayEvent 是否只是简单的统计开始播放事件
     */
    public void onPlayFinished(boolean onlyStartPlayEvent, long videoId, BufferStats bufferStats) {
        // The loop counter grows only when the flag is true, so calls with false still report
        // buffer stats but add nothing to the watch time in statisticVideoPlay.
        if (onlyStartPlayEvent) {
            stats.videoPlayNum++;
            // statistic
            VideoPlayStatistic.getInstance().increaseViewCount();
        }

        statisticVideoFirstBuffer(videoId, bufferStats);
    }

    public void startPlayStatistic(Context context, long videoId) {
        // Clears every counter before a new video so the previous video's values do not enter its
        // report; the start time is stored in seconds.
        stats.started = false;
        stats.startPlayTime = System.currentTimeMillis() / 1000;
        stats.videoPlayNum = 0;
        stats.maxVideoTime = 0;
        sendPlayInfo(context, videoId);
    }

    // 统计短视频播放时间
    public void statisticVideoPlay(long playTime, long resId, long ownerId, int playFrom) {
        try {
            if (stats.started) {
                Property property = new Property();
                property.putString("key1", String.valueOf(stats.startPlayTime));
                // Watch time in seconds: each finished loop counts as the furthest position seen,
                // plus the current position. For example, 2 loops, maxVideoTime 15000 ms and
                // playTime 4000 ms give 2 * 15 + 4 = 34, and each term is truncated to whole
                // seconds separately.
                long rightInnerTime = stats.videoPlayNum > 0 ? stats.videoPlayNum * (stats.maxVideoTime / 1000) + playTime / 1000 : playTime / 1000;
                Logger.info("PlayerStatisticHelper", "statisticVideoPlay time = " + rightInnerTime + " mStatisticStartPlayTime = " + stats.startPlayTime + " mVideoPlayNum = " + stats.videoPlayNum + " mVideoMaxTime =" + stats.maxVideoTime);
                // Adding the start time gives an end time in seconds, for example a start of 1000
                // plus 34 gives 1034.
                property.putString("key2", String.valueOf(rightInnerTime + stats.startPlayTime));
                property.putString("key3", String.valueOf(stats.maxVideoTime / 1000));//单个视频最大长度
                property.putString("key4", String.valueOf(resId));
                // Counts the current pass as well, so 2 finished loops report 3.
                property.putString("key5", String.valueOf(stats.videoPlayNum + 1));
                property.putString("key6", String.valueOf(playFrom));
                property.putString("key7", String.valueOf(ownerId));
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0001", property);
            }
        } catch (Throwable t) {
            // Any Throwable, including one from a missing core, is logged here, so the caller
            // never sees an exception from this method.
            Logger.error("PlayerStatisticHelper", t);
        }
    }

    // 统计播放相关事件
    public void statisticPlayEvent(long videoId, String from, int eventType, int eventValue) {
        // statistic
        VideoPlayStatistic.getInstance().onSmallVideoStatistic(videoId, from, eventType, eventValue);
    }

    // 统计短视频首次缓存数据
    private void statisticVideoFirstBuffer(long videoId, BufferStats bufferStats) {
        // A null bufferStats sends neither event.
        if (bufferStats != null) {
            try {
                Property firstBufferCacheProperty = new Property();
                long firstBufTime = bufferStats.firstBufferTime;
                int useCache = bufferStats.useCache;
                Logger.info("PlayerStatisticHelper", "statisticVideoFirstBuffer firstBufTime = " + firstBufTime + " useCache = " + useCache);
                firstBufferCacheProperty.putString("key1", String.valueOf(firstBufTime));
                firstBufferCacheProperty.putString("key2", String.valueOf(useCache));
                firstBufferCacheProperty.putString("key3", String.valueOf(videoId));
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0008", firstBufferCacheProperty);

                Property bufferCountProperty = new Property();
                long bufferCount = bufferStats.bufferCount;
                Logger.info("PlayerStatisticHelper", "statisticVideoFirstBuffer  bufferCount = " + bufferCount);
                bufferCountProperty.putString("key1", String.valueOf(bufferCount));
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0009", bufferCountProperty);
            } catch (Throwable t) {
                // Both sends share one try block, so a failure in the first skips the second.
                Logger.error("PlayerStatisticHelper", t);
            }
        }
    }

    private void sendPlayInfo(Context context, long videoId) {
        // No info request is made for id 0 or when no IShenquCore is registered.
        if (!isZeroId(videoId) && ICoreManagerBase.getCore(IShenquCore.class) != null) {
            ICoreManagerBase.getCore(IShenquCore.class).reqShenquInfo(videoId);
        }
    }

    private boolean isZeroId(long videoId) {
        return videoId == 0;
    }
}
