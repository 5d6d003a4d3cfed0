/*
 * Finds or downloads a local copy of each playable scene video of a script and, once enough are on
 * disk, asks the choose view to merge them. setMaterials filters the materials and looks for each
 * one in the player cache or in ShortVideoRecordCore's records. Anything not found is handed to
 * the core and tracked in pendingTasks. Download and merge results arrive through the CoreEvent
 * handlers, which are received between the constructor's addClient and destroy's removeClient.
 * Finished entries collect in downloadedTasks, and when their count equals the number of valid
 * materials the ordered path list goes to mergeVideos.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.VideoRecordEventResult;
import com.yy.mobile.sdkwrapper.player.CacheManagerWrapper;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频素材下载
 *
 */

public class ScriptMaterialDownloadPresenter implements ScriptMaterialsView {

    /**
     * Full list from the last non-empty setMaterials call. buildVideoUrlList reads it, so scenes
     * filtered out of validMaterials still appear in the merge list with their original video URL.
     */
    private List<ScriptMaterialsInfo> materials;
    private ScriptChooseView chooseView;
    /**
     * Materials whose resource is 1 or 2. Its size is the number of finished entries needed before
     * merging.
     */
    private List<ScriptMaterialsInfo> validMaterials;
    /**
     * Entries that already have a local path, either found in a cache or reported finished.
     * Cleared on each setMaterials.
     */
    private List<VideoDownloadInfo> downloadedTasks = new ArrayList<>();
    /**
     * Entries handed to the core for download. onDownloadResponse ignores any response that
     * contains() does not find here.
     */
    private List<VideoDownloadInfo> pendingTasks = new ArrayList<>();

    public ScriptMaterialDownloadPresenter(ScriptChooseView chooseView) {
        this.chooseView = chooseView;
        // Registers this object for the CoreEvent callbacks below. destroy removes it again.
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void setMaterials(List<ScriptMaterialsInfo> materials) {
        // A null or empty list returns at once, leaving the previous materials and both task lists
        // untouched.
        if (CollectionUtils.isEmpty(materials)) {
            return;
        }
        this.materials = materials;
        validMaterials = filterValidMaterials(materials);
        // Both lists are reset so results from an earlier material set are not counted toward this
        // one.
        downloadedTasks.clear();
        pendingTasks.clear();
        // 启动下载任务
        if (!CollectionUtils.isEmpty(validMaterials)) {
            for (ScriptMaterialsInfo materialsInfo : validMaterials) {
                if (materialsInfo != null) {
                    Logger.i("ScriptMaterialVideoDownloadPresentor", "getCacheVideoFile,video url:" + materialsInfo.getVideoUrl());
                    VideoDownloadInfo downloadInfo = new VideoDownloadInfo();
                    downloadInfo.type = VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY;
                    downloadInfo.resId = materialsInfo.sceneId;
                    downloadInfo.resurl = materialsInfo.videoUrl;
                    VideoDownloadInfo cachedDownloadInfo = resolveCachedDownload(downloadInfo);
                    if (cachedDownloadInfo != null) {
                        downloadedTasks.add(cachedDownloadInfo);
                        // The count is checked after each cached entry, so if every valid material
                        // is cached the merge starts on the last one. For example, with three
                        // valid materials where two are cached and one is downloading, the sizes
                        // here are 1 and 2, and the merge waits for the third FINISH in
                        // onDownloadResponse.
                        notifyIfAllDownloaded();
                    } else {
                        startDownload(downloadInfo);
                    }
                }
            }
        } else {
            // Reached when no material has resource 1 or 2. Zero equals zero, so the merge is
            // requested at once with every material's remote URL.
            notifyIfAllDownloaded();
        }

    }

    /**
     * Returns null for a null or empty input. Otherwise it returns a new list, possibly empty,
     * that keeps the input order.
     */
    private List<ScriptMaterialsInfo> filterValidMaterials(List<ScriptMaterialsInfo> materials) {
        List<ScriptMaterialsInfo> validMaterials = null;
        if (!CollectionUtils.isEmpty(materials)) {
            validMaterials = new ArrayList<>();
            for (ScriptMaterialsInfo materialsInfo : materials) {
                if (materialsInfo.resource == 1 || materialsInfo.resource == 2) {
                    validMaterials.add(materialsInfo);
                }
            }
        }
        return validMaterials;
    }

    /**
     * Checks the player's URL cache first, then a FINISH record in ShortVideoRecordCore. On a hit
     * it fills state and downloadPath on the passed object and returns it; on a miss it returns
     * null.
     */
    private VideoDownloadInfo resolveCachedDownload(VideoDownloadInfo videoInfo) {
        String localCachePath = CacheManagerWrapper.INSTANCE.getCacheFileByURL(ICoreManagerBase.getContext(), videoInfo.resurl);
        if (BitmapUtils.isFileExist(localCachePath)) {
            Logger.i("ScriptMaterialVideoDownloadPresentor", "getCacheFilePath from yyPlay,path:" + localCachePath);
            videoInfo.state = IMusicStoreClient.DownLoadState.FINISH;
            videoInfo.downloadPath = localCachePath;
        } else {
            VideoDownloadInfo cachedVideoInfo = ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).findCameraMode(videoInfo.resurl);
            if (cachedVideoInfo != null && cachedVideoInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                Logger.i("ScriptMaterialVideoDownloadPresentor", "getCacheFilePath from http,path:" + cachedVideoInfo.downloadPath);
                videoInfo.state = IMusicStoreClient.DownLoadState.FINISH;
                videoInfo.downloadPath = cachedVideoInfo.downloadPath;
            } else {
                videoInfo = null;
            }
        }
        return videoInfo;
    }

    /**
     * If the core already has a record for this URL, setSourcePath is called with that URL before
     * setCameraMode; if it has none, only setCameraMode is called. The entry is then added to
     * pendingTasks so its response is accepted.
     */
    private void startDownload(VideoDownloadInfo downloadInfo) {
        VideoDownloadInfo cachedVideoInfo = ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).findCameraMode(downloadInfo.resurl);
        if (cachedVideoInfo == null) {
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCameraMode(downloadInfo);
        } else if (cachedVideoInfo.state == IMusicStoreClient.DownLoadState.FINISH && !BitmapUtils.isFileExist(cachedVideoInfo.downloadPath)) {
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setSourcePath(cachedVideoInfo.resurl);
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCameraMode(downloadInfo);
        } else {
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setSourcePath(cachedVideoInfo.resurl);
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCameraMode(downloadInfo);
        }
        pendingTasks.add(downloadInfo);
    }

    /**
     * Only responses of the script play type that match an entry in pendingTasks count. FINISH
     * adds the entry to the finished list and checks for a merge, ERROR shows the download error,
     * and any other state is ignored.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onDownloadResponse(VideoDownloadInfo download) {
        Logger.i("ScriptMaterialVideoDownloadPresentor", "onDownloadResponse");
        if (VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY != download.type || !pendingTasks.contains(download)) {
            return;
        }
        if (download.state == IMusicStoreClient.DownLoadState.FINISH) {
            Logger.i("ScriptMaterialVideoDownloadPresentor", "onDownloadResponse finish,video url" + download.resurl);
            downloadedTasks.add(download);
            notifyIfAllDownloaded();
        } else if (download.state == IMusicStoreClient.DownLoadState.ERROR) {
            Logger.i("ScriptMaterialVideoDownloadPresentor", "onDownloadResponse error,video url" + download.resurl);
            onDownloadError();

        }
    }

    /**
     * Compares counts, not identities: the merge fires as soon as there are as many finished
     * entries as valid materials.
     */
    private void notifyIfAllDownloaded() {
        if (validMaterials.size() == downloadedTasks.size()) {
            chooseView.mergeVideos(buildVideoUrlList(downloadedTasks));
        }
    }

    private void onDownloadError() {
        chooseView.showDownloadError();
    }

    /**
     * Copies every material's scene id, order number and URL, so the shared materials stay
     * unchanged. Each copy takes the downloadPath of the first finished entry with the same scene
     * id. The copies are then sorted by ScriptMaterialsInfo's natural ordering and their URLs
     * returned. Returns null when materials is empty.
     */
    private List<String> buildVideoUrlList(List<VideoDownloadInfo> downloadedTasks) {
        List<String> videoList = null;
        if (!CollectionUtils.isEmpty(materials)) {
            videoList = new ArrayList<>();
            List<ScriptMaterialsInfo> localMaterialsList = new ArrayList<>();
            for (ScriptMaterialsInfo materialsInfo : materials) {
                ScriptMaterialsInfo localCopy = new ScriptMaterialsInfo();
                localCopy.setSceneId(materialsInfo.getSceneId());
                localCopy.setOrderNum(materialsInfo.getOrderNum());
                localCopy.setVideoUrl(materialsInfo.getVideoUrl());

                if (!CollectionUtils.isEmpty(downloadedTasks)) {
                    for (VideoDownloadInfo downloadInfo : downloadedTasks) {
                        if (downloadInfo != null && localCopy.getSceneId() == downloadInfo.resId) {
                            localCopy.setVideoUrl(downloadInfo.downloadPath);
                            break;
                        }
                    }
                }
                localMaterialsList.add(localCopy);
            }
            Collections.sort(localMaterialsList);
            for (int index = 0; index < localMaterialsList.size(); index++) {
                // Inserting at index 0 reverses the sorted order: sorted copies A, B, C give the
                // list C, B, A.
                videoList.add(0, localMaterialsList.get(index).getVideoUrl());
            }
        }
        return videoList;
    }

    /**
     * Passes the merge outcome to the view. A result that is neither success nor error changes
     * nothing.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onMergeVideo(VideoRecordEventResult videoRecordEventResult) {
        Logger.i("ScriptMaterialVideoDownloadPresentor", " onMergeVideo result = " + videoRecordEventResult);
        if (videoRecordEventResult.isSuccess()) {
            Logger.i("ScriptMaterialVideoDownloadPresentor", " onMergeVideo video concat success");
            chooseView.showMergeSuccess();
        } else if (videoRecordEventResult.isError()) {
            Logger.i("ScriptMaterialVideoDownloadPresentor", " onMergeVideo video concat error,msg:" + videoRecordEventResult.message);
            chooseView.showMergeError();
        }
    }

    @Override
    public void destroy() {
        Logger.i("ScriptMaterialVideoDownloadPresentor", "onDestory");
        // Stops delivery of download and merge events. The task lists are kept as they are.
        ICoreManagerBase.removeClient(this);
    }
}
