/*
 * Drives the flow for a video picked from local storage. An action carrying the file path hashes
 * it, then transcodes it on a worker task into the record directory while a progress dialog shows.
 * Transcode events update the bar, report size and timing statistics, and then either ask the
 * video core for a progress update or, if the app is in the background, defer opening the editor
 * until onBack2foreground. Results from later screens decide whether to delete output, finish, or
 * save the VideoInfo and navigate on. The constructor registers the instance as a core client so
 * its @CoreEvent methods get called, and onInit removes it.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.FileHashUtils;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.VersionUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.FuncAlertEvent;
import com.garvato.core.alertmonitor.ProxyAlertManager;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.IMediaInfo;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.forebackground.IForeBackgroundClient;
import com.garvato.core.forebackground.IForeBackgroundCore;
import com.garvato.core.live.LiveCore.ILiveCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;

public class LocalVideoStrategy extends CameraFlowStrategy {
    /**
     * Source path taken from the action 2 payload; it is saved and restored together with
     * transcodeUrl so a recreated activity keeps both.
     */
    protected String localVideoUrl;
    /**
     * Transcode output path, the record directory plus the generated video id; startTranscode sets
     * it and the editor is opened on it.
     */
    protected String transcodeUrl;
    /**
     * When this is null, the statistic report sends zero duration, an empty resolution and zero
     * bitrate.
     */
    protected IMediaInfo recordInfo;
    protected ProgressBar progressBar;
    /**
     * Wall-clock start, set on the worker just before setVideoBounds; onTranscodeVideo subtracts
     * it from the current time to get useTime.
     */
    protected long transcodeStartTime;
    protected ProxyAlertManager alertManager = new ProxyAlertManager();

    /**
     * Set when a transcode succeeds while the app is backgrounded; onBack2foreground consumes it
     * once to open the editor.
     */
    private boolean navigateOnForeground;

    public LocalVideoStrategy(CameraWorkFlowActivity activity) {
        super(activity);
        // Registration lets the @CoreEvent methods below receive transcode, cover, dialog and
        // foreground events.
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState, Intent data) {
        super.readIntentExtras(savedInstanceState, data);

        // Each call builds a new VideoInfo of type "4". Nothing from an earlier instance survives,
        // and only the two paths come back from saved state.
        videoInfo = new VideoInfo();
        videoInfo.recordSnapshotDir = VideoInfo.getShenquRecordSnapshotDir();
        videoInfo.yyVersion = VersionUtils.getLocalVersion(AppConfig.getInstance().getAppContext()).getVersionName();
        videoInfo.videoType = "4";

        if (savedInstanceState != null) {
            localVideoUrl = savedInstanceState.getString("key_local_video_url");
            transcodeUrl = savedInstanceState.getString("key_transcode_url");
        }
    }

    @Override
    public void handleAction(FlowAction action) {
        switch (action.what) {
            case 1:
                //直接退出
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                break;
            case 2:
                // The payload must be the local file path as a String; any other type throws
                // ClassCastException.
                localVideoUrl = (String) action.payload;
                //生成sha
                try {
                    videoInfo.orisign = FileHashUtils.getFileSHAString(localVideoUrl);
                    videoInfo.screenShot = "";
                } catch (Exception e) {
                    Logger.error("CameraWorkFlowLocalStrategy", "jdoe-strategy getFileSHAString file=" + localVideoUrl + ",error=" + e);
                }
                this.startTranscode(localVideoUrl);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 get identical handling; other codes are ignored.
        switch (requestCode) {
            case 1:
                handleResultAction(resultCode, data);
                break;
            case 2:
                handleResultAction(resultCode, data);
                break;
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putString("key_transcode_url", transcodeUrl);
        outState.putString("key_local_video_url", localVideoUrl);
    }

    @Override
    public void onInit() {
        ICoreManagerBase.removeClient(this);
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Cover result 1 deletes the transcode output. Result 2 applies the returned data and then
     * stores the VideoInfo in the video core under filterPath, so a later lookup by that path
     * finds it.
     */
    @CoreEvent(coreClientClass = ICameraCoreClient.class)
    public void onVideoCoverLocal(int resultCode, Intent data) {
        if (resultCode == 1) {
            FileUtils2.deleteFile(transcodeUrl);
        } else if (resultCode == 2) {
            applyFilterResult(data);

            ((IShenquVideoCore)ICoreManagerBase.getCore(IShenquVideoCore.class)).putVideoInfo(filterPath,videoInfo);
        }
    }

    /**
     * Result 3 is the only path that saves the VideoInfo, and only if it is not flagged
     * shouldDelete. It also resets any live state other than -1 before navigating to attentionUrl.
     * Results 2 and 3 both finish with result 2; other codes are ignored.
     */
    protected void handleResultAction(int resultCode, Intent data) {
        if (resultCode == 1) {
            FileUtils2.deleteFile(filterPath);
        } else if (resultCode == 2) {
            if (hostActivity != null) {
                hostActivity.setResult(2);
                hostActivity.finish();
            }
        } else if (resultCode == 3) {
            if (!videoInfo.shouldDelete) {
                ((IShenquVideoCore)ICoreManagerBase.getCore(IShenquVideoCore.class)).addVideoInfo(videoInfo);
            }
            if(((ILiveCore) ICoreManagerBase.getCore(ILiveCore.class)).getLiveState()!=-1) {
                ((ILiveCore) ICoreManagerBase.getCore(ILiveCore.class)).resetLiveState();
            }

            NavigationUtils.navigateTo(hostActivity,attentionUrl);

            if (hostActivity != null) {
                hostActivity.setResult(2);
                hostActivity.finish();
            }
        } else if(resultCode == 4) {
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }
    }

    protected void reportTranscodeStatistic(double orgSize, double newSize, double videoTime, String dpi, long bitrate, long useTime) {
        Logger.info("CameraWorkFlowLocalStrategy", "jdoe-strategy addTranscodeStatisEvent orgSize=" + orgSize + ",newSize=" + newSize
                + ", videoTime=" + videoTime + ",dpi=" + dpi + ",bitrate=" + bitrate + ",useTime=" + useTime);
        // The event carries statistics rather than a failure, which is why it gets the fixed
        // message below.
        FuncAlertEvent alertEvent = new FuncAlertEvent(FuncAlertEvent.UgcFunction.EDIT_VIDEO,
                AlertEvent.AlertEventErrorType.TRANSCODE_VIDEO_STATISTIC);
        alertEvent.addParam("orgSize", String.valueOf(orgSize));
        alertEvent.addParam("newSize", String.valueOf(newSize));
        alertEvent.addParam("videoTime", String.valueOf(videoTime));
        alertEvent.addParam("dpi", String.valueOf(dpi));
        alertEvent.addParam("bitrate", String.valueOf(bitrate));
        alertEvent.addParam("useTime", String.valueOf(useTime));
        alertEvent.setErrorMessage("transcode statistic not error");

        alertManager.report(alertEvent);
    }

    /**
     * Requires a non-null hostActivity, because the dialog is shown through it without a check.
     */
    protected void startTranscode(String recordUrl) {
        Logger.info("CameraWorkFlowLocalStrategy", "jdoe-strategy transcode path=" + recordUrl);
        // Clears any deferral left from an earlier transcode, so only this run's outcome can set
        // it again.
        navigateOnForeground = false;
        progressBar = hostActivity.getLinkDialog().showShortVideoProgressBarDialog("合成中，请稍候...", false, false, null);

        videoInfo.url = recordUrl;
        // A fresh id on each call means each transcode writes a new file at recordDir/<id>.
        videoInfo.videoId = ShenquUtils.generateVideoFileName();

        transcodeUrl = ShenquUtils.getRecordDir() + File.separator + videoInfo.videoId;
        // The work is queued on AsyncTaskManager with delay 0 and the method returns right away;
        // onTranscodeVideo reacts to the transcode events that follow.
        AsyncTaskManager.getInstance().execute(new Runnable() {
                                      @Override
                                      public void run() {
                                          transcodeStartTime = System.currentTimeMillis();
                                          ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).
                                                  setVideoBounds(videoInfo, transcodeUrl, 0,
                                                          0, 0, 0, 0.0, 0.0);
                                      }
                                  }
                , 0);
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onTranscodeVideo(VideoRecordEventResult result) {
        Logger.info("CameraWorkFlowLocalStrategy", "jdoe-grid onTranscodeVideo result=" + result);
        if (result.isSuccess()) {
            // Sizes are in KB, e.g. a 2,097,152-byte source gives orgSize 2048.0; useTime is in
            // milliseconds.
            long useTime = System.currentTimeMillis() - transcodeStartTime;
            double orgSize = new File(videoInfo.url).length() / 1024F;
            double newSize = new File(transcodeUrl).length() / 1024F;
            // These messages are built only when the log level is debug or lower.
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("CameraWorkFlowLocalStrategy",
                        "jdoe-grid onTranscodeVideo  newUrl=" + transcodeUrl);
            }
            String fileLenthUrl = "原视频大小=" + orgSize + "KB,新视频大小=" + newSize + "KB";
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("CameraWorkFlowLocalStrategy", fileLenthUrl);
            }
            double videoTime = 0;
            String dpi = "";
            long bitrate = 0L;
            if (recordInfo != null) {
                videoTime = recordInfo.getDuration();
                dpi = recordInfo.getWidth() + "*" + recordInfo.getHeight();
                bitrate = recordInfo.getBitRate();
            }
            reportTranscodeStatistic(orgSize, newSize, videoTime, dpi, bitrate, useTime);
            ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(),"1111","0003");
            // In the foreground, the record snapshot is cleared and the core gets a progress
            // update for the host's VideoInfo. In the background, the dialog is dismissed and the
            // editor opens later from onBack2foreground.
            if (!((IForeBackgroundCore)ICoreManagerBase.getCore(IForeBackgroundCore.class)).isAppOnBackground()) {
                if (hostActivity.getVideoInfo() != null) {
                    VideoInfo info = hostActivity.getVideoInfo();
                    VideoInfo.deleteRecordSnapshot();
                }
                ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).updateVideoProgress(hostActivity.getVideoInfo(), VideoConstants.defaultThreshold,
                        540,960);
            } else {
                com.yy.mobile.util.log.Logger.info("CameraWorkFlowLocalStrategy", "onTranscodeVideo success, app on background, nav to edit activity later");
                navigateOnForeground = true;
                if (hostActivity != null) {
                    hostActivity.getLinkDialog().dismissDialog();
                }
            }
        } else if (result.isError()) {
            if (hostActivity != null) {
                hostActivity.getLinkDialog().dismissDialog();
                hostActivity.showToast("转码失败.");
            }
        } else {
            if (progressBar != null) {
                int progress = (int) (result.progress * 100);
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Dismisses the dialog and opens the editor on transcodeUrl; the deferred path in
     * onBack2foreground makes the same editor call.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void hideDownloadProgressDialog() {
        if (hostActivity != null) {
            hostActivity.getLinkDialog().dismissDialog();
        }
        NavigationUtils.openVideoEditWithType(hostActivity,videoInfo.videoType, 1, 5,transcodeUrl,true);
    }

    @CoreEvent(coreClientClass = IForeBackgroundClient.class)
    public void onBack2foreground() {
        // The flag is cleared before navigating, so repeated foreground events open the editor
        // only once per deferral.
        if (navigateOnForeground) {
            navigateOnForeground = false;
            com.yy.mobile.util.log.Logger.info("CameraWorkFlowLocalStrategy", "onTranscodeVideo success, resume nav to edit activity on app on foreground");
            NavigationUtils.openVideoEditWithType(hostActivity,videoInfo.videoType, 1, 5,transcodeUrl,true);
        }
    }
}
