/*
 * Declares what the special-effect editing code needs from its host screen: playback and release
 * control, toast and loading feedback, and access to the effect list, its list presenter and the
 * seek bar. VideoSpecialEffectBarPresenter reads the seek bar's geometry through getSeekBar and
 * turns bar positions into times with toTimeMillis.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special;

import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.SpecialEffectListPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoImageSeekBar;
import com.garvato.core.camera.IMediaInfo;

import java.util.List;

public interface SpecialEffectView {

    public void notifyEffectChanged();

    void setMediaInfo(IMediaInfo mediaInfo);

    void pausePlayback();

    void release();

    void showToast(String message);

    void showLoadingDialog(String hint);

    void dismissLoadingDialog();

    void markEffectReady(String url, String unZipPath);

    void markEffectFailed(String url);

    String getFilterConfig();

    boolean hasEffects();

    void setSpecialEffects(List<SpecialEffectInfo> items);

    void refreshEffects(List<SpecialEffectInfo> items);

    /**
     * VideoSpecialEffectBarPresenter passes pixel x offsets, measured from the bar's left edge, as
     * the position.
     */
    long toTimeMillis(int position);

    List<SpecialEffectInfo> getEffects();

    SpecialEffectListPresenter getListPresenter();

    VideoImageSeekBar getSeekBar();

    void setVideoEffects(List<VideoSpecialEffectInfo> specialEffectInfos);

    void showBar();

    boolean isBarShowing();
}
