/*
 * Contract between effect-edit presenters and the screen that holds the player, seek bar and
 * effect list. SpecialEffectBarPresenterImpl uses getSeekBar for layout and progress,
 * positionToTime for timing and pausePlayer when a press ends.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special;

import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.SpecialEffectHandler;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoImageSeekBar;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;

import java.util.List;

/**
 * Edit special effects for videos
 */

public interface SpecialEffectEditView {
    void bindPlayer(VideoPlayer player);
    void onPlayStart();
    void onPlayStop();

    void setSelectedEffect(String id);
    void setEffectName(String name);
    void hideEffectBar();
    void setEffectPath(String path, String configFilePath);
    void setEffectColor(String color);

    boolean isEffectEnabled();
    String getSelectedEffect();

    List<SpecialEffectInfo> getSpecialEffects();
    /**
     * The presenter passes a pixel offset along the bar, from 0 to barWidth, and onItemUp
     * subtracts two results to get a duration.
     */
    long positionToTime(int position);

    void setSpecialEffects(List<SpecialEffectInfo> specialEffectInfos);
    void updateSpecialEffects(List<SpecialEffectInfo> infos);

    VideoImageSeekBar getSeekBar();
    SpecialEffectHandler getEffectHandler();
    void pausePlayer();

    boolean isBarVisible();
    void showEffectBar();

    void setVideoEffects(List<VideoSpecialEffectInfo> mediaClipInfos);
}
