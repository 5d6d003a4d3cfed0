/*
 * Declares the recording view contract: preview layout, starting, pausing and stopping with state
 * queries, camera and flash state, output and record paths, record mode and speed, filter and
 * beauty intensity, music and lyrics, face detection and stickers, mirroring and countdown.
 * Because it extends VideoEffectBoard.Callback, every implementation must also handle that board's
 * callbacks.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import com.zalsaza.api.videorecord.VideoRecordController;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.facedetection.FaceDetectCallback;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a.VideoEffectBoard;

public interface CameraRecordView extends VideoEffectBoard.Callback{
    public void setBeautyIntensity(final float intensity);
    public float getBeautyIntensity();
    public void setPreviewLayout(VideoSurfaceView videoSurfaceView, int width, int height, int previewWidth, int previewHeight, boolean bCameraFront2Align);
    public void startRecording();
    public void stopRecording();
    public void pauseRecording();
    public boolean isRecording();
    public boolean isPreviewing();
    public int getCameraId();
    public boolean isFrontCamera();
    public boolean isFlashOn();
    public void setOutputPath(String outputPath);
    public void setMusic(String musicPath, String lrc, float mixMusicVolume);
    public boolean isModeSupported(int mode);
    public void setRecordPath(String path);
    public int getRecordMode();
    public void setRecordMode(int mode);
    public void setSpeed(float speed);
    public void setFilterIntensity(float intensity);
    public float getFilterIntensity();
    public void setFilterName(String filterName);
    public void setFaceDetector(FaceDetectCallback faceDetectCallback);
    /**
     * Gives callers the underlying VideoRecordController for any work these methods do not cover.
     */
    public VideoRecordController getRecorder();
    public void setMirror(boolean mirror);
    void setCountdown(int count);

    void setFaceStickerPath(String stickerPath);

    void setBackgroundMusic(String musicPath);

}
