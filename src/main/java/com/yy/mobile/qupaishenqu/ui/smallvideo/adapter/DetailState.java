/*
 * Holds mutable state for a detail view: its detail data, visibility and block flags, playback
 * position, mute flag, duration, buffered amount, readiness and a guess-word mode. reset puts
 * every field back to the value it starts with.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.adapter;

import com.yy.mobile.qupaishenqu.core.mode.GuessWordInfo;
import com.garvato.core.shenqu.ShenquDetailMarshall;

public class DetailState{
    public ShenquDetailMarshall detailMarshall;
    public boolean isVisible = true;
    public boolean isBlocked = false;

    public long positionMs;
    public boolean isMuted = false;
    public long durationMs;
    public long bufferedMs;
    public boolean isReady;

    public GuessWordInfo videoMode;

    public void reset() {
        this.detailMarshall = null;
        isVisible = true;
        this.isBlocked = false;
        this.positionMs = 0;
        this.isMuted = false;
        durationMs = 0;
        bufferedMs = 0;
        this.isReady = false;
        this.videoMode = null;
    }
}
