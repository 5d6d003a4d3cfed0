package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.ClipMetrics;

/**
 * Camera preview and recording controls for the PK basketball game, plus the countdown shown over
 * the preview.
 */
public interface PkBasketballGameView {
    void release();

    void startPreview(VideoSurfaceView textureView, ClipMetrics metrics);

    void stopPreview();

    void startRecord();

    boolean isRecording();

    void pauseRecord();

    void resumeRecord();

    void addAudioTrack(String videoPath, String gameSoundPath, float recordingVolume);

    void finishRecord();

    void cancelRecord();

    float getProgress();

    void showCountdown();
    void hideCountdown();

}
