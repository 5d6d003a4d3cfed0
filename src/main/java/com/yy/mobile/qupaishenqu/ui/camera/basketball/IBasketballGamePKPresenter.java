/*
 * The contract between the basketball PK record screen and its presenter: it takes the launch
 * extras, returns the opponent and playback info, takes a recorded video for upload, and is then
 * released.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.os.Bundle;

import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.garvato.core.camera.VideoInfo;

public interface IBasketballGamePKPresenter {
    /**
     * 可跳转引导：PK赛页面跳转过来的数据，记录需要PK的视频信息
     */
    void handleBundleExtra(Bundle extra);

    PKSelectedVideoInfo getSelectedVideoInfo();

    VideoDownloadInfo getVideoPlayInfo();

    /**
     * 准备上传PK赛视频
     */
    void prepareUploadPKVideo(VideoInfo videoInfo);

    void release();
}
