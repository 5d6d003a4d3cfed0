package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label.control;

import android.content.Context;
import android.util.SparseIntArray;

import com.yy.mobile.qupaishenqu.ui.camera.WaterMark;
import com.yy.mobile.qupaishenqu.ui.camera.label.AdvancedEditFrame;
import com.yy.mobile.qupaishenqu.ui.camera.label.MultiPointControlView;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.camera.OfficialResourceInfo;
import com.garvato.core.camera.VideoInfo;

import java.util.List;
import java.util.Map;

/**
 * 贴纸控制类接口
 */
public interface LabelEditController {

    void openAdvancedEdit(Context context, VideoInfo videoInfo,
                          List<WaterMark> labelList, int strokeWidth,
                          int originWidth, int originHeight,
                          MediaInfo mediaInfo, int videoWidth, int videoHeight, int noBlackWidth, int noBlackHeight);

    void applyLabelsToFrame(VideoInfo videoInfo,
                            List<WaterMark> labelList, MediaInfo mediaInfo,
                            int originWidth, int originHeight, int noBlackWidth, int noBlackHeight);

    void applyLabelsToVideo(VideoInfo videoInfo,
                            List<WaterMark> labelList,
                            MediaInfo mediaInfo, int originWidth, int originHeight,
                            int noBlackWidth, int noBlackHeight);

    void bindFrameView(MediaInfo mediaInfo,
                       MultiPointControlView labView);

    /**
     * The two lookups read the same WaterMark list, one by the label view's id and one by the view.
     */
    WaterMark findLabelById(List<WaterMark> labelModels, int viewId);

    WaterMark findLabelByView(List<WaterMark> labelModels,
                              MultiPointControlView view);

    /**
     * The three collectors take the same Long-keyed resource map and each return their own list
     * for stickers, text or filters.
     */
    List<OfficialResourceInfo> collectStickerResources(Map<Long, OfficialResourceInfo> labelInfoList);

    List<OfficialResourceInfo> collectTextResources(Map<Long, OfficialResourceInfo> labelInfoList);

    List<OfficialResourceInfo> collectFilterResources(Map<Long, OfficialResourceInfo> labelInfoList);

    /**
     * The media info arrives through LabelEditView.setMediaInfo.
     */
    void loadMediaInfo(String videoPath);

    boolean submitLabelTexts(List<WaterMark> labelModels);

    int getDrawableIdForTag(String tag);

    /**
     * Unlike the two frame variants below, this takes no AdvancedEditFrame.
     */
    void addSticker(Context context, OfficialResourceInfo stickerInfo, double spaceLength, double seekPercent);

    void addCartoonStickerToFrame(Context context, AdvancedEditFrame frame, OfficialResourceInfo labelInfo, double spaceLength, double seekPercent);

    void addEffectStickerToFrame(Context context, AdvancedEditFrame frame, OfficialResourceInfo textLabelInfo, double spaceLength, double seekPercent);

    void placeGifLabel(MultiPointControlView view, double spaceLength, double seekPercent);

    /**
     * Label colours are passed as a SparseIntArray, so they are keyed by int.
     */
    void copyTextLabel(Context context, AdvancedEditFrame editFrame, MultiPointControlView view, SparseIntArray labelColorMap, double spaceLength, int y, int labelHeight, int labelWidth);

    void clearPlaceholderTexts(Context context, List<WaterMark> labelModels);
}
