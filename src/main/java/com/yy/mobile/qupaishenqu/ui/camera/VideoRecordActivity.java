/*
 * Runs the short-video recording screen. A RecordPresenter drives the camera preview, and each
 * press of record writes one numbered segment file under videoDir; finishing asks the camera core
 * to join the segments, plus an optional music track, into one file and then hands off through an
 * internal message. Recording progress arrives in onRecordProgress and is throttled onto
 * progressRunnable. Each stop adds a break point whose time goes onto pointStack and pointTimes,
 * which the delete, draft-save and restore paths all read. Several CoreEvent callbacks
 * (onRecordStop, onMergeVideo, the download and expression events) finish flows this class starts,
 * so flags such as hasStopped, waitingForFinish, isBuffered and isFirstPlay carry the order
 * between them. In join-performance mode a second player shows the partner video beside the
 * preview, recording waits until that video has buffered, and the record length is capped to its
 * duration.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.support.annotation.IdRes;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsaza.api.a._7d_an;
import com.zalsaza.api.common.FilterType;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.facedetection._7d_aaq;
import com.zalsaza.mediarecord.VideoRecordTouchListener;
import com.zalsaza.playersdk.dyj;
import com.yy.base.FileUtils;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptionsFactory;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquCoreImpl;
import com.yy.mobile.qupaishenqu.core.ShortVideoManager;
import com.yy.mobile.qupaishenqu.core.camera.CameraCoreApi;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.MusicStoreManager;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionItem;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionManager;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionPresenter;
import com.yy.mobile.qupaishenqu.core.expression.FaceStickerExtInfo;
import com.yy.mobile.qupaishenqu.core.expression.IExpressionClient;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.statistic.report.ShortVideoStatistics;
import com.yy.mobile.qupaishenqu.ui.common.CaptureGestureListener;
import com.yy.mobile.qupaishenqu.ui.common.DurationDialogHelper;
import com.yy.mobile.qupaishenqu.ui.common.FastClickGuard;
import com.yy.mobile.qupaishenqu.ui.common.SafeClickListener;
import com.yy.mobile.qupaishenqu.ui.common.TipPopupWindow;
import com.yy.mobile.qupaishenqu.ui.expression.ExpressionComponent;
import com.yy.mobile.qupaishenqu.ui.widget.VideoDialogManager;
import com.yy.mobile.ui.utils.DialogSizeUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.DimensionUtil;
import com.yy.mobile.util.FileDeleteUtil;
import com.yy.mobile.util.FileValidator;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.ValidationUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelCaptureHelper;
import com.garvato.core.camera.CameraCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.ent.EntError;
import com.garvato.core.foundation.RecordSettingsProvider;
import com.garvato.core.mobilelive.AuthPermissionClient;
import com.garvato.core.shenqu.ShenquCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 小视频录制界面
 */
public class VideoRecordActivity extends CameraWorkFlowActivity implements View.OnClickListener, _7d_aaq, RecordCallback {
    /**
     * Created in onCreate before any helper that needs it and set to null in onDestroy. Almost
     * every handler branches on its getCaptureState(): progressRunnable advances the bar only in
     * state 2, finishRecord must pause first in state 2, and onRestart keeps the recording only in
     * states 3 and 4.
     */
    private RecordPresenter capturePresenter;//录制/拍摄 控制器
    /**
     * Set to this in onCreate and nulled in onDestroy; the presenters created in onCreate and
     * showFollowTipsRunnable use it.
     */
    private Context context;
    //拍摄控制区域按钮
    private RelativeLayout controlArea;
    /**
     * 录像按钮
     */
    private RecycleImageView captureButton;
    /**
     * Shown once captureDuration reaches minRecordDuration. Its clickable flag also stops a second
     * finish while merging; onResume, merge errors and the union callbacks make it clickable
     * again.
     */
    private RecycleImageView finishButton;
    /**
     * Works in two presses, tracked by deleteArmed: the first highlights the last segment on the
     * bar and the second deletes it (see deleteLastSegment).
     */
    private RecycleImageView deleteButton;

    /**
     * Built and added to rootView, hidden, by initFocusImage; showFocusAnimation moves it to each
     * tap point.
     */
    private ImageView focusImage;
    /**
     * Built lazily on the first tap and reused for every later tap.
     */
    private AnimationSet focusAnimation;
    /**
     * Registered for call-state changes at the end of onCreate and unregistered with LISTEN_NONE
     * in onDestroy.
     */
    private TelephonyManager telephonyManager;

    /**
     * Handles only CALL_STATE_OFFHOOK. Ringing and idle states fall through to default and do
     * nothing, and this listener never resumes anything when the call ends.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 通话中暂停录制和播放
                    pauseCaptureVideo2();
                    capturePresenter.pause();
                    if (playPresenter != null) {
                        playPresenter.pause();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 最小录制时间，小于该时长时不显示完成按钮
     */
    public int minRecordDuration = 5 * 1000;// 最小录制5s
    /**
     * 录制时间5～20s
     */
    public int maxRecordDuration = 20 * 1000; //最大录制20s

    /**
     * Shares captureGestureListener with captureButton and is enabled and disabled together with
     * it. Its scale animation, 1.0 to 1.2 and back, marks a long press in progress.
     */
    private RecycleImageView captureRingButton;


    /**
     * True from onLongTouchDown until onLongTouchUp, or cleared early when the maximum length is
     * hit. While true it skips the countdown, hides speedLayout as recording starts, keeps the
     * pause icon off the capture button and makes the finish button ignore clicks.
     */
    private boolean isLongPressing = false;

    /**
     * One of four latches, with rotateResetFlag, rotate180Flag and rotate270Flag. A band clears
     * its own flag after rotating the controls, and entering any other band sets it again. The
     * rotation animation therefore runs once per change of orientation band, not on every sensor
     * event.
     */
    private AtomicBoolean rotate90Flag = new AtomicBoolean(true);

    /**
     * Set in onCreate and cleared by the first handleCaptureClick, so statistic 50405/0008 is
     * reported once per activity instance.
     */
    private boolean firstCaptureFlag = false;

    /**
     * 播放进度和录制进度
     */
    private ProgressBar captureProgress;


    /**
     * Loaded from pref_camera_firsttime_countdown and flipped by countdownButton. When true, a
     * start that is not a long press goes through startCountdownCapture.
     */
    private boolean countdownEnabled; //倒计时开关
    /**
     * Posted by onRecordProgress at most once per 120 ms of recorded time, and does nothing
     * outside capture state 2. The bar only moves forward, so a smaller value while a new segment
     * warms up cannot pull it back. At maxRecordDuration (20000 ms by default) it ends the segment
     * and disables both capture buttons so no new segment can start; deleteLastSegment re-enables
     * them.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (capturePresenter.getCaptureState() == 2) {
                if (captureProgress != null) {
                    // captureDuration is in milliseconds, the same unit as
                    // captureProgress.setMax(maxRecordDuration), so 4500 ms shows as 4500 of
                    // 20000.
                    int progress = (int) captureDuration;
                    if (progress > captureProgress.getProgress()) {
                        captureProgress.setProgress(progress);
                    }
                }
                if (captureDuration >= minRecordDuration) {
                    // Runs on every tick at or past the minimum; repeated calls only reapply the
                    // same visibilities.
                    showFinishState();
                }
                if (captureDuration >= maxRecordDuration) {
                    // The ring shrinks back here because a long press can end at this point
                    // without a touch-up.
                    ObjectAnimator.ofFloat(captureRingButton, "scaleX", 1.2f, 1.0f).start();
                    ObjectAnimator.ofFloat(captureRingButton, "scaleY", 1.2f, 1.0f).start();
                    // Cleared before pausing so the later onLongTouchUp sees false and does not
                    // call handleCaptureClick, which would start a new segment.
                    isLongPressing = false;
                    pauseCaptureVideo2();
                    captureButton.setImageResource(R.drawable.shot_btn_recorddis);
                    captureButton.setEnabled(false);
                    captureButton.setClickable(false);
                    captureRingButton.setEnabled(false);
                    captureRingButton.setClickable(false);
                    // 隐藏表情和音乐
                    expressionLayout.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Root RelativeLayout that initFocusImage adds the focus marker to.
     */
    private YYRelativeLayout rootView;
    /**
     * Created only in join mode, so showDownloadError and showDurationMismatchDialog do nothing in
     * other modes.
     */
    private VideoDialogManager loadingDialog;

    /**
     * Saved into the draft for music expressions and reset to 0 by resetCaptureState.
     * onUpdateExpressionIconState moves it to 2 and onFinishRecord to 1; needsMusicRestart and
     * isMusicExpressionStarted read it.
     */
    private int musicExpPlayState = 0; //0 没有开始 1 已结束 2 正在播放

    /**
     * Inflated once together with stickerTipPopup and reused for every later tip.
     */
    private View stickerTipView = null;


    /**
     * Both capture buttons route here. While the guess-word tip is on screen, any touch only
     * acknowledges it by storing VIDEO_RECORD_GUESS_TIP and hides it. Otherwise a tap toggles
     * recording through handleCaptureClick. A long press starts a segment on touch-down and ends
     * it on touch-up, so holding records only while the finger stays down.
     */
    CaptureGestureListener captureGestureListener = new CaptureGestureListener() {
        @Override
        protected void onSingleClick() {
            Logger.info("VideoRecordActivity", "[onSingleClick]");
            if (guessWordIconTips.isShown()) {
                PreferenceManager.getInstance().putBoolean("VIDEO_RECORD_GUESS_TIP", true);
                setGuessWordVisible(false);
            } else {
                // A tap clears any stale long-press flag so handleCaptureClick may use the
                // countdown and the pause icon.
                isLongPressing = false;
                handleCaptureClick();
            }
        }

        @Override
        protected void onLongTouchDown() {
            Logger.info("VideoRecordActivity", "[onLongTouchDown]");
            if (guessWordIconTips.isShown()) {
                PreferenceManager.getInstance().putBoolean("VIDEO_RECORD_GUESS_TIP", true);
                setGuessWordVisible(false);
            } else {
                isLongPressing = true;
                // If a segment is already running, touch-down does nothing, but isLongPressing
                // stays true, so the touch-up pauses that segment.
                if (capturePresenter.isRecording()) {
                    if (speedLayout.isShown()) {
                    }
                } else {
                    // key1 is "1" when the join strategy carries a non-empty guess word and "0"
                    // otherwise; it is reported as 0202/0011 before recording starts.
                    Map map = new HashMap<>();
                    if (cameraStrategy != null && cameraStrategy instanceof JoinPerformanceStrategy
                            && !StringUtils.isNullOrEmpty(((JoinPerformanceStrategy) cameraStrategy).guessWord)) {
                        map.put("key1", "1");//1有猜词
                    } else {
                        map.put("key1", "0");//0没有猜词
                    }
                    ((StatisticCore) CoreManager.getCore(StatisticCore.class))
                            .reportEvent(((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(), "0202", "0011", map);
                    handleCaptureClick();
                    ObjectAnimator.ofFloat(captureRingButton, "scaleX", 1.0f, 1.2f).start();
                    ObjectAnimator.ofFloat(captureRingButton, "scaleY", 1.0f, 1.2f).start();
                }
            }
        }

        @Override
        protected void onLongTouchUp() {
            Logger.info("VideoRecordActivity", "[onLongTouchUp]");
            // isLongPressing is already false when progressRunnable paused at the maximum, so the
            // touch-up does not toggle again.
            if (isLongPressing) {
                handleCaptureClick();
            }
            isLongPressing = false;
            ObjectAnimator.ofFloat(captureRingButton, "scaleX", 1.2f, 1.0f).start();
            ObjectAnimator.ofFloat(captureRingButton, "scaleY", 1.2f, 1.0f).start();
        }
    };


    @Override
    public File getExternalFilesDir(String type) {
        return super.getExternalFilesDir(type);
    }

    /**
     * Order matters here. The layout is set before any findViewById. initJoinPerformance runs
     * before initGuessWordViews and initControls because it may shorten maxRecordDuration and
     * minRecordDuration, which they use for the tip text, the progress maximum and the minimum
     * marker. It also swaps glSurfaceView for the join surface before initCamera receives it.
     * setOnTouch reads the presenter's video surface after initCamera, and both restores run last
     * because they write into the controls built above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 录制器动态参数
        String mediaRecorderSettings = ((RecordSettingsProvider) CoreManager.getCore(RecordSettingsProvider.class)).getMediaRecorderSettings();
        // TextUtils.isEmpty treats null as empty, so only a real settings string reaches
        // _7d_an._7d_acl()._7d_acm; otherwise the absence is just logged.
        if (!TextUtils.isEmpty(mediaRecorderSettings)) {
            Logger.debug("VideoRecordActivity", "onCreate setDynamicParam mediaRecorderSettings = " + mediaRecorderSettings);
            _7d_an._7d_acl()._7d_acm(mediaRecorderSettings);
        } else {
            Logger.info("VideoRecordActivity", "onCreate setDynamicParam mediaRecorderSettings is null");
        }

        ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).init(CoreManager.getAuthCore().getUserId());
        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).scanLocalVideos();
        // 权限检测
        checkRecordPermission();
        // Arms the one-time statistic reported by handleCaptureClick.
        firstCaptureFlag = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_record);
        rootView = (YYRelativeLayout) findViewById(R.id.root_view);
        // Default preview surface; in join mode initJoinPerformance replaces it with the
        // half-width joinsurfaceView.
        glSurfaceView = (VideoSurfaceView) findViewById(R.id.glsurfaceView);
        ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getConfig().reset();
        beautyComponent = BeautyFaceComponent.newInstance();
        context = this;
        //初始化预览
        capturePresenter = new RecordPresenterImpl(context, this);
        //处理Intent相关参数
        cameraStrategy = getStrategy();
        if (cameraStrategy != null && cameraStrategy instanceof JoinPerformanceStrategy) {
            // When false, join mode keeps the capture buttons disabled until onDownloadResponse
            // sees every partner item finish.
            availableRecordFlag = ((JoinPerformanceStrategy) cameraStrategy).availableRecord;
            videoDir = ((JoinPerformanceStrategy) cameraStrategy).getVideoDir();
            videoFileName = ((JoinPerformanceStrategy) cameraStrategy).getVideoName();
            joinVideoInfoList = ((JoinPerformanceStrategy) cameraStrategy).joinVideoInfoList;
            if (((JoinPerformanceStrategy) cameraStrategy).playType != null) {
                // A null playType leaves videoPlayType at NORMAL.
                videoPlayType = ((JoinPerformanceStrategy) cameraStrategy).playType;
            }
        }
        // Created with savedInstanceState; the speed is set to 1.0 before any music path is
        // chosen.
        musicPlayer = new dyj(context, savedInstanceState);
        setMusicSpeed(1.0f);
        musicPlayer.abkw(false);
        expressionPresenter = new ExpressionPresenterImpl(capturePresenter);
        // The expression presenter wraps capturePresenter and is handed to musicPlayer.abmb, the
        // same way joinPlayer.abmb receives playPresenter.
        musicPlayer.abmb((ExpressionPresenterImpl) expressionPresenter);
        initJoinPerformance(savedInstanceState);
        //初始化表情包动态信息
        initExpressionData();
        // 初始化相关控件
        initGuessWordViews();
        initPaints();
        initControls();
        //  监听手机的旋转角度
        initOrientationListener();
        //设置预览尺寸
        boolean frontCamera = PreferenceManager.getInstance().getBoolean("pref_camera_front_state", true);
        if (frontCamera) {
            flashButton.setClickable(false);
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setClickable(true);
            flashButton.setVisibility(View.VISIBLE);
        }
        // Receives whatever glSurfaceView holds at this point, which is the join surface in join
        // mode.
        capturePresenter.initCamera(glSurfaceView, 24000000, 30, 960, 540, frontCamera);
        // join模式没有变速
        capturePresenter.setSpeedEnabled(videoPlayType != VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY);
        // 初始化录制速度为1
        capturePresenter.setPlaySpeed(1.0f);
        // 初始化美颜面部的信息
        initBeautyFace(frontCamera);
        // 上报是否美颜
        setUploadWhitening(isFrontCamera);
        // 128 * 1024 * 1024 is 134,217,728 bytes. getExternalStorageRemainSize returns -1 when
        // storage is not mounted, which also falls below this limit and shows the warning.
        if (getExternalStorageRemainSize() <= 128 * 1024 * 1024) {
            showToast(getString(R.string.camera_no_space));
        }
        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).setNeedDelayInActivity(true);
        //初始化聚焦效果
        initFocusImage();
        // Must follow initCamera because it registers on capturePresenter.getVideoSurface() and
        // silently does nothing while that is null.
        setOnTouch();
        // 根据播放类型调整控件
        updateViewsForPlayType(videoPlayType);
        //从草稿恢复
        restoreFromSketch();
        //恢复状态
        restoreFromBundle(savedInstanceState);

        // Taken from the application context; the listener is attached here, after every control
        // the OFFHOOK path touches has been bound.
        telephonyManager = (TelephonyManager) AppConfig.getInstance().getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Builds a draft from the current fields for onSaveInstanceState and returns null when there
     * is no file name yet. The video id is videoFileName without its last ".mp4", so "clip.mp4"
     * gives "clip". A name containing no ".mp4" makes substring(0, -1) throw, and
     * onSaveInstanceState catches that.
     */
    private SketchInfo buildSketchInfo(Bundle bundle) {
        SketchInfo sketchInfo = new SketchInfo();
        sketchInfo.mUid = String.valueOf(CoreManager.getAuthCore().getUserId());
        if (!StringUtils.isNullOrEmpty(videoFileName) && !StringUtils.isNullOrEmpty(videoFileName)) {
            sketchInfo.mVideoId = videoFileName.substring(0, videoFileName.lastIndexOf(".mp4"));
            sketchInfo.mCoverPath = getVideoInfo().getShenquRecordSnapshotDir();
            sketchInfo.mVideoPath = videoDir;
            sketchInfo.mMusicPath = musicPath;
            sketchInfo.mPointTime.clear();
            // The break times are copied in recording order; both restore paths replay them in
            // this order.
            sketchInfo.mPointTime.addAll(pointTimes);
        } else {
            sketchInfo = null;
        }
        return sketchInfo;
    }

    //被杀掉时保存草稿信息
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A failure while building the draft is logged and the bundle is saved without it. A null
        // draft is stored as null, which restoreSketchInfoForSaveInstance ignores.
        try {
            SketchInfo sketchInfo = buildSketchInfo(outState);
            outState.putSerializable("sketchInfo", sketchInfo);
        } catch (Exception e) {
            Logger.error("VideoRecordActivity", "onSaveInstanceState,ex=" + e);
        }

        Logger.debug("VideoRecordActivity", "onSaveInstanceState,bundle=" + outState);
    }

    /**
     * 在onSaveInstanceState流程中保存了草稿，
     * 杀掉app回来的流程需要根据草稿信息，恢复拍摄状态。
     *
     * @param sketchInfo
     */
    public void restoreSketchInfoForSaveInstance(SketchInfo sketchInfo) {
        // Nothing is restored unless the draft has at least one break time. Each time, in order,
        // becomes the progress and captureDuration before addBreakPoint rebuilds the marker line,
        // pointStack and pointTimes, and then breakPointCount counts it. For ["3000", "7000"] this
        // ends with two segments, captureDuration 7000 and the finish button shown because 7000 >=
        // 5000.
        if (sketchInfo != null && sketchInfo.mPointTime != null && sketchInfo.mPointTime.size() > 0) {
            musicPath = sketchInfo.mMusicPath;
            // Reverses buildSketchInfo: the id "clip" becomes "clip.mp4", so segment files resolve
            // to the same names as before.
            videoFileName = sketchInfo.mVideoId + ".mp4";
            for (String videoTime : sketchInfo.mPointTime) {
                captureProgress.setProgress(Integer.valueOf(videoTime));
                captureDuration = Integer.valueOf(videoTime);
                // 添加分段点，按顺序
                addBreakPoint();
                breakPointCount++;
            }
            // State 3 makes onRestart keep these segments instead of calling resetCaptureState,
            // and makes handleCaptureClick treat the next tap as continuing.
            if (breakPointCount > 0) {
                if (capturePresenter != null) {
                    capturePresenter.setCaptureState(3);
                }
            }
            if (captureDuration >= minRecordDuration) {
                finishButton.setVisibility(View.VISIBLE);
                findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.VISIBLE);
            }
            // A draft already at full length cannot record more; only delete and finish stay
            // available.
            if (captureDuration >= maxRecordDuration) {
                captureButton.setImageResource(R.drawable.shot_btn_recorddis);
                captureButton.setEnabled(false);
                captureButton.setClickable(false);
                captureRingButton.setEnabled(false);
                captureRingButton.setClickable(false);
                // 隐藏表情和音乐
                expressionLayout.setVisibility(View.GONE);
            }
            // Hides every control that is only offered before the first segment and shows the
            // delete button ready for the first press.
            guessWordEntry.setVisibility(View.GONE);
            localVideoButton.setVisibility(View.GONE);
            findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
            countdownButton.setVisibility(View.GONE);
            findOffsetView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
            musicStoreButton.setVisibility(View.GONE);
            musicStoreIconSelectView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setImageResource(R.drawable.delete_video_record_selector);
            deleteButton.setEnabled(true);

            setRecordUiVisible(true);
            Logger.info("VideoRecordActivity", "restoreSketchInfoForSaveInstance,SketchInfo : " + sketchInfo.toString());
        }
    }

    private void restoreFromBundle(Bundle savedInstanceState) {//bundle存在，就恢复草稿信息
        // Only a recreated activity has a bundle; this runs last in onCreate, after
        // restoreFromSketch.
        if (savedInstanceState != null) {
            SketchInfo sketchInfo = (SketchInfo) savedInstanceState.getSerializable("sketchInfo");
            restoreSketchInfoForSaveInstance(sketchInfo);
            Logger.debug("VideoRecordActivity", "resumeState,savedInstanceState,invoke func=pauseCaptureVideo()");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the new intent; jumpPath then decides whether
        // restoreFromSketch loads a draft or clears SketchCore's draft.
        setIntent(intent);
        if (intent != null) {
            jumpPath = intent.getStringExtra("key_jump_to_path");
        } else {
            jumpPath = "";
        }
        restoreFromSketch();
    }

    /**
     * The marker's params are created as RelativeLayout.LayoutParams, which showFocusAnimation
     * casts back and adjusts with margins on every tap.
     */
    private void initFocusImage() {
        focusImage = new ImageView(getContext());
        focusImage.setImageDrawable(getResources().getDrawable(R.drawable.video_click_focus));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        focusImage.setLayoutParams(params);
        rootView.addView(focusImage);
        focusImage.setVisibility(View.GONE);
    }

    /**
     * 从本地加载表情包信息
     */
    private void initExpressionData() {
        // When no expressions are cached locally, setDefault("0") is called before the panel
        // component is created.
        ArrayList<ExpressionItem> expressionList = ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).getExpressionList();
        if (expressionList == null || expressionList.size() == 0) {
            ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).setDefault("0");
        }
        expressionComponent = ExpressionComponent.newInstance();
    }

    /**
     * 检查录制权限
     */
    private void checkRecordPermission() {
        // Camera permission is checked first, so a device missing both sees only the camera
        // dialog. Either missing permission sets hasRecordPermission to false, which keeps the
        // capture buttons disabled through updateCaptureButtons and onRestart. Audio permission
        // alone is also forwarded to setRecordAuth. The dialogs' OK handlers do nothing, and any
        // Throwable from the cores is logged, leaving hasRecordPermission unchanged.
        try {
            boolean hasCameraAuthor = ((AuthPermissionClient) CoreManager.getCore(AuthPermissionClient.class)).hasCameraAuth();
            boolean hasAudioAuthor = ((AuthPermissionClient) CoreManager.getCore(AuthPermissionClient.class)).hasAudioAuth();
            ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).setRecordAuth(hasAudioAuthor);
            if (!hasCameraAuthor) {
                hasRecordPermission = false;
                getDialogLinkManager().showOkDialog(getString(R.string.camera_no_authority), new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {

                    }
                });
            } else if (!hasAudioAuthor) {
                hasRecordPermission = false;
                getDialogLinkManager().showOkDialog(getString(R.string.camera_no_audio_authority), new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {

                    }
                });
            }
        } catch (Throwable thr) {
            Log.e("VideoRecordActivity", "Empty Catch on checkRecordPermission", thr);
        }

    }

    /**
     * Cancels the focus animation only when it has started; that ends it, and onAnimationEnd then
     * hides the marker.
     */
    public void hideVideoClickFocus() {
        if (focusAnimation != null) {
            if (focusAnimation.hasStarted()) {
                focusAnimation.cancel();
            }
        }
    }

    /**
     * The set is built once: a 300 ms scale from 1.1 to 0.9 pivoting on the image's bottom-right
     * corner, plus an 800 ms alpha from 1 to 1. The alpha changes nothing visible but makes the
     * set last 800 ms, so onAnimationEnd hides the marker then.
     */
    private void showFocusAnimation(float yuvX, float yuvY) {
        final float x = yuvX;
        final float y = yuvY;
        if (focusAnimation == null) {
            focusAnimation = new AnimationSet(false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            alphaAnimation.setDuration(800);
            scaleAnimation.setDuration(300);
            focusAnimation.addAnimation(alphaAnimation);
            focusAnimation.addAnimation(scaleAnimation);
        }
        // A marker still showing from an earlier tap is hidden and its animation cancelled, so
        // every tap restarts the effect at the new point.
        if (focusImage.isShown()) {
            focusImage.setVisibility(View.GONE);
        }

        if (focusAnimation.hasStarted()) {
            focusAnimation.cancel();
        }
        focusImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
        // Centres the marker horizontally on the touch with its bottom edge on it: for x=500,
        // y=800 and a 100x100 image, leftMargin is 450 and topMargin is 700.
        lp.leftMargin = (int) x - focusImage.getWidth() / 2;
        lp.topMargin = (int) y - focusImage.getHeight();
        focusImage.setLayoutParams(lp);

        // The listener is replaced on each call, so only the latest tap's callbacks apply.
        focusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (focusImage != null) {
                    focusImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (focusImage != null) {
                    if (focusImage.isShown()) {
                        focusImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        focusImage.startAnimation(focusAnimation);
    }

    /**
     * 初始化Join演出模式视图
     *
     * @param bundle
     */
    private void initJoinPerformance(Bundle bundle) {
        // Only acts for JOINPERFORMANCE_PLAY. It inflates the join stub and lays out the preview
        // and the partner video side by side, each half the screen width, with a height of screen
        // width times getJoinHeightRatio. It drives a second player through playPresenter. The
        // first JoinVideoInfo supplies the duration, cover and play path; a second entry, if
        // present, supplies joinDownloadedPath for the final union.
        if (videoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
            ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).resetVideoUnionOutPath();
            loadingDialog = new VideoDialogManager(context);
            joinPerformanceStub = (ViewStub) findViewById(R.id.joinPerformance);
            joinPerformanceStub.inflate();
            videoViewLayout = findViewById(R.id.video_view_layout);
            joinProgressBar = (ProgressBar) findViewById(R.id.view_progressbar);
            joinBackground = (RecycleImageView) findViewById(R.id.video_view_bg);
            joinLayout = findViewById(R.id.joinLayout);
            // From here on glSurfaceView is the join surface, which initCamera and
            // getRecordSurface use.
            glSurfaceView = (VideoSurfaceView) findViewById(R.id.joinsurfaceView);
            joinVideoView = (SurfaceView) findViewById(R.id.video_view);
            joinLayout.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(getContext()) * VideoConstants.getJoinHeightRatio(this));
            videoViewLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext()) / 2;
            glSurfaceView.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext()) / 2;
            joinPlayer = new dyj(getContext(), bundle, joinVideoView);
            joinPlayer.abkj(true, false);
            playPresenter = new VideoPlayPresenterImpl(context, joinPlayer);
            ((VideoPlayPresenterImpl) playPresenter).setPlayBufferCallback(new VideoPlayPresenterImpl.PlayBufferCallback() {
                @Override
                public void onPlayBuffer() {
                    joinBackground.setVisibility(View.GONE);
                    Logger.info("VideoRecordActivity", "jdoe-record playBufferCallBack mIsFirstPlay = " + isFirstPlay);
                    if (!isFirstPlay) {
                        isBuffered = true;
                        isFirstPlay = true;
                        startCaptureVideo();
                    }
                }
            });
            ((VideoPlayPresenterImpl) playPresenter).setPlayTotalCallback(new VideoPlayPresenterImpl.PlayTotalCallback() {
                @Override
                public void onPlayTotal(long duration) {
                    Logger.info("VideoRecordActivity", "jdoe-record playTotalCallBack mHasStopped = " + hasStopped + " mPresentor.getCaptureState()" +
                            " = " + capturePresenter.getCaptureState() + " mIsStoped = " + isStopped + " mCaptureDuration = " + captureDuration);
                    if ((hasStopped && capturePresenter != null && capturePresenter.getCaptureState() == 3 && isStopped)
                            || captureDuration >= maxRecordDuration) {
                        if (breakPointCount > 0) {
                            if (captureProgress != null) {
                                playPresenter.seekTo(captureProgress.getProgress());
                            }
                        }
                        playPresenter.pause();
                        isStopped = false;
                    }
                }
            });
            joinPlayer.abmb((VideoPlayPresenterImpl) playPresenter);
            joinPlayer.abkx(500);
            // An empty or null list leaves the default limits and shows no cover.
            if (!ValidationUtils.isNullOrEmptyList(joinVideoInfoList)) {
                JoinVideoInfo videoInfo = (JoinVideoInfo) joinVideoInfoList.get(0);
                //获取分段信息
                if (videoInfo.duration > 0) {
                    Logger.info("VideoRecordActivity", "initJoinPerformance videoInfo.duration = " + videoInfo.duration);
                    // duration is in seconds: 12.5 becomes 12500 ms. That fits under 20000, so it
                    // becomes both maximum and minimum, and the finish button appears only when
                    // the partner's full length is recorded. A 25 s partner exceeds the cap and
                    // leaves both limits unchanged.
                    joinVideoDuration = (int) (videoInfo.duration * 1000);
                    if (joinVideoDuration > 0 && joinVideoDuration <= maxRecordDuration) {
                        maxRecordDuration = (int) joinVideoDuration;
                        minRecordDuration = maxRecordDuration;
                    }
                }
                joinNum = videoInfo.joinNum;
                if (cameraStrategy != null && cameraStrategy instanceof JoinPerformanceStrategy) {
                    ((JoinPerformanceStrategy) cameraStrategy).snapshotUrl = videoInfo.snapshoturl;
                    isChangeProgress = ((JoinPerformanceStrategy) cameraStrategy).changeProgress;
                }
                // A finished, valid download can play at once. Otherwise only the cover is shown
                // and playPath stays unset until onDownloadResponse reports every item finished.
                if (videoInfo.state == IMusicStoreClient.DownLoadState.FINISH && FileValidator.isValidFile(videoInfo.downloadPath)) {
                    joinSnapshotUrl = videoInfo.snapshoturl;
                    loadSnapshot(videoInfo.snapshoturl, true);
                    playPath = videoInfo.downloadPath;
                    joinDownloadedPath = videoInfo.downloadPath;
                } else {
                    joinSnapshotUrl = videoInfo.snapshoturl;
                    loadSnapshot(videoInfo.snapshoturl, true);
                }
                // With two entries the second one's cover and finished download override the first
                // for the union; the first still provides playback.
                if (joinVideoInfoList.size() > 1) {
                    JoinVideoInfo videoInfo1 = (JoinVideoInfo) joinVideoInfoList.get(1);
                    if (cameraStrategy != null && cameraStrategy instanceof JoinPerformanceStrategy) {
                        ((JoinPerformanceStrategy) cameraStrategy).snapshotUrl = videoInfo1.snapshoturl;
                    }
                    if (videoInfo1.state == IMusicStoreClient.DownLoadState.FINISH && FileValidator.isValidFile(videoInfo1.downloadPath)) {
                        joinDownloadedPath = videoInfo1.downloadPath;
                    }
                }
            }
        }
    }

    /**
     * Loads the cover into joinBackground with a transparent placeholder; isPreviewFirstFrame only
     * decides whether it is shown. onPlayBuffer hides it again once the partner video buffers.
     */
    private void loadSnapshot(String snapshotUrl, boolean isPreviewFirstFrame) {
        ImageLoader.getInstance().loadImage(snapshotUrl, joinBackground, ImageOptionsFactory.getDefaultOptions(), R.drawable.small_video_transparent);
        if (isPreviewFirstFrame) {
            joinBackground.setVisibility(View.VISIBLE);
        } else {
            joinBackground.setVisibility(View.GONE);
        }

    }

    /**
     * Adjusts the controls once, at creation. Normal mode shows the preview and the guess-word
     * entry; join mode hides the speed row, local video and music store.
     * START_JOINPERFORMANCE_TOPIC looks up the default glsurfaceView again, shows it, and hides
     * draft saving, guess word and local video.
     */
    private void updateViewsForPlayType(final VideoConstants.VideoPlayType playType) {
        switch (playType) {
            case NORMAL://普通模式
                glSurfaceView.setVisibility(View.VISIBLE);
                guessWordEntry.setVisibility(View.VISIBLE);
                break;
            case JOINPERFORMANCE_PLAY: //join类型
                if (speedLayout != null) {
                    speedLayout.setVisibility(View.GONE);
                }
                if (localVideoButton != null) {
                    localVideoButton.setVisibility(View.GONE);
                    findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                }
                if (musicStoreButton != null) {
                    musicStoreButton.setVisibility(View.GONE);
                }
                break;
            case START_JOINPERFORMANCE_TOPIC:
                glSurfaceView = (VideoSurfaceView) findViewById(R.id.glsurfaceView);
                glSurfaceView.setVisibility(View.VISIBLE);
                saveSketchButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_save_sketch).setVisibility(View.GONE);
                guessWordEntry.setVisibility(View.GONE);
                localVideoButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Free bytes on primary external storage: available blocks times block size, multiplied as
     * long so large volumes do not overflow int (1,000,000 blocks of 4096 bytes gives
     * 4,096,000,000). Returns -1 when storage is not mounted.
     */
    public static long getExternalStorageRemainSize() {
        File file;
        StatFs sf;
        long blockSize;
        long availCount;
        long sdCardSize = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = Environment.getExternalStorageDirectory();
            sf = new StatFs(file.getPath());
            blockSize = sf.getBlockSize();
            availCount = sf.getAvailableBlocks();
            sdCardSize = availCount * blockSize;
        }
        return sdCardSize;
    }


    /**
     * Returns the current preview view, which is the join surface in join mode; it is invalidated
     * after the recording controls change.
     */
    private View getRecordSurface() {
        return glSurfaceView;
    }


    /**
     * 初始化美颜相关UI和信息
     *
     * @param frontCamera
     */
    private void initBeautyFace(boolean frontCamera) {
        // Wires the beauty button and adds BEAUTYFACE to filterTypes before handing the list to
        // the presenter. The front camera reapplies the saved levels; the back camera starts with
        // beauty and thin-face at 0.
        beautyFaceButton = (RecycleImageView) findViewById(R.id.btn_beautyface);
        beautyFaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel does not open while the guess-word tip is unacknowledged or while a
                // face sticker controls the face filters.
                if (guessWordIconTips.isShown() && !PreferenceManager.getInstance().getBoolean("VIDEO_RECORD_GUESS_TIP", false)) {
                    return;
                }

                if (((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).isUsingFaceSticker()) {//使用了表情包，不让人家点
                    return;
                }

                // Opening the panel sets isFrontCamera to true whatever the camera; the finish
                // button then reports it as isWhitening 1 and statistic 1107/0011.
                isFrontCamera = true;
                beautyComponent.setPresenter(capturePresenter);
                beautyComponent.init();
                beautyComponent.show(getSupportFragmentManager(), "BeautyFaceComponent");
            }
        });
        filterTypes.add(FilterType.BEAUTYFACE);
        capturePresenter.setFilterTypes(filterTypes);
        if (frontCamera) {
            applySavedBeauty();
        } else {
            applyBeauty(0, 0);
        }
    }

    private void applySavedBeauty() {
        // Defaults of 70 and 40 apply until the beauty panel stores other values.
        int savedBeauty = PreferenceManager.getInstance().getInt("pref_camera_beauty_progess", 70);
        int savedFace = PreferenceManager.getInstance().getInt("pref_camera_face_progess", 40);
        applyBeauty(savedBeauty, savedFace);
    }

    /**
     * The icon shows "closed" only when both levels are 0. While a face sticker is in use the
     * levels are not sent to the presenter; cancelFaceSticker reapplies the presenter's own levels
     * afterwards.
     */
    private void applyBeauty(float beauty, float face) {
        if (face == 0 && beauty == 0) {
            beautyFaceButton.setImageResource(R.drawable.bg_beauty_close_selector);
        } else {
            beautyFaceButton.setImageResource(R.drawable.bg_beauty_open_selector);
        }
        boolean isUsingFaceSticker = ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).isUsingFaceSticker();
        Logger.info("VideoRecordActivity", "setBeautyAndThinFace beauty  = " + beauty + " face = " + face + " isUsingFaceSticker = " + isUsingFaceSticker);
        if (!isUsingFaceSticker) {
            capturePresenter.setBeautyLevel(beauty);
            capturePresenter.setThinFaceLevel(face);
        }
    }

    /**
     * 初始化监听手机的旋转角度，设置相应的图片角度变化
     */
    private void initOrientationListener() {
        // Maps raw degrees to four bands: 81–99 as 90, 171–189 as 180, 261–279 as 270, and below
        // 10 or above 350 as 0, which also catches -1 (ORIENTATION_UNKNOWN) when the device lies
        // flat. Readings between bands change nothing. Each band animates the controls from
        // currentRotation to a signed targetRotation; for example, from 0 the 90 band animates to
        // -90 and the 270 band to 90.
        orientationListener = new OrientationEventListener(AppConfig.getInstance().getAppContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                VideoRecordActivity.this.orientation = orientation;
                if (VideoRecordActivity.this.orientation <= 350 && VideoRecordActivity.this.orientation >= 10) {
                    // From 180 the start is first flipped to -180 so the turn to -90 spans 90
                    // degrees. From a positive value other than 180 (90, left by the 270 band) the
                    // target stays 90.
                    if (VideoRecordActivity.this.orientation > 80 && VideoRecordActivity.this.orientation < 100) {// 当前是90度
                        rotateResetFlag.set(true);
                        rotate180Flag.set(true);
                        rotate270Flag.set(true);
                        if (rotate90Flag.get()) {
                            targetRotation = 90;
                            if (currentRotation <= 0) {
                                targetRotation = -targetRotation;
                            } else if (currentRotation == 180) {
                                currentRotation = -currentRotation;
                                targetRotation = -targetRotation;
                            }
                            rotateControls();
                            currentRotation = targetRotation;
                            rotate90Flag.set(false);
                        }
                    } else if (VideoRecordActivity.this.orientation > 170 && VideoRecordActivity.this.orientation < 190) {// 当前是180度
                        rotateResetFlag.set(true);
                        rotate90Flag.set(true);
                        rotate270Flag.set(true);
                        if (rotate180Flag.get()) {
                            // Keeps the sign of the current angle: from -90 it animates to -180,
                            // from 0 or 90 to 180.
                            targetRotation = 180;
                            if (currentRotation < 0) {
                                targetRotation = -targetRotation;
                            }

                            rotateControls();
                            rotate180Flag.set(false);
                            currentRotation = targetRotation;
                        }
                    } else if (VideoRecordActivity.this.orientation > 260 && VideoRecordActivity.this.orientation < 280) {
                        rotateResetFlag.set(true);
                        rotate90Flag.set(true);
                        rotate180Flag.set(true);
                        if (rotate270Flag.get()) {
                            // 270 is used only when coming from a negative angle, for example -180
                            // to -270. From 0 or a positive angle the target is 90, which is the
                            // same orientation as -270.
                            targetRotation = 270;
                            if (currentRotation < 0) {
                                targetRotation = -targetRotation;
                            } else {
                                targetRotation = 90;
                            }
                            rotateControls();
                            rotate270Flag.set(false);
                            currentRotation = targetRotation;
                        }
                    }
                } else {// 当前是0度
                    rotate180Flag.set(true);
                    rotate270Flag.set(true);
                    rotate90Flag.set(true);
                    if (rotateResetFlag.get()) {
                        // From -270 the controls animate to -360 so they keep turning the same
                        // way. targetRotation is then reset to 0 before being stored, so
                        // currentRotation never holds -360.
                        targetRotation = 0;
                        if (currentRotation == -270) {
                            targetRotation = -360;
                        }
                        rotateControls();
                        if (targetRotation < 0) {
                            targetRotation = 0;
                        }
                        currentRotation = targetRotation;
                        rotateResetFlag.set(false);
                    }
                }

            }
        };
        // Enabled only when the sensor can report orientation; otherwise the controls never
        // rotate. onDestroy disables it.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * Every listed control animates from the shared currentRotation to targetRotation; callers
     * update currentRotation only after this call returns.
     */
    private void rotateControls() {
        rotateView(localVideoButton, currentRotation, targetRotation);
        rotateView(countdownButton, currentRotation, targetRotation);
        rotateView(flashButton, currentRotation, targetRotation);
        rotateView(switcherButton, currentRotation, targetRotation);
        rotateView(localVideoLayout, currentRotation, targetRotation);
        rotateView(finishButton, currentRotation, targetRotation);
        rotateView(beautyFaceButton, currentRotation, targetRotation);
        rotateView(expressionButton, currentRotation, targetRotation);
    }

    /**
     * 拍摄图标旋转方法
     *
     * @param view
     * @param start
     * @param end
     */
    private void rotateView(View view, float start, float end) {
        // 旋转动画
        AnimatorSet animatorSet = new AnimatorSet();
        // Each call starts a new linear animator from start to end degrees and stores its
        // AnimatorSet in the view's tag, replacing whatever tag the view held.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", start, end);
        animatorSet.playTogether(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        view.setTag(animatorSet);
        animatorSet.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only the expression's music or sound, and skips once after
        // onCameraWorkFlowCallbackUpdate(0).
        resumeMusicPlayer();
    }

    @Override
    protected void onResume() {
        // Makes the finish button clickable again after a finish that left the screen, resumes the
        // presenter, and sets isFirstPlay so the partner's first buffer after returning does not
        // start recording. resumePlayback then restarts the partner from the recorded position or
        // from the start.
        super.onResume();
        ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1101", "0018");
        if (finishButton != null) {
            finishButton.setClickable(true);
        }
        capturePresenter.resume();
        isFirstPlay = true;
        //恢复播放
        resumePlayback();
    }

    @Override
    protected void onPause() {
        // Ends the running segment before pausing the presenter and the partner player; the stop
        // is confirmed later through onRecordStop.
        super.onPause();
        Logger.info("VideoRecordActivity", "jdoe-record onPause");
        pauseCaptureVideo2();
        capturePresenter.pause();
        //停止播放
        if (playPresenter != null) {
            playPresenter.pause();
        }
    }

    @Override
    protected void onStop() {
        // isStopped and hasStopped let onPlayTotal park the partner once it plays out. The
        // countdown overlay is hidden, the flash state is dropped and its icon reset, and any
        // linked dialog is dismissed.
        super.onStop();
        Logger.info("VideoRecordActivity", "[onStop]");
        isStopped = true;
        if (readyArea != null) {
            readyArea.setVisibility(View.GONE);
        }
        pauseMusicPlayer();
        flashOn = false;
        hasStopped = true;
        flashButton.setImageResource(R.drawable.shortvideo_close_flash_selector);
        getDialogLinkManager().dismissDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenters, dialog and players, cancels pending handler work and popups,
        // then deletes every numbered segment file still counted by breakPointCount. It also
        // resets the shared cores so the next screen starts in NORMAL mode. hideFollowTipsRunnable
        // is run directly to dismiss a tip still showing; the phone listener is removed with
        // LISTEN_NONE.
        super.onDestroy();
        Logger.debug("VideoRecordActivity", "onDestroy");
        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).resetVideoUnionOutPath();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        if (capturePresenter != null) {
            // The sticker and filter paths are cleared before destroy so the presenter holds no
            // sticker or filter from this screen.
            capturePresenter.setStickerPath(null);
            capturePresenter.setFilterPath(null);
            capturePresenter.destroy();
            capturePresenter = null;
        }
        if (playPresenter != null) {
            playPresenter.release();
            playPresenter = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }

        if (expressionPresenter != null) {
            expressionPresenter.release();
            expressionPresenter = null;
        }
        if (musicPlayer != null) {
            musicPlayer.ablg();
            musicPlayer.abma();
            musicPlayer = null;
        }

        if (CoreManager.getCore(MusicStoreManager.class) != null) {
            ((MusicStoreManager) CoreManager.getCore(MusicStoreManager.class)).setMusicSelected(false);
        }

        if (context != null) {
            context = null;
        }

        // The progress runnable is taken off the handler before being dropped so a tick cannot run
        // after teardown.
        if (progressRunnable != null) {
            getHandler().removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
        getHandler().removeCallbacks(showFollowTipsRunnable);
        getHandler().removeCallbacks(hideFollowTipsRunnable);
        hideFollowTipsRunnable.run();
        clearButtonFilters();
        pauseOrStopMusic(true);
        ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).reset();
        dismissFaceDetectPopup();
        dismissStickerTip();
        // Runs while breakPointCount still counts the segments, since deleteSegmentFiles counts it
        // down to 0 as it deletes.
        deleteSegmentFiles();
        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).setNeedDelayInActivity(false);
        ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).setPlayType(VideoConstants.VideoPlayType.NORMAL);
        expressionComponent = null;
        beautyComponent = null;
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
    }

    /**
     * Removes the grey filters that recording and expressions put on these buttons.
     */
    private void clearButtonFilters() {
        if (musicStoreButton != null) {
            musicStoreButton.clearColorFilter();
        }
        if (guessWordRefresh != null) {
            guessWordRefresh.clearColorFilter();
        }
        if (localVideoButton != null) {
            localVideoButton.clearColorFilter();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unless the presenter is in state 3 or 4, the recording is wiped. This class itself sets
        // 3 when restoring a draft with segments and 4 right before combining.
        Logger.info("VideoRecordActivity", "jdoe-record onRestart mPresentor.getCaptureState() == " + capturePresenter.getCaptureState());
        if (capturePresenter.getCaptureState() != 3 &&
                capturePresenter.getCaptureState() != 4) {
            resetCaptureState();
        }
        // Capture is allowed again only with permission, and in join mode only after the partner
        // material is available. The icon follows the state, and a full-length recording keeps
        // both buttons disabled.
        if (hasRecordPermission && (videoPlayType != VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY || availableRecordFlag)) {
            captureButton.setEnabled(true);
            captureButton.setClickable(true);
            captureRingButton.setEnabled(true);
            captureRingButton.setClickable(true);
            if (capturePresenter.getCaptureState() == 3) {
                captureButton.setImageResource(R.drawable.bg_video_record_btn);
            } else if (capturePresenter.getCaptureState() == 2) {
                captureButton.setImageResource(R.drawable.ic_shot_record_pause);
            }
            if (captureDuration >= maxRecordDuration) {
                captureButton.setImageResource(R.drawable.shot_btn_recorddis);
                captureButton.setEnabled(false);
                captureButton.setClickable(false);
                captureRingButton.setEnabled(false);
                captureRingButton.setClickable(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit path and confirmations as the close button.
        onExitRequested();
    }


    @Override
    public void reset(boolean firstTime) {
        // Only the first call does anything: it rereads the join strategy's directory and name,
        // clears the recording, sets isFrontCamera to false and reports it as isWhitening 0.
        if (firstTime) {
            if (cameraStrategy != null && cameraStrategy instanceof JoinPerformanceStrategy) {
                videoDir = ((JoinPerformanceStrategy) cameraStrategy).getVideoDir();
                videoFileName = ((JoinPerformanceStrategy) cameraStrategy).getVideoName();
            }
            // 拍摄状态设置
            resetCaptureState();
            isFrontCamera = false;
            setUploadWhitening(isFrontCamera);
            onUpdateExpressionIconState();
        }
    }

    private void setUploadWhitening(boolean isFrontCamera) {
        // Stores 1 or 0 under isWhitening in the upload info; a missing VideoInfo is skipped and
        // any Throwable is logged.
        try {
            VideoInfo videoInfo = getVideoInfo();
            if (videoInfo != null) {
                videoInfo.uploadInfo.put("isWhitening", isFrontCamera ? 1 : 0);
            }
        } catch (Throwable thr) {
            Logger.errorWithThrowable("VideoRecordActivity", "jdoe-record setUpLoadJson error:", thr);
        }
    }


    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setARGB(255, 255, 255, 255);
        strokePaint.setStrokeWidth(3);
        strokePaint.setStyle(Paint.Style.STROKE);

        highlightPaint = new Paint();
        highlightPaint.setARGB(255, 255, 255, 255);
        highlightPaint.setStrokeWidth(3);
        highlightPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setARGB(255, 0, 0, 0);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(DimensionUtil.dp2px(this, 15));
        textPaint.setARGB(255, 255, 255, 255);

        // readyArea is the dimmed overlay that startCountdownCapture shows and onStop hides.
        readyArea = (RelativeLayout) findViewById(R.id.camera_readly_area);
    }

    /**
     * 初始化变速、拍摄、删除、完成等控件以及进度条
     */
    private void initControls() {
        // Binds the speed row, the capture, delete and finish buttons and the progress bar, then
        // resets every segment counter. It runs after initJoinPerformance because the progress
        // maximum and the minimum marker use limits that method may shorten.
        speedLayout = (LinearLayout) findViewById(R.id.video_speed_layout);
        slowSpeedText = (TextView) findViewById(R.id.video_slow);
        moreSlowSpeedText = (TextView) findViewById(R.id.video_more_slow);
        standardSpeedText = (TextView) findViewById(R.id.video_standard);
        moreFastSpeedText = (TextView) findViewById(R.id.video_more_fast);
        fastSpeedText = (TextView) findViewById(R.id.video_fast);
        fastSpeedText.setOnClickListener(speedClickListener);
        moreFastSpeedText.setOnClickListener(speedClickListener);
        standardSpeedText.setOnClickListener(speedClickListener);
        moreSlowSpeedText.setOnClickListener(speedClickListener);
        slowSpeedText.setOnClickListener(speedClickListener);
        capturePresenter.setPlaySpeed(1.0f);
        localVideoLayout = findViewById(R.id.local_video_layout);
        expressionLayout = findViewById(R.id.expression_layout);
        expressionButton = (RecycleImageView) findViewById(R.id.button_expression_video);
        expressionButton.setOnClickListener(toolbarClickListener);
        controlArea = (RelativeLayout) findViewById(R.id.camera_contorl_area);
        captureButton = (RecycleImageView) findViewById(R.id.button_capture_video);
        captureRingButton = (RecycleImageView) findViewById(R.id.button_capture_ring);
        deleteButton = (RecycleImageView) findViewById(R.id.button_delete_video);
        finishButton = (RecycleImageView) findViewById(R.id.btn_finish_video);
        // A tap, a long press and a release on either capture button all reach
        // captureGestureListener.
        captureButton.setOnTouchListener(captureGestureListener);
        captureRingButton.setOnTouchListener(captureGestureListener);
        // 拦截点击事件
        controlArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Empty click listeners on controlArea and the two intercept layouts make them clickable,
        // so they consume taps instead of letting them fall through to the views beneath.
        findViewById(R.id.intercept_touchevent_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        updateCaptureButtons();
        finishButton.setVisibility(View.GONE);
        findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Finish is ignored during a long press. A selected guess word is copied into the
                // strategy before finishing, and 1107/0011 is sent only when isFrontCamera is set.
                if (!isLongPressing) {
                    ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "50405", "0005");
                    if (guessWordText != null && guessWordSelected && cameraStrategy instanceof JoinPerformanceStrategy) {
                        ((JoinPerformanceStrategy) cameraStrategy).guessWord = guessWordText.getText().toString();
                    }
                    finishRecord();
                    ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1107", "0007");
                    if (isFrontCamera) {
                        ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1107", "0011");
                        setUploadWhitening(isFrontCamera);
                    }
                }
            }

            @Override
            protected void onClickReset() {

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press advances the two-step delete, highlight first and delete second.
                deleteLastSegment();
            }
        });
        findViewById(R.id.intercept_touchevent_bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        captureProgress = (ProgressBar) findViewById(R.id.progress_horizontal);
        // The bar is measured in milliseconds up to maxRecordDuration, so progress values and
        // captureDuration share one unit.
        captureProgress.setMax(maxRecordDuration);
        captureProgress.setProgress(0);
        captureProgress.setSecondaryProgress(0);
        captureProgress.setVisibility(View.VISIBLE);
        breakPointLayout = (ViewGroup) findViewById(R.id.point_layout);
        leastPointView = findViewById(R.id.least_point);
        // 最短录制时长的标记位置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leastPointView.getLayoutParams();
        // The minimum marker sits at screenWidth * min / max: 1080 * 5000 / 20000 = 270 px. In
        // join mode min equals max, which puts it at the right edge.
        lp.leftMargin = ScreenUtils.getScreenWidth(this) * minRecordDuration / maxRecordDuration;
        leastPointView.setLayoutParams(lp);
        breakPointCount = 0;
        pointTimes.clear();
        pointStack.clear();
        // pointStack starts with a 0 sentinel so deleteLastSegment can always pop a segment's
        // start time; the counters start at 0.
        pointStack.push(0);
        deleteArmed = false;
        captureDuration = 0;
        lastProgressTime = 0;
        lastTime = 0;
        ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).updateBreakCount(breakPointCount);
    }

    /**
     * 初始化猜词相关控件以及顶部按钮
     */
    private void initGuessWordViews() {
        // Binds the guess-word widgets and the top toolbar. VIDEO_RECORD_GUESS_TIP records that
        // the tip was acknowledged; while the tip shows without it, toolbar and beauty clicks are
        // dropped. The tip text shows the maximum length in seconds (20 by default), and
        // queryUploadCount starts the request answered in onGetUploadCount.
        videoRecordNormal = findViewById(R.id.video_record_normal);
        guessWordTipsInfo = findViewById(R.id.guess_word_tips_info);
        // Tapping the normal-mode label either acknowledges an open tip or leaves guess-word mode
        // through resetGuessWordState.
        videoRecordNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guessWordIconTips.isShown()) {
                    PreferenceManager.getInstance().putBoolean("VIDEO_RECORD_GUESS_TIP", true);
                    setGuessWordVisible(false);
                } else {
                    resetGuessWordState();
                    ((StatisticCore) CoreManager.getCore(StatisticCore.class))
                            .report(((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(), "0202", "0024");
                }
            }
        });
        guessWordTipsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip reopens only when it is not already shown, or when it has been
                // acknowledged before.
                if (!guessWordIconTips.isShown() || PreferenceManager.getInstance().getBoolean("VIDEO_RECORD_GUESS_TIP", false)) {
                    setGuessWordVisible(true);
                    ((StatisticCore) CoreManager.getCore(StatisticCore.class))
                            .report(((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(), "0202", "0025");
                }
            }
        });
        localVideoLayout = findViewById(R.id.local_video_layout);
        guessWordText = (TextView) findViewById(R.id.guess_word_text);
        guessWordShow = findViewById(R.id.guess_word_show);
        wordRefreshView = findViewById(R.id.word_refresh_view);
        guessWordRefresh = (RecycleImageView) findViewById(R.id.guess_word_refresh);
        wordRefreshView.setOnClickListener(this);
        guessWordText.setOnClickListener(this);
        guessWordTipsText = (TextView) findViewById(R.id.guess_word_text_tips);
        // Reads maxRecordDuration after initJoinPerformance, so a 12500 ms join limit shows as
        // "12" through integer division.
        guessWordTipsText.setText(getString(R.string.video_record_guess_word, String.valueOf(maxRecordDuration / 1000)));
        guessWordConfirm = (TextView) findViewById(R.id.guess_word_confirm);
        guessWordConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getInstance().putBoolean("VIDEO_RECORD_GUESS_TIP", true);
                setGuessWordVisible(false);
                ((StatisticCore) CoreManager.getCore(StatisticCore.class))
                        .report(((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(), "0202", "0027");
            }
        });
        guessWordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        guessWordIconTips = findViewById(R.id.guess_word_icon_tips);
        guessWordIcon = (RecycleImageView) findViewById(R.id.guess_word_view_icon);
        guessWordEntry = findViewById(R.id.guess_word_entry);
        guessWordEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StatisticCore) CoreManager.getCore(StatisticCore.class))
                        .report(((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(), "0202", "0022");
                // remainingUploadCount keeps its default 0 until onGetUploadCount arrives, so
                // until then the entry shows the same toast.
                if (remainingUploadCount == 0) {
                    toast("抱歉，今天的拍摄次数已用完，拍点别的视频吧~");
                } else {
                    ((StatisticCore) CoreManager.getCore(StatisticCore.class))
                            .report(((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(), "0202", "0023");
                    guessWordSelected = true;
                    guessWordEntry.setVisibility(View.GONE);
                    videoRecordNormal.setVisibility(View.VISIBLE);
                    guessWordTipsInfo.setVisibility(View.VISIBLE);
                    setLocalVideoVisible(false);
                    // The tip opens automatically only until it has been acknowledged once; after
                    // that the word itself is shown.
                    if (!PreferenceManager.getInstance().getBoolean("VIDEO_RECORD_GUESS_TIP", false)) {
                        setGuessWordVisible(true);
                    } else {
                        setGuessWordVisible(false);
                    }
                }
            }
        });
        countText = (TextView) findViewById(R.id.count_text);
        ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).queryUploadCount();
        musicStoreIconSelectView = findViewById(R.id.musicstore_icon_select_view);
        musicStoreIconSelectView.setOnClickListener(toolbarClickListener);
        musicIconSelect = (ImageView) findViewById(R.id.musicicon_select);
        titleLayout = findViewById(R.id.video_record_title);
        switcherButton = (RecycleImageView) findViewById(R.id.btn_record_switcher);
        switcherButton.setOnClickListener(toolbarClickListener);
        closeButton = (RecycleImageView) findViewById(R.id.btn_record_close);
        closeButton.setOnClickListener(toolbarClickListener);
        localVideoButton = (RecycleImageView) findViewById(R.id.btn_local_video);
        localVideoButton.setOnClickListener(toolbarClickListener);
        flashButton = (RecycleImageView) findViewById(R.id.btn_record_flash);
        flashButton.setOnClickListener(toolbarClickListener);
        countdownButton = (RecycleImageView) findViewById(R.id.btn_record_countdown);
        countdownButton.setOnClickListener(toolbarClickListener);
        musicStoreButton = (RecycleImageView) findViewById(R.id.musicstore_icon);
        musicStoreButton.setOnClickListener(toolbarClickListener);
        // The countdown choice persists across sessions through this preference.
        countdownEnabled = PreferenceManager.getInstance().getBoolean("pref_camera_firsttime_countdown", false);
        if (countdownEnabled) {
            countdownButton.setImageResource(R.drawable.video_record_countdown_on);
        } else {
            countdownButton.setImageResource(R.drawable.video_record_countdown_off);
        }
        /**
         * 保存草稿
         */
        saveSketchButton = (ImageView) findViewById(R.id.btn_save_sketch);
        saveSketchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown whether or not saveSketch found a recording to save; when
                // there is none, saveSketch dismisses the progress dialog itself.
                getDialogLinkManager().showProgressDialog(VideoRecordActivity.this, "正在处理中...", false, false);
                saveSketch();
                showToast("已保存到草稿箱");
                ((StatisticCore) CoreManager.getCore(StatisticCore.class))
                        .report(((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(), "50405", "0009");
            }
        });
    }

    /**
     * The button and its offset view always change together so the toolbar spacing stays
     * consistent.
     */
    private void setLocalVideoVisible(boolean visible) {
        if (visible) {
            localVideoButton.setVisibility(View.VISIBLE);
            findOffsetView(R.id.offset_btn_local_video).setVisibility(View.VISIBLE);
        } else {
            localVideoButton.setVisibility(View.GONE);
            findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
        }
    }

    /**
     * 显示猜词提示或猜词内容
     *
     * @param visible true 显示猜词提示，false 显示猜词内容
     */
    private void setGuessWordVisible(boolean visible) {
        // The speed row is toggled only in normal and topic modes. A blank guess word is filled
        // with a random one as soon as the word view becomes visible.
        guessWordIconTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        guessWordIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (videoPlayType == VideoConstants.VideoPlayType.NORMAL
                || videoPlayType == VideoConstants.VideoPlayType.START_JOINPERFORMANCE_TOPIC) {
            speedLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        guessWordShow.setVisibility(!visible ? View.VISIBLE : View.GONE);
        if (guessWordShow.isShown() && ValidationUtils.isEmptyText(guessWordText.getText())) {
            guessWordText.setText(((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).getRandomGuessWord());
        }
    }

    // 左上角退出事件
    private void onExitRequested() {
        // Three cases in priority order. Join material still downloading asks whether to cancel
        // the unfinished downloads and leave. Otherwise, any recorded segment asks before
        // discarding. Otherwise it exits at once. Each path reports its own statistic.
        if (!availableRecordFlag && !ValidationUtils.isNullOrEmptyList(joinVideoInfoList)) {
            getDialogLinkManager().showOkCancelDialog("合演素材正在下载，确认退出吗？", "确定", "取消",
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            // 取消未完成的下载
                            for (Parcelable parcelable : joinVideoInfoList) {
                                // Only items not yet finished are cancelled; finished downloads
                                // are left as they are.
                                if (IMusicStoreClient.DownLoadState.FINISH != ((JoinVideoInfo) parcelable).state) {
                                    ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).cancelDownload(((JoinVideoInfo) parcelable).resurl);
                                }
                            }
                            reportJoinExit();
                            exitRecord();
                        }
                    });
        } else if (captureDuration > 0 && hasRecordedSegment) {
            ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "50405", "0007");
            getDialogLinkManager().showOkCancelDialog("当前已经有录制的内容，确定要放弃吗？", "确定", "取消",
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            exitRecord();
                        }
                    });
        } else {
            ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "50405", "0006");
            exitRecord();
        }
    }

    /**
     * Reports 53014/0006 with the join resource id, which is "" without join info.
     */
    private void reportJoinExit() {
        Map map = new HashMap<>();
        map.put("key1", getJoinResId());
        ((StatisticCore) CoreFactory.getCore(StatisticCore.class)).reportEvent(CoreManager.getAuthCore().getUserId(),
                "53014", "0006", map);
    }

    /**
     * 退出录制，删除已录制的文件
     */
    private void exitRecord() {
        // Music stops first. Files are deleted only in state 2 or 3, pausing first in state 2 so
        // the running segment is closed before deletion. Message 1 is sent in every case.
        pauseOrStopMusic(true);
        if (capturePresenter.getCaptureState() == 2 || capturePresenter.getCaptureState() == 3) {
            if (capturePresenter.getCaptureState() == 2) {
                pauseCaptureVideo2();
            }
            deleteAllRecordFiles();
        }
        sendInternalMessage(ActivityMessage.create(1));
    }


    /**
     * 录像按钮
     */

    private ProgressBar joinProgressBar;

    /**
     * Dimmed overlay holding the countdown fragment.
     */
    private RelativeLayout readyArea;

    /**
     * 分段点布局
     */
    private ViewGroup breakPointLayout;
    /**
     * Marker for the minimum length, positioned once by initControls.
     */
    private View leastPointView;
    /**
     * 退出、摄像头切换、音乐、闪光灯、完成按钮等
     */
    private RecycleImageView switcherButton, closeButton, localVideoButton, flashButton, countdownButton;

    /**
     * Shown before recording when no music is chosen; musicStoreIconSelectView replaces it once
     * music is picked. Both open DurationDialogHelper with 5, the same value onActivityResult
     * handles.
     */
    private RecycleImageView musicStoreButton;
    private View musicStoreIconSelectView;
    private ImageView musicIconSelect;

    /**
     * Top bar, shown while paused and hidden while a segment records.
     */
    private View titleLayout;
    /**
     * 保存草稿
     */
    private ImageView saveSketchButton;
    /**
     * 美颜初始按钮
     */
    private RecycleImageView beautyFaceButton;

    /**
     * Read as a JoinPerformanceStrategy wherever paths, guess word, union flags or cover URL are
     * needed.
     */
    private CameraStrategy cameraStrategy;

    /**
     * This class distinguishes only NORMAL, JOINPERFORMANCE_PLAY and START_JOINPERFORMANCE_TOPIC;
     * the default is NORMAL.
     */
    private VideoConstants.VideoPlayType videoPlayType = VideoConstants.VideoPlayType.NORMAL;

    /**
     * When set, download progress for two items is shown as their average.
     */
    private boolean isChangeProgress; //是否要改变进度

    /**
     * Passed to unionWithExport together with the two files.
     */
    private int joinNum;

    private RecycleImageView joinBackground;

    private View joinLayout;

    /**
     * Rotated with the toolbar buttons by rotateControls.
     */
    private View localVideoLayout;

    private ViewStub joinPerformanceStub;

    private View videoViewLayout;

    private RecycleImageView expressionButton;

    /**
     * Hidden while a segment records and at full length; shown again on pause, on reset and when a
     * delete drops below the maximum.
     */
    private View expressionLayout;

    private SurfaceView joinVideoView;

    /**
     * Segment N is written to videoDir/videoFileName_N.mp4 and the merged result to
     * videoDir/videoFileName, for example clip.mp4_1.mp4 and clip.mp4.
     */
    private String videoDir;

    private String videoFileName;

    /**
     * Set when a type "1" expression supplies music; compared with musicPath and the player's
     * abkz() to tell sticker music apart from music chosen by the user.
     */
    public String faceStickerMusicPath;

    /**
     * Set only for a type "2" expression whose audio ends with "example.mp3" before the first
     * segment.
     */
    public String faceStickerAudioPath;

    /**
     * The partner file that unionWithExport2 joins with the concatenated recording.
     */
    private String joinDownloadedPath;

    /**
     * Cover reloaded by resumePlayback whenever nothing has been recorded yet.
     */
    private String joinSnapshotUrl;


    private View guessWordIconTips;

    private RecycleImageView guessWordIcon;

    private View guessWordEntry;

    private View guessWordShow;

    private View wordRefreshView;

    private RecycleImageView guessWordRefresh;

    private TextView guessWordText;

    private TextView guessWordTipsText;

    private TextView guessWordConfirm;

    private TextView stickerTipText;

    private View guessWordTipsInfo;

    private View videoRecordNormal;

    private TextView countText;

    /**
     * Limit minus current from onGetUploadCount, floored at 0 there; 0 blocks the guess-word
     * entry.
     */
    private int remainingUploadCount;

    /**
     * True means the partner's next buffer callback must not start recording; set by onResume, the
     * download path and a full delete, and cleared by startCaptureVideo.
     */
    private boolean isFirstPlay = false;

    /**
     * True while guess-word mode is chosen; it hides local video and the guess entry and drives
     * which views come back after the expression panel.
     */
    private boolean guessWordSelected;

    /**
     * This and the next two fields hold guess-word visibilities taken before the expression panel
     * opens; restoreGuessWordViews puts them back.
     */
    private int savedGuessWordVisibility;

    private int savedGuessTipVisibility;

    private int savedGuessIconVisibility;

    /**
     * Mirrors onExpressionShow so resetCaptureState does not bring back the guess entry while the
     * panel is open.
     */
    private boolean expressionShowing;

    private int countdownState;
    /**
     * True after restoreFromSketch loaded a draft, false after saveSketch or an entry without a
     * draft; successRecord passes it to SketchCore.
     */
    private boolean restoringSketch;

    /**
     * Parcelable entries, each cast to JoinVideoInfo where used; their state fields are updated in
     * place by onDownloadResponse.
     */
    private ArrayList<? extends Parcelable> joinVideoInfoList; //join视频地址

    /**
     * Starts true; a join strategy can start it false, and onDownloadResponse sets it back once
     * every item has finished.
     */
    private boolean availableRecordFlag = true;

    /**
     * Plays chosen or sticker music; created in onCreate and released and nulled in onDestroy.
     */
    private dyj musicPlayer;

    /**
     * Plays the partner video inside joinVideoView; created only in join mode.
     */
    private dyj joinPlayer;

    /**
     * Partner length in ms, taken from the first JoinVideoInfo; it caps both limits when it does
     * not exceed the maximum.
     */
    public long joinVideoDuration = 0; //join视频的时长

    /**
     * 当前录制时间
     */
    private long captureDuration;

    /**
     * 每次录制片段的时间
     */
    private long recordTime;
    /**
     * 上一个分段点的时间
     */
    private long lastTime;
    /**
     * 最后一个录制进度的时间点，用于控制进度条移动
     */
    private long lastProgressTime;
    /**
     * 表情音乐播放结束时的录制时间
     */
    private long lastMusicExpFinishTime;
    /**
     * 设置画笔
     */
    private Paint textPaint = null, strokePaint = null, highlightPaint = null, fillPaint = null;
    /**
     * Cleared by a missing permission or record error code 0; while false, updateCaptureButtons
     * keeps capture disabled.
     */
    private boolean hasRecordPermission = true;
    /**
     * Latch for the 0-degree band; see rotate90Flag.
     */
    private AtomicBoolean rotateResetFlag = new AtomicBoolean(true);
    private AtomicBoolean rotate180Flag = new AtomicBoolean(true);
    private AtomicBoolean rotate270Flag = new AtomicBoolean(true);
    /**
     * Created in onCreate and disabled and nulled in onDestroy.
     */
    private OrientationEventListener orientationListener;

    /**
     * Starts true. startCaptureVideo clears it when a segment begins, onRecordStop sets it from
     * its argument, and onStop forces it true. startCaptureVideo opens no new segment while it is
     * false, and finishRecord combines directly only when it is true.
     */
    private boolean hasStopped = true; //录制是否已停止

    /**
     * 摄像头是否可用
     **/
    private boolean cameraAvailable = true;
    /**
     * Set when a segment starts or one is deleted and cleared by draft save or restore; the exit
     * path asks before discarding only while it is set.
     */
    private boolean hasRecordedSegment = false;

    /**
     * True between the partner's buffer callback and the segment actually starting; pauses and new
     * starts clear it.
     */
    private boolean isBuffered = false;

    /**
     * Cleared whenever a new segment starts or the recording resets, so a pending highlight never
     * survives into new recording.
     */
    private boolean deleteArmed; //点了一次删除后为true，再点才真正删除

    private VideoSurfaceView glSurfaceView; //录制预览View

    /**
     * Set in onStop and cleared by onPlayTotal after it parks the partner video.
     */
    private boolean isStopped = false;

    /**
     * Reset in onStop and on switching cameras, together with the flash icon.
     */
    private boolean flashOn = false; //闪光灯是否打开

    /**
     * Created only in join mode; every other path checks it for null.
     */
    private VideoPlayPresenter playPresenter; //视频播放控制

    /**
     * Holds each segment's end time above a 0 sentinel, for example [0, 3000, 7000] after segments
     * ending at 3 s and 7 s; the top two values bound the last segment for deletion.
     */
    private Stack<Integer> pointStack = new Stack<>();// 使用点堆栈来控制截取对哪部分分段进行删除
    /**
     * End times in ms as strings, in recording order, copied into drafts and replayed by the
     * restores.
     */
    public List<String> pointTimes = new ArrayList<>();//保存分段点的数字

    /**
     * 已经录制部分的分段数
     */
    private int breakPointCount;

    /**
     * Local partner file played by resumePlayback and startPlayVideo2; empty until a finished
     * download is known.
     */
    private String playPath;

    /**
     * 手机角度
     */
    private int orientation = 0;

    /**
     * The angle the toolbar controls currently show; the start value of the next rotation.
     */
    private float currentRotation = 0; //当前旋转角度


    private ExpressionPresenter expressionPresenter;

    private ExpressionComponent expressionComponent;

    private BeautyFaceComponent beautyComponent;

    private TextView slowSpeedText, moreSlowSpeedText, standardSpeedText, moreFastSpeedText, fastSpeedText;

    private LinearLayout speedLayout;


    /**
     * Created lazily and reused; shown only while a face sticker is active.
     */
    private PopupWindow faceDetectPopup;
    private PopupWindow stickerTipPopup;

    /**
     * End angle of the next rotation; the 0 band normalises it back to 0 after animating to -360.
     */
    private float targetRotation = 0;

    /**
     * Draft tip popup created by showFollowTipsRunnable and closed after 5 s or in onDestroy.
     */
    TipPopupWindow followTipsPopup;

    /**
     * 灰色滤镜矩阵
     */
    public final float[] grayscaleMatrix = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 1.0F, -204.0F};

    /**
     * 美颜部分参数
     */

    private List<FilterType> filterTypes = new LinkedList<FilterType>();

    /**
     * 当前的camera是否处于前置状态
     */
    private boolean isFrontCamera = false;

    /**
     * 是否还需要提示移动网络
     */
    private boolean mobileDataTipShown = true;

    /**
     * Shared by the toolbar buttons and dispatched on which view was clicked. Clicks are dropped
     * while the guess-word tip shows without having been acknowledged.
     */
    private SafeClickListener toolbarClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            if (v == null || (guessWordIconTips.isShown() && !PreferenceManager.getInstance().getBoolean("VIDEO_RECORD_GUESS_TIP", false))) {
                return;
            }
            Logger.info("VideoRecordActivity", "[clickListener onNoDoubleClick]");
            if (v == switcherButton) {
                //摄像头切换
                if (capturePresenter.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // getCameraId() reporting the back camera leads to the front-camera setup:
                    // flash is turned off, hidden and unclickable, setCameraState(false) is sent,
                    // the choice is stored in pref_camera_front_state for the next onCreate, and
                    // the saved beauty levels are reapplied.
                    flashOn = false;
                    flashButton.setClickable(false);
                    flashButton.setVisibility(View.GONE);
                    flashButton.setImageResource(R.drawable.shortvideo_close_flash_selector);
                    ((CameraCore) CoreManager.getCore(CameraCore.class)).setCameraState(false);
                    // 获取当前是否确实有可用摄像头，初始化美颜切换
                    cameraAvailable = capturePresenter.isCameraAvailable();
                    isFrontCamera = true;
                    PreferenceManager.getInstance().putBoolean("pref_camera_front_state", true);
                    countdownEnabled = PreferenceManager.getInstance().getBoolean("pref_camera_firsttime_countdown", false);
                    if (countdownEnabled) {
                        countdownButton.setImageResource(R.drawable.video_record_countdown_on);
                    } else {
                        countdownButton.setImageResource(R.drawable.video_record_countdown_off);
                    }
                    applySavedBeauty();
                } else {
                    // Back camera: flash becomes usable and both beauty levels are set to 0.
                    flashButton.setClickable(true);
                    flashButton.setVisibility(View.VISIBLE);
                    ((CameraCore) CoreManager.getCore(CameraCore.class)).setCameraState(true);
                    cameraAvailable = capturePresenter.isCameraAvailable();
                    isFrontCamera = false;
                    PreferenceManager.getInstance().putBoolean("pref_camera_front_state", false);
                    countdownEnabled = PreferenceManager.getInstance().getBoolean("pref_camera_firsttime_countdown", false);
                    if (countdownEnabled) {
                        countdownButton.setImageResource(R.drawable.video_record_countdown_on);
                    } else {
                        countdownButton.setImageResource(R.drawable.video_record_countdown_off);
                    }
                    applyBeauty(0, 0);
                }
                // cameraAvailable comes from the presenter after the switch; when false only a
                // toast is shown.
                if (!cameraAvailable) {
                    showToast(getString(R.string.camera_no_authority));
                }
                ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1107", "0004");
            } else if (v == countdownButton) {
                //处理倒计时
                if (countdownEnabled) {
                    // The new choice is stored in preferences and in the shared config as
                    // countdownSwitch "1" or "0".
                    countdownEnabled = false;
                    countdownButton.setImageResource(R.drawable.video_record_countdown_off);
                    PreferenceManager.getInstance().putBoolean("pref_camera_firsttime_countdown", false);
                    showToast(getResources().getString(R.string.video_record_countdown_close));
                } else {
                    countdownEnabled = true;
                    countdownButton.setImageResource(R.drawable.video_record_countdown_on);
                    PreferenceManager.getInstance().putBoolean("pref_camera_firsttime_countdown", true);
                    showToast(getResources().getString(R.string.video_record_countdown_open));
                }
                ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getConfig().countdownSwitch = countdownEnabled ? "1" : "0";
                ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1107", "0002");
            } else if (v == closeButton) {
                onExitRequested();
                ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1107", "0001");
            } else if (v == flashButton) {
                //闪光灯
                if (flashOn) {
                    // flashOn is flipped after the mode is set: off uses FLASH_MODE_OFF and on
                    // uses FLASH_MODE_TORCH, which stays lit while recording.
                    flashButton.setImageResource(R.drawable.shortvideo_close_flash_selector);
                    capturePresenter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    showToast(getResources().getString(R.string.video_record_flash_close));
                } else {
                    flashButton.setImageResource(R.drawable.shortvideo_open_flash_selector);
                    capturePresenter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    showToast(getResources().getString(R.string.video_record_flash_open));
                }
                flashOn = !flashOn;
                ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1107", "0003");
            } else if (v == expressionButton) {
                //表情
                savedGuessWordVisibility = guessWordShow.getVisibility();
                // The three guess-word visibilities are kept so onExpressionShow(false) can
                // restore them after the panel closes; all guess-word views are hidden while it is
                // open.
                savedGuessTipVisibility = guessWordIconTips.getVisibility();
                savedGuessIconVisibility = guessWordIcon.getVisibility();
                guessWordShow.setVisibility(View.GONE);
                guessWordEntry.setVisibility(View.GONE);
                guessWordIconTips.setVisibility(View.GONE);
                guessWordIcon.setVisibility(View.GONE);
                expressionComponent.show(getSupportFragmentManager(), "ExpressionContainerComponent");
            } else if (v == musicStoreButton) {
                // Both music controls open the same dialog helper with 5.
                DurationDialogHelper.show(getContext(), 5);
            } else if (v == localVideoButton) {
                // 点击后进入本地视频界面
                ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "50405", "0004");
                // Message 3 leaves for the local video screen.
                sendInternalMessage(ActivityMessage.create(3));
            } else if (v == musicStoreIconSelectView) {
                DurationDialogHelper.show(getContext(), 5);
            }
        }

        @Override
        protected void onClickReset() {

        }
    };
    /**
     * Capture speed and music speed are reciprocal: recording at 0.25 sets the music to 4.0, at
     * 2.0 to 0.5, and so on. playSpeed keeps the music value, which startCaptureVideo hands to the
     * player and setSpeedControlsEnabled maps back to a highlighted label. FastClickGuard drops
     * rapid repeats.
     */
    private View.OnClickListener speedClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            if (FastClickGuard.isFastClick()) {
                return;
            }
            resetSpeedViews();
            switch (v.getId()) {
                case R.id.video_more_slow:
                    setSpeedTextStyle(moreSlowSpeedText, true);
                    capturePresenter.setPlaySpeed(0.25f);
                    setMusicSpeed(4.0f);
                    playSpeed = 4.0f;
                    showToast(getResources().getString(R.string.video_record_speed_3));
                    break;
                case R.id.video_slow:
                    setSpeedTextStyle(slowSpeedText, true);
                    capturePresenter.setPlaySpeed(0.5f);
                    setMusicSpeed(2.0f);
                    playSpeed = 2.0f;
                    showToast(getResources().getString(R.string.video_record_speed_2));
                    break;
                case R.id.video_standard:
                    setSpeedTextStyle(standardSpeedText, true);
                    capturePresenter.setPlaySpeed(1.0f);
                    setMusicSpeed(1.0f);
                    playSpeed = 1.0f;
                    showToast(getResources().getString(R.string.video_record_speed_1));
                    break;
                case R.id.video_fast:
                    setSpeedTextStyle(fastSpeedText, true);
                    capturePresenter.setPlaySpeed(2.0f);
                    setMusicSpeed(0.5f);
                    playSpeed = 0.5f;
                    showToast(getResources().getString(R.string.video_record_speed_4));
                    break;
                case R.id.video_more_fast:
                    setSpeedTextStyle(moreFastSpeedText, true);
                    capturePresenter.setPlaySpeed(4.0f);
                    setMusicSpeed(0.25f);
                    playSpeed = 0.25f;
                    showToast(getResources().getString(R.string.video_record_speed_5));
                    break;
                default:
                    break;
            }
            ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getConfig().speedValue = String.valueOf(playSpeed);
        }
    };

    /**
     * True only when both paths are non-empty and equal, meaning the current music came from the
     * sticker.
     */
    private boolean isSameMusicAsSticker() {
        return !StringUtils.isNullOrEmpty(musicPath) && !StringUtils.isNullOrEmpty(faceStickerMusicPath) && musicPath.equals(faceStickerMusicPath);
    }

    /**
     * Blocks or allows all five speed labels together.
     */
    private void setSpeedClickable(boolean clickable) {
        slowSpeedText.setClickable(clickable);
        moreSlowSpeedText.setClickable(clickable);
        standardSpeedText.setClickable(clickable);
        fastSpeedText.setClickable(clickable);
        moreFastSpeedText.setClickable(clickable);
    }

    private void resetSpeedViews() {
        setSpeedTextStyle(slowSpeedText, false);
        setSpeedTextStyle(moreSlowSpeedText, false);
        setSpeedTextStyle(standardSpeedText, false);
        setSpeedTextStyle(fastSpeedText, false);
        setSpeedTextStyle(moreFastSpeedText, false);
    }

    /**
     * Selected labels are yellow, bold and 16sp, the rest grey, regular and 13sp; unit 2 is
     * TypedValue.COMPLEX_UNIT_SP.
     */
    private void setSpeedTextStyle(TextView textView, boolean isChecked) {
        textView.setTextColor(isChecked ? Color.parseColor("#ffdd00") : Color.parseColor("#999999"));
        textView.getPaint().setFakeBoldText(isChecked);
        textView.setTextSize(2, isChecked ? 16 : 13);
    }

    /**
     * Draws a 1 dp black line at the bar's current position and records captureDuration as the new
     * segment end. The x offset is screenWidth * progress / max, so 4500 of 20000 on a 1080 px
     * screen gives 243. Positions outside 0..screenWidth add nothing, not even the stack and list
     * entries.
     */
    private void addBreakPoint() {
        if (breakPointLayout != null) {
            int dx = ScreenUtils.getScreenWidth(this) * captureProgress.getProgress() / captureProgress.getMax();
            if (dx >= 0 && dx <= ScreenUtils.getScreenWidth(this)) {
                Logger.debug("VideoRecordActivity", "jdoe-record addBreakPoint x:" + dx + ",mCapturingProgress.getProgress()=" +
                        captureProgress.getProgress() + ",mCapturingProgress.getMax()=" + captureProgress.getMax());
                int lineWidth = (int) ScreenUtils.dipToPx(1.0f, getContext());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lineWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.leftMargin = dx;
                View line = new View(this);
                line.setBackgroundColor(0xff000000);
                breakPointLayout.addView(line, lp);
                pointStack.push((int) captureDuration);
                pointTimes.add(String.valueOf(captureDuration));
                lastTime = captureDuration;
                Logger.info("VideoRecordActivity", "jdoe-record addBreakPoint mLastTime:" + lastTime);
            }
        }
    }

    /**
     * Removes every marker line; failures are only logged.
     */
    private void clearBreakPoints() {
        if (breakPointLayout != null) {
            try {
                breakPointLayout.removeAllViews();
            } catch (Throwable e) {
                Logger.error("VideoRecordActivity", e.toString());
            }
        }
    }

    /**
     * Deletes the recording's snapshot set through VideoInfo when one exists.
     */
    private void deleteRecordSnapshot2() {
        if (getVideoInfo() != null) {
            getVideoInfo().deleteRecordSnapshot();
        }
    }

    /**
     * Deletes files in the snapshot directory whose names contain segmentIndex + "_", the same
     * prefix startCaptureVideo passes to startSnapshot; errors are logged.
     */
    private void deleteSegmentSnapshots(int segmentIndex) {
        if (getVideoInfo() != null) {
            try {
                File coverDir = new File(getVideoInfo().getShenquRecordSnapshotDir());
                if (coverDir.isDirectory()) {
                    File[] files = coverDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            if (f.getName().contains(segmentIndex + "_")) {
                                f.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("VideoRecordActivity", e.toString());
            }
        }
    }


    /**
     * Counts breakPointCount down to 0, deleting videoFileName_N.mp4 for each N from the highest
     * to 1 and publishing each new count.
     */
    private void deleteSegmentFiles() {
        while (breakPointCount > 0) {
            FileDeleteUtil.deleteFile(videoDir + File.separator + videoFileName + "_" + breakPointCount + ".mp4");
            breakPointCount--;
            ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).updateBreakCount(breakPointCount);
        }
    }

    /**
     * 删除已录制的录像文件以及封面文件
     */
    private void deleteAllRecordFiles() {
        // Any exception is logged and the remaining steps are skipped.
        try {
            deleteSegmentFiles();
            deleteRecordSnapshot2();
            //删除合成的视频文件
            File file = new File(videoDir + File.separator + videoFileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.error("VideoRecordActivity", e.toString());
        }
    }

    /**
     * Fills the sketchInfo field rather than calling buildSketchInfo and also stores the current
     * expression. For a music expression ("1") it saves lastMusicExpFinishTime and
     * musicExpPlayState so needsMusicRestart can decide after a restore. Without a file name or
     * directory nothing is saved and the progress dialog is dismissed.
     */
    private void saveSketch() {
        // 先置位
        restoringSketch = false;
        // 保存到草稿箱
        sketchInfo.mUid = String.valueOf(CoreManager.getAuthCore().getUserId());
        if (!StringUtils.isNullOrEmpty(videoFileName) && !StringUtils.isNullOrEmpty(videoDir)) {
            // Once saved, leaving no longer asks to discard the recording.
            hasRecordedSegment = false;
            sketchInfo.mVideoId = videoFileName.substring(0, videoFileName.lastIndexOf(".mp4"));
            sketchInfo.mCoverPath = getVideoInfo().getShenquRecordSnapshotDir();
            sketchInfo.mVideoPath = videoDir;
            sketchInfo.mMusicPath = musicPath;
            sketchInfo.mPointTime.clear();
            sketchInfo.mPointTime.addAll(pointTimes);
            ExpressionInfo expressionInfo = ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).getCurrentExpression();
            if (expressionInfo != null) {
                if ("1".equals(expressionInfo.operationType)) {
                    sketchInfo.mLastMusicExpFinishTime = lastMusicExpFinishTime;
                    sketchInfo.mMusicExpPlayState = musicExpPlayState;
                }
                sketchInfo.mExpression = expressionInfo;
            }
            ((SketchCore) CoreManager.getCore(SketchCore.class)).saveSketchInfo(sketchInfo);
        } else {
            if (getDialogLinkManager() != null) {
                getDialogLinkManager().dismissDialog();
            }
        }
    }

    /**
     * Only the exact jumpPath "vaule_form_sketch" loads a draft; any other entry clears
     * SketchCore's draft. The replay matches restoreSketchInfoForSaveInstance, and additionally
     * marks music as selected and reapplies a still-valid expression, locking the expression
     * button for types "1" and "2". The progress dialog shown here is closed by
     * restoreSketchFinsh.
     */
    private void restoreFromSketch() {
        if (!StringUtils.isNullOrEmpty(jumpPath) && jumpPath.equals("vaule_form_sketch")) {
            // 置为false
            hasRecordedSegment = false;
            // Counting restarts from 0 so the replay below sets breakPointCount to exactly the
            // number of saved times.
            breakPointCount = 0;
            getDialogLinkManager().showProgressDialog(this, "正在处理中...", false, false);
            SketchInfo sketchInfo = ((SketchCore) CoreManager.getCore(SketchCore.class)).getSketchInfo();
            if (sketchInfo != null && sketchInfo.mPointTime != null && sketchInfo.mPointTime.size() > 0) {
                musicPath = sketchInfo.mMusicPath;
                if (!StringUtils.isNullOrEmpty(musicPath)) {
                    ((MusicStoreManager) CoreManager.getCore(MusicStoreManager.class)).setMusicSelected(true);
                }
                videoFileName = sketchInfo.mVideoId + ".mp4";
                for (String videoTime : sketchInfo.mPointTime) {
                    captureProgress.setProgress(Integer.valueOf(videoTime));
                    captureDuration = Integer.valueOf(videoTime);
                    // 添加分段点，按顺序
                    addBreakPoint();
                    breakPointCount++;
                }
                if (breakPointCount > 0) {
                    if (capturePresenter != null) {
                        capturePresenter.setCaptureState(3);
                    }
                }
                if (captureDuration >= minRecordDuration) {
                    finishButton.setVisibility(View.VISIBLE);
                    findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.VISIBLE);
                }
                if (captureDuration >= maxRecordDuration) {
                    captureButton.setImageResource(R.drawable.shot_btn_recorddis);
                    captureButton.setEnabled(false);
                    captureButton.setClickable(false);
                    captureRingButton.setEnabled(false);
                    captureRingButton.setClickable(false);
                    // 隐藏表情和音乐
                    expressionLayout.setVisibility(View.GONE);
                }
                guessWordEntry.setVisibility(View.GONE);
                localVideoButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                countdownButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
                musicStoreButton.setVisibility(View.GONE);
                musicStoreIconSelectView.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setImageResource(R.drawable.delete_video_record_selector);
                deleteButton.setEnabled(true);

                // isRestore keeps the flash button as it is while the other paused-state controls
                // come back.
                updateRecordUi(true, true);
                if (sketchInfo.mExpression != null && ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).isExpressionValid(sketchInfo.mExpression)) {
                    lastMusicExpFinishTime = sketchInfo.mLastMusicExpFinishTime;
                    ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).selectExpression(sketchInfo.mExpression);
                    ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).applyExpression(sketchInfo.mExpression);
                    if (!StringUtils.isNullOrEmpty(sketchInfo.mExpression.operationType) &&
                            (sketchInfo.mExpression.operationType.equals("1") || sketchInfo.mExpression.operationType.equals("2"))) {
                        expressionButton.setClickable(false);
                        expressionButton.setEnabled(false);
                    }
                }
                Logger.info("VideoRecordActivity", " SketchInfo : " + sketchInfo.toString());
            }

            // In join mode the strategy takes the draft's file name and SketchCore restores the
            // files; otherwise completion is announced immediately through notifyClient.
            restoringSketch = true;
            if (sketchInfo != null && cameraStrategy != null && cameraStrategy instanceof JoinPerformanceStrategy) {
                ((JoinPerformanceStrategy) cameraStrategy).setVideoName(videoFileName);
                ((SketchCore) CoreManager.getCore(SketchCore.class)).restoreSketch(getVideoInfo().getShenquRecordSnapshotDir(), videoDir, sketchInfo);
            } else {
                // 直接通知恢复完成
                ((ClientNotifier) CoreManager.getCore(ClientNotifier.class)).notifyClient(ICameraClient.class, "restoreSketchFinsh");
            }
        } else {
            // do clear
            restoringSketch = false;
            ((SketchCore) CoreManager.getCore(SketchCore.class)).setSketchInfo(null);
        }
        ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).updateBreakCount(breakPointCount);
    }

    /**
     * Receives the restore-finished event and closes the progress dialog opened by
     * restoreFromSketch.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void restoreSketchFinsh() {
        if (getDialogLinkManager() != null) {
            getDialogLinkManager().dismissDialog();
        }
    }

    /**
     * Does nothing in state 2. It hides every pre-recording control, dims the screen with
     * readyArea, disables both capture buttons, then shows ShortVideoCountdown in
     * camera_readly_img. When the countdown finishes the buttons are re-enabled and
     * startCaptureVideo runs; commitAllowingStateLoss lets the transaction commit even after state
     * was saved.
     */
    private void startCountdownCapture() {
        Logger.info("VideoRecordActivity", "[readlyCapture] jdoe-record mCaptureState=" + capturePresenter.getCaptureState());
        if (capturePresenter.getCaptureState() != 2) {
            if (guessWordEntry != null) {
                guessWordEntry.setVisibility(View.GONE);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
            if (finishButton != null) {
                finishButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.GONE);
            }
            if (musicStoreButton != null) {
                musicStoreButton.setVisibility(View.GONE);
            }
            if (musicStoreIconSelectView != null) {
                musicStoreIconSelectView.setVisibility(View.GONE);
            }
            if (localVideoButton != null) {
                localVideoButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
            }

            if (countdownButton != null) {
                countdownButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
            }
            setRecordUiVisible(false);
            if (speedLayout != null) {
                speedLayout.setVisibility(View.GONE);
            }
            if (expressionLayout != null) {
                expressionLayout.setVisibility(View.GONE);
            }
            captureButton.setImageResource(R.drawable.shot_btn_recorddis);
            readyArea.setVisibility(View.VISIBLE);
            readyArea.setBackgroundColor(Color.parseColor("#6f000000"));
            captureButton.setClickable(false);
            captureButton.setEnabled(false);
            captureRingButton.setClickable(false);
            captureRingButton.setEnabled(false);
            getRecordSurface().invalidate();

            countdownState = 3;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.camera_readly_img, ShortVideoCountdown.newInstance()
                            .setOnCountDownListener(new ShortVideoCountdown.CountdownFinishListener() {
                                @Override
                                public void onCountdownFinish() {
                                    countdownState = 3;
                                    captureButton.setEnabled(true);
                                    captureButton.setClickable(true);
                                    captureRingButton.setEnabled(true);
                                    captureRingButton.setClickable(true);
                                    startCaptureVideo();
                                    readyArea.setVisibility(View.GONE);
                                }
                            })).commitAllowingStateLoss();
        }
    }

    /**
     * 显示完成阶段UI
     */
    private void showFinishState() {
        // Shows finish, hides close, countdown and local video, and makes flash, switcher and
        // beauty invisible while keeping their space.
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (finishButton != null) {
            finishButton.setVisibility(View.VISIBLE);
            findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.VISIBLE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        if (countdownButton != null) {
            countdownButton.setVisibility(View.GONE);
            findOffsetView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
        }
        if (localVideoButton != null) {
            localVideoButton.setVisibility(View.GONE);
            findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
        }
        if (flashButton != null) {
            flashButton.setVisibility(View.INVISIBLE);
        }
        if (switcherButton != null) {
            switcherButton.setVisibility(View.INVISIBLE);
            findOffsetView(R.id.offset_btn_record_switcher).setVisibility(View.INVISIBLE);
        }
        if (beautyFaceButton != null) {
            beautyFaceButton.setVisibility(View.INVISIBLE);
            findOffsetView(R.id.offset_btn_beautyface).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置录制UI
     *
     * @param visible true 显示回删以及done等按钮
     *                false 隐藏回删以及done等按钮
     */
    private void setRecordUiVisible(boolean visible) {
        // The non-restore form, which also updates the flash button.
        updateRecordUi(visible, false);
    }

    /**
     * 更新录制界面UI界面
     *
     * @param visible   true 显示回删以及done等按钮
     *                  false 隐藏回删以及done等按钮
     * @param isRestore 是否是重新编辑草稿，为true时不更新闪光灯按钮
     */
    private void updateRecordUi(boolean visible, boolean isRestore) {
        // Finish depends only on captureDuration >= minRecordDuration, not on visible. The draft
        // button shows only in NORMAL mode when visible, never while a guess word is displayed or
        // in capture state 6. The first time it appears, a tip is posted and
        // VIDEO_RECORD_SKETCH_TIP is set to false so it never shows again.
        if (titleLayout != null) {
            titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (captureDuration >= minRecordDuration) {
            if (finishButton != null) {
                finishButton.setVisibility(View.VISIBLE);
                findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.VISIBLE);
            }
            if (localVideoButton != null) {
                localVideoButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
            }
            if (countdownButton != null) {
                countdownButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
            }
        } else {
            if (finishButton != null) {
                finishButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.GONE);
            }
        }
        if (flashButton != null && !isRestore) {
            // Flash appears only for the back camera and only when the controls are visible.
            if (capturePresenter.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK & visible) {
                flashButton.setVisibility(View.VISIBLE);
            } else {
                flashButton.setVisibility(View.GONE);
            }
        }
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (switcherButton != null) {
            switcherButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            findOffsetView(R.id.offset_btn_record_switcher).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (beautyFaceButton != null) {
            beautyFaceButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            findOffsetView(R.id.offset_btn_beautyface).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (saveSketchButton != null) {
            if ((guessWordShow.isShown() && !ValidationUtils.isEmptyText(guessWordText.getText())) || capturePresenter.getCaptureState() == 6) {
                saveSketchButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_save_sketch).setVisibility(View.GONE);
            } else {
                saveSketchButton.setVisibility(visible && videoPlayType == VideoConstants.VideoPlayType.NORMAL ? View.VISIBLE : View.GONE);
                findOffsetView(R.id.offset_btn_save_sketch).setVisibility(visible && videoPlayType == VideoConstants.VideoPlayType.NORMAL ? View.VISIBLE : View.GONE);
                // 显示保存草稿的提示
                if (saveSketchButton.getVisibility() == View.VISIBLE && PreferenceManager.getInstance().getBoolean("VIDEO_RECORD_SKETCH_TIP", true)) {
                    getHandler().post(showFollowTipsRunnable);
                    PreferenceManager.getInstance().putBoolean("VIDEO_RECORD_SKETCH_TIP", false);
                }
            }
        }
    }

    /**
     * With segments recorded, the partner is sought to the bar's progress and playMode(6) is used;
     * otherwise the cover is shown and playback starts from the beginning.
     */
    private void resumePlayback() {
        if (playPresenter != null) {
            if (breakPointCount > 0 && captureProgress != null) {
                playPresenter.seekTo(captureProgress.getProgress());
                playPresenter.playMode(6);
            } else {
                loadSnapshot(joinSnapshotUrl, true);
                playPresenter.play(playPath);
            }
        }
    }

    /**
     * 开始play,准备开始录制
     */
    private void startPlayVideo2() {
        // Clears isBuffered so the next buffer callback counts. It resumes with playMode(6) once
        // something is recorded, otherwise plays playPath from the start.
        Logger.info("VideoRecordActivity", "jdoe-record startPlayVideo()");
        if (playPresenter != null) {
            isBuffered = false;
            if (captureDuration > 0) {
                playPresenter.playMode(6);
            } else {
                playPresenter.play(playPath);
            }
        }
    }

    /**
     * 开始拍摄视频
     */
    private void startCaptureVideo() {
        // Three outcomes. While a segment is already running (hasStopped false) it only clears
        // isFirstPlay. In join mode before the partner has buffered, it starts partner playback
        // and returns, and onPlayBuffer calls back once buffered. Otherwise, if the presenter is
        // not recording, it opens segment breakPointCount + 1, undoing the increment and resetting
        // everything if startRecord did not start.
        Logger.info("VideoRecordActivity", "jdoe-record startCaptureVideo mHasStopped = " + hasStopped);
        if (!hasStopped) {
            isFirstPlay = false;
        } else {
            Logger.info("VideoRecordActivity", "jdoe-record startCaptureVideo mIsBuffered = " + isBuffered);
            if (videoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY && !isBuffered) {
                isFirstPlay = false;
                startPlayVideo2();
            } else {
                ((ChannelCaptureHelper) CoreManager.getCore(ChannelCaptureHelper.class)).notifyRecordStart();
                hasRecordedSegment = true;
                boolean recordState = capturePresenter.isRecording();
                Logger.info("VideoRecordActivity", "jdoe-record startCaptureVideo recordState = " + recordState);
                if (!recordState) {
                    // With two segments already recorded this opens videoFileName_3.mp4, for
                    // example clip.mp4_3.mp4.
                    breakPointCount++;// 初始为0
                    String path = videoDir + File.separator + videoFileName + "_" + breakPointCount + ".mp4";
                    capturePresenter.startRecord(path);
                    // On failure the count is rolled back before resetCaptureState, and
                    // isFirstPlay is cleared so a later partner buffer can retry.
                    if (!capturePresenter.isRecordStarted()) {
                        breakPointCount--;
                        showToast("开始录制失败！");
                        resetCaptureState();
                        isFirstPlay = false;
                        return;
                    }
                    isBuffered = false;
                    guessWordEntry.setVisibility(View.GONE);
                    guessWordTipsInfo.setVisibility(View.GONE);
                    videoRecordNormal.setVisibility(View.GONE);
                    if (localVideoButton != null) {
                        localVideoButton.setVisibility(View.GONE);
                        findOffsetView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                    }
                    if (countdownButton != null) {
                        countdownButton.setVisibility(View.GONE);
                        findOffsetView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
                    }
                    if (speedLayout != null && videoPlayType == VideoConstants.VideoPlayType.NORMAL) {
                        speedLayout.setVisibility(isLongPressing ? View.GONE : View.VISIBLE);
                    }
                    expressionLayout.setVisibility(View.GONE);
                    // Capture begin
                    Logger.info("VideoRecordActivity", "jdoe-record startCaptureVideo path:" + path);
                    // 录制界面截图(第一次进来的时候删除上一次的)
                    if (breakPointCount <= 1) {
                        // 删掉已经拍摄的封面图
                        deleteRecordSnapshot2();
                    }
                    // Snapshots carry the segment prefix "N_" so deleteSegmentSnapshots can remove
                    // a single segment's images; the old set is deleted when segment 1 starts.
                    capturePresenter.startSnapshot(getVideoInfo().getShenquRecordSnapshotDir(), breakPointCount + "_", 2.0f);
                    wordRefreshView.setClickable(false);
                    guessWordText.setClickable(false);
                    // Guess-word refreshing is locked and greyed once recording begins;
                    // resetCaptureState undoes this.
                    guessWordRefresh.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));

                    // When ablb() is true and abkz() equals faceStickerAudioPath, ablg() is called
                    // on the player before the music handling below.
                    if (musicPlayer != null && musicPlayer.ablb() && !StringUtils.isNullOrEmpty(faceStickerAudioPath) && faceStickerAudioPath.equals(musicPlayer.abkz())) {
                        musicPlayer.ablg();
                    }

                    // 根据断点继续播放音乐
                    if (musicPlayer != null && !ValidationUtils.isEmptyString(musicPath) && FileUtils.isFileExist(musicPath)) {
                        Logger.info("VideoRecordActivity", "[startCaptureVideo] mMusicPath=" + musicPath
                                + ", mBreakPoints=" + breakPointCount + ","
                                + "mLastTime=" + lastTime);
                        // Segment 1 calls abks with musicPath and true. Later segments call abks
                        // again only when needsMusicRestart holds, or when sticker music is set
                        // and lastTime is still before lastMusicExpFinishTime. Then speed, able()
                        // and abll(lastTime) follow, where lastTime is the ms already recorded,
                        // for example 7000.
                        if (breakPointCount == 1) {
                            musicPlayer.abks(musicPath, true);
                            musicPlayer.abkv(playSpeed);
                        } else {
                            // 当音乐播放完毕或者还未播放完就重播的时候重设播放的音乐路径
                            if (needsMusicRestart() ||
                                    (isStickerMusicPlaying() && lastTime < lastMusicExpFinishTime)) {
                                musicPlayer.abks(musicPath, true);
                            }
                            musicPlayer.abkv(playSpeed);
                            musicPlayer.able();
                            musicPlayer.abll(lastTime);
                        }

                    }

                    // From here the segment counts as running: hasStopped false blocks re-entry,
                    // and a pending delete highlight is dropped with the delete button hidden
                    // until the pause.
                    hasStopped = false;
                    deleteArmed = false;
                    setRecordUiVisible(false);

                    if (deleteButton != null) {
                        deleteButton.setVisibility(View.GONE);
                        deleteButton.setImageResource(R.drawable.delete_video_record_selector);
                        deleteButton.setEnabled(false);
                    }
                    captureProgress.setVisibility(View.VISIBLE);
                    musicStoreButton.setVisibility(View.GONE);
                    if (musicStoreIconSelectView != null) {
                        musicStoreIconSelectView.setVisibility(View.GONE);
                    }
                    // The pause icon is used only for tap-to-record; a long press keeps the plain
                    // icon.
                    if (!isLongPressing) {
                        captureButton.setImageResource(R.drawable.ic_shot_record_pause);
                    }
                    getRecordSurface().invalidate();
                    ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).updateBreakCount(breakPointCount);
                }
                // 修改首次开始录制的状态
                isFirstPlay = false;
            }
        }
    }

    /**
     * True only when a draft exists and neither the draft nor the current session marks the
     * sticker music as finished (value 1).
     */
    private boolean needsMusicRestart() {
        SketchInfo sketchInfo = ((SketchCore) CoreManager.getCore(SketchCore.class)).getSketchInfo();
        return sketchInfo != null && sketchInfo.mMusicExpPlayState != 1 && musicExpPlayState != 1;
    }

    /**
     * 暂停拍摄
     */
    private void pauseCaptureVideo2() {
        // Acts when a segment is believed running (hasStopped false) or the presenter reports
        // recording. The presenter call made here is canPause(); when it returns true, the partner
        // and music are paused and the paused-state controls come back.
        // onUpdateExpressionIconState runs either way, and onRecordStop later adds the break
        // point.
        Logger.info("VideoRecordActivity", "[pauseCaptureVideo]");
        // 先判断是否有录制的任务再停止
        if (!hasStopped || capturePresenter.isRecording()) {
            if (capturePresenter.canPause()) {
                if (playPresenter != null && videoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
                    playPresenter.pause();
                }
                isBuffered = false;
                expressionLayout.setVisibility(View.VISIBLE);
                //录制结束的时候暂停音乐播放
                pauseOrStopMusic(false);
                // 恢复拍摄条上的完成按钮
                if (captureDuration >= minRecordDuration) {
                    finishButton.setVisibility(View.VISIBLE);
                    findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.VISIBLE);
                }
                deleteButton.setVisibility(View.VISIBLE);// 先恢复可见
                musicStoreButton.setVisibility(View.GONE);
                musicStoreIconSelectView.setVisibility(View.GONE);
                deleteButton.setImageResource(R.drawable.delete_video_record_selector);
                deleteButton.setEnabled(true);
                captureButton.setImageResource(R.drawable.bg_video_record_btn);
                setRecordUiVisible(true);
                if ((speedLayout != null && videoPlayType == VideoConstants.VideoPlayType.NORMAL) || videoPlayType == VideoConstants.VideoPlayType.START_JOINPERFORMANCE_TOPIC) {
                    speedLayout.setVisibility(View.VISIBLE);
                }
            }
            onUpdateExpressionIconState();
        }
    }

    /**
     * 重置视频录制部分的状态
     */
    private void resetCaptureState() {
        // Returns the screen to the nothing-recorded state: empty bar, delete hidden, counters
        // cleared, pointStack back to its single 0 sentinel, marker lines removed, and
        // pre-recording controls shown again. Music shows the selected icon when the chosen file
        // exists; otherwise the store button, disabled while a music expression is active and
        // breakPointCount is 0.
        if (captureProgress != null) {
            captureProgress.setProgress(0);
            captureProgress.setSecondaryProgress(0);
        }
        // 隐藏删除按钮
        deleteButton.setVisibility(View.GONE);
        if (FileUtils.isFileExist(musicPath) && ((MusicStoreManager) CoreManager.getCore(MusicStoreManager.class)).isMusicSelected()) {
            if (videoPlayType == VideoConstants.VideoPlayType.NORMAL || videoPlayType == VideoConstants.VideoPlayType.START_JOINPERFORMANCE_TOPIC) {
                musicStoreIconSelectView.setVisibility(View.VISIBLE);
                setMusicButtonsEnabled(true);
            }
            musicStoreButton.setVisibility(View.GONE);
        } else {
            musicStoreIconSelectView.setVisibility(View.GONE);
            if (videoPlayType == VideoConstants.VideoPlayType.NORMAL || videoPlayType == VideoConstants.VideoPlayType.START_JOINPERFORMANCE_TOPIC) {
                musicStoreButton.setVisibility(View.VISIBLE);
                if (isMusicExpression(((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).getCurrentExpression()) && breakPointCount == 0) {
                    setMusicButtonsEnabled(false);
                } else {
                    setMusicButtonsEnabled(true);
                }
            }
        }
        // The guess entry returns only outside guess-word mode, with the expression panel closed,
        // in NORMAL mode.
        if (!guessWordSelected && !expressionShowing && videoPlayType == VideoConstants.VideoPlayType.NORMAL) {
            guessWordEntry.setVisibility(View.VISIBLE);
        }

        guessWordTipsInfo.setVisibility(guessWordSelected ? View.VISIBLE : View.GONE);
        videoRecordNormal.setVisibility(guessWordSelected ? View.VISIBLE : View.GONE);
        // reset button state
        updateCaptureButtons();
        pointTimes.clear();
        breakPointCount = 0;
        pointStack.clear();
        pointStack.push(0);
        deleteArmed = false;
        captureDuration = 0;
        lastProgressTime = 0;
        lastTime = 0;
        musicExpPlayState = 0;
        lastMusicExpFinishTime = 0;
        if (finishButton != null) {
            finishButton.setVisibility(View.GONE);
            findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.GONE);
        }
        clearBreakPoints();
        setRecordUiVisible(true);
        if (localVideoButton != null && !guessWordSelected && videoPlayType == VideoConstants.VideoPlayType.NORMAL) {
            localVideoButton.setVisibility(View.VISIBLE);
            findOffsetView(R.id.offset_btn_local_video).setVisibility(View.VISIBLE);
        }
        if (countdownButton != null) {
            countdownButton.setVisibility(View.VISIBLE);
            findOffsetView(R.id.offset_btn_record_countdown).setVisibility(View.VISIBLE);
        }
        if (expressionLayout != null) {
            expressionLayout.setVisibility(View.VISIBLE);
        }
        if (saveSketchButton != null) {
            saveSketchButton.setVisibility(View.GONE);
            findOffsetView(R.id.offset_btn_save_sketch).setVisibility(View.GONE);
        }
        musicStoreButton.setClickable(true);
        wordRefreshView.setClickable(true);
        guessWordText.setClickable(true);
        musicStoreButton.clearColorFilter();
        guessWordRefresh.clearColorFilter();
        ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).updateBreakCount(breakPointCount);
    }

    /**
     * 设置拍摄按钮的可用性
     */
    private void updateCaptureButtons() {
        // Capture is enabled with permission in NORMAL or topic mode, or in join mode once
        // availableRecordFlag is set; every other combination disables both buttons.
        Logger.info("VideoRecordActivity", "jdoe-record setCaptureUiState mIsHasRecordPermission = "
                + hasRecordPermission + " mVideoPlayType = " + videoPlayType + " availableRecord = " + availableRecordFlag);
        if (hasRecordPermission && (videoPlayType == VideoConstants.VideoPlayType.NORMAL || videoPlayType == VideoConstants.VideoPlayType.START_JOINPERFORMANCE_TOPIC)) {
            captureButton.setImageResource(R.drawable.bg_video_record_btn);
            captureButton.setClickable(true);
            captureButton.setEnabled(true);
            captureRingButton.setClickable(true);
            captureRingButton.setEnabled(true);
        } else if (hasRecordPermission && videoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY && availableRecordFlag) {
            captureButton.setImageResource(R.drawable.bg_video_record_btn);
            captureButton.setClickable(true);
            captureButton.setEnabled(true);
            captureRingButton.setClickable(true);
            captureRingButton.setEnabled(true);
        } else {
            captureButton.setImageResource(R.drawable.shot_btn_recorddis);
            captureButton.setClickable(false);
            captureButton.setEnabled(false);
            captureRingButton.setClickable(false);
            captureRingButton.setEnabled(false);
        }
    }

    /**
     * 删除当前录像数据
     */
    private void deleteLastSegment() {
        // The first press only previews: the top two stack values become progress and secondary
        // progress, so the last segment shows as the band between them, and both are pushed back
        // unchanged. The second press deletes that segment and rewinds to the previous break. For
        // example, [0, 3000, 7000] previews 3000 to 7000, then deletes segment 2, leaving [0,
        // 3000] and captureDuration 3000.
        if (!deleteArmed) {
            // 激活删除标志位
            int progress = 0;
            int progress2 = 0;
            if (!pointStack.isEmpty()) {
                progress2 = pointStack.pop();
            }
            if (!pointStack.isEmpty()) {
                progress = pointStack.pop();
            }
            captureProgress.setSecondaryProgress(progress2);
            captureProgress.setProgress(progress);
            deleteButton.setImageResource(R.drawable.delete_section_video_record_selector);
            pointStack.push(progress);
            pointStack.push(progress2);
            deleteArmed = true;
        } else {
            // 执行删除操作
            hasRecordedSegment = true;
            // Deletes the file and snapshots of segment breakPointCount, the most recent one.
            FileDeleteUtil.deleteFile(videoDir + File.separator + videoFileName + "_" + breakPointCount + ".mp4");
            deleteSegmentSnapshots(breakPointCount);
            captureProgress.setSecondaryProgress(0);
            breakPointCount--;
            // After the decrement, breakPointCount equals the deleted segment's list index:
            // segment 2 sits at index 1.
            if (pointTimes.size() > breakPointCount) {
                pointTimes.remove(breakPointCount);
            }
            if (!pointStack.isEmpty()) {
                pointStack.pop();
            }
            int progress = 0;
            if (!pointStack.isEmpty()) {
                progress = pointStack.pop();
            }
            // The union made from the old recording no longer matches, so onMergeVideo must build
            // a new one.
            markJoinSegmentDeleted();
            if (playPresenter != null) {
                playPresenter.seekTo(progress);
            }
            // captureDuration, lastTime and the partner position all move back to the previous
            // segment end, so the next segment continues from there.
            captureDuration = progress;
            pointStack.push(progress);
            lastTime = captureDuration;
            Logger.info("VideoRecordActivity", "jdoe-record deleteVideo mLastTime:" + lastTime);
            deleteButton.setImageResource(R.drawable.delete_video_record_selector);
            deleteArmed = false;
            // The last marker line belongs to the deleted segment because addBreakPoint appends
            // lines in order.
            breakPointLayout.removeViewAt(breakPointLayout.getChildCount() - 1);
            // Below the maximum, capture and the expression row come back, undoing the full-length
            // lock.
            if (captureDuration < maxRecordDuration) {
                captureButton.setImageResource(R.drawable.bg_video_record_btn);
                captureButton.setClickable(true);
                captureButton.setEnabled(true);
                captureRingButton.setClickable(true);
                captureRingButton.setEnabled(true);
                // 恢复表情和音乐
                expressionLayout.setVisibility(View.VISIBLE);
            }
            if (captureDuration <= minRecordDuration) {
                finishButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_finish_video).setVisibility(View.GONE);
            }
            // 已经全删完了
            if (breakPointCount == 0) {
                // With the last segment gone: state 5 and a full reset. isFirstPlay is set before
                // restarting the partner so its buffer does not start recording.
                capturePresenter.setCaptureState(5);
                resetCaptureState();
                isFirstPlay = true;
                startPlayVideo2();
            }
            ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1107", "0008");
        }
        onUpdateExpressionIconState();
        ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).updateBreakCount(breakPointCount);
    }

    /**
     * In join mode with needsUnion set, a delete sets unionSkipped so onMergeVideo builds a fresh
     * union through unionWithExport2.
     */
    private void markJoinSegmentDeleted() {
        if (videoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY && cameraStrategy != null && cameraStrategy instanceof JoinPerformanceStrategy) {
            if (((JoinPerformanceStrategy) cameraStrategy).needsUnion) {
                ((JoinPerformanceStrategy) cameraStrategy).unionSkipped = true;
            }
        }
    }

    /**
     * 结束录制
     */
    private void finishRecord() {
        Logger.info("VideoRecordActivity", "jdoe-record finishRecord mCaptureState=" + capturePresenter.getCaptureState() + ",mHasStopped = " + hasStopped);
        // In state 2 a segment is still running, so the finish only pauses it and sets
        // waitingForFinish; onRecordStop combines once the stop arrives. Otherwise, once
        // hasStopped is true, it combines immediately. In any other case nothing happens.
        if (capturePresenter.getCaptureState() == 2) {
            // 停止播放音乐
            pauseOrStopMusic(false);
            getDialogLinkManager().showLoadingDialog("正在处理中...");
            // 标记本次暂停由完成引发，在onRecordStop中合成视频
            waitingForFinish = true;
            pauseCaptureVideo2();
        } else if (hasStopped) {
            // 不允许完成时点击多次
            if (finishButton != null) {
                // Not clickable until onMergeVideo fails, a union callback arrives, the union
                // dialog closes, or onResume runs.
                finishButton.setClickable(false);
            }
            if (playPresenter != null) {
                playPresenter.pause();
            }
            // 停止播放音乐
            pauseOrStopMusic(false);
            Logger.info("VideoRecordActivity", "jdoe-record finishRecord mHasStopped  =" + hasStopped);
            getDialogLinkManager().showLoadingDialog("正在处理中...");

            // State 4 keeps onRestart from resetting while combining runs.
            capturePresenter.setCaptureState(4);
            combineRecordSegments();
            // 演出模式，完成录制
            if (videoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
                reportFinishRecord();
            }
        }
    }

    /**
     * Reports 53014/0007 with the join resource id when join mode finishes.
     */
    private void reportFinishRecord() {
        Map map = new HashMap<>();
        map.put("key1", getJoinResId());
        ((StatisticCore) CoreFactory.getCore(StatisticCore.class)).reportEvent(CoreManager.getAuthCore().getUserId(),
                "53014", "0007", map);
    }

    /**
     * Set only by finishRecord in state 2 and cleared by the next onRecordStop(true), so at most
     * one stop triggers combining.
     */
    boolean waitingForFinish = false; // 由完成引发的暂停

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onRecordStop(boolean recordStop) {
        // hasStopped follows the reported value. On a stop, a finish requested mid-segment now
        // combines; otherwise any open dialog is closed. Either way the bar is set to
        // captureDuration and a break point is added for the segment just closed, which
        // pointStack, pointTimes and lastTime depend on.
        Logger.info("VideoRecordActivity", "jdoe-record onRecordStop recordStop = " + recordStop);
        hasStopped = recordStop;
        if (recordStop) {
            if (waitingForFinish) {
                capturePresenter.setCaptureState(4);
                combineRecordSegments();
            } else {
                if (getDialogLinkManager() != null && getDialogLinkManager().isDialogShowing()) {
                    getDialogLinkManager().dismissDialog();
                }
            }
            waitingForFinish = false; // 用完即置回false
            if (captureProgress != null) {
                Logger.info("VideoRecordActivity", "jdoe-record onRecordStop mCaptureDuration: " + captureDuration
                        + " ,progress:" + captureProgress.getProgress());
                captureProgress.setProgress((int) captureDuration);
                addBreakPoint();
            }
        }
    }

    /**
     * With two or more segments, files _1 to _N go in order to concatVideo with musicPath. With
     * one, _1 goes to videoConcat with musicPath or null. The output is videoDir/videoFileName,
     * and the result comes back through onMergeVideo.
     */
    private void combineRecordSegments() {
        Logger.info("VideoRecordActivity", "[combineRecord] jdoe-record VideoConcat combineRecord mBreakPoints=" + breakPointCount);
        if (breakPointCount > 1) {
            List<String> videos = new ArrayList<String>();
            for (int i = 1; i <= breakPointCount; i++) {
                videos.add(videoDir + File.separator + videoFileName + "_" + i + ".mp4");
            }
            String videoOutpath = videoDir + File.separator + videoFileName;

            ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).concatVideo(videoFileName, videos, videoOutpath, musicPath);
        } else {
            String sourceFile = videoDir + File.separator + videoFileName + "_1.mp4";
            String videoOutputfile = videoDir + File.separator + videoFileName;
            if (StringUtils.isNullOrEmpty(musicPath)) {
                ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).videoConcat(sourceFile, videoOutputfile, null);
            } else {
                ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).videoConcat(sourceFile, videoOutputfile, musicPath);
            }
        }

    }

    /**
     * concatVideo回调
     *
     * @param recordResult .
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onMergeVideo(VideoRecordEventResult recordResult) {
        // On success the dialog closes, and if the activity is resumed the flow continues; a
        // success while not resumed ends here. On error a toast asks to retry and the finish
        // button becomes clickable again.
        Logger.info("VideoRecordActivity", "jdoe-record onMergeVideo result = " + recordResult);
        if (recordResult.isSuccess()) {
            getDialogLinkManager().dismissDialog();
            if (isResume()) {
                // join合成作品处理
                if (videoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
                    // An existing, valid union that no delete has invalidated is used as is;
                    // otherwise unionWithExport2 starts a new one and success follows straight
                    // away when it could start.
                    if (cameraStrategy != null && cameraStrategy instanceof JoinPerformanceStrategy
                            && ((JoinPerformanceStrategy) cameraStrategy).needsUnion
                            && !((JoinPerformanceStrategy) cameraStrategy).unionSkipped
                            && FileValidator.isValidFile(((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getVideosUnionOutPath())) {
                        successRecord();
                    } else if (unionWithExport2()) {
                        successRecord();
                    }
                } else {
                    successRecord();
                }
            }
        } else if (recordResult.isError()) {
            getDialogLinkManager().dismissDialog();
            showToast("合成失败请重试");
            if (finishButton != null) {
                finishButton.setClickable(true);
            }
        }
    }

    /**
     * 视频合成
     *
     * @return .
     */
    private boolean unionWithExport2() {
        // Starts unionWithExport with the concatenated output, the partner file and joinNum,
        // returning true only when both files are valid; otherwise it toasts and returns false.
        boolean union = false;
        if (FileValidator.isValidFile(joinDownloadedPath)
                && FileValidator.isValidFile(((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getVideoConcatOutPath())) {
            ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).unionWithExport(getVideoInfo(),
                    ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getVideoConcatOutPath(), joinDownloadedPath, joinNum);
            union = true;
        } else {
            toast("合演文件不存在");
        }
        return union;
    }

    /**
     * Reports two statistics, passes restoringSketch to SketchCore, and sends message 2 to move
     * on.
     */
    public void successRecord() {
        ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1101", "0004");
        ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1111", "0001");
        ((SketchCore) CoreManager.getCore(SketchCore.class)).setRestoringSketch(restoringSketch);
        sendInternalMessage(ActivityMessage.create(2));
    }

    /**
     * videoUnionPhoto回调
     *
     * @param recordResult .
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideosUnion(VideoRecordEventResult recordResult) {
        // Success and error both make finish clickable again.
        if (recordResult.isSuccess()) {
            if (finishButton != null) {
                finishButton.setClickable(true);
            }
        } else if (recordResult.isError()) {
            if (finishButton != null) {
                finishButton.setClickable(true);
            }
        }
    }

    /**
     * Union弹框被dismiss
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onDismissVideoUnionDialog() {
        // 弹框被取消或者dismiss之后，允许再次点击完成
        if (finishButton != null) {
            finishButton.setClickable(true);
        }
    }

    /**
     * Leaves guess-word mode: clears the flag and the strategy's word, hides every guess-word
     * view, and brings back the entry, the speed row and local video.
     */
    private void resetGuessWordState() {
        guessWordSelected = false;
        if (cameraStrategy instanceof JoinPerformanceStrategy) {
            ((JoinPerformanceStrategy) cameraStrategy).guessWord = "";
        }
        videoRecordNormal.setVisibility(View.GONE);
        guessWordTipsInfo.setVisibility(View.GONE);
        guessWordIconTips.setVisibility(View.GONE);
        guessWordIcon.setVisibility(View.GONE);
        guessWordShow.setVisibility(View.GONE);
        guessWordEntry.setVisibility(View.VISIBLE);
        speedLayout.setVisibility(View.VISIBLE);
        setLocalVideoVisible(true);
        if (guessWordRefresh != null) {
            guessWordRefresh.clearColorFilter();
        }
    }

    /**
     * 拍摄按钮被点击了
     */
    private void handleCaptureClick() {
        // Taps are dropped while a linked dialog is showing or the activity is not resumed. In
        // states 2 and 3 a tap toggles: start, through the countdown unless it is a long press,
        // when not recording, or pause when recording. In any other state it starts.
        Logger.info("VideoRecordActivity", "[onClickCaptureBtn] capture state=" + capturePresenter.getCaptureState());
        if (firstCaptureFlag) {
            ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "50405", "0008");
            firstCaptureFlag = false;
        }
        if (getDialogLinkManager().isDialogShowing()) {
            Logger.info("VideoRecordActivity", "DialogLinkManager isDialogShowing");
            return;
        }
        if (!isResume()) {
            Logger.info("VideoRecordActivity", "isResume false, return");
            return;
        }
        ((StatisticCore) CoreManager.getCore(StatisticCore.class)).report(CoreManager.getAuthCore().getUserId(), "1107", "0006");
        if (capturePresenter.getCaptureState() == 2 ||
                capturePresenter.getCaptureState() == 3) {
            if (!capturePresenter.isRecording()) {
                if (countdownEnabled && !isLongPressing) {
                    startCountdownCapture();
                } else {
                    startCaptureVideo();
                }
            } else {
                pauseCaptureVideo2();
            }
        } else {
            if (countdownEnabled && !isLongPressing) {
                startCountdownCapture();
            } else {
                startCaptureVideo();
            }
        }
    }


    @Override
    public void onFaceStatus(int faceStatus) {
        // Status 2 shows the no-face popup and 1 hides it, both posted through getHandler(); other
        // values are ignored.
        if (faceStatus == 2) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showFaceDetectPopup();
                }
            });
        } else if (faceStatus == 1) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismissFaceDetectPopup();
                }
            });
        }
    }


    @Override
    public void onRecordProgress(float progress) {
        // 前端UI显示部分
        recordTime = (long) (progress * 1000);
        // progress is seconds within the current segment, and recordTime is in ms. When a new
        // segment restarts near 0, lastProgressTime is pulled back so the 120 ms throttle keeps
        // firing.
        if (lastProgressTime > recordTime) {
            lastProgressTime = recordTime;
        }
        // From segment 2 on, the total is the previous segments plus this one: lastTime 3000 plus
        // recordTime 1500 gives 4500. During segment 1 the total is simply recordTime.
        if (captureDuration > 0 && breakPointCount > 1) {
            captureDuration = lastTime + recordTime;
        } else {
            captureDuration = recordTime;
        }
        // 每120毫秒更新一次进度条
        if (recordTime - lastProgressTime >= 120) {
            // Any earlier tick still waiting is removed before a new one is posted, so at most one
            // is pending.
            getHandler().removeCallbacks(progressRunnable);
            getHandler().postDelayed(progressRunnable, 0);
            lastProgressTime = recordTime;
        }
    }

    // 权限处理
    @Override
    public void onInitVideoRecord(boolean cameraAvailable) {
        // Hides the switcher when isCameraSupported(1) is false; an unavailable camera only shows
        // a toast.
        this.cameraAvailable = cameraAvailable;
        if (this.cameraAvailable) {
            if (!capturePresenter.isCameraSupported(1)) {
                switcherButton.setVisibility(View.GONE);
                findOffsetView(R.id.offset_btn_record_switcher).setVisibility(View.GONE);
            } else {
                switcherButton.setVisibility(View.VISIBLE);
                findOffsetView(R.id.offset_btn_record_switcher).setVisibility(View.VISIBLE);
            }
        } else {
            this.showToast(getString(R.string.camera_no_authority));
        }
    }

    @Override
    public void onRecordError(final int recordErrorCode) {
        // Error code 0 clears hasRecordPermission and disables capture, posted through
        // getHandler(); other codes are ignored.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (recordErrorCode == 0 && captureButton != null) {
                    hasRecordPermission = false;
                    updateCaptureButtons();
                }
            }
        });
    }

    /**
     * Exposes the current preview surface, which is the join surface in join mode.
     */
    public VideoSurfaceView getSurfaceView() {
        return glSurfaceView;
    }

    @Override
    public void onFinishRecord() {
        // Two cases. While recording (state 2) with the sticker's music set, the take ends:
        // progress ticks stop, finishRecord runs, the music stops, musicExpPlayState becomes 1 and
        // the current duration becomes lastMusicExpFinishTime. Before any segment exists, abks is
        // called again with the expression's music (type "1") or sound (type "2").
        Logger.info("VideoRecordActivity", "[onFinishRecord]");
        if (capturePresenter.getCaptureState() == 2 && isStickerMusicPlaying()) {
            getHandler().removeCallbacks(progressRunnable);
            finishRecord();
            pauseOrStopMusic(true);
            musicExpPlayState = 1;
            lastMusicExpFinishTime = captureDuration;
        } else {
            if (breakPointCount <= 0) {
                ExpressionInfo expressionInfo = ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).getCurrentExpression();
                // 根据完成时刻判断表情类型操作
                if (expressionInfo != null && !StringUtils.isNullOrEmpty(expressionInfo.operationType) && musicPlayer != null) {
                    if (expressionInfo.operationType.equals("1") && !StringUtils.isNullOrEmpty(musicPath)) {
                        musicPlayer.abks(musicPath, true);
                    } else if (expressionInfo.operationType.equals("2") && !StringUtils.isNullOrEmpty(faceStickerAudioPath)) {
                        musicPlayer.abks(faceStickerAudioPath, true);
                    }
                }
            }
        }
        onUpdateExpressionIconState();
    }

    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void onExpressionShow(boolean show) {
        // Ignored before initControls has bound controlArea.
        if (controlArea == null) {
            return;
        }
        expressionShowing = show;
        if (show) {
            controlArea.setVisibility(View.GONE);
        } else {
            // 200 ms after the panel closes, the controls return and the guess-word views are
            // restored; the guess entry comes back only before recording, in NORMAL mode, outside
            // guess-word mode.
            controlArea.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controlArea.setVisibility(View.VISIBLE);
                    if (guessWordSelected) {
                        restoreGuessWordViews();
                    }
                    if (captureDuration == 0) {
                        if (!guessWordIcon.isShown() && !guessWordIconTips.isShown() && videoPlayType == VideoConstants.VideoPlayType.NORMAL && !guessWordSelected) {
                            guessWordEntry.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 200);
        }
    }

    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void decompressFaceStickerFileSuccess(boolean shouldUseSticker, FaceStickerExtInfo expressionExtInfo) {
        // A sticker arriving while recording is ignored and the decompressing flag is left set. A
        // valid sticker is bound, greys the beauty button and marks the sticker in use before
        // applyFaceSticker sets filter and sound. A music expression also clears musicName.
        Logger.info("VideoRecordActivity", "[decompressFaceStickerFileSuccess] shouldUse=" + shouldUseSticker + ", mExpressionExtInfo=" + expressionExtInfo);
        if (capturePresenter != null && capturePresenter.isRecording()) {
            Logger.info("VideoRecordActivity", "[decompressFaceStickerFileSuccess] is recording, should not use now");
            return;
        }
        ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).setDecompressing(false);
        if (shouldUseSticker && expressionExtInfo != null && FileValidator.isValidFile(expressionExtInfo.stickerPath)) {
            capturePresenter.bindStickerHost(this);
            try {
                capturePresenter.setStickerPath(expressionExtInfo.stickerPath);// 模板
            } catch (Throwable e) {
                Logger.info("VideoRecordActivity", "[decompressFaceStickerFileSuccess] throwable=" + e);
            }
            ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).setUsingFaceSticker(true);
            beautyFaceButton.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
            applyFaceSticker(expressionExtInfo.musicPath, expressionExtInfo.lutPath, expressionExtInfo.audioPath);
        }
        if (isMusicExpression(((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).getCurrentExpression())) {
            musicName = "";
        }
    }

    /**
     * Shows the expression's tip unless it is empty or the text "null", and sets its filter or
     * clears it. Type "1" takes over music, type "2" takes over sound and forces normal speed, and
     * any other type returns control of speed and music to the user.
     */
    private void applyFaceSticker(String stickerMusicPath, String filterFile, String stickerAudio) {
        Logger.info("VideoRecordActivity", "[afterDecompressFaceStickerFile]");
        final ExpressionInfo expressionInfo = ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).getCurrentExpression();
        if (expressionInfo != null) {
            if (!StringUtils.isNullOrEmpty(expressionInfo.mTip) && !expressionInfo.mTip.equals("null")) {
                showStickerTip(expressionInfo.mTip);
            }
            if (!StringUtils.isNullOrEmpty(filterFile)) {
                capturePresenter.setFilterPath(filterFile);
            } else {
                capturePresenter.setFilterPath(null);
            }
            // Not a music expression: speed and music are usable again, and sticker music chosen
            // before recording is dropped so it does not carry into the take.
            if (StringUtils.isNullOrEmpty(expressionInfo.operationType) || (!expressionInfo.operationType.equals("1") && !expressionInfo.operationType.equals("2"))) {
                setSpeedControlsEnabled(true);
                setMusicButtonsEnabled(true);
                if (musicPlayer != null) {
                    musicPlayer.ablg();
                }
                // 如果没有录制，当前音乐信息与表情音乐一致，则清除音乐
                if (breakPointCount <= 0 && isSameMusicAsSticker()) {
                    musicPath = null;
                    faceStickerMusicPath = null;
                }
                faceStickerAudioPath = null;
            } else {
                musicStoreIconSelectView.setVisibility(View.GONE);
                musicStoreButton.setVisibility(View.VISIBLE);
                setMusicButtonsEnabled(false);
                // Type "1": music buttons lock and the sticker's music becomes musicPath; before
                // the first segment it goes to abks, and music-store selection is cleared.
                if (expressionInfo.operationType.equals("1")) {
                    // 图片添加音乐
                    setSpeedControlsEnabled(true);
                    if (!StringUtils.isNullOrEmpty(stickerMusicPath)) {
                        musicPath = stickerMusicPath;
                        faceStickerMusicPath = stickerMusicPath;
                        Logger.info("VideoRecordActivity", "[afterDecompressFaceStickerFile] mBreakPoint=" + breakPointCount);
                        // 还未录制时开始播放表情音乐
                        if (musicPlayer != null && breakPointCount == 0) {
                            musicPlayer.abks(faceStickerMusicPath, true);
                        }
                        faceStickerAudioPath = null;
                        ((MusicStoreManager) CoreManager.getCore(MusicStoreManager.class)).setMusicSelected(false);
                    }
                    musicExpPlayState = 0;
                } else if (expressionInfo.operationType.equals("2")) {
                    // 图片添加音效
                    capturePresenter.setPlaySpeed(1.0f);
                    // Type "2": speed is forced to 1.0 on both sides and locked, and user music is
                    // cleared.
                    setMusicSpeed(1.0f);
                    playSpeed = 1.0f;
                    setSpeedControlsEnabled(false);
                    musicPath = null;
                    faceStickerMusicPath = null;
                    if (musicPlayer != null) {
                        // Only audio ending in "example.mp3" before the first segment is kept as
                        // faceStickerAudioPath and sent to abks; otherwise ablg() is called.
                        if (!StringUtils.isNullOrEmpty(stickerAudio) && stickerAudio.endsWith("example.mp3") && breakPointCount == 0) {
                            faceStickerAudioPath = stickerAudio;
                            musicPlayer.abks(stickerAudio, true);
                        } else {
                            musicPlayer.ablg();
                        }
                    }
                }
            }
            // Once recording has begun, shown by a visible delete button, neither music control is
            // offered.
            if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
                musicStoreIconSelectView.setVisibility(View.GONE);
                musicStoreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enabling highlights the label matching playSpeed (the music value): 2.0 slow, 4.0 slower,
     * 0.5 fast, 0.25 faster, anything else standard. Disabling leaves no label selected.
     */
    private void setSpeedControlsEnabled(boolean enabled) {
        if (enabled) {
            setSpeedClickable(true);
            resetSpeedViews();
            if (playSpeed == 2.0f) {
                setSpeedTextStyle(slowSpeedText, true);
            } else if (playSpeed == 4.0f) {
                setSpeedTextStyle(moreSlowSpeedText, true);
            } else if (playSpeed == 0.5f) {
                setSpeedTextStyle(fastSpeedText, true);
            } else if (playSpeed == 0.25f) {
                setSpeedTextStyle(moreFastSpeedText, true);
            } else {
                setSpeedTextStyle(standardSpeedText, true);
            }
        } else {
            setSpeedClickable(false);
            resetSpeedViews();
        }
    }


    /**
     * Switches clickability, enabled state and the enabled or disabled icon on both music controls
     * together.
     */
    private void setMusicButtonsEnabled(boolean enabled) {
        if (enabled) {
            musicStoreIconSelectView.setClickable(true);
            musicStoreIconSelectView.setEnabled(true);
            musicStoreButton.setClickable(true);
            musicStoreButton.setEnabled(true);
            musicIconSelect.setImageResource(R.drawable.bg_musicstore_icon_enable);
            musicStoreButton.setImageResource(R.drawable.bg_musicstore_icon_enable);
        } else {
            musicStoreIconSelectView.setClickable(false);
            musicStoreIconSelectView.setEnabled(false);
            musicStoreButton.setClickable(false);
            musicStoreButton.setEnabled(false);
            musicIconSelect.setImageResource(R.drawable.bg_musicstore_icon_unenable);
            musicStoreButton.setImageResource(R.drawable.bg_musicstore_icon_unenable);
        }
    }

    /**
     * True only for operationType "1" or "2"; null or empty types are not music expressions.
     */
    private boolean isMusicExpression(ExpressionInfo expressionInfo) {
        return expressionInfo != null && !StringUtils.isNullOrEmpty(expressionInfo.operationType) &&
                (expressionInfo.operationType.equals("1") || expressionInfo.operationType.equals("2"));
    }

    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void cancelFaceSticker(String operationType) {
        // Unbinds and clears the sticker, then reapplies the presenter's own beauty and thin-face
        // levels, which applyBeauty did not send while the sticker was active.
        Logger.info("VideoRecordActivity", "cancelFaceSticker called");
        capturePresenter.bindStickerHost(null);
        capturePresenter.setStickerPath(null);
        dismissFaceDetectPopup();
        ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).setUsingFaceSticker(false);
        capturePresenter.setBeautyLevel(capturePresenter.getBeautyLevel());
        capturePresenter.setThinFaceLevel(capturePresenter.getThinFaceLevel());
        beautyFaceButton.clearColorFilter();

        afterCancelFaceSticker(operationType);
    }

    private void afterCancelFaceSticker(String operationType) {
        // Returns speed and music control to the user. musicPath is cleared only for type "1",
        // whose music the sticker had set.
        Logger.info("VideoRecordActivity", "[afterCancelFaceSticker] operationType=" + operationType);
        setMusicButtonsEnabled(true);
        setSpeedControlsEnabled(true);
        if (!StringUtils.isNullOrEmpty(operationType) && operationType.equals("1")) {
            musicPath = null;
        }
        faceStickerMusicPath = null;
        faceStickerAudioPath = null;
        capturePresenter.setFilterPath(null);
        if (musicPlayer != null) {
            musicPlayer.ablg();
        }
    }

    @Override
    public void onUpdateExpressionIconState() {
        // Does nothing until the expression presenter and player exist. For type "1" the
        // expression button locks once recording has started with the sticker music still set, in
        // presenter state 4 with the music started or in state 6. For type "2" it locks as soon as
        // a segment exists.
        Logger.info("VideoRecordActivity", "[onUpdateExpressionIconState]");
        if (expressionPresenter == null || musicPlayer == null) {
            return;
        }
        ExpressionInfo expressionInfo = ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).getCurrentExpression();
        // 根据表情类型判断表情按钮是否可用
        if (expressionInfo != null && !StringUtils.isNullOrEmpty(expressionInfo.operationType)) {
            if (isStickerMusicPlaying() && musicExpPlayState != 1) {
                // Moves the sticker music from not started (0) to playing (2), but never away from
                // finished (1).
                musicExpPlayState = 2;// 正在播放
            }

            expressionButton.setClickable(true);
            expressionButton.setEnabled(true);
            if (expressionInfo.operationType.equals("1")) {
                if (expressionPresenter.getState() == 4
                        && isStickerMusicPlaying()
                        && isMusicExpressionStarted() && breakPointCount > 0) {
                    Logger.debug("VideoRecordActivity", "[onUpdateExpressionIconState] unenable to select expression, selection 1");
                    expressionButton.setClickable(false);
                    expressionButton.setEnabled(false);
                }
                if (breakPointCount > 0 && expressionPresenter.getState() == 6 && isStickerMusicPlaying()) {
                    Logger.debug("VideoRecordActivity", "[onUpdateExpressionIconState] unenable to select expression, selection 2");
                    expressionButton.setClickable(false);
                    expressionButton.setEnabled(false);
                }
            } else if (expressionInfo.operationType.equals("2")) {
                if (breakPointCount > 0) {
                    Logger.debug("VideoRecordActivity", "[onUpdateExpressionIconState] unenable to select expression, selection 3");
                    expressionButton.setClickable(false);
                    expressionButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * 正在播放表情包中的音乐(用于判断是否是图片+音乐)
     *
     * @return true表示正在播放表情音乐
     */
    private boolean isStickerMusicPlaying() {
        // Compares paths only: true when the player's current source abkz() equals
        // faceStickerMusicPath.
        return musicPlayer != null && !StringUtils.isNullOrEmpty(musicPlayer.abkz())
                && !StringUtils.isNullOrEmpty(faceStickerMusicPath)
                && musicPlayer.abkz().equals(faceStickerMusicPath);
    }

    /**
     * 是否正在进行音乐表情
     *
     * @return true 表示已经开始了
     */
    private boolean isMusicExpressionStarted() {
        // True for the playing value 2; 0 and 1 both count as not started.
        return musicExpPlayState != 0 && musicExpPlayState != 1;
    }

    /**
     * True only for a music expression whose sticker music or sound is the player's current source
     * and ablb() reports true.
     */
    private boolean isMusicPlayerActive() {
        ExpressionInfo expressionInfo = ((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).getCurrentExpression();
        if (isMusicExpression(expressionInfo) && musicPlayer != null && musicPlayer.ablb()) {
            String path = musicPlayer.abkz();
            return path != null && (path.equals(faceStickerMusicPath) || path.equals(faceStickerAudioPath));
        } else {
            return false;
        }
    }

    private void pauseMusicPlayer() {
        // ablf() is called only for the sticker's own music or sound; user-chosen music is handled
        // by pauseOrStopMusic.
        if (musicPlayer != null && isMusicPlayerActive()) {
            musicPlayer.ablf();
        }
    }

    private void resumeMusicPlayer() {
        Logger.info("VideoRecordActivity", "[resumeMusicExpPlayer]");
        if (musicPlayer == null) {
            return;
        }
        // able() is called only when the current source is the sticker's music or sound, and the
        // skip flag is always cleared afterwards.
        String path = musicPlayer.abkz();
        if (path != null && (path.equals(faceStickerMusicPath) || path.equals(faceStickerAudioPath))) {
            if (!skipResumeMusic) {
                musicPlayer.able();
            }
        }
        skipResumeMusic = false;
    }

    /**
     * Replaces any tip still showing, cancels a pending hide, and anchors the new tip near
     * saveSketchButton with TOP|RIGHT gravity, so x is measured from the right edge. On a 1080 px
     * screen with the button at x=900 and 22 dp = 66 px, x is 114 and y is the button's top plus
     * 66. It hides itself after 5000 ms.
     */
    private Runnable showFollowTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (followTipsPopup != null && followTipsPopup.isShowing()) {
                followTipsPopup.dismiss();
                followTipsPopup = null;
            }
            getHandler().removeCallbacks(hideFollowTipsRunnable);
            followTipsPopup = new TipPopupWindow(VideoRecordActivity.this, getString(R.string.str_follow_tips), 4);

            int[] location = new int[2];
            saveSketchButton.getLocationInWindow(location);
            int contentViewWidth = context.getResources().getDisplayMetrics().widthPixels;
            followTipsPopup.showAtLocation(saveSketchButton, Gravity.TOP | Gravity.RIGHT,
                    contentViewWidth - location[0] - DimensionUtil.dp2px(context, 22),
                    location[1] + DimensionUtil.dp2px(context, 22));
            getHandler().postDelayed(hideFollowTipsRunnable, 5000);
        }
    };

    /**
     * Safe to run whether or not a tip exists; onDestroy calls it directly.
     */
    private Runnable hideFollowTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (followTipsPopup != null) {
                if (followTipsPopup.isShowing()) {
                    followTipsPopup.dismiss();
                }
                followTipsPopup = null;
            }
        }
    };

    /**
     * Without an active face sticker the popup is never shown and any open one is closed.
     * Otherwise it is created once and centred on the window.
     */
    private void showFaceDetectPopup() {
        if (!((ExpressionManager) CoreManager.getCore(ExpressionManager.class)).isUsingFaceSticker()) {
            if (faceDetectPopup != null && faceDetectPopup.isShowing()) {
                dismissFaceDetectPopup();
            }
            return;
        }
        if (faceDetectPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_shot_face_detect_nothing, null);
            faceDetectPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            faceDetectPopup.setOutsideTouchable(false);
        }
        if (!faceDetectPopup.isShowing()) {
            faceDetectPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissFaceDetectPopup() {
        if (faceDetectPopup != null) {
            if (faceDetectPopup.isShowing()) {
                faceDetectPopup.dismiss();
            }
        }
    }

    /**
     * A new tip replaces the text of an open popup. The 2000 ms auto-dismiss is scheduled only
     * when the popup was not already showing, so a second tip inside that window shares the first
     * one's timer.
     */
    private void showStickerTip(String stickerTip) {
        Logger.info("VideoRecordActivity", "[showSelectedStickerTip] stickerTip=" + stickerTip);
        if (stickerTipPopup == null) {
            stickerTipView = LayoutInflater.from(this).inflate(R.layout.layout_show_selected_sticker_tip, null);
            stickerTipPopup = new PopupWindow(stickerTipView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            stickerTipPopup.setOutsideTouchable(false);
        }
        if (stickerTipView != null) {
            stickerTipText = (TextView) stickerTipView.findViewById(R.id.tv_sticker_tip);
        }

        stickerTipText.setText(stickerTip);
        if (!stickerTipPopup.isShowing()) {
            stickerTipPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissStickerTip();
                }
            }, 2000);
        }
    }

    private void dismissStickerTip() {
        if (stickerTipPopup != null && stickerTipPopup.isShowing()) {
            stickerTipPopup.dismiss();
        }
    }

    /**
     * Puts back the visibilities saved when the expression panel opened and fills an empty guess
     * word with a random one.
     */
    private void restoreGuessWordViews() {
        guessWordShow.setVisibility(savedGuessWordVisibility);
        if (guessWordShow.isShown() && ValidationUtils.isEmptyText(guessWordText.getText())) {
            guessWordText.setText(((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).getRandomGuessWord());
        }
        guessWordIconTips.setVisibility(savedGuessTipVisibility);
        guessWordIcon.setVisibility(savedGuessIconVisibility);
    }

    /**
     * Music speed, the reciprocal of the capture speed; 1.0 is standard.
     */
    private float playSpeed = 1.0f;

    /**
     * Set by onCameraWorkFlowCallbackUpdate(0) and consumed by the next resumeMusicPlayer.
     */
    private boolean skipResumeMusic = false;

    /**
     * 设置播放或暂停音乐
     *
     * @param isStop .
     */
    private void pauseOrStopMusic(boolean isStop) {
        // Does nothing when musicPath is empty. Stopping calls ablg() then abma(); pausing calls
        // ablf().
        Logger.debug("VideoRecordActivity", "[setPauseOrStopAudioPlayer] isStop=" + isStop);
        if (musicPlayer != null && !ValidationUtils.isEmptyString(musicPath)) {
            if (isStop) {
                musicPlayer.ablg();
                musicPlayer.abma();
            } else {
                musicPlayer.ablf();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result 5 carries music_path and music_name; the chosen music replaces the music
            // store button with the selected icon in normal and topic modes.
            case 5:
                if (data != null) {
                    String musicPath = data.getStringExtra("music_path");
                    musicName = data.getStringExtra("music_name");
                    this.musicPath = musicPath;
                    ((MusicStoreManager) CoreManager.getCore(MusicStoreManager.class)).setMusicSelected(true);
                    if (musicStoreIconSelectView != null && musicStoreButton != null) {
                        deleteButton.setVisibility(View.GONE);
                        musicStoreButton.setVisibility(View.GONE);
                        if (videoPlayType == VideoConstants.VideoPlayType.NORMAL || videoPlayType == VideoConstants.VideoPlayType.START_JOINPERFORMANCE_TOPIC) {
                            musicStoreIconSelectView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void closeMuisc() {
        Logger.info("VideoRecordActivity", "closeMuisc");
        pauseOrStopMusic(true);
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void refreshMuiscInfoState(boolean isPause) {
        if (!isPause && !ValidationUtils.isEmptyString(musicPath) && !FileUtils.isFileExist(musicPath)) {
            this.musicPath = "";
            if (musicStoreIconSelectView != null && musicStoreButton != null && captureDuration == 0) {
                if (videoPlayType == VideoConstants.VideoPlayType.NORMAL) {
                    musicStoreButton.setVisibility(View.VISIBLE);
                }
                deleteButton.setVisibility(View.GONE);
                musicStoreIconSelectView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置Music播放速度，并跳到当前录制位置
     *
     * @param speed .
     */
    private void setMusicSpeed(final float speed) {
        // Passes the new speed to abkv and captureDuration to abll.
        if (musicPlayer != null) {
            musicPlayer.abkv(speed);
            musicPlayer.abll(captureDuration);
        }
    }

    /**
     * 美颜面板显示状态变化
     *
     * @param show
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onBeautyFaceShow(boolean show) {
        // Refreshes the beauty icon from the presenter's levels: closed only when both are 0.
        Logger.info("VideoRecordActivity", "onBeautyFaceShow show = " + show);
        if (capturePresenter.getBeautyLevel() == 0 && capturePresenter.getThinFaceLevel() == 0) {
            beautyFaceButton.setImageResource(R.drawable.bg_beauty_close_selector);
        } else {
            beautyFaceButton.setImageResource(R.drawable.bg_beauty_open_selector);
        }
    }

    /**
     * Short toast placed 200 dp above the bottom, centred horizontally.
     */
    private void showToast(String content) {
        Toast toast = Toast.makeText(getContext(), content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DialogSizeUtils.dipToPx(getContext(), 200));
        toast.show();
    }

    private void showMobileDataToast() {
        // Shown at most once per activity, and only while resumed and on a connection that is not
        // Wi-Fi.
        if (isNetworkAvailable() && isResume() && !NetworkUtils.isWifiConnected(getContext())) {
            if (mobileDataTipShown) {
                toast("你现在正在用移动网络流量下载素材");
                mobileDataTipShown = false;
            }
        }
    }

    /**
     * 获取猜词失败回调
     *
     * @param entError .
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onPGetWordsListReqError(EntError entError) {
        // Only logged; the guess-word UI is not changed.
        Logger.error("VideoRecordActivity", "onPGetWordsListReqError entError: " + entError);

    }


    /**
     * join素材下载状态回调
     *
     * @param videoInfo .
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onDownloadResponse(JoinVideoInfo videoInfo) {
        // Updates the matching join item's state, then handles three states. Downloading moves
        // joinProgressBar, averaging two items when isChangeProgress is set. Finished reports
        // progress and, once every item is done, enables capture, plays the first item and shows a
        // one-time notice. Error offers a retry.
        Logger.info("VideoRecordActivity", "onDownloadResponse videoInfo: " + videoInfo);
        Logger.info("VideoRecordActivity", "onDownloadResponse mVideoPlayType: " + videoPlayType + " isChangeProgress = " + isChangeProgress);
        if (!ValidationUtils.isNullOrEmptyList(joinVideoInfoList)) {
            Logger.info("VideoRecordActivity", "onDownloadResponse mJoinVideoInfoList size = " + joinVideoInfoList.size());
        }
        // Events for other types, or arriving outside join mode, are ignored.
        if (VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY == videoInfo.type && videoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
            // indexOf relies on JoinVideoInfo.equals; an event with no matching entry is ignored.
            int index = joinVideoInfoList.indexOf(videoInfo);
            Logger.info("VideoRecordActivity", "onDownloadResponse index = " + index);
            if (index >= 0) {
                showMobileDataToast();
                ((JoinVideoInfo) joinVideoInfoList.get(index)).state = videoInfo.state;
                if (videoInfo.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
                    if (isChangeProgress) {
                        if (joinProgressBar != null && joinVideoInfoList.size() > 1) {
                            ((JoinVideoInfo) joinVideoInfoList.get(index)).downlaodProgress = videoInfo.downlaodProgress;
                            int progress1 = ((JoinVideoInfo) joinVideoInfoList.get(0)).downlaodProgress;
                            int progress2 = ((JoinVideoInfo) joinVideoInfoList.get(1)).downlaodProgress;
                            // Two items at 40 and 60 show as 50.
                            joinProgressBar.setProgress((progress1 + progress2) / 2);
                        }
                    } else {
                        if (joinProgressBar != null) {
                            joinProgressBar.setProgress(videoInfo.downlaodProgress);
                        }
                    }
                } else if (videoInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                    // 53014/0001 is sent when the first item finishes.
                    if (index == 0) {
                        reportJoinDownloadStart();
                    }
                    // A single unfinished item keeps capture disabled.
                    boolean allDownloaded = true;
                    for (Parcelable parcelable : joinVideoInfoList) {
                        if (((JoinVideoInfo) parcelable).state != IMusicStoreClient.DownLoadState.FINISH) {
                            allDownloaded = false;
                            break;
                        }
                    }
                    Logger.info("VideoRecordActivity", "jdoe-record onDownloadResponse allDownloaded = " + allDownloaded);
                    if (allDownloaded) {
                        reportJoinDownloadDone();
                        // 下载完成状态
                        availableRecordFlag = true;
                        // 可拍状态
                        updateCaptureButtons();
                        // 默认取第一条
                        JoinVideoInfo tempVideoInfo = (JoinVideoInfo) joinVideoInfoList.get(0);
                        if (FileValidator.isValidFile(tempVideoInfo.downloadPath)) {
                            playPath = tempVideoInfo.downloadPath;
                            joinSnapshotUrl = tempVideoInfo.snapshoturl;
                            loadSnapshot(tempVideoInfo.snapshoturl, true);
                            isFirstPlay = true;
                            playPresenter.play(playPath);
                        }
                        // The preference key is the user id, so the length notice appears once per
                        // user.
                        if (!PreferenceManager.getInstance().getBoolean(String.valueOf(CoreManager.getAuthCore().getUserId()), false)) {
                            showDurationMismatchDialog();
                            PreferenceManager.getInstance().putBoolean(String.valueOf(CoreManager.getAuthCore().getUserId()), true);
                        }
                    }
                    // The last item's file becomes the partner used for the union.
                    JoinVideoInfo lastVideoInfo = (JoinVideoInfo) joinVideoInfoList.get(joinVideoInfoList.size() - 1);
                    if (FileValidator.isValidFile(lastVideoInfo.downloadPath)) {
                        joinDownloadedPath = lastVideoInfo.downloadPath;
                    }
                } else if (videoInfo.state == IMusicStoreClient.DownLoadState.ERROR) {
                    showDownloadError(videoInfo);
                }
            }
        }
    }

    /**
     * Reports 53014/0002 with the join resource id when every item has finished.
     */
    private void reportJoinDownloadDone() {
        Map map = new HashMap<>();
        map.put("key1", getJoinResId());
        ((StatisticCore) CoreFactory.getCore(StatisticCore.class)).reportEvent(CoreManager.getAuthCore().getUserId(),
                "53014", "0002", map);
    }

    /**
     * Reports 53014/0001 with the join resource id.
     */
    private void reportJoinDownloadStart() {
        Map map = new HashMap<>();
        map.put("key1", getJoinResId());
        ((StatisticCore) CoreFactory.getCore(StatisticCore.class)).reportEvent(CoreManager.getAuthCore().getUserId(),
                "53014", "0001", map);
    }

    /**
     * Only in join mode (loadingDialog set). Retry reports 53014/0005 and restarts the same item's
     * download; cancel reports 53014/0004 and finishes the activity.
     */
    private void showDownloadError(final JoinVideoInfo videoInfo) {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            final String confirm = "重试";
            final String cancel = "取消并退出";
            loadingDialog.showCancelableOkCancelDialog("素材视频下载失败，请问是否重新下载", confirm, cancel, false, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onOk() {
                    reportDownloadRetry();
                    ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).retryDownload(videoInfo);
                }

                @Override
                public void onCancel() {
                    reportDownloadAbort();
                    finish();
                }
            });
        }
    }

    /**
     * Reports 53014/0004 with the join resource id.
     */
    private void reportDownloadAbort() {
        Map map = new HashMap<>();
        map.put("key1", getJoinResId());
        ((StatisticCore) CoreFactory.getCore(StatisticCore.class)).reportEvent(CoreManager.getAuthCore().getUserId(),
                "53014", "0004", map);
    }

    /**
     * Reports 53014/0005 with the join resource id.
     */
    private void reportDownloadRetry() {
        Map map = new HashMap<>();
        map.put("key1", getJoinResId());
        ((StatisticCore) CoreFactory.getCore(StatisticCore.class)).reportEvent(CoreManager.getAuthCore().getUserId(),
                "53014", "0005", map);
    }

    /**
     * Tells the user the recording must match the partner's full length; confirming reports
     * 53014/0003.
     */
    private void showDurationMismatchDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            final String title = "";
            final String message = "您现在录制时长必须与原视频时长相同才能完成录制哟!（即录制的进度条满了）";
            final String confirm = "知道了";
            loadingDialog.showTitledOkDialog(title, message, confirm, false, false, new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {
                    reportDurationConfirm();
                }
            });
        }
    }

    private void reportDurationConfirm() {
        Map map = new HashMap<>();
        map.put("key1", getJoinResId());
        ((StatisticCore) CoreFactory.getCore(StatisticCore.class)).reportEvent(CoreManager.getAuthCore().getUserId(),
                "53014", "0003", map);
    }

    /**
     * Only logged; remainingUploadCount stays as it was.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onGetUploadCountError() {
        Logger.error("VideoRecordActivity", "onGetUploadCountError ");
    }

    /**
     * 猜词剩余拍摄次数回调
     *
     * @param currentNum .
     * @param limit      .
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onGetUploadCount(final int currentNum, int limit) {
        // remaining = limit - current, floored at 0 only when countText exists: a limit of 3 with
        // 5 used shows 0. Counts above 99 use a different background.
        Logger.info("VideoRecordActivity", "onGetUploadCount currentCount=%d,totalCount=%d", currentNum, limit);
        remainingUploadCount = limit - currentNum;
        if (countText != null) {

            if (remainingUploadCount < 0) {
                remainingUploadCount = 0;
            }

            if (remainingUploadCount > 99) {
                countText.setBackgroundResource(R.drawable.bg_video_guess_word_count);
            } else {
                countText.setBackgroundResource(R.drawable.video_guess_word_count);
            }
            countText.setVisibility(View.VISIBLE);
            countText.setText("" + remainingUploadCount);
        }
    }

    /**
     * Unchecked cast of findViewById. It returns null when the id is missing, so the layout must
     * contain every offset id the callers change.
     */
    protected <VT extends View> VT findOffsetView(@IdRes int id) {
        View view = this.findViewById(id);
        return (VT) view;
    }

    @Override
    public void onClick(View v) {
        // Both the word and its refresh view draw a new random word and report it; a null word is
        // reported as "".
        switch (v.getId()) {
            case R.id.guess_word_text:
            case R.id.word_refresh_view:
                String word = ((ShortVideoManager) CoreManager.getCore(ShortVideoManager.class)).getRandomGuessWord();
                guessWordText.setText(word);
                ((StatisticCore) CoreManager.getCore(StatisticCore.class))
                        .report(((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(), "0202", "0026");
                ShortVideoStatistics.reportStatistic("53015", "0001", word == null ? "" : word);
                break;
            default:
                break;
        }
    }

    /**
     * Reused by every saveSketch call, so fields from an earlier save are overwritten rather than
     * recreated.
     */
    private SketchInfo sketchInfo = new SketchInfo();

    public void setOnTouch() {
        // A touch on the recording surface moves the focus marker to the reported x and y.
        if (capturePresenter.getVideoSurface() != null) {
            capturePresenter.getVideoSurface()._7d_agv(new VideoRecordTouchListener() {
                @Override
                public void onTouch(int event, int x, int y, int last) {
                    showFocusAnimation(x, y);
                }
            });
        }
    }

    private String getJoinResId() {
        String joinResId = "";
        // Returns "" unless the strategy carries join info.
        if (cameraStrategy != null && cameraStrategy.getJoinInfo() != null) {
            joinResId = cameraStrategy.getJoinInfo().mJoinResId;
        }
        return joinResId;
    }

    @Override
    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState state) {
        // Warns about mobile data while join material is still downloading and the new state is
        // mobile or another non-Wi-Fi connection.
        if (isNetworkAvailable() && !availableRecordFlag && !ValidationUtils.isNullOrEmptyList(joinVideoInfoList)
                && (state == IConnectivityCore.ConnectivityState.ConnectedViaMobile
                || state == IConnectivityCore.ConnectivityState.ConnectedViaOther)) {
            toast("你现在正在用移动网络流量下载素材");
        }
    }

    @Override
    public void onCameraWorkFlowCallbackUpdate(int funcType) {
        // Type 0 makes the next onStart skip resuming the sticker's music once.
        if (funcType == 0) {
            skipResumeMusic = true;
        }
    }
}
