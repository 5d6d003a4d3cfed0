/*
 * Component behavior through which the player view is driven: video size, progress, mute and
 * reset, plus the praise, like, follow, share and comment state it displays.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import com.yy.mobile.ui.basicchanneltemplate.component.IComponentBehavior;

public interface ShortVideoViewBehavior extends IComponentBehavior {

    void setVideoSize(int width, int height);

    void setProgress(int progress);

    void resetPlayer();

    void setMuted(boolean muted);

    void showComment();

    void showPlayButton();

    void setPraiseState(boolean praise, int praiseCount);

    void setLiked(boolean liked);

    void setFollowed(boolean followed);

    void setShareCount(int count);

    void setCommentCount(int count);
}
