package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.BasketballGameInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.garvato.core.camera.VideoInfo;

/**
 * Callbacks for the basketball recording page: the start tip and start controls, pausing, resuming
 * and stopping play, the record state, the result and share popups, and the PK video.
 */
public interface BasketballGameRecordView {
    void showStartGameTip();

    void hideLoading();

    void startResumableRecording(String videoPath);

    void onPausePlay();
    void onResumePlay();

    void showGameResultPopup(BasketballGameInfo gameInfo);
    void onRecordStateCallback(int state);

    void exitWithError(int errorType);

    void startGame();
    void endGame();
    void setCameraReady(boolean success);

    void showGameResultSharePopup(BasketballBaseEntity baseEntity);

    void onResetGame();

    void onStopPlay();

    PKSelectedVideoInfo getSelectedVideo();

    VideoDownloadInfo getVideoPlayInfo();

    void setVideoInfo(VideoInfo videoInfo);

    void handlePKVideoLoadingPopup(int type, boolean success);

    void playBackgroundMusic(String path);
}
