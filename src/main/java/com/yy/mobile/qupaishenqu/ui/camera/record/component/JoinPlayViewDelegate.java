/*
 * Drives the side-by-side duet recording screen whenever the shared RecordModel is in join-play
 * mode. initJoinPerformance inflates the duet layout and splits the screen width between a
 * playback SurfaceView and the camera preview. It also wraps a VideoPlayer in a VideoJoinPlayer
 * controller whose callbacks start capture on the sibling RecordViewDelegate, and pause or seek
 * playback when recording stops. Download reports for the source clips arrive through
 * onDownloadResponse, which updates progress, plays the first clip once every entry has finished,
 * and records the path that composeJoinVideo later merges with the camera output. setRecordModel
 * must be called first, because nearly every method reads recordModel.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.RecordVideoStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.VideoPlaybackController;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.VideoJoinPlayer;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.RecordErrorListener;
import com.yy.mobile.qupaishenqu.ui.camera.record.model.RecordModel;
import com.yy.mobile.qupaishenqu.ui.widget.VideoDialogManager;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 合演视频播放控件
 */
public class JoinPlayViewDelegate extends RecordChildFragment implements RecordErrorListener {
    /**
     * Shared recording state, assigned through setRecordModel; initJoinPerformance, the player
     * callbacks and onDownloadResponse all dereference it, so it must be set before any of them
     * runs.
     */
    private RecordModel recordModel;

    /**
     * 合演资源下载状态列表
     */
    public ArrayList<? extends Parcelable> joinVideoInfoList;
    /**
     * Host for the duration hint and the download-failure dialogs; it is created in
     * initJoinPerformance and set to null in onViewDestroyed, after which both dialogs are
     * skipped.
     */
    private VideoDialogManager loadingDialog;
    /**
     * 合演资源的毫秒时长
     */
    private long videoDurationMs = 0;
    //当前播放合演的id
    public int joinNum;

    /*合演资源加载类*/
    private VideoPlayer videoPlayer;
    /**
     * Surface the VideoPlayer renders into; it is passed to the player factory in
     * initJoinPerformance.
     */
    private SurfaceView videoView;//展示底下的合演资源视频
    /**
     * Set to null by onViewDestroyed, so the public play methods check it before every use.
     */
    public VideoPlaybackController playController;//视频播放控制器


    private View videoViewLayout;
    /**
     * Cover image shown over the playback view until the first frame plays; onPlayStart hides it
     * again.
     */
    private RecycleImageView videoViewBg;
    private ProgressBar progressBar;
    private View joinLayout;
    /**
     * Snapshot URL of the first clip, kept so that resumeVideo can show the cover again before it
     * replays from the start.
     */
    private String snapshotUrl;

    private ViewStub joinPerformanceStub;
    /**
     * Set only by the inflate listener, so initJoinStub never inflates twice; a ViewStub can be
     * inflated only once.
     */
    private boolean joinStubInflated = false;
    /**
     * One-shot flag: the mobile-data toast appears at most once per instance.
     */
    private boolean showMobileDataTip = true;
    /**
     * 是否需进度恢复
     */
    private boolean isChangeProgress;

    @Override
    public int getLayoutId() {
        // No layout id of its own; the views used here are looked up through findView once the
        // join stub has been inflated.
        return 0;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    /**
     * Does nothing unless the model is in join-play mode. The order of steps matters: the stub is
     * inflated before the lookups, the controller listeners are set before the player gets its
     * event listener, and the clip duration adjusts CAPTURE_MAX_TIME before the progress bar takes
     * its maximum.
     */
    public void initJoinPerformance() {
        if (recordModel.mVideoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
            // This cast is unguarded, so it requires mCameraStrategey to be a RecordVideoStrategy
            // in join mode; later code checks with instanceof first.
            joinVideoInfoList = ((RecordVideoStrategy)recordModel.mCameraStrategey).joinPerformanceList;
            ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setSketchRestored(true);
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).clearDrafts();
            loadingDialog = new VideoDialogManager(getContext());

            // Inflated before the findView calls below, so the lookups run against the inflated
            // duet views.
            initJoinStub();
            videoViewLayout = findView(R.id.video_view_layout);
            progressBar = (ProgressBar) findView(R.id.view_progressbar);
            videoViewBg = (RecycleImageView) findView(R.id.video_view_bg);
            //view 容器
            joinLayout = findView(R.id.joinLayout);
            recordModel.mPreviewGLSurfaceView = (VideoSurfaceView) findView(R.id.joinsurfaceView);
            videoView = (SurfaceView) findView(R.id.video_view);

            recordModel.mIvShadow = (RecycleImageView) findView(R.id.iv_join_shadow);
            // The shadow overlay is drawn at a quarter of its opacity.
            recordModel.mIvShadow.setAlpha(0.25f);

            // Duet area height is screen width times the landscape aspect ratio; with a screen
            // 1080 px wide and a ratio of 0.75, the area is 810 px tall.
            joinLayout.getLayoutParams().height = (int) (DensityUtils2.getScreenWidth(getContext()) * VideoConstants.getLandscapeAspectRatio(getContext()));

            //合演视频
            videoViewLayout.getLayoutParams().width = DensityUtils2.getScreenWidth(getContext()) / 2;
            // Playback view, camera preview and shadow each get screenWidth / 2 using integer
            // division; a 1080 px screen gives 540 px to each.
            recordModel.mPreviewGLSurfaceView.getLayoutParams().width = DensityUtils2.getScreenWidth(getContext()) / 2;
            recordModel.mIvShadow.getLayoutParams().width = DensityUtils2.getScreenWidth(getContext()) / 2;

            //合演资源播放控制器
            videoPlayer = VideoPlayer.Factory.create(getContext(), new Bundle(),
                    videoView);
            videoPlayer.configure(true, false);
            // The concrete VideoJoinPlayer type is required, because the listener setup and
            // setPlayerEventListener below cast playController to it.
            playController = new VideoJoinPlayer(getContext(), videoPlayer);

            /*设置回调接口*/
            //视频播放器 播放状态监听
            ((VideoJoinPlayer) playController).setStartListener(new VideoJoinPlayer.PlayStartListener() {
                @Override
                public void onPlayStart() {
                    videoViewBg.setVisibility(View.GONE);
                    Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "jdoe-record playBufferCallBack mIsFirstPlay = " + recordModel.mIsFirstPlay);
                    // Capture starts only on the first start after mIsFirstPlay has been cleared,
                    // and the flag is then set so later restarts skip it. onDownloadResponse sets
                    // mIsFirstPlay before it calls playVideo, so that playback does not start
                    // capture through this path.
                    if (!recordModel.mIsFirstPlay) {
                        recordModel.mIsBuffered = true;
                        recordModel.mIsFirstPlay = true;
                        if (getRecordComponent(RecordViewDelegate.class) != null) {
                            getRecordComponent(RecordViewDelegate.class).startCapture();
                        }
                    }
                }
            });
            //合演视频 播放中
            ((VideoJoinPlayer) playController).setPlayingListener(new VideoJoinPlayer.PlayingListener() {
                @Override
                public void onPlaying(long time) {
                    // Runs on each playback progress report, checking whether playback should stop
                    // in step with the recording.
                    Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "jdoe-record playTotalCallBack mHasStopped = " + recordModel.mHasStopped
                            + " mIsStoped = " + recordModel.mIsStoped + " mCaptureDuration = " + recordModel.mCaptureDuration);

                    // Pauses in two cases: the recorder has stopped in record mode 3 with
                    // mIsStoped pending, or the captured duration has reached CAPTURE_MAX_TIME.
                    if ((recordModel.mHasStopped && getRecordComponent(RecordViewDelegate.class) != null && getRecordComponent(RecordViewDelegate.class).cameraController != null && getRecordComponent(RecordViewDelegate.class).cameraController.getRecordMode()
                            == 3 && recordModel.mIsStoped)
                            || recordModel.mCaptureDuration >= recordModel.CAPTURE_MAX_TIME) {
                        // When breakpoints exist, playback seeks back to the recorded progress so
                        // the clip lines up with what was captured; progress 4200 seeks to 4200.
                        if (recordModel.mBreakPoints > 0 && recordModel.mCapturingProgress != null) {
                            playController.seekTo(recordModel.mCapturingProgress.getProgress());
                        }
                        playController.pauseVideo();
                        // Clearing mIsStoped makes the stop branch run once per stop; the
                        // max-duration branch can still match on later reports.
                        recordModel.mIsStoped = false;
                    }
                }
            });

            // Attached only after both controller listeners are in place, so that no player event
            // reaches a half-configured controller.
            videoPlayer.setPlayerEventListener((VideoJoinPlayer) playController);
            videoPlayer.setProgressInterval(500);


            //加载视频资源
            if (!StringUtils.isEmpty(joinVideoInfoList)) {
                // The first entry is the clip that plays and whose duration limits the recording.
                VideoDownloadInfo videoInfo = (VideoDownloadInfo) joinVideoInfoList.get(0);
                if (videoInfo.duration > 0) {
                    Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "initJoinPerformance videoInfo.duration = " + videoInfo.duration);
                    //合演分享下来的视频时长
                    videoDurationMs = (int) (videoInfo.duration * 1000);
                    if (videoDurationMs > 0) {
                        // Only a clip shorter than the limit tightens it, and both min and max
                        // become the clip length, so recording must fill the clip exactly. A 12500
                        // ms clip under a 15000 limit sets both to 12500; a 20 s clip leaves the
                        // limits as they are.
                        if (videoDurationMs <= recordModel.CAPTURE_MAX_TIME) {
                            recordModel.CAPTURE_MAX_TIME = (int)videoDurationMs;
                            recordModel.CAPTURE_MIN_TIME = recordModel.CAPTURE_MAX_TIME;
                        }
                    }
                }
                joinNum = videoInfo.joinNum;
                if (recordModel.mCameraStrategey != null && recordModel.mCameraStrategey instanceof RecordVideoStrategy) {
                    ((RecordVideoStrategy) recordModel.mCameraStrategey).filterName = videoInfo.snapshoturl;
                    // Decides in onDownloadResponse whether the progress bar shows the average of
                    // two parts or the single reported value.
                    isChangeProgress = ((RecordVideoStrategy) recordModel.mCameraStrategey).hasPendingDownload;
                }
                // Both branches show the cover. Only when the first file is already on disk are
                // both paths set to it, so secondDownloadPath falls back to the first clip when no
                // second one is ready.
                if (videoInfo.state == IMusicStoreClient.DownLoadState.FINISH && BitmapUtils.fileExists(videoInfo.downloadPath)) {
                    snapshotUrl = videoInfo.snapshoturl;
                    loadSnapshot(videoInfo.snapshoturl, true);
                    firstDownloadPath = videoInfo.downloadPath;
                    secondDownloadPath = videoInfo.downloadPath;
                } else {
                    snapshotUrl = videoInfo.snapshoturl;
                    loadSnapshot(videoInfo.snapshoturl, true);
                }
                // A second entry overrides secondDownloadPath only if it has finished downloading
                // and its file exists.
                if (joinVideoInfoList.size() > 1) {
                    VideoDownloadInfo secondVideoInfo = (VideoDownloadInfo) joinVideoInfoList.get(1);
                    if (recordModel.mCameraStrategey != null && recordModel.mCameraStrategey instanceof RecordVideoStrategy) {
                        ((RecordVideoStrategy) recordModel.mCameraStrategey).filterName = secondVideoInfo.snapshoturl;
                    }
                    if (secondVideoInfo.state == IMusicStoreClient.DownLoadState.FINISH && BitmapUtils.fileExists(secondVideoInfo.downloadPath)) {
                        secondDownloadPath = secondVideoInfo.downloadPath;
                    }
                }
            }

            // The duration hint appears once per user, tracked by a preference keyed by the uid
            // string. It is shown here only if recording is already available; otherwise
            // onDownloadResponse shows it when the downloads complete.
            if (recordModel.availableRecord && !PreferenceManager.instance().getBoolean(String.valueOf(LoginUtil.getUid()), false)) {
                showDurationMismatchDialog();
                PreferenceManager.instance().putBoolean(String.valueOf(LoginUtil.getUid()), true);
            }
            //设置录制进度条的最大值
            recordModel.mCapturingProgress.setMax(recordModel.CAPTURE_MAX_TIME);
            if (getRecordComponent(RecordViewDelegate.class) != null) {
                getRecordComponent(RecordViewDelegate.class).updateLeastPointPosition();
            }
        }
    }

    /**
     * 初始化合演控件
     */
    private void initJoinStub() {
        // The guard relies on joinStubInflated, which the listener sets synchronously during
        // inflate().
        if (!joinStubInflated) {
            joinPerformanceStub = (ViewStub) findView(R.id.joinPerformance);
            joinPerformanceStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    joinStubInflated = true;

                }
            });
            joinPerformanceStub.inflate();
        }
    }

    //保存视频路径
    public String firstDownloadPath;
    /**
     * Second argument to publishVideo in composeJoinVideo; it holds the first clip's path or, once
     * that file exists, the path of the last list entry.
     */
    public String secondDownloadPath;

    /**
     * 接收到视频资源下载状态
     *
     * @param videoInfo
     */
    public void onDownloadResponse(VideoDownloadInfo videoInfo) {
        // Handles a response only when both the response and the model are in join-play mode and
        // the info is found in the list by indexOf, which compares through
        // VideoDownloadInfo.equals.
        Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "jdoe-record onDownloadResponse videoInfo: " + videoInfo);
        Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "jdoe-record onDownloadResponse mVideoPlayType: " + recordModel.mVideoPlayType + " isChangeProgress = " + isChangeProgress);
        if (!StringUtils.isEmpty(joinVideoInfoList)) {
            Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "jdoe-record onDownloadResponse mJoinVideoInfoList size = " + joinVideoInfoList.size());
        }
        if (VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY == videoInfo.type
                && recordModel.mVideoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
            int index = joinVideoInfoList.indexOf(videoInfo);
            Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "jdoe-record onDownloadResponse index = " + index);
            if (index >= 0) {
                // Called on every matched response, but the one-shot flag limits the toast to a
                // single display.
                showMobileDataWarning();
                ((VideoDownloadInfo) joinVideoInfoList.get(index)).state = videoInfo.state;

                if (videoInfo.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
                    if (isChangeProgress) {
                        // Stores this part's progress first, then averages the two parts with
                        // integer division; 80 and 45 show 62.
                        if (progressBar != null && joinVideoInfoList.size() > 1) {
                            ((VideoDownloadInfo) joinVideoInfoList.get(index)).downlaodProgress = videoInfo.downlaodProgress;
                            //两部分下载进度的平均值
                            int part1 = ((VideoDownloadInfo) joinVideoInfoList.get(0)).downlaodProgress;
                            int part2 = ((VideoDownloadInfo) joinVideoInfoList.get(1)).downlaodProgress;
                            int total = (part1 + part2) / 2;
                            progressBar.setProgress(total);
                        }
                    } else {
                        if (progressBar != null) {
                            int progress = videoInfo.downlaodProgress;
                            progressBar.setProgress(progress);
                        }
                    }
                } else if (videoInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                    //合演资源下载开始统计
                    if (index == 0) {
                        statDownloadStart();
                    }
                    //下载完成的个数
                    int countFinish = 0;
                    for (Parcelable info : joinVideoInfoList) {
                        if (((VideoDownloadInfo) info).state == IMusicStoreClient.DownLoadState.FINISH) {
                            countFinish++;
                        }
                    }
                    Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "jdoe-record onDownloadResponse totalDownloadSize = " + countFinish);
                    //如果合演资源下载完成了
                    if (countFinish == joinVideoInfoList.size()) {
                        statDownloadFinish();//合演资源下载完成统计
                        recordModel.availableRecord = true;
                        if (getRecordComponent(RecordViewDelegate.class) != null) {
                            getRecordComponent(RecordViewDelegate.class).updateCaptureUiState();
                        }
                        VideoDownloadInfo videoInfoFirst = (VideoDownloadInfo) joinVideoInfoList.get(0);
                        if (BitmapUtils.fileExists(videoInfoFirst.downloadPath)) {
                            firstDownloadPath = videoInfoFirst.downloadPath;
                            snapshotUrl = videoInfoFirst.snapshoturl;
                            //加载合演视频第一部分的快照
                            loadSnapshot(videoInfoFirst.snapshoturl, true);
                            // Set before playVideo so that onPlayStart does not start capture for
                            // this automatic playback.
                            recordModel.mIsFirstPlay = true;
                            //播放合演视频第一部分
                            playController.playVideo(firstDownloadPath);
                        }

                        if (!PreferenceManager.instance().getBoolean(String.valueOf(LoginUtil.getUid()), false)) {
                            showDurationMismatchDialog();
                            PreferenceManager.instance().putBoolean(String.valueOf(LoginUtil.getUid()), true);
                        }
                    }

                    // Uses the last entry; with a single-entry list this is the first clip again.
                    VideoDownloadInfo videoInfoLast = (VideoDownloadInfo) joinVideoInfoList.get(joinVideoInfoList.size() - 1);
                    if (BitmapUtils.fileExists(videoInfoLast.downloadPath)) {
                        secondDownloadPath = videoInfoLast.downloadPath;
                    }
                } else if (videoInfo.state == IMusicStoreClient.DownLoadState.ERROR) {
                    // Lets the user retry or leave; see showDownloadErrorDialog.
                    showDownloadErrorDialog(videoInfo);
                }
            }
        }
    }

    /**
     * fragment被销毁时做一些资源回收
     */
    @Override
    public void onViewDestroyed() {
        // Dismisses the dialog and cancels pending playback; the VideoPlayer itself is freed
        // separately through releaseVideoPlayer.
        super.onViewDestroyed();
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        if (playController != null) {
            playController.cancelPendingPlay();
            playController = null;
        }
    }


    /**
     * fragment释放时做一些资源释放
     */
    public void releaseVideoPlayer() {
        // Stops before releasing; the field is not cleared, so it must not be used after this
        // call.
        if (videoPlayer != null) {
            Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "releaseVideoPlayer");
            videoPlayer.stop();
            videoPlayer.release();
        }
    }


    /**
     * 开始播放合演视频
     */
    public void startPlayJoinVideo() {
        Logger.info(JoinPlayViewDelegate.class.getSimpleName(), "jdoe-record startPlayVideo()");
        if (playController != null) {
            // Cleared here and set back to true by onPlayStart when the first playback begins.
            recordModel.mIsBuffered = false;
            //启动合演 恢复上次的播放进度
            if (recordModel.mCaptureDuration > 0) {
                // With capture already in progress, the controller resumes through onVideoReady(6)
                // instead of restarting the first clip.
                playController.onVideoReady(6);
            } else {
                //开始播放合演之前的视频资源
                playController.playVideo(firstDownloadPath);
            }
        }
    }
    /*========================================================播放合演视频代码=================================================*/
    public void resumeVideo() {
        if (playController != null) {
            // With breakpoints, seeks to the recorded progress and calls onVideoEnd(6); otherwise
            // it shows the cover and replays the first clip from the start.
            if (recordModel.mBreakPoints > 0 && recordModel.mCapturingProgress != null) {
                //合演资源跳到指定进度
                playController.seekTo(recordModel.mCapturingProgress.getProgress());
                playController.onVideoEnd(6);
            } else {
                loadSnapshot(snapshotUrl, true);
                playController.playVideo(firstDownloadPath);
            }
        }
    }




    private void showMobileDataWarning() {
        // Needs a valid full-screen activity, no active Wi-Fi and the one-shot flag still set.
        if (isActivityValid() && isFullScreen() && !NetworkUtils.isWifiActive(getContext())
                && showMobileDataTip) {
            showToast("你现在正在用移动网络流量下载素材");
            showMobileDataTip = false;
        }
    }
    //合演资源下载完成统计
    private void statDownloadFinish() {
        // Every statistics helper reports event 53014 with key1 set to the join resource id; only
        // the sub-code differs.
        Map<String, String> result = new HashMap<>();
        result.put("key1", getJoinResId());
        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).reportEvent(
                LoginUtil.getUid(), "53014", "0002", result);
    }
    //合演资源下载开始统计
    private void statDownloadStart() {
        Map<String, String> result = new HashMap<>();
        result.put("key1",getJoinResId());
        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).reportEvent(
                LoginUtil.getUid(),"53014", "0001", result);
    }

    private void showDownloadErrorDialog(final VideoDownloadInfo videoInfo) {
        // Skipped when the dialog host has been destroyed. Retry passes the failed info back to
        // ShortVideoRecordCore.setCameraMode, and cancel closes the activity.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog.showOkCancelDialog("素材视频下载失败，请问是否重新下载", "重试", "取消并退出", false, new DialogLinkManager.OkCancelDialogListener() {

                @Override
                public void onOk() {
                    statRetryDownload();
                    ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCameraMode(videoInfo);
                }

                @Override
                public void onCancel() {
                    statCancelExit();
                    finishActivity();
                }
            });
        }
    }

    /**
     * 开始合成合演视频
     */
    public boolean composeJoinVideo() {
        //视频路径是否存在
        boolean compose = false;
        // Merging requires both secondDownloadPath and the recorder output file to exist. Returns
        // true only when publishVideo was called, and otherwise shows a toast.
        if (BitmapUtils.fileExists(secondDownloadPath) && BitmapUtils.fileExists(((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getOutputPath())) {
            compose = true;
            //开始合并录制的视频，生成一个新的合演视频
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).publishVideo(
                    getVideoInfo(),
                    ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getOutputPath(),
                    secondDownloadPath, joinNum);
        } else {
            showToast("合演文件不存在");
        }

        return compose;
    }

    //统计
    public void statStartRecord() {
        // Sub-code 0007, for callers to report when recording starts.
        Map<String, String> result = new HashMap<>();
        result.put("key1", getJoinResId());
        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).reportEvent(
                LoginUtil.getUid(), "53014", "0007", result);
    }


    private void statCancelExit() {
        Map<String, String> result = new HashMap<>();
        result.put("key1", getJoinResId());
        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).reportEvent(
                LoginUtil.getUid(), "53014", "0004", result);
    }

    private void statRetryDownload() {
        Map<String, String> result = new HashMap<>();
        result.put("key1", getJoinResId());
        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).reportEvent(
                LoginUtil.getUid(), "53014", "0005", result);
    }

    private void showDurationMismatchDialog() {
        // Skipped when the dialog host is null; both callers record the per-user preference even
        // when it is skipped.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog.showOkDialog("", "您现在录制时长必须与原视频时长相同才能完成录制哟!（即录制的进度条满了）", "知道了", false, false, new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {
                    statKnowIt();
                }
            });
        }
    }

    public void markStrategyPlayed() {
        // Sets resumeEnabled only in join-play mode when the strategy has exitOnFinish set;
        // otherwise nothing changes.
        if (recordModel.mVideoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
            if(recordModel.mCameraStrategey != null && recordModel.mCameraStrategey instanceof RecordVideoStrategy){
                if(((RecordVideoStrategy)recordModel.mCameraStrategey).exitOnFinish){
                    ((RecordVideoStrategy)recordModel.mCameraStrategey).resumeEnabled = true;
                }
            }

        }
    }

    private void statKnowIt() {
        Map<String, String> result = new HashMap<>();
        result.put("key1", getJoinResId());
        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).reportEvent(
                LoginUtil.getUid(), "53014", "0003", result);
    }

    private String getJoinResId() {
        // Falls back to an empty string when there is no strategy or no video info.
        if(recordModel.mCameraStrategey != null && recordModel.mCameraStrategey.getVideoInfo() != null){
           return recordModel.mCameraStrategey.getVideoInfo().mJoinResId;
        }
        return "";
    }
    /**
     * 加载合演视频封面图
     *
     * @param url
     */
    private void loadSnapshot(String url, boolean show) {
        // Loads the URL into the cover with a transparent placeholder; every caller here passes
        // show as true.
        ImageLoader.displayImage(url, videoViewBg,
                ImageOptions.getDefaultOptions(), R.drawable.small_video_transparent);
        if (show) {
            videoViewBg.setVisibility(View.VISIBLE);
        } else {
            videoViewBg.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before initJoinPerformance and any download callback.
     */
    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }
}
