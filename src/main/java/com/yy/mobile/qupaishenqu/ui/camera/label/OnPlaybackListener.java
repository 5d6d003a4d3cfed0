/*
 * Callback for playback changes, passing playing flag, frame and progress.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

public abstract interface OnPlaybackListener
{
    public abstract void onPlaybackChanged(boolean playing, int frame, float progress);
}
