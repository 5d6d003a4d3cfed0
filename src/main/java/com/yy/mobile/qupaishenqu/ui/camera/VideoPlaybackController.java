/*
 * Declares playback controls plus ready and end callbacks for a video player wrapper.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

public interface VideoPlaybackController {
	public void playVideo(String path);

	void pauseVideo();

	void onVideoReady(int i);

	public void onVideoEnd(int i);

	void cancelPendingPlay();

	void seekTo(long msec);
}
