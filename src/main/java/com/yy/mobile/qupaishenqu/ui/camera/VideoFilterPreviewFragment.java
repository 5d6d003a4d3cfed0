/*
 * Plays a single video file inside a host-activity container and reports playback to a
 * PreviewListener. It applies a filter, separate video and background-music volumes, an optional
 * play range, and a deferred pause that waits for a resize. A weakly held Handler polls the view
 * every 30 ms to report progress as a fraction of the duration. It stops at the range end or, in
 * first-stop mode, once past 300 ms. Player callbacks for prepared, completed and message 7 drive
 * the same state fields as the public controls. Filter and volume settings are re-applied on
 * resume and after message 7.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalsaza.api.filter.VideoFilter;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.player.widget.MediaPlayerListener;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.qupaishenqu.ui.camera.label.DynamicHeightFrameLayout;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.camera.ICameraClient;
import com.yy.mobile.qupaishenqu.core.camera.SdkEventResult;

import java.lang.ref.WeakReference;

public class VideoFilterPreviewFragment extends BaseFragment implements DynamicHeightFrameLayout.SizeChangedListener {

    private static final String PARAM_VIDEO_PATH = "param_video_path";

    private static final String PARAM_VIDEO_PREVIEW_ID = "param_video_preview_id";

    private static final int MSG_ACTION_UPDATE_PREGRESS = 1;

    private View rootView;

    private BaseVideoView videoView;

    private RelativeLayout container;

    /**
     * Read only when the player reports completion: true restarts playback from there, false ends
     * it and notifies the listener.
     */
    private boolean isLoop = true;

    private String filePath;

    private VideoFilter videoFilter;

    private PreviewListener previewListener;

    /**
     * Id of the container view in the host activity that is resized for the preview.
     */
    private int previewId;

    /**
     * Whether playback is expected to run; keeps the progress updates going.
     */
    private boolean playbackRunning = false;

    /**
     * While set, progress reports and the range check are suppressed, and the first tick at or
     * past 300 ms pauses, rewinds to 0 and reports finished once.
     */
    private boolean firstStop = false;

    /**
     * Controls only whether start and pauseOrResume launch the progress loop; the message 7
     * callback starts it regardless.
     */
    private boolean notifyProgress = false;

    /**
     * Last size from onSizeChanged; both stay 0 until the first callback, and onResume re-lays out
     * only when both are non-zero.
     */
    private int previewWidth;
    private int previewHeight;


    /**
     * Explicit container size; 0 or less falls back to the screen dimension in buildLayoutParams.
     */
    private int destWidth = 0;
    private int destHeight = 0;

    /**
     * One handler is shared by every path that starts or cancels the progress loop, so
     * removeMessages on it stops all pending ticks.
     */
    private Handler progressHandler = new ProgressHandler(this);

    /**
     * Static with a weak reference so queued ticks do not keep a destroyed fragment alive; a
     * cleared reference makes the tick a no-op.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference<VideoFilterPreviewFragment> fragmentRef;

        public ProgressHandler(VideoFilterPreviewFragment fragment) {
            if (fragment != null) {
                fragmentRef = new WeakReference<VideoFilterPreviewFragment>(fragment);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the fragment's private fields directly, so every tick sees the latest range,
            // first-stop and running flags.
            VideoFilterPreviewFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ACTION_UPDATE_PREGRESS:
                    int currMsec = 0;
                    try {
                        currMsec = f.videoView.getCurrentPosition();
                    } catch (Throwable e) {
                        Logger.e("jyf", e);
                    }

                    int duration = 0;
                    try {
                        duration = f.videoView.getDuration();
                    } catch (Throwable e) {
                        Logger.e("jyf", e);
                    }

                    // Fraction of elapsed time, e.g. 1500 ms of a 6000 ms clip reports 0.25;
                    // skipped while duration is still unknown (0).
                    if (f.previewListener != null && !f.firstStop && duration > 0) {
                        f.previewListener.onProgress((double) currMsec / duration);
                    }
                    // On reaching the range end it toggles playback, rewinds to the range start
                    // and reports progress there, e.g. start 2000 of 8000 ms gives 0.25.
                    if (f.playRangeEnabled) {
                        if (!f.firstStop && currMsec >= f.playEndTime) {
                            Logger.d("jyf", "seekTo(f.mPlayStartTime)如果是播放区间，到达最大值");
                            f.pauseOrResume();
                            f.seekTo(f.playStartTime);
                            if (f.previewListener != null) {
                                f.previewListener.onFinished();
                                f.previewListener.onProgress((double) f.playStartTime / duration);
                            }
                        }
                    }
                    // Returning here ends the loop, because the reschedule below is skipped.
                    if (currMsec >= 300) {
                        if (f.firstStop) {
                            f.firstStop = false;

                            Logger.d("jyf", "first top = false seekTo(100)");
                            f.pauseOrResume();
                            f.seekTo(0);
                            if (f.previewListener != null)
                                f.previewListener.onFinished();
                            return;
                        }
                    }
                    // The loop keeps itself alive only while playback is marked running; pause
                    // paths clear the flag and also drop any queued tick.
                    if (f.playbackRunning) {
                        sendEmptyMessageDelayed(MSG_ACTION_UPDATE_PREGRESS, 30);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    ;

    /**
     * -1 means not set.
     */
    private float videoVolume = -1;

    /**
     * Same -1 "not set" sentinel as videoVolume; onResume, setBgVolume and message 7 skip applying
     * it while it is -1.
     */
    private float bgVolume = -1;

    /**
     * Set while a snapshot capture is pending, so onResume leaves the view's filter and volumes
     * alone until it succeeds or fails.
     */
    private boolean sdkBusy = false;

    // 剪切 上次保存的播放起始位置，终点位置，是否按时间剪切
    private long playStartTime = 0; //播放的时间范围
    /**
     * Compared against the current position in milliseconds on each tick, only while
     * playRangeEnabled is true.
     */
    private long playEndTime = -1;
    private boolean playRangeEnabled = false;

    // 视频暂停的位置
    private long savedPosition = 0;

    /**
     * Request to pause on the next qualifying resize; any explicit start, pause or toggle clears
     * it so a later resize does not pause unexpectedly.
     */
    private boolean pauseAfterResize = false;

    /**
     * When true, the prepared callback does not auto-start and onResume re-applies the last
     * preview size.
     */
    private boolean videoLabelShown;

    /**
     * Path and container id travel in the arguments bundle so they survive fragment recreation.
     */
    public static VideoFilterPreviewFragment newInstance(String videoPath, int previewId) {
        VideoFilterPreviewFragment fragment = new VideoFilterPreviewFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_VIDEO_PATH, videoPath);
        args.putInt(PARAM_VIDEO_PREVIEW_ID, previewId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("jyf", "onCreate");
        // A saved state takes precedence over arguments; both use the same keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            filePath = getArguments().getString(PARAM_VIDEO_PATH);
            previewId = getArguments().getInt(PARAM_VIDEO_PREVIEW_ID);
        } else {
            filePath = savedInstanceState.getString(PARAM_VIDEO_PATH);
            previewId = savedInstanceState.getInt(PARAM_VIDEO_PREVIEW_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_filter_preview, container, false);
        videoView = (BaseVideoView) rootView.findViewById(R.id.video_view);
        // The container is looked up in the activity, not the fragment's own layout, so it must
        // exist there under previewId or the resize is skipped.
        this.container = (RelativeLayout) getActivity().findViewById(previewId);
        if (this.container != null) {
            ViewGroup.LayoutParams vgl = buildLayoutParams();
            this.container.setLayoutParams(vgl);
        }
        Logger.d("jyf", "alice-record VideoFilterPreviewFragment mFilePath: " + filePath);
        // With an empty path no source or listener is set and playbackRunning stays false, so no
        // progress loop will be kept alive.
        if (!StringUtils.isEmpty(filePath)) {
            try {
                videoView.setVideoPath(filePath);
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
            try {
                // The listener is attached after the path; its prepared message is what starts
                // playback.
                videoView.setMediaPlayerListener(playerListener);
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
            playbackRunning = true;
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d("jyf", "onSaveInstanceState");
        outState.putString(PARAM_VIDEO_PATH, filePath);
        outState.putInt(PARAM_VIDEO_PREVIEW_ID, previewId);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("jyf", "onResume");

        // Filter-supplied volumes are applied after the explicit ones, so whenever a filter is set
        // its volumes override setVolumn and setBgVolume.
        if (!sdkBusy) {
            Logger.d("jyf", "onResume isSDKDoing is false");
            if (videoFilter != null) {
                try {
                    videoView.setVFilters(videoFilter);
                } catch (Throwable e) {
                    Logger.e("jyf", e);
                }
            }
            if (videoVolume != -1) {
                try {
                    videoView.setVideoVolume(videoVolume);
                } catch (Throwable e) {
                    Logger.e("jyf", e);
                }
            }
            if (bgVolume != -1) {
                try {
                    videoView.setBackgroundMusicVolume(bgVolume);
                } catch (Throwable e) {
                    Logger.e("jyf", e);
                }
            }
            if (videoFilter != null) {
                try {
                    videoView.setVideoVolume(videoFilter.getVideoVolume());
                } catch (Throwable e) {
                    Logger.e("jyf", e);
                }
                try {
                    videoView.setBackgroundMusicVolume(videoFilter.getBackgroundMusicVolume());
                } catch (Throwable e) {
                    Logger.e("jyf", e);
                }
            }
        }

        // Restores the view layout at the last known size, since a shown label control keeps its
        // own layout state across pause and resume.
        if (videoLabelShown && previewWidth != 0 && previewHeight != 0) {
            try {
                videoView.updateVideoLayout(1, previewWidth, previewHeight);
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks and records the position so the message 7 callback can seek back to it.
        progressHandler.removeMessages(MSG_ACTION_UPDATE_PREGRESS);
        try {
            Logger.d("jyf", " onPause ");
            savedPosition = videoView.getCurrentPosition();
        } catch (Throwable e) {
            Logger.e("jyf", e);
        }
    }



    /**
     * Stored without validation; the progress tick reads the new range on its next run.
     */
    public void setPlayRange(long start, long end, boolean enabled) {
        playStartTime = start;
        playEndTime = end;
        playRangeEnabled = enabled;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    public void setNotifyProgress(boolean notifyProgress) {
        this.notifyProgress = notifyProgress;
    }

    public void setFirstStop(boolean firstStop) {
        this.firstStop = firstStop;
    }

    /**
     * Only read by buildLayoutParams, which runs in onCreateView, so it must be called before the
     * view is created to take effect.
     */
    public void setDestSize(int width, int height) {
        this.destHeight = height;
        this.destWidth = width;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Falls back to the stored value, possibly the -1 sentinel, before the view exists.
     */
    public float getVolume() {
        return videoView != null ? videoView.getVideoVolume(videoVolume) : videoVolume;
    }

    public void processImages(String framePath, int frameDuration) {
        if (videoView != null) {
            videoView.processImages(framePath, frameDuration);
        }
    }

    public float getBgVolume() {
        return videoView != null ? videoView.getBackgroundMusicVolume() : bgVolume;
    }

    /**
     * The value is kept even before the view exists so onResume can apply it later; -1 is stored
     * but never sent to the view.
     */
    public void setVolumn(float volume) {
        this.videoVolume = volume;
        if (videoView != null && videoVolume != -1) {
            try {
                videoView.setVideoVolume(videoVolume);
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
        }
    }

    public void setBgVolume(float volume) {
        this.bgVolume = volume;
        if (videoView != null && bgVolume != -1) {
            try {
                videoView.setBackgroundMusicVolume(bgVolume);
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
        }
    }

    /**
     * Any error from the view, including an uninitialised view, is logged and reported as not
     * playing.
     */
    public boolean isPlaying() {
        boolean playing = false;
        try {
            Logger.d("jyf", " video isPlaying");
            playing = videoView.isPlaying();
        } catch (Throwable e) {
            Logger.e("jyf", e);
        }
        return playing;
    }

    /**
     * Toggles based on the view's current state; pausing saves the position and stops ticks,
     * resuming starts ticks first only when notifyProgress is set.
     */
    public void pauseOrResume() {
        boolean isPlaying = isPlaying();

        if (isPlaying) {
            Logger.d("jyf", "pauseOrResume pause video");
            try {
                videoView.pause();
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
            playbackRunning = false;
            try {
                savedPosition = videoView.getCurrentPosition();
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
            progressHandler.removeMessages(MSG_ACTION_UPDATE_PREGRESS);
        } else {
            Logger.d("jyf", "pauseOrResume resume video");
            playbackRunning = true;
            if (notifyProgress) {
                startProgressUpdates();
            }
            try {
                Logger.d("jyf", "pauseOrResume start begin");
                videoView.start();
                Logger.d("jyf", "pauseOrResume start end");
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
        }
        // Clears any deferred pause, since playback was just controlled explicitly.
        pauseAfterResize = false;
    }

    /**
     * 移动到指定位置
     * @param msec 毫秒数
     */
    public void seekTo(long msec) {
        int curPosition = 0;
        try {
            curPosition = videoView.getCurrentPosition();
        } catch (Throwable e) {
            Logger.e("jyf", e);
        }
        // Skips the call when the target equals the current position; the long is narrowed to int
        // milliseconds for the view.
        if (msec != curPosition) {
            try {
                videoView.seekTo((int) msec);
                Logger.i("jyf", "seekTo msec = " + msec);
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
        }

    }

    /**
     * Unconditional pause, unlike pauseOrResume; does nothing to the view if it is not created
     * yet.
     */
    public void pause() {
        if (videoView != null) {
            Logger.d("jyf", " pause video");
            try {
                videoView.pause();
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
            playbackRunning = false;
            try {
                savedPosition = videoView.getCurrentPosition();
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
            progressHandler.removeMessages(MSG_ACTION_UPDATE_PREGRESS);
        }
        pauseAfterResize = false;
    }

    /**
     * Unconditional start; ticks are launched before the view starts so the first report follows
     * immediately.
     */
    public void start() {
        if (videoView != null) {
            Logger.d("jyf", "pauseOrResume resume");
            playbackRunning = true;
            if (notifyProgress) {
                startProgressUpdates();
            }
            try {
                Logger.d("jyf", " start begin");
                videoView.start();
                Logger.d("jyf", " start end");
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
        }
        pauseAfterResize = false;
    }

    /**
     * 等待尺寸变化后暂停播放
     */
    public void pauseAfterSizeChanged() {
        pauseAfterResize = true;
    }

    /**
     * Stops the view's playback only; the running flag and any queued ticks are left as they are.
     */
    public void stop() {
        if (videoView != null) {
            Logger.d("jyf", "stop video");
            try {
                videoView.stopPlayback();
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
        }
    }

    /**
     * The filter is stored even without a view so onResume can apply it; a click with a non-null
     * filter also restarts from 0 without touching playbackRunning or the tick loop.
     */
    public void setVideoFilter(VideoFilter vFilter, boolean isClickFilter) {
        this.videoFilter = vFilter;
        if (videoView != null) {
            try {
                videoView.setVFilters(vFilter);
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
            if (isClickFilter && videoFilter != null) {
                try {
                    videoView.seekTo(0);
                } catch (Throwable e) {
                    Logger.e("jyf", e);
                }
                try {
                    Logger.d("jyf", "setVideoFilter start begin");
                    videoView.start();
                    Logger.d("jyf", "setVideoFilter start end");
                } catch (Throwable e) {
                    Logger.e("jyf", e);
                }
                Logger.d("jyf", "start video");
            }
        }
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public boolean isVideoLabelControlShow() {
        return videoLabelShown;
    }

    public void setVideoLabelControlShow(boolean videoLabelControlShow) {
        this.videoLabelShown = videoLabelControlShow;
    }

    /**
     * Callbacks arrive on the thread that runs the handler and player listener; onProgress
     * receives a fraction of the full duration.
     */
    public interface PreviewListener {
        void onProgress(double progress);

        void onFinished();

        void onSeekCompleted();
    }

    private MediaPlayerListener playerListener = new MediaPlayerListener() {

        @Override
        public void notify(Message msg) {
            // On completion, looping restarts immediately; otherwise ticks stop and, with a range
            // enabled, progress is reset to the range start.
            if (msg.what == 4) { // play completed
                if (isLoop) {
                    //循环
                    playbackRunning = true;
                    Logger.d("jyf", "notify isLoop循环播放");
                    try {
                        Logger.d("jyf", "mediaPlayerListener MSG_PLAY_COMPLETED start begin");
                        videoView.start();
                        Logger.d("jyf", "mediaPlayerListener  MSG_PLAY_COMPLETED start end");
                    } catch (Throwable e) {
                        Logger.e("jyf", e);
                    }
                } else {
                    playbackRunning = false;
                    progressHandler.removeMessages(MSG_ACTION_UPDATE_PREGRESS);
                    //如果有回调，通知回调
                    if (previewListener != null) {
                        Logger.d("jyf", "notify onFinished");
                        previewListener.onFinished();
                        if (playRangeEnabled) {
                            int duration = 0;
                            try {
                                duration = videoView.getDuration();
                            } catch (Throwable e) {
                                Logger.e("jyf", e);
                            }
                            previewListener.onProgress((double) playStartTime / duration);
                        }
                    }
                }
            } else if (msg.what == 7) {
                // In both branches the view returns to savedPosition; only while running does it
                // also restart ticks, notify the listener and re-apply volumes.
                if (playbackRunning == false) {
                    Logger.d("jyf", "notify seekto mCurrentPosition" + savedPosition);
                    try {
                        videoView.seekTo((int) savedPosition);
                    } catch (Throwable e) {
                        Logger.e("jyf", e);
                    }
                } else {
                    try {
                        videoView.seekTo((int) savedPosition);
                    } catch (Throwable e) {
                        Logger.e("jyf", e);
                    }
                    Logger.d("jyf", "notify seek mCurrentPosition " + savedPosition);
                    // Guarded so a second loop is not started when a tick is already queued.
                    if (!progressHandler.hasMessages(MSG_ACTION_UPDATE_PREGRESS)) {
                        startProgressUpdates();
                        Logger.d("jyf", "notify notifyProgress");
                    }
                    //如果有回调，通知回调
                    if (previewListener != null) {
                        previewListener.onSeekCompleted();
                    }
                    if (videoVolume != -1) {
                        try {
                            videoView.setVideoVolume(videoVolume);
                        } catch (Throwable e) {
                            Logger.e("jyf", e);
                        }
                    }
                    if (bgVolume != -1) {
                        try {
                            videoView.setBackgroundMusicVolume(bgVolume);
                        } catch (Throwable e) {
                            Logger.e("jyf", e);
                        }
                    }

                    // As in onResume, filter volumes are applied last and so take precedence.
                    if (videoFilter != null) {
                        try {
                            videoView.setVideoVolume(videoFilter.getVideoVolume());
                        } catch (Throwable e) {
                            Logger.e("jyf", e);
                        }
                        try {
                            videoView.setBackgroundMusicVolume(videoFilter.getBackgroundMusicVolume());
                        } catch (Throwable e) {
                            Logger.e("jyf", e);
                        }
                    }

                }
            } else if (msg.what == 3) { // play prepared
                // Auto-start on prepare is suppressed while the label control is shown.
                if (!videoLabelShown) {
                    try {
                        Logger.d("jyf", "mediaPlayerListener MSG_PLAY_PREPARED start begin");
                        videoView.start();
                        Logger.d("jyf", "mediaPlayerListener MSG_PLAY_PREPARED start end");
                    } catch (Throwable e) {
                        Logger.e("jyf", e);
                    }
                }

            }
        }
    };

    /**
     * Sends the first tick with no delay; each tick schedules the next one while playback is
     * running.
     */
    private void startProgressUpdates() {
        progressHandler.sendEmptyMessage(MSG_ACTION_UPDATE_PREGRESS);
    }

    /**
     * Pending marks the SDK busy, success or failure clears it; any other state leaves the flag
     * unchanged.
     */
    @CoreEvent(value = ICameraClient.class)
    public void onCaputureMultiSnapshot(SdkEventResult state, long path, int frameIdex, String filter) {
        if (state.isPending()) {
            sdkBusy = true;
        } else if (state.isSucceeded() || state.isFailed()) {
            sdkBusy = false;
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
        // Resizing and the deferred pause apply only when the video view is not match-parent on
        // both axes.
        if (!isMatchParent()) {
            try {
                videoView.updateVideoLayout(1, width, height);
            } catch (Throwable e) {
                Logger.e("jyf", e);
            }
            if (pauseAfterResize) {
                // Posted so the pause runs after the layout pass; the flag is checked again
                // because start or pause may have cleared it meanwhile.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (pauseAfterResize) {
                            pause();
                            pauseAfterResize = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * If reading the layout params fails both sizes stay 0, which is not MATCH_PARENT, so the
     * result is false.
     */
    private boolean isMatchParent() {
        int layoutHeight = 0;
        int layoutWidth = 0;
        try {
            layoutHeight = videoView.getLayoutParams().height;
            layoutWidth = videoView.getLayoutParams().width;
        } catch (Throwable e) {
            Logger.e("jyf", e);
        }
        return layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT
                && layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Mutates and returns the container's existing params, e.g. destWidth 720 with destHeight 0
     * gives 720 by the screen height.
     */
    private ViewGroup.LayoutParams buildLayoutParams() {
        ViewGroup.LayoutParams vl = container.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());

        if (destWidth > 0) {
            vl.width = destWidth;
        } else {
            vl.width = screenWidth;
        }
        if (destHeight > 0) {
            vl.height = destHeight;
        } else {
            vl.height = screenHeight;
        }
        return vl;
    }

    /**
     * Returns 0 until the first size change is received.
     */
    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }
}
