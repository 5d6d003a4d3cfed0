/*
 * Builds a VideoInfo holding the snapshot directory, the app version, "longitude,latitude"
 * coordinates and the current user's id and nickname. The object registers itself as a core
 * client, so location results reach onReceiveLocation. release unregisters it.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.util.VersionUtil;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.foundation.ILocationClient;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.im.TaskIDUtil;
import com.garvato.core.user.UserInfo;

public class VideoInfoProvider {
    private LocationCache lastLocation;

    public VideoInfoProvider() {
        // Registration begins here and lasts until release is called.
        ICoreManagerBase.addClient(this);
    }

    protected VideoInfo buildVideoInfo() {

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.recordSnapshotDir = VideoInfo.getShenquRecordSnapshotDir();
        videoInfo.yyVersion = VersionUtil.getLocalVersion(AppConfig.getInstance().getAppContext()).toVersionString();

        // Uses the cached location when one exists. Otherwise it starts an async request and
        // returns this VideoInfo without coordinates, and the answer comes back through
        // onReceiveLocation.
        lastLocation = ICoreManagerBase.getCore(ILocationCore.class).getCachedLocation();

        if (lastLocation != null) {
            applyLocation(lastLocation, videoInfo);
        } else {
            ICoreManagerBase.getCore(ILocationCore.class).requestLocation(TaskIDUtil.getInstance().nextTaskId(), 0);
        }

        fillOwnerInfo(videoInfo);
        return videoInfo;
    }

    private void fillOwnerInfo(VideoInfo videoInfo) {
        if (videoInfo != null) {
            videoInfo.ownerId = SmallVideoHelper.getCurrentUserId();
            UserInfo userInfo = ICoreManagerBase.getUserCore().getCurrentUserInfo();
            if (userInfo != null) {
                videoInfo.ownername = userInfo.nickName;
            }
        }
    }

    @CoreEvent(coreClientClass = ILocationClient.class)
    public void onReceiveLocation(long requestId, LocationCache location) {
        if (location != null) {
            // Applies the location to whatever newVideoInfo() returns. Here that is null, and
            // applyLocation skips a null VideoInfo.
            applyLocation(location, VideoInfoProvider.this.newVideoInfo());

        }

    }

    protected void applyLocation(LocationCache location, VideoInfo videoInfo) {

        if (videoInfo != null) {
            // Longitude comes first, for example 116.4 and 39.9 give "116.4,39.9". The same string
            // is also passed to setStyleName.
            videoInfo.coords = location.longitude + "," + location.latitude;
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).setStyleName(videoInfo.coords);
        }

        // Debuggable builds then replace coords with the BaseEnv test position. setStyleName has
        // already received the real coordinates by this point.
        if (AppConfig.getInstance().isDebuggable()) {
            if (videoInfo != null) {
                videoInfo.coords = BaseEnv.getInstance().getTestLongitude() + "," + BaseEnv.getInstance().getTestLatitude();
            }
        }
    }

    public VideoInfo newVideoInfo() {
        return null;
    }

    /**
     * Ends the registration made in the constructor and clears the remembered location.
     */
    public void release() {
        ICoreManagerBase.removeClient(this);
        lastLocation = null;
    }
}
