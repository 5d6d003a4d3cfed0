/*
 * Contract for the playback-side effect track: effects are added from a path, given start and end
 * times, removed one at a time or all at once, and reported as a filter configuration string,
 * while loadMediaInfo takes the video path.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;

import java.util.List;

/**
 * Effects are addressed by the section ids that addEffectSection returns.
 */
public interface SpecialEffectTrack {

    void setEffects(List<SpecialEffectInfo> items);

    void loadMediaInfo(String videoPath);

    String getFilterConfig();

    void updateRange(int effectId, long startTime, long endTime);

    void removeEffectSection(int effectId);

    int addEffectSection(String effectPath);

    void removeAllEffects();

    void reset();
}
