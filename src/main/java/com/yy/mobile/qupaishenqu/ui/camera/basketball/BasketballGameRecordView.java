package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.BasketballGameInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.garvato.core.camera.VideoInfo;

/**
 * Callbacks for the basketball recording page: loading and toasts, versus info, game state and
 * countdown, scores, resources and the final result.
 */
public interface BasketballGameRecordView {
    void showLoading2();

    void hideLoading();

    void showToast2(String msg);

    void showVsInfo();
    void hideVsInfo();

    void showGameInfo(BasketballGameInfo gameInfo);
    void setComboCount(int combo);

    void setCountdown(int time);

    void startGame();
    void endGame();
    void setCameraReady(boolean success);

    void showGameResource(BasketballBaseEntity baseEntity);

    void showResult();

    void resetView();

    PKSelectedVideoInfo getSelectedVideo();

    VideoDownloadInfo getVideoPlayer();

    void setVideoInfo(VideoInfo videoInfo);

    void updateScore(int combo, boolean hasShoot);

    void playBackgroundMusic(String path);
}
