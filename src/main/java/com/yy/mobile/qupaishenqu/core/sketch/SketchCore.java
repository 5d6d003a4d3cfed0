/*
 * Declares the draft store contract: loading the persisted cache, saving a recording into draft
 * folders and restoring it to working folders, deleting drafts by video id, listing the logged-in
 * user's drafts, holding a current draft, recovering an interrupted save, and changing a draft's
 * save mode by upload id.
 */
package com.yy.mobile.qupaishenqu.core.sketch;

import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.SketchView;
import com.garvato.core.IBaseCore;

import java.util.List;

public interface SketchCore extends IBaseCore {

    public boolean isReady();

    public void clearReady();

    public void loadCache();

    /**
     * @return null/sketchInfo
     */
    SketchInfo saveVideoToSketch(SketchInfo draftInfo, SketchView callView);

    public void resortVideoToSketch(String coverDir, String orginCoverDir, String videoDir, SketchInfo draftInfo, SketchView callView);

    public void deleteVideoToSketch(String videoId);

    public void deleteVideosToSketch(List<String> videoIdList);

    public List<SketchInfo> getSketchList();

    public void setCurrentSketch(SketchInfo info);

    public SketchInfo getCurrentSketch();

    public void resetLastStatus();

    /**
     * 尝试恢复上次的存草稿操作.
     *
     * @return true if trying recover succeed, false otherwise
     */
    public boolean tryRecoverSave();

    public void updateSaveMode(String uploadVideoId, int saveMode);

}
