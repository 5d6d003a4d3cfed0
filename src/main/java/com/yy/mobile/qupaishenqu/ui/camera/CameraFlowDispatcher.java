/*
 * Extends RecordVideoStrategy so that a topic and a jump path travel through the camera flow, and
 * routes flow actions and record results. readIntentExtras reads both values from the launching
 * intent, or from the saved bundle when there is no intent. onSaveState writes them back under the
 * same two keys, so the keys must stay matched in both methods. The topic is also copied into the
 * shared videoInfo as its description. Action and result codes lead to finishing the activity,
 * opening the local video picker, the editor or the basketball recorder, or resetting for a new
 * take.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.HashUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;

import java.io.File;

public class CameraFlowDispatcher extends RecordVideoStrategy {
    private String topic;
    private String jumpToPath;

    public CameraFlowDispatcher(CameraWorkFlowActivity activity) {
        super(activity);
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        super.readIntentExtras(savedInstanceState, intent);
        if (intent != null) {
            topic = intent.getStringExtra("key_from_topic");
            // The script is reloaded only for a joy-script play type that arrives with a non-empty
            // topic; a plain recording with a topic skips it.
            if (!StringUtils.isEmpty(topic) && this.playType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
                ShortVideoRecordCore shortVideoRecordCore = (ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class);
                shortVideoRecordCore.reloadScript();
            }
            jumpToPath = intent.getStringExtra("key_jump_to_path");
        }else if(savedInstanceState!=null){
            topic = savedInstanceState.getString("key_from_topic");
            jumpToPath = savedInstanceState.getString("key_jump_to_path");
        }
        // This runs on every path; with neither an intent nor a bundle, the description gets
        // whatever topic already holds, which is null on a fresh instance.
        videoInfo.describe = topic;
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putString("key_from_topic", topic);
        outState.putString("key_jump_to_path", jumpToPath);
    }

    @Override
    public void handleAction(FlowAction action) {
        switch (action.what) {
            case 1:
                hostActivity.finish();
                break;
            case 3:
                NavigationUtils.openLocalVideoWithTopic(hostActivity, 3, 22, topic, jumpToPath);
                break;
            case 2:
                try {
                    // The SHA string is taken from recordPath joined to recordFilename; if hashing
                    // throws, the error is logged, orisign keeps its earlier value and the editor
                    // still opens.
                    videoInfo.orisign = HashUtils.getFileSHAString(recordPath + File.separator + recordFilename);
                } catch (Exception e) {
                    Logger.warn(this, "devtom-strategy getFileSHAString file=" + (recordPath + File.separator + recordFilename) + ",error=" + e);
                }
                NavigationUtils.openVideoEditWithPath(hostActivity, 1, 5, recordPath + File.separator + recordFilename, true);
                break;
            case 6:
                NavigationUtils.openBasketballRecord(hostActivity, 6, 1);
                break;
        }
    }

    @Override
    protected void handleRecordResult(int resultCode, Intent data) {
        // Result 1 deletes the file at filterPath, 2 finishes, 3 stores videoInfo in the video
        // core, opens attentionUrl and finishes, and 4 resets for another take; any other code
        // does nothing.
        if (resultCode == 1) {
            FileUtils2.deleteFile(filterPath);
        } else if (resultCode == 2) {
            if (hostActivity != null) {
                hostActivity.finish();
            }
        } else if (resultCode == 3) {
            ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).addVideoInfo(videoInfo);
            NavigationUtils.navigateTo(hostActivity, attentionUrl);
            if (hostActivity != null) {
                hostActivity.finish();
            }
        } else if (resultCode == 4) {
            // The record state is reset before the host hears onFlowStateChanged(true), so the
            // host sees the cleared state.
            resetRecordState();
            if (hostActivity != null) {
                hostActivity.onFlowStateChanged(true);
            }
        }
    }
}
