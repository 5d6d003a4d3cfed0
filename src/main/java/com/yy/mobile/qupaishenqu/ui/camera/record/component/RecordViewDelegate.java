/*
 * Drives the camera recording screen: taps and long presses on the capture buttons become
 * segment-by-segment recording, optionally after a 3, 6 or 9 countdown. The shared record model
 * keeps a stack of cumulative segment end times, so the newest segment can be highlighted, deleted
 * and the progress bar rolled back. Progress arrives through updateProgress, which throttles UI
 * work onto progressUpdater; reaching CAPTURE_MIN_TIME reveals the finish button and reaching
 * CAPTURE_MAX_TIME pauses and disables capture. finishRecord hands the segments on, while
 * requestExit and exitRecord tear down. Play types are switched through onPlayTypeSelected,
 * applyPlayType and switchToNormalMode, and each type's helper delegate is built by a
 * create...Component factory and later looked up by class. Nearly every method reads the model
 * object that onViewDestroyed sets to null.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalsaza.api.config.ShootConfig;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.VideoPublishHiidoInfo;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardDataInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.CaptureTouchListener;
import com.yy.mobile.qupaishenqu.ui.camera.ShortVideoCountdown;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants.VideoPlayType;
import com.yy.mobile.qupaishenqu.ui.camera.VideoPlayTypeComponentNew;
import com.yy.mobile.qupaishenqu.ui.camera.FlowAction;
import com.yy.mobile.qupaishenqu.ui.camera.RecordVideoStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.ui.WrapperPopupCompoent;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a.VideoEffectBoard;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.SketchView;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.VideoRecordPresenter;
import com.yy.mobile.qupaishenqu.ui.expression.ExpressionContainerComponent;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.EmptyCheckUtil;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 录制页面的视图代理：处理录制、暂停、分段删除、倒计时以及各玩法模式下的控件状态
 */
public class RecordViewDelegate extends AbstractBaseRecordViewDelegate {

    /**
     * Effect board bound to cameraController. It stays null until setupControls (outside
     * JOINPERFORMANCE_PLAY) or applyPlayType(JOINPERFORMANCE_PLAY) builds it, so initCamera,
     * setControlsVisible and onViewDestroyed check it for null; startCapture calls setBoardVisible
     * on it directly.
     */
    public VideoEffectBoard effectController;
    /**
     * Play-type picker popup, created by the first showPlayTypeSelector call and reused after
     * that; onViewDestroyed drops it, so the next showPlayTypeSelector call builds a new one.
     */
    public VideoPlayTypeComponentNew playTypeComponent;

    /**
     * Posted to getHandler() by updateProgress at most once per 50 ms of segment time. It does
     * nothing unless the record mode is 2, so a post that runs after a pause leaves the controls
     * alone.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (cameraController.getRecordMode() == 2) {
                if (null != model.mCapturingProgress) {
                    int newProgress = (int) model.mCaptureDuration;
                    // The bar is only ever raised here, and the cast narrows the millisecond total
                    // to int. A total lower than the bar's current value leaves the bar unchanged,
                    // so lowering it is left to selectSectionForDelete, cancelDeleteSelection and
                    // resetRecordState.
                    if (newProgress > model.mCapturingProgress.getProgress()) {
                        model.mCapturingProgress.setProgress(newProgress);
                    }
                }

                // The finish controls are shown on every tick at or above CAPTURE_MIN_TIME, not
                // only on the first crossing. In JOY_SCRIPT_PLAY the script component refreshes
                // its own finish button first.
                if (model.mCaptureDuration >= model.CAPTURE_MIN_TIME) {
                    //录制够了显示完成按钮
                    if (model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null) {
                        getLifecycleComponent(ScriptPlayViewDelegate.class).updateFinishButton();
                    }
                    showFinishControls();
                }

                // At CAPTURE_MAX_TIME the ring animates from the 1.2 scale a long press set back
                // to 1.0, the segment is paused through pauseCapture, and both capture buttons are
                // disabled. deleteSelectedSection re-enables them once a deletion brings the total
                // back under the maximum.
                if (model.mCaptureDuration >= model.CAPTURE_MAX_TIME) {
                    ObjectAnimator animatorToBig = ObjectAnimator
                            .ofFloat(model.mCaptureCircleRingBtn, "scaleX", 1.2F, 1.0F);
                    animatorToBig.start();
                    animatorToBig = ObjectAnimator
                            .ofFloat(model.mCaptureCircleRingBtn, "scaleY", 1.2F, 1.0F);
                    animatorToBig.start();
                    //达到最大时长，停止录制
                    model.mIsLongPressedAction = false;
                    pauseCapture();
                    model.mCaptureBtn.setImageResource(R.drawable.shot_btn_recorddis);
                    model.mCaptureBtn.setEnabled(false);
                    model.mCaptureBtn.setClickable(false);
                    model.mCaptureCircleRingBtn.setEnabled(false);
                    model.mCaptureCircleRingBtn.setClickable(false);
                    model.mExpressionBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * One listener shared by mCaptureBtn and mCaptureCircleRingBtn (attached in setupControls). A
     * tap clears mIsLongPressedAction so onCaptureButtonClick may go through the countdown; a long
     * press sets it so recording starts at once, and the release toggles again. In JOY_SCRIPT_PLAY
     * a gesture is refused while the script component has no scriptInfo.
     */
    CaptureTouchListener captureTouchListener = new CaptureTouchListener() {

        @Override
        protected void onSingleClick() {
            Logger.info("AbstractBaseRecordViewDelegate", "[onSingleClick]");

            // Cleared before the toggle because onCaptureButtonClick and startCapture read it.
            // When it is false, a non-zero mCaptureReadyMode routes to readyCapture, and
            // startCapture swaps the capture icon to the pause image.
            model.mIsLongPressedAction = false;
            if (model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null) {
                ScriptPlayViewDelegate comp = getLifecycleComponent(ScriptPlayViewDelegate.class);
                if (comp.scriptInfo == null) {
                    showToast("获取剧本玩法台词失败");
                } else {
                    onCaptureButtonClick();
                }
            } else {
                onCaptureButtonClick();
            }

        }

        @Override
        protected void onLongTouchDown() {
            Logger.info("AbstractBaseRecordViewDelegate", "[onLongTouchDown]");
            ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0016");
            // Set before onCaptureButtonClick so the countdown is bypassed; startCapture then
            // keeps the capture icon as it is and hides mSpeedLayout for the held gesture.
            model.mIsLongPressedAction = true;

            if (model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null) {

                ScriptPlayViewDelegate comp = getLifecycleComponent(ScriptPlayViewDelegate.class);
                if (comp.scriptInfo == null) {
                    showToast("获取剧本玩法台词失败");
                    return;
                }
            }

            // A press starts recording only when cameraController.isFlashOn() is false. When it is
            // true nothing happens, whether or not mSpeedLayout is shown, so a long press does not
            // pause here.
            if (cameraController.isFlashOn()) {
                if (model.mSpeedLayout.isShown()) {
                    return;
                }
            } else {
                // key1 is 1 when the camera strategy is a RecordVideoStrategy with a non-empty
                // answerText, and 0 otherwise. The property map is sent with the event before
                // recording starts.
                Map<String, String> report = new HashMap<String, String>();
                if (model.mCameraStrategey != null && model.mCameraStrategey instanceof RecordVideoStrategy && !StringUtils.isEmpty(((RecordVideoStrategy) model.mCameraStrategey).answerText)) {
                    report.put("key1", "1");
                } else {
                    report.put("key1", "0");
                }
                ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatisticWithProperty(LoginUtil.getUid(), "0202", "0011", report);

                onCaptureButtonClick();

                // Grows the ring to 1.2 while the finger is held. onLongTouchUp and the
                // max-duration branch of progressUpdater animate it back to 1.0.
                ObjectAnimator animatorToBig = ObjectAnimator.ofFloat(model.mCaptureCircleRingBtn, "scaleX", 1.0F, 1.2F);
                animatorToBig.start();
                animatorToBig = ObjectAnimator.ofFloat(model.mCaptureCircleRingBtn, "scaleY", 1.0F, 1.2F);
                animatorToBig.start();
            }
        }

        @Override
        protected void onLongTouchUp() {
            Logger.info("AbstractBaseRecordViewDelegate", "[onLongTouchUp]");

            model.mIsLongPressedAction = false;

            // Release uses the same toggle as a tap, which pauses when isFlashOn() is true. Like
            // onLongTouchDown, it does nothing in script mode until the script lines are loaded.
            if (model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null
                    && getLifecycleComponent(ScriptPlayViewDelegate.class).scriptInfo == null) {
                return;
            }
            onCaptureButtonClick();

            // Returns the ring to its normal size after the release toggle, mirroring the growth
            // started in onLongTouchDown.
            ObjectAnimator animatorToBig = ObjectAnimator.ofFloat(model.mCaptureCircleRingBtn, "scaleX", 1.2F, 1.0F);
            animatorToBig.start();
            animatorToBig = ObjectAnimator.ofFloat(model.mCaptureCircleRingBtn, "scaleY", 1.2F, 1.0F);
            animatorToBig.start();
        }
    };

    /**
     * Builds the expression helper for the given player. Like most factories below, it attaches
     * the delegate to this delegate's context and root view and hands it the same model object, so
     * both sides read and write one shared record state. The default expression is ensured before
     * initViews runs.
     */
    public ExpressionViewDelegate createPlayerComponent(VideoPlayer player){
        ExpressionViewDelegate delegate = new ExpressionViewDelegate(player);
        delegate.onAttach(getContext());
        delegate.setView(getRootView());
        delegate.setRecordModel(model);
        delegate.ensureDefaultExpression();
        delegate.initViews();
        return delegate;
    }

    /**
     * Gets effectController as its edit callback. When this factory runs before setupControls that
     * value is still null, and setupControls sets the callback again once the board exists.
     */
    public SketchViewDelegate createJoinPerformComponent(){
        SketchViewDelegate delegate = new SketchViewDelegate();
        delegate.onAttach(getContext());
        delegate.setView(getRootView());
        delegate.setRecordModel(model);
        delegate.setEditCallback(effectController);
        delegate.initViews();
        return delegate;
    }

    /**
     * Guess-word helper. Methods here reach it through
     * getLifecycleComponent(GuessWordController.class) and use its guessWordView, guessWordText,
     * wordRefreshView and guessWordRefresh views directly.
     */
    public GuessWordController createGuessWordComponent(){
        GuessWordController delegate = new GuessWordController();
        delegate.onAttach(getContext());
        delegate.setView(getRootView());
        delegate.setRecordModel(model);
        delegate.initViews();
        return delegate;
    }

    /**
     * Join-performance helper. startCapture, resumeControls, finishRecord and
     * deleteSelectedSection drive its playController and join video through getRecordComponent or
     * getLifecycleComponent.
     */
    public JoinPlayViewDelegate createNormalComponent(){
        JoinPlayViewDelegate delegate = new JoinPlayViewDelegate();
        delegate.onAttach(getContext());
        delegate.setView(getRootView());
        delegate.setRecordModel(model);
        delegate.initViews();
        return delegate;
    }

    /**
     * Script-play helper. Its scriptInfo, currentLineNum and scenesInfos fields are read here to
     * gate gestures, to name segment files and to fill scene cover placeholders.
     */
    public ScriptPlayViewDelegate createScriptPlayComponent(){
        ScriptPlayViewDelegate delegate = new ScriptPlayViewDelegate();
        delegate.onAttach(getContext());
        delegate.setView(getRootView());
        delegate.setRecordModel(model);
        delegate.initViews();
        return delegate;
    }

    /**
     * Unlike the other factories, this one takes the model in its constructor, is not given a root
     * view, and starts orientation and phone listeners right after attaching.
     */
    public RecordAssistViewDelegate createExtraComponent(){
        RecordAssistViewDelegate delegate = new RecordAssistViewDelegate(model);
        delegate.onAttach(getContext());
        delegate.startOrientationListener();
        delegate.startPhoneListener();
        return delegate;
    }

    @Override
    public void initViews() {
        // Base setup runs before the beauty flag is pushed through setUploadWhitening. The filter
        // guide is skipped in JOINPERFORMANCE_PLAY.
        super.initViews();
        setUploadWhitening(model.mBeautyFlag);

        if (model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY) { // 非合拍页面
            showFilterGuide();
        }
    }

    //显示选择滤镜导引
    private void showFilterGuide() {
        Logger.info("AbstractBaseRecordViewDelegate", "tryToShowRecordFilterGuide");
        // One-shot guide. The preference flag is written right after the dialog is shown, so the
        // guide appears at most once for a given set of stored preferences, whatever the user does
        // in the dialog.
        boolean hasShown = PreferenceManager.instance().getBoolean("PREF_HAS_SHOW_RECORD_FILTER_GUIDE", false);
        if (!hasShown) {
            showFilterGuideDialog();
            PreferenceManager.instance().putBoolean("PREF_HAS_SHOW_RECORD_FILTER_GUIDE", true);
        }
    }

    /**
     * Wires the screen. Outside JOINPERFORMANCE_PLAY it creates the camera presenter first, then
     * the effect board that takes it, then the beauty button and the shadow bitmap; join mode
     * builds these later in applyPlayType. Touch and click listeners are attached in every mode.
     * Taps come in two groups: a plain listener, and a DebouncedClickListener whose rapid repeats
     * are dropped.
     */
    public void setupControls() {
        if(model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY){
            initCamera();
            int index = 1;
            if(model != null){
                // The effect board index is 1 for the front camera and 2 otherwise; resetEffect in
                // the camera-switch handler also takes 1 or 2.
                if(model.isFront){
                    index = 1;
                }else{
                    index = 2;
                }
            }else{
                index = 1;
            }
            effectController = new VideoEffectBoard(index, (Activity) getContext(),
                    model.mVideoEffectStub, cameraController);
            effectController.initEffects();
            // Re-points an already created sketch component at the new board, since
            // createJoinPerformComponent may have run while effectController was still null.
            SketchView sketchView = getRecordComponent(SketchViewDelegate.class);
            if (sketchView != null) {
                sketchView.setEditCallback(effectController);
            }

            setupBeautyButton(model.isFront);

            captureShadowBitmap();

        }

        // Both capture views share one listener instance, so a gesture on either drives the same
        // tap and long-press logic.
        model.mCaptureBtn.setOnTouchListener(captureTouchListener);
        model.mCaptureCircleRingBtn.setOnTouchListener(captureTouchListener);

        // The ids camera_contorl_area, the two intercept layouts and function_layout_container
        // also get this listener, but no branch below matches them, so a click on them does
        // nothing here.
        setOnClickListeners(v -> {
            if (v == model.mDeleteVideoBtn) {
                //删除
                if (!model.mDeleteSelected) {
                    // Delete takes two taps: the first highlights the newest segment, and a second
                    // tap while mDeleteSelected is true removes it. Starting a segment clears
                    // mDeleteSelected, which drops a pending selection.
                    selectSectionForDelete();
                } else {
                    deleteSelectedSection();
                }
            } else if (v == model.mRecordToNormal) {
                ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "0202", "0024");
                //重置状态
                if(model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getRecordComponent(ScriptPlayViewDelegate.class) != null){
                    // In JOY_SCRIPT_PLAY the script component leaves the mode through
                    // cancelScript; other types go straight to switchToNormalMode.
                    getRecordComponent(ScriptPlayViewDelegate.class).cancelScript();
                }else{
                    switchToNormalMode();
                }
            }else if(v == model.mGuessTipsInfo){
                if(getLifecycleComponent(ScriptPlayViewDelegate.class) != null && model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY){
                    getLifecycleComponent(ScriptPlayViewDelegate.class).showScriptTipsDialog();
                }else{
                    if(getLifecycleComponent(GuessWordController.class) != null){
                        getLifecycleComponent(GuessWordController.class).onGuessTipsRequested();
                    }
                }
            } else if (v == model.mVideoTypeSelectionEntry) {
                ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0018");
                // Opening the picker hides the play guide and, as the expression and beauty panels
                // do, hides the recording controls through setControlsVisible(false).
                model.mRecordPlayGuide.setVisibility(View.GONE);
                showPlayTypeSelector();
                setControlsVisible(false);
            } else if (v == model.mRecordPlayGuide) {
                //展示过
                PreferenceManager.instance().putBoolean("PREF_HAS_SHOW_RECORD_FILTER_PLAY_GUIDE", true);
                // Tapping the guide itself marks PREF_HAS_SHOW_RECORD_FILTER_PLAY_GUIDE as seen
                // before the guide is hidden.
                model.mRecordPlayGuide.setVisibility(View.GONE);

            }
        }, R.id.button_delete_video,R.id.btn_shoot_back, R.id.guess_word_tips_info,R.id.img_video_play_type_entry, R.id.camera_contorl_area, R.id.intercept_touchevent_layout
                    , R.id.intercept_touchevent_bottom_layout, R.id.record_play_guide, R.id.function_layout_container);

        // Debounced group. onValidClick handles accepted clicks and onRapidClick is empty, so taps
        // repeated within the listener's window have no effect.
        setOnClickListeners(new DebouncedClickListener() {

            @Override
            protected void onValidClick(View v) {
                // finishRecord decides between pausing the live segment and combining the
                // segments. setUploadWhitening is reapplied only when the beauty flag is on.
                if (v == model.mFinishBtn) {
                    ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0005");
                    finishRecord();
                    ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "1107", "0007");
                    if(model.mBeautyFlag){
                        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "1107", "0011");
                        setUploadWhitening(model.mBeautyFlag);
                    }
                } else if (v == model.mCameraSwitchBtn) {

                        // The current expression is read once before either branch. A null
                        // expression is the only case in which the effect board is reset after the
                        // switch.
                        ExpressionCore expressionCore = (ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class);
                        ExpressionInfo expressionInfo = expressionCore.getCurrentExpression();
                        // 切换摄像头
                        if(cameraController != null && cameraController.getCameraId() == 0) {

                            // When getCameraId() is 0, the flash is turned off and hidden, uploads
                            // are disabled, the beauty flag is set, the front preference is stored
                            // as true and beauty params are reapplied. The else branch shows the
                            // flash, enables uploads, stores false and zeroes beauty and face.
                            model.isFlashOn = false;
                            model.mRecordFlash.setClickable(false);
                            model.mRecordFlash.setVisibility(View.GONE);
                            findView(R.id.offset_btn_beautyface).setVisibility(View.GONE);
                            model.mRecordFlash.setImageResource(R.drawable.shortvideo_close_flash_selector);
                            IShenquVideoCore mShenquVideoCore = (IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class);
                            mShenquVideoCore.setUploadEnabled(false);

                            // openCameraSucceed takes the value of
                            // cameraController.isFrontCamera() in both branches, and the toast at
                            // the end of this handler appears whenever that value is false.
                            model.openCameraSucceed = cameraController.isFrontCamera();
                            model.mBeautyFlag = true;
                            PreferenceManager.instance().putBoolean("pref_camera_front_state", true);
                            // 倒计时用系统记忆参数
                            model.mCaptureReadyMode = PreferenceManager.instance().getInt("pref_camera_firsttime_countdown", 0);
                            // The countdown mode is reloaded from pref_camera_firsttime_countdown,
                            // the value switchCountDownModel persists, so a camera switch keeps
                            // the chosen 0, 3, 6 or 9.
                            updateCountDownView(model.mCaptureReadyMode);
                            applyBeautyParams();
                            if (expressionInfo == null && effectController != null && model != null) {
                                effectController.resetEffect(1, model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY);
                            }
                        }else{
                            model.mRecordFlash.setClickable(true);
                            model.mRecordFlash.setVisibility(View.VISIBLE);
                            findView(R.id.offset_btn_beautyface).setVisibility(View.VISIBLE);
                            IShenquVideoCore mShenquVideoCore = (IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class);
                            mShenquVideoCore.setUploadEnabled(true);

                            model.openCameraSucceed = cameraController.isFrontCamera();
                            model.mBeautyFlag = false;
                            PreferenceManager.instance().putBoolean("pref_camera_front_state", false);
                            // 倒计时用系统记忆参数
                            model.mCaptureReadyMode = PreferenceManager.instance().getInt("pref_camera_firsttime_countdown", 0);
                            updateCountDownView(model.mCaptureReadyMode);
                            // 美颜参数置为0
                            setBeautyAndFaceProgress(0.0f, 0.0f);
                            if (expressionInfo == null && effectController != null && model != null) {
                                effectController.resetEffect(2, model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY);
                            }
                        }

                        if (!model.openCameraSucceed) {
                            showBottomToast(getContext().getString(R.string.camera_no_authority));
                        }
                        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "1107", "0004");

                } else if (v == model.mMusicstoreicon) { // 音乐库图标
                    ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0017");
                    NavigationUtils.openMusicStore(getContext(), 5);

                } else if (v == model.mRecordClose) {
                    // The event sent depends on whether anything has been recorded: a total of 0
                    // sends one event and any positive total another. onCloseClick then chooses
                    // between the script restore and the exit flow.
                    if (model.mCaptureDuration == 0) {
                        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0006");
                    }else if (model.mCaptureDuration > 0) {
                        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0007");
                    }

                    onCloseClick();
                    ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "1107", "0001");

                } else if (v == model.mCountDown) {//倒计时
                    switchCountDownModel();
                    ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "1107", "0002");

                } else if (v == model.mRecordFlash) { // 摄像头闪光灯
                    // The icon, the value passed to setRecordPath ("off" or "torch") and the toast
                    // are all chosen from the old isFlashOn value; the flag is flipped only
                    // afterwards.
                    if (model.isFlashOn) {
                        model.mRecordFlash.setImageResource(R.drawable.shortvideo_close_flash_selector);
                        if (null != cameraController) {
                            cameraController.setRecordPath("off");
                        }
                        showBottomToast(getContext().getResources().getString(R.string.video_record_flash_close));
                    } else {
                        model.mRecordFlash.setImageResource(R.drawable.shortvideo_open_flash_selector);
                        if (null != cameraController) {
                            cameraController.setRecordPath("torch");
                        }
                        showBottomToast(getContext().getResources().getString(R.string.video_record_flash_open));
                    }
                    model.isFlashOn = !model.isFlashOn;
                    ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "1107", "0003");

                } else if (v == model.mExpressionBtn) { // 表情按钮
                    model.mRecordPlayGuide.setVisibility(View.GONE);
                    // Shown as a fragment under the tag ExpressionContainerComponent, with the
                    // recording controls hidden while it is open.
                    ExpressionContainerComponent.newInstance().show(getFragmentManager(), "ExpressionContainerComponent");
                    setControlsVisible(false);
                } else if (v == model.mRecordLocal) { // 本地视频
                    ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0004");
                    // Hands control on with FlowAction.of(3). exitRecord and the
                    // JOY_BASKETBALL_PLAY choice use the same call with other actions.
                    setRecordSession(FlowAction.of(3));
                }
            }

            // Empty, so rapid repeat taps on these buttons have no effect.
            @Override
            protected void onRapidClick() {

            }
        }, R.id.btn_finish_video, R.id.musicstore_icon, R.id.btn_record_switcher, R.id.btn_record_close, R.id.btn_record_countdown, R.id.btn_record_flash,
                R.id.button_expression_video, R.id.btn_local_video);
    }

    private void switchCountDownModel() {
        Logger.info("AbstractBaseRecordViewDelegate", "[switchCountDownModel]");
        // Cycles through 0, 3, 6, 9 and back to 0, updating the icon, the stored preference and a
        // toast at each step. Example: mode 6 becomes 9, and the next tap gives 0. A value outside
        // these four matches no branch and is left unchanged.
        if (model.mCaptureReadyMode == 0) {
            //倒计时模式
            model.mCaptureReadyMode = 3;
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_on3);
            PreferenceManager.instance().putInt("pref_camera_firsttime_countdown", model.mCaptureReadyMode);
            showBottomToast(getContext().getResources().getString(R.string.video_record_countdown_open3));
        } else if(model.mCaptureReadyMode == 3){
            //倒计时模式
            model.mCaptureReadyMode = 6;
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_on6);
            PreferenceManager.instance().putInt("pref_camera_firsttime_countdown", model.mCaptureReadyMode);
            showBottomToast(getContext().getResources().getString(R.string.video_record_countdown_open6));
        }else if(model.mCaptureReadyMode == 6){

            //倒计时模式
            model.mCaptureReadyMode = 9;
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_on9);
            PreferenceManager.instance().putInt("pref_camera_firsttime_countdown", model.mCaptureReadyMode);
            showBottomToast(getContext().getResources().getString(R.string.video_record_countdown_open9));

        }else if(model.mCaptureReadyMode == 9){
            //非倒计时模式
            model.mCaptureReadyMode = 0;
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_off);
            PreferenceManager.instance().putInt("pref_camera_firsttime_countdown", model.mCaptureReadyMode);
            showBottomToast(getContext().getResources().getString(R.string.video_record_countdown_close));
        }
    }

    public void initCamera(){
        // Creates a fresh presenter on each call, replacing any earlier one. An existing effect
        // board is rebound to the new presenter. Mirroring is off only in JOINPERFORMANCE_PLAY,
        // and speed starts at 1.0.
        cameraController = new VideoRecordPresenter(model, this);
        cameraController.setPreviewLayout(model.mPreviewGLSurfaceView, 24000000, 30, 960, 540, model.isFront);
        cameraController.setMirror(model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY);
        cameraController.setSpeed(1.0F);
        if (effectController != null) {
            effectController.rebind(cameraController);
        }
        setupTouchFocus();
    }

    public void onCloseClick() {
        // In JOY_SCRIPT_PLAY with a script component, close restores the previous scenes instead
        // of exiting. Every other case goes through requestExit and its confirmation dialogs.
        if(model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null){
            getLifecycleComponent(ScriptPlayViewDelegate.class).restoreLastScenes();
        }else{
            requestExit();
        }

    }

    /**
     * 相机打开结果，打开成功时根据是否支持对应模式显示或隐藏切换摄像头按钮
     */
    public void onCameraOpened(boolean result) {
        model.openCameraSucceed = result;
        if (model.openCameraSucceed) {
            // Support for mode 1 decides whether the camera-switch button and its offset view are
            // shown; the two are always set together. When opening fails the switch button is left
            // as it was and only a toast appears.
            boolean isSupport = cameraController.isModeSupported(1);
            if (!isSupport) {
                model.mCameraSwitchBtn.setVisibility(View.GONE);
                findView(R.id.offset_btn_record_switcher).setVisibility(View.GONE);
            } else {
                model.mCameraSwitchBtn.setVisibility(View.VISIBLE);
                findView(R.id.offset_btn_record_switcher).setVisibility(View.VISIBLE);
            }
        } else {
            showBottomToast(getContext().getString(R.string.camera_no_authority));
        }

    }

    /***
     * 更新录制时长
     * @param progress - 当前片段录制的时长，单位秒
     */
    public void updateProgress(float progress) {
        // Converts the segment time from seconds to milliseconds, e.g. 1.234 s becomes 1234 ms.
        model.millSecond = (long) (progress * 1000);
        // A new segment restarts its clock at zero. A notice time left over from the previous
        // segment is pulled down to the current value so the 50 ms throttle below keeps firing.
        if (model.mLastNoticeTime > model.millSecond) {
            model.mLastNoticeTime = model.millSecond;
        }
        // From the second segment on, the running total is mLastTime (the end of the earlier
        // segments) plus this segment's time. Example: mLastTime 3000 and 1200 ms into segment 2
        // give 4200. For the first segment, or while nothing has been recorded, the total is the
        // segment time alone.
        if (model.mCaptureDuration > 0 && model.mBreakPoints > 1) {
            model.mCaptureDuration = model.mLastTime + model.millSecond;
        } else {
            model.mCaptureDuration = model.millSecond;
        }
        // startCapture sets this flag for later segments with music. On the first progress tick
        // the player resumes and jumps to mLastTime + 500 ms, e.g. 3500 ms after 3 s of footage.
        // The flag is then cleared, so this runs once per segment.
        if (model.mStartPlayFlag) {
            player.resume();
            player.seekTo(model.mLastTime + 500);
            model.mStartPlayFlag = false;
        }

        // Throttle: the UI runnable is posted at most once per 50 ms of segment time, and any post
        // still pending is replaced. resetRecordState sets mLastNoticeTime to -50, so the first
        // tick at 0 ms qualifies (0 - (-50) = 50).
        if (model.millSecond - model.mLastNoticeTime >= 50) {
            getHandler().removeCallbacks(progressUpdater);
            getHandler().postDelayed(progressUpdater, 0);
            model.mLastNoticeTime = model.millSecond;
        }
    }

    public void onCaptureButtonClick() {
        Logger.info("AbstractBaseRecordViewDelegate", "[onClickCaptureBtn] capture state=" + cameraController.getRecordMode());
        // mNeedReport makes the first-click event fire once; it is cleared right after sending.
        if (model.mNeedReport) {
            ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0008");
            model.mNeedReport = false;
        }

        // Taps are ignored while a title-bar dialog is showing or when isFullScreen() is false.
        // Neither check changes any state, so the gesture is simply lost.
        if (getTitleBar().isDialogShowing()) {
            Logger.info("AbstractBaseRecordViewDelegate", "DialogLinkManager isDialogShowing");
            return;
        }

        if (!isFullScreen()) {
            Logger.info("AbstractBaseRecordViewDelegate", "isResume false, return");
            return;
        }

        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "1107", "0006");

        // The outcome depends on the record mode. Any mode other than 2 or 3 starts a segment or a
        // countdown. In modes 2 and 3 a false isFlashOn() also starts one, and a true one pauses.
        // Example: mode 0 with countdown 3 gives readyCapture on a tap and startCapture on a long
        // press.
        if (cameraController.getRecordMode() != 2 && cameraController.getRecordMode() != 3) {
            if (model.mCaptureReadyMode == 0 || model.mIsLongPressedAction) {
                startCapture();//直接录视频
            } else {
                readyCapture();//走倒计时
            }
        } else if (!cameraController.isFlashOn()) {
            if (model.mCaptureReadyMode == 0 || model.mIsLongPressedAction) {
                startCapture();//直接录视频
            } else {
                readyCapture();//走倒计时
            }
        } else {
            pauseCapture();
        }
    }

    /**
     * 开始录制一个新片段
     */
    public void startCapture() {
        Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record startCaptureVideo mHasStopped = " + model.mHasStopped);
        // When mHasStopped is false the call only clears mIsFirstPlay; no segment, path or UI
        // change is made.
        if (!model.mHasStopped) {
            model.mIsFirstPlay = false;
        } else {
            Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record startCaptureVideo mIsBuffered = " + model.mIsBuffered);
            // In JOINPERFORMANCE_PLAY, while the join video is not buffered, this call starts join
            // video playback instead of a segment, and nothing else in this method runs.
            if (model.mVideoPlayType == VideoPlayType.JOINPERFORMANCE_PLAY && !model.mIsBuffered) {
                model.mIsFirstPlay = false;
                if (getRecordComponent(JoinPlayViewDelegate.class) != null) {
                    getRecordComponent(JoinPlayViewDelegate.class).startPlayJoinVideo();
                }
            } else {
                if(getLifecycleComponent(ScriptPlayViewDelegate.class) != null && model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY){
                    ((ScriptPlayViewDelegate)getLifecycleComponent(ScriptPlayViewDelegate.class)).joyScriptView.setVisibility(View.GONE);
                }
                IChannelLinkCore mChannelLinkCore = ICoreManagerBase.getChannelLinkCore();
                if (mChannelLinkCore != null) {
                    mChannelLinkCore.onRecordStart();
                }
                // Marks the session as holding content. requestExit combines this flag with a
                // positive total to decide whether to show the discard dialog.
                model.mNeedShowDialog = true;

                // The segment setup below runs only when cameraController.isFlashOn() is false.
                // When it is true, the method skips to the session statistics.
                boolean recordState = cameraController.isFlashOn();
                Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record startCaptureVideo recordState = " + recordState);
                if (!recordState) {
                    if (model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY && model.mVideoEffectStub != null) {
                        model.mVideoEffectStub.setVisibility(View.GONE);
                    }

                    // The counter is raised before the path is built, so files are numbered from
                    // 1. Example: the third segment writes <dir>/<name>_3.mp4.
                    // deleteSelectedSection rebuilds exactly this pattern to delete the file, so
                    // the two must change together.
                    model.mBreakPoints++;
                    // 生成路径
                    String tempVideoPath = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "_" + model.mBreakPoints + ".mp4";
                    if (model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null) {
                        cameraController.setCountdown(ShootConfig.SCRIPT_PLAY_COUNTDOWN);
                        if(model.mCaptureDuration == 0){

                            ((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setTemplateId(getLifecycleComponent(ScriptPlayViewDelegate.class).currentCharacter);

                        }
                        tempVideoPath = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "-" + getLifecycleComponent(ScriptPlayViewDelegate.class).currentLineNum + "_" + model.mBreakPoints + ".mp4";
                    }
                    Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record startCaptureVideo tempVideoPath = " + tempVideoPath);
                    cameraController.setOutputPath(tempVideoPath);
                    // 开始录制
                    if (!cameraController.isRecording()) {
                        // If isRecording() is false after the output path is set, the counter
                        // increment is undone, a toast is shown and resetRecordState clears the
                        // breakpoint stack, the counter and the total.
                        model.mBreakPoints--;
                        showBottomToast("开始录制失败！");
                        resetRecordState();
                        model.mIsFirstPlay = false;
                        return;
                    }
                    // 开始录制，所有的控件要进行隐藏
                    model.mGuessTipsInfo.setVisibility(View.GONE);

                    // The expression button is disabled only when the expression component counts
                    // the current expression as a valid operation.
                    if (getRecordComponent(ExpressionViewDelegate.class) != null && getRecordComponent(ExpressionViewDelegate.class).isValidOperation(((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).getCurrentExpression())) {
                        setViewsEnabled(false, model.mExpressionBtn);
                    }
                    model.functionLayoutContainer.setVisibility(View.GONE);
                    effectController.setBoardVisible(false);
                    model.mIvShadow.setImageBitmap(null);
                    model.mBtnOpenBeautyface.setVisibility(View.GONE);

                    // With mIsBuffered cleared, the next startCapture in JOINPERFORMANCE_PLAY
                    // starts the join video instead of a segment until the flag is true again.
                    model.mIsBuffered = false;
                    model.mVideoTypeSelectionEntry.setVisibility(View.GONE);
                    model.mRecordToNormal.setVisibility(View.GONE);
                    if(model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD){
                        model.mGuessEntryView.setVisibility(View.GONE);
                        model.mGuessTipsInfo.setVisibility(View.GONE);
                    }

                    if (model.mRecordLocal != null) {
                        model.mRecordLocal.setVisibility(View.GONE);
                        findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                    }

                    if (model.mCountDown != null) {
                        model.mCountDown.setVisibility(View.GONE);
                        findView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
                    }

                    // The speed bar stays visible for a tap-started segment and is hidden for a
                    // long-press one; join mode leaves it untouched.
                    if (model.mSpeedLayout != null && model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY) {
                        model.mSpeedLayout.setVisibility(model.mIsLongPressedAction ? View.GONE : View.VISIBLE);
                    }

                    model.mExpressionBtn.setVisibility(View.GONE);

                    Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record startCaptureVideo path:" + tempVideoPath);

                    // The stored record snapshot is deleted before the first segment of a
                    // non-script session.
                    if (model.mBreakPoints <= 1 && model.mVideoPlayType != VideoPlayType.JOY_SCRIPT_PLAY) {
                        // 第一段录制前删除录屏截图
                        VideoInfo.deleteRecordSnapshot();
                    }
                    if (getLifecycleComponent(ScriptPlayViewDelegate.class) != null && model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY) {

                        // Script mode builds a per-segment prefix <line>_<segment>_<script
                        // timestamp>_<current time>-. It is written into the current scene's
                        // coverUrl only when that url is blank, and it is passed to setMusic
                        // together with the script snapshot directory.
                        String randomValue = String.valueOf(TimeUtils.currentTime());
                        String coverUrl = "";
                        if (!EmptyCheckUtil.isEmpty(getLifecycleComponent(ScriptPlayViewDelegate.class).scenesInfos)) {
                            coverUrl = getLifecycleComponent(ScriptPlayViewDelegate.class).scenesInfos.get(getLifecycleComponent(ScriptPlayViewDelegate.class).currentLineNum).coverUrl;
                        }
                        Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record startCaptureVideo coverUrl = " + coverUrl);
                        String exPath = getLifecycleComponent(ScriptPlayViewDelegate.class).currentLineNum + "_" + model.mBreakPoints + "_" + getLifecycleComponent(ScriptPlayViewDelegate.class).scriptInfo.getTimestamp() + "_" + randomValue + "-";
                        Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record startCaptureVideo exPath = " + exPath);
                        if (!EmptyCheckUtil.isEmpty(getLifecycleComponent(ScriptPlayViewDelegate.class).scenesInfos) && EmptyCheckUtil.isBlank(coverUrl)) {
                            getLifecycleComponent(ScriptPlayViewDelegate.class).scenesInfos.get(getLifecycleComponent(ScriptPlayViewDelegate.class).currentLineNum).coverUrl = exPath;
                        } else {
                            Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record startCaptureVideo mScenesInfos is null mScenesInfos: " + getLifecycleComponent(ScriptPlayViewDelegate.class).scenesInfos);
                        }

                        cameraController.setMusic(ShenquClientUtils.getScriptSnapshotDir(), exPath, 2.0f);
                    } else {
                        // Other modes pass the record snapshot directory with the prefix
                        // <segment>_, e.g. 2_ for the second segment; the 2.0f argument is the
                        // same in both calls.
                        cameraController.setMusic(VideoInfo.getShenquRecordSnapshotDir(), model.mBreakPoints + "_", 2.0f);
                    }

                    if(model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD && getLifecycleComponent(GuessWordController.class) != null){
                        getLifecycleComponent(GuessWordController.class).wordRefreshView.setClickable(false);
                        getLifecycleComponent(GuessWordController.class).guessWordText.setClickable(false);
                        getLifecycleComponent(GuessWordController.class).guessWordRefresh.setColorFilter(new ColorMatrixColorFilter(VideoConstants.colorMatrix));
                    }


                    if (player != null && player.isPlaying() && getLifecycleComponent(ExpressionViewDelegate.class) != null && !StringUtils.isEmpty(getLifecycleComponent(ExpressionViewDelegate.class).defaultMusicPath) && getLifecycleComponent(ExpressionViewDelegate.class).defaultMusicPath.equals(player.getPlayingPath())) {
                        // 默认的表情音乐正在播放，录制时停止
                        player.stop();
                    }


                    // Music plays only when a player exists and mMusicPath names an existing file.
                    // Segment 1 starts the track from the beginning. Later segments restart it
                    // only if needsMusicSync() holds, or if the expression component has recording
                    // music selected and mLastTime is below its lastUpdateTime. Every later
                    // segment sets mStartPlayFlag, so updateProgress resumes and seeks.
                    if (player != null && !EmptyCheckUtil.isBlank(model.mMusicPath) && FileUtils2.isFileExists(model.mMusicPath)) {

                        Logger.info("AbstractBaseRecordViewDelegate", "[startCaptureVideo] mMusicPath=" + model.mMusicPath + ", mBreakPoints=" + model.mBreakPoints + ",mLastTime=" + model.mLastTime);
                        if (model.mBreakPoints == 1) {
                            player.startPlay(model.mMusicPath, true);
                            player.setSpeed(model.mSpeed);
                        } else {
                            if (needsMusicSync() || (getLifecycleComponent(ExpressionViewDelegate.class) != null && getLifecycleComponent(ExpressionViewDelegate.class).isRecordingMusicSelected() && model.mLastTime < getLifecycleComponent(ExpressionViewDelegate.class).lastUpdateTime)) {
                                player.startPlay(model.mMusicPath, true);
                            }
                            player.setSpeed(model.mSpeed);
                            model.mStartPlayFlag = true;
                        }
                    }


                    // finishRecord combines only while mHasStopped is true, and a startCapture
                    // made while it is false does no segment work.
                    model.mHasStopped = false;

                    // 删除按钮变为正常状态
                    model.mDeleteSelected = false;

                    // 隐藏底部功能按钮条和关闭按钮
                    setRecordControlsVisible(false);

                    if (model.mDeleteVideoBtn != null) {
                        model.mDeleteVideoBtn.setVisibility(View.GONE);
                        model.mDeleteVideoBtn.setImageResource(R.drawable.delete_video_record_selector);
                        model.mDeleteVideoBtn.setEnabled(false);
                    }

                    model.mCapturingProgress.setVisibility(View.VISIBLE);
                    // 隐藏音乐库图标
                    model.mMusicstoreicon.setVisibility(View.GONE);
                        // 录制按钮变暂停键
                        if (!model.mIsLongPressedAction) {
                            model.mCaptureBtn.setImageResource(R.drawable.ic_shot_record_pause);
                        }

                    model.mPreviewGLSurfaceView.invalidate();
                    ((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCurrentTab(model.mBreakPoints);
                }
                // mIsFirstPlay is cleared on every path through this branch; deleteSelectedSection
                // sets it back once all segments are gone.
                model.mIsFirstPlay = false;

                // Session statistics are updated on each start, even when the segment block above
                // was skipped. Beauty and filter intensities are overwritten, while camera, speed
                // and effect codes accumulate. Example: speed 2.0 after earlier 1.0 segments turns
                // speedType "3" into "3_2".
                VideoPublishHiidoInfo publishInfo = ((ShortVideoCore)ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession();
                if (model.isFlashOn) {
                    publishInfo.hasFlash = "1";
                }
                publishInfo.isHasBeauty = String.valueOf((int) cameraController.getBeautyIntensity());
                publishInfo.face = String.valueOf((int) cameraController.getFilterIntensity());
                publishInfo.cameraOrientation = updateCameraCode(publishInfo.cameraOrientation);
                publishInfo.speedType = joinCodes(publishInfo.speedType, speedToCode(model.mSpeed));

                // The current effect's scene id is pushed once per start. deleteSelectedSection
                // takes an entry back off with popEffectFilter or dropLastEffectFilter.
                if (effectController != null) {
                    VideoEffectBoardDataInfo dataInfo = effectController.getCurrentEffect();
                    if (dataInfo != null) {
                        publishInfo.pushEffectFilter(dataInfo.getSceneId());
                    }
                }
                // musicType reflects only whether a music path is set at this start, so the latest
                // start decides it.
                if (!StringUtils.isEmpty(model.mMusicPath)) {
                    publishInfo.musicType = "1";
                } else {
                    publishInfo.musicType = "0";
                }
            }
        }
    }

    //包含倒计时录制
    private void readyCapture() {
        Logger.info("AbstractBaseRecordViewDelegate", "[readlyCapture] lanxi-record mCaptureState=" + cameraController.getRecordMode());
        // No countdown starts while the record mode is 2. Otherwise the controls are hidden, the
        // finish and capture buttons are disabled, and a ShortVideoCountdown for mCaptureReadyMode
        // is placed in camera_readly_img under the tag that removeReadyCaptureComponent looks up.
        if (cameraController.getRecordMode() != 2) {

            model.functionLayoutContainer.setVisibility(View.GONE);
            if(model.mGuessEntryView != null){
                model.mGuessEntryView.setVisibility(View.GONE);
            }
            if (model.mDeleteVideoBtn != null) {
                model.mDeleteVideoBtn.setVisibility(View.GONE);
            }

            if (model.mFinishBtn != null) {
                model.mFinishBtn.setVisibility(View.INVISIBLE);
            }

            if (model.mMusicstoreicon != null) {
                model.mMusicstoreicon.setVisibility(View.GONE);
            }

            if (model.mRecordLocal != null) {
                model.mRecordLocal.setVisibility(View.GONE);
                findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
            }
            if (model.mCountDown != null) {
                model.mCountDown.setVisibility(View.GONE);
                findView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
            }
            setRecordControlsVisible(false);

            if (model.mSpeedLayout != null) {
                model.mSpeedLayout.setVisibility(View.GONE);
            }
            if (model.mExpressionBtn != null) {
                model.mExpressionBtn.setVisibility(View.GONE);
            }

            model.mCaptureBtn.setImageResource(R.drawable.shot_btn_recorddis);
            model.mReadlyLayout.setVisibility(View.VISIBLE);
            model.mReadlyLayout.setBackgroundColor(Color.parseColor("#6f000000"));// 背景
            model.mFinishBtn.setEnabled(false);
            model.mFinishBtn.setClickable(false);
            model.mCaptureBtn.setClickable(false);
            model.mCaptureBtn.setEnabled(false);
            model.mCaptureCircleRingBtn.setClickable(false);
            model.mCaptureCircleRingBtn.setEnabled(false);

            model.mPreviewGLSurfaceView.invalidate();

            // commitAllowingStateLoss lets the transaction run even after the host's state was
            // saved, at the cost that it may be lost on restore.
            getFragmentManager().beginTransaction().replace(R.id.camera_readly_img, ShortVideoCountdown.newInstance(model.mCaptureReadyMode).setCountdownListener(new ShortVideoCountdown.CountdownListener() {
                @Override
                public void onCountdownFinished() {
                    // The delay code is read before startCapture and written back afterwards
                    // through appendCountdownState. The buttons are re-enabled before
                    // startCapture, so capture works during the new segment.
                    String has3SecondsDelay = ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().has3SecondsDelay;
                    model.mFinishBtn.setEnabled(true);
                    model.mFinishBtn.setClickable(true);
                    model.mCaptureBtn.setEnabled(true);
                    model.mCaptureBtn.setClickable(true);
                    model.mCaptureCircleRingBtn.setEnabled(true);
                    model.mCaptureCircleRingBtn.setClickable(true);
                    startCapture();
                    removeReadyCaptureComponent();
                    model.mReadlyLayout.setVisibility(View.GONE);
                    ((ShortVideoCore)ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().has3SecondsDelay = appendCountdownState(has3SecondsDelay);

                }


                @Override
                public void onCountdownAborted() {
                    // An aborted countdown restores the paused-state controls and removes the
                    // fragment.
                    resumeControls();
                    removeReadyCaptureComponent();
                }
            }), "ShortVideoCountdown").commitAllowingStateLoss();
        }
    }

    private String appendCountdownState(String video3SecondsDelay) {
        // Adds the code for the countdown just used to the session string, once: 3 maps to 1, 6 to
        // 2, 9 to 3. Example: in mode 6, "0" becomes "2", "1" becomes "1_2", and "1_2" stays as it
        // is. The presence test is a substring check on the whole string.
        if(model.mCaptureReadyMode == 3){
            if("0".equals(video3SecondsDelay) && !video3SecondsDelay.contains("1")){
                video3SecondsDelay = "1";
            }else{
                if(!video3SecondsDelay.contains("1")){
                    video3SecondsDelay = video3SecondsDelay + "_1";
                }
            }
        }else if(model.mCaptureReadyMode == 6){
            if("0".equals(video3SecondsDelay) && !video3SecondsDelay.contains("2")){
                video3SecondsDelay = "2";
            }else{
                if(!video3SecondsDelay.contains("2")){
                    video3SecondsDelay = video3SecondsDelay + "_2";
                }
            }
        }else if(model.mCaptureReadyMode == 9){
            if("0".equals(video3SecondsDelay) && !video3SecondsDelay.contains("3")){
                video3SecondsDelay = "3";
            }else{
                if(!video3SecondsDelay.contains("3")){
                    video3SecondsDelay = video3SecondsDelay + "_3";
                }
            }
        }
        return video3SecondsDelay;
    }

    // 移除倒计时Fragment
    private void removeReadyCaptureComponent() {
        Logger.info("AbstractBaseRecordViewDelegate", "[removeReadyCaptureComponent]");
        try {
            // Uses the same tag as readyCapture. A missing fragment is skipped, and any Throwable
            // from the fragment manager is logged rather than thrown.
            Fragment countDownFragment = getFragmentManager().findFragmentByTag("ShortVideoCountdown");
            if (countDownFragment != null) {
                getFragmentManager().beginTransaction().remove(countDownFragment).commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            Logger.error("AbstractBaseRecordViewDelegate", "[onCountDown] throwable=" + e);
        }
    }

    private void clearPointArea(){
        // Removes every breakpoint marker view at once; deleteSelectedSection removes them one at
        // a time.
        if (model.mPointArea != null) {
            try {
                model.mPointArea.removeAllViews();
            } catch (Throwable e) {
                Logger.error("AbstractBaseRecordViewDelegate", e.toString());
            }
        }
    }

    /**
     * 转换录制速度为上报编码
     */
    private String speedToCode(float speed) {
        // Maps the recording speed to a report code: 4.0 gives 1, 2.0 gives 2, 1.0 gives 3, 0.5
        // gives 4 and 0.25 gives 5. Any other speed falls back to 3, as 1.0 does. Matching is
        // exact float equality.
        if (speed == 1.0F) {
            return "3";
        } else if (speed == 0.5F) {
            return "4";
        } else if (speed == 0.25F) {
            return "5";
        } else if (speed == 2.0F) {
            return "2";
        } else if (speed == 4.0F) {
            return "1";
        }
        return "3";
    }

    /**
     * 拼接上报参数
     */
    private String joinCodes(String oriStr, String code) {
        // Appends a code with an underscore unless the string already contains it as a substring.
        // Example: "3" plus "2" gives "3_2", and adding "3" then leaves "3_2".
        if (oriStr.equals(code) || oriStr.contains(code)) {
            return oriStr;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(oriStr).append("_").append(code);
        return sb.toString();
    }

    /**
     * 根据当前摄像头更新上报的摄像头编码
     */
    private String updateCameraCode(String cameraCode) {
        // Merges camera codes: camera id 0 contributes 2, any other id contributes 1, and 3 means
        // both have been used. Example: "0" with id 0 gives "2"; "2" with another id gives "3";
        // "3" stays 3 either way.
        if (cameraController.getCameraId() == 0) {
            if (!cameraCode.equals("1") && !cameraCode.equals("3")) {
                return "2";
            }
            return "3";

        } else {
            if (!cameraCode.equals("2") && !cameraCode.equals("3")) {
                return "1";
            }
            return "3";
        }
    }

    private boolean needsMusicSync() {
        // True only when a current sketch and an expression component both exist, the sketch's
        // mMusicExpPlayState is not 1 and the component's selectionState is not 1. startCapture
        // then restarts the music for a later segment.
        SketchInfo currentSketch = ((SketchCore) ICoreManagerBase.getCore(SketchCore.class)).getCurrentSketch();
        if (currentSketch != null && getLifecycleComponent(ExpressionViewDelegate.class) != null) {
            return currentSketch.mMusicExpPlayState != 1 && getLifecycleComponent(ExpressionViewDelegate.class).selectionState != 1;
        } else {
            return false;
        }
    }

    /**
     * 暂停录制
     */
    public void pauseCapture() {
        Logger.info("AbstractBaseRecordViewDelegate", "[pauseCaptureVideo]");
        // Controls are restored only when the controller exists and is previewing, and either
        // mHasStopped is false or isFlashOn() is true. The method makes no other call on the
        // controller; resumeControls does the UI change.
        if (cameraController == null || !model.mHasStopped || cameraController.isFlashOn()) {
            if (cameraController != null && cameraController.isPreviewing()) {
                resumeControls();
            }
        }
    }

    /**
     * 暂停时恢复所有控件的状态
     */
    private void resumeControls() {
        // Puts the screen back into its paused layout. The function bar, effects, beauty entry and
        // delete button are visible, the join video is paused, and audio is paused rather than
        // stopped, so it keeps its position. The finish button shows from CAPTURE_MIN_TIME, and
        // the capture icon returns to the record image.
        if (model != null) {
            model.functionLayoutContainer.setVisibility(View.VISIBLE);

            model.mVideoEffectStub.setVisibility(View.VISIBLE);
            if (getLifecycleComponent(JoinPlayViewDelegate.class) != null && getLifecycleComponent(JoinPlayViewDelegate.class).playController != null && model.mVideoPlayType == VideoPlayType.JOINPERFORMANCE_PLAY) {
                getLifecycleComponent(JoinPlayViewDelegate.class).playController.pauseVideo();
            }
            model.mIsBuffered = false;

            model.mExpressionBtn.setVisibility(View.VISIBLE);
            pauseOrStopAudio(false);

            if (model.mCaptureDuration >= model.CAPTURE_MIN_TIME) {
                model.mFinishBtn.setVisibility(View.VISIBLE);
            }
            model.mGuessTipsInfo.setVisibility(View.GONE);
            model.mBtnOpenBeautyface.setVisibility(View.VISIBLE);
            model.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            model.mMusicstoreicon.setVisibility(View.GONE);

            model.mDeleteVideoBtn.setImageResource(R.drawable.delete_video_record_selector);
            model.mDeleteVideoBtn.setEnabled(true);
            // 暂停后录制按钮变为录制键
            model.mCaptureBtn.setImageResource(R.drawable.bg_video_record_btn);

            setRecordControlsVisible(true);

            if (model.mSpeedLayout != null && model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY) {
                model.mSpeedLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 录制结束回调
     */
    synchronized public void onRecordFinished() {
        // Declared synchronized, so two calls on this delegate cannot interleave.
        Logger.info("AbstractBaseRecordViewDelegate", "[onFinishRecord]");
        // Two cases. In record mode 2 with expression music playing, the recording is finished,
        // audio stopped and pending progress posts dropped; selectionState 1 and lastUpdateTime =
        // total mark where the music ended, for startCapture and deleteSelectedSection to compare
        // with mLastTime. With no segments, operationType 1 replays mMusicPath and 2 replays
        // defaultMusicPath.
        if (cameraController.getRecordMode() == 2 && getLifecycleComponent(ExpressionViewDelegate.class) != null && getLifecycleComponent(ExpressionViewDelegate.class).isPlayingExpressionMusic()) {//录制状态 并且表情音乐在播放 那么在结束录制时停止
            finishRecord();
            pauseOrStopAudio(true);
            getHandler().removeCallbacks(progressUpdater);
            getLifecycleComponent(ExpressionViewDelegate.class).selectionState = 1;
            getLifecycleComponent(ExpressionViewDelegate.class).lastUpdateTime = model.mCaptureDuration;
        } else if (model.mBreakPoints <= 0) {
            ExpressionInfo expressionInfo = ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).getCurrentExpression();
            if (expressionInfo != null && !StringUtils.isEmpty(expressionInfo.operationType) && player != null) {
                if (expressionInfo.operationType.equals("1") && !StringUtils.isEmpty(model.mMusicPath)) {
                    player.startPlay(model.mMusicPath, true);
                } else if (getLifecycleComponent(ExpressionViewDelegate.class) != null && expressionInfo.operationType.equals("2") && !StringUtils.isEmpty(getLifecycleComponent(ExpressionViewDelegate.class).defaultMusicPath)) {
                    player.startPlay(getLifecycleComponent(ExpressionViewDelegate.class).defaultMusicPath, true);
                }
            }
        }
        if (getLifecycleComponent(ExpressionViewDelegate.class) != null) {
            getLifecycleComponent(ExpressionViewDelegate.class).updateExpressionIconState();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Visibility drives the controller: onShow calls startRecording and onHide calls
        // stopRecording. Both are skipped once releaseCamera has dropped the controller.
        if (cameraController != null) {
            cameraController.startRecording();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (cameraController != null) {
            cameraController.stopRecording();
        }
    }

    @Override
    public void onViewDestroyed(){
        // Tear-down order matters. Pending progressUpdater posts are removed and the runnable
        // dropped before model is nulled. pauseOrStopAudio, which reads model.mMusicPath, and
        // deleteBreakPointFiles also run while model is still set. The play type in
        // ShortVideoRecordCore goes back to NORMAL.
        super.onViewDestroyed();
        ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).clearDrafts();
        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setSketchRestored(false);
        playTypeComponent = null;
        if(effectController!=null) {
            effectController.release();
        }

        if (ICoreManagerBase.getCore(IMusicStoreCore.class) != null) {
            ((IMusicStoreCore) ICoreManagerBase.getCore(IMusicStoreCore.class)).setMusicSelected(false);
        }

        if (progressUpdater != null) {
            if (getHandler() != null) {
                getHandler().removeCallbacks(progressUpdater);
            }
            progressUpdater = null;
        }
        pauseOrStopAudio(true);
        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).reset();

        deleteBreakPointFiles();
        //恢复为正常模式
        ((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setPlayType(VideoPlayType.NORMAL);
        beautyFaceComponent = null;
        // From here on model is null, and any method of this delegate that dereferences it will
        // throw if called later.
        model = null;
    }

    /**
     * 重置录制状态
     */
    public void resetRecordState() {
        if(getLifecycleComponent(ScriptPlayViewDelegate.class) != null && model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class).currentLineNum == 0 && !"VideoScriptPreviewActivity".equals(model.mFromPath)){//剧本玩法还原处理
            getLifecycleComponent(ScriptPlayViewDelegate.class).joyScriptView.setVisibility(View.VISIBLE);
        }
        if (model.mCapturingProgress != null) {
            model.mCapturingProgress.setProgress(0);
            model.mCapturingProgress.setSecondaryProgress(0);
        }

        //重置左上角的退出按钮
        model.mRecordClose.setImageResource(R.drawable.bg_record_exit);
        model.mDeleteVideoBtn.setVisibility(View.GONE);
        // Only for NORMAL and START_JOINPERFORMANCE_TOPIC. The music store is enabled when an
        // existing music file is set and marked as selected music. Otherwise it is disabled only
        // when a valid expression operation is current and no segment exists.
        if (FileUtils2.isFileExists(model.mMusicPath) && ((IMusicStoreCore) ICoreManagerBase.getCore(IMusicStoreCore.class)).isMusicSelected()) {
            if(model.mVideoPlayType == VideoPlayType.NORMAL || model.mVideoPlayType == VideoPlayType.START_JOINPERFORMANCE_TOPIC){
                setMusicStoreEnabled(true);
            }
        } else {

            if(model.mVideoPlayType == VideoPlayType.NORMAL || model.mVideoPlayType == VideoPlayType.START_JOINPERFORMANCE_TOPIC){
                model.mMusicstoreicon.setVisibility(View.VISIBLE);
                ExpressionInfo currentExpression = ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).getCurrentExpression();
                if (getLifecycleComponent(ExpressionViewDelegate.class) != null && getRecordComponent(ExpressionViewDelegate.class).isValidOperation(currentExpression) && (model.mBreakPoints==0)) {
                    setMusicStoreEnabled(false);
                } else {
                    setMusicStoreEnabled(true);
                }
            }

        }
        // The tips button is visible in JOY_SCRIPT_PLAY and JOY_GUESS_WORD and hidden in every
        // other type.
        if(model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY){
            model.mGuessTipsInfo.setVisibility(View.VISIBLE);
        }else{
            model.mGuessTipsInfo.setVisibility(model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD ? View.VISIBLE : View.GONE);
        }
        updateCaptureUiState();

        // 清空断点记录
        model.mPointSketchTime.clear();
        // The breakpoint stack goes back to a single 0, the base entry that selectSectionForDelete
        // and deleteSelectedSection pop as the previous segment end. Example: on [0], a selection
        // pops max 0, and min reads 0 from the empty stack.
        model.mBreakPoints = 0;
        model.mBreakPointTimes.clear();
        model.mBreakPointTimes.push(0);
        model.mDeleteSelected = false;

        model.mCaptureDuration = 0;
        model.mLastNoticeTime = -50;
        // With mLastTime and the total both 0, updateProgress treats the next segment as the
        // first.
        model.mLastTime = 0;

        if (getLifecycleComponent(ExpressionViewDelegate.class) != null) {
            getLifecycleComponent(ExpressionViewDelegate.class).selectionState = 0;
            getLifecycleComponent(ExpressionViewDelegate.class).lastUpdateTime = 0;
        }

        if (model.mFinishBtn != null) {
            model.mFinishBtn.setVisibility(View.INVISIBLE);
        }

        //清理底部
        clearPointArea();
        // 显示功能按钮条和底部按钮
        setRecordControlsVisible(true);


        // The local-video entry returns only in NORMAL; other play types leave it hidden.
        if (model.mRecordLocal != null && model.mVideoPlayType == VideoPlayType.NORMAL) {
            model.mRecordLocal.setVisibility(View.VISIBLE);
            findView(R.id.offset_btn_local_video).setVisibility(View.VISIBLE);
        }

        if (model.mCountDown != null) {
            model.mCountDown.setVisibility(View.VISIBLE);
            findView(R.id.offset_btn_record_countdown).setVisibility(View.VISIBLE);
        }

        if (model.mExpressionBtn != null) {
            model.mExpressionBtn.setVisibility(View.VISIBLE);
        }

        // Makes the music icon clickable again, re-enables the guess-word controls and clears
        // their colour filter, undoing what startCapture set.
        model.mMusicstoreicon.setClickable(true);
        if(model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD && getLifecycleComponent(GuessWordController.class) != null){
            getLifecycleComponent(GuessWordController.class).wordRefreshView.setClickable(true);
            getLifecycleComponent(GuessWordController.class).guessWordText.setClickable(true);
            getLifecycleComponent(GuessWordController.class).guessWordRefresh.clearColorFilter();
        }
        ((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCurrentTab(model.mBreakPoints);
        if (model.mIvShadow != null) {
            model.mIvShadow.setImageBitmap(null);
        }

    }

    /**
     * 停止或暂停背景音乐的播放
     */
    public void pauseOrStopAudio(boolean isStop) {
        Logger.info("AbstractBaseRecordViewDelegate", "setPauseOrStopAudioPlayer isStop = %b", isStop);

        // Does nothing without a player or when mMusicPath is blank, so music played only from an
        // expression's defaultMusicPath is not touched here. Stop also resets the player; pause
        // keeps its position so updateProgress can resume it.
        if (player != null && !EmptyCheckUtil.isBlank(model.mMusicPath)) {
            if (isStop) { // 停止
                player.stop();
                // 重置
                player.reset();
            } else { // 暂停
                player.pause();
            }
        }
    }

    /**
     * 完成录制相关控件的显示
     */
    private void showFinishControls() {
        // progressUpdater calls this once CAPTURE_MIN_TIME is reached. The title and finish button
        // appear, while close, countdown, local video, flash and camera switch are hidden or made
        // invisible.
        if (model.mTitle != null) {
            model.mTitle.setVisibility(View.VISIBLE);
        }

        if (model.mFinishBtn != null) {
            model.mFinishBtn.setVisibility(View.VISIBLE);
        }

        if (model.mRecordClose != null) {
            model.mRecordClose.setVisibility(View.INVISIBLE);
        }

        if (model.mCountDown != null) {
            model.mCountDown.setVisibility(View.GONE);
            findView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
        }

        if (model.mRecordLocal != null) {
            model.mRecordLocal.setVisibility(View.GONE);
            findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
        }
        if (model.mRecordFlash != null) {
            model.mRecordFlash.setVisibility(View.INVISIBLE);
            findView(R.id.offset_btn_beautyface).setVisibility(View.GONE);
        }

        if (model.mCameraSwitchBtn != null) {
            model.mCameraSwitchBtn.setVisibility(View.INVISIBLE);
            findView(R.id.offset_btn_record_switcher).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示或隐藏顶部和底部的录制控制按钮
     */
    public void setRecordControlsVisible(boolean isVisible) {
        // Passes keepFlashState as false, so the flash button's visibility is recomputed as well.
        updateControlVisibility(isVisible, false);
    }

    /**
     * 按录制时长和摄像头更新控制按钮的可见性，keepFlashState为true时不改变闪光灯按钮
     */
    public void updateControlVisibility(boolean isVisible, boolean keepFlashState) {
        // The total decides two groups. At or above CAPTURE_MIN_TIME the finish button and
        // countdown are shown and local video hidden, whatever isVisible is. Below it the finish
        // button is invisible and the countdown follows isVisible. Title, close and camera switch
        // follow isVisible in both cases.
        if (model.mTitle != null) {
            model.mTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (model.mCaptureDuration >= model.CAPTURE_MIN_TIME) {
            if (model.mFinishBtn != null) {
                model.mFinishBtn.setVisibility(View.VISIBLE);
            }

            if (model.mRecordLocal != null) {
                model.mRecordLocal.setVisibility(View.GONE);
                findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
            }
            if (model.mCountDown != null) {
                model.mCountDown.setVisibility(View.VISIBLE);
                findView(R.id.offset_btn_record_countdown).setVisibility(View.VISIBLE);
            }
        } else {
            if (model.mFinishBtn != null) {
                model.mFinishBtn.setVisibility(View.INVISIBLE);
            }

            if (model.mCountDown != null) {
                model.mCountDown.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                findView(R.id.offset_btn_record_countdown).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        // The flash shows only when controls are visible and getCameraId() is 0; keepFlashState
        // true leaves it as it is.
        if (model.mRecordFlash != null && !keepFlashState) {
            if (isVisible && cameraController != null && cameraController.getCameraId() == 0) {
                model.mRecordFlash.setVisibility(View.VISIBLE);
                findView(R.id.offset_btn_beautyface).setVisibility(View.VISIBLE);
            } else {
                model.mRecordFlash.setVisibility(View.GONE);
                findView(R.id.offset_btn_beautyface).setVisibility(View.GONE);
            }

        }

        if (model.mRecordClose != null) {
            model.mRecordClose.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (model.mCameraSwitchBtn != null) {
            model.mCameraSwitchBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            findView(R.id.offset_btn_record_switcher).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (model.mBtnOpenBeautyface != null && cameraController != null && cameraController.getCameraId() == 0) {
        }

    }

    /**
     * 录制完成
     */
    public void finishRecord() {
        // Two paths. In record mode 2 the live segment is paused through pauseCapture and mIsFinsh
        // is set. When mHasStopped is true, the mode is set to 4 and the segments go to the script
        // component's onSegmentFinished or to combineRecordedVideos. In any other state only the
        // guess word is copied.
        if (cameraController != null) {
            Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record finishRecord mCaptureState=" + cameraController.getRecordMode()
                + ",mHasStopped = " + model.mHasStopped + "mRecordModel.mVideoPlayType = " + model.mVideoPlayType);
            // In JOY_GUESS_WORD the guessed word is copied into the strategy's answerText first,
            // so it is set even when neither branch below runs.
            if (model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD && getLifecycleComponent(GuessWordController.class) != null && getLifecycleComponent(GuessWordController.class).guessWordText != null && model.mCameraStrategey instanceof RecordVideoStrategy) {
                ((RecordVideoStrategy) model.mCameraStrategey).answerText = getLifecycleComponent(GuessWordController.class).guessWordText.getText().toString();
            }

            if (cameraController.getRecordMode() == 2) {
                pauseOrStopAudio(false);
                // In JOY_SCRIPT_PLAY the progress dialog appears only when the script component
                // says scenes should be combined. Other modes show it unconditionally and disable
                // the finish button.
                if (model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY) {
                    if (getLifecycleComponent(ScriptPlayViewDelegate.class) != null && getLifecycleComponent(ScriptPlayViewDelegate.class).shouldCombineScenes()) {
                        recordWidget.showProgress("正在处理中...", false, false, null);
                    }
                } else {
                    recordWidget.showProgress("正在处理中...", false, false, null);
                    setViewsEnabled(false, model.mFinishBtn);
                }
                model.mIsFinsh = true;// 点击完成按钮
                if (model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null) {
                    getLifecycleComponent(ScriptPlayViewDelegate.class).scriptReady = true;
                }
                pauseCapture();
            } else if (model.mHasStopped) {
                if (model.mFinishBtn != null && model.mVideoPlayType != VideoPlayType.JOY_SCRIPT_PLAY) {
                    setViewsEnabled(false, model.mFinishBtn);
                }
                if (model.mVideoPlayType == VideoPlayType.JOINPERFORMANCE_PLAY) {
                    if (getLifecycleComponent(JoinPlayViewDelegate.class).playController != null) {
                        getLifecycleComponent(JoinPlayViewDelegate.class).playController.pauseVideo();// 点击完成按钮，视频播放暂停
                    }
                }
                pauseOrStopAudio(false);
                // 完成录制,开始合成
                Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record finishRecord mHasStopped  =" + model.mHasStopped + "mRecordModel.mVideoPlayType = " + model.mVideoPlayType);

                if(model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null){
                    if(getLifecycleComponent(ScriptPlayViewDelegate.class).shouldCombineScenes()){
                        recordWidget.showProgress("正在处理中...", false, false, null);
                    }
                }else{
                    recordWidget.showProgress("正在处理中...", false, false, null);
                }

                cameraController.setRecordMode(4);
                if(getLifecycleComponent(ScriptPlayViewDelegate.class) != null  && model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY ){
                    getLifecycleComponent(ScriptPlayViewDelegate.class).onSegmentFinished();
                }else{
                    combineRecordedVideos();
                }

                if(getLifecycleComponent(JoinPlayViewDelegate.class) != null && model.mVideoPlayType == VideoPlayType.JOINPERFORMANCE_PLAY){

                    getLifecycleComponent(JoinPlayViewDelegate.class).statStartRecord();

                }
            }
        }
    }

    public void cancelDeleteSelection() {
        // Undoes selectSectionForDelete. The two top entries are popped to read them and pushed
        // back in the same order, so the stack ends unchanged, and the main bar returns to the top
        // value. Example: [0, 3000, 5200] restores progress to 5200. Nothing happens unless a
        // selection is pending.
        if (model.mDeleteSelected) {
            int max, min;
            if (!model.mBreakPointTimes.isEmpty()) {
                max = model.mBreakPointTimes.pop();
            } else {
                max = 0;
            }

            if (!model.mBreakPointTimes.isEmpty()) {
                min = model.mBreakPointTimes.pop();
            } else {
                min = 0;
            }

            model.mCapturingProgress.setProgress(max);
            model.mDeleteVideoBtn.setImageResource(R.drawable.delete_video_record_selector);

            model.mBreakPointTimes.push(min);
            model.mBreakPointTimes.push(max);
            model.mDeleteSelected = false;
        }
    }

    public void deleteLastSection() {
        // 先选中最后一段，再删除
        selectSectionForDelete();
        // Selects and then deletes, so the two-tap flow runs in one call; the selection leaves the
        // stack as it was for the deletion to pop.
        deleteSelectedSection();
    }

    /**
     * 选中最后一段待删除
     */
    private void selectSectionForDelete() {
        // Highlights the newest segment from the two top stack entries: the secondary bar is set
        // to its end and the main bar to its start. Example: [0, 3000, 5200] gives secondary 5200
        // and main 3000, marking 3000 to 5200. Missing entries read as 0. Both are pushed back in
        // order.
        int max, min;
        if (!model.mBreakPointTimes.isEmpty()) {
            max = model.mBreakPointTimes.pop();
        } else {
            max = 0;
        }

        if (!model.mBreakPointTimes.isEmpty()) {
            min = model.mBreakPointTimes.pop();
        } else {
            min = 0;
        }

        model.mCapturingProgress.setSecondaryProgress(max);
        model.mCapturingProgress.setProgress(min);
        model.mDeleteVideoBtn.setImageResource(R.drawable.delete_section_video_record_selector);

        model.mBreakPointTimes.push(min);
        model.mBreakPointTimes.push(max);
        model.mDeleteSelected = true;

        if (getLifecycleComponent(ExpressionViewDelegate.class) != null) {
            getLifecycleComponent(ExpressionViewDelegate.class).updateExpressionIconState();
        }
        ((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCurrentTab(model.mBreakPoints);

    }

    private void deleteSelectedSection() {
        // Rolls all state back by one segment: its file, its snapshots (or the script breakpoint),
        // its sketch time, its shadow picture, its stack entry and marker view, and one
        // effect-filter entry.
        model.mNeedShowDialog = true;
        // 根据当前的断点，生成的视频文件路径
        String tempVideoPath = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "_" + model.mBreakPoints + ".mp4";
        // The path must match what startCapture built for this segment number, including the
        // script form with the current line.
        if(model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null){
            tempVideoPath = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + "-" + getLifecycleComponent(ScriptPlayViewDelegate.class).currentLineNum + "_" + model.mBreakPoints + ".mp4";
        }
        // 删除文件
        FileUtils.deleteFile(tempVideoPath);

        if(getLifecycleComponent(ScriptPlayViewDelegate.class) != null  && model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY ){
            getLifecycleComponent(ScriptPlayViewDelegate.class).rollbackBreakPoint();
        }else{
            ShenquClientUtils.deleteSnapshotsById(model.mBreakPoints);
        }

        model.mCapturingProgress.setSecondaryProgress(0);
        model.mBreakPoints--;
        // After the decrement, mBreakPoints is the index of the deleted segment's sketch time,
        // e.g. deleting segment 3 removes index 2. The bounds check skips removal when no such
        // entry exists.
        if (model.mPointSketchTime.size() > model.mBreakPoints && model.mBreakPoints >= 0) {
            model.mPointSketchTime.remove(model.mBreakPoints);
        }

        // The deleted segment's shadow picture is popped and its file removed. The one below it is
        // loaded into mIvShadow if it exists and segments remain; otherwise the shadow is cleared.
        if (!model.mShadowPicturePaths.isEmpty()) {
            String currentShadowPicturePath = model.mShadowPicturePaths.pop();
            Logger.info("AbstractBaseRecordViewDelegate", "mShadowPicturePaths pop size=" + model.mShadowPicturePaths.size() + " currentShadowPicturePath:" + currentShadowPicturePath);
            BitmapUtils.deleteFile(currentShadowPicturePath);//对应删除

            if (!model.mShadowPicturePaths.isEmpty() && model.mBreakPoints != 0) {
                String shadowPicturePath = model.mShadowPicturePaths.peek();
                Logger.info("AbstractBaseRecordViewDelegate", "mShadowPicturePaths peek size=" + model.mShadowPicturePaths.size() + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader.loadImage(model.mIvShadow, shadowPicturePath);
            } else {
                    model.mIvShadow.setImageBitmap(null);
                }
        } else {
            model.mIvShadow.setImageBitmap(null);
        }


        // Only in NORMAL with mHasStopped true: the sketch cache is cleared once no segment
        // remains, and the sketch is saved again otherwise.
        if (model.mVideoPlayType == VideoPlayType.NORMAL  && model.mHasStopped) {
            if (model.mBreakPoints == 0) {
                if (getRecordComponent(SketchViewDelegate.class) != null) {
                    getRecordComponent(SketchViewDelegate.class).clearSketchCache();
                }
            } else {
                if (getRecordComponent(SketchViewDelegate.class) != null) {
                    getRecordComponent(SketchViewDelegate.class).saveSketch(true);
                }
            }
        }

        // 弹出当前的最大断点，剩下的正好是最近的断点
        if (!model.mBreakPointTimes.isEmpty()) {
            // Drops the deleted segment's end, then reads the previous end as the new total and
            // pushes it back. Example: [0, 3000, 5200] becomes [0, 3000], the total and mLastTime
            // become 3000, and the next segment's progress starts from 3000. An emptied stack
            // gives 0.
            model.mBreakPointTimes.pop();
        }

        int newMax;
        if (!model.mBreakPointTimes.isEmpty()) {
            newMax = model.mBreakPointTimes.pop();
        } else {
            newMax = 0;
        }
        // Join mode seeks the join video to the new total and tells the join component to mark its
        // strategy as played.
        if (model.mVideoPlayType == VideoPlayType.JOINPERFORMANCE_PLAY) {
            if (getRecordComponent(JoinPlayViewDelegate.class) != null) {
                getRecordComponent(JoinPlayViewDelegate.class).markStrategyPlayed();
            }
            if (getRecordComponent(JoinPlayViewDelegate.class) != null && getRecordComponent(JoinPlayViewDelegate.class).playController != null) {
                getRecordComponent(JoinPlayViewDelegate.class).playController.seekTo(newMax);
            }
        }

        model.mCaptureDuration = newMax;
        model.mBreakPointTimes.push(newMax);
        model.mLastTime = model.mCaptureDuration;

        Logger.info("AbstractBaseRecordViewDelegate", "lanxi-record deleteVideo mLastTime:" + model.mLastTime);

        model.mDeleteVideoBtn.setImageResource(R.drawable.delete_video_record_selector);
        model.mDeleteSelected = false;
        // 删除最后一个断点标记
        try {
            // Removes the newest marker view; any exception, such as one from an empty area, is
            // caught and logged.
            model.mPointArea.removeViewAt(model.mPointArea.getChildCount() - 1);
        } catch (Throwable e) {
            Logger.error("AbstractBaseRecordViewDelegate", "lanxi-record deleteVideo exception e: " + e.getMessage());
        }

        // Expression music marked as selected (state 1) up to a time now past the new end moves to
        // state 2. Since 2 is not 1, needsMusicSync can return true again.
        if (getLifecycleComponent(ExpressionViewDelegate.class) != null && getLifecycleComponent(ExpressionViewDelegate.class).selectionState == 1 && model.mLastTime < getLifecycleComponent(ExpressionViewDelegate.class).lastUpdateTime) {
            getLifecycleComponent(ExpressionViewDelegate.class).selectionState = 2;
        }
        // 不足最大时长时，恢复录制按钮
        if (model.mCaptureDuration < model.CAPTURE_MAX_TIME) {
            // Below CAPTURE_MAX_TIME the capture buttons disabled by progressUpdater are enabled
            // again.
            model.mCaptureBtn.setImageResource(R.drawable.bg_video_record_btn);
            model.mCaptureBtn.setClickable(true);
            model.mCaptureBtn.setEnabled(true);
            model.mCaptureCircleRingBtn.setClickable(true);
            model.mCaptureCircleRingBtn.setEnabled(true);
            model.mExpressionBtn.setVisibility(View.VISIBLE);
        }
        // 不足最小时长时，隐藏完成按钮
        if (model.mCaptureDuration <= model.CAPTURE_MIN_TIME) {
            model.mFinishBtn.setVisibility(View.INVISIBLE);
        }

        if (model.mBreakPoints == 0) {//片段全部删除
            if(model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD || model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY){
                model.mGuessTipsInfo.setVisibility(View.VISIBLE);
            }

            if (model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY && model.mVideoEffectStub != null) {
                model.mVideoEffectStub.setVisibility(View.VISIBLE);
            }
            //更新录制状态

            if (cameraController != null) {
                    cameraController.setRecordMode(5);

            }

            if (model.mVideoPlayType == VideoPlayType.NORMAL ||model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD || model.mVideoPlayType == VideoPlayType.START_JOINPERFORMANCE_TOPIC) {
                model.mMusicstoreicon.setVisibility(View.VISIBLE);
            }
            if (VideoPlayType.NORMAL == model.mVideoPlayType) {
            }
            resetRecordState();
            model.mIsFirstPlay = true;
            //重头开始播放
            if (getLifecycleComponent(JoinPlayViewDelegate.class) != null && model.mVideoPlayType == VideoPlayType.JOINPERFORMANCE_PLAY) {
                getLifecycleComponent(JoinPlayViewDelegate.class).startPlayJoinVideo();
            }


            //非普通模式时显示切回普通模式的按钮，剧本玩法只在第一句时显示
            if(model.mVideoPlayType != VideoPlayType.NORMAL){

                if(getLifecycleComponent(ScriptPlayViewDelegate.class) != null && model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class).currentLineNum == 0){
                    this.model.mRecordToNormal.setVisibility(View.VISIBLE);
                }else if(model.mVideoPlayType != VideoPlayType.JOY_SCRIPT_PLAY && model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY){
                    this.model.mRecordToNormal.setVisibility(View.VISIBLE);
                }

            }

            setViewsEnabled(true, model.mExpressionBtn);
        }
        // 删除按钮的埋点信息
        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "1107", "0008");

        if (getLifecycleComponent(ExpressionViewDelegate.class) != null) {
            getLifecycleComponent(ExpressionViewDelegate.class).updateExpressionIconState();
        }

        // popEffectFilter is used when no segment remains and dropLastEffectFilter otherwise; both
        // are the counterpart of the pushEffectFilter call in startCapture.
        VideoPublishHiidoInfo publishInfo = ((ShortVideoCore)ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession();
        if (model.mBreakPoints == 0) {
            publishInfo.popEffectFilter();
        } else {
            publishInfo.dropLastEffectFilter();
        }

        ((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCurrentTab(model.mBreakPoints);

    }

    /**
     * 设置美颜按钮监听，并按isOn应用美颜参数
     */
    public void setupBeautyButton(boolean isOn) {
        // The panel opens only when stickers are not enabled. Opening it sets mBeautyFlag, loads
        // the controller's params into the beauty component and hides the recording controls.
        model.mBtnOpenBeautyface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).isStickerEnabled()) {

                    model.mRecordPlayGuide.setVisibility(View.GONE);
                    model.mBeautyFlag = true;

                    beautyFaceComponent.setBeautyParams(cameraController);
                    beautyFaceComponent.updateProgress();
                    beautyFaceComponent.show(getFragmentManager(), "BeautyFaceComponent");

                    setControlsVisible(false);
                }
            }
        });
        // When isOn is true the stored beauty params are applied; otherwise beauty and face are
        // zeroed. setupControls and applyPlayType pass model.isFront, while resetCameraState
        // passes the stored front preference.
        if (isOn) {
            applyBeautyParams();
        } else {
            setBeautyAndFaceProgress(0.0f, 0.0f);
        }
    }

    /**
     * 切换为正常模式
     */
    public void switchToNormalMode() {
        // Clears guess-word and script state and sets record mode 6. It then switches to NORMAL
        // through applyPlayType, which already refreshes the save path, and refreshes the path
        // once more.
        if(getVideoInfo() != null){
            getVideoInfo().resourceType = "0";
        }
        if (model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY && model.mVideoEffectStub != null) {
            model.mVideoEffectStub.setVisibility(View.VISIBLE);
        }
        if (model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class).scriptLinesView != null) {
            getLifecycleComponent(ScriptPlayViewDelegate.class).scriptLinesView.setVisibility(View.GONE);
        }
        if(model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD){
            model.mGuessTipsInfo.setVisibility(View.GONE);
            getLifecycleComponent(GuessWordController.class).guessWordView.setVisibility(View.GONE);
            if(getLifecycleComponent(GuessWordController.class).guessWordRefresh != null){
                getLifecycleComponent(GuessWordController.class).guessWordRefresh.clearColorFilter();
            }
        }
        //清理猜词的属性
        if(model.mCameraStrategey instanceof RecordVideoStrategy){
            ((RecordVideoStrategy)model.mCameraStrategey).answerText = "";
            ((RecordVideoStrategy)model.mCameraStrategey).fromTopic = "";
        }
        if(getLifecycleComponent(GuessWordController.class) != null && getLifecycleComponent(GuessWordController.class).guessWordText != null){
            getLifecycleComponent(GuessWordController.class).guessWordText.setText("");
        }

        //重置左右的图标
        model.mFinishBtn.setImageResource(R.drawable.video_shoot_finish_icon);
        model.mRecordClose.setImageResource(R.drawable.bg_record_exit);



        model.mRecordToNormal.setVisibility(View.GONE);
        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setSketchRestored(false);
        model.mSpeedLayout.setVisibility(View.VISIBLE);
        setLocalVideoVisible(true);
        cameraController.setRecordMode(6);
        VideoPlayType targetType = VideoPlayType.NORMAL;
        model.mVideoPlayType = targetType;
        applyPlayType(model.mVideoPlayType);
        model.mGuessTipsInfo.setVisibility(View.GONE);
        //设置保存文件路径
        refreshSaveVideoPath();
    }

    /**
     * 录制模式切换
     * @param type
     */
    public void applyPlayType(VideoPlayType type){
        // Every case except JOY_SCRIPT_PLAY refreshes the save path; that case points it at the
        // script material dir instead. JOINPERFORMANCE_PLAY also rebuilds the camera, an effect
        // board with index 1 and the beauty button, the work setupControls skips in that mode.
        // Types without a case do nothing.
        switch(type){
            case JOY_GUESS_WORD:
                refreshSaveVideoPath();
                model.mRecordToNormal.setVisibility(View.VISIBLE);
                model.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
                model.mMusicstoreicon.setVisibility(View.VISIBLE);
                ((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).clearSelection();
                break;
            case NORMAL:
                refreshSaveVideoPath();
                model.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
                model.mMusicstoreicon.setVisibility(View.VISIBLE);
                break;
            case JOINPERFORMANCE_PLAY:
                refreshSaveVideoPath();
                if (getLifecycleComponent(JoinPlayViewDelegate.class) != null) {
                    getLifecycleComponent(JoinPlayViewDelegate.class).initJoinPerformance();
                }

                // initCamera runs only if a RecordViewDelegate is registered as a lifecycle
                // component. The effect board created below binds to whatever cameraController
                // holds at that moment.
                if (getLifecycleComponent(RecordViewDelegate.class) != null) {
                    getLifecycleComponent(RecordViewDelegate.class).initCamera();
                }

                model.mVideoTypeSelectionEntry.setVisibility(View.GONE);
                if (model.mSpeedLayout != null) {
                    model.mSpeedLayout.setVisibility(View.GONE);
                }
                if (model.mRecordLocal != null) {
                    model.mRecordLocal.setVisibility(View.GONE);
                    findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                }

                if (model.mMusicstoreicon != null) {
                    model.mMusicstoreicon.setVisibility(View.GONE);
                }
                effectController = new VideoEffectBoard(1, (Activity) getContext(), model.mVideoEffectStub, cameraController);
                effectController.initEffects();
                setupBeautyButton(model.isFront);
                captureShadowBitmap();

                break;
            case START_JOINPERFORMANCE_TOPIC:
                refreshSaveVideoPath();
                model.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
                model.mGuessEntryView.setVisibility(View.GONE);
                model.mRecordLocal.setVisibility(View.GONE);
                findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                break;
            case JOY_SCRIPT_PLAY:
                model.mSaveVideoPath = ShenquClientUtils.getScriptMaterialDir();
                //隐藏掉以下的按钮让其不可操作
                model.mVideoTypeSelectionEntry.setVisibility(View.GONE);
                model.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
                model.mMusicstoreicon.setVisibility(View.GONE);
                model.mGuessEntryView.setVisibility(View.GONE);
                model.mRecordLocal.setVisibility(View.GONE);
                findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                // The script is started before it is parsed from the script info held by
                // ShortVideoRecordCore.
                if(getRecordComponent(ScriptPlayViewDelegate.class) != null){
                    getRecordComponent(ScriptPlayViewDelegate.class).startJoyScript();
                    getRecordComponent(ScriptPlayViewDelegate.class).parseScript(((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).getScriptInfo());
                }
                break;
            default:
                break;
        }
    }



    public void showPlayTypeSelector(){
        // Created once and reused. Its listener shows the back-to-normal button before forwarding
        // to onPlayTypeSelected.
        if(playTypeComponent == null){
            playTypeComponent = (VideoPlayTypeComponentNew) WrapperPopupCompoent.createFragment(VideoPlayTypeComponentNew.class);
            playTypeComponent.setListener(new VideoPlayTypeComponentNew.PlayTypeListener() {
                @Override
                public void onPlayTypeSelected(VideoPlayType type,int mRemainingShootCount) {
                    model.mRecordToNormal.setVisibility(View.VISIBLE);
                    RecordViewDelegate.this.onPlayTypeSelected(type,mRemainingShootCount);
                }
            });
        }
        if(!playTypeComponent.isShowing()){
            if (model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD && getLifecycleComponent(GuessWordController.class) != null) {
                // The guess-word view's visibility is saved in mGuessWordViewState before the view
                // is set to INVISIBLE.
                model.mGuessWordViewState = getLifecycleComponent(GuessWordController.class).guessWordView.getVisibility();
                getLifecycleComponent(GuessWordController.class).guessWordView.setVisibility(View.INVISIBLE);
                model.mGuessEntryView.setVisibility(View.GONE);

            }
            playTypeComponent.show(getFragmentManager(),"VideoPlayTypeComponentNew");
        }

    }

    public void onPlayTypeSelected(VideoPlayType mVideoPlayType,int remainingShootCount){
        // For every type the entry button is hidden and the choice is reported. Only
        // JOY_GUESS_WORD, JOY_SCRIPT_PLAY and JOY_BASKETBALL_PLAY change mVideoPlayType; other
        // types keep the current one.
        model.mVideoTypeSelectionEntry.setVisibility(View.GONE);

        //视频玩法选择上报
        reportRecordPlayType("50405", "0013", mVideoPlayType);
        switch(mVideoPlayType){
            case JOY_GUESS_WORD:
                refreshSaveVideoPath();
                model.mVideoPlayType = mVideoPlayType;

                if(getRecordComponent(GuessWordController.class)!=null){
                    // The remaining shoot count is handed to the guess-word component before it
                    // shows a word.
                    getLifecycleComponent(GuessWordController.class).remainingShootCount = remainingShootCount;
                    getRecordComponent(GuessWordController.class).showGuessWord();
                }
                break;
            case JOY_SCRIPT_PLAY:
                // Script mode sets mVideoPlayType only after startJoyScript, so during its start
                // the component still sees the previous type.
                model.mSaveVideoPath = ShenquClientUtils.getScriptMaterialDir();
                if (getRecordComponent(ScriptPlayViewDelegate.class) != null) {
                    getRecordComponent(ScriptPlayViewDelegate.class).startJoyScript();
                }
                model.mVideoPlayType = mVideoPlayType;
                break;
            case JOY_BASKETBALL_PLAY:
                refreshSaveVideoPath();
                model.mVideoPlayType = mVideoPlayType;
                // JOY_BASKETBALL_PLAY clears the filter and pauses the camera, then hands off with
                // FlowAction.of(6).
                if(cameraController != null){
                    cameraController.setFilterName(null);
                    cameraController.pauseRecording();
                }
                Logger.info("AbstractBaseRecordViewDelegate", "[onVideoPlayWithType] JOY_BASKETBALL_PLAY");
                setRecordSession(FlowAction.of(6));
                break;
            default:
                break;
        }
    }

    /**
     * 重置相机和录制相关状态为普通录制的默认值
     */
    public void resetCameraState() {
        // Resets to plain NORMAL recording. The preview is rebuilt with the stored camera side
        // (front by default), and speed returns to 1.0. Stickers, expressions and music are
        // cleared, the flash is turned off and uploads are disabled. Countdown 0 is stored, and
        // beauty params are reapplied. With no controller the method does nothing.
        if (cameraController != null) {
            model.mVideoPlayType = VideoPlayType.NORMAL;
            boolean isFrontCam = PreferenceManager.instance().getBoolean("pref_camera_front_state", true);
            cameraController.setPreviewLayout(model.mPreviewGLSurfaceView, 24000000, 30, 960, 540, isFrontCam);
            cameraController.setMirror(model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY);
            cameraController.setSpeed(1.0F);
            setRecordSpeed(1.0F);
            model.mSpeed = 1.0F;
            setSpeedSelectionState(true);

            ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setStickerEnabled(false);
            setViewsEnabled(true, model.mBtnOpenBeautyface);
            ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setCurrentExpression(null);
            ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setSelectedTypeInfo(0, "-1");
            if (getLifecycleComponent(ExpressionViewDelegate.class) != null) {
                getLifecycleComponent(ExpressionViewDelegate.class).expressionMusicPath = null;
                getLifecycleComponent(ExpressionViewDelegate.class).defaultMusicPath = null;
            }
            setupBeautyButton(isFrontCam);

            // 清除已选音乐
            model.mMusicName = null;
            // A null mMusicPath makes pauseOrStopAudio and startCapture skip background music.
            model.mMusicPath = null;
            model.mMusicSinger = null;
            model.mMusicId = 0;
            model.mShootMusicIcon.setBackgroundResource(R.drawable.video_shoot_music_icon);

            setMusicStoreEnabled(true);

            model.isFlashOn = false;
            cameraController.setRecordPath("off");
            // 闪光灯图标复位
            model.mRecordFlash.setImageResource(R.drawable.shortvideo_close_flash_selector);
            updateFrontCameraUi();

            IShenquVideoCore mShenquVideoCore = (IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class);
            mShenquVideoCore.setUploadEnabled(false);
            model.mBeautyFlag = true;

            // The countdown is reset and persisted, so the camera-switch handler also reads 0
            // afterwards.
            model.mCaptureReadyMode = 0;
            model.mCountDown.setImageResource(R.drawable.video_record_countdown_off);
            PreferenceManager.instance().putInt("pref_camera_firsttime_countdown", model.mCaptureReadyMode);

            if (getLifecycleComponent(ExpressionViewDelegate.class) != null) {
                getLifecycleComponent(ExpressionViewDelegate.class).hideFaceDetectTip();
            }
            beautyFaceComponent.setBeautyParams(cameraController);
            model.mRecordToNormal.setVisibility(View.GONE);
        }

    }

    /**
     * 清音乐
     */
    public void clearMusic() {
        // Clears the music path and the expression music paths, then unmarks the music-store
        // selection, so resetRecordState takes its else branch afterwards.
        model.mMusicName = "";
        model.mMusicPath = null;
        if (getLifecycleComponent(ExpressionViewDelegate.class) != null) {
            getLifecycleComponent(ExpressionViewDelegate.class).expressionMusicPath = null;
            getLifecycleComponent(ExpressionViewDelegate.class).defaultMusicPath = null;
        }
        // The player is stopped directly because pauseOrStopAudio would skip it once mMusicPath is
        // null.
        if (player != null) {
            player.stop();
        }

        ((IMusicStoreCore) ICoreManagerBase.getCore(IMusicStoreCore.class)).setMusicSelected(false);
    }

    /**
     * 退出录制前的确认处理
     */
    public void requestExit() {
        // Three outcomes. If join materials are still downloading (availableRecord false and a
        // non-empty join list), the user is asked before exiting. Recorded content with
        // mNeedShowDialog set asks before discarding, unless mFromPath is vaule_form_sketch.
        // Anything else exits at once without clearing the sketch cache.
        if (!model.availableRecord && getLifecycleComponent(JoinPlayViewDelegate.class) != null && !EmptyCheckUtil.isEmpty(getLifecycleComponent(JoinPlayViewDelegate.class).joinVideoInfoList)) {
            getTitleBar().showOkCancelDialog("合演素材正在下载，确认退出吗？", "确定", "取消", new DialogLinkManager.OkCancelDialogListener() {
                public void onCancel() {
                }

                public void onOk() {
                    // On confirm, each download not in the FINISH state passes its resurl to
                    // setSourcePath; then the breakpoint files are deleted and the screen exits.
                    for (Parcelable parcelable : getLifecycleComponent(JoinPlayViewDelegate.class).joinVideoInfoList) {
                        if (IMusicStoreClient.DownLoadState.FINISH != ((VideoDownloadInfo) parcelable).state) {
                            ((ShortVideoRecordCore)ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setSourcePath(((VideoDownloadInfo) parcelable).resurl);
                        }
                    }
                    deleteBreakPointFiles();
                    exitRecord(false);
                }
            });
        } else {

            if (model.mCaptureDuration > 0 && model.mNeedShowDialog && (StringUtils.isEmpty(model.mFromPath) || !"vaule_form_sketch".equals(model.mFromPath))) {
                ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0007");
                getTitleBar().showOkCancelDialog("当前已经有录制的内容，确定要放弃吗？", "确定", "取消", new DialogLinkManager.OkCancelDialogListener() {
                    public void onCancel() {
                    }

                    public void onOk() {
                        ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0003");
                        // A confirmed discard passes true, so exitRecord also clears the sketch
                        // cache.
                        exitRecord(true);
                    }
                });
            } else {
                ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "50405", "0006");
                exitRecord(false);
            }
        }
    }

    /**
     * 取消并退出录制
     */
    public void exitRecord(boolean clear) {
        // Music is stopped and reset first. A segment in mode 2 is paused before stopRecording,
        // while mode 3 goes straight to stopRecording. Snapshots and the script video are then
        // removed, the camera is released, the flow moves on with FlowAction.of(1), and join mode
        // releases its video player last.
        pauseOrStopAudio(true);

        // 录制中或暂停中需要先停止录制
        if (cameraController != null && (cameraController.getRecordMode() == 2 || cameraController.getRecordMode() == 3)) {
            if(cameraController.getRecordMode() == 2){
                pauseCapture();
            }
            cameraController.stopRecording();
        }

        // 如果是本地视频模式 直接删除录屏
        if (getVideoInfo() != null && "4".equals(getVideoInfo().videoType)) {
            VideoInfo.deleteRecordSnapshot();
        }

        if (clear && getLifecycleComponent(SketchViewDelegate.class) != null) {
            getLifecycleComponent(SketchViewDelegate.class).clearSketchCache();
        }
        if(model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null){
            getLifecycleComponent(ScriptPlayViewDelegate.class).deleteCurrentVideo();
        }

       // 释放相机资源
        releaseCamera();

        // releaseCamera has already run here, so cameraController is null for the rest of this
        // method.
        setRecordSession(FlowAction.of(1));

        if((model.mVideoPlayType == VideoPlayType.JOINPERFORMANCE_PLAY) && getLifecycleComponent(JoinPlayViewDelegate.class) != null){
            getLifecycleComponent(JoinPlayViewDelegate.class).releaseVideoPlayer();

        }
    }

    public void releaseCamera(){
        // The filter is cleared and recording paused before the reference is dropped. onShow,
        // onHide and exitRecord check for null, so a second call does nothing.
        if (cameraController != null) {
            cameraController.setFilterName(null);
            cameraController.pauseRecording();
            cameraController = null;
        }
    }

    public void setControlsVisible(boolean isVisible) {
        // Hides or shows the overlays around the preview while a panel is open: the mode-specific
        // word and script views, the touch-intercept layout, the title, the function bar, the
        // effect board (not in join mode) and the capture control area.
        if(this.model.mVideoPlayType == VideoPlayType.JOY_GUESS_WORD && getLifecycleComponent(GuessWordController.class) != null){
            getLifecycleComponent(GuessWordController.class).guessWordView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if(this.model.mVideoPlayType == VideoPlayType.JOY_SCRIPT_PLAY && getLifecycleComponent(ScriptPlayViewDelegate.class) != null){
            getLifecycleComponent(ScriptPlayViewDelegate.class).scriptLinesView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        model.InterceptToucheventLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        model.mTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        model.functionLayoutContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (effectController != null && model.mVideoPlayType != VideoPlayType.JOINPERFORMANCE_PLAY) {
            effectController.setBoardVisible(isVisible);
        }
        model.mCaptureContorlLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
