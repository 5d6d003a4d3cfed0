/*
 * Declares callbacks for when playback starts and when the current item or its offset changes.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay.listener;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponentBehavior;

public interface ProductionBehavior extends IComponentBehavior{
    void onPlayStart();

    void onOffsetChanged(final int currentItem, final int offsetItems);
}
