/*
 * Handles the bottom bar of the small-video player: it queries the task reward, deletes the
 * current video and passes the matching core callbacks on to the attached view. Both requests use
 * the video id from the play info given to setVideoPlayInfo; with no play info set, that id is 0.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.bottom;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.cavalier.IBaseCavalierCore;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.shenqu.IShenquClient;

/**
 * 小视频底部公共UI组件相关逻辑处理
 */
public class BottomCommonPresenter extends BasePresenter<BottomCommonView> {

    private SmallVideoPlayInfo videoPlayInfo;

    public void queryTaskRewardList() {
        Logger.info("BottomCommonPresenter", "queryTaskRewardList");
        // A zero id means no play info or no server resource, so no reward query is sent.
        if (getResId() > 0) {
            final IBaseCavalierCore core = ICoreManagerBase.getCore(IBaseCavalierCore.class);
            if (core != null) {
                core.queryTaskReward();
            }
        }
    }

    public void deleteVideo() {
        final long resId = getResId();
        Logger.info("BottomCommonPresenter", "deleteVideo: %d", resId);
        // An id of 0 goes to deleteVideoById as the string "0". Any other id goes through
        // requestDeleteVideo, and its result arrives in onPTinyVideoDeleteReq.
        if (resId == 0) {
            ICoreManagerBase.getCore(IShenquVideoCore.class).deleteVideoById(String.valueOf(resId));
        } else {
            ICoreManagerBase.getCore(IShenquVideoCore.class).requestDeleteVideo(resId);
        }
    }

    public void setVideoPlayInfo(SmallVideoPlayInfo videoPlayInfo) {
        this.videoPlayInfo = videoPlayInfo;
    }

    private long getResId() {
        return videoPlayInfo == null ? 0 : videoPlayInfo.resId;
    }

    /*======= 回调相关接口         =======*/
    /*======= 任务奖励回调接口 =======*/
    @CoreEvent(coreClientClass = ICavalierClient.class)
    public void onTaskReward(final int coin) {
        if (isViewAttached()) {
            this.view.showTaskReward(coin);
        }
    }

    /*======= 删除视频回调接口         =======*/
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(final int retCode, final long resId) {
        Logger.info(this, "onPTinyVideoDeleteReq, result: %d, resId: %d", retCode, resId);
        // Results that carry another video's id are ignored, and only retCode 0 counts as success.
        if (isViewAttached() && getResId() == resId) {
            if (retCode == 0) {
                // IShenquClient listeners are told about the deletion before this view reacts to
                // it.
                ICoreManagerBase.notifyClients(IShenquClient.class, "onPlayVideoDeleted", resId);
                this.view.onVideoDeleted(resId);
            } else {
                this.view.onVideoDeleteFailed(resId);
            }
        }
    }
}
