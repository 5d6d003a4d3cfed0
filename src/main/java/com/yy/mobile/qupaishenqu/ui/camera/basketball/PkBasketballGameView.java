package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.ClipMetrics;

/**
 * Controls of one basketball game session: the camera preview, the host's pause and resume,
 * starting, restarting and stopping play, and uploading or leaving the result.
 */
public interface PkBasketballGameView {
    void release();

    void startPreview(VideoSurfaceView textureView, ClipMetrics metrics);

    void onResume();

    void onPause();

    boolean isPlayable();

    void startPlay();

    void stopPlay();

    void setRecordSnapshotPath(String path, String fileNamePrefix, float snapFrequency);

    void restartPlay();

    void resetGame();

    float getVideoAudioDuration();

    void uploadVideo();
    void exitRecordVideo();

}
