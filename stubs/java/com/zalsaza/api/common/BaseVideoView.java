// Stand-in for the video SDK's preview player view. No decoder runs here: a set video is
// "prepared" at once, playing advances the position with the clock, and the player messages the
// code waits for (3 prepared, 4 completed, 7 seek done) are sent on the main thread. As a player
// seeks to frames, a seek to the frame already shown is not done and not reported. As a video view
// does, it measures to the video's size fitted (ratio kept) into the area updateVideoLayout gives it,
// or into what its parent allows until then.
package com.zalsaza.api.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalsaza.api.filter.VideoFilter;
import com.zalsaza.api.media.MediaInfoProber;
import com.zalsaza.api.media.ProcessParams;
import com.zalsaza.filter.core.StickerEffectController;
import com.zalsaza.mediaprocess.EffectChain;
import com.zalsaza.player.widget.MediaPlayerListener;
import com.zalsaza.svplayer.gl.ImageProcessCallback;
import com.zalsaza.utils.YYLog;

public class BaseVideoView extends FrameLayout {
    public static final int MSG_PREPARED = 3;
    public static final int MSG_COMPLETED = 4;
    public static final int MSG_SEEK_DONE = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerListener listener;
    private String path;
    private int durationMs;
    private int frameMs;
    private int positionMs;
    private long playingSince = -1;
    private float videoVolume = 1f;
    private float musicVolume = 1f;
    private Object filters;
    private StickerEffectController stickerController;
    private int videoWidth;
    private int videoHeight;
    private int layoutWidth;
    private int layoutHeight;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
        ProcessParams media = MediaInfoProber.probe(path, false);
        durationMs = media == null ? 0 : (int) (media.duration * 1000);
        frameMs = (int) (1000 / (media != null && media.frameRate > 0 ? media.frameRate : 30));
        videoWidth = media == null ? 0 : media.width;
        videoHeight = media == null ? 0 : media.height;
        requestLayout();
        positionMs = 0;
        playingSince = -1;
        YYLog.info("BaseVideoView", "setVideoPath " + path + " duration=" + durationMs);
        send(MSG_PREPARED);
    }

    private void send(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaPlayerListener l = listener;
                if (l != null) {
                    Message msg = Message.obtain();
                    msg.what = what;
                    l.notify(msg);
                }
            }
        });
    }

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (playingSince >= 0 && getCurrentPosition() >= durationMs) {
                positionMs = durationMs;
                playingSince = -1;
                send(MSG_COMPLETED);
            }
        }
    };

    public void start() {
        if (path == null) return;
        if (positionMs >= durationMs) positionMs = 0;
        playingSince = System.currentTimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, durationMs - positionMs));
    }

    public void startRepeatRender() {
        start();
    }

    public void pause() {
        positionMs = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(completion);
    }

    public void stopPlayback() {
        pause();
        positionMs = 0;
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    public int getCurrentPosition() {
        if (playingSince < 0) return positionMs;
        return (int) Math.min(durationMs, positionMs + System.currentTimeMillis() - playingSince);
    }

    public int getCurrentVideoPostion() {
        return getCurrentPosition();
    }

    public int getDuration() {
        return durationMs;
    }

    public void seekTo(int ms) {
        int target = Math.max(0, Math.min(durationMs, ms));
        if (Math.abs(getCurrentPosition() - target) < frameMs) return; // that frame is shown: no seek, no report
        positionMs = target;
        if (isPlaying()) start();
        send(MSG_SEEK_DONE);
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public float getVideoVolume(float fallback) {
        return videoVolume;
    }

    public void setBackgroundMusicVolume(float volume) {
        musicVolume = volume;
    }

    public float getBackgroundMusicVolume() {
        return musicVolume;
    }

    public void setVFilters(EffectChain chain) {
        filters = chain;
    }

    public void setVFilters(VideoFilter filter) {
        filters = filter;
    }

    public void processImages(String framePath, int frameDuration) {
        YYLog.info("BaseVideoView", "processImages " + framePath + " " + frameDuration);
    }

    public void processImages(String values, int format, final ImageProcessCallback callback) {
        YYLog.info("BaseVideoView", "processImages " + values + " format=" + format);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProcessed();
                }
            });
        }
    }

    public StickerEffectController getPlayerFilterSessionWrapper() {
        if (stickerController == null) stickerController = new StickerEffectController();
        return stickerController;
    }

    public void updateVideoLayout(int mode, int width, int height) {
        YYLog.info("BaseVideoView", "updateVideoLayout " + mode + " " + width + "x" + height);
        if (width != layoutWidth || height != layoutHeight) {
            layoutWidth = width;
            layoutHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = videoWidth > 0 ? videoWidth : layoutWidth;
        int height = videoHeight > 0 ? videoHeight : layoutHeight;
        if (width <= 0 || height <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int maxWidth = layoutWidth > 0 ? layoutWidth : width;
        int maxHeight = layoutHeight > 0 ? layoutHeight : height;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxWidth = Math.min(maxWidth, MeasureSpec.getSize(widthMeasureSpec));
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxHeight = Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(width * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(height * scale), MeasureSpec.EXACTLY));
    }
}
