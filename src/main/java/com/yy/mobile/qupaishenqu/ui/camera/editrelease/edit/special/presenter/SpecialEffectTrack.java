package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;

import java.util.List;

/**
 * Positions are list indexes, as returned by indexOfEffect for an effect id.
 */
public interface SpecialEffectTrack {

    void setEffects(List<SpecialEffectInfo> items);

    void setSelectedId(String effectId);

    String getSelectedId();

    void updateRange(int position, long startTime, long endTime);

    void removeAt(int position);

    int indexOfEffect(String effectId);

    void flush();

    void reset();
}
