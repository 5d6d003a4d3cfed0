/*
 * Declares the operations for a camera video workflow on top of IShenquVideoCore: a working
 * directory and temporary files, drafts keyed by video id, exporting through an EffectChain,
 * publishing with title, description and scope, submitting tags and scenes, an uploading flag, and
 * lists of official stickers, filters and resources. Only signatures are given, so call order and
 * shared state belong to implementations.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import com.zalsaza.api.media.CaptureProgressListener;
import com.zalsaza.api.media.UploadTask;
import com.zalsaza.mediaprocess.EffectChain;
import com.zalsaza.mediaprocess.VideoWaterMark;
import com.yy.mobile.qupaishenqu.core.camera.script.ScenesInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.OfficialResourceInfo;
import com.garvato.core.camera.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public interface CameraVideoManager extends IShenquVideoCore {

    void clearTemp();

    void setWorkDir(String path);

    void setUploadAfterExport(boolean enabled);

    String getWorkDir();

    void reportRecordProgress(int index,int count,long totalTime);

    boolean isUploading();

    void setUploading(boolean uploading);

    void removeDraft(String videoId);

    void saveDraftVideos(String videoId, List<VideoInfo> segments);

    void renameVideo(VideoInfo video, String newTitle);

    String getCurrentVideoId();

    void removeVideoById(String videoId);

    void shareVideo(VideoInfo videoInfo, String outputPath, String filterConfig, String videoId);

    void clearDrafts();

    void publishVideo(VideoInfo video, String title, String desc, int scope);
    void setVideoSortIndex(VideoInfo recorder, int index);
    void addVideoToQueue(VideoInfo video);
    void removeVideoFromQueue(VideoInfo video);
    /**
     * Unlike exportVideo, which takes one output path and a single duration, this variant takes a
     * list of playlists with a parallel list of durations plus a total, all times in milliseconds
     * as the _ms suffixes show.
     */
    void exportVideoWithSegments(EffectChain effectChain, ArrayList<String> playlists, int qulity, int priority, double startTime_ms, ArrayList<Double> durations_ms, double totalTime_ms);
    void exportVideo(EffectChain effectChain, String outputPath, int qulity, int priority, double startTime_ms, double duration_ms, boolean singleSegment);
    /**
     * Adds clipNum and clipframes to the single-output export parameters; qulity and priority are
     * plain ints here, as in the other export methods.
     */
    void exportVideoClip(EffectChain effectChain, String outputPath, int qulity, int priority, int clipNum, int clipframes, double startTime_ms, double duration_ms);
    boolean hasDraft(String recorderId);
    void publishVideoWithTags(VideoInfo video, String title, String desc, int scope, List<VideoWaterMark.WaterMarkInfo> tags);
    void notifyPublished();
    void deleteVideo(VideoInfo video);
    void saveVideoMeta(String id, String title, String desc);
    void submitVideoTags(String videoId, List<String> tags, String title, String desc, int cover);
    void submitVideoInfo(String videoId, List<String> videoTags, String title, String videoDesc);
    void submitScenes(List<String> sceneIds, String videoId, String token, List<ScenesInfo> scenes,int position);
    String getOutputPath();
    void markVideoUploaded(VideoInfo video, boolean keepDraft);
    void saveVideoPrivacy(VideoInfo video, boolean isPublic);

    List<OfficialResourceInfo> getOfficialStickers();
    List<OfficialResourceInfo> getOfficialFilters();
    List<OfficialResourceInfo> getOfficialResources();
    /**
     * Builds an upload task from local video and cover paths, a caller-chosen video id, and a
     * listener for capture progress.
     */
    UploadTask createUploadTask(String videoPath, String coverPath, String customVideoId, CaptureProgressListener progressListener);
    EffectChain getEditor();
    void resetUploadState();
}
