/*
 * Core service contract: request the online effect filters, load the bundled local filters, and
 * read the filters loaded so far.
 */
package com.yy.mobile.qupaishenqu.core.camera.videoeffectboard;

import com.garvato.core.IBaseCore;

import java.util.List;

public interface VideoEffectBoardCore extends IBaseCore {
    /**
     * 请求特效转场列表。
     */
    void requestEffectBoardInfoList();

    /**
     * 加载初始本地特效
     */
    void loadBaseEffectFilters();

    List<VideoEffectBoardDataInfo> getEffectFilterList();
}
