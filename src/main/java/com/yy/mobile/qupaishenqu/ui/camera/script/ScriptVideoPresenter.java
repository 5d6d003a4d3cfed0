/*
 * Drives a VideoPlayer for a ScriptCoverView. Setting a source shows a cover and loads the URL,
 * and the first-picture event hides that cover again. Player events are passed to the
 * PlayStateListener as their numeric codes, but only while the BaseActivity context is resumed.
 * pausePlayback and resumePlayback keep the earlier state: a video that was playing simply
 * resumes. One that was not playing is started, moved back to its saved position on the first
 * playing event, and paused again.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import android.content.Context;

import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

/**
 * 视频播放控件
 */

public class ScriptVideoPresenter implements ScriptPlayerController, PlayerEventListener {
    private final String TAG = "ScriptVideoPlayerPresentor";
    public interface PlayStateListener {
        void onStateChanged(int type);
    }
    private PlayStateListener stateListener;
    private Context context;
    private VideoPlayer player;
    private ScriptCoverView view;
    private String videoUrl;
    // 1: was playing before pause, 2: was not playing, position saved
    private int pendingAction;
    private long pendingPosition;
    // one-shot listener that restores the saved position once playback starts
    private PlayStateListener seekListener;

    /**
     * Blocks creating an instance without a player, view and context.
     */
    private ScriptVideoPresenter() {
    }

    @Override
    public void setPlayStateListener(PlayStateListener listener) {
        // Only stores the listener; nothing starts playing here. It must be set before player
        // events arrive, because onPlayerEvent calls it without a null check.
        this.stateListener = listener;
    }

    /**
     * The context must be a BaseActivity, because onPlayerEvent casts it to that type on every
     * event.
     */
    public ScriptVideoPresenter(Context context, VideoPlayer player, ScriptCoverView view) {
        this.context = context;
        this.player = player;
        this.view = view;
    }

    @Override
    public void setVideoSource(String url, String coverUrl) {
        // A missing player or an empty URL leaves everything unchanged: no cover is shown and the
        // previous videoUrl is kept.
        if (player == null || StringUtils.isEmpty(url)) {
            return;
        }
        view.showCover(coverUrl);
        Logger.info(TAG, "playVideo(String url),videoUrl:" + url);
        // Stores the trimmed URL, and startPlayback refuses to play until this has been set.
        player.setDataSource(videoUrl = url.trim());
    }

    @Override
    public void startPlayback() {
        // Does nothing until setVideoSource has stored a non-empty URL.
        if (player == null || StringUtils.isEmpty(videoUrl)) {
            return;
        }
        Logger.info(TAG, "playVideo");
        player.play();
    }

    @Override
    public void stopPlayback() {
        if (player == null) {
            return;
        }
        // Pauses only an actively playing video. This is what the one-shot seek listener relies on
        // to pause again after seeking.
        if (player.isPlaying()) {
            Logger.info(TAG, "pauseVideo");
            player.pause();
        }
    }

    public void releasePlayer() {
        if (player == null) {
            return;
        }
        Logger.info(TAG, "releasePlayer");
        player.stop();
        player.release();
    }

    @Override
    public void release() {
        Logger.info(TAG, "onDestroy");
        releasePlayer();
    }

    @Override
    public void onPlayerEvent(PlayerEvent params) {
        // Events that arrive while the activity is not resumed are dropped, including
        // first-picture events, so the cover then stays visible.
        if (params == null || !((BaseActivity) context).isResumed()) {
            return;
        }

        // The codes passed to stateListener are the same player codes (1, 2, 6, 7, 8). Code 4 is
        // only logged, and 12 hides the cover without notifying.
        switch (params.what) {
            case 1:
                Logger.info(TAG, " handleMsg MSG_PLAYING");
                stateListener.onStateChanged(1);
                // Runs after stateListener, so the outer listener sees the playing event before
                // the seek back to the saved position starts.
                if (seekListener != null) {
                    seekListener.onStateChanged(1);
                }
                break;
            case 2:
                Logger.info(TAG, " handleMsg MSG_PLAY_STOPPED");
                stateListener.onStateChanged(2);
                break;
            case 4:
                Logger.info(TAG, " handleMsg MSG_PLAY_PAUSED");
                break;
            case 6:
                Logger.info(TAG, "handleMsg play end params.param1 = " + params.param1 +
                        " params.param2 = " + params.param2);
                stateListener.onStateChanged(6);
                break;
            case 7:
                Logger.info(TAG, " handleMsg MSG_PLAY_ERROR");
                stateListener.onStateChanged(7);
                break;
            case 8:
                Logger.info(TAG, " handleMsg MSG_PLAY_HARDDECODERERROR");
                stateListener.onStateChanged(8);
                break;
            case 12:
                Logger.info(TAG, "handleMsg MSG_PLAY_FIRST_PICTURE_DISPLAY = " + params.param1);
                view.hideCover();
                break;
            default:
                break;
        }
    }

    @Override
    public void resumePlayback() {

        if (player != null) {
            // Code 1 simply plays again. Code 2 has to start playback first, because the seek is
            // only applied once a playing event arrives.
            if (pendingAction == 1) {
                startPlayback();
            } else if (pendingAction == 2) {
                seekListener = new PlayStateListener() {
                    @Override
                    public void onStateChanged(int type) {
                        // On the first playing event it seeks to the saved position, pauses, and
                        // removes itself, so later playing events do not seek again.
                        player.seekTo(pendingPosition);
                        stopPlayback();
                        seekListener = null;
                    }
                };
                startPlayback();
            }
            // Cleared so that a second resume without a pause in between does nothing.
            pendingAction = 0;
        }
    }

    @Override
    public void pausePlayback() {
        if (player != null) {
            // Example: paused while stopped at 5000 ms, so pendingAction becomes 2 and
            // pendingPosition 5000. Resume then plays, seeks back to 5000 on the first playing
            // event, and pauses.
            if (player.isPlaying()) {
                pendingAction = 1;
                stopPlayback();
            } else {
                pendingAction = 2;
                pendingPosition = player.getCurrentPosition();
            }
        }
    }
}
