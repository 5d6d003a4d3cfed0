/*
 * Runs a video download behind a progress dialog, where the SDK download fills the first half of
 * the bar and watermark compositing fills the second. The constructor registers with
 * ICoreManagerBase so connectivity events arrive, and builds a DownloadVideoPresenter whose
 * listeners dismiss the dialog on save or failure. startDownload records the URL, resets the
 * once-only finish flag and shows the dialog. onProgressUpdate maps SDK progress to 0–50%, and the
 * watermark callback maps its 0..1 value to 50–100%. Pausing or losing the network cancels the
 * download, and onDestroy must be called to unregister and release the presenter.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.download;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.qupaishenqu.core.smallvideo.download.DownloadVideoPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideo.media.EffectWatermarkTask;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.DownloadVideoProgressDialogFragment;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

/**
 * 作品下载管理类
 */
public class SmallVideoDownloadManager {

    /**
     * Also used as the fragment tag when the progress dialog is shown.
     */
    private static final String TAG = "SmallVideoDownloadManag";

    private Context context;
    private FragmentManager fragmentManager;
    private Handler handler;
    private DownloadVideoPresenter downloader;

    /**
     * Highest percent shown so far: reset to 0 for each new dialog, and updateProgress only raises
     * it, so the bar never moves backwards.
     */
    private int progressPercent;
    private DownloadVideoProgressDialogFragment progressDialog;
    /**
     * When true, the next zero-progress callback keeps progress at zero instead of substituting
     * the completed value, and the flag is then cleared.
     */
    private boolean skipMaxCache; // 是否跳过一次最大缓存回调
    private String videoUrl;
    /**
     * Set by cancelDownloadOnPause and consumed by onResume, which defers the failure toast until
     * the page is visible again.
     */
    private boolean downloadFailed;
    /**
     * Ensures onSdkDownloadSuccess runs at most once per startDownload call.
     */
    private boolean sdkDownloadCalled;

    public SmallVideoDownloadManager(Context context, FragmentManager fragmentManager) {
        ICoreManagerBase.addClient(this);
        this.fragmentManager = fragmentManager;
        this.context = context;
        // new Handler() binds to the calling thread's Looper, so watermark progress posted to it
        // runs on that thread.
        this.handler = new Handler();
        initDownloader();
    }

    public void resumeDownloader() {
        downloader.reset();
    }

    public void onResume() {
        if (downloadFailed) {
            Logger.error(TAG, "show download failed onResume");
            downloadFailed = false;
            ToastUtil.showToast("下载失败，请稍后重试");
        }
    }

    public void cancelDownloadOnPause() {
        // 取消正在进行的下载，并在 onResume() 时提示下载失败
        if (downloader.isDownloading()) {
            cancelDownload();
            // Set only when a download was actually cancelled, so onResume shows no toast after an
            // idle pause.
            downloadFailed = true;
        }
    }

    public void onDestroy() {
        // Pairs with addClient in the constructor; without it the manager keeps receiving
        // connectivity events.
        ICoreManagerBase.removeClient(this);
        downloader.release();
    }

    public void startDownload(String url, long resId) {
        Logger.info(TAG, "startDownloadVideo");
        this.videoUrl = url;
        // Cleared before starting so this download's SDK progress can trigger the finish step
        // again.
        sdkDownloadCalled = false;
        downloader.startDownload(context, url, resId);
        showDownloadProgressDialog();
    }

    /**
     * SDK 下载进度回调
     */
    public void onProgressUpdate(int sdkDownloadCompleted, int sdkDownloadTotal, int sdkDownloadProgress) {
        onMaxCacheChanged(sdkDownloadProgress);

        if (sdkDownloadProgress <= 0 && sdkDownloadTotal > 0 && sdkDownloadProgress == 0) {
            if (skipMaxCache) {
                skipMaxCache = false;
                Logger.info(TAG, "skip max cache");
            } else {
                // Zero progress with a positive total is treated as fully downloaded:
                // completed=800, total=1000, progress=0 gives progress=800, so the bar shows
                // 800*100/1600 = 50% and the finish step runs.
                sdkDownloadProgress = sdkDownloadCompleted;
            }
        }
        // 当前进度不超过最大值
        if (sdkDownloadProgress > sdkDownloadCompleted) {
            // Example: progress 900 with completed 800 is clamped to 800, giving exactly 50%. If
            // completed is 0, the doubled total is 0 and updateProgress shows nothing, but
            // progress 0 still equals completed and triggers the finish step.
            sdkDownloadProgress = sdkDownloadCompleted;
        }
        // SDK 下载占总进度的前一半
        updateProgress(sdkDownloadProgress, sdkDownloadCompleted*2);

        // 首次达到最大值时，进行下载成功处理
        if (sdkDownloadProgress == sdkDownloadCompleted && !sdkDownloadCalled) {
            onSdkDownloadSuccess(videoUrl);
            // Set after the call so later callbacks that still report the maximum do not repeat
            // the finish step.
            sdkDownloadCalled = true;
        }
    }

    @CoreEvent(source = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {
        // Only the change to NetworkUnavailable acts; other transitions are ignored.
        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            // 网络状态变为无网
            cancelDownloadOnNetworkUnavailable();
        }
    }

    /**
     * SDK 下载成功
     *
     * @param url 视频对应 URL
     */
    private void onSdkDownloadSuccess(String url) {
        Logger.info(TAG, "onSdkDownloadVideoSuccess");
        downloader.onSdkDownloadFinished(context, url);
    }

    private void cancelDownloadOnNetworkUnavailable() {
        // Unlike the pause path, the failure toast is shown immediately.
        if (downloader.isDownloading()) {
            Logger.info(TAG, "cancelDownloadOnNetworkUnAvailable");
            cancelDownload();
            ToastUtil.showToast("下载失败，请稍候重试");
        }
    }

    private void cancelDownload() {
        downloader.cancelDownload();
        dismissProgressDialog();
    }

    private void onMaxCacheChanged(int sdkDownloadMaxCache) {
    }

    private void updateProgress(int current, int total) {
        if (progressDialog != null && progressDialog.isProgressShowing() && total > 0) {
            // Multiplies in long so current*100 cannot overflow int; e.g. current 75, total 100
            // gives 75%. The dialog updates only when the percent rises.
            int nextProgressCent = (int) (current * 100L / total);
            if (progressPercent < nextProgressCent) {
                progressPercent = nextProgressCent;
                progressDialog.updateProgress(nextProgressCent, "下载中" + nextProgressCent + "%");
            }
        }
    }

    private void showDownloadProgressDialog() {
        // One dialog instance is reused across downloads.
        if (progressDialog == null) {
            progressDialog = new DownloadVideoProgressDialogFragment();
        }
        progressPercent = 0;
        progressDialog.show(fragmentManager, TAG);
        Logger.info(TAG, "showDownloadProgressDialog");
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // Dismissing while allowing state loss lets this run from the pause or network paths
            // after the activity has saved its state.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    private void initDownloader() {
        downloader = new DownloadVideoPresenter();
        downloader.setListener(new DownloadVideoPresenter.DownloadResultListener() {
            @Override
            public void onVideoSaved(String savePath) {
                Logger.info(TAG, "onDownloadSuccess, savePath: " + savePath);
                ToastUtil.showToast("作品已下载到 " + savePath);
                dismissProgressDialog();
            }

            @Override
            public void onVideoFailed(String failedMsg) {
                Logger.info(TAG, "onDownloadFailed, failedMsg: " + failedMsg);
                ToastUtil.showToast("下载失败，请稍后重试");
                dismissProgressDialog();
            }
        });

        downloader.setProgressListener(new EffectWatermarkTask.Callback() {
            @Override
            public void onSaved(String path) {
            }

            @Override
            public void onProgress(float progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 下载进度 前50%是业务库下载视频的进度, 后50%是水印合成的进度
                        updateProgress((int) (50 + 100 * progress / 2), 100);
                    }
                });
            }

            @Override
            public void onError(String reason) {
            }
        });
    }

}
