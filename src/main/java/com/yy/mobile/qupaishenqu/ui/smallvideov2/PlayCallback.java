/*
 * Notifies a listener when video info refreshes, comments change or the video is removed.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;

public interface PlayCallback {
    void onInfoRefreshed(SmallVideoPlayInfo playInfo);

    void onCommentChanged();

    void onVideoRemoved();
}
