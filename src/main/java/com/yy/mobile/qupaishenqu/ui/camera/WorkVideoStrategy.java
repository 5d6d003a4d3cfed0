/*
 * readIntentExtras looks up the work by its id in the video core's map, and getVideoInfo returns
 * that entry. handleAction maps action codes to leaving, deleting or editing. Delete closes the
 * host with result 2. A publish reported back through onActivityResult also closes it with result
 * 2, so the opener receives one code for both.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.VideoInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;

/**
 * Flow for one saved local work (strategy 34, opened from VideoWorksFragment with the work's
 * "video_data_videoid"): 1 leaves, 2 deletes the work, 3 opens it in the edit/release screen.
 */
public class WorkVideoStrategy extends CameraFlowStrategy {

    public WorkVideoStrategy(CameraWorkFlowActivity activity) {
        super(activity);
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState, Intent data) {
        super.readIntentExtras(savedInstanceState, data);
        // With no intent the id is null, and the map is queried with null.
        String videoId = data != null ? data.getStringExtra("video_data_videoid") : null;
        videoInfo = ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).getVideoInfoMap().get(videoId);
    }

    @Override
    public void handleAction(FlowAction action) {
        switch (action.what) {
            case 1:
                hostActivity.finish();
                break;
            // Cases 2 and 3 cast the payload to VideoInfo, so these actions must carry the work as
            // their payload.
            case 2:
                ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).deleteVideoById(((VideoInfo) action.payload).videoId);
                hostActivity.setResult(2);
                hostActivity.finish();
                break;
            case 3:
                VideoInfo work = (VideoInfo) action.payload;
                // The host stays open after launching the edit screen. The edit screen's answer
                // arrives in onActivityResult.
                NavigationUtils.openVideoEditWithType(hostActivity, work.videoType, 1, 5, work.url, true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit screen answers 2 or 3 once the work is published.
        if (resultCode == 2 || resultCode == 3) {
            // The request code is ignored; only the result code matters here.
            hostActivity.setResult(2);
            hostActivity.finish();
        }
    }

    @Override
    public VideoInfo getVideoInfo() {
        // Null when the id was not found in the core's map.
        return videoInfo;
    }
}
