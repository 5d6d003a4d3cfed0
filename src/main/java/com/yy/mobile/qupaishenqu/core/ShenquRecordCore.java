/*
 * Declares the operations of the short-video recording core. They cover the storage path and video
 * source, script info, camera and play-style configuration, the current resource id, recording
 * time and duration, the play type and the selected category tab. clearState, resetState and
 * clearVideoSource sit alongside the setters.
 */
package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.qupaishenqu.core.basketball.bean.PlayStyleConfigInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.ui.camera.CameraConfigInfo;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.home.SubTabId;
import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * <p>  短视频拍摄core</p>
 */
public interface ShenquRecordCore extends IBaseCore {
    /**
     * 设置视频存储路径
     */
    void setVideoPath(String path);

    /**
     * 设置脚本信息
     */
    void setScriptInfo(ScriptInfo scriptInfo);

    /**
     * 获取脚本信息
     */
    ScriptInfo getScriptInfo();

    void setCurrentResId(long resId);

    void clearState();

    void prepareRecord();

    /**
     * The source file path comes together with the id of the current video info.
     */
    void setVideoSource(String path, long curVideoInfoId);

    void setVideoDuration(long duration);

    void clearVideoSource();

    void setRecordTime(long recordTime);

    String getVideoPath();

    void setCameraConfig(CameraConfigInfo cameraConfig);

    /**
     * Looks up a configuration by its string id, while setCameraConfig takes a whole
     * CameraConfigInfo object.
     */
    CameraConfigInfo getCameraConfig(String cameraConfigId);

    void setStyleKey(String styleKey);

    void resetState();

    /**
     * 设置视频分类（页签）index
     */
    void setTabIndex(int index);

    /**
     * 获取视频分类（页签）index
     */
    int getTabIndex();

    void setVideoPlayType(VideoConstants.VideoPlayType playType);

    VideoConstants.VideoPlayType getVideoPlayType();

    /**
     * Maps a topic id to a position within the given list of sub-tab ids.
     */
    int findTabIndex(List<SubTabId> mSubTabIds, int topicId);

    /**
     * The play style is set by id, and getPlayStyleConfig returns the resolved
     * PlayStyleConfigInfo.
     */
    void setPlayStyle(String playStyleId);

    PlayStyleConfigInfo getPlayStyleConfig();
}
