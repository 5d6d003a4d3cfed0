/*
 * Runs the record-from-camera flow. The constructor and each reset pick a new file name in the
 * record directory and build a fresh VideoInfo, and the intent or saved state adds topic and join
 * data. Flow actions open the editor, local upload or a basketball recorder. Results from those
 * screens either delete the take and send the camera back to recording, exit, or save the
 * VideoInfo and navigate on. The cover event applies the filter result and, for resource types
 * other than "2", stores the VideoInfo and starts an export with this instance as callback. The
 * instance is a core client from its constructor until onInit.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.FileHashUtils;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;
import java.util.HashMap;

public class RecordVideoStrategy extends CameraFlowStrategy implements IShenquVideoCore.VideoOperationCallback {
    /**
     * Together with recordPath this names the take's file, recordPath + separator +
     * recordFilename, which is used for hashing, deletion and opening the editor.
     */
    protected String recordFilename;
    protected String recordPath;
    public String fromTopic;
    public String answerText;

    public RecordVideoStrategy(CameraWorkFlowActivity activity) {
        super(activity);
        ICoreManagerBase.addClient(this);
        // Runs in the constructor so the path, file name and VideoInfo exist before
        // readIntentExtras sets the video type on it.
        resetRecordState();
    }

    /**
     * 重置录制状态
     */
    protected void resetRecordState() {
        recordPath = ShenquUtils.getRecordDir();
        recordFilename = ShenquUtils.generateVideoFileName();

        // The new VideoInfo replaces the old one entirely; unlike readIntentExtras, this method
        // does not set videoType, so a reset leaves it unset here.
        videoInfo = new VideoInfo();
        videoInfo.recordSnapshotDir = VideoInfo.getShenquRecordSnapshotDir();
        videoInfo.yyVersion = VersionUtils.getLocalVersion(AppConfig.getInstance().getAppContext()).getVersionName();
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState, Intent data) {
        super.readIntentExtras(savedInstanceState, data);

        videoInfo.videoType = "1";

        if (data != null) {
            fromTopic = data.getStringExtra("key_from_topic");
        }
        // Saved state is read after the intent, so it wins: even a null saved fromTopic overwrites
        // the topic from the intent.
        if (savedInstanceState != null) {
            recordPath = savedInstanceState.getString("key_record_path");
            recordFilename = savedInstanceState.getString("key_record_filename");
            fromTopic = savedInstanceState.getString("key_from_topic");
        }
        if (!com.yy.mobile.util.valid.StringUtils.isEmpty(joinPerformanceList)) {
            // With one join entry that entry's resId is used; with two or more the second entry's
            // is used, e.g. [a, b, c] gives b.resId.
            videoInfo.mJoinResId = joinPerformanceList.size() == 1 ? String.valueOf(((VideoDownloadInfo) joinPerformanceList.get(0)).resId) : String.valueOf(((VideoDownloadInfo) joinPerformanceList.get(1)).resId);
        }
        if (!com.yy.mobile.util.valid.StringUtils.isNullOrEmpty(fromTopic)) {
            videoInfo.describe = fromTopic;
        }
    }

    public String getRecordPath() {
        return recordPath;
    }

    public String getRecordFilename() {
        return recordFilename;
    }

    public void setRecordFilename(String filename) {
        this.recordFilename = filename;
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
                //进入编辑页面
                try {
                    // A hashing failure is only logged, and editing still proceeds with orisign
                    // unset.
                    videoInfo.orisign = FileHashUtils.getFileSHAString(recordPath + File.separator + recordFilename);
                } catch (Throwable e) {
                    Logger.error(this, "jdoe-strategy getFileSHAString file=" + recordPath + File.separator + recordFilename + ",error=" + e);
                }
                // A non-empty answerText opens the guess-word editor and skips both resource-type
                // branches below.
                if (!com.yy.mobile.util.valid.StringUtils.isNullOrEmpty(answerText)) {
                    NavigationUtils.openVideoEditWithGuessWord(hostActivity,1, answerText, 5,recordPath + File.separator + recordFilename, true);
                } else {
                    String filePath = recordPath + File.separator + recordFilename;
                    if ("2".equals(videoInfo.resourceType)) {
                        // For resource type "2" the path is replaced by the current video id from
                        // the video core, which must be a CameraVideoManager for this cast to
                        // succeed.
                        filePath = ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getCurrentVideoId();
                        Logger.info("CameraWorkFlowRecordStrategy", "handleInternalMessage videoPath = %s",filePath);
                    }
                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("key_video_join_resid", videoInfo.mJoinResId);
                    map.put("key_resource_type", videoInfo.resourceType);
                    if ("2".equals(videoInfo.resourceType)) {
                        // The single edit screen opens only when exitOnFinish (set by record
                        // result 1) is true, resume is off and the file exists; otherwise the
                        // union screen opens. Both branches clear exitOnFinish, but only the union
                        // branch clears resumeEnabled.
                        if (exitOnFinish && !resumeEnabled && BitmapUtils.isFileExists(filePath)) {
                            exitOnFinish = false;
                            NavigationUtils.openVideoEditForResult(hostActivity,map, 1, 5, filePath, hostActivity.pendingPath, "", true);
                        } else {
                            exitOnFinish = false;
                            resumeEnabled = false;
                            NavigationUtils.openVideosUnion(hostActivity,joinNum, map, filterName, 1, 5, filePath, hostActivity.pendingPath, true);
                        }
                    } else {
                        // Here the payload must be a String video id, which is passed to the
                        // editor.
                        String videoId = (String) action.payload;
                        NavigationUtils.openVideoEditForResult(hostActivity,map, 1, 5, filePath, hostActivity.pendingPath, videoId, true);
                    }

                }
                break;
            case 3: //本地上传
                NavigationUtils.openLocalVideo(hostActivity,3, 2);
                break;
            case 6:
               NavigationUtils.openBasketballRecord(hostActivity,6, 1);
                break;
        }
    }

    protected void handleCancelResult(int resultCode, Intent data) {
        // Only result 2 from the local upload screen exits; other codes keep the camera open.
        if (resultCode == 2) {
            //直接退出
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("VideoRecordActivity", "onActivityResult");
        }
        switch (requestCode) {
            case 1:
            // Requests 1 and 2 share record-result handling, 3 goes to the cancel handling and 6
            // to the basketball finish; other codes are ignored.
            case 2:
                handleRecordResult(resultCode, data);
                break;
            case 3:
                handleCancelResult(resultCode, data);
                break;
            case 6:
                handleBasketballGameFinish(resultCode);
                break;
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putString("key_record_path", recordPath);
        outState.putString("key_record_filename", recordFilename);
        outState.putString("key_from_topic", fromTopic);
    }

    @Override
    public void onInit() {
        ICoreManagerBase.removeClient(this);
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }


    protected void handleRecordResult(int resultCode, Intent data) {
        if (resultCode == 1) {
            // A type "4" video that came from the sketch path clears the snapshot and exits
            // instead of going back to recording.
            if ("4".equals(videoInfo.videoType) && hostActivity != null && !StringUtils.isEmpty(hostActivity.jumpToPath) && "vaule_form_sketch".equals(hostActivity.jumpToPath) ) {
                VideoInfo.deleteRecordSnapshot();
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                return;
            }
            // Otherwise the take is discarded and the camera returns to recording; exitOnFinish
            // marks this for the next edit action in handleAction.
            exitOnFinish = true;
            FileUtils2.deleteFile(recordPath + File.separator + recordFilename);
            if (hostActivity != null) {
                hostActivity.onFlowStateChanged(false);
            }
            if (hostActivity != null) {
                hostActivity.onFlowProgress(1);
            }
        } else if (resultCode == 2) {
            //直接退出相机
            ((SketchCore) ICoreManagerBase.getCore(SketchCore.class)).setCurrentSketch(null);
            if (hostActivity != null) {
                hostActivity.finish();
            }
        } else if (resultCode == 3) {
            ((IShenquVideoCore)ICoreManagerBase.getCore(IShenquVideoCore.class)).addVideoInfo(videoInfo);
            NavigationUtils.navigateTo(hostActivity, attentionUrl);
            if (hostActivity != null) {
                hostActivity.finish();
            }
        } else if (resultCode == 4) {
            // Result 4 starts a new take with a new file name and a new VideoInfo, then reports
            // the state change with true.
            resetRecordState();
            if (hostActivity != null) {
                hostActivity.onFlowStateChanged(true);
            }
        }
    }

    @CoreEvent(coreClientClass = ICameraCoreClient.class)
    public void onVideoCover(int resultCode, Intent data) {
        // Same as record result 1, but without the sketch check and without setting exitOnFinish.
        if (resultCode == 1) {
            FileUtils2.deleteFile(recordPath + File.separator + recordFilename);
            if (hostActivity != null) {
                hostActivity.onFlowStateChanged(false);
            }
            if (hostActivity != null) {
                hostActivity.onFlowProgress(1);
            }
        } else if (resultCode == 2) {
            if (hostActivity != null) {
                hostActivity.onFlowProgress(0);
            }
            applyFilterResult(data);
            videoInfo.answer = answerText;
            // videoId is the last path segment of the url that applyFilterResult leaves, e.g.
            // /dir/abc.mp4 gives abc.mp4.
            videoInfo.videoId = new File(videoInfo.url).getName();
            // Any answer text forces resource type "1", so the store-and-export step below is
            // never skipped for it.
            if (!com.yy.mobile.util.valid.StringUtils.isNullOrEmpty(answerText)) {
                videoInfo.resourceType = "1";
            }
            // For type "2" nothing is stored or exported here; for every other type the info is
            // stored under filterPath before export starts.
            if (!"2".equals(videoInfo.resourceType)) {
                ((IShenquVideoCore)ICoreManagerBase.getCore(IShenquVideoCore.class)).putVideoInfo(filterPath, videoInfo);
                ((IShenquVideoCore)ICoreManagerBase.getCore(IShenquVideoCore.class)).exportVideo(videoInfo, 604111166, this);
            }
        }
    }

    @Override
    public void onSuccess() {
        Logger.info(this, "jdoe-strategy onSuccess");
    }

    @Override
    public void onFailure() {
        Logger.info(this, "jdoe-strategy onError");
    }

    /**
     * resultCode is only logged; the host is told the flow finished only when it exists and is
     * still alive.
     */
    public void handleBasketballGameFinish(int resultCode) {
        com.yy.mobile.util.log.Logger.info("CameraWorkFlowRecordStrategy", "[onHandleRecordBasketballGameFinish] resultCode=" + resultCode);

        if (hostActivity != null && hostActivity.isActivityAlive()) {
            hostActivity.onFlowFinished();
        }
    }
}
