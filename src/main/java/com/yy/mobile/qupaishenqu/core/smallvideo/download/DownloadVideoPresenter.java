/*
 * Saves a short video into a fixed save folder by copying the player's cached file through an
 * EffectWatermarkTask. startDownload copies at once if the cache already has the file; otherwise
 * it arms a 30-second timeout and waits for the caller to invoke onSdkDownloadFinished with the
 * same URL. The fields currentUrl, downloading, copyStarted and timedOut form the shared state
 * that gates every callback, so a late result for an old or cancelled URL is ignored. Each outcome
 * (success, failure or timeout) notifies the listener and then clears that state through
 * resetState.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yy.mobile.qupaishenqu.core.smallvideo.media.EffectWatermarkTask;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.sdkwrapper.player.CacheManagerWrapper;
import com.yy.mobile.util.StringHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 下载小视频的逻辑封装，保存到我的小视频目录
 */
public class DownloadVideoPresenter {
    /**
     * Absolute folder that every generated save path is built under.
     */
    private static final String SAVE_FOLDER_NAME = ShenquClientUtils.getShenquDir("我的小视频");

    /**
     * URL of the request in progress; together with downloading it decides which callbacks still
     * count, and resetState sets it to the empty string.
     */
    private String currentUrl;
    private boolean downloading;
    /**
     * Set once the copy for the current URL has begun, so a second finish report for that URL does
     * not start a second copy.
     */
    private boolean copyStarted;
    /**
     * Set only by onDownloadTimeout, after resetState has run, so the flag outlives the reset;
     * startDownload clears it again.
     */
    private boolean timedOut;
    private Disposable timeoutDisposable;
    private Disposable copyDisposable;
    private long ownerId;
    private DownloadResultListener listener;
    /**
     * Copy task created on the io thread by copyVideoAsync; release cancels it and drops the
     * reference.
     */
    private EffectWatermarkTask copyTask;
    /**
     * Only onProgress of this callback is used; copy progress is forwarded to it while the copy
     * runs.
     */
    private EffectWatermarkTask.Callback progressListener;

    /**
     * 获取下载后的视频地址
     */
    public void startDownload(Context context, String resUrl, long ownerId) {
        Logger.info("DownloadVideoPresenter", "startDownload, resUrl: %s, ownerId: %d", resUrl, ownerId);
        if (StringUtils.isEmpty(resUrl)) {
            Logger.error("DownloadVideoPresenter", "startDownload, url is empty");
            return;
        }
        // timedOut is cleared before the URL is set, so a timeout from an earlier request cannot
        // block this one.
        timedOut = false;
        currentUrl = resUrl;
        this.ownerId = ownerId;
        downloading = true;

        String cacheUrl = CacheManagerWrapper.INSTANCE.getCacheFileByURL(context, resUrl);

        Logger.info("DownloadVideoPresenter", "startDownload, cache url: " + cacheUrl);
        if (cacheUrl != null) {
            Logger.info("DownloadVideoPresenter", "startDownload, already has cache url：" + cacheUrl);
            onSdkDownloadFinished(context, resUrl);
        } else {
            Logger.info("DownloadVideoPresenter", "startDownload, video is still downloading, wait for sdk");
            startDownloadTimeoutTask(resUrl);
        }
    }

    /**
     * Public entry point for the player's "download finished" event, also called directly by
     * startDownload on a cache hit.
     */
    public void onSdkDownloadFinished(Context context, final String videoUrl) {
        // Stops here if nothing is downloading or the URL belongs to another request.
        if (!isCurrentUrl(videoUrl)) {
            return;
        }
        if (timedOut) {
            Logger.error("DownloadVideoPresenter", "download video timeout, skip save, video url: %s", videoUrl);
            return;
        }
        if (copyStarted) {
            return;
        }
        // The flag is set before any async work, so a second report arriving while the copy runs
        // returns at the check above.
        copyStarted = true;
        // The SDK has answered, so the 30-second timer must not fire and fail this request.
        cancelTimeoutTask();
        final String savePath = genSavePath(videoUrl);
        final String cacheUrl = CacheManagerWrapper.INSTANCE.getCacheFileByURL(context, videoUrl);
        if (StringHelper.isNullOrEmpty(cacheUrl)) {
            String errorMsg = " getCacheFileByURL null videoUrl : " + videoUrl;
            Logger.error("DownloadVideoPresenter", errorMsg);
            onCopyFailed(videoUrl, new RuntimeException(errorMsg));
        } else {
            Logger.info("DownloadVideoPresenter", "onSdkDownloadVideoFinish, cacheUrl:" + cacheUrl);
            // The existence check runs eagerly and emits true if the target file is already there.
            // concat subscribes to the copy only after that item, and the filter plus take(1) pass
            // the first true and dispose the rest. An existing file therefore skips the copy,
            // while a missing one (false, filtered out) starts it.
            Observable.concat(checkLocalFileExists(videoUrl), copyVideoAsync(context, cacheUrl, savePath))
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(@NonNull Boolean aBoolean) throws Exception {
                            return aBoolean;
                        }
                    })
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so release and onDownloadTimeout can dispose of the copy
                            // stream.
                            copyDisposable = d;
                        }

                        @Override
                        public void onNext(Boolean b) {
                            // Defensive: the filter above already drops false values.
                            if (b == null || !b) {
                                return;
                            }
                            onCopyFinished(videoUrl, savePath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error("DownloadVideoPresenter", "onSdkDownloadVideoFinish onError:" + e);
                            onCopyFailed(videoUrl, e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Safe to call when no timer was ever started, because disposeQuietly skips null.
     */
    private void cancelTimeoutTask() {
        disposeQuietly(timeoutDisposable);
    }

    /**
     * 停止下载
     */
    public void cancelDownload() {
        Logger.info("DownloadVideoPresenter", "cancelDownload");
        release();
    }

    /**
     * True from a startDownload with a non-empty URL until success, failure, timeout or release
     * resets the state.
     */
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Disposes the copy stream and the timer before clearing state, so neither can report
     * afterwards; it then cancels any copy task still running.
     */
    public void release() {
        Logger.info("DownloadVideoPresenter", "release");
        disposeCopy();
        cancelTimeoutTask();
        resetState();
        if (copyTask != null) {
            copyTask.cancel();
            copyTask = null;
        }
    }

    private void disposeCopy() {
        disposeQuietly(copyDisposable);
    }

    public void reset() {
        Logger.info("DownloadVideoPresenter", "reset");
        release();
    }

    /**
     * Any earlier timer is disposed first, so only one timeout is pending at a time.
     */
    private void startDownloadTimeoutTask(final String resUrl) {
        Logger.info("DownloadVideoPresenter", "startDownloadTimeoutTask, resUrl: %s", resUrl);
        cancelTimeoutTask();
        //下载超时任务
        Observable.timer(30, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timeoutDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Fires on the main thread 30 seconds after subscription unless
                        // cancelTimeoutTask disposed it first.
                        onDownloadTimeout(resUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("DownloadVideoPresenter", "startDownloadTimeoutTask onError:" + e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setListener(DownloadResultListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing downloading and currentUrl makes isCurrentUrl false, which silences every later
     * callback for this request.
     */
    private void resetState() {
        downloading = false;
        currentUrl = "";
        ownerId = 0;
        timedOut = false;
        copyStarted = false;
    }

    /**
     * Requires an active download, not just a matching string, so callbacks after resetState are
     * ignored.
     */
    private boolean isCurrentUrl(String url) {
        return downloading && StringUtils.isEqual(url, currentUrl);
    }

    /**
     * Computed when called, not on subscribe, so the check happens on the thread building the
     * chain.
     */
    private Observable<Boolean> checkLocalFileExists(String videoUrl) {
        final String savePath = genSavePath(videoUrl);
        boolean exists = new File(savePath).exists();
        Logger.info("DownloadVideoPresenter", "hasCopiedVideo: %b", exists);
        return Observable.just(exists);
    }

    private Observable<Boolean> copyVideoAsync(final Context context,
            final String sourcePath,
            final String savePath) {
        // create is lazy, so the task is built only when concat subscribes, which happens on the
        // io thread because of subscribeOn.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                // An exception thrown inside create's subscribe reaches the observer as onError,
                // so this guard shows up as a copy failure.
                if (TaskExecutor.isMainThread()) {
                    throw new RuntimeException("copy file run on main thread");
                }
                copyTask = new EffectWatermarkTask(sourcePath, savePath, ownerId);
                copyTask.setCallback(new EffectWatermarkTask.Callback() {
                    @Override
                    public void onError(String errorMsg) {
                        emitter.onError(new Throwable(errorMsg));
                    }

                    @Override
                    public void onSaved(String savePath) {
                        // The media scan is requested before emitting, so the gallery learns about
                        // the file no matter how the result is handled.
                        addToGallery(context, savePath);
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onProgress(float progress) {
                        if (progressListener != null) {
                            progressListener.onProgress(progress);
                        }
                    }
                });
                copyTask.schedule();
            }

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Broadcasts a media-scanner request for the saved file so it appears in the system gallery.
     */
    private void addToGallery(Context context, String videoSavePath) {
        Logger.info("DownloadVideoPresenter", "galleryAddVideo, video path: " + videoSavePath);
        Intent videoSave = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        videoSave.setData(Uri.fromFile(new File(videoSavePath)));
        context.sendBroadcast(videoSave);
    }

    /**
     * Existence is checked again before reporting success. The listener receives the relative
     * folder, not the file path. State is reset in every branch, even when the listener is null or
     * the URL is stale.
     */
    private void onCopyFinished(String url, String savePath) {
        Logger.info("DownloadVideoPresenter", "onDownloadVideoFinish, url: %s", url);
        if (listener != null && isCurrentUrl(url)) {
            if (new File(savePath).exists()) {
                String relativePath = ShenquClientUtils.getShenquRelativeDir() + File.separator + "我的小视频";
                listener.onVideoSaved(relativePath);
            } else {
                Logger.error("DownloadVideoPresenter", "onCopyVideoFinish, but file not exist: " + savePath);
                onCopyFailed(url, new Exception("file not exist: " + savePath));
            }
        }
        resetState();
    }

    private void onCopyFailed(String url, Throwable e) {
        Logger.info("DownloadVideoPresenter", "onCopyVideoFailed: " + e);
        if (listener != null && isCurrentUrl(url)) {
            listener.onVideoFailed("下载失败，请稍候重试");
        }
        resetState();
    }

    /**
     * The copy is disposed first so it cannot report success after the failure. timedOut is set
     * after resetState because resetState clears it.
     */
    private void onDownloadTimeout(String url) {
        Logger.info("DownloadVideoPresenter", "onDownloadVideoTimeout, url: " + url);
        disposeCopy();
        if (listener != null && isCurrentUrl(url)) {
            listener.onVideoFailed("下载超时，请稍候重试");
        }
        resetState();
        timedOut = true;
    }

    private String genSavePath(String resUrl) {
        String fileName;
        try {
            fileName = resUrl.substring(resUrl.lastIndexOf("/") + 1, resUrl.length());
        } catch (Exception e) {
            Logger.error("DownloadVideoPresenter", "genSavePath failed: " + e);
            fileName = System.currentTimeMillis() + "";
        }
        String savePath = SAVE_FOLDER_NAME + File.separator + fileName + ".mp4";
        Logger.info("DownloadVideoPresenter", "genSavePath, resUrl: %s, savePath: %s", resUrl, savePath);
        return savePath;
    }

    private void disposeQuietly(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void setProgressListener(EffectWatermarkTask.Callback progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Results go only to the URL still being downloaded; calls for stale or cancelled requests are
     * dropped before reaching it.
     */
    public interface DownloadResultListener {
        /**
         * 下载视频成功，返回视频所在目录
         * @param savePath 保存目录
         */
        void onVideoSaved(String savePath);
        /**
         * Receives a user-facing message, either for a failure or for a timeout.
         */
        void onVideoFailed(String errMsg);
    }
}
