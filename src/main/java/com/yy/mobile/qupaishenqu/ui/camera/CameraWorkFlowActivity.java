/*
 * Hosts one camera workflow strategy picked from an integer code in the intent or saved state, and
 * forwards intent extras, saved state, activity results, actions and destruction to it. The
 * VideoInfo the strategy exposes is stamped with the current user's id and nickname. It also gets
 * coordinates, taken at once from the location cache or later from a location event after a
 * request. Strategy codes 5 and 6 skip the location request.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.foundation.ILocationClient;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.im.TaskIDUtil;
import com.garvato.core.user.UserInfo;

public class CameraWorkFlowActivity extends BaseActivity {

    /**
     * Strategy code chosen in onCreate and written back in onSaveInstanceState, so the saved-state
     * branch can rebuild the same strategy.
     */
    private int workflowStrategy;
    public String pendingPath;
    public String jumpToPath;
    public int playFromType = 1;
    private CameraActivityHost workflow;
    private VideoInfo videoInfo;
    private LocationCache location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean needLocation = true;
        // Intent extras win. The saved bundle is read only when getIntent returns null, and then
        // jumpToPath is reset to an empty string.
        if (getIntent() != null) {
            workflowStrategy = getIntent().getIntExtra("key_camera_workflow_strategy", 1);
            jumpToPath = getIntent().getStringExtra("key_jump_to_path");
            playFromType = getIntent().getIntExtra("basketball_game_play_from_type", 1);
        } else if (savedInstanceState != null) {
            workflowStrategy = savedInstanceState.getInt("key_camera_workflow_strategy");
            jumpToPath = "";
            playFromType = savedInstanceState.getInt("basketball_game_play_from_type");
        }
        // Codes with no case, such as 0 or 3, fall back to RecordVideoStrategy like code 1. Codes
        // 5 and 6 share FilterVideoStrategy and are the only ones that turn off the location
        // request.
        switch (workflowStrategy) {
            case 1:
                workflow = new RecordVideoStrategy(this);
                break;
            case 2:
                workflow = new LocalVideoStrategy(this);
                break;
            case 5:
            case 6:
                workflow = new FilterVideoStrategy(this);
                needLocation = false;
                break;
            case 21:
                workflow = new CameraFlowDispatcher(this);
                break;
            case 31:
                workflow = new CameraActionFlow(this);
                break;
            case 32:
                workflow = new CameraResultFlow(this);
                break;
            case 34:
                workflow = new WorkVideoStrategy(this);
                break;
            default:
                workflow = new RecordVideoStrategy(this);
                break;
        }
        // The strategy reads its extras and state before its VideoInfo is fetched, and that object
        // is the one the owner and location data are written into.
        workflow.readIntentExtras(savedInstanceState, getIntent());
        videoInfo = workflow.getVideoInfo();
        location = ICoreManagerBase.getCore(ILocationCore.class).getCachedLocation();
        // A cached location is applied at once; requestLocation then sees location as non-null and
        // sends no request.
        if (location != null) {
            applyLocation(location);
        }
        fillOwnerInfo(videoInfo);
        if (needLocation) {
            requestLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (workflow != null) {
            workflow.onSaveState(outState);
        }
        outState.putInt("key_camera_workflow_strategy", workflowStrategy);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(workflow != null){
            workflow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workflow != null) {
            workflow.onInit();
        }
    }

    public VideoInfo getVideoInfo() {
        // Prefers the strategy's current VideoInfo and falls back to the one captured in onCreate
        // only when the strategy now returns null.
        return workflow.getVideoInfo() != null ? workflow.getVideoInfo() : videoInfo;
    }

    public void setWorkFlowCallback(FlowAction flowAction) {
        // workflow is assigned in onCreate, so this call depends on onCreate having run.
        workflow.handleAction(flowAction);
    }

    private void requestLocation() {
        // A request goes out only when there is a VideoInfo to fill and no cached location; the
        // reply comes back through onReceiveLocation.
        if (videoInfo != null && location==null) {
            Logger.info(this, "alex-workflow getLocation");
            ICoreManagerBase.getCore(ILocationCore.class).requestLocation(TaskIDUtil.getInstance().nextTaskId(),0);
        }
    }


    /**
     * Empty hook: calling it has no effect in this activity.
     */
    public void onFlowStateChanged(boolean show) {

    }

    public void onFlowProgress(int progress) {

    }

    public void onFlowFinished() {

    }

    public CameraActivityHost getWorkFlow(){
        return workflow;
    }

    private void fillOwnerInfo(VideoInfo info){
        if (info != null){
            info.ownerId = SmallVideoHelper.getCurrentUserId();
            UserInfo userInfo = ICoreManagerBase.getUserCore().getCurrentUserInfo();
            if (userInfo != null){
                info.ownername = userInfo.nickName;
            }
        }
    }

    /**
     * Subscribed to location client events. The task id is not compared with the one requested, so
     * any delivered location is applied.
     */
    @CoreEvent(coreClientClass = ILocationClient.class)
    public void onReceiveLocation(long taskid, LocationCache location){
        if (location != null){
            applyLocation(location);
        }
    }

    private void applyLocation(LocationCache location){
        if (videoInfo != null){
            // Stored as longitude then latitude joined by a comma, so 113.3 and 23.1 give
            // "113.3,23.1"; the same string goes to setStyleName.
            videoInfo.coords = location.longitude + ","+ location.latitude;
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).setStyleName(videoInfo.coords);
        }
        // setStyleName has already received the real pair, and only videoInfo.coords is replaced
        // here.
        if (AppConfig.getInstance().isDebuggable()) { // coordinates are taken from the environment settings instead
            if (videoInfo != null) {
                videoInfo.coords = BaseEnv.instance().getMockLongitude() + ","
                        + BaseEnv.instance().getMockLatitude();
            }
        }
    }
}
