package com.yy.mobile.qupaishenqu.ui.camera.script;

/**
 * 分镜配音预览的播放器
 *
 */
public interface ScriptPlayerController {
    /**
     * 设置视频资源Uri
     *
     * @param videoUri  地址
     * @param coverPath 封面
     */
    void setVideoSource(String videoUri, String coverPath);

    /**
     * 开始播放
     */
    void startPlayback();

    /**
     * 停止
     */
    void stopPlayback();

    /**
     * 暂停
     */
    void pausePlayback();

    /**
     * 恢复播放
     */
    void resumePlayback();

    /**
     * 设置播放状态回调
     *
     * @param listener 播放状态回调
     */
    void setPlayStateListener(ScriptVideoPresenter.PlayStateListener listener);

    /**
     * 回收
     */
    void release();
}
