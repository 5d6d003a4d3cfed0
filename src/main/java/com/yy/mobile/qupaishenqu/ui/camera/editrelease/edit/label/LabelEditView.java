package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label;

import com.yy.mobile.qupaishenqu.ui.camera.WaterMark;
import com.yy.mobile.qupaishenqu.ui.camera.label.MultiPointControlView;
import com.garvato.core.camera.IMediaInfo;
import com.garvato.core.camera.OfficialResourceInfo;

/**
 * 单个贴纸编辑的操作回调类接口
 */
public interface LabelEditView {


    /**
     * Takes the video's media info, while the callbacks below each report one label added.
     */
    void setMediaInfo(IMediaInfo mediaInfo);

    /**
     * Told when the sticker frames have been written, or failed to be. The added callbacks with a
     * resource info also pass the minimum window length.
     */
    void onStickerFramesSaved(boolean success);

    /**
     * 添加了单个贴纸或者文字
     */
    void onSingleLabelAdded(OfficialResourceInfo labelInfo,
                            MultiPointControlView labelView, WaterMark watermark,
                            double startPercent, int frameCount,
                            int windowLen);


    /**
     * 添加了卡通贴纸
     */
    void onCartoonStickerAdded(OfficialResourceInfo labelInfo,
                               MultiPointControlView view, WaterMark item,
                               double startPercent, int frameCount,
                               int windowLen);


    /**
     * 添加了特效贴纸
     */
    void onEffectStickerAdded(OfficialResourceInfo labelInfo,
                              MultiPointControlView labelView, WaterMark watermark,
                              double startPercent, int frameCount,
                              int windowLen);


    /**
     * 复制了文字标签
     */
    void onTextLabelCopied(MultiPointControlView view,
                           WaterMark watermark,
                           double startPercent,
                           int frameCount);


    /**
     * GIF标签解码后放到时间轴上
     */
    void onGifLabelPlaced(MultiPointControlView view,
                          WaterMark watermark,
                          double startPercent,
                          int frameCount);


}
