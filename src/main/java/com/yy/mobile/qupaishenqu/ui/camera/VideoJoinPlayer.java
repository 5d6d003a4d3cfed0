/*
 * Wraps a VideoPlayer so that one video loops and start listeners hear about playback. The context
 * must be a BaseActivity, since its handler schedules the delayed play and its resumed state gates
 * events. playVideo starts loading. onVideoReady then posts play 200 ms later, and player events
 * update playState and notify listeners. An end event (code 6) calls restartPlayback, which stops
 * and starts the same path again, so playback loops until stopped.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;

import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;

public class VideoJoinPlayer implements VideoPlaybackController, PlayerEventListener{
    private static final String TAG = "VideoJoinPerformanceFragment";

    private static final int PREPARE_READY = 0;

    private static final int PLAYING = 1;

    private static final int PLAY_PAUSED = 2;

    private static final int PLAY_ENDED = 3;

    private static final int SEEK_TO_STARTING = 5;

    /**
     * Holds one of the constants above; SEEK_TO_STARTING is set by seekTo and cleared when a
     * playing event arrives.
     */
    private int playState;

    public interface PlayStartListener{
        void onPlayStart();
    }

    public interface PlayingListener{
        void onPlaying(long currentPostion);
    }

    private VideoPlayer player;
    private Context context;
    private String videoPath;

    private PlayStartListener startListener;
    private PlayingListener playingListener;

    public VideoJoinPlayer(Context context, VideoPlayer player) {
        this.playState = PREPARE_READY;
        this.context = context;
        this.player = player;
        player.configure(true, false);
    }

    public void setPlayingListener(PlayingListener listener){
        this.playingListener = listener;
    }

    public void setStartListener(PlayStartListener startListener) {
        this.startListener = startListener;
    }

    @Override
    public void playVideo(String url) {
        Logger.info(TAG, "playVideo");
        this.videoPath = url;
        player.startPlay(videoPath);
    }

    @Override
    public void pauseVideo() {
        if (null == player) return;
        if (this.player.isPlaying()) {
            Logger.info(TAG, "pauseVideo");
            this.player.pause();
        }
    }

    public void stopPlayback() {
        if (null == player) return;
        Logger.info(TAG, "stopVideo");
        this.player.stop();
    }

    /**
     * Removing the pending runnable before posting again keeps at most one play queued, so
     * repeated ready callbacks don't stack play calls.
     */
    @Override
    public void onVideoReady(int postion) {
        if(startListener!=null){
            startListener.onPlayStart();
        }
        if (null != player) {
            ((BaseActivity)context).getHandler().removeCallbacks(playRunnable);
            ((BaseActivity)context).getHandler().postDelayed(playRunnable, 200);
        }
    }

    /**
     * Plays again at once with no delay and tells the start listener, as in onVideoReady.
     */
    @Override
    public void onVideoEnd(int i) {
        if(startListener!=null){
            startListener.onPlayStart();
        }
        if (null != player) {
            this.player.play();
        }
    }

    /**
     * Does nothing until playVideo has set a non-empty path; it stops first, then starts the
     * trimmed path.
     */
    public void restartPlayback() {
        if (!CollectionUtils.isEmpty(videoPath) && null != player) {
            Logger.info(TAG, "play");
            stopPlayback();
            this.player.startPlay(videoPath.trim());
        }
    }



    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG,"mPlayer.play()");
            player.play();
        }
    };

    @Override
    public void seekTo(long time) {
        if (null != player) {
            Logger.info(TAG,"setPlayTime time");
            // While this state holds, position updates (code 5) don't notify the start listener;
            // the next playing event (code 1) clears it.
            this.playState = SEEK_TO_STARTING;
            this.player.seekTo(time);
        }
    }

    @Override
    public void cancelPendingPlay(){
        ((BaseActivity)context).getHandler().removeCallbacks(playRunnable);
    }

    @Override
    public void onPlayerEvent(PlayerEvent playerEvent) {
        // Events that arrive while the activity is not resumed are dropped, including the end
        // event that would restart the loop.
        if (null == playerEvent || !((BaseActivity)context).isResumed())
            return;
        switch (playerEvent.what) {
            case 1:
                Logger.info(TAG,"onPlayerEvent MSG_PLAYING");
                this.playState = PLAYING;
                if(this.playingListener!=null){
                    this.playingListener.onPlaying(player.getCurrentPosition());
                }
                break;
            case 2:
                Logger.info(TAG,"onPlayerEvent MSG_PLAY_STOPPED");
                this.playState = PLAY_ENDED;
                break;
            case 4:
                Logger.info(TAG,"onPlayerEvent  MSG_PLAY_PAUSED");
                this.playState = PLAY_PAUSED;
                break;
            case 5:
                // playback position update
                if ((playerEvent.param1 > 99L) && (this.playState != SEEK_TO_STARTING)) {
                    if(startListener!=null){
                        startListener.onPlayStart();
                    }
                }
                break;
            case 6:
                Logger.info(TAG,"onPlayerEvent MSG_PLAY_END params.param1 = " + playerEvent.param1
                        + " params.param2 = " + playerEvent.param2);
                if (null != player) {
                    restartPlayback();
                }
                break;
            case 9:
                Logger.info(TAG,"onPlayerEvent MSG_PLAY_VIDEO_SIZE");
                break;
            case 7:
                Logger.info(TAG,"onPlayerEvent MSG_PLAY_ERROR");
                break;
            case 8:
                Logger.info(TAG,"onPlayerEvent MSG_PLAY_HARDDECODERERROR");
                break;
            default:
                break;
        }
    }
}
