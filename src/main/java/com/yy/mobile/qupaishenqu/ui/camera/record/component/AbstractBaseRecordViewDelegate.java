/*
 * Drives the camera screen of a short-video recorder: it binds the layout's views into a shared
 * RecordModel, keeps the capture, speed, countdown, flash and beauty controls in step with that
 * model, and manages the numbered segment files each recording pass produces. initViews must run
 * first, because almost every other method reads views or counters it stores in model, and
 * cameraController has to be assigned before the speed, beauty, focus and shadow helpers use it. A
 * recording pass ends in onRecordStop, which draws a break-point mark, saves the blurred frame
 * caught by captureShadowBitmap and, when finishing, calls combineRecordedVideos to join the
 * segments. deleteRecordFiles and deleteBreakPointFiles undo that file set, keeping
 * ShortVideoRecordCore's tab count equal to model.mBreakPoints.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsaza.api.config.EncodeConfig;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.mediarecord.IBlurBitmapCallback;
import com.zalsaza.mediarecord.VideoRecordTouchListener;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.camera.BeautyFaceComponent;
import com.yy.mobile.qupaishenqu.ui.camera.CameraWorkFlowActivity;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoFilterGuideDialog;
import com.yy.mobile.qupaishenqu.ui.camera.RecordVideoStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.CameraActivityHost;
import com.yy.mobile.qupaishenqu.ui.camera.CameraRecordView;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.RecordResultListener;
import com.yy.mobile.qupaishenqu.ui.camera.record.model.RecordModel;
import com.yy.mobile.qupaishenqu.ui.widget.VideoDialogManager;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.foundation.ITinyVideoConfigCore;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频录制View
 */
public abstract class AbstractBaseRecordViewDelegate extends RecordChildFragment
        implements RecordResultListener {
    protected RecordModel model;
    public CameraRecordView cameraController;
    public VideoPlayer player;
    public VideoDialogManager recordWidget;

    protected BeautyFaceComponent beautyFaceComponent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_record;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Pushes the configured recorder settings into EncodeConfig before any view or player is
        // set up.
        setDynamicParams();
        // The player is created with auto-play off; setRecordSpeed later sets its speed and
        // position to match the recording.
        player = VideoPlayer.Factory.create(getContext(), new Bundle());
        player.setAutoPlay(false);
        model = new RecordModel();
        model.mRootView = (YYRelativeLayout) findView(R.id.root_view);
        model.mRecordPlayGuide = (RecycleImageView) findView(R.id.record_play_guide);
        model.mGuessEntryView = findView(R.id.guess_word_entry);
        model.mGuessTipsInfo = findView(R.id.guess_word_tips_info);
        model.mRecordToNormal = (LinearLayout) findView(R.id.btn_shoot_back);

        // Both values come from the host activity and are null when this fragment is not inside a
        // CameraWorkFlowActivity, so the strategy block below is skipped.
        model.mFromPath = getFromPath();
        model.mCameraStrategey = getCameraStrategy();
        if (model.mCameraStrategey != null && model.mCameraStrategey instanceof RecordVideoStrategy) {
            // Only a RecordVideoStrategy supplies the save folder, base file name, play type and
            // ready flag; every segment, snapshot and merged file name is built from
            // mSaveVideoPath and mSaveVideoFileName.
            model.availableRecord = ((RecordVideoStrategy) model.mCameraStrategey).isReadyToPlay;
            model.mSaveVideoPath = ((RecordVideoStrategy) model.mCameraStrategey).getRecordPath();
            model.mSaveVideoFileName = ((RecordVideoStrategy) model.mCameraStrategey).getRecordFilename();
            if (((RecordVideoStrategy) model.mCameraStrategey).playType != null) {
                model.mVideoPlayType = ((RecordVideoStrategy) model.mCameraStrategey).playType;
            }
        }

        model.InterceptToucheventLayout = findView(R.id.intercept_touchevent_layout);
        model.functionLayoutContainer = findView(R.id.function_layout_container);
        model.mExpressionBtn = (LinearLayout) findView(R.id.button_expression_video);
        model.mExpressionIcon = (YYImageView) findView(R.id.expression_icon);
        model.mShootMusicIcon = (YYImageView) findView(R.id.video_shoot_music_icon);
        model.mVideoTypeSelectionEntry = (LinearLayout) findView(R.id.img_video_play_type_entry);
        model.mCaptureBtn = (RecycleImageView) findView(R.id.button_capture_video);
        model.mCaptureCircleRingBtn = (RecycleImageView) findView(R.id.button_capture_ring);
        model.mCapturingProgress = (ProgressBar) findView(R.id.progress_horizontal);
        model.mFinishBtn = (RecycleImageView) findView(R.id.btn_finish_video);
        model.mTitle = findView(R.id.video_record_title);

        model.mRecordClose = (RecycleImageView) findView(R.id.btn_record_close);
        model.mCountDown = (RecycleImageView) findView(R.id.btn_record_countdown);
        model.mRecordLocal = (RecycleImageView) findView(R.id.btn_local_video);
        model.mRecordFlash = (RecycleImageView) findView(R.id.btn_record_flash);
        model.mCameraSwitchBtn = (RecycleImageView) findView(R.id.btn_record_switcher);
        model.mBtnOpenBeautyface = (LinearLayout) findView(R.id.btn_beautyface);

        model.mPreviewGLSurfaceView = (VideoSurfaceView) findView(R.id.glsurfaceView);
        model.mLocalVideoLayout = findView(R.id.local_video_layout);
        model.mReadlyLayout = (RelativeLayout) findView(R.id.camera_readly_area);
        model.mSpeedLayout = (LinearLayout) findView(R.id.video_speed_layout);
        model.mMusicstoreicon = (LinearLayout) findView(R.id.musicstore_icon);
        model.mIvShadow = (RecycleImageView) findView(R.id.iv_shadow);
        model.mVideoEffectStub = (ViewStub) findView(R.id.video_effect_containter);

        // The shadow view later shows the blurred frame kept at each stop (see onRecordStop),
        // drawn at a quarter opacity so the live preview stays visible under it.
        model.mIvShadow.setAlpha(0.25f);
        model.mTvVideoSlow = (TextView) findView(R.id.video_slow);
        model.mTvVideoMoreSlow = (TextView) findView(R.id.video_more_slow);
        model.mTvVideoStandard = (TextView) findView(R.id.video_standard);
        model.mTvVideoMoreFast = (TextView) findView(R.id.video_more_fast);
        model.mTvVideoFast = (TextView) findView(R.id.video_fast);
        // All five speed labels share one listener, which tells them apart by view id.
        setOnClickListeners(speedClickListener, R.id.video_slow, R.id.video_more_slow, R.id.video_standard,
                R.id.video_more_fast, R.id.video_fast);
        // The stored countdown mode defaults to 0, which updateCountDownView shows with the
        // countdown-off icon.
        model.mCaptureReadyMode = PreferenceManager.getInstance().getInt("pref_camera_firsttime_countdown", 0);
        updateCountDownView(model.mCaptureReadyMode);

        model.mCaptureContorlLayout = (RelativeLayout) findView(R.id.camera_contorl_area);
        model.mCaptureBtn = (RecycleImageView) findView(R.id.button_capture_video);
        model.mCaptureCircleRingBtn = (RecycleImageView) findView(R.id.button_capture_ring);
        model.mDeleteVideoBtn = (RecycleImageView) findView(R.id.button_delete_video);
        model.mFinishBtn = (RecycleImageView) findView(R.id.btn_finish_video);
        // The finish button, its spacer and the delete button stay hidden until a segment exists;
        // updateCaptureButtonsByDuration shows delete again.
        model.mFinishBtn.setVisibility(View.INVISIBLE);
        findView(R.id.offset_btn_finish_video).setVisibility(View.GONE);
        model.mDeleteVideoBtn.setVisibility(View.GONE);

        // Sets the capture button from the permission flag and play type as they stand now; later
        // changes need another call.
        updateCaptureUiState();

        model.mCapturingProgress = (ProgressBar) findView(R.id.progress_horizontal);
        // The bar's maximum is CAPTURE_MAX_TIME and its progress is set straight from
        // mCaptureDuration, so both use the same time unit.
        model.mCapturingProgress.setMax(model.CAPTURE_MAX_TIME);
        model.mCapturingProgress.setProgress(0);
        model.mCapturingProgress.setSecondaryProgress(0);
        model.mCapturingProgress.setVisibility(View.VISIBLE);

        model.mPointArea = (ViewGroup) findView(R.id.point_layout);
        model.mLeastPoint = findView(R.id.least_point);
        updateLeastPointPosition();
        // Resets segment bookkeeping for a fresh session; mBreakPointTimes is seeded with 0 so the
        // first segment has a start time on the stack before any break point is pushed.
        model.mBreakPoints = 0;
        model.mPointSketchTime.clear();
        model.mBreakPointTimes.clear();
        model.mBreakPointTimes.push(0);
        model.mDeleteSelected = false;
        model.mCaptureDuration = 0;
        model.mLastNoticeTime = -50;
        model.mLastTime = 0;
        ShortVideoRecordCore videoRecordCore =
                (ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class);
        // The record core's tab count is kept equal to mBreakPoints; deleteBreakPointFiles updates
        // it the same way on each removal.
        videoRecordCore.setCurrentTab(model.mBreakPoints);

        CameraVideoManager cameraVideoManager = (CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class);
        cameraVideoManager.notifyPublished();
        // Runs after updateCaptureUiState, so a missing permission found here only shows its
        // dialog and clears the flag.
        checkRecordPermission();

        model.mNeedReport = true;
        ShortVideoCore videoCore = (ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class);
        videoCore.getVideoSession().reset();
        beautyFaceComponent = BeautyFaceComponent.newInstance();

        // The stored camera choice defaults to front; with the front camera the flash button and
        // its beauty-face spacer are hidden and the flash cannot be clicked.
        model.isFront = PreferenceManager.getInstance().getBoolean("pref_camera_front_state", true);
        if (model.isFront) {
            model.mRecordFlash.setClickable(false);
            model.mRecordFlash.setVisibility(View.GONE);
            findView(R.id.offset_btn_beautyface).setVisibility(View.GONE);
        } else {
            model.mRecordFlash.setClickable(true);
            model.mRecordFlash.setVisibility(View.VISIBLE);
            findView(R.id.offset_btn_beautyface).setVisibility(View.VISIBLE);
        }

        // getAvailableStorageSize returns bytes, so the limit is 134217728 bytes (128 MiB); an
        // unmounted card returns -1, which also falls under the limit and shows the no-space
        // toast.
        long leftSize = getAvailableStorageSize();
        if (leftSize <= 134217728L) {
            showBottomToast(getContext().getString(R.string.camera_no_space));
        }
        initFocusView();
        // Starts the player at normal speed, matching the standard speed label.
        setRecordSpeed(1.0f);
        recordWidget = new VideoDialogManager(getContext());
    }

    /**
     * Created on first use and reused, so repeated calls never stack a second dialog.
     */
    private VideoFilterGuideDialog filterGuideDialog;

    public void showFilterGuideDialog() {
        if (filterGuideDialog == null) {
            filterGuideDialog = VideoFilterGuideDialog.newInstance("左右滑动切换滤镜哟~");
        }
        if (!filterGuideDialog.isShowing()) {
            filterGuideDialog.show(getFragmentManager(), "VideoFilterGuideDialog");
        }
    }

    /**
     * 设置各View的可用状态
     */
    public void setViewsEnabled(boolean enabled, View... views) {
        // Disabled views are drawn at half opacity and refuse both clicks and enabled-state
        // drawables.
        for (View view : views) {
            view.setAlpha(enabled ? 1.0f : 0.5f);
            view.setClickable(enabled);
            view.setEnabled(enabled);
        }
    }

    /**
     * 更新录制视频保存路径
     */
    public void refreshSaveVideoPath() {
        // Only the folder is re-read from the strategy; the base file name keeps the value set in
        // initViews.
        if (model.mCameraStrategey != null && model.mCameraStrategey instanceof RecordVideoStrategy) {
            model.mSaveVideoPath = ((RecordVideoStrategy) model.mCameraStrategey).getRecordPath();
        }
    }

    /**
     * Maps the countdown mode to its icon; any value other than 0, 3, 6 or 9 leaves the current
     * icon unchanged.
     */
    protected void updateCountDownView(int mode) {
        Logger.info("AbstractBaseRecordViewDelegate", "[updateCountDownView] mode=%s", mode);
        if (mode == 3) {
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_on3);
        } else if (mode == 6) {
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_on6);
        } else if (mode == 9) {
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_on9);
        } else if (mode == 0) {
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_off);
        }
    }

    /**
     * 更新最小录制时长标记的位置
     */
    public void updateLeastPointPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) model.mLeastPoint.getLayoutParams();
        // Places the minimum-length marker at the same fraction of the screen width as
        // CAPTURE_MIN_TIME is of CAPTURE_MAX_TIME; with integer math, a 1080-pixel screen and a
        // minimum one fifth of the maximum gives a left margin of 1080 * 1 / 5 = 216.
        params.leftMargin = DensityUtils2.getScreenWidth(getContext()) * model.CAPTURE_MIN_TIME / model.CAPTURE_MAX_TIME;
        model.mLeastPoint.setLayoutParams(params);
    }

    public void initFocusView() {
        // The focus ring is built in code and added to the root layout as a hidden, wrap-content
        // child; showFocusAnimation moves it through its margins, which is why its params must be
        // RelativeLayout params.
        model.focusView = new ImageView(getContext());
        model.focusView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.video_click_focus));
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        model.focusView.setLayoutParams(params);
        model.mRootView.addView(model.focusView);
        model.focusView.setVisibility(View.GONE);
    }


    public RecordModel getRecordModel() {
        return model;
    }

    /**
     * 读取录制配置并设置动态参数
     */
    public void setDynamicParams() {
        ITinyVideoConfigCore iTinyVideoConfigCore =
                (ITinyVideoConfigCore) ICoreManagerBase.getCore(ITinyVideoConfigCore.class);
        String mediaRecorderSettings = iTinyVideoConfigCore.getMediaRecorderSettings();
        // With no configured settings only a log line is written and EncodeConfig keeps whatever
        // it had.
        if (TextUtils.isEmpty(mediaRecorderSettings)) {
            Logger.info("AbstractBaseRecordViewDelegate", "onCreate setDynamicParam mediaRecorderSettings is null");
        } else {
            if (!Logger.isDebug()) {
                Logger.debug("AbstractBaseRecordViewDelegate", "onCreate setDynamicParam mediaRecorderSettings = " + mediaRecorderSettings);
            }
            EncodeConfig.getInstance().setDynamicParam(mediaRecorderSettings);
        }
    }

    public void checkRecordPermission() {
        // Any throwable from the permission checks or dialogs is caught and logged, so a failure
        // here leaves mIsHasRecordPermission unchanged.
        try {
            boolean hasCameraPermission =
                    ((IMobileLiveCore) ICoreManagerBase.getCore(IMobileLiveCore.class)).isHasCameraPermission();
            boolean hasAudioPermission =
                    ((IMobileLiveCore) ICoreManagerBase.getCore(IMobileLiveCore.class)).isHasAudioPermission();
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).setUploading(hasAudioPermission);

            // Camera permission is checked first, so when both are missing only the camera dialog
            // appears; neither branch sets the flag back to true.
            if (!hasCameraPermission) {
                model.mIsHasRecordPermission = false;
                getTitleBar().showOkDialog(getContext().getString(R.string.camera_no_authority), new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                    }
                });
            } else if (!hasAudioPermission) {
                model.mIsHasRecordPermission = false;
                getTitleBar().showOkDialog(getContext().getString(R.string.camera_no_audio_authority), new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                    }
                });
            }
        } catch (Throwable s) {
            Log.e("VideoRecordActivity", "Empty Catch on checkRecordPermission", s);
        }
    }

    /**
     * 根据录制权限更新拍摄按钮的状态
     */

    public void updateCaptureUiState() {
        Logger.info("AbstractBaseRecordViewDelegate", "jdoe-record setCaptureUiState mIsHasRecordPermission = " + model.mIsHasRecordPermission
                + " mVideoPlayType = " + model.mVideoPlayType + " availableRecord = " + model.availableRecord);
        //判断是否有录制权限
        if (!model.mIsHasRecordPermission) {
            setCaptureButtonEnabled(false);
        } else {
            boolean isGuessWordEnable = model.mVideoPlayType != VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY || model.availableRecord;
            setCaptureButtonEnabled(isGuessWordEnable);
        }
    }

    private void setCaptureButtonEnabled(boolean enabled) {

        // Both the button and its surrounding ring are switched, so a tap on either is blocked
        // when disabled.
        model.mCaptureBtn.setImageResource(enabled ?
                R.drawable.bg_video_record_btn :
                R.drawable.shot_btn_recorddis);
        model.mCaptureBtn.setClickable(enabled);
        model.mCaptureBtn.setEnabled(enabled);

        model.mCaptureCircleRingBtn.setClickable(enabled);
        model.mCaptureCircleRingBtn.setEnabled(enabled);
    }

    /**
     * 还原速度为正常速度
     */
    public void resetSpeedToStandard() {
        // Dereferences cameraController without a null check, so it must be assigned before this
        // runs.
        setSpeedTextStyle(model.mTvVideoStandard, true);
        cameraController.setSpeed(1);
        setRecordSpeed(1);
        model.mSpeed = 1f;
    }

    /**
     * @return 外部存储可用空间的大小，未挂载时返回 -1
     */
    public static long getAvailableStorageSize() {
        // Returns -1 rather than throwing when external storage is not mounted; callers comparing
        // against a byte limit treat that as no space.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }

        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        // The block size and count are held as long before multiplying, so a large card's byte
        // count does not overflow int.
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return blockSize * availCount;
    }

    public void setRecordSpeed(float speed) {
        // Besides the speed, the player is moved to the current recorded duration so it continues
        // from the point recording has reached.
        if (player != null) {
            player.setSpeed(speed);
            player.setPosition(model.mCaptureDuration);
        }
    }

    protected void setSpeedSelectionState(boolean enabled) {
        if (enabled) {
            setSpeedButtonsClickable(true);
            resetSpeedButtons();
            // mSpeed holds the player-side factor, the inverse of the camera speed set in
            // speedClickListener: 2 marks the slow label, 4 the slower one, 0.5 the fast one, 0.25
            // the faster one, anything else the standard label.
            if (model.mSpeed == 2f) {
                setSpeedTextStyle(model.mTvVideoSlow, true);
            } else if (model.mSpeed == 4f) {
                setSpeedTextStyle(model.mTvVideoMoreSlow, true);
            } else if (model.mSpeed == 0.5f) {
                setSpeedTextStyle(model.mTvVideoFast, true);
            } else if (model.mSpeed == 0.25f) {
                setSpeedTextStyle(model.mTvVideoMoreFast, true);
            } else {
                setSpeedTextStyle(model.mTvVideoStandard, true);
            }
        } else {

            // Turning selection off also forces standard speed through resetSpeedToStandard before
            // locking the labels.
            resetSpeedButtons();
            resetSpeedToStandard();
            setSpeedButtonsClickable(false);
        }
    }

    public void applyBeautyParams() {
        // Stored values default to 70 for beauty and 40 for face when nothing has been saved.
        int beautyValue = PreferenceManager.getInstance().getInt("pref_camera_beauty_progess", 70);
        int faceValue = PreferenceManager.getInstance().getInt("pref_camera_face_progess", 40);
        setBeautyAndFaceProgress(beautyValue, faceValue);
    }


    public void showBottomToast(String info) {
        Toast toast = Toast.makeText(getContext(), info, Toast.LENGTH_SHORT);
        // Sits 200 dp above the bottom edge, horizontally centred.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, DensityUtils.dp2px(getContext(), 200));
        toast.show();
    }

    public void onCameraError(final int errorCode) {
        // Posted to the fragment's handler so the capture button is changed on that handler's
        // thread rather than the camera callback's.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only error code 0 revokes record permission; the null check skips the change if
                // views are not bound yet.
                if (errorCode == 0 &&
                        model.mCaptureBtn != null) {
                    model.mIsHasRecordPermission = false;
                    updateCaptureUiState();
                }
            }
        });
    }

    public void addBreakPoint() {
        if (model.mPointArea != null) {
            // Converts bar progress to a pixel offset on the same scale as the bar: on a
            // 1080-pixel screen with progress at half the maximum, x = 1080 * progress / max =
            // 540.
            int x = DensityUtils2.getScreenWidth(getContext())
                    * model.mCapturingProgress.getProgress()
                    / model.mCapturingProgress.getMax();
            // Offsets outside the screen are dropped without touching the break-point stacks.
            if (x < 0 || x > DensityUtils2.getScreenWidth(getContext())) {
                return;
            }
            if (!Logger.isDebug()) {
                Logger.debug("AbstractBaseRecordViewDelegate", "jdoe-record addBreakPoint x:" + x + ",mCapturingProgress.getProgress()="
                        + model.mCapturingProgress.getProgress() + ",mCapturingProgress.getMax()=" + model.mCapturingProgress.getMax());
            }
            // Each mark is a 1 dp wide black strip spanning the full height of the point area.
            int width = (int) DensityUtils2.dip2px(1.0f, getContext());
            int height = RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, height);
            params.leftMargin = x;
            View v = new View(getContext());
            v.setBackgroundColor(Color.BLACK);
            model.mPointArea.addView(v, params);
            // The stacks record where this segment ended, and mLastTime keeps that duration as the
            // start of the next segment.
            model.mBreakPointTimes.push((int) model.mCaptureDuration);
            model.mPointSketchTime.add(String.valueOf(model.mCaptureDuration));
            model.mLastTime = model.mCaptureDuration;
            Logger.info("AbstractBaseRecordViewDelegate", "jdoe-record addBreakPoint mLastTime:" + model.mLastTime);
        }
    }

    /**
     * 上传美白
     */
    public void setUploadWhitening(boolean isUploadWhiteing) {
        try {
            // Stores 1 or 0 under isWhitening in the video info's upload map; a null video info or
            // any thrown error leaves it unset.
            VideoInfo videoInfo = getVideoInfo();
            if (videoInfo != null) {
                videoInfo.uploadInfo.put("isWhitening", isUploadWhiteing ? 1 : 0);
            }
        } catch (Throwable e) {
            Logger.error("BaseFrameActivity", "jdoe-record setUpLoadJson error:", e);
        }
    }

    public void onRecordStop(boolean recordStop) {
        Logger.info("RecordActivity", "jdoe-record onRecordStop recordStop = " + recordStop);
        // A false argument only stores the flag; everything below runs just when recording has
        // stopped.
        model.mHasStopped = recordStop;
        if (model.mHasStopped) {
            if (model.mVideoPlayType != VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY &&
                    model.mVideoEffectStub != null) {
                model.mVideoEffectStub.setVisibility(View.VISIBLE);
            }

            // Merging runs only when mIsFinsh was set and the play type is not JOY_SCRIPT_PLAY;
            // the flag is cleared afterwards either way so the next stop does not merge again.
            if (model.mVideoPlayType != VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY && model.mIsFinsh) {
                cameraController.setRecordMode(4);
                combineRecordedVideos();
            }
            model.mIsFinsh = false;

            if (model.mCapturingProgress != null) {
                Logger.info("AbstractBaseRecordViewDelegate", "jdoe-record onRecordStop mCaptureDuration: " + model.mCaptureDuration + " ,progress:" + model.mCapturingProgress.getProgress());
                // The bar is set to the final duration before addBreakPoint reads it, so the mark
                // lands where this segment ends.
                model.mCapturingProgress.setProgress((int) model.mCaptureDuration);
                addBreakPoint();
            }

            Logger.info("AbstractBaseRecordViewDelegate", "mCurrentShadowBitmap is null? " + (model.mCurrentShadowBitmap == null));
            if (model.mCurrentShadowBitmap != null) {
                // The blurred frame delivered through captureShadowBitmap is shown in the shadow
                // view and saved as a JPEG at quality 50 under a name holding the segment count
                // and current time.
                ImageLoader.displayImage(model.mIvShadow, null, new BitmapDrawable(model.mCurrentShadowBitmap));
                String imagePath = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "_" + model.mBreakPoints + "_" + System.currentTimeMillis() + ".jpeg";
                try {
                    BitmapUtils.saveBitmap(model.mCurrentShadowBitmap, imagePath, Bitmap.CompressFormat.JPEG, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bitmap is cleared so the next stop uses a fresh capture; the saved path is
                // pushed onto mShadowPicturePaths in segment order.
                model.mCurrentShadowBitmap = null;
                model.mShadowPicturePaths.push(imagePath);
                Logger.info("AbstractBaseRecordViewDelegate", "mShadowPicturePaths push size=" + model.mShadowPicturePaths.size());
            }
        }
    }

    public void combineRecordedVideos() {
        Logger.info("AbstractBaseRecordViewDelegate", "[combineRecord] jdoe-record VideoConcat combineRecord mBreakPoints=" + model.mBreakPoints);
        // Segments are numbered from 1, so with mBreakPoints = 3 the list is name_1.mp4,
        // name_2.mp4 and name_3.mp4, merged into the file named by the base name alone.
        if (model.mBreakPoints > 1) {
            final ArrayList<String> recordedVideos = new ArrayList<>();
            for (int i = 1; i <= model.mBreakPoints; i++) {
                recordedVideos.add(model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "_" + i + ".mp4");
            }
            final String saveVideoPath = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName;
            CameraVideoManager cameraVideoManager = (CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class);
            cameraVideoManager.submitVideoInfo(model.mSaveVideoFileName, recordedVideos, saveVideoPath,
                    model.mMusicPath);
        } else {
            // With one segment (or a count of 0) only name_1.mp4 is used; an empty music path is
            // passed on as null.
            String recordVideofilePath1 = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "_1.mp4";
            String saveVideoPath1 = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName;
            if (StringUtils.isEmpty(model.mMusicPath)) {
                CameraVideoManager cameraVideoManager = (CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class);
                cameraVideoManager.saveVideoMeta(recordVideofilePath1, saveVideoPath1, null);
            } else {
                CameraVideoManager cameraVideoManager = (CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class);
                cameraVideoManager.saveVideoMeta(recordVideofilePath1, saveVideoPath1, model.mMusicPath);
            }
        }
    }

    public void captureShadowBitmap() {
        // Registers a callback on the recorder that stores the delivered blurred frame in model;
        // onRecordStop consumes and clears it.
        cameraController.getRecorder().setBlurBitmapCallback(new IBlurBitmapCallback() {
            @Override
            public void onBlurCallback(Bitmap bitmap) {
                Logger.info("AbstractBaseRecordViewDelegate", "onBlurCallback bitmap is null? " + (bitmap == null));
                // The callback may arrive after the model is gone, so a null model makes it a
                // no-op.
                if (model != null) {
                    model.mCurrentShadowBitmap = bitmap;
                }
            }
        });
    }

    public void setMusicStoreEnabled(boolean select) {
        if (select) {
            model.mMusicstoreicon.setClickable(true);
            model.mMusicstoreicon.setEnabled(true);
            // setViewsEnabled repeats the clickable and enabled settings and also sets the alpha.
            setViewsEnabled(true, model.mMusicstoreicon);
        } else {
            model.mMusicstoreicon.setClickable(false);
            model.mMusicstoreicon.setEnabled(false);
            setViewsEnabled(false, model.mMusicstoreicon);
        }
    }

    public void setSpeedButtonsClickable(boolean clickable) {
        //设置速度按钮的可点击状态
        model.mTvVideoSlow.setClickable(clickable);
        model.mTvVideoMoreSlow.setClickable(clickable);
        model.mTvVideoStandard.setClickable(clickable);
        model.mTvVideoFast.setClickable(clickable);
        model.mTvVideoMoreFast.setClickable(clickable);
    }

    public void resetSpeedButtons() {
        setSpeedTextStyle(model.mTvVideoSlow, false);
        setSpeedTextStyle(model.mTvVideoMoreSlow, false);
        setSpeedTextStyle(model.mTvVideoStandard, false);
        setSpeedTextStyle(model.mTvVideoFast, false);
        setSpeedTextStyle(model.mTvVideoMoreFast, false);
    }

    /**
     * JOY_SCRIPT_PLAY sessions keep their segment files; every play type removes the snapshot and
     * the merged output file, and exceptions are only logged as warnings.
     */
    public void deleteRecordFiles() {
        try {
            if (model.mVideoPlayType != VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
                deleteBreakPointFiles();
            }
            VideoInfo.deleteRecordSnapshot();

            File file = new File(model.mSaveVideoPath + File.separator + model.mSaveVideoFileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.warn("AbstractBaseRecordViewDelegate", e.toString());
        }
    }

    public void deleteBreakPointFiles() {
        // Deletes from the highest segment number down, removing name_N.mp4 and name_N.jpeg and
        // syncing the record core's tab count after each step; it ends with mBreakPoints at 0.
        while (model != null && model.mBreakPoints > 0) {
            FileUtils2.deleteVideoFile(model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "_" + model.mBreakPoints + ".mp4");
            FileUtils2.deleteImageFile(model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "_" + model.mBreakPoints + ".jpeg");
            model.mBreakPoints--;
            ShortVideoRecordCore videoRecordCore =
                    (ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class);
            videoRecordCore.setCurrentTab(model.mBreakPoints);
        }
    }

    public void setSpeedTextStyle(TextView textview, boolean select) {
        // Selected labels are dark grey, bold and 16 sp, unselected ones white, plain and 13 sp.
        textview.setTextColor(select ? Color.parseColor("#666666") : Color.parseColor("#ffffff"));
        textview.getPaint().setFakeBoldText(select);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, select ? 16 : 13);
        if (select) {
            // The two outermost labels get a background rounded on their outer side, the more-fast
            // one on the right and the more-slow one on the left; the rest use the plain selected
            // background.
            if (textview == model.mTvVideoMoreFast) {
                textview.setBackgroundResource(R.drawable.video_seed_select_right_bg_corner);
            } else if (textview == model.mTvVideoMoreSlow) {
                textview.setBackgroundResource(R.drawable.video_seed_select_left_bg_corner);
            } else {
                textview.setBackgroundResource(R.drawable.video_speed_select_bg_corner);
            }
        } else {
            textview.setBackgroundDrawable(null);
        }
    }

    public void updateCaptureButtonsByDuration() {
        // At or past the maximum, capturing is disabled on both button and ring while delete stays
        // available.
        if (model.mCaptureDuration >= model.CAPTURE_MAX_TIME) {
            model.mCaptureBtn.setImageResource(R.drawable.shot_btn_recorddis);
            model.mCaptureBtn.setEnabled(false);
            model.mCaptureBtn.setClickable(false);
            model.mCaptureCircleRingBtn.setEnabled(false);
            model.mCaptureCircleRingBtn.setClickable(false);
            model.mExpressionBtn.setVisibility(View.VISIBLE);
            model.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            model.mMusicstoreicon.setVisibility(View.GONE);
        } else {
            // Below the maximum only the capture image is restored; its enabled state is left to
            // updateCaptureUiState.
            model.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            model.mMusicstoreicon.setVisibility(View.GONE);
            model.mDeleteVideoBtn.setImageResource(R.drawable.delete_video_record_selector);
            model.mDeleteVideoBtn.setEnabled(true);

            model.mCaptureBtn.setImageResource(R.drawable.bg_video_record_btn);
            model.mExpressionBtn.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Rapid repeat taps are ignored before any label is changed.
            if (ShenquCommonUtils.isRapidClick()) {
                return;
            }
            // All labels are cleared first so exactly one ends up selected.
            resetSpeedButtons();
            switch (v.getId()) {
                // The camera and the player get inverse factors: the slow option records at camera
                // speed 0.5 while the player and mSpeed use 2.0, and the others follow the same
                // pairing.
                case R.id.video_slow:
                    setSpeedTextStyle(model.mTvVideoSlow, true);
                    // Only this branch guards a null cameraController; the other options assume it
                    // is set.
                    if (cameraController != null) {
                        cameraController.setSpeed(0.5f);
                    }
                    setRecordSpeed(2.0f);
                    model.mSpeed = 2.0f;
                    showBottomToast(getContext().getResources().getString(R.string.video_record_speed_2));
                    break;
                case R.id.video_more_slow:
                    setSpeedTextStyle(model.mTvVideoMoreSlow, true);
                    cameraController.setSpeed(0.25f);
                    setRecordSpeed(4.0f);
                    model.mSpeed = 4.0f;
                    showBottomToast(getContext().getResources().getString(R.string.video_record_speed_3));
                    break;
                case R.id.video_standard:
                    setSpeedTextStyle(model.mTvVideoStandard, true);
                    cameraController.setSpeed(1.0f);
                    setRecordSpeed(1.0f);
                    model.mSpeed = 1.0f;
                    showBottomToast(getContext().getResources().getString(R.string.video_record_speed_1));
                    break;
                case R.id.video_more_fast:
                    setSpeedTextStyle(model.mTvVideoMoreFast, true);
                    cameraController.setSpeed(4.0f);
                    setRecordSpeed(0.25f);
                    model.mSpeed = 0.25f;
                    showBottomToast(getContext().getResources().getString(R.string.video_record_speed_5));
                    break;
                case R.id.video_fast:
                    setSpeedTextStyle(model.mTvVideoFast, true);
                    cameraController.setSpeed(2.0f);
                    setRecordSpeed(0.5f);
                    model.mSpeed = 0.5f;
                    showBottomToast(getContext().getResources().getString(R.string.video_record_speed_4));
                    break;
            }
        }
    };

    /**
     * 设置美颜和瘦脸的值
     */
    public void setBeautyAndFaceProgress(float beauty, float face) {
        ExpressionCore core = (ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class);
        // While a face sticker is active the beauty values are not sent, so sticker effects keep
        // their own settings.
        boolean usingFaceSticker = core.isStickerEnabled();

        Logger.info("AbstractBaseRecordViewDelegate", "setBeautyAndThinFace beauty  = " + beauty + " face = " + face + " isUsingFaceSticker = " + usingFaceSticker);
        //使用人脸贴纸时不修改美颜参数
        if (!usingFaceSticker && cameraController != null) {
            cameraController.setBeautyIntensity(beauty);
            // The face value is passed on as the filter intensity.
            cameraController.setFilterIntensity(face);
        }
    }

    public void setupTouchFocus() {
        // Without a recorder no focus listener is set, so taps show no focus ring.
        if (cameraController.getRecorder() != null) {
            cameraController.getRecorder().setTouchListener(new VideoRecordTouchListener() {
                @Override
                public void onTouch(int type, int x, int y, int sourceId) {
                    showFocusAnimation(x, y);
                }
            });
        }
    }


    private void showFocusAnimation(float x, float y) {
        if (model.mAnimationSet == null) {
            // Built once and reused: the alpha part stays at full opacity for 800 ms to keep the
            // ring on screen, while the scale part shrinks it from 1.1 to 0.9 in 300 ms, pivoting
            // on its bottom-right corner.
            model.mAnimationSet = new AnimationSet(false);
            AlphaAnimation alpha = new AlphaAnimation(1, 1);
            ScaleAnimation mScaleAnimation = new ScaleAnimation(1.1f, 0.9f, 1.1f, 0.9f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            alpha.setDuration(800);
            mScaleAnimation.setDuration(300);
            model.mAnimationSet.addAnimation(alpha);
            model.mAnimationSet.addAnimation(mScaleAnimation);
        }
        // Hiding the ring and cancelling a running animation first lets a new tap restart the
        // effect at the new spot.
        if (model.focusView.isShown()) {
            model.focusView.setVisibility(View.GONE);
        }
        if (model.mAnimationSet.hasStarted()) {
            model.mAnimationSet.cancel();
        }
        model.focusView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) model.focusView.getLayoutParams();
        // Centres the ring horizontally on the touch point and puts its bottom edge at the touch
        // height; before the ring has ever been laid out its width and height read 0, so those
        // offsets add nothing.
        layoutParams.leftMargin = (int) (x) - model.focusView.getWidth() / 2;
        layoutParams.topMargin = (int) (y) - model.focusView.getHeight();
        model.focusView.setLayoutParams(layoutParams);
        model.mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (model.focusView != null)
                    model.focusView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The ring hides itself once the longer 800 ms part ends.
                if (model.focusView != null && model.focusView.isShown()) {
                    model.focusView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        model.focusView.startAnimation(model.mAnimationSet);
    }

    public void setLocalVideoVisible(boolean visible) {
        if (visible) {
            model.mRecordLocal.setVisibility(View.VISIBLE);
            findView(R.id.offset_btn_local_video).setVisibility(View.VISIBLE);
        } else {
            model.mRecordLocal.setVisibility(View.GONE);
            findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
        }
    }


    public void requestUserNickName() {
        ShenquPersonInfoHandlerApi personInfoHandler = (ShenquPersonInfoHandlerApi) CoreApiManager.getInstance().getApi(ShenquPersonInfoHandlerApi.class);
        // The result arrives in a callback; a non-blank reserve1 is preferred over nickName, and a
        // null user leaves model.nickName as it was.
        personInfoHandler.requestUserInfo(LoginUtil.getUid(), new ShenquPersonInfoHandlerApi.UserInfoListener() {
            @Override
            public void onRetrieve(final UserInfo userInfo) {

                if (userInfo != null) {
                    if (!ValidUtils.isBlank(userInfo.reserve1)) {
                        model.nickName = userInfo.reserve1;
                    } else {
                        model.nickName = userInfo.nickName;
                    }
                }
            }
        });
    }


    protected void reportRecordStatistic() {
        Map<String, String> map = new HashMap<>();
        // key1 carries the join resource id, or an empty string when there is no strategy or video
        // info.
        map.put("key1", getJoinResId());
        IHiidoStatisticCore statisticCore = (IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class);
        statisticCore.reportStatistic(LoginUtil.getUid(), "53014", "0006", map);
    }


    private String getJoinResId() {
        return (model.mCameraStrategey == null || model.mCameraStrategey.getVideoInfo() == null) ? "" : model.mCameraStrategey.getVideoInfo().mJoinResId;
    }

    @Override
    public void onViewDestroyed() {
        // The player is released and destroyed, then nulled so the null check in setRecordSpeed
        // skips it after teardown.
        super.onViewDestroyed();
        beautyFaceComponent = null;
        if (player != null) {
            player.release();
            player.destroy();
            player = null;
        }
        if (recordWidget != null) {
            recordWidget.dismiss();
            recordWidget = null;
        }
    }

    public CameraActivityHost getCameraStrategy() {
        // Only a CameraWorkFlowActivity host supplies a workflow; any other context yields null.
        if (getContext() instanceof CameraWorkFlowActivity) {
            return ((CameraWorkFlowActivity) getContext()).getWorkFlow();
        } else {
            return null;
        }
    }

    public String getFromPath() {
        if (getContext() instanceof CameraWorkFlowActivity) {
            return (((CameraWorkFlowActivity) getContext()).jumpToPath);
        } else {
            return null;
        }
    }


    /**
     * Invoked as an ICameraClient core event; the guide shows only when the play-type entry is
     * visible and has never been shown before.
     */
    @CoreEvent(value = ICameraClient.class)
    public void showRecordPlayGuide() {
        if (model.mVideoTypeSelectionEntry.getVisibility() == View.VISIBLE && !PreferenceManager.getInstance().getBoolean("PREF_HAS_SHOW_RECORD_FILTER_PLAY_GUIDE", false)) {
            // The flag is saved before showing, so the guide never appears twice even if the
            // screen closes within the 3000 ms before it hides.
            PreferenceManager.getInstance().putBoolean("PREF_HAS_SHOW_RECORD_FILTER_PLAY_GUIDE", true);
            model.mRecordPlayGuide.setVisibility(View.VISIBLE);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    model.mRecordPlayGuide.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    public void updateFrontCameraUi() {
        // Re-reads the stored camera choice; clickability follows it directly, while visibility
        // changes only when the open camera's id still points the other way.
        model.isFront = PreferenceManager.getInstance().getBoolean("pref_camera_front_state", true);
        if (model.isFront) {
            model.mRecordFlash.setClickable(false);
            if (cameraController != null && cameraController.getCameraId() == CameraInfo.CAMERA_FACING_BACK) {
                model.mRecordFlash.setVisibility(View.VISIBLE);
                findView(R.id.offset_btn_beautyface).setVisibility(View.VISIBLE);
            }
        } else {
            model.mRecordFlash.setClickable(true);
            if (cameraController != null && cameraController.getCameraId() == CameraInfo.CAMERA_FACING_FRONT) {
                model.mRecordFlash.setVisibility(View.GONE);
                findView(R.id.offset_btn_beautyface).setVisibility(View.GONE);
            }
        }
    }

    public static void reportRecordPlayType(String id, String event, VideoConstants.VideoPlayType playType) {
        String value = "0";
        Map<String, String> map = new HashMap<>();
        // Play types map to "1" to "5" and any other value to "0"; a null playType makes the
        // switch throw a NullPointerException.
        switch (playType) {
            case NORMAL:
                value = "1";
                break;
            case JOY_GUESS_WORD:
                value = "2";
                break;
            case JOINPERFORMANCE_PLAY:
                value = "3";
                break;
            case JOY_SCRIPT_PLAY:
                value = "4";
                break;
            case JOY_BASKETBALL_PLAY:
                value = "5";
                break;
            default:
                break;
        }
        map.put("key1", value);
        IHiidoStatisticCore statisticCore = (IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class);
        statisticCore.reportStatistic(LoginUtil.getUid(), id, event, map);
    }
}
