/*
 * Contract for an effects timeline: it takes the effect list, sets start and end times by index,
 * and tracks one selection by id or index, with indexOfEffect mapping an id to its position.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;

import java.util.List;

/**
 *
 * 〈一句话功能简述〉
 * 特效时间轴
 */

public interface SpecialEffectTimeline {

    void updateEffects(List<SpecialEffectInfo> effects);
    void setTimeRange(int index, long start, long end);
    void setSelectedId(String id);
    String getSelectedId();

    void reset();

    void selectIndex(int index);
    void clearSelection();

    int indexOfEffect(String id);

}
