/*
 * Contract for a playback control bar: progress from position and duration, control visibility,
 * seek start, stop, play click, completion and cover.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget2;

import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorTarget;

/**
 * 控制条
 */
public interface PlayerControlView  extends BehaviorTarget {
    /**
     * 设置进度条进度
     * @param currPosition
     * @param duration
     */
    void setProgress(int currPosition, int duration);
    boolean isControlsShowing();
    void setControlsVisible(boolean isVisible);
    void onSeekStart();
    void stopVideo();
    void onPlayClick();
    void onCompletion();
    void setPlayCover();
}
