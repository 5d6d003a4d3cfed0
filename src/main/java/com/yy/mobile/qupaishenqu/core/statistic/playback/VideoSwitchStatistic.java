/*
 * Static helpers that turn playback events into statistics: exit, swipe and played-video events go
 * to IHiidoStatisticCore tagged with the current login uid and the video or account id in key1,
 * while reportVideoPlay queues a DislikeInfo browse record with VideoSquareStatistic.
 * reportVideoExit also sends a second record through HiidoStatistic.reportOneValue.
 */
package com.yy.mobile.qupaishenqu.core.statistic.playback;

import android.text.TextUtils;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.DislikeInfo;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoSquareStatistic;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.MoveDirection;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.HashMap;
import java.util.Map;

public class VideoSwitchStatistic {

    public static void reportVideoExit(long vid) {
        long uid = LoginUtil.getUid();
        Map<String, String> map = new HashMap<>();
        map.put("key1", "" + vid);
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(uid, "53002", "0017", map);
        HiidoStatistic.reportOneValue(
                "50406",
                "0007",
                vid);
    }

    /**
     * 滑动切换视频
     */
    public static void reportSwitch(long vid, MoveDirection moveDirection) {
        // Only the two swipe directions produce an event; any other MoveDirection, or null, sends
        // nothing.
        if (moveDirection == MoveDirection.MOVE_TO_PRE) {
            reportMoveToPre(vid);
        } else if (moveDirection == MoveDirection.MOVE_TO_NEXT) {
            reportMoveToNext(vid);
        }
    }

    /**
     * 滑到上一个视频
     */
    private static void reportMoveToPre(long vid) {
        long uid = LoginUtil.getUid();
        Map<String, String> map = new HashMap<>();
        map.put("key1", "" + vid);
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(uid, "53002", "0019", map);
    }

    /**
     * 滑到下一个视频
     */
    private static void reportMoveToNext(long vid) {
        long uid = LoginUtil.getUid();
        Map<String, String> map = new HashMap<>();
        map.put("key1", "" + vid);
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(uid, "53002", "0018", map);
    }

    public static void reportPlayedVideo(long acid, long curAcid) {
        long uid = LoginUtil.getUid();
        Map<String, String> map = new HashMap<>();
        map.put("key1", acid + "");
        // key2: 1 表示与当前登录用户相同，2 表示不同
        map.put("key2", (uid == curAcid ? 1 : 2) + "");
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(uid, "53011", "0001", map);
    }

    public static void reportVideoPlay(SmallVideoPlayInfo videoInfo, MoveDirection moveDirection) {
        // Nothing is recorded without a video url, since DislikeInfo is built from it.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoUrl)) {
            DislikeInfo info = new DislikeInfo(videoInfo.videoUrl);
            info.iVideoSrc = videoInfo.playFrom;
            info.iDeliverSrc = videoInfo.algorithmType;
            info.vid = videoInfo.resId;
            // Carries the tag VideoListManager assigns, 0 for the current video and 1 for the
            // others.
            info.viewType = videoInfo.squareVideoViewType;
            VideoSquareStatistic.getInstance().addBrowseInfo(info);
        }
    }
}
