/*
 * Previews a recorded clip in a video view and lets callers apply an effect chain, set video and
 * background-music volumes, seek, pause, resume and limit playback to a start/end range. Playback
 * begins in playFromUrl, which gives the view its path and registers playerListener. That listener
 * handles the completion, seek-done and prepared messages by restarting playback, restoring the
 * saved position and reapplying volumes and filters. While playbackActive is true, a handler polls
 * the player every 15 ms, reports progress through PlaybackCallback and enforces both the range
 * end and the one-shot seekToStart mode. Filter and volume settings are cached in fields so that
 * onResume and the seek-done message can push them back to the view.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.filter.core.StickerEffectController;
import com.zalsaza.mediaprocess.EffectChain;
import com.zalsaza.player.widget.MediaPlayerListener;
import com.zalsaza.svplayer.gl.ImageProcessCallback;
import com.yy.mobile.EventBus;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.SdkEventResult;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a.VideoEffectBoard;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label.UpdateLabelParentViewEvent;
import com.yy.mobile.qupaishenqu.ui.camera.label.DynamicHeightFrameLayout;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.camera.ICameraClient;

import java.lang.ref.WeakReference;

/**
 * 已拍视频预览，选择滤镜用的Fragment
 * 负责控制ycvideoview主要有
 * 预览播放、暂停、seek、切换滤镜、控制音量、生成缩略图、控制裁剪区间
 * 也有一部分细节性的控制属性
 */

public class VideoFilterPreviewFragment extends BaseFragment implements VideoEffectBoard.Callback, DynamicHeightFrameLayout.SizeChangedListener {

    private static final String TAG = "jdoe";
    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState, so arguments and saved
     * state are read and written under the same names.
     */
    private static final String PARAM_VIDEO_PATH = "param_video_path";
    private static final String PARAM_VIDEO_PREVIEW_ID = "param_video_preview_id";
    private static final String PARAM_VIDEO_INIT_PATH = "param_video_init_path";

    /* 拍摄布局预览 */
    public BaseVideoView videoView;
    private View fragmentView;
    private RelativeLayout previewContainer;
    /**
     * Last chain given to setVideoFilter, kept so that onResume and the seek-done message can
     * reapply it together with its own effect volumes.
     */
    private EffectChain videoFilter;
    private PlaybackCallback playbackCallback;
    private String videoPath;
    private int previewWidth;
    private int previewHeight;
    /**
     * Id of a RelativeLayout that is looked up in the host activity, not in this fragment's
     * layout.
     */
    private int previewId;
    /**
     * Becomes true once a non-empty path reaches the view; resumeVideo does nothing while it is
     * false.
     */
    private boolean initPath;

    /**
     * When true, the completion message restarts playback instead of stopping polling and
     * reporting onFinished.
     */
    private boolean loop = true;
    /**
     * True while a multi-snapshot capture from the camera core is pending; onResume skips
     * reapplying filter and volumes while it is set.
     */
    private boolean sdkBusy = false;
    /**
     * Whether playback should continue; the progress poll reschedules itself only while this is
     * true, and the seek-done message picks its branch from it.
     */
    private boolean playbackActive = false;
    /**
     * One-shot mode: while true, progress is not reported, and once the position reaches 300 ms
     * playback is toggled, rewound to 0 and onFinished is sent, after which the flag clears.
     */
    private boolean seekToStart = false;
    /**
     * When true, each start through pauseOrResume or resumeVideo also queues the progress poll.
     */
    private boolean progressPending = false;
    /**
     * Position captured on pause; the seek-done message seeks the view back to it.
     */
    private long currentPosition = 0;
    /**
     * -1 means not set; only other values are pushed to the view, here and in the setters.
     */
    private float videoVolume = -1f;
    private float bgmVolume = -1f;
    /**
     * A value of zero or less makes buildLayoutParams fall back to the screen dimension.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    /**
     * Range bounds in milliseconds, checked only while rangeEnabled is true; playEndTime starts at
     * -1.
     */
    private long playStartTime = 0;
    private long playEndTime = -1;
    private boolean rangeEnabled = false;
    /**
     * Request to pause once the view gets a real size; onSizeChanged consumes it, and every pause
     * or resume call clears it.
     */
    private boolean pendingPause = false;

    /**
     * Once true, onResume reapplies the stored size, and the prepared message no longer starts
     * playback on its own.
     */
    private boolean playerReady = false;
    /**
     * Created with the fragment and holds only a weak reference back to it.
     */
    private Handler handler = new PreviewHandler(this);


    /**
     * Packs the path, the container id and the initPath flag into arguments, which onCreate reads
     * back.
     */
    public static VideoFilterPreviewFragment newInstance(String previewVideoPath, int previewId, boolean initPath) {
        VideoFilterPreviewFragment fragment = new VideoFilterPreviewFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_VIDEO_PATH, previewVideoPath);
        args.putInt(PARAM_VIDEO_PREVIEW_ID, previewId);
        args.putBoolean(PARAM_VIDEO_INIT_PATH, initPath);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        // On recreation the saved values replace the original arguments, so a path later set by
        // playFromUrl survives.
        if (savedInstanceState == null) {
            videoPath = getArguments().getString(PARAM_VIDEO_PATH);
            previewId = getArguments().getInt(PARAM_VIDEO_PREVIEW_ID);
            initPath = getArguments().getBoolean(PARAM_VIDEO_INIT_PATH);
        } else {
            videoPath = savedInstanceState.getString(PARAM_VIDEO_PATH);
            previewId = savedInstanceState.getInt(PARAM_VIDEO_PREVIEW_ID);
            initPath = savedInstanceState.getBoolean(PARAM_VIDEO_INIT_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_video_edit_filter_preview, container, false);

        videoView = fragmentView.findViewById(R.id.video_view);

        // previewId must name a view in the activity's hierarchy; when it is not found, sizing is
        // skipped.
        previewContainer = getActivity().findViewById(previewId);
        if (previewContainer != null) {
            previewContainer.setLayoutParams(buildLayoutParams());
        }
        // Playback starts here only when the fragment was created with initPath; otherwise a
        // caller must call playFromUrl later.
        if (initPath) {
            Logger.info(this, "video can initPath[" + initPath + "]");
            playFromUrl(videoPath);
        }
        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(TAG, "onSaveInstanceState");
        outState.putString(PARAM_VIDEO_PATH, videoPath);
        outState.putInt(PARAM_VIDEO_PREVIEW_ID, previewId);
        outState.putBoolean(PARAM_VIDEO_INIT_PATH, initPath);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info(TAG, "onResume");
        // Each setter sits in its own try, so one failure does not stop the rest from being
        // applied.
        if (!sdkBusy) {
            Logger.info(TAG, "onResume isSDKDoing is false");
            if (videoFilter != null) {
                try {
                    videoView.setVFilters(videoFilter);
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
            if (videoVolume != -1f) {
                try {
                    videoView.setVideoVolume(videoVolume);
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
            if (bgmVolume != -1f) {
                try {
                    videoView.setBackgroundMusicVolume(bgmVolume);
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }

            // Applied after the plain volumes, so while a chain is set its effect volumes are the
            // ones left on the view; for example, a videoVolume of 0.5 and a chain video volume of
            // 1.0 leave 1.0.
            if (videoFilter != null) {
                try {
                    videoView.setVideoVolume(videoFilter.getEffectVideoVolume());
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
                try {
                    videoView.setBackgroundMusicVolume(videoFilter.getEffectBgmVolume());
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        }

        // A stored size exists only after onSizeChanged. A previewHeight of 0 means no size has
        // been recorded yet.
        if (playerReady && previewHeight != 0) {
            try {
                Logger.info(TAG, "mVideoView.updateVideoLayout mPreviewWidth:" + previewWidth + " mPreviewHeight:" + previewHeight);
                videoView.updateVideoLayout(1, previewWidth, previewHeight);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops before the position is read, so no progress callback fires while paused,
        // and the stored position is what the seek-done message returns to.
        handler.removeMessages(UPDATE_PROGRESS);
        try {
            Logger.info(TAG, " onPause ");
            currentPosition = videoView.getCurrentPosition();
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }


    @Override
    public void applyTransition(final String currentFilterPath, final String nextFilterPath, final float transValue, final boolean mayNeedPlayCover) {
        if (null != videoView) {
            StickerEffectController controller = videoView.getPlayerFilterSessionWrapper();
            if (!controller.hasTextEffect()) {
                controller.beginTextSticker();
            }
            controller.setTextContent(currentFilterPath, nextFilterPath);
            controller.setTextScale(transValue);
            controller.setTextBold(mayNeedPlayCover);
        }
    }

    @Override
    public void setEffectAlpha(final float alpha) {
        if (null != videoView) {
            StickerEffectController controller = videoView.getPlayerFilterSessionWrapper();
            if (!controller.hasTextEffect()) {
                controller.beginTextSticker();
            }
            controller.setTextScale(alpha);
        }
    }

    @Override
    public int getUnsupportedReason() {
        return 0;
    }

    /**
     * Only stores the bounds; they take effect on the next progress poll, which compares the
     * position with playEndTime.
     */
    public void setPlayRange(long playStartTime, long playEndTime, boolean rangeEnabled) {
        this.playStartTime = playStartTime;
        this.playEndTime = playEndTime;
        this.rangeEnabled = rangeEnabled;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    /**
     * Affects only later starts; a poll loop that is already running is not stopped when this is
     * set to false.
     */
    public void setProgressPending(boolean pending) {
        this.progressPending = pending;
    }

    public void setSeekToStart(boolean seekToStart) {
        this.seekToStart = seekToStart;
    }

    public void setLoop(boolean isloop) {
        this.loop = isloop;
    }


    ///////视频音量调节

    public float getVideoVolume() {
        // Passes the cached value, possibly -1, to the view's query; without a view, the cached
        // value itself is returned.
        return videoView != null ? videoView.getVideoVolume(videoVolume) : videoVolume;
    }

    public void processVideoImages(String values, int format, ImageProcessCallback imageCallback) {
        if (videoView != null) {
            videoView.processImages(values, format, imageCallback);
        }
    }

    public float getBgmVolume() {
        return videoView != null ? videoView.getBackgroundMusicVolume() : bgmVolume;
    }

    public void setVideoVolume(float v) {
        // The value is cached even when the view is missing, so onResume can apply it later;
        // passing -1 leaves the view untouched.
        this.videoVolume = v;
        if (videoView != null && videoVolume != -1f) {
            try {
                videoView.setVideoVolume(videoVolume);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
    }

    public void setBgmVolume(float v) {
        this.bgmVolume = v;
        if (videoView != null && bgmVolume != -1f) {
            try {
                videoView.setBackgroundMusicVolume(bgmVolume);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
    }

    public boolean isVideoPlaying() {
        boolean isPlaying = false;
        // Returns false when the view call throws, including when videoView has not been assigned
        // yet.
        try {
            Logger.info(TAG, " video isPlaying");
            isPlaying = videoView.isPlaying();
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
        return isPlaying;
    }

    public void pauseOrResume() {
        // Pausing saves the position and removes queued polls; resuming sets playbackActive before
        // the poll is queued, so the first poll reschedules itself. Both paths clear pendingPause.
        if (isVideoPlaying()) {
            Logger.info(TAG, "pauseOrResume pause video");
            try {
                videoView.pause();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

            playbackActive = false;
            try {
                currentPosition = videoView.getCurrentPosition();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

            handler.removeMessages(UPDATE_PROGRESS);
        } else {
            Logger.info(TAG, "pauseOrResume resume video");
            playbackActive = true;

            if (progressPending) {
                startProgressUpdates();
            }

            try {
                Logger.info(TAG, "pauseOrResume start begin");
                videoView.start();
                Logger.info(TAG, "pauseOrResume start end");
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
        pendingPause = false;
    }

    public void seekVideo(long positionMs) {
        try {
            // The position is narrowed to int because the view's seekTo takes an int.
            videoView.seekTo((int) positionMs);
            if (!Logger.isDebugLogDisabled()) {
                Logger.debug(TAG, "seekTo msec = " + positionMs);
            }
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Pauses without checking whether the video is playing; with no view, only pendingPause is
     * cleared.
     */
    public void pauseVideo() {
        if (videoView != null) {
            Logger.info(TAG, " pause video");
            try {
                videoView.pause();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

            playbackActive = false;
            try {
                currentPosition = videoView.getCurrentPosition();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

            handler.removeMessages(UPDATE_PROGRESS);
        }

        pendingPause = false;
    }

    public void resumeVideo() {

        // The view is not started until a path has been set through the arguments or playFromUrl.
        if (!initPath) {
            Logger.warn(this, "mInitPath [" + initPath + "]");
            return;
        }
        if (videoView != null) {
            Logger.info(TAG, "pauseOrResume resume");
            playbackActive = true;

            if (progressPending) {
                startProgressUpdates();
            }

            try {
                Logger.info(TAG, " start begin");
                videoView.start();
                Logger.info(TAG, " start end");
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
        pendingPause = false;
    }

    public void requestPendingPause() {
        // Only sets a flag; the pause happens in onSizeChanged once a size that is not full-parent
        // arrives, unless a pause or resume call clears the flag first.
        this.pendingPause = true;
    }

    public void stopVideo() {
        if (videoView != null) {
            Logger.info(TAG, "stop video");
            try {
                videoView.stopPlayback();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
    }

    public void setVideoFilter(EffectChain eff, boolean start) {
        // The chain is cached even without a view; the rewind to 0 and the start happen only when
        // start is true and the chain is not null.
        this.videoFilter = eff;
        if (videoView != null) {
            try {
                videoView.setVFilters(eff);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

            if (start && videoFilter != null) {
                try {
                    videoView.seekTo(0);
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
                try {
                    Logger.info(TAG, "setVideoFilter start begin");
                    videoView.start();
                    Logger.info(TAG, "setVideoFilter start end");
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
                Logger.info(TAG, "start video");
            }
        }
    }

    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    public void setPlayerReady(boolean playerReady) {
        // Changes how onResume and the prepared message behave; see the field.
        this.playerReady = playerReady;
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onCaputureMultiSnapshot(SdkEventResult result, long tag, int length, String dir) {
        // Pending marks the camera core as busy, success or failure clears it, and any other state
        // leaves sdkBusy as it was.
        if (result.isPending()) {
            sdkBusy = true;
        } else if (result.isSucceeded() || result.isFailed()) {
            sdkBusy = false;
        }
    }

    /**
     * onProgress receives position divided by duration; onFinished fires at the range end, at the
     * seekToStart stop, and on completion when loop is false.
     */
    public interface PlaybackCallback {
        void onSeekUpdated();

        void onProgress(double progress);

        void onFinished();
    }


    ///////预览播放、暂停、seek、切换滤镜、控制音量、生成缩略图


    private static final int UPDATE_PROGRESS = 1;

    /**
     * 构建预览布局
     */
    private ViewGroup.LayoutParams buildLayoutParams() {
        // Mutates and returns the container's existing params object, so the container must
        // already have layout params; for example, a layoutWidth of 0 on a screen 1080 pixels wide
        // gives a width of 1080.
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();

        int smallScreenWidth = DensityUtils2.getScreenWidth(getActivity());
        int smallScreenHeight = DensityUtils2.getScreenHeight(getActivity());
        if (layoutWidth > 0) {
            layoutParams.width = layoutWidth;
        } else {
            layoutParams.width = smallScreenWidth;
        }

        if (layoutHeight > 0) {
            layoutParams.height = layoutHeight;
        } else {
            layoutParams.height = smallScreenHeight;
        }
        return layoutParams;
    }

    @Override
    public void onSizeChanged(int currentWidth, int currentHeight) {
        Logger.info(TAG, "onSizeChanged");
        // The size is stored even when the view fills its parent, so onResume can reapply it
        // later; only sizes that are not full-parent are forwarded here.
        previewWidth = currentWidth;
        previewHeight = currentHeight;

        boolean isMatchParent = isMatchParent();
        if (!isMatchParent) {
            try {
                videoView.updateVideoLayout(1, currentWidth, currentHeight);
                EventBus.getDefault().post(new UpdateLabelParentViewEvent());
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }

            if (pendingPause) {
                // The pause is posted to run after the current callback, and pendingPause is
                // checked again because a pause or resume call made in between clears it.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingPause) {
                            pauseVideo();
                            pendingPause = false;
                        }
                    }
                });
            }
        }
    }

    private boolean isMatchParent() {
        // True only when both width and height are MATCH_PARENT; if reading the params throws,
        // width is set to 0 and the result is false.
        int layoutHeight = 0;
        int layoutWidth;
        try {
            layoutHeight = videoView.getLayoutParams().height;
            layoutWidth = videoView.getLayoutParams().width;
        } catch (Throwable e) {
            Logger.error(TAG, e);
            layoutWidth = 0;
        }
        return layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT && layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 开始循环通知播放进度
     */
    private void startProgressUpdates() {
        // Posts with no delay; the seek-done message checks hasMessages before calling this, so it
        // does not queue a second loop.
        handler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    /**
     * Holds the fragment weakly, so queued polls do not keep it alive; once it has been collected,
     * messages are dropped.
     */
    private static class PreviewHandler extends Handler {

        private WeakReference<VideoFilterPreviewFragment> fragmentRef;

        public PreviewHandler(VideoFilterPreviewFragment f) {
            if (f != null) {
                fragmentRef = new WeakReference<>(f);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final VideoFilterPreviewFragment f = fragmentRef.get();
            if (null == f) {
                return;
            }

            switch (msg.what) {
                case UPDATE_PROGRESS:
                    // Position and duration default to 0 when the view throws.
                    int currentPosition = 0;
                    try {
                        currentPosition = f.videoView.getCurrentVideoPostion();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                    int duration = 0;
                    try {
                        duration = f.videoView.getDuration();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                    // For example, a position of 1500 in a 6000 ms clip reports 0.25.
                    if (f.playbackCallback != null) {
                        if (!f.seekToStart) {
                            f.playbackCallback.onProgress((double) currentPosition / duration);
                        }
                    }

                    // With start 2000, end 5000 and duration 10000, a poll at 5000 toggles
                    // playback, seeks to 2000, then reports onFinished and a progress of 0.2.
                    if (f.rangeEnabled) {
                        if (!f.seekToStart && currentPosition >= f.playEndTime) {
                            Logger.info(TAG, "seekTo(f.mPlayStartTime)如果是播放区间，到达最大值");
                            f.pauseOrResume();
                            f.seekVideo(f.playStartTime);
                            if (f.playbackCallback != null) {
                                f.playbackCallback.onFinished();
                                f.playbackCallback.onProgress((double) f.playStartTime / duration);
                            }
                        }
                    }

                    // Only after 300 ms of playback is the one-shot mode ended; this branch never
                    // reschedules, so polling stops here.
                    if (currentPosition >= 300 && f.seekToStart) {
                        f.seekToStart = false;
                        Logger.info(TAG, "first top = false seekTo(100)");
                        f.pauseOrResume();
                        f.seekVideo(0L);

                        if (f.playbackCallback != null) {
                            f.playbackCallback.onFinished();
                        }
                    } else if (f.playbackActive) {
                        this.sendEmptyMessageDelayed(UPDATE_PROGRESS, 15);
                    }


                    break;
            }

        }

    }


    public BaseVideoView getVideoView() {
        return videoView;
    }

    //////////////// 监听视频播放状态
    private MediaPlayerListener playerListener = new MediaPlayerListener() {
        // Registered in playFromUrl; it handles three player message codes and ignores the rest.
        @Override
        public void notify(Message msg) {
            Logger.info(TAG, "MediaPlayerListener,msg.what:" + msg.what);
            // 4: 播放完成，配置循环时重新播放
            if (msg.what == 4) {
                // Restarts from completion without touching the poll loop; playbackActive is set
                // back to true so a queued poll keeps rescheduling itself.
                if (loop) {
                    playbackActive = true;
                    Logger.info(TAG, "notify isLoop循环播放");
                    try {
                        Logger.info(TAG, "mediaPlayerListener MSG_PLAY_COMPLETED start begin");
                        videoView.start();
                        Logger.info(TAG, "mediaPlayerListener  MSG_PLAY_COMPLETED start end");
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                } else {
                    // Stops polling and reports the finish; when a range is set, it also reports
                    // the start fraction so a progress display moves back to the range start.
                    playbackActive = false;
                    handler.removeMessages(UPDATE_PROGRESS);
                    if (playbackCallback != null) {
                        Logger.info(TAG, "notify onFinished");
                        playbackCallback.onFinished();
                        if (rangeEnabled) {
                            int d = 0;
                            try {
                                d = videoView.getDuration();
                            } catch (Throwable e) {
                                Logger.error(TAG, e);
                            }
                            playbackCallback.onProgress((double) playStartTime / d);
                        }
                    }
                }
            } else if (msg.what == 7) { // 7: seek 完成
                // Either way the view is sought again to the saved currentPosition; only the
                // active branch also restarts polling, reports onSeekUpdated and reapplies
                // volumes.
                if (!playbackActive) {
                    Logger.info(TAG, "notify seekto mCurrentPosition" + currentPosition);
                    try {
                        videoView.seekTo((int) currentPosition);
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                } else {
                    try {
                        videoView.seekTo((int) currentPosition);
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                    Logger.info(TAG, "notify seek mCurrentPosition " + currentPosition);
                    if (!handler.hasMessages(UPDATE_PROGRESS)) {
                        startProgressUpdates();
                        Logger.info(TAG, "notify notifyProgress");
                    }
                    if (playbackCallback != null) {
                        playbackCallback.onSeekUpdated();
                    }

                    if (videoVolume != -1f) {
                        try {
                            videoView.setVideoVolume(videoVolume);
                        } catch (Throwable e) {
                            Logger.error(TAG, e);
                        }
                    }
                    if (bgmVolume != -1f) {
                        try {
                            videoView.setBackgroundMusicVolume(bgmVolume);
                        } catch (Throwable e) {
                            Logger.error(TAG, e);
                        }
                    }

                    // Same order as onResume: the chain's effect volumes are written last, so they
                    // win over the plain volumes.
                    if (videoFilter != null) {
                        try {
                            videoView.setVideoVolume(videoFilter.getEffectVideoVolume());
                        } catch (Throwable e) {
                            Logger.error(TAG, e);
                        }
                        try {
                            videoView.setBackgroundMusicVolume(videoFilter.getEffectBgmVolume());
                        } catch (Throwable e) {
                            Logger.error(TAG, e);
                        }
                    }
                }
            } else if (msg.what == 3 && !playerReady) { // 3: 播放器准备完成
                try {
                    Logger.info(TAG, "mediaPlayerListener MSG_PLAY_PREPARED start begin");
                    videoView.start();
                    Logger.info(TAG, "mediaPlayerListener MSG_PLAY_PREPARED start end");
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                }
            }
        }
    };


    public void playFromUrl(String videoUrl) {
        Logger.info(TAG, "asmith-record VideoFilterPreviewFragment playUrl: " + videoUrl);
        // A null or empty path is ignored and leaves all state unchanged.
        if (!StringUtils.isEmpty(videoUrl)) {
            try {
                videoView.setVideoPath(videoUrl);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
            try {
                videoView.setMediaPlayerListener(playerListener);
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
            // These flags are set whether or not the view calls above succeeded, so resumeVideo is
            // allowed to start afterwards.
            playbackActive = true;
            videoPath = videoUrl;
            initPath = true;
        }
    }
}
