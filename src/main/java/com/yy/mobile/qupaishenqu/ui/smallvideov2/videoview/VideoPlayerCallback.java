/*
 * Signals from the player view: frame bounds, load start, first frame, half-second progress,
 * playing, and error code 1 for an empty URL or 2 for an invalid file.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview;

public interface VideoPlayerCallback {

    /**
     * 获取到播放器的位置
     */
    void onVideoPlayerPosition(int left, int top, int right, int bottom);

    /**
     * 视频开始缓冲加载
     */
    void onVideoLoadStart();

    /**
     * 有第一帧
     */
    void onFirstPicturePlay();

    /**
     * 每半秒回调一次
     */
    void onPlayProgress(int videoPlayPosition, int videoBufferPosition, int bufferEndPosition);

    /**
     * 视频正在播放
     */
    void onPlaying();

    /**
     * 某一个原因导致视频播放错误，code 1：播放地址为空；2：播放文件无效
     */
    void onError(int code);
}
