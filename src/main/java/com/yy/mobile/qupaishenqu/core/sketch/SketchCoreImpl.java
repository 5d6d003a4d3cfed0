/*
 * Keeps drafts in an insertion-ordered in-memory set that is mirrored to a JSON cache file, and
 * copies recording files between working paths and per-video draft folders. The constructor starts
 * an asynchronous load of that file through the file request manager. Saving, deleting, status
 * resets and save-mode changes are persisted by saveSketchCache, which writes a snapshot of the
 * whole set. Saving and restoring do their file copying on a background executor and then post a
 * view callback to the main thread. Drafts are keyed by video id and, when listed, filtered by the
 * logged-in user's uid.
 */
package com.yy.mobile.qupaishenqu.core.sketch;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShortVideoFileUtils;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.SketchView;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.IHandlerCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SketchCoreImpl extends AbstractBaseCore implements SketchCore {

    private static final String sketchDir = ShenquUtils.SHENQU_DIR + File.separator + "fd" + File.separator + "LocalSketchPaths";

    /**
     * Lets background copy tasks run view callbacks on the main looper.
     */
    protected final Handler mainHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * Only setCurrentSketch and getCurrentSketch touch this; nothing else in the class reads it.
     */
    private SketchInfo currentSketch;

    private FileDataParam cacheFile;
    /**
     * Synchronized LinkedHashSet: insertion order makes the last listed draft the most recently
     * saved one. Saving removes any entry with the same video id itself instead of relying on
     * SketchInfo equality.
     */
    private Set<SketchInfo> sketchSet;
    /**
     * Cleared by every save and by clearReady; only the constructor sets it to true.
     */
    private boolean ready;
    /**
     * Scratch list for deleteVideosToSketch: cleared at the start of each call and copied before a
     * background task uses it.
     */
    private ArrayList<SketchInfo> deletedSketches;//临时缓存变量

    public SketchCoreImpl() {
        this.cacheFile = new DefaultFileDataParam(sketchDir, "LocalSketchPaths");
        this.sketchSet = Collections.synchronizedSet(new LinkedHashSet<SketchInfo>());
        this.ready = false;
        ready = true;
        deletedSketches = new ArrayList<>();
        // Registers this instance as a client of the core manager; onExportFilterFinish is
        // declared below as a @CoreEvent handler for camera client events.
        ICoreManagerBase.addClient(this);

        // The read is asynchronous, so the set can still be empty right after construction; drafts
        // appear when the file request answers.
        loadCache();
    }

    public boolean isReady() {
        return this.ready;
    }

    public void clearReady() {
        this.ready = false;
    }

    /**
     * Adds each parsed draft that passes checkVaild to the set without clearing it first, so a
     * repeated call merges the file into what is already held, with SketchInfo equality deciding
     * duplicates.
     */
    public void loadCache() {
        try {
            FileGetRequest getReq = new FileGetRequest(getContext(), this.cacheFile);
            getReq.setResponseListener(new FileResponseListener<byte[]>() {
                public void loadSketches(byte[] result) {
                    if (!Logger.isLogDisabled()) {
                        Logger.verbose("SketchCoreImpl", "getCachSketch get %s", new String(result));
                    }
                    try {
                        // A parse failure drops the whole file content with only a log entry; the
                        // set keeps what it already had.
                        List<SketchInfo> sketchList = JsonParser.parseJsonList(new String(result), SketchInfo.class);
                        Iterator iterator = sketchList.iterator();
                        while (iterator.hasNext()) {
                            SketchInfo info = (SketchInfo) iterator.next();
                            // Drafts failing checkVaild are skipped here and, because
                            // saveSketchCache writes the set, they also vanish from the file on
                            // the next write.
                            if (info.checkVaild()) {
                                sketchSet.add(info);
                            }
                        }
                    } catch (Throwable e) {
                        Logger.error("SketchCoreImpl", " getCachSketch JsonParser.parseJsonList Exception e=" + e);
                    }
                }

                @Override
                public void onResponse(byte[] result) {
                    loadSketches(result);
                }
            });
            getReq.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(FileRequestException e) {
                    Logger.error("SketchCoreImpl", " getCachSketch error." + e);
                }
            });
            // submit returns before the read finishes; results arrive only through the listeners
            // above.
            FileRequestManager.instance().submit(getReq);
        } catch (Exception e) {
            Logger.error("SketchCoreImpl", "getCachSketch Exception e=" + e);
        }
    }

    /**
     * Only a draft with a non-empty video id is saved. Otherwise the view is cleared, camera
     * clients get saveSketchFinsh at once, and null is returned.
     */
    public SketchInfo saveVideoToSketch(SketchInfo inInfo, SketchView callView) {
        if(inInfo  != null && !StringUtils.isEmpty(inInfo.mVideoId)) {
            return saveInforToSketch(inInfo, callView);
        } else {
            if(null != inInfo) {
                Logger.warn("SketchCoreImpl", "[saveVideoToSketch] error = " + inInfo +", VideoId : "+ inInfo.mVideoId);
            } else {
                Logger.warn("SketchCoreImpl", "[saveVideoToSketch] error = null");
            }
            if(callView != null) {
                callView.clearSketch();
            }
            IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
            handlerCore.notifyClients(ICameraClient.class, "saveSketchFinsh");
        }

        return null;
    }

    /**
     * Builds a new draft whose video, cover and original-cover paths point into a per-video
     * folder, stores it in the set and the cache file immediately, then copies the real files on a
     * background task. The returned draft is therefore listed before its files are in place.
     */
    private SketchInfo saveInforToSketch(final SketchInfo inInfo, final SketchView callView) {
        Logger.info("SketchCoreImpl", "[saveVideoToSketch] inInfo=" + inInfo);

        String videoId = inInfo.mVideoId;
        // Example: video id v1 gives <sketch dir>/v1, and the builder chain below creates its
        // camera, cover and orginCover subfolders.
        String saveDir = getOrCreateDir(ShenquClientUtils.getSketchDir(), videoId);
        SketchInfo.SketchInfoBuilder builder = new SketchInfo.SketchInfoBuilder();


        builder.setUid(inInfo.mUid).setVideoId(videoId).setMutableVideoId(inInfo.mMutableVideoId).setVideoPath
                (getOrCreateDir(saveDir, "camera")).setVideoType(inInfo.mVideoType).setPointTime(inInfo.mPointTime).setMusicPath
                (inInfo.mMusicPath).setMusicName(inInfo.mMusicName).setCoverPath(getOrCreateDir(saveDir, "cover"))
                .setOrginConver(getOrCreateDir(saveDir, "orginCover")).setExpression(inInfo.mExpression).setLastMusicExpFinishTime
                (inInfo.mLastMusicExpFinishTime).setMusicExpPlayState(inInfo.mMusicExpPlayState).setBeautyIntensity(inInfo
                .mBeautyIntensity).setThinFaceParams(inInfo.mThinFaceParams).setThinLegParams(inInfo.mThinLegParams).
                setVideoEffectBoardDataInfo(inInfo.mVideoEffectBoardDataInfo).setTopic(inInfo.mTopic).
                        setType(inInfo.mType).setSaveMode(inInfo.mSaveMode).setMusicId(inInfo.mMusicId).setMusicSinger(
                                inInfo.mMusicSinger).setSpecialEffectInfo(inInfo.mSpecialEffectInfo).setEditMusicInfo(inInfo
                                        .mEditMusicInfo).setShadowPaths(inInfo.mShadowPaths).setUploadVideoId(inInfo.mUploadVieoId)
                .setDpi(inInfo.mDpi);

        // Save mode 3 forces status 0 on the new draft; other modes leave the builder's status
        // untouched.
        if (inInfo.mSaveMode == 3) {
            builder.status = 0;
        }

        final SketchInfo sketch = builder.build();
        sketch.resetHandlePart();

        // An earlier draft with the same video id is removed so the new one goes to the end of the
        // insertion order. The break right after remove stops the iterator from continuing over a
        // changed set.
        Iterator iterator = this.sketchSet.iterator();

        while(iterator.hasNext()) {
            SketchInfo existing = (SketchInfo)iterator.next();
            if(inInfo.mVideoId.equals(existing.mVideoId)) {
                this.sketchSet.remove(existing);
                break;
            }
        }

        this.sketchSet.add(sketch);
        this.saveSketchCache();
        ready = false;

        //保存的数据
        PreferenceManager.instance().putInt(LoginUtil.getUid() + "pref_sketch_save_tpye", 0);

        // syncWorkAndSketchFiles is synchronized, so concurrent saves copy their files one at a
        // time.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                syncWorkAndSketchFiles(sketch, inInfo, callView);
            }
        });

        return sketch;
    }

    /**
     * Empties the draft folders and refills them from inInfo's working paths: video files whose
     * names contain the video id, all cover and original-cover files, and in handle mode the tiny
     * cover and the edited music. An exception skips the remaining steps, but finally still clears
     * the view on the main thread.
     */
    private synchronized void syncWorkAndSketchFiles(final SketchInfo sketch, SketchInfo inInfo, final SketchView callView) {
        try {
            Logger.info(this, "syncWorkAndSketchFiles ...");

            // Deleting first keeps files from an earlier save of the same video id out of a
            // re-save; copyFilesMatching recreates the folders with mkdirs.
            FileUtils2.deleteDir(new File(sketch.mVideoPath).getAbsolutePath());
            FileUtils2.deleteDir(new File(sketch.mCoverPath).getAbsolutePath());
            FileUtils2.deleteDir(new File(sketch.mOrginConver).getAbsolutePath());

            // Only names containing the video id are copied, e.g. id v1 copies v1_0.mp4 but not
            // other.mp4; subfolders are walked with the same filter.
            copyFilesMatching(inInfo.mVideoPath, sketch.mVideoPath, sketch.mVideoId);
            copyDirectory(inInfo.mCoverPath, sketch.mCoverPath);
            copyDirectory(inInfo.mOrginConver, sketch.mOrginConver);
            if (inInfo.isHandleMode()) {
                String tinyCoverPath = "";
                if (!StringUtils.isEmpty(inInfo.mTinyCover)) {
                    File tinyCover = new File(inInfo.mTinyCover);
                    if (tinyCover.exists()) {
                        // The tiny cover keeps its file name but goes into the draft's cover
                        // folder; if the source file is missing, the path stays empty.
                        tinyCoverPath = sketch.mCoverPath + "/" + tinyCover.getName();
                        FileUtils2.copyFile(inInfo.mTinyCover, tinyCoverPath);
                    }
                }

                // 保存歌曲
                if (null != inInfo.mEditMusicInfo) {
                    // Same per-video folder as saveDir in saveInforToSketch, with an audio
                    // subfolder below it.
                    String editMusicFolder = getOrCreateDir(getOrCreateDir(ShenquClientUtils.getSketchDir(), inInfo
                            .mVideoId), "audio");
                    inInfo.mEditMusicInfo.saveMusic(editMusicFolder);
                }

                sketch.mTinyCover = tinyCoverPath;
                //备份成功后再更新状态
                saveSketchCache();
            }
            Logger.info(this, "tinyConver : " + sketch.mTinyCover);
        } catch (Exception e) {
            Logger.exception("SketchCoreImpl", "saveVideoToSketch Can\'t create data dir", e);
        } finally {
            Logger.info("SketchCoreImpl", "[saveVideoToSketch -> YYTaskExecutor] outInfo=" + sketch);
            if (callView != null) {
                // Posted because this method runs on the executor thread and the view callback
                // should run on the main looper.
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        callView.clearSketch();
                    }
                });
            }
        }
    }

    /**
     * Copies a stored draft back into the caller's working folders. Without a video id it only
     * clears the view and sends restoreSketchFinsh right away. Otherwise all file work runs in the
     * background and ends with restoreSketchFinsh carrying the restored tiny-cover path, plus
     * showSketch on the main thread if a view was given.
     */
    public void resortVideoToSketch(final String coverDir, final String orginCoverDir, final String videoDir, final SketchInfo
            draftInfo, final SketchView callView) {
        if (draftInfo == null || StringUtils.isEmpty(draftInfo.mVideoId)) {
            if (callView != null) {
                callView.clearSketch();
            }
            IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
            handlerCore.notifyClients(ICameraClient.class, "restoreSketchFinsh");
            return;
        }

        // Example: a tiny cover /a/v1/cover/t.jpg restores to <work dir>/t.jpg; the path stays
        // empty when the draft has no tiny cover and is still sent to clients.
        String restoredTinyCover = "";
        if (!StringUtils.isEmpty(draftInfo.mTinyCover)) {
            File coverFile = new File(draftInfo.mTinyCover);
            restoredTinyCover = ShenquUtils.getWorkDir() + File.separator + coverFile.getName();
        }

        final String finalRestoredTinyCover = restoredTinyCover;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cover folder is always wiped, but the original-cover folder only when a
                    // path is given.
                    FileUtils2.deleteDir(new File(coverDir).getAbsolutePath());
                    if (!StringUtils.isEmpty(orginCoverDir)) {
                        FileUtils2.deleteDir(new File(orginCoverDir).getAbsolutePath());
                    }
                    copyDirectory(draftInfo.mCoverPath, coverDir);
                    copyDirectory(draftInfo.mVideoPath, videoDir);
                    // A draft without an original cover falls back to its cover folder, so
                    // orginCoverDir is filled either way; copyFilesMatching returns at once if
                    // orginCoverDir is empty.
                    if (StringUtils.isEmpty(draftInfo.mOrginConver)) {
                        copyDirectory(draftInfo.mCoverPath, orginCoverDir);
                    } else {
                        copyDirectory(draftInfo.mOrginConver, orginCoverDir);
                    }
                    // Only save mode 2 restores the tiny cover file and the edited music; other
                    // modes copy folders only.
                    if (draftInfo.mSaveMode == 2) {
                        FileUtils2.copyFile(draftInfo.mTinyCover, finalRestoredTinyCover);
                        if (null != draftInfo.mEditMusicInfo) {
                            draftInfo.mEditMusicInfo.restoreMusic();
                        }
                    }
                } catch (Exception e) {
                    Logger.exception("SketchCoreImpl", "saveVideoToSketch Can\'t create data dir", e);
                } finally {
                    Logger.info("SketchCoreImpl", "[resortVideoToSketch -> YYTaskExecutor] finish");
                    // Sent in finally from the executor thread, so clients are notified even when
                    // copying failed.
                    IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
                    handlerCore.notifyClients(ICameraClient.class, "restoreSketchFinsh", finalRestoredTinyCover);
                    if (callView != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callView.showSketch(draftInfo);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Null or empty ids are ignored; otherwise this delegates with a one-element list.
     */
    public void deleteVideoToSketch(String localResId) {
        if (!StringUtils.isEmpty(localResId)) {
            List<String> localResIds = new ArrayList<>();
            localResIds.add(localResId);
            deleteVideosToSketch(localResIds);
        }
    }

    /**
     * Removes the first draft matching each id, then deletes their folders in the background and
     * rewrites the cache. Ids with no draft are skipped, and if none matched, neither the
     * preference nor the cache file is touched.
     */
    public void deleteVideosToSketch(List<String> localResIds) {
        Logger.info("sketch_dev", "deleteVideoToSketch  localResIds : " + localResIds);

        deletedSketches.clear();

        SketchInfo target;
        Iterator iterator;
        for (String localResId : localResIds) {
            iterator = this.sketchSet.iterator();
            while (iterator.hasNext()) {
                target = (SketchInfo)iterator.next();
                // The break after remove stops iterating a set that has just changed, so at most
                // one draft goes per id.
                if (localResId.equals(target.mVideoId)) {
                    this.sketchSet.remove(target);
                    deletedSketches.add(target);
                    break;
                }
            }
        }

        if (deletedSketches.size() != 0) {
            // A copy is handed over because deletedSketches is cleared and refilled by the next
            // call.
            final ArrayList<SketchInfo> toDelete = new ArrayList<>(deletedSketches);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Iterator iterator = toDelete.iterator();
                    while (iterator.hasNext()) {
                        SketchInfo target = (SketchInfo)iterator.next();
                        try {
                            // getOrCreateDir builds the same per-video path used when saving,
                            // creating it first if it is absent.
                            String VideoDir = getOrCreateDir(ShenquClientUtils.getSketchDir(), target.mVideoId);
                            boolean succ = ShortVideoFileUtils.deleteDirectory(VideoDir);
                            Logger.info("SketchCoreImpl", "deleteDirectory result : " + succ + " , videoId[" + target.mVideoId + "]", new
                                    Object[0]);
                        } catch (Throwable e) {
                            Logger.error("SketchCoreImpl", "deleteDirectory skech fail : " + e.getMessage());
                        }
                    }
                }
            });
            // Same per-user preference key that a save sets to 0 and tryRecoverSave sets to -1.
            PreferenceManager.instance().putInt(LoginUtil.getUid() + "pref_sketch_save_tpye", -1);

            saveSketchCache();
        }
    }

    /**
     * Never returns null: an empty list when the set is empty or no one is logged in, otherwise
     * the drafts whose uid equals the current user id, in insertion order. The list holds the
     * stored SketchInfo objects themselves, so callers that change fields, as resetLastStatus and
     * updateSaveMode do, change stored drafts and need saveSketchCache to persist them.
     */
    public List<SketchInfo> getSketchList() {
        if (BlankUtil.isEmptyCollection(this.sketchSet) || !LoginUtil.isLogined()) {
            return new ArrayList<SketchInfo>();
        }

        List<SketchInfo> videosInfoList = new ArrayList<>();
        Iterator iterator = this.sketchSet.iterator();
        while (iterator.hasNext()) {
            SketchInfo sketchInfo = (SketchInfo) iterator.next();
            // Uids are compared as strings: a draft uid "42" matches current user id 42.
            if (sketchInfo.mUid.equals(String.valueOf(SmallVideoHelper.getCurrentUserId()))) {
                videosInfoList.add(sketchInfo);
            }
        }
        return BlankUtil.isEmptyList(videosInfoList) ? new ArrayList<SketchInfo>() : videosInfoList;
    }

    /**
     * Copies the set while holding its lock, then turns the snapshot into JSON and submits an
     * asynchronous write to the cache file outside the lock, so other users of the set do not wait
     * on JSON or I/O. The snapshot holds every user's drafts, not just the logged-in one; failures
     * are only logged.
     */
    public void saveSketchCache() {
        ArrayList sketches = new ArrayList();
        synchronized (this.sketchSet) {
            Iterator iterator = this.sketchSet.iterator();

            while(iterator.hasNext()) {
                SketchInfo sketchInfo = (SketchInfo)iterator.next();
                sketches.add(sketchInfo);
            }
        }

        try {
            FilePutRequest putReq = new FilePutRequest(this.getContext(), this.cacheFile, JsonParser.toJson(sketches).getBytes());
            putReq.setResponseListener(new FileResponseListener<FilePutResult>() {
                public void onSaved(FilePutResult result) {
                    Logger.info("SketchCoreImpl", " saveCachSketch File data put %s", result);
                }

                @Override
                public void onResponse(FilePutResult result) {
                    onSaved(result);
                }
            });
            putReq.setErrorListener(new FileErrorListener() {
                @Override
                public void onError(FileRequestException e) {
                    Logger.error("SketchCoreImpl", "saveCachSketch File data put error." + e);
                }
            });
            FileRequestManager.instance().submit(putReq);
        } catch (Throwable e) {
            Logger.error("SketchCoreImpl", "saveCachSketch exception=" + e);
        }
    }

    public void setCurrentSketch(SketchInfo info) {
        this.currentSketch = info;
    }

    public SketchInfo getCurrentSketch() {
        return this.currentSketch;
    }

    /**
     * An empty filter makes copyFilesMatching copy every file, recursively.
     */
    private void copyDirectory(String oldPath, String newPath) {
        copyFilesMatching(oldPath, newPath, null);
    }

    // Copies files whose name contains nameFilter (all files if it is empty), recursing into subdirectories.
    private void copyFilesMatching(String sourcePath, String targetDir, String nameFilter) {
        // A missing or unreadable source still leaves the target folder created, because the null
        // check on listFiles comes after mkdirs.
        if (StringUtils.isEmpty(sourcePath) || StringUtils.isEmpty(targetDir)) {
            return;
        }

        File[] fileList = new File(sourcePath).listFiles();
        File targetDirFile = new File(targetDir);
        if (!targetDirFile.exists()) {
            targetDirFile.mkdirs();
        }
        if (fileList == null) {
            return;
        }
        for (int i = 0; i < fileList.length; i++) {
            // The name filter applies to files only; subdirectories are always entered and
            // recreated under the target.
            boolean matchFilter = StringUtils.isEmpty(nameFilter) || fileList[i].getName().contains(nameFilter);
            if (fileList[i].isFile() && matchFilter) {
                FileUtils2.copyFile(fileList[i].getPath(), targetDir + File.separator + fileList[i].getName());
            } else if (fileList[i].isDirectory()) {
                copyFilesMatching(fileList[i].getPath(), targetDir + File.separator + fileList[i].getName(), nameFilter);
            }
        }
    }

    /**
     * Joins parent and child with the separator, creates missing folders, and returns the absolute
     * path whether or not mkdirs succeeded.
     */
    public String getOrCreateDir(String parent, String child) {
        File dir = new File(parent + File.separator + child);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    /**
     * 草稿箱中最后一条草稿的状态是否为 -1.
     */
    public boolean hasUnfinishedSave() {
        // Works on the filtered list, so only the logged-in user's newest draft counts, and no
        // login gives false.
        List<SketchInfo> sketchList = this.getSketchList();
        if (BlankUtil.isEmptyList(sketchList)) {
            return false;
        } else {
            SketchInfo tailData = sketchList.get(sketchList.size() - 1);
            return tailData.mStatus == -1;
        }
    }

    /**
     * 重置草稿箱中最后一条数据的状态.
     */
    public void resetLastStatus() {
        // Changes the shared stored draft in place and rewrites the cache; with no drafts for the
        // user, nothing happens.
        List<SketchInfo> sketchList = this.getSketchList();
        if (!BlankUtil.isEmptyList(sketchList)) {
            SketchInfo tailData = sketchList.get(sketchList.size() - 1);
            tailData.mStatus = 0;
            this.saveSketchCache();
        }
    }


    /**
     * 尝试恢复上次的存草稿操作.
     *
     * @return true if trying recover succeed, false otherwise
     */
    public boolean tryRecoverSave() {
        // When nothing is pending, the per-user save preference is set to -1; otherwise the last
        // draft's status goes back to 0.
        if (!hasUnfinishedSave()) {
            PreferenceManager.instance().putInt(LoginUtil.getUid() + "pref_sketch_save_tpye", -1);
            return false;
        }
        this.resetLastStatus();
        return true;
    }



    /**
     * 根据视频ID和保存模式查找对应的草稿.
     *
     * @param videoId  必传参数, 否则返回空
     */
    public SketchInfo findSketch(String videoId, int saveMode) {
        // Linear scan over the current user's drafts, returning the first that matches both
        // values; e.g. (v1, 3) skips a v1 draft whose mode is 2.
        if (StringUtils.isEmpty(videoId)) {
            return null;
        }
        List<SketchInfo> sketchList = this.getSketchList();
        if (BlankUtil.isEmptyList(sketchList)) {
            return null;
        }
        for (SketchInfo sketchData : sketchList) {
            if (videoId.equals(sketchData.mVideoId) && saveMode == sketchData.mSaveMode) {
                return sketchData;
            }
        }
        return null;
    }

    @Override
    public void updateSaveMode(String uploadVideoId, int saveMode) {
        // Empty ids, save modes of 0 or below, and ids matching no draft change nothing and skip
        // the cache write.
        if (StringUtils.isEmpty(uploadVideoId) || saveMode <= 0) {
            return;
        }
        List<SketchInfo> sketchList = this.getSketchList();
        if (BlankUtil.isEmptyList(sketchList)) {
            return;
        }
        SketchInfo targetSketchInfo = null;
        for (SketchInfo sketchInfo : sketchList) {
            // Drafts without an upload id never match, and the first match wins.
            if (!StringUtils.isEmpty(sketchInfo.mUploadVieoId) && uploadVideoId.equals(sketchInfo.mUploadVieoId)) {
                targetSketchInfo = sketchInfo;
                break;
            }
        }
        if (null != targetSketchInfo) {
            targetSketchInfo.mSaveMode = saveMode;
            //备份成功后再更新状态
            saveSketchCache();
            Logger.info("SketchCoreImpl", "updateSketSaveMode : " + saveMode + ", [" + targetSketchInfo +"]");
        }
    }

    /**
     * On success the draft for that video id is removed along with its folder. On failure only a
     * draft saved with mode 3 is switched to mode 2 and the cache rewritten.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onExportFilterFinish(boolean isSuccess, String videoId) {
        Logger.info("SketchCoreImpl", "onExportFilterFinish isSuccess[" + isSuccess + "] , videoId[" + videoId + "]");
        if (isSuccess) {
            deleteVideoToSketch(videoId);
        } else {
            SketchInfo sketch = findSketch(videoId, 3);
            if (sketch != null) {
                sketch.mSaveMode = 2;
                saveSketchCache();
            }
        }
    }
}
