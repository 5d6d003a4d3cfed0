/*
 * Contract for painting effect spans over the seek bar while an effect button is held: onItemDown
 * opens a span, onItemProgress stretches it, onItemUp closes it, and the other calls edit or
 * repaint the stored spans.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;

import java.util.List;

public interface SpecialEffectBarPresenter {

    void attachViews();

    SpecialEffectInfo onItemDown(String colorString);

    void onItemProgress(double progress);

    SpecialEffectInfo onItemUp();

    void refreshBitmap(List<SpecialEffectInfo> items);

    void setItems(List<SpecialEffectInfo> items);

    void recycleBitmap();

    SpecialEffectInfo removeLastItem();

    void clearItems();

    boolean hasItems();

    List<SpecialEffectInfo> getItems();
}
