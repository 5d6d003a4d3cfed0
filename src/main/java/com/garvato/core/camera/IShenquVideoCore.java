/*
 * Declares the camera video core's contract: local media and video-info maps, export, upload,
 * deletion, state messages, geometry and error reporting. Callers pass VideoInfo objects through
 * it, and because VideoInfo extends DefaultUploadInfo, checkUploadInfo accepts either. Export
 * reports its outcome through VideoOperationCallback, and upload through VideoUploadListener.
 */
package com.garvato.core.camera;

import com.garvato.core.IBaseCore;
import com.garvato.core.alertmonitor.AlertEvent;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IShenquVideoCore extends IBaseCore {
    /*******************接口函数*************************************/
    public interface VideoOperationCallback{
        /**
         * The only method here that takes this callback is exportVideo. Neither hook carries a
         * result or any error detail.
         */
        void onSuccess();
        void onFailure();
    }

    public void requestDeleteVideo(long resId);
    public Map<String, List<LocalMediaInfo>> getLocalMediaMap(boolean isSynced);
    public boolean hasPendingExport();
    public Map<String, VideoInfo> getVideoInfoMap();
    public void addVideoInfo(VideoInfo videoInfo);
    public Map<String, VideoInfo> getVideoInfoMap(boolean isSynced);
    public File getExportDir();
    public void setUploadEnabled(boolean enabled);

    public IMediaInfo getMediaInfo(String sourcePath);

    public void updateStateMessages(Map<Integer, String> messages);

    public void updateVideoProgress(VideoInfo videoInfo, int progress, int state, int showState);
    /**
     * The boolean result is separate from the listener, whose only hook, onUploaded, takes no
     * arguments.
     */
    public boolean uploadVideo(VideoInfo videoInfo, VideoUploadListener videoUploadListener);

    public boolean deleteVideoById(String videoId);
    public void putVideoInfo(String preSnappath, VideoInfo ret);
    public void exportVideo(VideoInfo videoInfo, int state, VideoOperationCallback callback);
    public boolean checkUploadInfo(DefaultUploadInfo videoInfo);
    public void setVideoCoords(String resId, String coords, double latitude, double longitude);
    public VideoInfo getVideoInfo(String prePath);
    public void setVideoBounds(VideoInfo localInfo, String state1, int x, int y, int w, int h, double w1, double h1);
    public void reportError(AlertEvent.AlertEventErrorType type, int errorCode, String errorMsg);
}
