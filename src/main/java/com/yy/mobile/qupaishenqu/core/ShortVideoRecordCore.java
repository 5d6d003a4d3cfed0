/*
 * Contract for the recording service that keeps the state of a recording session: template id,
 * script, material id, camera mode, source path, current tab, play type and style name. It also
 * exposes recording start and stop and lookups for a camera mode or a tab index. Most members are
 * setter and getter pairs, so a value given to a setter is what the matching getter is expected to
 * return.
 */
package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.qupaishenqu.core.basketball.bean.PlayStyleConfigInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.home.SubTabId;
import com.garvato.core.IBaseCore;

import java.util.List;

public interface ShortVideoRecordCore extends IBaseCore {

    void setTemplateId(String templateId);

    void setScriptInfo(ScriptInfo mScriptInfo);

    ScriptInfo getScriptInfo();

    void setMaterialId(long materialId);

    void reloadScript();

    void clearSelection();

    /**
     * Sends the answer to a guess-word video.
     */
    void updateMaterial(String answer, long materialId);

    void setRecordDuration(long recordDuration);

    void startRecord();

    void setVideoDuration(long videoDuration);

    String getTemplateId();

    void setCameraMode(VideoDownloadInfo videoDownloadInfo);

    /**
     * Lookup by camera-mode string; what it returns for an unknown mode depends on the
     * implementation.
     */
    VideoDownloadInfo findCameraMode(String cameraMode);

    void setSourcePath(String picPath);

    void stopRecord();

    void setCurrentTab(int currentTab);

    int getCurrentTab();

    void setPlayType(VideoConstants.VideoPlayType playType);

    VideoConstants.VideoPlayType getPlayType();

    /**
     * Searches the given tab list for the tab that matches a camera type id.
     */
    int findTabIndex(List<SubTabId> subTabIds, int cameraTypeId);

    void setStyleName(String styleName);

    PlayStyleConfigInfo getPlayStyleConfig();
}
