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
     * Takes the whole label configuration as an IMediaInfo, while the callbacks below each report
     * one change.
     */
    void setLabelConfig(IMediaInfo labelConfig);

    /**
     * Added, moved and replaced callbacks also pass a zOrder and the resource info; scale and
     * rotate pass neither.
     */
    void setEditable(boolean editable);

    /**
     * 添加了单个贴纸或者文字
     */
    void onSingleLabelAdded(OfficialResourceInfo labelInfo,
                            MultiPointControlView labelView, WaterMark watermark,
                            double startStamp, int duration,
                            int zOrder);


    /**
     * 移动了某个贴纸位置
     */
    void onLabelMoved(OfficialResourceInfo labelInfo,
                      MultiPointControlView view, WaterMark item,
                      double startStamp, int duration,
                      int zOrder);


    /**
     * 更换了某个贴纸文字内容
     */
    void onLabelReplaced(OfficialResourceInfo labelInfo,
                         MultiPointControlView labelView, WaterMark oldMark,
                         double startStamp, int duration,
                         int zOrder);


    /**
     * 变换了某个贴纸大小
     */
    void onLabelScaled(MultiPointControlView view,
                       WaterMark oldMark,
                       double startStamp,
                       int duration);


    /**
     * 翻转了某个贴纸角度
     */
    void onLabelRotated(MultiPointControlView view,
                        WaterMark oldMark,
                        double startStamp,
                        int duration);


}
