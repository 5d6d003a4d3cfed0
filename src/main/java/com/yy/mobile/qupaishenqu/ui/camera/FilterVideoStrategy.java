/*
 * Restores the filter output path from the launching intent or from saved state, then asks the
 * video core for the VideoInfo stored under that path. If the core has none, a new VideoInfo is
 * built for the current user. Flow actions 1 to 4 finish the host activity with the same number as
 * the result code. The path goes back into saved state, so a recreated activity finds the same
 * VideoInfo. Export callbacks only log.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.util.VersionUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.VideoInfo;

public class FilterVideoStrategy extends CameraFlowStrategy implements IShenquVideoCore.VideoOperationCallback{
    /**
     * The one key "param_video_filter_path" is used for both the intent extra and the saved-state
     * bundle; the lookup below runs with whatever value was read, even null.
     */
    protected String filterPath2;

    public FilterVideoStrategy(CameraWorkFlowActivity activity) {
        super(activity);
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState, Intent data) {
        super.readIntentExtras(savedInstanceState, data);
        // The intent takes precedence: saved state is read only when data is null, so an intent
        // that lacks the extra leaves the path null even if saved state holds one.
        if (data != null) {
            filterPath2 = data.getStringExtra("param_video_filter_path");
        } else if (savedInstanceState != null) {
            filterPath2 = savedInstanceState.getString("param_video_filter_path");
        }
        videoInfo = ((IShenquVideoCore)ICoreManagerBase.getCore(IShenquVideoCore.class)).getVideoInfo(filterPath2);
        // On a miss the new VideoInfo gets only the owner id and the app version name; its other
        // fields keep their defaults.
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
            videoInfo.ownerId = SmallVideoHelper.getCurrentUserId();
            videoInfo.yyVersion = VersionUtils.getLocalVersion(AppConfig.getInstance().getAppContext()).getVersionName();
        }
    }

    @Override
    public void handleAction(FlowAction action) {
        // action.what maps straight onto the result code, e.g. action 3 calls setResult(3) then
        // finish(); any other value is ignored and the activity stays open.
        switch (action.what) {
            case 1:
                if (hostActivity != null) {
                    hostActivity.setResult(1);
                    hostActivity.finish();
                }
                break;
            case 2:
                if (hostActivity != null) {
                    hostActivity.setResult(2);
                    hostActivity.finish();
                }
                break;
            case 3:
                if (hostActivity != null) {
                    hostActivity.setResult(3);
                    hostActivity.finish();
                }
                break;
            case 4:
                if (hostActivity != null) {
                    hostActivity.setResult(4);
                    hostActivity.finish();
                }
                break;
        }
    }

    /**
     * Intentionally empty: results from child activities are ignored by this strategy.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putString("param_video_filter_path", filterPath2);
    }

    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public void onSuccess() {
        Logger.info(this, "jdoe-strategy onSuccess");
    }

    @Override
    public void onFailure() {
        Logger.info(this, "jdoe-strategy onError");
    }
}
