package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special;

import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.SpecialEffectListPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoImageSeekBar;
import com.garvato.core.camera.IMediaInfo;

import java.util.List;

/**
 * Screen that edits special effects on a video; the bar presenter reads its seek bar and converts
 * bar positions to times through it.
 */
public interface SpecialEffectView {

    /**
     * Called by the bar presenter each time a press on an effect ends.
     */
    public void notifyEffectChanged();

    void bindCamera(IMediaInfo mediaInfo);

    void pausePlayback();

    void resumePlayback();

    void setTitle(String title);

    void setHint(String hint);

    void resetBar();

    void updateEffect(String effect, String effectId);

    void removeEffect(String effectId);

    String getFilterConfig();

    boolean hasEffects();

    void setSpecialEffects(List<SpecialEffectInfo> items);

    void refreshEffects(List<SpecialEffectInfo> items);

    /**
     * Takes a pixel offset along the seek bar, measured from the bar's left edge.
     */
    long toTimeMillis(int endStartX);

    List<SpecialEffectInfo> getEffects();

    SpecialEffectListPresenter getListPresenter();

    VideoImageSeekBar getSeekBar();

    void setVideoEffects(List<VideoSpecialEffectInfo> specialEffectInfos);

    void showBar();

    boolean isBarEnabled();
}
