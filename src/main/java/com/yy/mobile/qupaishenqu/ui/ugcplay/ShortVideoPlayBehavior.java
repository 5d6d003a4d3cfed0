/*
 * Component behavior with two callbacks, for when playback starts and when it stops.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponentBehavior;

public interface ShortVideoPlayBehavior extends IComponentBehavior {
    void onPlayStart();

    void onPlayStop();
}
