/*
 * Plays the controller's current short video on a player page. It builds a VideoPlayer over a
 * SurfaceView and loads the URL held by the ShortVideoController singleton. It then reacts to the
 * player's event codes, the control panel's callbacks, sensor orientation, connectivity and core
 * events. Starting or resuming from the lifecycle, the panel, data changes and retries goes
 * through prepareDataToPlay, which checks the network, may ask before playing without WIFI, and
 * then calls startPlayback. Shared fields tie the paths together: lastPlayUrl decides whether the
 * player is re-prepared, stopPlayTime carries the resume position across stops, playStatus and
 * circleMode steer what happens on play and at the end of a video, and isFullScreen selects the
 * layout that screenChangeRunnable applies.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShenquEventNotifier;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.VideoReleaseComponent;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquStateHolder;
import com.yy.mobile.qupaishenqu.ui.ugcplay.listener.ProductionBehavior;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserInfoPopupComponent;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.ui.basicchanneltemplate.BackPressedListener;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.FullScreenLinkLayout;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.media.IVoiceControlCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.wspx.FreeDataUtil;

import java.io.File;

/**
 * 短视频播放页面组件
 */
public class ShortVideoPlayerComponent extends ShortVideoComponent implements
        ShortVideoControllerView.ControlListener,
        ScreenOrientationHelper.OrientationCallback, ShortVideoUserInfoBehavior, PlayerEventListener, BackPressedListener {

    private static final String TAG = "ShortVideoPlayerComponent";
    /**
     * Upper bound for retryPlay. With a limit of 2, the first two calls each retry. A third call
     * finds retryCount equal to 2, resets it to 0 and gives up.
     */
    private static final int MAX_RETRY_COUNT = 2;

    private ScreenOrientationHelper orientationHelper;
    private VideoPlayer player;
    private ShortVideoControllerView controllerView;
    private SurfaceView surfaceView;
    /**
     * Set only when the user confirms the no-WIFI dialog and never cleared, so the question is
     * asked at most once per instance.
     */
    private boolean userAllowedNoWifi;
    public int playStatus = 1; // 播放器状态：1 播放中，2 暂停，3 停止
    /**
     * Resume position, in the units returned by player.getCurrentPosition. startPlayback seeks to
     * it when it is above 0, so setting it to 0 forces a start from the beginning.
     */
    private long stopPlayTime;  // 记录当前播放断点
    private boolean isFullScreen;   // 记录当前播放器是否是全屏状态
    /**
     * Stays 0 until the player reports a positive size, and onScreenScale treats 0 like any value
     * below 1.
     */
    private float heightWidthRatio; // 影片长宽比例 height / width
    private int retryCount; // 当前重试次数
    private boolean touchIntercepted;   // 头部信息弹出后，拦截控制面板及所有触屏事件
    private int circleMode = 1;  // 播放模式：1 播放下一个，2 重复播放，3 播完停止
    private VolumeChangeReceiver volumeReceiver;
    private FullScreenLinkLayout fullScreenLayout1;
    private FullScreenLinkLayout fullScreenLayout2;
    /**
     * Set in onStop and cleared in onStart and onCreateView. When onStart finds it set, the
     * current screen mode is applied again.
     */
    private boolean isStopped = false;
    /**
     * Only onCreate attaches it, so setInnerComponent must be called before the fragment is
     * created.
     */
    private ShortVideoComponent innerComponent;
    /**
     * The URL last handed to the player. When the controller's URL differs, startPlayback resets
     * and re-prepares the player; when it matches, startPlayback only resumes or reloads.
     */
    private String lastPlayUrl;

    // 广播接收器，用于同步音量
    private class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Keeps the panel's volume display in step with system volume changes. Any other
            // action is ignored.
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                controllerView.syncVolume();
            }
        }
    }

    public static ShortVideoPlayerComponent newInstance() {
        return new ShortVideoPlayerComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation helper is created here but only started from onResume. The detail
        // request at the end only runs for non-local videos.
        addInnerFragment();
        registerVolumeReceiver();
        registerBackPressed(this);
        orientationHelper = new ScreenOrientationHelper(getContext());
        orientationHelper.addListener(this);
        requestVideoData();
    }

    private void addInnerFragment() {
        // Does nothing when no inner component was set. commitAllowingStateLoss lets the
        // transaction go through even after state has been saved.
        if(innerComponent != null) {
            FragmentTransaction innerTransaction = getChildFragmentManager().beginTransaction();
            innerTransaction.replace(R.id.block, innerComponent);
            innerTransaction.commitAllowingStateLoss();
        }
    }

    private void registerVolumeReceiver() {
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Registered on the activity, which is why onDestroy unregisters it from the same
        // activity.
        getActivity().registerReceiver(volumeReceiver, filter);
    }

    public void setInnerComponent(ShortVideoComponent component) {
        this.innerComponent = component;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = View.inflate(getContext(), R.layout.fragment_shortvideo_player, null);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.shortvideo_surfaceview);
        controllerView = (ShortVideoControllerView) rootView.findViewById(R.id.shortvideo_controllerview);
        controllerView.setTemplate(getTemplate());
        controllerView.setControllListener(this);

        ShenquStateHolder.getInstance().isActive = true;// 标示播放组件入栈

        // initPlayer needs the surface found above, and must run before setPlayer so the panel
        // receives the created instance.
        initPlayer();
        controllerView.setPlayer(player);
        // Restores the play mode saved under this key, defaulting to 1 (play next).
        circleMode = PreferenceManager.getInstance().getInt("shortvideo_circle_mode", 1);
        fullScreenLayout1 = (FullScreenLinkLayout) rootView.findViewById(R.id.fullscreen1);
        fullScreenLayout2 = (FullScreenLinkLayout) rootView.findViewById(R.id.fullscreen2);

        isStopped = false; // 重新进入播放页面，开启播放控制


        return rootView;
    }

    @CoreEvent(IShenquClient.class)
    public void onScreenChange(boolean isFullScreen) {

        // In full screen both layouts stop resizing freely; in normal mode they may resize again.
        fullScreenLayout1.setCanFreedomResize(!isFullScreen);
        fullScreenLayout2.setCanFreedomResize(!isFullScreen);
        if (getView() != null) {
            getView().requestLayout();// 保证全屏和竖屏切换效果
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports an event with the current resource and owner ids. Local or wide videos then open
        // straight in full screen, and all others open in the normal layout.
        ShenquStatistics.reportEvent("0001", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
        if (ShortVideoController.getInstance().isLocal() || ShortVideoController.getInstance().isWideVideo()) {
            toFullScreen();
        } else {
            toNormalScreen();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart mIsFullScreen = " + isFullScreen + " isStop = " + isStopped);

        // Stored in whole seconds, by dividing the millisecond clock by 1000.
        ShortVideoController.getInstance().playStartTime = (int) (System.currentTimeMillis() / 1000);

        if (isStopped) { // 界面重新开始，按当前状态重设全屏或竖屏
            // Removing before posting leaves a single pending layout runnable, which runs 100 ms
            // later.
            getHandler().removeCallbacks(screenChangeRunnable);
            getHandler().postDelayed(screenChangeRunnable, 100);
        }
        isStopped = false;

    }

    @CoreEvent(IShenquClient.class)
    public void onShortVideoDataChanged() {
        // Changes that arrive while the fragment is not resumed are dropped. onResume runs
        // prepareDataToPlay itself unless the user info popup is open.
        if (isResumed()) {
            prepareDataToPlay();
        }
    }

    /*
    *  判断是否需要上传视频文件
    * */
    private void uploadVideoIfAllowed() {
        // Only local video states 12 and 14 lead to an upload; any other state leaves the video
        // alone.
        switch (ShortVideoController.getInstance().getLocalVideoState()) {
            case 12:
            case 14: {
                // The VideoInfo is found by the controller's local video id and must carry
                // errorCode 0 before anything is uploaded.
                final VideoInfo videoInfo = ICoreManagerBase.getCore(IShenquVideoCore.class).getVideoInfoMap(false).get(ShortVideoController.getInstance().getLocalVideoId());
                if (videoInfo.errorCode == 0) {
                    // On WIFI the upload starts at once. Otherwise a confirm dialog starts it only
                    // on OK, and cancel does nothing.
                    if (NetworkUtils.isWifiConnected(getContext())) {
                        if (videoInfo.errorCode == 0) {
                            ICoreManagerBase.getCore(IShenquVideoCore.class).
                                    uploadVideo(videoInfo, VideoReleaseComponent.buildShareAction(AppConfig.getInstance().getAppContext(), videoInfo));
                        }
                    } else {
                        getLinkDialogManager().showOkCancelDialog(
                                "当前没有WIFI，是否继续上传？", false, new DialogLinkManager
                                        .OkCancelDialogListener() {
                                    @Override
                                    public void onOk() {
                                        ICoreManagerBase.getCore(IShenquVideoCore.class).
                                                uploadVideo(videoInfo, VideoReleaseComponent.buildShareAction(AppConfig.getInstance().getAppContext(), videoInfo));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
            }
        }

    }

    /*
    *  判断是否可以播放
    * */
    private void prepareDataToPlay() {

        /*
        *  确认外部连接地址改变的情况，主要处理横屏状态下，切换视频后需要重新设置控制面板图标为loading
        * */
        String newUrl = ShortVideoController.getInstance().getUrl();
        // A new non-empty URL switches the panel to its loading look for the activity's requested
        // orientation, before any network check runs.
        if (!StringUtils.isEmpty(newUrl) && !newUrl.equals(lastPlayUrl)) {
            if (getActivity() != null)
                controllerView.showLoading(getActivity().getRequestedOrientation());
        }

        try {

            // When checkNetToast returns false the start stops here. If it throws, the error is
            // only logged and the checks below still run.
            if (!checkNetToast()) {
                return;
            }

        } catch (Throwable e) {
            MLog.w(TAG, "Empty Catch on checkNetToPlay" + e);
        }

        // The dialog is shown only when all four conditions hold: no earlier consent, no WIFI, a
        // remote video and no free data. For example, a remote video on mobile data opens the
        // dialog, while a local file plays straight away.
        if (!userAllowedNoWifi && !NetworkUtils.isWifiConnected(getContext()) && !ShortVideoController.getInstance().isLocal() && !FreeDataUtil.isFreeData()) {
            try {
                // An open dialog means the question is already pending, so a second one is not
                // stacked on it.
                if (getLinkDialogManager().isShowing()) {
                    return;
                }
            } catch (Throwable e) {
                MLog.w(TAG, "Empty Catch on checkNetToPlay" + e);
            }
            getLinkDialogManager().showOkCancelDialog(
                    getString(R.string.no_wifi_play_video),
                    getString(R.string.str_button_ok),
                    getString(R.string.str_button_cancel),
                    false, new DialogLinkManager
                            .OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            // Recording consent first keeps later calls out of the dialog branch.
                            // Passing true makes startPlayback reload a same-URL video from its
                            // breakpoint instead of calling tryPlay.
                            userAllowedNoWifi = true;
                            MLog.d(TAG, "onOk getDataToPlay true");
                            startPlayback(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            MLog.d(TAG, "getDataToPlay false");
            startPlayback(false);
        }
    }

    public void requestVideoData() {
        // Local videos skip the query. For others the core is asked for details of the
        // controller's resource id.
        if (!ShortVideoController.getInstance().isLocal()) {
            ICoreManagerBase.getCore(IShenquCore.class).
                    reqQueryShenquInfo(ShortVideoController.getInstance().getResId());
        }
    }

    private void startPlayback(boolean noWifi) {
        String newUrl = ShortVideoController.getInstance().getUrl();
        // Nothing happens unless the fragment is resumed, the player exists and the controller has
        // a non-empty URL.
        if (isResumed() && player != null && !StringUtils.isEmpty(newUrl)) {
            MLog.d(TAG, "getDataToPlay playUrl mPlayStatus = " + playStatus + " mStopPlayTime = " + stopPlayTime + " noWifi = " + noWifi + " newUrl = " + newUrl);
            // 播放地址变化时重新初始化播放器
            if (!newUrl.equals(lastPlayUrl)) {
                // reset runs only when an earlier URL was played, so the first prepare works on a
                // fresh player.
                if (lastPlayUrl != null) {
                    // 播放器重置
                    player.reset();
                }
                String platformID = ShortVideoController.getInstance().getPlatformId();
                player.prepare(1, LoginUtil.getUid(), platformID, 0, DeviceUtils.getDeviceId(getActivity()));


                // stopVideo records the old position and sets playStatus to 3. stopPlayTime is
                // then cleared so the new video starts at 0, and playStatus returns to 1 once the
                // source is set.
                stopVideo();
                stopPlayTime = 0;
                MLog.d(TAG, "getDataToPlay playUrl(newUrl) ");
                player.setDataSource(newUrl);
                playStatus = 1;
                // The title is refreshed 200 ms later, after the new source has been handed to the
                // player.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateVideoTitle();
                    }
                }, 200);
                lastPlayUrl = newUrl;

                // 统计播放
                ShenquStatistics.reportEvent("0002", ShortVideoController.getInstance().getResId(),
                        ShortVideoController.getInstance().getOwnerId());

            } else {

                // For the same URL, a playing or paused player (status 1 or 2) only calls tryPlay.
                // After a stop or a no-WIFI confirmation the source is reloaded instead. The
                // breakpoint is saved first because stopVideo overwrites stopPlayTime with any
                // positive current position. Example: after an end in mode 3, stopPlayTime is 0,
                // so the reload starts from the beginning.
                if (!noWifi && playStatus != 3) {
                    player.tryPlay();
                } else {
                    MLog.d(TAG, "getDataToPlay playUrl(mUrl) ");
                    long breakpoint = stopPlayTime;
                    stopVideo();
                    stopPlayTime = breakpoint;
                    player.setDataSource(lastPlayUrl);
                }
            }
            // Runs after both branches, so any saved breakpoint is sought after a prepare or a
            // reload.
            if (stopPlayTime > 0) {
                player.seekTo(stopPlayTime);
            }

            // Every start made here calls setMuted(true) and shows the pause icon. stopVideo and
            // showUserInfo set the opposite.
            if (findComponent(ShortVideoViewBehavior.class) != null)
                findComponent(ShortVideoViewBehavior.class).setMuted(true);
            controllerView.setPauseIvImage(true);
            // Posted so the upload check runs on a later handler pass, after this start has
            // returned.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    uploadVideoIfAllowed();
                }
            });
        }
    }

    private void initPlayer() {
        // Created for the activity over the surface found in onCreateView. This component receives
        // all player events.
        player = VideoPlayer.Factory.create(getActivity(), null, surfaceView);
        player.setPlayerEventListener(this);
        // Player logs go to playercore.txt under sdklog in the app's root directory.
        player.setLogFile(AppConfig.getInstance().getRootDir().getAbsolutePath() + File.separator + "/sdklog", "playercore.txt");
    }

    @Override
    public void onPlayerEvent(PlayerEvent msg) {
        // Events that arrive while the fragment is not resumed are dropped, so progress, retries
        // and end handling only happen in the foreground.
        if (msg == null || !isResumed()) {
            return;
        }

        switch (msg.what) {
            case 1: // MSG_PLAYING 开始播放
                MLog.d(TAG, "onPlayerEvent MSG_PLAYING");
                playStatus = 1;
                break;
            case 2: // MSG_PLAY_STOPPED 播放停止
                // On a stop the position is saved. If the fragment is still in the foreground and
                // the player is not playing, tryPlay is called.
                if (player != null) {
                    stopPlayTime = player.getCurrentPosition();// 记录当前播放断点
                }
                MLog.d(TAG, "onPlayerEvent MSG_PLAY_STOPPED");
                if (isResumed() && player != null && !player.isPlaying()) {
                    MLog.d(TAG, "onPlayerEvent MSG_PLAY_STOPPED tryPlayVideo");
                    player.tryPlay();
                }
                break;
            case 3: // 播放中
                if (player != null) {

                    // param1 is used as the current offset and passed, together with the player's
                    // duration, to the panel and to both behaviors.
                    stopPlayTime = player.getCurrentPosition();// 记录当前播放断点
                    controllerView.updateProgress((int) player.getDuration(), (int) msg.param1, (int) msg.param2);
                    if (findComponent(ShortVideoViewBehavior.class) != null)
                        findComponent(ShortVideoViewBehavior.class).setVideoSize((int) msg.param1, (int) player.getDuration());
                    if (findComponent(ProductionBehavior.class) != null)
                        findComponent(ProductionBehavior.class).onOffsetChanged((int) msg.param1, (int) player.getDuration());
                }
                break;
            case 4: // MSG_PLAY_PAUSED 播放暂停
                MLog.d(TAG, "onPlayerEvent  MSG_PLAY_PAUSED");
                playStatus = 2;
                break;
            case 5:  // MSG_PLAY_BUFFERING 加载进度
                // The loading view is hidden only at 99 or above; lower buffering values keep it.
                if (msg.param1 >= 99) {
                    MLog.d(TAG, "onPlayerEvent MSG_PLAY_BUFFERING = " + msg.param1);
                    controllerView.hideLoading();
                }
                break;
            case 6:  // MSG_PLAY_END 播放结束
                MLog.d(TAG, "onPlayerEvent MSG_PLAY_END ");
                // An end counts as real only when the remaining time, param2 - param1, is below
                // getProgressStep(param2). Example: param2 30000 and param1 12000 leave 18000, at
                // least the 5000 step, so position 12000 is kept and playback retried. param1
                // 27000 leaves 3000, so circleMode decides. A null player also makes the end real.
                if (!(player != null && msg.param2 - msg.param1 >= getProgressStep(msg.param2))) {
                    ShortVideoController.getInstance().statisticsPlayLength();
                    if (isResumed()) {
                        // Mode 1 moves the controller to the next video. Mode 2 requests details
                        // again and replays the same URL from 0. Mode 3 stops with the play icon
                        // shown and playStatus 3, so the next start reloads from 0.
                        switch (circleMode) {
                            case 1:
                                requestVideoData();
                                stopPlayTime = 0;
                                ShortVideoController.getInstance().playNext();
                                break;
                            case 2:
                                requestVideoData();
                                stopPlayTime = 0;
                                prepareDataToPlay();
                                break;
                            case 3:
                                controllerView.setPauseIvImage(false);
                                stopPlayTime = 0;// 停止播放后，再次点击应重头开始播放
                                playStatus = 3;
                                toast("点击播放按钮可重播");
                                break;
                        }
                    }

                } else {
                    // stopVideo saves the player's position, but stopPlayTime is then overwritten
                    // with param1 so the retry resumes where the end was reported.
                    stopVideo();
                    stopPlayTime = msg.param1;
                    retryPlay();
                }
                break;
            case 7: // MSG_PLAY_ERROR 播放错误

                // With no URL a retry cannot help, so only a toast is shown.
                if (StringUtils.isEmpty(ShortVideoController.getInstance().getUrl())) {
                    toast("播放地址异常");
                } else {
                    retryPlay();
                }

                MLog.d(TAG, "onPlayerEvent MSG_PLAY_ERROR");
                break;
            case 8: // MSG_PLAY_HARDDECODERERROR 硬解失败
                MLog.d(TAG, "onPlayerEvent MSG_PLAY_HARDDECODERERROR");
                break;
            case 9: // MSG_PLAY_VIDEO_SIZE 影片长宽参数

                MLog.d(TAG, "onPlayerEvent MSG_PLAY_VIDEO_SIZE param1=%d, param1=%d", msg.param1, msg.param2);
                // Only positive sizes are used, so a 0 in either keeps the previous ratio.
                // Example: width 1280 and height 720 give 0.5625.
                if (msg.param1 > 0 && msg.param2 > 0) {
                    heightWidthRatio = (float) msg.param2 / (float) msg.param1; //height/width
                }
                break;

        }
    }

    private void retryPlay() {
        // checkNetToast always runs first and may show its toast. When the network is down or the
        // limit is reached, the counter is reset instead of retrying.
        boolean isNetAvailable = checkNetToast();
        if (isNetAvailable && retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            prepareDataToPlay();
        } else {
            retryCount = 0;
        }
    }

    /**
     * Tolerance used by the end check. Durations above 60000 give 10000, above 10000 give 5000,
     * and anything else gives 500. For example, exactly 60000 gives 5000 and 8000 gives 500.
     */
    public int getProgressStep(long duration) {
        if (duration > 60 * 1000) {
            return 10 * 1000;
        } else if (duration > 10 * 1000) {
            return 5 * 1000;
        }
        return 500;
    }

    /**
     * 屏幕方向状态监听后触发缩放函数
     */
    private Runnable screenChangeRunnable = new Runnable() {
        // Applies whatever isFullScreen holds when it runs, so callers set the flag before posting
        // it.
        @Override
        public void run() {
            MLog.d(TAG, "mScreenRunnable mIsFullScreen = " + isFullScreen);
            if (isFullScreen) {
                toFullScreen();
            } else {
                toNormalScreen();
            }
        }
    };

    @CoreEvent(IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState state, IConnectivityCore.ConnectivityState
            last) {
        // The host passes the previous state first, so last is the new state. Losing the network
        // only repeats the network check. Otherwise, when the new state is not WIFI and the player
        // is playing, the position is saved and prepareDataToPlay runs again, which can show the
        // no-WIFI dialog.
        if (last == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            checkNetToast();
        } else if (last != IConnectivityCore.ConnectivityState.ConnectedViaWifi && player != null && player.isPlaying()) {
            stopPlayTime = player.getCurrentPosition();// 切换到非WIFI网络时记录断点，重新确认是否播放
            prepareDataToPlay();
        }
    }


    /**
     * 用户头部信息显示，暂停播放
     */
    @Override
    public void showUserInfo() {
        // Pauses only a playing player, but with any player it shows the play icon and calls
        // setMuted(false). onPause and onPlayPause use it as their pause path too.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }

            controllerView.setPauseIvImage(false);
            if (findComponent(ShortVideoViewBehavior.class) != null)
                findComponent(ShortVideoViewBehavior.class).setMuted(false);
        }
    }

    private void stopVideo() {
        if (player != null) {
            // A position of 0 does not overwrite the saved breakpoint.
            if(player.getCurrentPosition() > 0)
                stopPlayTime = player.getCurrentPosition();
            MLog.d(TAG, "stopVideo play");
            player.stop();
            playStatus = 3;
            controllerView.setPauseIvImage(false);
            if (findComponent(ShortVideoViewBehavior.class) != null)
                findComponent(ShortVideoViewBehavior.class).setMuted(false);
        }
    }


    /**
     * 用户头部信息隐藏，恢复播放
     */
    @Override
    public void hideUserInfo() {
        // Resuming passes through the same network and dialog checks as any other start.
        prepareDataToPlay();
    }

    /**
     * Releases whenever a player exists. onBack and onDestroyView call stopVideo first.
     */
    public void releasePlayer() {
        if (player != null) {
            MLog.d(TAG, "releasePlayer");
            player.release();
        }
    }

    private void toNormalScreen() {
        MLog.d(TAG, "toNormalScreen");

        // Both layout switches follow the same order. Update the panel, set isFullScreen, hide the
        // controls, reset the player, then broadcast the change through ShenquEventNotifier. The
        // player's display mode is set 100 ms later from the handler.
        controllerView.changeScreenMode(false, (getActivity()).getRequestedOrientation());
        isFullScreen = false;
        controllerView.hideControls();// 竖屏状态隐藏控制面板

        // 重置播放器
        player.reset();
        ShenquEventNotifier.notifyScreenChange(false);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player.setFullScreen(false);// 调用SDK设置播放器非全屏显示
            }

        }, 100);

        // The normal layout passes 1 to setShareCount. Full screen passes 2 in landscape and 3
        // otherwise.
        if (findComponent(ShortVideoViewBehavior.class) != null)
            findComponent(ShortVideoViewBehavior.class).setShareCount(1);
        // The keyboard flag is false in the normal layout and true in full screen.
        ShortVideoController.getInstance().setKeyboardVisible(false);

    }

    private void toFullScreen() {
        MLog.d(TAG, "toFullScreen");
        controllerView.changeScreenMode(true, (getActivity()).getRequestedOrientation());
        updateVideoTitle();
        isFullScreen = true;
        controllerView.hideControls();// 全屏状态隐藏控制面板

        // 重置播放器
        player.reset();
        ShenquEventNotifier.notifyScreenChange(true);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player.setFullScreen(true);// 调用SDK设置播放器全屏显示
            }

        }, 100);
        // Landscape and reverse landscape choose 2. Any other requested orientation, such as a
        // full screen entered without rotating, chooses 3.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (findComponent(ShortVideoViewBehavior.class) != null)
                findComponent(ShortVideoViewBehavior.class).setShareCount(2);
        } else {
            if (findComponent(ShortVideoViewBehavior.class) != null)
                findComponent(ShortVideoViewBehavior.class).setShareCount(3);
        }

        ShortVideoController.getInstance().setKeyboardVisible(true);
    }

    /**
     * 设置控制面板上的视频标题
     */
    private void updateVideoTitle() {

        // Sets a title only for remote videos whose details are loaded. Resource type 2 uses the
        // description, or the owner name plus a fixed suffix when the description is empty. Type 1
        // uses the song name, and any other type leaves the title as it was.
        ShenquDetailMarshall detailMarshall = ShortVideoController.getInstance().getDetailMarshall();
        if (!ShortVideoController.getInstance().isLocal() && detailMarshall != null) {
            int resType = ShenquUtils.getResType(detailMarshall.resId.longValue());
            if (resType == 2) {
                String name = StringUtils.isEmpty(detailMarshall.resdesc) ?
                        detailMarshall.ownername + "分享的视频" : detailMarshall.resdesc;
                controllerView.setTitle(name);
            } else if (resType == 1) {
                controllerView.setTitle(detailMarshall.songname);
            }
        }

    }

    /**
     * 判断是否是头部弹框正在显示
     */
    private boolean isUserInfoPopupShowing() {
        // False when there is no template or no popup component.
        return getTemplate() != null && getTemplate().findComponent(VideoUserInfoPopupComponent.class) != null && getTemplate()
                .findComponent(VideoUserInfoPopupComponent.class).isShowing();
    }

    /**
     * 响应重力感应器
     */
    @Override
    public void onOrientationChanged(int orientation) {
        MLog.d(TAG, "onOrientationChange orientation = " + orientation);

        // Sensor changes are ignored for local videos, while touches are intercepted for user
        // info, and while the popup is open.
        if (ShortVideoController.getInstance().isLocal() || touchIntercepted || isUserInfoPopupShowing()) {
            return;
        }

        if (checkActivityValid()) {
            getActivity().setRequestedOrientation(orientation);
        }

        // Portrait values select the normal layout and landscape values select full screen, each
        // applied by reposting screenChangeRunnable. Other values only change the requested
        // orientation.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                isFullScreen = false;
                getHandler().removeCallbacks(screenChangeRunnable);
                getHandler().postDelayed(screenChangeRunnable, 0);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                isFullScreen = true;
                getHandler().removeCallbacks(screenChangeRunnable);
                getHandler().postDelayed(screenChangeRunnable, 0);
                ShenquStatistics.reportEvent("0011", ShortVideoController.getInstance().getResId(),
                        ShortVideoController.getInstance().getOwnerId());
                break;
        }

    }


    @Override
    public void onScreenScale() {
        MLog.d(TAG, "onControllerScreenScale mIsFullScreen = " + isFullScreen + " mHeightWidthRatio = " + heightWidthRatio);

        if (findComponent(ShortVideoViewBehavior.class) != null)
            findComponent(ShortVideoViewBehavior.class).showPlayButton();
        // Leaving full screen forces portrait and then posts the switch to the normal layout.
        if (isFullScreen) { // 缩小


            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ShenquStatistics.reportEvent("0021", ShortVideoController.getInstance().getResId(),
                    ShortVideoController.getInstance().getOwnerId());
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toNormalScreen();
                }
            }, 0);

        } else { // 全屏放大


            ShenquStatistics.reportEvent("0007", ShortVideoController.getInstance().getResId(),
                    ShortVideoController.getInstance().getOwnerId());
            // A video wider than tall, such as ratio 0.5625, rotates to landscape. A ratio of 1 or
            // more goes full screen without rotating. Before any size event the ratio is 0, which
            // also rotates.
            if (heightWidthRatio < 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toFullScreen();
                }
            }, 0);

        }
    }


    @Override
    public void onBack() {
        MLog.d(TAG, "onControllerBack");
        // Stops and releases the player, then finishes the activity only if it is still valid.
        stopVideo();
        releasePlayer();
        if (checkActivityValid()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        MLog.d(TAG, "onBackPressed");
        onBack();
        // Returning true marks the back press as handled here.
        return true;
    }

    @Override
    public boolean persist() {
        return false;
    }

    @Override
    public void onShare() {
        ShenquStatistics.reportEvent("0006", ShortVideoController.getInstance().getResId(),
                ShortVideoController.getInstance().getOwnerId());
        // Shares the controller's current details, which may still be null if no details have
        // arrived.
        ShenquDetailMarshall detailMarshall = ShortVideoController.getInstance().getDetailMarshall();
        ShenquShareManager.getInstance().share(getContext(), detailMarshall, null);
    }


    @Override
    public void onPlayPause() {
        // A playing player, or no player at all, takes the pause path through showUserInfo.
        if (player != null && !player.isPlaying()) {
            prepareDataToPlay();
        } else {
            showUserInfo();
        }
    }

    @Override
    public void onNext() {
        // Only advances the controller; no playback call is made here.
        ShortVideoController.getInstance().playNext();
    }


    @Override
    public void onComment() {
        if (findComponent(ShortVideoViewBehavior.class) != null)
            findComponent(ShortVideoViewBehavior.class).showComment();
    }


    @CoreEvent(IShenquClient.class)
    public void onKeyboardStateChange(boolean isOpen) {
        // Only a closing keyboard hides the panel, for 100 ms; an opening keyboard changes
        // nothing.
        if (isOpen == false) {
            controllerView.setVisibility(View.GONE);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    controllerView.setVisibility(View.VISIBLE);
                }
            }, 100);
        }
    }


    @Override
    public void onMore() {

        // 隐藏控制面板
        controllerView.hideControls();

        // 停止播放倒计时
        if (findComponent(ShortVideoPlayBehavior.class) != null) {
            findComponent(ShortVideoPlayBehavior.class).onPlayStop();
        }
        // 跳转至更多设置页面
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ShortVideoMoreComponent moreComponent = ShortVideoMoreComponent.newInstance();
        moreComponent.setTemplate2(getTemplate());
        Bundle args = new Bundle();
        // Tells the settings page whether the current configuration is landscape.
        args.putBoolean("shortvideo_orientation_horizontal", (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
        moreComponent.setArguments(args);
        // Added to the back stack, so a back press pops the settings page.
        ft.replace(R.id.playSettingArea, moreComponent, null);
        ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    public void onSeekTo(int pos) {
        // Seeking needs a local video or an available network. checkNetToast is not called for
        // local videos.
        if (ShortVideoController.getInstance().isLocal() || checkNetToast()) {
            if (findComponent(ShortVideoViewBehavior.class) != null)
                findComponent(ShortVideoViewBehavior.class).setProgress(pos);
            // prepareDataToPlay runs before seekTo, so the player is started or reloaded first and
            // then moved to pos.
            prepareDataToPlay();
            if (player != null) {
                player.seekTo(pos);
            }
        }
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {

        if (visible) { // 控制面板显示，暂停倒计时

            if (findComponent(ShortVideoPlayBehavior.class) != null) {
                findComponent(ShortVideoPlayBehavior.class).onPlayStop();
            }
        } else {// 控制面板隐藏，开始倒计时
            if (findComponent(ShortVideoPlayBehavior.class) != null) {
                findComponent(ShortVideoPlayBehavior.class).onPlayStart();
            }
        }
    }

    @Override
    public void onDanmuToggled(boolean visible) {

        // Reports one of two events depending on visibility, then passes the same flag to
        // setLiked.
        if (visible) {
            ShenquStatistics.reportEvent("0019", ShortVideoController.getInstance().getResId(),
                    ShortVideoController.getInstance().getOwnerId());
        } else {
            ShenquStatistics.reportEvent("0020", ShortVideoController.getInstance().getResId(),
                    ShortVideoController.getInstance().getOwnerId());
        }

        if (findComponent(ShortVideoViewBehavior.class) != null)
            findComponent(ShortVideoViewBehavior.class).setLiked(visible);
    }

    public ComponentDimension getDimension() {
        return null;
    }

    @Override
    public void setUserInfoVisible(boolean visible) {
        // While user info is shown, onOrientationChanged ignores the sensor, and the panel's
        // intercept flag is set to the opposite value.
        touchIntercepted = visible;
        if (controllerView != null)
            controllerView.setInterceptTouchOn(!visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        IChannelLinkCore linkCore = ICoreManagerBase.getChannelLinkCore();
        IVoiceControlCore voiceControlCore = ICoreManagerBase.getVoiceControlCore();

        // Inside a channel, channel voice is turned off while this page plays. onDestroyView turns
        // it back on when isEnabled is not set.
        if (linkCore != null && linkCore.getChannelState() != ChannelState.No_Channel
                && voiceControlCore != null) {
            voiceControlCore.setVoiceEnabled(false);
        }

        if (checkActivityValid()) {
            ActivityUtils.hideSoftInput(getActivity());
        }
        // Playback is not started while the user info popup is open.
        if (!isUserInfoPopupShowing()) {
            prepareDataToPlay();
        }

        // Orientation tracking starts 100 ms after resume and is stopped again in onPause.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orientationHelper != null) {
                    orientationHelper.start(); //界面重新出现时，启动屏幕方向控制
                }
            }
        }, 100);
        if (findComponent(ShortVideoViewBehavior.class) != null)
            findComponent(ShortVideoViewBehavior.class).setFollowed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
        if (findComponent(ShortVideoViewBehavior.class) != null)
            findComponent(ShortVideoViewBehavior.class).setFollowed(false);

        // Pausing through showUserInfo also resets the play icon and the mute state.
        showUserInfo();

        if (orientationHelper != null) {
            orientationHelper.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true; // 界面停止，屏蔽视频控制
        MLog.d(TAG, "onStop");
        // Play length is reported on each stop as well as at each real end of a video.
        ShortVideoController.getInstance().statisticsPlayLength();
        // The player cache is released only when the state holder's isEnabled flag is set.
        if (ShenquStateHolder.getInstance().isEnabled && player != null) {
            MLog.d(TAG, "onStop releaseCacheThread");
            player.releaseCache();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the holder's isEnabled flag is set, the player is neither stopped nor released
        // here, and channel voice stays off.
        MLog.d(TAG, "onDestroyView");
        // 当从本页跳转至其他页面时，将播放器停止释放
        if (!ShenquStateHolder.getInstance().isEnabled) {
            MLog.d(TAG, "onDestroyView stopVideo releasePlayer");
            stopVideo();
            releasePlayer();
        }

        ShenquStateHolder.getInstance().isActive = false;// 标示播放组件已出栈

        if (!ShenquStateHolder.getInstance().isEnabled) {
            IChannelLinkCore linkCore = ICoreManagerBase.getChannelLinkCore();
            IVoiceControlCore voiceControlCore = ICoreManagerBase.getVoiceControlCore();
            if (linkCore != null && linkCore.getChannelState() != ChannelState.No_Channel
                    && voiceControlCore != null) {
                voiceControlCore.setVoiceEnabled(true);
            }
        }

        // Cleared so the null checks in player events and panel callbacks treat the player as
        // gone.
        player = null;

        // Clearing all callbacks and messages also drops pending layout, title and setFullScreen
        // runnables that use the player.
        if (getHandler() != null) {
            getHandler().removeCallbacks(screenChangeRunnable);
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.d(TAG, "onDestroy");
        // Stops the helper here as well, in case the fragment is destroyed without a matching
        // onPause.
        if (orientationHelper != null) {
            orientationHelper.stop();
        }
        // Unregistering is wrapped so that a failure, such as a receiver that is no longer
        // registered, is only logged.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(volumeReceiver);
            }

        } catch (Throwable e) {
            MLog.e(TAG, e);
        }
    }

    @Override
    public void setPlayerState(int mode) {
        // The values follow circleMode: 1 plays next, 2 repeats, 3 stops. The mode is kept only in
        // memory here, while onCreateView reads the saved preference.
        circleMode = mode;
    }
}
