/*
 * Contract for loading the available special effects, adding one from a VideoSpecialEffectInfo,
 * checking that every given item is loaded, and releasing resources.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;

import java.util.List;

public interface SpecialEffectListPresenter {

    void load();

    void addEffect(VideoSpecialEffectInfo videoSpecialEffectInfo);

    boolean areAllEffectsLoaded(List<SpecialEffectInfo> items);

    void release();

}
