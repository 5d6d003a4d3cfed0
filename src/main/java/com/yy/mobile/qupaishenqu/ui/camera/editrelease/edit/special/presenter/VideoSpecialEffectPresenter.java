/*
 * Loads the special effect list and fetches effect packages for the editor view. load() asks
 * VideoSpecialEffectCore for the list and receives the answer as an RxBus event. It keeps the list
 * in a static cache, so later presenters reuse it while it is non-empty. addEffect() first looks
 * for an already unpacked .ofeffect file in a folder named after the effect's md5 under
 * getEffectDir(). If none is found, it queues a download through ShortVideoRecordCore. Download
 * results reach onDownloadResponse through the core client registration done in the constructor. A
 * finished package is md5-checked, copied into the effect directory, checked again and unzipped,
 * and its .ofeffect path goes to view.markEffectReady; any failure calls markEffectFailed.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import com.yy.mobile.RxBus;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectInfo;
import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectInfoListEventArgs;
import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectCore;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.SpecialEffectView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.PathUtil;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.small.pluginmanager.file.FileCopyUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.shenqu.ShenquUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 特效Presenter：加载特效列表并下载特效资源
 */
public class VideoSpecialEffectPresenter implements SpecialEffectListPresenter {

    private final int maxEffectCount = 13;
    /**
     * File ending that marks the playable effect inside an unpacked package; both the cache lookup
     * and the unzip search match on it.
     */
    private final String effectSuffix = ".ofeffect";

    private SpecialEffectView view;
    public List<Disposable> disposables;
    /**
     * Downloads started by this presenter; onDownloadResponse ignores any download info that
     * contains() does not find here.
     */
    private List<VideoDownloadInfo> pendingDownloads;

    /**
     * Static, so it is shared by every instance; a fresh request is made only while it is null or
     * empty.
     */
    public static List<VideoSpecialEffectInfo> cachedEffectInfos;

    public VideoSpecialEffectPresenter(SpecialEffectView view) {
        this.view = view;
        disposables = new ArrayList<>();
        this.pendingDownloads = new ArrayList<>();
        // Registered so the @CoreEvent method onDownloadResponse receives download callbacks.
        // release() removes it again.
        ICoreManagerBase.addClient(this);

    }

    @Override
    public void load() {
        // Loading dialog, subscription and server request happen only without a usable cache;
        // otherwise the cached list is shown straight away.
        if (EmptyUtils.isEmptyCollection(cachedEffectInfos)) {
            view.showLoadingDialog("加载中");
            Disposable disposable = RxBus.getDefault()
                    .register(VideoSpecialEffectInfoListEventArgs.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<VideoSpecialEffectInfoListEventArgs>() {
                        @Override
                        public void accept(@NonNull VideoSpecialEffectInfoListEventArgs videoSpecialEffectInfoListEventArgs) throws Exception {
                            onResult(videoSpecialEffectInfoListEventArgs);
                        }

                        public void onResult(@NonNull VideoSpecialEffectInfoListEventArgs args) {
                            view.dismissLoadingDialog();
                            // A null event only closes the dialog and disposes the subscriptions,
                            // with no toast.
                            if (args != null) {
                                // Result 0 is success, -2 gets the check-network toast, and any
                                // other code gets the try-again toast. A success with an empty
                                // list is still stored, so the next load() requests again.
                                if (args.result == 0) {
                                    cachedEffectInfos = args.videoSpecialEffectInfoList;
                                    if (!EmptyUtils.isEmptyCollection(cachedEffectInfos)) {
                                        view.setVideoEffects(cachedEffectInfos);
                                        view.showBar();
                                    } else {
                                        view.showToast("服务器异常");
                                    }
                                } else if (args.result == -2) {
                                    view.showToast("网络出错，请检查网络设置");
                                } else {
                                    view.showToast("网络出错，请稍后再试");
                                }
                            }
                            // Disposes every subscription after the first event, so later list
                            // events are not handled by this presenter.
                            cancelSubscriptions();
                        }
                    });
            // Kept so release() can dispose the subscription if no result ever arrives.
            disposables.add(disposable);
            // Sent after the subscriber is registered, so the listener is in place before a result
            // can be posted.
            ICoreManagerBase.getCore(VideoSpecialEffectCore.class).requestVideoSpecialEffectInfoList("1");
        } else {
            view.setVideoEffects(cachedEffectInfos);
            view.showBar();
        }
    }

    @Override
    public void addEffect(VideoSpecialEffectInfo effectInfo) {
        String effectPath;
        String url = effectInfo.url;
        effectPath = findCachedEffectPath(effectInfo.md5);
        // Reuses a local copy only when the md5 folder yields an .ofeffect path that still exists
        // on disk.
        if (!EmptyUtils.isEmptyString(effectPath)
                && FileUtil.isFileExist(effectPath)) {
            view.markEffectReady(url, effectPath);
        } else {
            VideoDownloadInfo info = new VideoDownloadInfo();
            info.resurl = url;
            info.md5 = effectInfo.md5;
            // Added before the request so the download response can be matched against this list.
            pendingDownloads.add(info);
            requestDownload(info);
        }
    }
    private void requestDownload(VideoDownloadInfo info) {
        // When the core already knows this url, that url is passed to setSourcePath before
        // setCameraMode; otherwise only setCameraMode(info) is called.
        VideoDownloadInfo storeInfo = ICoreManagerBase.getCore(ShortVideoRecordCore.class).findCameraMode(info.resurl);
        if (storeInfo == null) {
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).setCameraMode(info);
        } else {
            if (storeInfo.state == IMusicStoreClient.DownLoadState.FINISH && !PathUtil.isEmpty(storeInfo.downloadPath)) {
                ICoreManagerBase.getCore(ShortVideoRecordCore.class).setSourcePath(storeInfo.resurl);
                ICoreManagerBase.getCore(ShortVideoRecordCore.class).setCameraMode(info);
            } else {
                ICoreManagerBase.getCore(ShortVideoRecordCore.class).setSourcePath(storeInfo.resurl);
                ICoreManagerBase.getCore(ShortVideoRecordCore.class).setCameraMode(info);
            }
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onDownloadResponse(VideoDownloadInfo info) {
        LogUtil.info("VideoSpecialEffectPresentor", "onDownloadResponse");
        // Only FINISH and ERROR act; every other state is logged and ignored, and the view keeps
        // waiting.
        if (pendingDownloads.contains(info)) {
            if (info.state == IMusicStoreClient.DownLoadState.FINISH) {
                LogUtil.info("VideoSpecialEffectPresentor", "onDownloadResponse finish,video url" + info.resurl);
                onDownloadFinished(info);
            } else if (info.state == IMusicStoreClient.DownLoadState.ERROR) {
                LogUtil.info("VideoSpecialEffectPresentor", "onDownloadResponse error,video url" + info.resurl);
                onDownloadFailed(info.resurl);
            }
        }
    }

    /**
     * Returns false instead of throwing when md5 is null or hashing the file fails; the Throwable
     * is only logged.
     */
    private boolean isMd5Match(String md5, String path) {
        try {
            return md5.equals(FileUtil.getFileMd5(path));
        } catch (Throwable e) {
            LogUtil.error("VideoSpecialEffectPresentor", e);
        }
        return false;
    }
    /**
     * 解压到压缩包所在目录下以md5命名的目录，返回其中的.ofeffect文件路径，失败返回空串
     */
    private String unzipEffect(String zipFilePath, String effectMd5) {
        File[] unZipFiles;
        try {
            LogUtil.info("VideoSpecialEffectPresentor", "getUnZipFilePath zipFilePath:" + zipFilePath);
            File zipFile = new File(zipFilePath);
            File directoryFile = zipFile.getParentFile();
            // Unpacks next to the zip into a folder named by md5. For example, specialEffect/a.zip
            // with md5 m1 goes to specialEffect/m1, the same folder findCachedEffectPath searches,
            // because the zip was copied into getEffectDir() first.
            unZipFiles = FileUtil.unzip(zipFilePath, directoryFile + File.separator + effectMd5, "");
            if (!EmptyUtils.isEmptyArray(unZipFiles)) {
                for (File pa : unZipFiles) {
                    // Returns the first match in array order; an empty string means no .ofeffect
                    // entry or a failed unzip.
                    if (pa.getName().endsWith(effectSuffix))
                        return pa.getAbsolutePath();
                }
            }
        } catch (Throwable e) {
            LogUtil.error("VideoSpecialEffectPresentor", e);
        }
        return "";
    }

    /**
     * Returns the first .ofeffect file in getEffectDir()/md5, or an empty string. A folder that
     * has files but no such entry is deleted, so the next unzip starts empty. An empty or missing
     * folder is left as it is.
     */
    private String findCachedEffectPath(String effectMd5) {
        String targetPath = "";

        String effectDir = getEffectDir();
        File dir = new File(effectDir + File.separator + effectMd5);
        if (dir.exists()) {
            File[] files = dir.listFiles();

            if (!EmptyUtils.isEmptyArray(files)) {
                for (File pa : files) {
                    if (pa.getName().endsWith(effectSuffix)) {
                        targetPath = pa.getAbsolutePath();
                        break;
                    }
                }

                if (EmptyUtils.isEmptyString(targetPath)) {
                    FileUtil.deleteDir(dir);
                }
            }
        }
        return targetPath;
    }
    /**
     * Runs three checks in order: md5 of the download, copy into the effect directory, and md5 of
     * the copy. Only after all three pass does it unzip. Each failure branch removes what it may
     * have left and reports through onDownloadFailed.
     */
    public void onDownloadFinished(VideoDownloadInfo info) {
        //check md5
        if (isMd5Match(info.md5, info.downloadPath)) {
            //copy file
            File zipFile = new File(info.downloadPath);
            String targetPath = getEffectDir() + File.separator + zipFile.getName();
            FileCopyUtil.copyFile(info.downloadPath, targetPath);
            // 复制后的md5比较
            if (isMd5Match(info.md5, targetPath)) {
                String unzipDirPath = unzipEffect(targetPath, info.md5);
                if (!EmptyUtils.isEmptyString(unzipDirPath)) {
                    view.markEffectReady(info.resurl, unzipDirPath);
                } else {//解压失败时删除以md5命名的解压目录
                    // Removes the partly unpacked md5 folder so findCachedEffectPath won't treat
                    // it as a cache hit later.
                    FileUtil.deletePath(getEffectDir() + File.separator + info.md5);
                    onDownloadFailed(info.resurl);
                }
            } else {
                FileUtil.deletePath(targetPath);
                onDownloadFailed(info.resurl);
            }
        } else {
            // A bad download is removed together with any md5 folder, so a retry starts from
            // nothing.
            FileUtil.deletePath(info.downloadPath);
            FileUtil.deletePath(getEffectDir() + File.separator + info.md5);
            onDownloadFailed(info.resurl);
        }
    }

    /**
     * Builds the path under ShenquUtils.getRootDir() and creates the directory on every call where
     * it is missing.
     */
    public String getEffectDir() {
        String effectPath = ShenquUtils.getRootDir() + File.separator + "specialEffect";

        File file = new File(effectPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return effectPath;
    }

    public void onDownloadFailed(String url) {
        view.markEffectFailed(url);
    }

    @Override
    public void release() {
        // Unregistering first stops download callbacks from reaching the view once the screen has
        // been released.
        ICoreManagerBase.removeClient(this);
        // Disposes any list subscription still waiting, so a late event will not touch the view.
        cancelSubscriptions();
    }

    private void cancelSubscriptions() {
        if (!EmptyUtils.isEmptyCollection(disposables)) {
            for (Disposable disposable : disposables) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * 列表中的每个特效都能在已加载的特效列表中按imgId找到时返回true
     */
    @Override
    public boolean areAllEffectsLoaded(List<SpecialEffectInfo> list) {
        // Returns false when either list is blank. Empty imgIds never match, so any entry with an
        // empty imgId makes the result false. Example: list [a, b] against cache [a, c] finds no b
        // and returns false.
        if (!BlankUtil.isBlank(list) && !BlankUtil.isBlank(cachedEffectInfos)) {
            for (SpecialEffectInfo e : list) {
                boolean there = false;
                for (VideoSpecialEffectInfo item : cachedEffectInfos) {
                    if (!StringUtil.isEmpty(e.imgId) && !StringUtil.isEmpty(item.imgId)) {
                        if (e.imgId.equals(item.imgId)) {
                            there = true;
                        }
                    }
                }
                if (!there) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
