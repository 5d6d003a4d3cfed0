/*
 * Contract for a player view: it receives progress as position and duration and play-state changes
 * with a Bundle, and reports whether it is playing.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget2;

import android.os.Bundle;

import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorTarget;

/*
播放
 */
public interface SmallVideoPlayView extends BehaviorTarget {
    /**
     * 更新进度
     * @param currentPos
     */
    public void updateProgress(int currentPos, int duration) ;

    public void onPlayStateChanged(boolean isPlaying, Bundle param);

    boolean isPlaying();
}
