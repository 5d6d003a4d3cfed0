// Stand-in for the host's video player SDK wrapper. It decodes nothing: "playing" a URL advances a
// position on a timer on the main thread and fires the events the players' users listen for
// (buffering, playing, first frame, progress every interval, end; error for an empty URL, a missing
// local file or a URL that cannot be fetched). An http URL is first fetched into the player's cache
// (CacheManagerWrapper), as the real player caches what it plays. The length of every video is the
// setting "player.durationMs" (default 15000 ms).
package com.yy.mobile.sdkwrapper.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoPlayer {
    private static final String TAG = "VideoPlayer";

    public static class Factory {
        public static VideoPlayer create(Context context, Bundle options) {
            return new VideoPlayer(context);
        }

        public static VideoPlayer create(Context context, Bundle options, View renderView) {
            return new VideoPlayer(context);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BufferStats bufferStats = new BufferStats();
    private PlayerEventListener listener;
    private String dataSource;
    private long position;
    private long duration;
    private int progressInterval = 500;
    private boolean playing;
    private boolean prepared;
    private boolean released;
    private long playStartTime;
    private boolean looping;
    private boolean autoPlay = true;
    private String musicPath;
    private String recordPath;
    private boolean recording;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position = Math.min(duration, position + progressInterval);
            fire(3, position, duration);
            if (position >= duration) {
                playing = false;
                fire(6, position, duration);
                if (looping) {
                    position = 0;
                    start();
                }
            } else {
                handler.postDelayed(this, progressInterval);
            }
        }
    };

    private final Context context;

    protected VideoPlayer(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
        duration = Long.getLong("player.durationMs", 15000L);
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setEventListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setVideoOptions(boolean hardDecode, boolean loop) {
    }

    public void setOptions(boolean hardDecode, boolean loop) {
    }

    public void setProgressInterval(int intervalMs) {
        if (intervalMs > 0) {
            progressInterval = intervalMs;
        }
    }

    public void setLogFile(String dir, String name) {
    }

    public void configure(boolean hardDecode, boolean loop) {
    }

    public void setSourceType(int type) {
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void setSpeed(float speed) {
        Log.i(TAG, "speed " + speed);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVideoSize(int width, int height, int viewWidth, int viewHeight) {
    }

    public void setVideoViewSize(int left, int top, int right, int bottom) {
    }

    public void resetVideoSize() {
    }

    /** The listener given here receives the player's events. */
    public void setVideoPresenter(PlayerEventListener presenter) {
        this.listener = presenter;
    }

    /** Sets the URL or file; plays it at once when asked to. */
    public void load(String url, boolean play) {
        stopTimer();
        dataSource = url;
        position = 0;
        prepared = false;
        if (play && autoPlay) {
            start();
        }
    }

    /** Tells the player who plays what (statistics of the real SDK); logged only. */
    public void prepare(int type, long uid, String platformId, int flags, String deviceId) {
        Log.i(TAG, "prepare type=" + type + " uid=" + uid + " platform=" + platformId);
    }

    public void initialize(int type, long uid, String platformId, int flags, String deviceId) {
        prepare(type, uid, platformId, flags, deviceId);
    }

    public void open(int type, long uid, String platformId, int flags, String deviceId) {
        prepare(type, uid, platformId, flags, deviceId);
    }

    public void startPlay(String url) {
        setDataSource(url);
    }

    /** Plays the URL or file, from the start again at its end when loop is set. */
    public void startPlay(String url, boolean loop) {
        looping = loop;
        setDataSource(url);
    }

    public void setPosition(long positionMs) {
        seekTo(positionMs);
    }

    /** Sets the URL or file and starts playing it from the beginning. */
    public void setDataSource(String url) {
        stopTimer();
        dataSource = url;
        position = 0;
        prepared = false;
        start();
    }

    public String getDataSource() {
        return dataSource;
    }

    public void start() {
        if (released) {
            return;
        }
        Log.i(TAG, "play " + dataSource + " from " + position);
        if (dataSource == null || dataSource.length() == 0
                || (!dataSource.startsWith("http") && !new File(dataSource).exists())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fire(7, 0, 0);
                }
            });
            return;
        }
        if (playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        playStartTime = System.currentTimeMillis();
        final boolean first = !prepared;
        prepared = true;
        final File cache = CacheManagerWrapper.cacheFile(context, dataSource);
        if (first && dataSource.startsWith("http") && cache != null && !cache.isFile()) {
            fire(5, 0, 0);
            final String url = dataSource;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean ok = fetch(url, cache);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!url.equals(dataSource) || !playing) {
                                return;
                            }
                            if (ok) {
                                begin(true);
                            } else {
                                playing = false;
                                prepared = false;
                                fire(7, 0, 0);
                            }
                        }
                    });
                }
            }, "VideoPlayer-cache").start();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                begin(first);
            }
        });
    }

    private void begin(boolean first) {
        if (!playing) {
            return;
        }
        if (first) {
            fire(5, 0, 0);
            fire(5, 100, 0);
            bufferStats.firstBufferTime = System.currentTimeMillis() - playStartTime;
            bufferStats.bufferCount++;
        }
        fire(1, position, duration);
        if (first) {
            fire(12, 0, 0);
        }
        handler.postDelayed(tick, progressInterval);
    }

    /** Copies the URL's bytes into the cache file; false when it cannot be fetched. */
    private static boolean fetch(String url, File target) {
        HttpURLConnection connection = null;
        File part = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "cannot fetch " + url + ": " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getPlayingUrl() {
        return dataSource;
    }

    public String getPlayingPath() {
        return dataSource;
    }

    public void play() {
        start();
    }

    public void tryPlay() {
        start();
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (playing) {
            stopTimer();
            fire(4, position, duration);
        }
    }

    public void stop() {
        boolean was = playing || prepared;
        stopTimer();
        prepared = false;
        if (was) {
            fire(2, position, duration);
        }
    }

    public void reset() {
        stopTimer();
        prepared = false;
        position = 0;
    }

    public void releaseCache() {
    }

    public void playMusic(String path, boolean loop) {
        musicPath = path;
        Log.i(TAG, "music " + path);
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void pauseMusic() {
    }

    public void resumeMusic() {
    }

    public void stopMusic() {
        musicPath = null;
    }

    /** Records into the file at path: the file is written when the recording finishes. */
    public void start(String path, boolean landscape) {
        recordPath = path;
        recording = true;
        Log.i(TAG, "record to " + path);
    }

    public boolean isRunning() {
        return recording;
    }

    public void finish() {
        recording = false;
        if (recordPath == null) {
            return;
        }
        File file = new File(recordPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("recording " + recordPath).getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + recordPath, e);
        }
    }

    public void release() {
        stopTimer();
        released = true;
        listener = null;
    }

    public void destroy() {
        release();
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(duration, positionMs));
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getPlayedTime() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public String getMetaData(int key) {
        return null;
    }

    public String getMetaDescription(int key) {
        return null;
    }

    public BufferStats getBufferStats() {
        return bufferStats;
    }

    private void stopTimer() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void fire(int type, long param1, long param2) {
        if (listener != null) {
            listener.onPlayerEvent(new PlayerEvent(type, param1, param2));
        }
    }
}
