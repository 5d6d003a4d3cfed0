/*
 * Saves the current recording session as a sketch (draft) through SketchCore, rebuilds the
 * recording screen from a sketch or from saved instance state, and deletes a recording's draft
 * files. Every save and restore method reads and writes the shared RecordModel without a null
 * check, so setRecordModel must be called first. Saving gathers model fields, camera beauty
 * values, the current effect and expression, and then hands the built SketchInfo to SketchCore,
 * passing itself as the SketchView. Restoring copies sketch fields back into the model, replays
 * break points, adjusts controls, and then either jumps to the edit flow or asks SketchCore to
 * resort the video. An effect met while an expression is restored is held in pendingVideoEffect
 * until restoreVideoEffect runs.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.os.Bundle;
import android.view.View;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardDataInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquPopupWindow;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.FlowAction;
import com.yy.mobile.qupaishenqu.ui.camera.RecordVideoStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a.VideoEffectBoard;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.SketchView;
import com.yy.mobile.qupaishenqu.ui.camera.record.model.RecordModel;
import com.yy.mobile.qupaishenqu.ui.widget.VideoDialogManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.IHandlerCore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class SketchViewDelegate extends RecordChildFragment implements SketchView {
    // 保存到本地的数据
    private SketchInfo sketchInfo = null;
    /**
     * A new instance is created each time a manual save or a video resort starts. clearSketch,
     * showSketch and the early return in saveSketch close it.
     */
    private VideoDialogManager processingDialog; // 处理中dialog
    /**
     * Set by setEditCallback. While it is null, saveSketch stores no effect and restore cannot
     * select one.
     */
    private VideoEffectBoard videoEffectController;
    /**
     * Filled during restore when a sketch has both an expression and an effect. restoreVideoEffect
     * applies it and then clears it.
     */
    private VideoEffectBoardDataInfo pendingVideoEffect; //需要恢复的特效
    /**
     * In the code shown, only dismissLoadingRunnable reads or clears this reference.
     */
    ShenquPopupWindow loadingDialog;
    /**
     * Shared recording state and views. It must be injected through setRecordModel before any save
     * or restore call.
     */
    private RecordModel recordModel;

    /**
     * Closes loadingDialog if it is still showing and drops the reference, so a second run does
     * nothing.
     */
    private Runnable dismissLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        }
    };

    @Override
    public SketchInfo getSketch() {
        return sketchInfo;
    }

    @Override
    public int getLayoutId() {
        // Returns 0: this component works through views held in RecordModel and looked up with
        // findView, not through a layout id.
        return 0;
    }

    @Override
    public void setEditCallback(final VideoEffectBoard videoEffectBoard) {
        // The board is kept for saveSketch, which reads its current effect, and for restore, which
        // selects effects on it.
        videoEffectController = videoEffectBoard;
    }

    @Override
    public void initViews() {
        super.initViews();

    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        // Removes any queued dismissLoadingRunnable so it cannot run after the view is gone. The
        // root view may already be null here, hence the guard.
        if (getRootView() != null) {
            getRootView().removeCallbacks(dismissLoadingRunnable);
        }
    }

    /**
     * @param isAutoSave 是否是自动草稿
     */
    public void saveSketch(boolean isAutoSave) {
        // When saving manually, the progress dialog opens before the SketchCore call. showSketch
        // or clearSketch later closes it when they are invoked.
        Logger.info("SketchViewDelegate", "saveSketch isAutoSave [" + isAutoSave + "] videoPath [" + recordModel.mSaveVideoPath + "] videoName [" + recordModel.mSaveVideoFileName + "]");

        SketchInfo.SketchInfoBuilder sketchInfoBuilder = new SketchInfo.SketchInfoBuilder();
        // ownerId stays 0 if anything in the strategy chain throws, for example when there is no
        // strategy or no video info.
        long ownerId = 0;
        try {
            ownerId = recordModel.mCameraStrategey.getVideoInfo().ownerId;
        } catch (Throwable t) {
            Logger.info(this, "");
        }

        // A zero owner falls back to the current user. An owner of 12345 is stored as "12345".
        sketchInfoBuilder
                .setUid(String.valueOf(ownerId == 0 ?
                        SmallVideoHelper.getCurrentUserId() :
                        ownerId));
        // Without both a file name and a path there is nothing to save. Any leftover processing
        // dialog is closed, and sketchInfo keeps its old value.
        if (StringUtils.isEmpty(recordModel.mSaveVideoFileName)
                || StringUtils.isEmpty(recordModel.mSaveVideoPath)) {
            if (processingDialog != null) {
                processingDialog.dismissDialog();
            }
            return;
        }

        // The video id is the file name up to its last ".mp4", so "clip_01.mp4" gives "clip_01".
        // The name must contain ".mp4", because lastIndexOf would return -1 and substring(0, -1)
        // throws. The mutable id is the save time to the second, in the default locale and time
        // zone.
        sketchInfoBuilder
                .setVideoId(recordModel.mSaveVideoFileName.substring(0, recordModel.mSaveVideoFileName.lastIndexOf(".mp4")))
                .setMutableVideoId(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()))
                .setVideoType(getVideoInfo().videoType)
                .setSaveMode(1)
                .setCoverPath(VideoInfo.getShenquRecordSnapshotDir())
                .setVideoPath(recordModel.mSaveVideoPath)
                .setMusicPath(recordModel.mMusicPath)
                .setMusicName(recordModel.mMusicName)
                .setPointTime(recordModel.mPointSketchTime)
                .setMusicSinger(recordModel.mMusicSinger)
                .setMusicId(recordModel.mMusicId)
                .setShadowPaths(recordModel.mShadowPicturePaths);

        // Beauty and thin-face values are only written when the record delegate and its camera
        // controller both exist. restoreSketch skips applying them if either stored value is -1.
        RecordViewDelegate recordViewDelegate = getLifecycleComponent(RecordViewDelegate.class);
        if (null != recordViewDelegate && recordViewDelegate.cameraController != null) {
            sketchInfoBuilder
                    .setBeautyIntensity(recordViewDelegate.cameraController.getBeautyIntensity())
                    .setThinFaceParams(recordViewDelegate.cameraController.getFilterIntensity());
        }

        if (videoEffectController != null) {
            sketchInfoBuilder.setVideoEffectBoardDataInfo(videoEffectController.getCurrentEffect());
        }

        // Only an expression whose operationType is "1" also records the expression delegate's
        // last update time and selection state. restoreSketch writes the update time back into
        // lastUpdateTime.
        ExpressionInfo expressionInfo = ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).getCurrentExpression();
        ExpressionViewDelegate expressionViewDelegate = getLifecycleComponent(ExpressionViewDelegate.class);
        if (expressionInfo != null) {
            if ("1".equals(expressionInfo.operationType)) {
                if (null != expressionViewDelegate) {
                    sketchInfoBuilder
                            .setLastMusicExpFinishTime(expressionViewDelegate.lastUpdateTime)
                            .setMusicExpPlayState(expressionViewDelegate.selectionState);
                }
            }

            sketchInfoBuilder.setExpression(expressionInfo);
        }
        // Auto-saves run silently. A manual save replaces processingDialog with a fresh dialog and
        // shows it.
        if (!isAutoSave) {
            processingDialog = new VideoDialogManager(getContext());
            processingDialog.showProgressDialog(getContext(), "正在处理中...", false, false);
        }
        // The topic is only available from a RecordVideoStrategy. The instanceof test already
        // rejects null.
        if (recordModel.mCameraStrategey != null
                && recordModel.mCameraStrategey instanceof RecordVideoStrategy) {
            sketchInfoBuilder
                    .setTopic(((RecordVideoStrategy) recordModel.mCameraStrategey).fromTopic);
        }
        // The built sketch and this view go to SketchCore, and the returned object becomes the one
        // getSketch reports.
        sketchInfo = ((SketchCore) ICoreManagerBase.getCore(SketchCore.class))
                .saveVideoToSketch(sketchInfoBuilder.build(), this);
        // Clears the screenshot reference on the video info once the draft request has been made.
        getVideoInfo().screenShot = "";
    }

    /**
     * 恢复草稿
     */
    public void restoreSketch() {
        // Only a from-path equal to "vaule_form_sketch" restores a draft. Any other value,
        // including an empty one when there is no record delegate, clears SketchCore's current
        // sketch. On every path the method ends by passing mBreakPoints to
        // ShortVideoRecordCore.setCurrentTab, which is 0 when nothing was restored.
        RecordViewDelegate recordViewDelegate = getLifecycleComponent(RecordViewDelegate.class);
        String form = "";
        if(recordViewDelegate != null){
            form = recordViewDelegate.getFromPath();
        }
        if (StringUtils.isEmpty(form)
                || !form.equals("vaule_form_sketch")) {
            ((SketchCore) ICoreManagerBase.getCore(SketchCore.class)).setCurrentSketch(null);
        } else {
                /*
                 * 草稿恢复时，不需要Toast提示选择时长
                 */
            recordModel.mNeedShowDialog = false;
            // The count is reset before the replay loop, so after a restore it equals the number
            // of entries in mPointTime.
            recordModel.mBreakPoints = 0;
            // A null sketch skips all model restoration. The branch below then notifies
            // ICameraClient clients with "restoreSketchFinsh".
            SketchInfo sketch = ((SketchCore) ICoreManagerBase.getCore(SketchCore.class)).getCurrentSketch();
            if (null != sketch) {
                if (!StringUtils.isEmpty(sketch.mVideoType)) {
                    getVideoInfo().videoType = sketch.mVideoType;
                }
                recordModel.mMusicPath = sketch.mMusicPath;
                recordModel.mMusicName = sketch.mMusicName;
                recordModel.mMusicId = sketch.mMusicId;
                recordModel.mMusicSinger = sketch.mMusicSinger;
                if (!StringUtils.isEmpty(recordModel.mMusicPath)) {
                    ((IMusicStoreCore) ICoreManagerBase.getCore(IMusicStoreCore.class)).setMusicSelected(true);
                }
                // This reverses the trim done in saveSketch: the id "clip_01" becomes
                // "clip_01.mp4".
                recordModel.mSaveVideoFileName = sketch.mVideoId + ".mp4";
                // Existing shadow paths are dropped first, so only the sketch's own paths remain
                // afterwards.
                recordModel.mShadowPicturePaths.clear();
                // Each entry is an integer string; Integer.valueOf throws on anything else. For
                // ["3000", "7000"] the progress is set to 3000 and then 7000, two break points are
                // added, mBreakPoints ends at 2 and mCaptureDuration at 7000, the last entry.
                if (null != sketch.mPointTime && sketch.mPointTime.size() > 0) {
                    for (String capturingProgress : sketch.mPointTime) {
                        recordModel.mCapturingProgress
                                .setProgress(Integer.valueOf(capturingProgress));
                        recordModel.mCaptureDuration = Integer.valueOf(capturingProgress);
                        if (recordViewDelegate != null) {
                            recordViewDelegate.addBreakPoint();
                        }
                        recordModel.mBreakPoints++;
                    }
                }
                if (!ValidUtils.isEmpty(sketch.mShadowPaths)) {
                    recordModel.mShadowPicturePaths.addAll(sketch.mShadowPaths);
                }
                // Once any segment exists, the video type can no longer be chosen.
                if (recordModel.mBreakPoints > 0) {
                    recordModel.mVideoTypeSelectionEntry.setVisibility(View.GONE);
                }
                // Switches the camera controller to record mode 3 when segments were replayed and
                // a controller exists.
                if (recordModel.mBreakPoints > 0 && recordViewDelegate != null && recordViewDelegate.cameraController != null) {
                    recordViewDelegate.cameraController.setRecordMode(3);
                }
                // At or above CAPTURE_MIN_TIME the finish button shows. At or above
                // CAPTURE_MAX_TIME both capture buttons are disabled and made unclickable, and the
                // expression button is hidden.
                if (recordModel.mCaptureDuration >= recordModel.CAPTURE_MIN_TIME) {
                    recordModel.mFinishBtn.setVisibility(View.VISIBLE);
                }

                if (recordModel.mCaptureDuration >= recordModel.CAPTURE_MAX_TIME) {
                    recordModel.mCaptureBtn
                            .setImageResource(R.drawable.shot_btn_recorddis);
                    recordModel.mCaptureBtn.setEnabled(false);
                    recordModel.mCaptureBtn.setClickable(false);
                    recordModel.mCaptureCircleRingBtn.setEnabled(false);
                    recordModel.mCaptureCircleRingBtn.setClickable(false);
                    recordModel.mExpressionBtn.setVisibility(View.GONE);
                }

                // The entry controls are hidden: guess, local video, countdown and music store,
                // plus the two offset views. The delete button is shown and enabled so restored
                // segments can be removed.
                recordModel.mGuessEntryView.setVisibility(View.GONE);
                recordModel.mRecordLocal.setVisibility(View.GONE);
                findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
                recordModel.mCountDown.setVisibility(View.GONE);
                findView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
                recordModel.mMusicstoreicon.setVisibility(View.GONE);
                recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);

                recordModel.mDeleteVideoBtn.setImageResource(R.drawable.delete_video_record_selector);
                recordModel.mDeleteVideoBtn.setEnabled(true);

                if (null != recordViewDelegate) {
                    recordViewDelegate.updateControlVisibility(true, true);
                }

                boolean hasExpression = false;
                // Applied only when neither stored value is -1 and a record delegate exists.
                if (!(sketch.mBeautyIntensity == -1 || sketch.mThinFaceParams == -1)
                        && null != recordViewDelegate) {
                    recordViewDelegate.setBeautyAndFaceProgress(sketch.mBeautyIntensity,
                            sketch.mThinFaceParams);
                }

                // The sketch's expression is used only if ExpressionCore accepts it through
                // isSketchExpression. If so, the last animation time, the current expression and
                // the restored state are set. If rejected, a toast appears and hasExpression stays
                // false.
                if (sketch.mExpression != null) {
                    boolean configSketchExpressionInfo = ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class))
                            .isSketchExpression(sketch.mExpression);
                    if (configSketchExpressionInfo) {
                        //表情的最后动画更新时间
                        if (null != getLifecycleComponent(ExpressionViewDelegate.class)) {
                            getLifecycleComponent(ExpressionViewDelegate.class).lastUpdateTime = sketch.mLastMusicExpFinishTime;
                        }

                        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setCurrentExpression(sketch.mExpression);
                        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).restoreSketchExpression(sketch.mExpression);
                        // If the restored expression is a valid operation, the record delegate
                        // disables the expression button.
                        if (null != recordViewDelegate && null != getRecordComponent(ExpressionViewDelegate.class)) {
                            boolean expressionValid = getRecordComponent(ExpressionViewDelegate.class).isValidOperation(((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).getCurrentExpression());
                            if (expressionValid) {
                                recordViewDelegate.setViewsEnabled(false, recordModel.mExpressionBtn);
                            }
                        }

                        // Operation types "1" and "2" additionally lock the expression button
                        // against clicks.
                        if (!StringUtils.isEmpty(sketch.mExpression.operationType)) {
                            if (sketch.mExpression.operationType.equals("1") ||
                                    sketch.mExpression.operationType.equals("2")) {
                                recordModel.mExpressionBtn.setClickable(false);
                                recordModel.mExpressionBtn.setEnabled(false);
                            }
                        }
                        hasExpression = true;
                    } else {
                        showToast("读取表情失败");
                    }
                }
                // With an expression, the effect is deferred to restoreVideoEffect. Without one,
                // it is selected now if a controller exists. If there is neither, the effect is
                // not applied and pendingVideoEffect is left as it was.
                if (null != sketch.mVideoEffectBoardDataInfo) {
                    if (hasExpression) {
                        //有表情时特效稍后再恢复
                        this.pendingVideoEffect = sketch.mVideoEffectBoardDataInfo;
                    } else if (null != videoEffectController) {
                        videoEffectController.selectEffect(sketch.mVideoEffectBoardDataInfo);
                        this.pendingVideoEffect = null;
                    }
                }
                Logger.info("SketchViewDelegate", " SketchInfo : " + sketch.toString());
            }
            // Only the RecordVideoStrategy branch writes song fields (when mMusicId is nonzero),
            // the record file name and the topic. The topic goes to both fromTopic and the video
            // description.
            if (null != sketch && recordModel.mCameraStrategey != null
                    && recordModel.mCameraStrategey instanceof RecordVideoStrategy) {

                /**
                 * 设置songInfo数据
                 */
                if (recordModel.mMusicId != 0) {
                    if (getVideoInfo() != null) {
                        try {
                            // Key by key: songID, songName and artistName. A JSONException is
                            // printed and skips the remaining puts.
                            getVideoInfo().uploadExtendInfo.put("songID", String.valueOf(recordModel.mMusicId));
                            getVideoInfo().uploadExtendInfo.put("songName", recordModel.mMusicName);
                            getVideoInfo().uploadExtendInfo.put("artistName", recordModel.mMusicSinger);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                ((RecordVideoStrategy) recordModel.mCameraStrategey)
                        .setRecordFilename(recordModel.mSaveVideoFileName);
                if (!StringUtils.isEmpty(sketch.mTopic)) {
                    ((RecordVideoStrategy) recordModel.mCameraStrategey).fromTopic = sketch.mTopic;
                    if (getVideoInfo() != null) {
                        getVideoInfo().describe = sketch.mTopic;
                    }
                }
            } else {
                ((IHandlerCore) ICoreManagerBase.getCore(IHandlerCore.class)).notifyClients(
                        ICameraClient.class, "restoreSketchFinsh");

            }

            // Camera id 0 stores orientation "2". Any other id, or a missing delegate or
            // controller, stores "1".
            if (recordViewDelegate != null && recordViewDelegate.cameraController != null && recordViewDelegate.cameraController.getCameraId() == 0) {
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().cameraOrientation = "2";
            } else  {
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().cameraOrientation = "1";

            }
            // A sketch that fails checkVaild only produces a toast. Otherwise, handle mode jumps
            // straight to the edit flow with FlowAction.of(2, mFromPath). Any other mode asks
            // SketchCore to resort the video and shows the processing dialog.
            if (sketch != null) {
                if (sketch.checkVaild()) {
                    if (sketch.isHandleMode()) {
                        //无需进行视频重排
                        if (null != getVideoInfo() &&
                                !StringUtils.isEmpty(sketch.mTinyCover)) {
                            // Only the cover's file name is kept and placed under the screenshot
                            // directory: "/x/y/cover.jpg" becomes "<screenshot dir>/cover.jpg".
                            File tempFile = new File(sketch.mTinyCover);
                            getVideoInfo().screenShot = ShenquUtils.getScreenShotDir()
                                    + File.separator
                                    + tempFile.getName();
                        }
                        Logger.info(this,
                                "jump to editRelease page : " + recordModel.mSaveVideoFileName);
                        setRecordSession(FlowAction.of(2, recordModel.mFromPath));

                    } else {
                        //将视频重排
                        ((SketchCore) ICoreManagerBase.getCore(SketchCore.class)).resortVideoToSketch(VideoInfo.getShenquRecordSnapshotDir(), "", recordModel.mSaveVideoPath, sketch,
                                this);
                        processingDialog = new VideoDialogManager(getContext());
                        processingDialog.showProgressDialog(getContext(), "正在处理中...", false, false);
                    }
                } else {
                    showToast("恢复草稿失败，请检查草稿完整性!");
                }
            }
        }
        ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class))
                .setCurrentTab(recordModel.mBreakPoints);
    }

    @Override
    public void clearSketch() {
        // Closes the processing dialog and nothing else. The draft files are left untouched.
        if (processingDialog != null) {
            processingDialog.dismissDialog();
        }
    }

    /**
     * 仅删除录像时生成的草稿文件
     */
    public void clearSketchCache() {
        // Deletes only in NORMAL play mode and only when the file name contains ".mp4". That check
        // also keeps the substring in range. The deleted id is the same trimmed name that
        // saveSketch used as the video id.
        if (recordModel.mVideoPlayType == VideoConstants.VideoPlayType.NORMAL &&
                !StringUtils.isEmpty(recordModel.mSaveVideoFileName) && recordModel.mSaveVideoFileName.contains(".mp4")) {
            ((SketchCore) ICoreManagerBase.getCore(SketchCore.class)).deleteVideoToSketch(
                    recordModel.mSaveVideoFileName.substring(0, recordModel.mSaveVideoFileName.lastIndexOf(".mp4")));
        }
    }

    @Override
    public void showSketch(SketchInfo info) {
        // The passed sketch is ignored; only the processing dialog is closed.
        if (processingDialog != null) {
            processingDialog.dismissDialog();
        }
    }

    /**
     * This is the saved-state variant. It needs a non-null sketch with at least one point time,
     * and it copies only the music path and the file name. mBreakPoints is incremented from its
     * current value rather than reset, and visibility goes through setRecordControlsVisible rather
     * than updateControlVisibility.
     */
    public void restoreSketchInfo(SketchInfo sketch) {
        if (null != sketch && null != sketch.mPointTime && sketch.mPointTime.size() > 0) {
            recordModel.mMusicPath = sketch.mMusicPath;
            recordModel.mSaveVideoFileName = sketch.mVideoId + ".mp4";
            RecordViewDelegate recordViewDelegate = getLifecycleComponent(RecordViewDelegate.class);
            for (String capturingProgress : sketch.mPointTime) {
                recordModel.mCapturingProgress
                        .setProgress(Integer.valueOf(capturingProgress));
                recordModel.mCaptureDuration = Integer.valueOf(capturingProgress);
                if (recordViewDelegate != null) {
                    recordViewDelegate.addBreakPoint();
                }
                recordModel.mBreakPoints++;
            }
            if (recordModel.mBreakPoints > 0 && recordViewDelegate != null && recordViewDelegate.cameraController != null) {
                recordViewDelegate.cameraController.setRecordMode(3);
            }
            // The same duration thresholds as in restoreSketch, judged on the last replayed point
            // time.
            if (recordModel.mCaptureDuration >= recordModel.CAPTURE_MIN_TIME) {
                recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            }
            if (recordModel.mCaptureDuration >= recordModel.CAPTURE_MAX_TIME) {
                recordModel.mCaptureBtn
                        .setImageResource(R.drawable.shot_btn_recorddis);
                recordModel.mCaptureBtn.setEnabled(false);
                recordModel.mCaptureBtn.setClickable(false);
                recordModel.mCaptureCircleRingBtn.setEnabled(false);
                recordModel.mCaptureCircleRingBtn.setClickable(false);
                recordModel.mExpressionBtn.setVisibility(View.GONE);
            }

            recordModel.mGuessEntryView.setVisibility(View.GONE);
            recordModel.mRecordLocal.setVisibility(View.GONE);
            findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
            recordModel.mCountDown.setVisibility(View.GONE);
            findView(R.id.offset_btn_record_countdown).setVisibility(View.GONE);
            recordModel.mMusicstoreicon.setVisibility(View.GONE);
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            recordModel.mDeleteVideoBtn.setImageResource(R.drawable.delete_video_record_selector);
            recordModel.mDeleteVideoBtn.setEnabled(true);

            if (null != recordViewDelegate) {
                recordViewDelegate.setRecordControlsVisible(true);
            }

            Logger.info("SketchViewDelegate", "restoreSketchInfoForSaveInstance,SketchInfo : " + sketch.toString());
        }
    }

    /**
     * Builds a reduced sketch: uid from LoginUtil, id, cover, video path, music path and point
     * times. It returns null when there is no file name or no video path.
     */
    public SketchInfo buildSketchInfo(Bundle outState) {
        // This local shadows the field, so building here never changes what getSketch returns.
        SketchInfo sketchInfo = null;

        SketchInfo.SketchInfoBuilder sketchInfoBuilder = new SketchInfo.SketchInfoBuilder();
        sketchInfoBuilder.setUid(String.valueOf(LoginUtil.getUid()));
        if (StringUtils.isEmpty(recordModel.mSaveVideoFileName)
                || StringUtils.isEmpty(recordModel.mSaveVideoPath)) {
            return null;
        }

        // The file name must contain ".mp4" for this substring, just as in saveSketch. For
        // "clip_01.mp4" the id is "clip_01".
        sketchInfoBuilder.setVideoId(recordModel.mSaveVideoFileName.substring(0, recordModel.mSaveVideoFileName.lastIndexOf(".mp4")))
                .setCoverPath(VideoInfo.getShenquRecordSnapshotDir())
                .setVideoPath(recordModel.mSaveVideoPath)
                .setMusicPath(recordModel.mMusicPath)
                .setPointTime(recordModel.mPointSketchTime);

        sketchInfo = sketchInfoBuilder.build();
        return sketchInfo;
    }

    /**
     * A null bundle is ignored. Otherwise the SketchInfo stored under "sketchInfo" is passed on,
     * and a missing entry arrives as null, which restoreSketchInfo skips. The debug line is logged
     * only when the log level is not above debug.
     */
    public void resumeState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            SketchInfo sketchInfo = (SketchInfo) savedInstanceState.getSerializable("sketchInfo");
            restoreSketchInfo(sketchInfo);
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("SketchViewDelegate", "resumeState,savedInstanceState,invoke func=pauseCaptureVideo()");
            }
        }
    }

    /**
     * Must be called before any save, restore or clear method, since they all dereference the
     * model directly.
     */
    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    /**
     * 恢复待恢复的特效
     */
    @Override
    public void restoreVideoEffect() {
        // Does nothing unless both the controller and a deferred effect exist. Clearing after
        // selection means a second call cannot reapply the effect. With no controller, the pending
        // effect is kept for a later call.
        if (videoEffectController != null && pendingVideoEffect != null) {
            Logger.info("SketchViewDelegate", "restoreVideoEffect : " + pendingVideoEffect.toString());
            videoEffectController.selectEffect(pendingVideoEffect);
            pendingVideoEffect = null;
        }
    }
}
