/*
 * Contract for applying effects to the video: prepare and release steps around applyEffect for
 * each VideoSpecialEffectInfo, plus hasEffect to test a list of bar entries.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;

import java.util.List;

/**
 * Handle apply special effects
 */

public interface SpecialEffectHandler {
    void prepare();

    void applyEffect(VideoSpecialEffectInfo effectInfo);
    void release();
    boolean hasEffect(List<SpecialEffectInfo> specialEffectInfos);
}
