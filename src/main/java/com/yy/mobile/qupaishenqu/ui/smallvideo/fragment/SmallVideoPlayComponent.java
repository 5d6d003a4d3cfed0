/*
 * Plays one short video in a full-screen surface, driving a VideoPlayer from fragment lifecycle
 * callbacks and from the player's own event stream. The URL to play comes from the
 * SmallVideoController singleton. getDataToPlay compares it with the remembered playUrl and either
 * opens a new source, resumes, or reloads the same source at the saved position stopPlayTime.
 * Player events update playStatus, push progress to the seek bar, the play view and the host
 * activity, toggle the loading overlay, loop the video at its end and retry after failures. Watch
 * time and buffering figures go to the statistics core when the URL changes and when the view is
 * destroyed.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.ISmallVideoInfoViewClient;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.ShenquStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.VideoReleaseComponent;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquStateHolder;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.SmallVideoPlayActivity;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.SmallVideoPlayView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.ActionView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.DoubleTapListener;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.PlayerControlView;
import com.yy.mobile.qupaishenqu.ui.widget.SmallVideoInfoView;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.sdkwrapper.player.BufferStats;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.media.IVoiceControlCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.wspx.FreeDataUtil;
import com.garvato.core.wspx.IFreeDataServiceCore;

import java.io.File;

/**
 * 小视频播放Fragment
 *
 */
public class SmallVideoPlayComponent extends BaseBehaviorFragment implements PlayerControlView, PlayerEventListener {
    private static final String TAG = "SmallVideoPlayComponent";
    /**
     * One key serves both the arguments bundle and the saved instance state for isTopType.
     */
    private static final String STATE_TYPE = "extra_video_type_to_top";

    private View rootView;
    private SurfaceView videoView;
    private ProgressBar seekBar;
    private RelativeLayout loadingLayout;
    private RecycleImageView loadingImage;
    private RecycleImageView coverImage;
    private RecycleImageView favorImage;

    /**
     * URL last handed to the player; a controller URL that differs from it means a new video must
     * be opened.
     */
    private String playUrl;
    /**
     * Playback position in milliseconds; getDataToPlay ends by seeking to it, so whatever it holds
     * at that moment becomes the start point.
     */
    private long stopPlayTime;
    /**
     * Set in onStop and consumed by the next updateProgress call that reports zero buffer after
     * playback has started.
     */
    private boolean pausedByStop;
    /**
     * Chooses where a double-tap favor goes: the ActionView behavior when true, the host activity
     * otherwise.
     */
    private boolean isTopType = true;
    /**
     * Size stored by setProgress; it is applied with player.reset only on the next URL switch,
     * then cleared to zero.
     */
    private int videoWidth;
    private int videoHeight;

    // 播放相关
    private VideoPlayer player;
    // 1 播放中 2 暂停 3 停止
    private int playStatus = 1;
    /**
     * Counts consecutive retries; retryPlayVideo stops after two and resets the count.
     */
    private int retryCount;

    /**
     * Number of complete loops of the current URL; statisticVideoPlay uses it to compute watch
     * time.
     */
    private long videoPlayNum;
    /**
     * Duration in milliseconds from the latest progress update.
     */
    private long videoMaxTime;
    /**
     * Seconds since the epoch when the current URL was opened.
     */
    private long statStartPlayTime;
    /**
     * Millisecond timestamp of the buffering event whose value is 0; later buffering events
     * measure their delay from it.
     */
    private long bufferStartTime;
    /**
     * Set on the first playing event for a URL; statisticVideoPlay sends nothing while it is
     * false.
     */
    private boolean hasPlayed = false;
    /**
     * Keeps onSdkDownloadVideoSuccess to one call per fully buffered run, until clearDownloadFlag
     * or onPlayClick resets it.
     */
    private boolean downloadSuccess;

    /**
     * The flag goes into the arguments so it survives recreation; onCreateView reads it back under
     * STATE_TYPE.
     */
    public static SmallVideoPlayComponent newInstance(boolean toTop) {
        SmallVideoPlayComponent component = new SmallVideoPlayComponent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(STATE_TYPE, toTop);
        component.setArguments(bundle);
        return component;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshVideoData();
        SmallVideoInfoView.getInstance().addToStage();
        // The upload check runs once, one second after creation; onDestroyView removes it if it
        // has not run yet.
        getHandler().postDelayed(uploadCheckTask, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_small_video_play, null);
        // Arguments take precedence; the saved state is read only when no arguments were set.
        if (getArguments() != null) {
            isTopType = getArguments().getBoolean(STATE_TYPE, isTopType);
        } else if (savedInstanceState != null) {
            isTopType = savedInstanceState.getBoolean(STATE_TYPE, isTopType);
        }
        videoView = (SurfaceView) rootView.findViewById(R.id.video_view);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
        coverImage = (RecycleImageView) rootView.findViewById(R.id.video_cover);
        loadingImage = (RecycleImageView) rootView.findViewById(R.id.video_loading);
        seekBar = (ProgressBar) rootView.findViewById(R.id.view_seekbar);
        // The bar only displays progress; it does not accept touch seeking.
        seekBar.setEnabled(false);
        favorImage = (RecycleImageView) rootView.findViewById(R.id.video_favor);
        setPlayCover();
        //设置状态
        ShenquStateHolder.getInstance().isEnabled = true;
        //初始化播放器
        initPlayer(savedInstanceState);
        videoView.setOnTouchListener(new DoubleTapListener(new DoubleTapListener.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                // 判断网络，没有网络不允许点赞
                if (!checkNetToast()) {
                    return;
                }
                // 检测登录
                if (!isLogined()) {
                    showDefaultLoginDialog();
                } else {
                    // Both branches act on favorImage, so the favor icon animates on the
                    // double-tapped video.
                    if (isTopType) {
                        if (findBehavior(ActionView.class) != null) {
                            findBehavior(ActionView.class).setIconState(favorImage, true);
                        }
                    } else {
                        if (getSmallVideoActivity() != null) {
                            getSmallVideoActivity().favorSync(favorImage);
                        }
                    }
                    FunVideoStatistic.reportSmallVideoEvent("53002", "0003", "" + SmallVideoController.getInstance().getResId());
                }
            }
        }));
        // 大数据流量提示
        IFreeDataServiceCore freeDataService = CoreFactory.getCore(IFreeDataServiceCore.class);
        // When the free-data guide applies, the view returns early and skips both the no-network
        // toast and the mobile-data tip.
        if (freeDataService != null) {
            if (freeDataService.checkFreeDataGuidePolicy()) {
                return rootView;
            }
        }
        checkNetToast();
        checkFreeDataTip();
        return rootView;
    }

    private SmallVideoPlayActivity getSmallVideoActivity() {
        // Returns null when detached or hosted by another activity type; every caller checks for
        // null.
        return getActivity() != null && getActivity() instanceof SmallVideoPlayActivity ? (SmallVideoPlayActivity) getActivity() : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setPlayCover() {
        String coverUrl = SmallVideoController.getInstance().getSnapshotUrl();
        Logger.info(TAG, "setPlayCover snapshotUrl = " + coverUrl);
        // The cover appears only when both the view and a snapshot URL exist; the
        // buffering-complete event hides it again.
        if (coverImage != null && coverUrl != null) {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadUtils.loadImageScaled(coverImage, coverUrl, R.drawable.small_video_transparent);
        }
    }

    @Override
    public boolean isControlsShowing() {
        // Reports whether the SmallVideoPlayView behavior says it is playing; false when that
        // behavior is absent.
        return isDownloadProgressShowing();
    }

    /**
     * Fed from the time-changed event with duration, position and buffered amount, all in
     * milliseconds, and mirrors them to the seek bar and the host activity.
     */
    public void updateProgress(int length, int position, int buffer) {
        if (!Logger.isReleaseBuild()) {
            Logger.debug(TAG, "cacheProgress = " + buffer + " max = " + length + " progress = " + position);
        }
        // 缓存进度重新增长时清除下载成功标记
        clearDownloadFlag(buffer);
        videoMaxTime = length;
        seekBar.setMax(length);
        seekBar.setProgress(position);
        if (buffer > 0) {
            seekBar.setSecondaryProgress(buffer);
        } else if (position > 0 && buffer == 0) {
            // Right after onStop a zero buffer is not trusted, so the full-cache assumption is
            // skipped once.
            if (pausedByStop) {
                pausedByStop = false;
                Logger.info(TAG, "skip max cache");
            } else {
                seekBar.setSecondaryProgress(length);
                buffer = length;
            }
        }
        // Clamping lets the equality test below match. Example: buffer 15200 with length 15000
        // becomes 15000 and counts as complete.
        if (buffer > length) {
            buffer = length;
        }
        SmallVideoPlayActivity activity = getSmallVideoActivity();
        if (activity != null) {
            activity.onDownloadVideoProgress(buffer, length);
            // 下载成功
            if (buffer == length && !downloadSuccess) {
                activity.onSdkDownloadVideoSuccess();
                downloadSuccess = true;
            }
        }
    }

    /**
     * Once success was reported, any later positive buffer value clears the flag, so a new full
     * buffer can report success again.
     */
    private void clearDownloadFlag(int buffer) {
        if (downloadSuccess && buffer > 0) {
            Logger.info(TAG, "fix notify download success bug");
            downloadSuccess = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that recreation without arguments restores the same mode.
        outState.putBoolean(STATE_TYPE, isTopType);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart");
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        Logger.info(TAG, "onShortVideoDataChanged");
        VideoPlayStatistic.getInstance().onSmallVideoStatistic(SmallVideoController.getInstance().getResId(),
                SmallVideoController.getInstance().getAlgorithmType(), SmallVideoController.getInstance().getPlayFrom(), -1);
    }

    /**
     * @param show true 刷新中 false 刷新完毕
     */
    public void showLoading(boolean show) {
        if (loadingLayout != null) {
            if (show) {
                loadingLayout.setVisibility(View.VISIBLE);
                if (loadingImage != null) {
                    Drawable loadingDrawable = loadingImage.getDrawable();
                    // The animation drawable is loaded lazily on the first show and then reused.
                    if (loadingDrawable == null) {
                        loadingImage.setImageDrawable(getResources().getDrawable(R.drawable.small_video_loading));
                        loadingDrawable = loadingImage.getDrawable();
                    }
                    loadingImage.setVisibility(View.VISIBLE);
                    if (loadingDrawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = ((AnimationDrawable) loadingDrawable);
                        // Starts only when not already running; setVisible with restart true
                        // rewinds the frames before start.
                        if (!animationDrawable.isRunning()) {
                            loadingDrawable.setVisible(true, true);
                            ((AnimationDrawable) loadingDrawable).start();
                        }
                    }
                }
            } else {
                loadingImage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                if (loadingImage != null) {
                    Drawable loadingDrawable = loadingImage.getDrawable();
                    if (loadingDrawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) loadingDrawable).stop();
                    }
                }
            }
        }
    }

    /**
     * Posted with a delay from onCreate and removed in onDestroyView.
     */
    private Runnable uploadCheckTask = new Runnable() {
        @Override
        public void run() {
            checkUploadState();
        }
    };

    /**
     * Acts only when the controller reports local state 12 or 14, and only when the stored
     * VideoInfo has error code 0.
     */
    private void checkUploadState() {
        switch (SmallVideoController.getInstance().getLocalVideoState()) {
            case 12:
            case 14:
                final VideoInfo videoInfo = ICoreManagerBase.getCore(IShenquVideoCore.class).getVideoInfoMap(false).get(SmallVideoController.getInstance().getLocalVideoId());
                if (videoInfo.errorCode == 0) {
                    // On Wi-Fi the upload starts without asking, but only for info state 12. Off
                    // Wi-Fi a confirmation dialog uploads on OK for either state.
                    if (NetworkUtils.isWifiConnected(getContext())) {
                        if (videoInfo.state == 12) {
                            ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfo, VideoReleaseComponent.buildShareAction(AppConfig.getInstance().getContext(),videoInfo));
                        }
                    } else {
                        // No dialog appears when the activity is not valid; cancel does nothing.
                        if (checkActivityValid()){
                            getLinkDialogManager().showOkCancelDialog("当前没有WIFI，是否继续上传？", false, new DialogLinkManager.OkCancelDialogListener() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                    ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfo,VideoReleaseComponent.buildShareAction(AppConfig.getInstance().getContext(),videoInfo));
                                }
                            });
                        }
                    }
                }

                break;

        }
    }

    /**
     * Shows the mobile-data toast at most once: after showing it, the core's auto-play flag is
     * set, and the third check returns early from then on.
     */
    private void checkFreeDataTip() {
        if (SmallVideoController.getInstance().isLocal()) {
            return;
        }
        if (ICoreManagerBase.getCore(IShenquCore.class) == null) {
            return;
        }
        if (((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).isAutoPlay()) {
            return;
        }
        if (NetworkUtils.isMobileConnected(getContext()) && !FreeDataUtil.isUsingFreeData()) {
            Toast.makeText(AppConfig.getInstance().getContext(), R.string.tiny_video_data_net_tip, Toast.LENGTH_LONG).show();
            ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).setAutoPlay(true);
        }
    }

    /**
     * Uses the non-retry path, so with an unchanged URL playback resumes unless the status is
     * stopped.
     */
    private void tryPlayVideo() {
        Logger.info(TAG, "getDataToPlay false");
        getDataToPlay(false);
    }

    public void refreshVideoData() {
        // Local videos have no server record, so no info query is made for them.
        if (SmallVideoController.getInstance().isLocal()) {
            return;
        }
        ICoreManagerBase.getCore(IShenquCore.class).reqQueryShenquInfo(SmallVideoController.getInstance().getResId());
    }

    /**
     * Despite its name, this stores the video width and height for the next URL switch.
     */
    @Override
    public void setProgress(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Does nothing unless the fragment is resumed, a player exists and the controller has a
     * non-empty URL. It then takes one of three branches and ends with a seek to stopPlayTime.
     */
    private void getDataToPlay(boolean isRetry) {
        String url = SmallVideoController.getInstance().getUrl();
        if (!isResumed() || player == null || StringUtils.isEmpty(url)) {
            return;
        }
        Logger.info(TAG, "getDataToPlay mPlayStatus = " + playStatus + " mStopPlayTime = " + stopPlayTime + " noWifi = " + isRetry + " newUrl = " + url + " mUrl = " + playUrl);
        if (!url.equals(playUrl)) {
            // A previous URL exists, so its watch statistics are flushed and data for the new
            // resource is requested before switching.
            if (playUrl != null) {
                Logger.info(TAG, "getDataToPlay  mWidth " + videoWidth + " mHeight" + videoHeight);
                statisticVideoPlay();
                refreshVideoData();
                if (videoWidth > 0 && videoHeight > 0) {
                    player.reset();
                    player.setVideoSize(videoWidth, videoHeight, videoWidth, videoHeight);
                    videoWidth = 0;
                    videoHeight = 0;
                }
            }
            String extraVideoInfo = SmallVideoController.getInstance().getPlatformId();
            player.open(1, LoginUtil.getUid(), extraVideoInfo, 0, DeviceUtils.getDeviceId(getActivity()));
            // stopVideo may copy the old video's position into stopPlayTime, so it is zeroed
            // afterwards and the new video starts at 0.
            stopVideo();
            stopPlayTime = 0;
            playStatus = 1;
            playUrl = url;
            videoPlayNum = 0;
            videoMaxTime = 0;
            hasPlayed = false;
            statStartPlayTime = System.currentTimeMillis() / 1000;
            Logger.info(TAG, "getDataToPlay playUrl(newUrl)");
            player.setDataSource(url);
        } else if (!isRetry && playStatus != 3) {
            if (!AssetUtils.fileExists(player.getPlayingUrl()) && !player.getPlayingUrl().startsWith("http")) {
                Toast.makeText(getContext(), "本地视频文件不存在，请重试！", Toast.LENGTH_SHORT).show();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                player.play();
            }
            Logger.info(TAG, "getDataToPlay playingUrl=" + player.getPlayingUrl());
        } else {
            // Retry or stopped: reload the same URL. stopVideo could overwrite stopPlayTime with
            // the player's position, so the earlier value is kept and restored. Example: an early
            // end at 8000 sets 8000; the reload then seeks to 8000.
            long resumeTime = stopPlayTime;
            stopVideo();
            stopPlayTime = resumeTime;
            Logger.info(TAG, "getDataToPlay play(mUrl)");
            player.setDataSource(playUrl);
        }
        // Runs after all three branches, so a new URL seeks to 0 and a reload seeks to the saved
        // position.
        player.seekTo(stopPlayTime);
    }

    /**
     * 播放器
     */
    private void initPlayer(Bundle savedInstanceState) {
        // Events come back to onPlayerEvent; the 500 interval sets how often time-changed events
        // arrive, and the player log goes under the app cache directory.
        player = VideoPlayer.Factory.create(getActivity(), savedInstanceState, videoView);
        player.setPlayerEventListener(this);
        player.setOptions(true, false);
        player.setProgressInterval(500);
        player.setLogFile(AppConfig.getInstance().getCacheDir().getAbsolutePath() + File.separator + "/sdklog", "playercore.txt");
    }

    @Override
    public void onPlayerEvent(PlayerEvent params) {
        // Events arriving while the fragment is not resumed are dropped, so a paused screen keeps
        // its last state.
        if (params == null || !isResumed()) {
            return;
        }
        switch (params.type) {
            // 播放中
            case 1:
                Logger.info(TAG, "onPlayerEvent MSG_PLAYING");
                playStatus = 1;
                hasPlayed = true;
                StatisticManager.getInstance().getStatistic(ShenquStatistic.class).onVideoPlaying();
                notifyVideoMeta();
                break;
            // 播放停止
            case 2:
                // A stop event saves the position and marks the status stopped, then resumes at
                // once if the fragment is still resumed and the player is idle.
                if (player != null) {
                    stopPlayTime = player.getCurrentPosition();
                }
                playStatus = 3;
                Logger.info(TAG, "onPlayerEvent MSG_PLAY_STOPPED");
                if (isResumed() && player != null && !player.isPlaying()) {
                    Logger.info(TAG, "onPlayerEvent MSG_PLAY_STOPPED tryPlayVideo");
                    player.play();
                }
                break;
            // 当前播放时间
            case 3:
                if (!Logger.isReleaseBuild()) {
                    Logger.debug(TAG, "onPlayerEvent MSG_PLAY_TIME_CHANGED");
                }
                if (player != null) {
                    stopPlayTime = player.getCurrentPosition();
                    if (!Logger.isReleaseBuild()) {
                        Logger.debug(TAG, "onPlayerEvent MSG_PLAY_TIME_CHANGED getLength " + player.getDuration() + " params.param1 = " + params.value1 + " params.param2 = " + params.value2 + " mStopPlayTime = " + stopPlayTime);
                    }
                    // The statistic takes seconds, so both duration and position are divided by
                    // 1000.
                    VideoPlayStatistic.getInstance().setProgress(player.getDuration() / 1000, params.value1 / 1000);
                    updateProgress((int) player.getDuration(), (int) params.value1, (int) params.value2);
                    if (findBehavior(SmallVideoPlayView.class) != null) {
                        findBehavior(SmallVideoPlayView.class).updateProgress((int) params.value1, (int) player.getDuration());
                    }
                }
                break;
            // 暂停
            case 4:
                Logger.info(TAG, "onPlayerEvent  MSG_PLAY_PAUSED");
                playStatus = 2;
                break;
            // 缓冲中
            case 5:
                if (!Logger.isReleaseBuild()) {
                    Logger.debug(TAG, "onPlayerEvent MSG_PLAY_BUFFERING  params.param1 = " + params.value1);
                }
                // A value of 0 marks the start of buffering. Values 1 to 99 show the overlay only
                // after 2000 ms have passed. Higher values hide the cover and the overlay.
                // Example: value 40 arriving 2500 ms after the start shows the overlay.
                if (params.value1 == 0) {
                    bufferStartTime = System.currentTimeMillis();
                } else if (params.value1 <= 99) {
                    if (System.currentTimeMillis() - bufferStartTime >= 2000) {
                        showLoading(true);
                    }
                } else {
                    if (coverImage != null) {
                        coverImage.setVisibility(View.INVISIBLE);
                    }
                    showLoading(false);
                }
                break;
            // 播放结束
            case 6:
                Logger.info(TAG, "onPlayerEvent MSG_PLAY_END params.param1 = " + params.value1 + " params.param2 = " + params.value2);
                statisticFirstBuffer();
                // 剩余时长过大时视为提前结束，从结束位置重试播放
                if (player != null && (params.value2 - params.value1 >= getProgressInterval(params.value2))) {
                    stopVideo();
                    stopPlayTime = params.value1;
                    retryPlayVideo();
                } else {
                    // On a normal end the view and loop are counted and the position is reset;
                    // with status 3 and the same URL, tryPlayVideo takes the reload branch and
                    // restarts from 0.
                    VideoPlayStatistic.getInstance().increaseViewCount();
                    videoPlayNum++;
                    stopPlayTime = 0;
                    playStatus = 3;
                    tryPlayVideo();
                }
                break;
            // 播放出错
            case 7:
                // An empty controller URL cannot be retried, so only a toast is shown.
                if (StringUtils.isEmpty(SmallVideoController.getInstance().getUrl())) {
                    toast("播放地址异常");
                } else {
                    retryPlayVideo();
                }
                Logger.info(TAG, "onPlayerEvent MSG_PLAY_ERROR");
                break;
            case 8:
                Logger.info(TAG, "onPlayerEvent MSG_PLAY_HARDDECODERERROR");
                break;
            case 9:
                Logger.info(TAG, "onPlayerEvent MSG_PLAY_VIDEO_SIZE");
                break;
            default:
                break;
        }
    }

    /**
     * Runs only in debug mode; a non-empty meta description is broadcast to
     * ISmallVideoInfoViewClient listeners, and any error is logged.
     */
    private void notifyVideoMeta() {
        try {
            if (AppConfig.getInstance().isDebugMode() && player != null) {
                String metaDescription = player.getMetaDescription(6);
                Logger.info(TAG, "onVideoMetaDescription metaDescription = " + metaDescription);
                if (!TextUtils.isEmpty(metaDescription)) {
                    ICoreManagerBase.notifyClients(ISmallVideoInfoViewClient.class,
                            "onVideoMetaDescription", new Object[]{metaDescription});
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
    }

    /**
     * Retries while the network is available and fewer than two retries were made. Otherwise the
     * count returns to zero without playing.
     */
    private void retryPlayVideo() {
        if (isNetworkAvailable() && retryCount < 2) {
            Logger.info(TAG, "tryPlayVideo");
            retryCount++;
            tryPlayVideo();
        } else {
            retryCount = 0;
        }
    }

    /**
     * Tolerated time left at the end: over 60 s gives 10000 ms, over 10 s gives 5000 ms, otherwise
     * 500 ms. Example: 45000 gives 5000.
     */
    public int getProgressInterval(long length) {
        return length > 60 * 1000 ? 10000 : length > 10 * 1000 ? 5000 : 500;
    }

    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState stateFrom, IConnectivityCore.ConnectivityState stateTo) {
        // Losing the network shows the network toast, Wi-Fi resumes playback, and mobile data may
        // show the data tip.
        if (stateTo == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            checkNetToast();
        } else if (stateTo == IConnectivityCore.ConnectivityState.ConnectedViaWifi) {
            if (player != null) {
                tryPlayVideo();
            }
        } else if (stateTo == IConnectivityCore.ConnectivityState.ConnectedViaMobile) {
            checkFreeDataTip();
        }
    }


    @Override
    public void onSeekStart() {
        if (player != null) {
            Logger.info(TAG, "pauseVideo");
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    @Override
    public void stopVideo() {
        if (player != null) {
            Logger.info(TAG, "stopVideo");
            if (player.getCurrentPosition() > 0) {
                stopPlayTime = player.getCurrentPosition();
            }
            Logger.info(TAG, "stopVideo play mStopPlayTime =" + stopPlayTime);
            player.stop();
            playStatus = 3;
        }
    }

    @Override
    public void onPlayClick() {
        Logger.info(TAG, "playVideo mPlayStatus = " + playStatus);
        if (player != null && !player.isPlaying()) {
            Logger.info(TAG, "playVideo Playing");
            tryPlayVideo();
            downloadSuccess = false;
        }
    }

    @Override
    public void onCompletion() {
        if (player != null) {
            Logger.info(TAG, "releasePlayer");
            player.release();
        }
    }

    @Override
    public void setControlsVisible(boolean visible) {
        isTopType = visible;
    }

    /**
     * False when the popup behavior is absent.
     */
    private boolean isUserPopupShowing() {
        return findBehavior(SmallVideoUserPopupComponent.class) != null ? findBehavior(SmallVideoUserPopupComponent.class).isDialogShowing() : false;
    }

    private boolean isDownloadProgressShowing() {
        return findBehavior(SmallVideoPlayView.class) != null ? findBehavior(SmallVideoPlayView.class).isPlaying() : false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
        IVoiceControlCore voiceControlCore = ICoreManagerBase.getVoiceControlCore();
        if (channelLinkCore != null && channelLinkCore.getChannelState() != ChannelState.No_Channel && voiceControlCore != null) {
            voiceControlCore.setVoiceEnabled(false);
        } else {
            Logger.info(TAG, "onResume, IChannelLinkCore is null or not in channel");
        }
        if (checkActivityValid()) {
            ActivityUtils.hideSoftInput(getActivity());
        }
        // Playback does not start while the user popup or the play view's progress is showing.
        if (!isUserPopupShowing() && !isDownloadProgressShowing()) {
            Logger.info(TAG, "onResume checkNetToPlay");
            tryPlayVideo();
        }
    }

    @Override
    public void onPause() {
        // Pausing here pairs with onPlayerEvent dropping events until onResume.
        super.onPause();
        Logger.info(TAG, "onPause");
        onSeekStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop");
        // The cache is released only while the state holder is active; in the other case
        // onDestroyView stops and releases the player instead.
        if (ShenquStateHolder.getInstance().isActive && player != null) {
            Logger.info(TAG, "onStop releaseCacheThread");
            player.releaseCache();
        }
        // Makes the next zero-buffer progress update skip the full-cache assumption.
        pausedByStop = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG, "onDestroyView");
        // Statistics are sent first, while the player is still set; exceptions there are caught
        // and logged.
        statisticFirstBuffer();
        statisticVideoPlay();
        if (!ShenquStateHolder.getInstance().isActive) {
            Logger.info(TAG, "onDestroyView stopVideo releasePlayer");
            stopVideo();
            onCompletion();
        }
        //设置状态
        ShenquStateHolder.getInstance().isEnabled = false;

        if (!ShenquStateHolder.getInstance().isActive) {
            IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
            IVoiceControlCore voiceControlCore = ICoreManagerBase.getVoiceControlCore();
            if (channelLinkCore != null && channelLinkCore.getChannelState() != ChannelState.No_Channel && voiceControlCore != null) {
                voiceControlCore.setVoiceEnabled(true);
            }
        }

        // Cleared so getDataToPlay and the event handlers skip player calls from now on.
        player = null;
        // 检测上传状态
        if (getHandler() != null) {
            getHandler().removeCallbacks(uploadCheckTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the statistic context with zero and null values once the fragment is gone.
        VideoPlayStatistic.getInstance().onSmallVideoStatistic(0, null, 0, -1);
        SmallVideoInfoView.getInstance().removeFromStage();
    }

    /**
     * Sends watch data for the current URL. Example: 2 loops, duration 15000 and position 4000
     * give 2×15 + 4 = 34 seconds, key2 is the start time plus 34, and key5 is 3, counting the loop
     * in progress.
     */
    private void statisticVideoPlay() {
        try {
            if (hasPlayed) {
                Property property = new Property();
                property.putString("key1", String.valueOf(statStartPlayTime));
                long watchSeconds = 0;
                if (videoPlayNum > 0) {
                    watchSeconds = videoPlayNum * (videoMaxTime / 1000) + stopPlayTime / 1000;
                } else {
                    watchSeconds = stopPlayTime / 1000;
                }
                Logger.info(TAG, "statisticVideoPlay time = " + watchSeconds + " mStatisticStartPlayTime = " + statStartPlayTime + " mVideoPlayNum = " + videoPlayNum + " mVideoMaxTime =" + videoMaxTime);
                property.putString("key2", String.valueOf(watchSeconds + statStartPlayTime));
                property.putString("key3", String.valueOf(videoMaxTime / 1000));
                property.putString("key4", String.valueOf(SmallVideoController.getInstance().getResId()));
                property.putString("key5", String.valueOf(videoPlayNum + 1));
                property.putString("key6", String.valueOf(SmallVideoController.getInstance().getPlayFrom()));
                property.putString("key7", String.valueOf(SmallVideoController.getInstance().getOwnerId()));
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0001", property);
            }
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
    }

    /**
     * Sends two events from the player's buffer stats: first-buffer time with cache use, and the
     * stall count. Any exception is logged.
     */
    private void statisticFirstBuffer() {
        try {
            BufferStats stats = player.getBufferStats();
            if (stats != null) {
                Property property = new Property();
                long timeTmp = SmallVideoController.getInstance().getCurrentId();
                long firstBufTime = stats.firstBufferTime;
                int useCache = stats.useCache;
                Logger.info(TAG, "statisticVideoFirstBuffer timeTmp = " + timeTmp + " firstBufTime = " + firstBufTime + " useCache = " + useCache);
                property.putString("key1", String.valueOf(firstBufTime));
                property.putString("key2", String.valueOf(useCache));
                property.putString("key3", String.valueOf(SmallVideoController.getInstance().getResId()));
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0008", property);
                // 卡顿次数统计
                Property bufferCountProperty = new Property();
                long countTimes = stats.bufferCount;
                Logger.info(TAG, "statisticVideoFirstBuffer  bufferCount = " + countTimes);
                bufferCountProperty.putString("key1", String.valueOf(countTimes));
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0009", bufferCountProperty);
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }

    }

}
