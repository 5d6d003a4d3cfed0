/*
 * Applies special effect edits to the player through the StickerEffectController taken from the
 * fragment's video view. Each operation first calls ensureSession; without a session it does
 * nothing, or returns -1 or an empty string. updateRange and removeEffectSection post a
 * VideoHasEditEventArgs on RxBus after changing the player. setEffects replays saved effects
 * through the same calls. loadMediaInfo reads media info in a scheduled task and hands it to the
 * view.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import com.zalsaza.filter.core.StickerEffectController;
import com.zalsaza.api.common.BaseVideoView;
import com.yy.mobile.RxBus;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.VideoFilterPreviewFragment;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.SpecialEffectView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.VideoHasEditEventArgs;
import com.yy.mobile.util.asynctask.TaskScheduler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.LogUtil;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.IMediaInfo;

import java.util.List;

/**
 * 特效在视频播放器上的添加、修改与移除
 */
public class VideoSpecialEffectVideoPlayPresenter implements SpecialEffectTrack {

    private SpecialEffectView view;
    private BaseVideoView videoView;
    private VideoFilterPreviewFragment fragment;
    /**
     * Taken once and then kept, even if the fragment later returns another video view.
     */
    private StickerEffectController playerFilterSession;

    public VideoSpecialEffectVideoPlayPresenter(VideoFilterPreviewFragment fragment, SpecialEffectView view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Refreshes videoView from the fragment on every call, but fetches the session only while none
     * is held.
     */
    private void ensureSession() {
        if (fragment != null) {
            videoView = fragment.getVideoView();
        }
        if (videoView != null && playerFilterSession == null) {
            playerFilterSession = videoView.getPlayerFilterSessionWrapper();
        }
    }

    @Override
    public void reset() {
        ensureSession();
        LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "addEffect");
        if (playerFilterSession != null) {
            playerFilterSession.reset();
        }
    }

    @Override
    public int addEffectSection(String effectPath) {
        ensureSession();
        LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "addEffectSectionWithDirectory:" + effectPath);
        // -1 stands for no session; callers store it as the effect id.
        return playerFilterSession != null ? playerFilterSession.addEffectSection(effectPath) : -1;
    }

    @Override
    public void updateRange(int id, long startTime, long endTime) {
        ensureSession();
        LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "changeEffectSection: paramId:" + id + ";startPtsMs:" + startTime + ";lastPtsMs:" + endTime);
        if (playerFilterSession != null) {
            playerFilterSession.changeEffectSection(id, startTime, endTime);

            LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "changeEffectSection completed: paramId:" + id + ";startPtsMs:" + startTime + ";lastPtsMs:" + endTime);
            // The edit event is posted only when a session applied the change.
            RxBus.getDefault().post(new VideoHasEditEventArgs());
        }
    }

    @Override
    public void removeEffectSection(int id) {
        ensureSession();
        LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "removeEffectSection:" + id);
        if (playerFilterSession != null) {
            // Any Throwable from removal is logged and swallowed; the edit event is then not
            // posted, because the post comes after the removal.
            try {
                playerFilterSession.removeEffectSection(id);
                RxBus.getDefault().post(new VideoHasEditEventArgs());
            } catch (Throwable e) {
                LogUtil.error("VideoSpecialEffectVideoPlayPresentor", e);
            }
        }
    }

    @Override
    public void removeAllEffects() {
        ensureSession();
        LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "removeEffect:");
        if (playerFilterSession != null) {
            playerFilterSession.removeEffect();
        }
    }

    @Override
    public String getFilterConfig() {
        ensureSession();
        LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "getFilterConfig:");
        if (playerFilterSession != null) {
            LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "getFilterConfig:" + playerFilterSession.getFilterInfo());
            // Returns the session's filter info as the saved config; without a session the config
            // is an empty string.
            return playerFilterSession.getFilterInfo();
        }

        return "";
    }

    @Override
    public void setEffects(List<SpecialEffectInfo> specialEffectBarInfoList) {
        if (!EmptyUtils.isEmptyCollection(specialEffectBarInfoList)) {
            LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "recoverSpecialEffect, specialEffectBarInfoList:" + specialEffectBarInfoList);
            // For each effect: reset the session, add its section, then apply its saved start and
            // end times. Without a session the id becomes -1 and updateRange does nothing.
            for (SpecialEffectInfo effect : specialEffectBarInfoList) {
                reset();
                // The id returned by the session is written back into the effect. Later
                // updateRange and removeEffectSection calls use that id to address the section.
                effect.effectId = addEffectSection(effect.effectConfigPath);
                updateRange(effect.effectId, effect.startTime, effect.endTime);
            }
        }
    }

    @Override
    public void loadMediaInfo(final String path) {
        // Scheduled with zero delay, so getMediaInfo runs as a TaskScheduler task rather than
        // inside the caller. The result reaches the view only if the view is not null.
        TaskScheduler.getInstance().scheduleDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("VideoSpecialEffectVideoPlayPresentor",
                        "getZalsaZaMediaInfo,path:" + path);
                IMediaInfo mediaInfo = ICoreManagerBase.getCore(IShenquVideoCore.class).getMediaInfo(path);
                LogUtil.info("VideoSpecialEffectVideoPlayPresentor", "getZalsaZaMediaInfo:" + mediaInfo);
                if (VideoSpecialEffectVideoPlayPresenter.this.view != null) {
                    VideoSpecialEffectVideoPlayPresenter.this.view.setMediaInfo(mediaInfo);
                }
            }
        }, 0);
    }

}
