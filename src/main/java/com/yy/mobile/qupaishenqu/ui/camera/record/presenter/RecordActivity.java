/*
 * Runs the short-video recording screen. It forces fullscreen, applies music from the launch
 * intent or from the music picker result, and builds a RecordComponentManager that holds one
 * lifecycle component per play type plus the view delegate itself. Core events marked with
 * @CoreEvent (merge results, downloads, script data, upload counts, auth kick-off) go to whichever
 * component matches the model's mVideoPlayType, looked up through presenterGroup. Android
 * lifecycle callbacks keep the shared record model's flash, stopped and capture-button state in
 * step with the camera controller. presenterGroup is created in onContentReady via initPresenters,
 * and most later callbacks use it without a null check; onDestroy detaches and nulls it, then does
 * the same for the camera controller and the view delegate.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.imageloader.ImageLoadHelper;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.NeedDelayInActivityUtils;
import com.yy.mobile.qupaishenqu.core.basketball.IBasketballGameClient;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.expression.IExpressionClient;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoRecordEventResult;
import com.yy.mobile.qupaishenqu.ui.camera.CameraFlowStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.FlowAction;
import com.yy.mobile.qupaishenqu.ui.camera.RecordVideoStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreInfoData;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.RecordViewDelegate;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.RecordComponentManager;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.ExpressionViewDelegate;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.GuessWordController;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.JoinPlayViewDelegate;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.ScriptPlayViewDelegate;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.SketchViewDelegate;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.SketchView;
import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.AppLog;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import org.json.JSONException;

/**
 * Activity presenter whose view is a RecordViewDelegate; the delegate's record model is the state
 * that nearly every method here reads and writes.
 */
public class RecordActivity extends BaseActivityPresenter<RecordViewDelegate> {

    /**
     * Null until initPresenters runs and again after onDestroy; handlers that dereference it
     * directly rely on being called between those two points.
     */
    private RecordComponentManager presenterGroup;


    /**
     * Looks components up through viewDelegate rather than presenterGroup, because presenterGroup
     * is only built in initPresenters. Each step is optional, and a null lookup skips it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (viewDelegate.getRecordComponent(RecordViewDelegate.class) != null) {
            viewDelegate.getRecordComponent(RecordViewDelegate.class).updateCaptureUiState();
        }
        if (viewDelegate.getRecordComponent(SketchViewDelegate.class) != null) {
            // The sketch is restored before resumeState receives the saved bundle; that bundle is
            // null on a fresh launch.
            viewDelegate.getRecordComponent(SketchViewDelegate.class).restoreSketch();//恢复涂鸦
        }
        if (viewDelegate.getRecordComponent(SketchViewDelegate.class) != null) {
            viewDelegate.getRecordComponent(SketchViewDelegate.class).resumeState(savedInstanceState);
        }
        // Set to true here and cleared in onDestroy, so the flag spans the activity's whole life.
        NeedDelayInActivityUtils.getInstance().setVideoRecordNeedDelayInActivity(true);
        // The launch intent may carry a MusicStoreInfoData under "music_path", the same key
        // onActivityResult reads; without it the model keeps its music fields.
        handleMusicResult(getIntent());
        // The play type is applied after the music fields are set, so the delegate sees both.
        viewDelegate.applyPlayType(viewDelegate.getRecordModel().mVideoPlayType);
        ((IHiidoStatisticCore)CoreFactory.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil.getLoginUid(), "50405", "0013");
        // The same event pair is reported a second time together with the current play type.
        RecordViewDelegate.reportRecordPlayType("50405","0013",viewDelegate.getRecordModel().mVideoPlayType);
    }

    /**
     * Supplies the delegate class that the base presenter uses for viewDelegate.
     */
    @Override
    protected Class getDelegateClass() {
        return RecordViewDelegate.class;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Components are registered before the delegate's controls are set up; from here on
        // presenterGroup is non-null.
        initPresenters();
        viewDelegate.setupControls();
    }

    /**
     * Creates presenterGroup only once. The null check guards only the creation, so a second call
     * would add a second set of components to the same group.
     */
    public void initPresenters() {
        if (presenterGroup == null) {
            presenterGroup = new RecordComponentManager();
        }
        presenterGroup.addLifecycle(viewDelegate.createPlayerComponent(viewDelegate.player));
        presenterGroup.addLifecycle(viewDelegate.createJoinPerformComponent());
        presenterGroup.addLifecycle(viewDelegate.createGuessWordComponent());
        presenterGroup.addLifecycle(viewDelegate.createNormalComponent());
        presenterGroup.addLifecycle(viewDelegate.createScriptPlayComponent());
        presenterGroup.addLifecycle(viewDelegate.createExtraComponent());
        // The delegate is added last, after the player, join-perform, guess-word, normal,
        // script-play and extra components.
        presenterGroup.addLifecycle(viewDelegate);
    }

    /**
     * On success, and only while resumed, picks the next step by play type. Join-performance
     * either stops at once or lets JoinPlayViewDelegate compose and stops only if that returns
     * true. Joy-script opens the script editor. Any other type stops. On error it shows a toast
     * and re-enables the finish button and views so the user can retry.
     */
    @CoreEvent(value = ICameraClient.class)
    public void onMergeVideo(VideoRecordEventResult result) {
        AppLog.info("RecordActivity", "zhangge-record onMergeVideo result = " + result);
        if (result.isSuccess()) {
            // The progress widget is dismissed before the resumed check, so a merge that finishes
            // while paused only closes the widget and does not stop recording.
            viewDelegate.recordWidget.dismiss();
            if (isResumed()) {
                if (viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
                    // A direct stop needs a RecordVideoStrategy with exitOnFinish true and
                    // resumeEnabled false, plus an empty current video id; if any of these fails,
                    // the join component decides.
                    if (viewDelegate.getRecordModel().mCameraStrategey != null &&
                            viewDelegate.getRecordModel().mCameraStrategey instanceof RecordVideoStrategy &&
                            ((RecordVideoStrategy) viewDelegate.getRecordModel().mCameraStrategey).exitOnFinish &&
                            !((RecordVideoStrategy) viewDelegate.getRecordModel().mCameraStrategey).resumeEnabled &&
                            StringUtil.isEmpty(((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore
                                    .class)).getCurrentVideoId())) {
                        stopRecording();
                    } else {
                        // If composeJoinVideo returns false, recording is not stopped and the
                        // model is left as it is.
                        if (presenterGroup.findLifecycle(JoinPlayViewDelegate.class) != null &&
                                presenterGroup.findLifecycle(JoinPlayViewDelegate.class).composeJoinVideo()) {
                            stopRecording();
                        }
                    }
                } else if (presenterGroup.findLifecycle(ScriptPlayViewDelegate.class) != null
                        && viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
                    AppLog.info("RecordActivity", "zhangge-record onMergeVideo mScriptInfo = " + presenterGroup
                            .findLifecycle(ScriptPlayViewDelegate.class).scriptInfo);
                    presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class).openScriptEdit();
                } else {
                    stopRecording();
                }
            }
        } else if (result.isError()) {
            viewDelegate.recordWidget.dismiss();
            // A scriptLineNum of 2 gives a toast naming segment 2; a negative value, or any other
            // play type, gives the generic failure message.
            if (viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY &&
                    result.scriptLineNum >= 0) {
                viewDelegate.showBottomToast("第" + result.scriptLineNum + "段视频合成失败请重试");
            } else {
                viewDelegate.showBottomToast("合成失败请重试");
            }
            // Clickability is restored before setViewsEnabled, which also receives the finish
            // button.
            if (viewDelegate.getRecordModel().mFinishBtn != null) {
                viewDelegate.getRecordModel().mFinishBtn.setClickable(true);
            }
            viewDelegate.setViewsEnabled(true, viewDelegate.getRecordModel().mFinishBtn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 is handled, and its result is treated as a music selection.
        switch (requestCode) {
            case 5:
                // With null data nothing happens, so the selected-music flag and both icons keep
                // their previous state.
                if (data != null) {
                    handleMusicResult(data);
                    ((IMusicStoreCore) ICoreManagerBase.getCore(IMusicStoreCore.class)).setMusicSelected(true);
                    if (viewDelegate.getRecordModel().mMusicstoreicon != null) {
                        viewDelegate.getRecordModel().mMusicstoreicon.setVisibility(View.GONE);
                    }
                    viewDelegate.getRecordModel().mShootMusicIcon.setBackgroundResource(R.drawable.video_shoot_music_select_icon);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the chosen music into the record model and into the upload extend info. Local music
     * removes the songID, songName and artistName keys; store music writes them as strings. A
     * JSONException stops only the extend-info update, and the model fields below are still set. A
     * missing extra leaves everything untouched.
     */
    private void handleMusicResult(Intent data) {
        MusicStoreInfoData musicInfo = (MusicStoreInfoData) data.getParcelableExtra("music_path");
        if (musicInfo != null) {
            //是本地音乐的话就没有歌曲id等一系列信息
            try {
                if (musicInfo.isFromLocal) {
                    getVideoInfo().uploadExtendInfo.remove("songID");
                    getVideoInfo().uploadExtendInfo.remove("songName");
                    getVideoInfo().uploadExtendInfo.remove("artistName");
                } else {
                    // The id is stored as text, so an id of 123 becomes "123" under "songID".
                    getVideoInfo().uploadExtendInfo.put("songID", String.valueOf(musicInfo.id));
                    getVideoInfo().uploadExtendInfo.put("songName", String.valueOf(musicInfo.name));
                    getVideoInfo().uploadExtendInfo.put("artistName", String.valueOf(musicInfo.singer));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These assignments run after the try block whatever its outcome, so the model always
            // gets the path, name, singer and id of a non-null selection.
            viewDelegate.getRecordModel().mMusicPath = musicInfo.musicPath;
            viewDelegate.getRecordModel().mMusicName = musicInfo.name;
            viewDelegate.getRecordModel().mMusicSinger = musicInfo.singer;
            viewDelegate.getRecordModel().mMusicId = musicInfo.id;
        }
    }

    //监听是否有新的intent启动当前Activity
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        if (intent != null) {
            // getStringExtra gives null when the key is absent, so jumpToPath can be null here,
            // unlike the empty string set for a null intent.
            jumpToPath = intent.getStringExtra("key_jump_to_path");
            if (presenterGroup.findRecordComponent(RecordViewDelegate.class) != null) {
                presenterGroup.findRecordComponent(RecordViewDelegate.class).getRecordModel().mFromPath = jumpToPath;
            }
        } else {
            jumpToPath = "";
            if (presenterGroup.findRecordComponent(RecordViewDelegate.class) != null) {
                presenterGroup.findRecordComponent(RecordViewDelegate.class).getRecordModel().mFromPath = "";
            }
        }
        if (presenterGroup.findRecordComponent(SketchViewDelegate.class) != null) {
            presenterGroup.findRecordComponent(SketchViewDelegate.class).restoreSketch();//恢复涂鸦
        }
        if (viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
            // Comparing from the literal means a null jumpToPath just fails the match.
            if ("VideoScriptPreviewActivity".equals(jumpToPath) &&
                    presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class) != null &&
                    presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class).showRefreshView != null) {
                presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class).showRefreshView.setVisibility(View
                        .GONE);
            }
            if (presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class) != null) {
                // Reset before the script is parsed again below.
                presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class).currentLineNum = 0;//当前段落恢复到0
            }
            viewDelegate.resetRecordState();
            viewDelegate.getRecordModel().mRecordClose.setImageResource(R.drawable.video_record_icon_nav_close_selector);
            // Goes through parseMatchScriptAndScenes, which checks the script component and play
            // type again before parsing.
            parseMatchScriptAndScenes(((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class))
                    .getScriptInfo());
        }
    }

    /**
     * Turns off the flash state, marks the model stopped, saves the current sketch into
     * SketchCore, reports two statistic events and finally passes FlowAction.of(2) to
     * setWorkFlowCallback. onMergeVideo calls it after a successful merge.
     */
    public void stopRecording() {
        viewDelegate.getRecordModel().isFlashOn = false;
        viewDelegate.getRecordModel().mHasStopped = true;
        viewDelegate.getRecordModel().mRecordFlash.setImageResource(R.drawable.shot_btn_flash_shut_nor);
        SketchView sketchView = viewDelegate.getRecordComponent(SketchViewDelegate.class);
        // The sketch is saved only when both the component and its sketch exist; otherwise
        // SketchCore keeps whatever it held before.
        if (sketchView != null && sketchView.getSketch() != null) {
            ((SketchCore) ICoreManagerBase.getCore(SketchCore.class)).setCurrentSketch(sketchView
                    .getSketch());
        }
        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil
                .getLoginUid(), "1101", "0004");
        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil
                .getLoginUid(), "1111", "0001");
        // Runs last, after the model and sketch have been updated.
        setWorkFlowCallback(FlowAction.of(2));
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppLog.info("RecordActivity", "zhangge-record onPause");
        viewDelegate.pauseCapture();
        // Both lookups must return the join component, and its playController must be set, before
        // pauseVideo is called.
        if (viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY &&
                presenterGroup.findRecordComponent(JoinPlayViewDelegate.class) != null &&
                presenterGroup.findLifecycle(JoinPlayViewDelegate.class).playController != null) {
            //暂停视频播放
            presenterGroup.findLifecycle(JoinPlayViewDelegate.class).playController.pauseVideo();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        AppLog.info("RecordActivity", "[onStop]");
        viewDelegate.getRecordModel().mIsStoped = true;
        if (viewDelegate.getRecordModel().mReadlyLayout != null) {
            viewDelegate.getRecordModel().mReadlyLayout.setVisibility(View.GONE);
        }
        if (presenterGroup.findRecordComponent(ExpressionViewDelegate.class) != null) {
            //如果是活动状态的音乐表情,就暂停表情
            presenterGroup.findRecordComponent(ExpressionViewDelegate.class).pauseMusicExpressionIfActive();
        }
        viewDelegate.getRecordModel().isFlashOn = false;
        viewDelegate.getRecordModel().mHasStopped = true;
        viewDelegate.getRecordModel().mRecordFlash.setImageResource(R.drawable.shot_btn_flash_shut_nor);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (viewDelegate != null && viewDelegate.cameraController != null) {
            AppLog.info("RecordActivity", "zhangge-record onRestart mVideoRecordPresentor.getCaptureState() == " + viewDelegate
                    .cameraController.getRecordMode());
            if (viewDelegate.cameraController.getRecordMode() != 3
                    && viewDelegate.cameraController.getRecordMode() != 4) {
                viewDelegate.resetRecordState();//重置拍摄状态
            }
            if (viewDelegate.getRecordModel().mIsHasRecordPermission) {
                viewDelegate.getRecordModel().mCaptureBtn.setEnabled(true);
                viewDelegate.getRecordModel().mCaptureBtn.setClickable(true);
                viewDelegate.getRecordModel().mCaptureCircleRingBtn.setEnabled(true);
                viewDelegate.getRecordModel().mCaptureCircleRingBtn.setClickable(true);
                if (viewDelegate.cameraController.getRecordMode() == 3) {
                    viewDelegate.getRecordModel().mCaptureBtn.setImageResource(R.drawable.bg_video_record_btn);
                } else if (viewDelegate.cameraController.getRecordMode() == 2) {
                    viewDelegate.getRecordModel().mCaptureBtn.setImageResource(R.drawable.ic_shot_record_pause);
                }
                // Placed after the enabling so it overrides it: a duration equal to
                // CAPTURE_MAX_TIME also ends with both buttons disabled and the disabled icon
                // shown.
                if (viewDelegate.getRecordModel().mCaptureDuration >= viewDelegate.getRecordModel().CAPTURE_MAX_TIME) {
                    viewDelegate.getRecordModel().mCaptureBtn.setImageResource(R.drawable.shot_btn_recorddis);
                    viewDelegate.getRecordModel().mCaptureBtn.setEnabled(false);
                    viewDelegate.getRecordModel().mCaptureBtn.setClickable(false);
                    viewDelegate.getRecordModel().mCaptureCircleRingBtn.setEnabled(false);
                    viewDelegate.getRecordModel().mCaptureCircleRingBtn.setClickable(false);
                }
                // The flash icon is refreshed only while isFlashOn is false.
                if (!viewDelegate.getRecordModel().isFlashOn) {
                    viewDelegate.getRecordModel().mRecordFlash.setImageResource(R.drawable.shortvideo_close_flash_selector);
                }
                viewDelegate.updateFrontCameraUi();
            }
        }
    }

    @Override
    public void onFlowStateChanged(boolean from) {
        if (from) {
            if (viewDelegate.getRecordModel().mCameraStrategey != null &&
                    viewDelegate.getRecordModel().mCameraStrategey instanceof RecordVideoStrategy) {
                viewDelegate.getRecordModel().mSaveVideoPath = ((RecordVideoStrategy) viewDelegate
                        .getRecordModel().mCameraStrategey).getRecordPath();
                viewDelegate.getRecordModel().mSaveVideoFileName = ((RecordVideoStrategy) viewDelegate
                        .getRecordModel().mCameraStrategey).getRecordFilename();
            }
            viewDelegate.resetRecordState();
            // The flag is cleared first so setUploadWhitening receives false.
            viewDelegate.getRecordModel().mBeautyFlag = false;
            viewDelegate.setUploadWhitening(viewDelegate.getRecordModel().mBeautyFlag);
            if (presenterGroup.findRecordComponent(ExpressionViewDelegate.class) != null) {
                presenterGroup.findRecordComponent(ExpressionViewDelegate.class).updateExpressionIconState();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenterGroup.findRecordComponent(ExpressionViewDelegate.class) != null) {
            //可以直接恢复音乐表情
            presenterGroup.findRecordComponent(ExpressionViewDelegate.class).resumeMusicExpression();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil
                .getLoginUid(), "1101", "0018");
        if (viewDelegate.getRecordModel().mFinishBtn != null) {
            viewDelegate.getRecordModel().mFinishBtn.setClickable(true);
        }
        viewDelegate.getRecordModel().mIsFirstPlay = true;
        // Only the findLifecycle lookup is checked here, unlike onPause, which also checks
        // playController.
        if (viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY &&
                presenterGroup.findLifecycle(JoinPlayViewDelegate.class) != null) {
            //是否需要恢复原来记录的播放位置
            presenterGroup.findLifecycle(JoinPlayViewDelegate.class).resumeVideo();
        }
        if (!viewDelegate.getRecordModel().isFlashOn) {
            viewDelegate.getRecordModel().mRecordFlash.setImageResource(R.drawable.shortvideo_close_flash_selector);
        }
        viewDelegate.updateFrontCameraUi();
        viewDelegate.cancelDeleteSelection();
        viewDelegate.setViewsEnabled(true, viewDelegate.getRecordModel().mFinishBtn);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            outState.putSerializable("sketchInfo", presenterGroup.findRecordComponent(SketchViewDelegate
                    .class).buildSketchInfo(outState));//序列化草稿保存的副本
        } catch (Exception ex) {
            AppLog.error("RecordActivity", "onSaveInstanceState,ex=" + ex);
        }
        // The whole bundle is logged only when isAboveDebug returns false.
        if (!AppLog.isAboveDebug()) {
            AppLog.debug("RecordActivity", "onSaveInstanceState,bundle=" + outState);
        }
    }

    @CoreEvent(value = IBasketballGameClient.class)
    public void onPlayTypeShow(boolean show) {
        viewDelegate.setControlsVisible(true);
    }

    @CoreEvent(value = ICameraClient.class)
    public void onDownloadResponse(VideoDownloadInfo response) {
        if (presenterGroup.findRecordComponent(JoinPlayViewDelegate.class) != null &&
                viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
            presenterGroup.findRecordComponent(JoinPlayViewDelegate.class).onDownloadResponse(response);
        }
    }

    @CoreEvent(value = ICameraClient.class)
    public void restoreSketchFinsh(String type) {
        if (getLinkDialog() != null) {
            getLinkDialog().dismiss();
        }
        if (!viewDelegate.getRecordModel().mShadowPicturePaths.isEmpty()) {
            ImageLoadHelper.load(viewDelegate.getRecordModel().mIvShadow, viewDelegate.getRecordModel().mShadowPicturePaths
                    .peek());
        } else {
            viewDelegate.getRecordModel().mIvShadow.setImageBitmap(null);
        }
    }

    @CoreEvent(value = ICameraClient.class)
    public void finishCameraRecord() {
        NavigationUtils.navigateTo(this, CameraFlowStrategy.attentionUrl);
        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setSketchRestored(false);
        releaseRecordPresentor();
        finish();
    }

    @CoreEvent(value = ICameraClient.class)
    public void clearCameraRecordInfo() {
        if (presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class) != null &&
                viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
            presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class).resetScriptState();
        }
    }

    @CoreEvent(value = ICameraClient.class)
    public void finishScriptPreview() {
        viewDelegate.getRecordModel().mFromPath = "";
        viewDelegate.getRecordModel().mRecordClose.setImageResource(R.drawable.bg_record_exit);
    }

    @Override
    public void onFlowFinished() {
        AppLog.info("RecordActivity", "[onRecordFinishFromBasketballGame]");
        if (isActivityAlive()) {
            viewDelegate.initCamera();
            viewDelegate.resetCameraState();
        }
    }

    /**
     * 剧本游戏玩法 获取match剧本和background背景失败
     */
    @CoreEvent(value = ICameraClient.class)
    public void getMatchPerformanceScriptAndScenesError() {
        // Only logs and shows a toast; no script or record state is changed.
        AppLog.info("RecordActivity", "getMatchPerformanceScriptAndScenesError");
        showToast("获取剧本玩法台词失败");
    }

    @CoreEvent(value = ICameraClient.class)
    public void parseMatchScriptAndScenes(ScriptInfo resultScriptInfo) {
        if (presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class) != null &&
                viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
            presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class).parseScript(resultScriptInfo);
        }
    }

    @CoreEvent(value = ICameraClient.class)
    public void onGetUploadCount(int currentcount, int total) {
        AppLog.info("GuessWordViewDelegate", "onGetUploadCount currentCount=%d,totalCount=%d",
                currentcount, total);
        if (viewDelegate.playTypeComponent == null || !viewDelegate.playTypeComponent
                .isShowing()) {
            // No clamping: a currentcount above total passes a negative number through.
            int remaining = total - currentcount;
            if (presenterGroup.findLifecycle(GuessWordController.class) != null) {
                presenterGroup.findLifecycle(GuessWordController.class).remainingShootCount = remaining;
                presenterGroup.findLifecycle(GuessWordController.class).showGuessWord();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (viewDelegate.cameraController != null && viewDelegate.cameraController.getRecordMode() == 2) {
            viewDelegate.pauseCapture();//返回键退出的时候对录制暂停
        }
        if (viewDelegate.getRecordModel().mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY &&
                presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class) != null) {
            presenterGroup.findRecordComponent(ScriptPlayViewDelegate.class).restoreLastScenes();
        } else {
            viewDelegate.requestExit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NeedDelayInActivityUtils.getInstance().setVideoRecordNeedDelayInActivity(false);
        if (presenterGroup != null) {
            presenterGroup.detachAll();
            presenterGroup = null;
        }
        if (viewDelegate != null && viewDelegate.cameraController != null) {
            // pauseRecording detaches the callback and releases the recorder, and the field is nulled so later
            // cameraController != null checks see it gone.
            viewDelegate.cameraController.pauseRecording();
            viewDelegate.cameraController = null;
        }
        if (viewDelegate != null) {
            viewDelegate.onViewDestroyed();
            viewDelegate = null;
        }
    }

    @CoreEvent(value = ICameraClient.class)
    public void releaseRecordPresentor() {
        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setSketchRestored(false);
        viewDelegate.releaseCamera();
    }

    @CoreEvent(value = ICameraClient.class)
    public void onBeautyFaceShow(boolean show) {
        AppLog.info("RecordActivity", "onBeautyFaceShow show = " + show);
        viewDelegate.setControlsVisible(true);
    }


    @CoreEvent(value = IExpressionClient.class)
    public void onExpressionShow(boolean show) {
        viewDelegate.setControlsVisible(true);
    }


    @CoreEvent(value = IAuthClient.class)
    public void onKickOff(byte[] notify, int source) {
        viewDelegate.pauseCapture();
    }


}
