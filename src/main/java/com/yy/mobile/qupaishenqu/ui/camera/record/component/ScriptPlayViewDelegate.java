/*
 * Runs the script-play recording mode on the shared RecordModel, with scripts split into ordered
 * scenes of lines. startJoyScript sets the play type to JOY_SCRIPT_PLAY and shows the script
 * overlay. parseScript loads the first user's scenes, and each scene's "min-max" seconds string
 * sets the capture limits. onSegmentFinished stores the current scene's segment paths and
 * break-point times, then moves to the next scene, or on the last scene submits all scenes for
 * joining; restoreLastScenes steps back a scene or leaves the mode, and resetScriptState clears it
 * all. Camera and UI work is passed to the sibling RecordViewDelegate, and setRecordModel must
 * come first because nearly every method dereferences recordModel.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.view.View;
import android.widget.TextView;

import com.zalsaza.api.config.ShootConfig;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.camera.script.ScenesInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.RecordVideoStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.RecordEventListener;
import com.yy.mobile.qupaishenqu.ui.camera.record.model.RecordModel;
import com.yy.mobile.qupaishenqu.ui.camera.script.VideoScriptTipsDialog;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.NumberUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 剧本玩法录制逻辑
 */
public class ScriptPlayViewDelegate extends RecordChildFragment implements RecordEventListener {

    private static final String TAG = "ScriptPlayViewDelegate";

    private TextView currentLineView;
    private TextView totalLineView;
    public TextView scriptLinesView;
    public View joyScriptView;
    public View showRefreshView;
    private VideoScriptTipsDialog scriptTipsDialog;
    /**
     * Scenes of the script's first user, sorted by ascending orderNum in parseScript and indexed
     * by currentLineNum; this is the same list object held inside scriptInfo, so changes here also
     * change the script.
     */
    public List<ScenesInfo> scenesInfos;

    /**
     * State shared with RecordViewDelegate (limits, break points, buttons); it is only assigned
     * through setRecordModel.
     */
    public RecordModel recordModel;
    public ScriptInfo scriptInfo;
    //是否处于剧本玩法中
    public boolean joyScriptActive = false;
    /**
     * -1 means no script is loaded; statistics events carrying the script id are sent only when it
     * is zero or more.
     */
    public long scriptId = -1;
    public boolean scriptReady = false;
    /**
     * Zero-based index into scenesInfos; the on-screen counter shows this value plus one.
     */
    public int currentLineNum = 0;
    /**
     * Character of the first scene as delivered, taken before sorting, so it may not belong to the
     * scene with the lowest orderNum.
     */
    public String currentCharacter = "";

    @Override
    public int getLayoutId() {
        // Returning 0 means no layout of its own is inflated; every view here comes from findView.
        return 0;
    }

    /**
     * Enters script mode: clears background music and selected music, resets the camera, marks the
     * sketch as restored and asks for the nickname that parseScript later copies into the script.
     * The tips dialog shows while the VIDEO_RECORD_JOYSCRIPT_TIP preference is false.
     */
    public void startJoyScript() {
        joyScriptActive = true;
        if (getRecordComponent(RecordViewDelegate.class) != null && getRecordComponent(RecordViewDelegate.class).cameraController != null) {
            getRecordComponent(RecordViewDelegate.class).cameraController.setBackgroundMusic(null);
        }
        if (getRecordComponent(RecordViewDelegate.class) != null) {
            getRecordComponent(RecordViewDelegate.class).resetCameraState();
        }
        // Must be set here, because parseScript, updateFinishButton and shouldCombineScenes do
        // nothing unless the play type is JOY_SCRIPT_PLAY.
        recordModel.mVideoPlayType = VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY;
        if (getRecordComponent(RecordViewDelegate.class) != null) {
            getRecordComponent(RecordViewDelegate.class).clearMusic();
        }
        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setSketchRestored(true);
        if (getRecordComponent(RecordViewDelegate.class) != null) {
            getRecordComponent(RecordViewDelegate.class).requestUserNickName();
        }

        if (!PreferenceManager.instance().getBoolean("VIDEO_RECORD_JOYSCRIPT_TIP",
                false)) {
            showScriptTipsDialog();
        }

        recordModel.mRecordToNormal.setVisibility(View.VISIBLE);
        recordModel.mMusicstoreicon.setVisibility(View.GONE);
        joyScriptView = findView(R.id.joyscriptview);
        // An empty click listener makes the overlay clickable, so taps on it are consumed and do
        // not reach views underneath.
        joyScriptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        currentLineView = (TextView) findView(R.id.ScriptCurrentLine);
        totalLineView = (TextView) findView(R.id.ScriptTotalLine);
        joyScriptView.setVisibility(View.VISIBLE);
        scriptLinesView = (TextView) findView(R.id.script_lines);
        showRefreshView = findView(R.id.show_refresh_view);
        showRefreshView.setVisibility(View.VISIBLE);
        showRefreshView.requestFocus();
        // Debounced refresh: rapid repeat taps are ignored, and a valid tap asks
        // ShortVideoRecordCore to reload the script, reporting the script id only when one is set.
        showRefreshView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onRapidClick() {
            }

            @Override
            protected void onValidClick(View view) {
                if (isActivityValid()) {
                    ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).reloadScript();
                    if (scriptId >= 0) {
                        Property p = new Property();
                        p.putString("key1", String.valueOf(scriptId));
                        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class))
                                .reportEventWithProperty(LoginUtil.getUid(), "53020", "0002", p);
                    }
                } else {
                    showToast("网络异常获取剧本玩法台词失败");
                }
            }
        });
        recordModel.mGuessTipsInfo.setVisibility(View.VISIBLE);
        // The local-video entry and its offset button are hidden only when the local-video view
        // exists.
        if (recordModel.mRecordLocal != null) {
            recordModel.mRecordLocal.setVisibility(View.GONE);
            findView(R.id.offset_btn_local_video).setVisibility(View.GONE);
        }
        if (recordModel.mMusicstoreicon != null) {
            recordModel.mMusicstoreicon.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the finish button to the finish icon under the same conditions shouldCombineScenes
     * uses. With 3 scenes it changes at index 2; a single-scene script changes at index 0.
     * Otherwise the "next" icon set by parseScript or restoreLastScenes stays.
     */
    public void updateFinishButton() {
        if (recordModel.mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
            if (currentLineNum != 0 && !StringUtils.isNullOrEmpty(scenesInfos) && currentLineNum == scenesInfos.size() - 1) {
                recordModel.mFinishBtn.setImageResource(R.drawable.video_shoot_finish_icon);
            }
            if (!StringUtils.isNullOrEmpty(scenesInfos) && scenesInfos.size() == 1) {
                recordModel.mFinishBtn.setImageResource(R.drawable.video_shoot_finish_icon);
            }
        }
    }

    /**
     * Reuses one dialog instance, and the isShowing check keeps it from being shown twice.
     */
    public void showScriptTipsDialog() {
        if (scriptTipsDialog == null) {
            scriptTipsDialog = VideoScriptTipsDialog.newInstance();
        }
        if (!scriptTipsDialog.isShowing()) {
            scriptTipsDialog.show(getFragmentManager(), "VideoScriptTipsDialog");
        }
    }

    /**
     * 解析剧本，并展示第一条剧本台词
     */
    public void parseScript(ScriptInfo info) {
        // Outside script mode the given info is ignored entirely.
        if (recordModel.mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
            Logger.info(TAG, "parseMatchScriptAndScenes scriptInfo = " + info);
            scriptInfo = info;
            if (scriptInfo != null) {
                scriptId = scriptInfo.getId();
                // Only the first user entry's scenes are used.
                scenesInfos = scriptInfo.userInfos.get(0).scenesInfos;
                if (!StringUtils.isNullOrEmpty(scenesInfos)) {
                    currentCharacter = scenesInfos.get(0).character;
                }
                Collections.sort(scenesInfos, new Comparator<ScenesInfo>() {
                    @Override
                    public int compare(ScenesInfo info, ScenesInfo t1) {
                        // Ascending orderNum; the long difference is cast to int to give the
                        // comparator result.
                        return (int) (info.orderNum - t1.orderNum);
                    }
                });
                // Stamps the first user entry with this user's uid and the nickname requested in
                // startJoyScript.
                scriptInfo.userInfos.get(0).uid = LoginUtil.getUid();
                scriptInfo.userInfos.get(0).nickName = recordModel.nickName;
                // Resets the counter to "1 / size" and shows the "next" icon, but only when the
                // scenes exist and all three views are bound.
                if (!StringUtils.isNullOrEmpty(scenesInfos) && currentLineView != null && totalLineView != null && recordModel.mFinishBtn != null) {
                    currentLineView.setText("1");
                    totalLineView.setText("" + scenesInfos.size());
                    recordModel.mFinishBtn.setImageResource(R.drawable.video_script_next);
                }
            }
            // currentLineNum is 0 after a reset, so this normally shows the first scene.
            showSceneAt(currentLineNum);
        }
    }

    private void showSceneAt(int lineIdx) {
        // An index past the last scene is silently ignored.
        if (!StringUtils.isNullOrEmpty(scenesInfos) && lineIdx <= (scenesInfos.size() - 1)) {
            ScenesInfo scenesInfo = scenesInfos.get(lineIdx);
            Logger.info(TAG, "zhangge-record parseScriptScenesInfo scenesInfo.lines = " + scenesInfo.lines);
            if (scriptLinesView != null) {
                scriptLinesView.setText(scenesInfo.lines);
            }
            applyDuringSeconds(scenesInfo);
        }
    }

    /**
     * Parses "min-max" seconds into millisecond limits. For example, "3-15" gives CAPTURE_MIN_TIME
     * 3000 and CAPTURE_MAX_TIME 15000, sets the progress maximum to 15000 and moves the
     * least-point marker. A value without '-' or with more than two parts leaves the limits
     * unchanged.
     */
    private void applyDuringSeconds(ScenesInfo scenesInfo) {
        String duringSeconds = scenesInfo.duringSeconds;
        if (!StringUtils.isEmpty(duringSeconds) && duringSeconds.contains("-")) {
            String[] timesStr = duringSeconds.split("-");
            if (timesStr.length == 2) {
                int min = Integer.parseInt(timesStr[0]) * 1000;
                int max = Integer.parseInt(timesStr[1]) * 1000;
                recordModel.CAPTURE_MAX_TIME = max;
                recordModel.CAPTURE_MIN_TIME = min;
                recordModel.mCapturingProgress.setMax(recordModel.CAPTURE_MAX_TIME);
                if (getRecordComponent(RecordViewDelegate.class) != null) {
                    getRecordComponent(RecordViewDelegate.class).updateLeastPointPosition();
                }
            }
        } else {
            Logger.info(TAG, "zhangge-record parseScriptScenesInfo duringSeconds error: " + duringSeconds);
        }
    }

    /**
     * Goes back one scene when past the first: deletes the current scene's segments, steps the
     * index back, restores the previous scene's limits, break points and text. At the first scene,
     * or with no scenes, it leaves the mode instead.
     */
    public void restoreLastScenes() {
        if (currentLineNum > 0 && !StringUtils.isNullOrEmpty(scenesInfos)) {
            // Must run before the decrement, because segment file names and the per-scene data it
            // removes are keyed by the current scene index.
            deleteBreakPointVideos();
            if (getRecordComponent(RecordViewDelegate.class) != null) {
                getRecordComponent(RecordViewDelegate.class).resetRecordState();
            }
            currentLineNum--;
            if (currentLineView != null) {
                // The counter is decreased but clamped at 1: "3" becomes "2", and "1" would become
                // 0 so it stays "1".
                int lineNo = NumberUtils.parseInt(currentLineView.getText().toString()) - 1;
                if (lineNo == 0) {
                    lineNo = 1;
                }
                currentLineView.setText("" + lineNo);
            }
            ScenesInfo scenesInfo = scenesInfos.get(currentLineNum);
            applyDuringSeconds(scenesInfo);
            // Each saved time is replayed as progress and duration followed by addBreakPoint, so
            // the marks reappear where they were. For example, times [4000, 9000] give two break
            // points and leave the duration at 9000.
            for (Integer breakPointTime : scenesInfo.breakPointTimes) {
                recordModel.mCapturingProgress.setProgress(breakPointTime);
                recordModel.mCaptureDuration = breakPointTime;
                if (getRecordComponent(RecordViewDelegate.class) != null) {
                    getRecordComponent(RecordViewDelegate.class).addBreakPoint();
                }
                recordModel.mBreakPoints++;
            }
            scriptLinesView.setText(scenesInfo.lines);
            if (getRecordComponent(RecordViewDelegate.class) != null) {
                getRecordComponent(RecordViewDelegate.class).updateCaptureButtonsByDuration();
            }
            recordModel.mFinishBtn.setImageResource(R.drawable.video_script_next);
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            // Shows the most recent shadow picture left on the stack, without removing it.
            if (!recordModel.mShadowPicturePaths.isEmpty()) {
                ImageLoader.loadImage(recordModel.mIvShadow, recordModel.mShadowPicturePaths.peek());
            }
            // The first scene gets the exit icon, since going back from there leaves the mode;
            // later scenes get the close selector.
            if (currentLineNum == 0) {
                recordModel.mRecordClose.setImageResource(R.drawable.bg_record_exit);
            } else {
                recordModel.mRecordClose.setImageResource(R.drawable.video_record_icon_nav_close_selector);
            }
        } else {
            Logger.info(TAG, "zhangge-record restoreLastScenes mCurrentLineNum = " + currentLineNum);
            // In script mode, an entry path other than "key_video_script_path" returns to the
            // script preview; otherwise the discard flow runs. Outside script mode the recorder is
            // asked to exit.
            if (joyScriptActive) {
                if (!StringUtils.isEmpty(recordModel.mFromPath) && !"key_video_script_path".equals(recordModel.mFromPath)) {
                    if (!StringUtils.isNull(scriptInfo) && !StringUtils.isNullOrEmpty(scriptInfo.userInfos)) {
                        // The first user entry, which parseScript stamped with this user's uid and
                        // nickname, is removed before the script goes back to preview.
                        scriptInfo.userInfos.remove(0);
                    }
                    openScriptEdit();
                } else {
                    confirmDiscardRecord();
                }
            } else if (getRecordComponent(RecordViewDelegate.class) != null) {
                getRecordComponent(RecordViewDelegate.class).requestExit();
            }
        }
    }

    public void cancelScript() {
        resetScriptState();
    }

    /**
     * Does nothing without a script; the topic comes from RecordVideoStrategy and is empty for
     * other strategies.
     */
    public void openScriptEdit() {
        if (scriptInfo != null) {
            String fromTopic = "";
            if (recordModel.mCameraStrategey instanceof RecordVideoStrategy) {
                fromTopic = ((RecordVideoStrategy) recordModel.mCameraStrategey).fromTopic;
            }
            NavigationUtils.openScriptPreview(getContext(), scriptInfo, fromTopic);
        }
    }

    /**
     * Stops audio. In record mode 2 or 3 it deletes the record files, pausing capture first only
     * in mode 2. If something was captured and a dialog is wanted, it asks before exiting;
     * otherwise it exits at once.
     */
    private void confirmDiscardRecord() {
        if (getRecordComponent(RecordViewDelegate.class) != null) {
            getRecordComponent(RecordViewDelegate.class).pauseOrStopAudio(true);
        }
        if (getRecordComponent(RecordViewDelegate.class) != null
                && getRecordComponent(RecordViewDelegate.class).cameraController != null
                && (getRecordComponent(RecordViewDelegate.class).cameraController.getRecordMode() == 2
                || getRecordComponent(RecordViewDelegate.class).cameraController.getRecordMode() == 3)) {
            if (getRecordComponent(RecordViewDelegate.class).cameraController.getRecordMode() == 2) {
                getRecordComponent(RecordViewDelegate.class).pauseCapture();
            }
            getRecordComponent(RecordViewDelegate.class).deleteRecordFiles();
        }
        if (recordModel.mCaptureDuration > 0 && recordModel.mNeedShowDialog) {
            ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class))
                    .reportEvent(LoginUtil.getUid(), "50405", "0007");
            getTitleBar().showOkCancelDialog("\u5f53\u524d\u5df2\u7ecf\u6709\u5f55\u5236\u7684\u5185\u5bb9\uff0c\u786e\u5b9a\u8981\u653e\u5f03\u5417\uff1f", "确定", "取消", new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onOk() {
                    ((IHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class))
                            .reportEvent(LoginUtil.getUid(), "50405", "0003");
                    // Only this confirmed path with a topic exits with true; the topic path
                    // without a dialog passes false.
                    if (recordModel.mCameraStrategey instanceof RecordVideoStrategy
                            && !StringUtils.isEmpty(((RecordVideoStrategy) recordModel.mCameraStrategey).fromTopic)) {
                        if (getRecordComponent(RecordViewDelegate.class) != null) {
                            ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil.getUid(), "50405", "0006");
                            getRecordComponent(RecordViewDelegate.class).exitRecord(true);
                        }
                    } else {
                        if (getRecordComponent(RecordViewDelegate.class) != null) {
                            getRecordComponent(RecordViewDelegate.class).exitRecord(false);
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (recordModel.mCameraStrategey instanceof RecordVideoStrategy
                && !StringUtils.isEmpty(((RecordVideoStrategy) recordModel.mCameraStrategey).fromTopic)) {
            if (getRecordComponent(RecordViewDelegate.class) != null) {
                ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).
                        reportEvent(LoginUtil.getUid(), "50405", "0006");
                getRecordComponent(RecordViewDelegate.class).exitRecord(false);
            }
        } else {
            if (getRecordComponent(RecordViewDelegate.class) != null) {
                getRecordComponent(RecordViewDelegate.class).exitRecord(false);
            }
        }
    }

    public void deleteCurrentVideo() {
        if (scriptInfo != null) {
            ShenquClientUtils.deleteScriptFiles(ShenquClientUtils.getScriptSnapshotDir(), scriptInfo.getTimestamp());
            ShenquClientUtils.deleteScriptFiles(ShenquClientUtils.getScriptMaterialDir(), scriptInfo.getTimestamp());
        }
        FileUtils2.deleteFile(recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName
                + "-" + currentLineNum + "_" + recordModel.mBreakPoints + ".mp4");
    }

    /**
     * Walks mBreakPoints down to 0, deleting each segment file and snapshot and its per-scene
     * data; 3 break points remove _3, _2, then _1. The data removal and setCurrentTab use the
     * count before the decrement.
     */
    private void deleteBreakPointVideos() {
        while (recordModel.mBreakPoints > 0) {
            FileUtils2.deleteFile(recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName
                    + "-" + currentLineNum + "_" + recordModel.mBreakPoints + ".mp4");
            ShenquClientUtils.deleteScriptSnapshots(currentLineNum + "_" + recordModel.mBreakPoints,
                    scriptInfo.getTimestamp());
            removeBreakPointData();
            removeVideoPointPath();
            removeShadowPicture();
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setCurrentTab(recordModel.mBreakPoints);
            recordModel.mBreakPoints--;
        }
    }

    /**
     * Pops the newest shadow path and deletes its file; with an empty stack it does nothing.
     */
    private void removeShadowPicture() {
        if (!recordModel.mShadowPicturePaths.isEmpty()) {
            String path = recordModel.mShadowPicturePaths.pop();
            BitmapUtils.deleteFile(path);
        }
    }

    /**
     * Removes the break-point entry at index mBreakPoints only when the list is longer than that,
     * then clears the scene's coverUrl through clearIfMatched using the key
     * "<line>_<breakPoints>".
     */
    private void removeBreakPointData() {
        if (recordModel.mBreakPoints >= 0 && !StringUtils.isNullOrEmpty(scenesInfos)) {
            if (!StringUtils.isNull(scenesInfos.get(currentLineNum)) && scenesInfos.get(currentLineNum).breakPointTimes.size() > recordModel.mBreakPoints) {
                // mBreakPoints is an int, so this is List.remove(int): it removes by position, not
                // the Integer value.
                scenesInfos.get(currentLineNum).breakPointTimes.remove(recordModel.mBreakPoints);
            }
            scenesInfos.get(currentLineNum).coverUrl = ShenquClientUtils.clearIfMatched(scenesInfos.get(currentLineNum).coverUrl,
                    currentLineNum + "_" + recordModel.mBreakPoints, scriptInfo.getTimestamp());
        }
    }

    private void removeVideoPointPath() {
        //去掉该路径下的视频片段
        if (recordModel.mBreakPoints >= 0 && !StringUtils.isNullOrEmpty(scenesInfos) && !StringUtils.isNull(scenesInfos.get(currentLineNum))) {
            if (scenesInfos.get(currentLineNum).videosPointPath.size() > recordModel.mBreakPoints) {
                // This also removes by position, using the same index as removeBreakPointData.
                scenesInfos.get(currentLineNum).videosPointPath.remove(recordModel.mBreakPoints);
            }
        }
    }

    /**
     * Leaves script mode and returns everything to normal recording: resource type "0", files
     * deleted, the camera in normal mode with the default countdown, script fields cleared and
     * default limits restored.
     */
    public void resetScriptState() {
        if (getLifecycleComponent(RecordChildFragment.class) != null && getLifecycleComponent(RecordChildFragment.class).getVideoInfo() != null) {
            getLifecycleComponent(RecordChildFragment.class).getVideoInfo().resourceType = "0";
        }
        getVideoInfo().resourceType = "0";
        // Files are deleted before the fields are cleared, because their names depend on
        // currentLineNum and mBreakPoints.
        deleteCurrentVideo();
        deleteBreakPointVideos();
        if (getRecordComponent(RecordViewDelegate.class) != null) {
            getRecordComponent(RecordViewDelegate.class).switchToNormalMode();
            getRecordComponent(RecordViewDelegate.class).resetRecordState();
            getRecordComponent(RecordViewDelegate.class).resetCameraState();
        }
        ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).setSketchRestored(false);
        if (getRecordComponent(RecordViewDelegate.class).cameraController != null) {
            getRecordComponent(RecordViewDelegate.class).cameraController.setCountdown(ShootConfig.DEFAULT_MODE);
        }
        if (!StringUtils.isNullOrEmpty(scenesInfos)) {
            // Clearing empties the shared list, including the copy held by scriptInfo, before both
            // references are dropped.
            scenesInfos.clear();
            scenesInfos = null;
        }
        scriptInfo = null;
        currentLineNum = 0;
        recordModel.nickName = "";
        scriptId = -1;
        currentCharacter = "";
        joyScriptActive = false;
        // Leaving the script also takes its refresh bar and line counter off the screen.
        if (joyScriptView != null) {
            joyScriptView.setVisibility(View.GONE);
            currentLineView.setText("");
            totalLineView.setText("");
        }
        // Normal recording defaults: a 20 s maximum and a 5 s minimum, in milliseconds.
        recordModel.CAPTURE_MAX_TIME = 20000;
        recordModel.CAPTURE_MIN_TIME = 5000;
        recordModel.mCapturingProgress.setMax(recordModel.CAPTURE_MAX_TIME);
        if (getRecordComponent(RecordViewDelegate.class) != null) {
            getRecordComponent(RecordViewDelegate.class).updateLeastPointPosition();
        }
    }

    public void onSegmentFinished() {
        if (!StringUtils.isNullOrEmpty(scenesInfos)) {
            if (recordModel.mBreakPoints > 1) {
                for (int i = 1; i <= recordModel.mBreakPoints; i++) {
                    String path = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName
                            + "-" + currentLineNum + "_" + i + ".mp4";
                    ArrayList<String> paths = scenesInfos.get(currentLineNum).videosPointPath;
                    if (paths != null && !paths.contains(path)) {
                        paths.add(path);
                    }
                }
            } else {
                String path = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "-" + currentLineNum + "_" + 1 + ".mp4";
                ArrayList<String> paths = scenesInfos.get(currentLineNum).videosPointPath;
                if (paths != null && !paths.contains(path)) {
                    paths.add(path);
                }
            }
            // Zero times are skipped, and duplicates are stored only once.
            for (Integer time : recordModel.mBreakPointTimes) {
                if (time != 0) {
                    ArrayList<Integer> times = scenesInfos.get(currentLineNum).breakPointTimes;
                    if (times != null && !times.contains(time)) {
                        times.add(time);
                    }
                }
            }
            // Builds the output path from the script timestamp and the current time, swaps the
            // first scene's cover for its snapshot, then submits the first scene's segment paths
            // together with the whole scene list.
            if (shouldCombineScenes()) {
                scenesInfos.get(0).videoUrl = ShenquClientUtils.getConcatVideoPath("", 0,
                        scriptInfo.getTimestamp() + "_" + String.valueOf(TimeUtils.getCurrentTime()));
                Logger.info(TAG, "zhangge-record combineScenes before mScenesInfos.get(0).coverUrl = "
                        + scenesInfos.get(0).coverUrl);
                scenesInfos.get(0).coverUrl = ShenquClientUtils.findScriptSnapshot(scenesInfos.get(0).coverUrl);
                Logger.info(TAG, "zhangge-record combineScenes after mScenesInfos.get(0).coverUrl = "
                        + scenesInfos.get(0).coverUrl);
                ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class))
                        .submitScenes(scenesInfos.get(0).videosPointPath, scenesInfos.get(0).videoUrl,
                                scriptInfo.getTimestamp(), scenesInfos, 0);
                if (scriptId >= 0) {
                    Property p = new Property();
                    p.putString("key1", String.valueOf(scriptId));
                    ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class))
                            .reportEventWithProperty(LoginUtil.getUid(), "53020", "0003", p);
                }
            } else {
                // Not the last scene: sets record mode 5, advances the index, shows index plus one
                // (with 3 scenes, 0 becomes 1 and the counter reads "2"), resets recording and
                // applies the next scene's time limits.
                if (currentLineNum != scenesInfos.size() - 1) {
                    if (getRecordComponent(RecordViewDelegate.class) != null) {
                        getRecordComponent(RecordViewDelegate.class).cameraController.setRecordMode(5);
                    }
                    currentLineNum++;
                    currentLineView.setText("" + (currentLineNum + 1));
                    if (getRecordComponent(RecordViewDelegate.class) != null) {
                        getRecordComponent(RecordViewDelegate.class).resetRecordState();
                    }
                    recordModel.mRecordClose.setImageResource(R.drawable.video_record_icon_nav_close_selector);
                    showSceneAt(currentLineNum);
                }
            }
        }
    }

    /**
     * True on the last scene of a multi-scene script, or for a single-scene script. With size 3,
     * index 2 gives true and index 0 gives false; with size 1, index 0 gives true.
     */
    public boolean shouldCombineScenes() {
        boolean result = false;
        if (recordModel.mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
            if (currentLineNum != 0 && !StringUtils.isNullOrEmpty(scenesInfos) && currentLineNum == scenesInfos.size() - 1) {
                result = true;
            } else if (!StringUtils.isNullOrEmpty(scenesInfos) && scenesInfos.size() == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Undoes the newest break point's snapshots, time and segment path, but leaves the segment
     * file and mBreakPoints unchanged.
     */
    public void rollbackBreakPoint() {
        ShenquClientUtils.deleteScriptSnapshots(currentLineNum + "_" + recordModel.mBreakPoints,
                scriptInfo.getTimestamp());
        removeBreakPointData();
        removeVideoPointPath();
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }
}
