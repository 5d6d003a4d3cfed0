package com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.statistic;

/**
 * 短视频播放统计
 */
public class PlaybackStats {
    // 是否为有效播放
    boolean started;
    // 开始播放时间
    long startPlayTime;
    // 播放次数
    long videoPlayNum;
    // 视频的最大长度
    long maxVideoTime;
}
