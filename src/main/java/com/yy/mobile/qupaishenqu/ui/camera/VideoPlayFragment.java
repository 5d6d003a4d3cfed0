/*
 * Plays one local video file in a SurfaceView through CachedVideoPlayer, which gets the path from
 * its arguments or saved state. Playback is started through a PlaybackHandler message posted 10 ms
 * after resume, and stopped on pause. The player reports events back through onPlayerEvent, which
 * updates a percentage progress bar and restarts playback for two event types. The host activity
 * must supply a video_preview container, which is sized from setVideoSize values or the screen
 * size when the view is created. onDestroy clears pending messages and stops and releases the
 * player.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.qupaishenqu.ui.shenqu.CachedVideoPlayer;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoPlayFragment extends BaseFragment implements PlayerEventListener {

    private static final String PARAM_VIDEO_PATH = "param_video_path";
    /**
     * Message code for the handler; despite the name, handling it starts playback instead of
     * moving the progress bar.
     */
    private static final int PROGRESS_UPDATE = 100;

    /**
     * Holds a visibility set before the view exists, so onCreateView can apply it to the new
     * progress bar.
     */
    private int progressVisibility;
    /**
     * Zero in either dimension makes buildPreviewLayoutParams fall back to the screen size for
     * that dimension.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private View rootView;
    private boolean resumePlayback = true;
    /**
     * Created with the fragment, so scheduleProgressUpdate works even before the view exists.
     */
    private Handler progressHandler = new PlaybackHandler(this);
    private String videoPath = "";
    private CachedVideoPlayer player;
    /**
     * -1 means no seek; any other value is passed to seekTo before each player event is handled.
     */
    private int playerOption = -1;
    private FrameLayout previewContainer;

    public static VideoPlayFragment newInstance(final String videoPath) {
        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_VIDEO_PATH, videoPath);
        videoPlayFragment.setArguments(bundle);
        return videoPlayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // On first creation the path comes from newInstance's arguments; after recreation it
            // comes from the state saved in onSaveInstanceState.
            videoPath = getArguments().getString(PARAM_VIDEO_PATH);
        } else {
            videoPath = savedInstanceState.getString(PARAM_VIDEO_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_play, container, false);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        progressBar.setVisibility(progressVisibility);
        // The player is built per view and gets the saved state, so it can restore its own state
        // on recreation.
        player = new CachedVideoPlayer(getActivity(), savedInstanceState, surfaceView);
        player.setNextListener(this);
        player.getPlayer().initialize(1, LoginUtil.getUid(), String.valueOf(10001), 0,
                DeviceUtils.getDeviceId(getActivity()));
        player.getPlayer().setLogFile(AppConfig.getInstance().getStorageDir().getAbsolutePath() +
                File.separator + "/sdklog", "playercore.txt");
        // Looks up the activity's view, not this fragment's, so the hosting layout must provide
        // video_preview.
        previewContainer = (FrameLayout) getActivity().findViewById(R.id.video_preview);
        // Runs after the view is inflated, so only sizes set through setVideoSize before this
        // point take effect.
        previewContainer.setLayoutParams(buildPreviewLayoutParams());
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_VIDEO_PATH, videoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumePlayback) {
            // Playback is not started directly; the delayed message calls startPlayback on the
            // main thread about 10 ms later.
            scheduleProgressUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only stops the player; it is kept and restarted by the next onResume.
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(this, "onDestroy");
        if (progressHandler != null) {
            // Drops any pending start message, so playback cannot be started after destruction.
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.getPlayer().stop();
            player.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    public void setProgressVisibility(final int visibility) {
        this.progressVisibility = visibility;
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    public void scheduleProgressUpdate() {
        if (progressHandler != null) {
            // Each call queues another message, so several calls before delivery start playback
            // several times, each stopping the previous one.
            progressHandler.sendEmptyMessageDelayed(PROGRESS_UPDATE, 10);
        }
    }

    /**
     * 播放相应路径下的视频
     */
    private void startPlayback() {
        // An empty path or a player not yet created (before onCreateView) makes this a no-op.
        if (!CollectionUtils.isEmpty(videoPath) && player != null) {
            // Stops first so a restart from a player event or a repeat message begins a fresh play
            // of the trimmed path.
            stopPlayback();
            player.play(videoPath.trim());
        }
    }

    /**
     * 停止播放視頻
     */
    public void stopPlayback() {
        if (player != null) {
            player.getPlayer().stop();
        }
    }

    public void setVideoSize(int w, int h) {
        videoHeight = h;
        videoWidth = w;
    }

    /**
     * 构建预览区域的宽高参数
     */
    private ViewGroup.LayoutParams buildPreviewLayoutParams() {
        final ViewGroup.LayoutParams vgs = previewContainer.getLayoutParams();
        int screenWidth = DensityUtils2.getScreenWidth(getActivity());
        int screenHeight = DensityUtils2.getScreenHeight(getActivity());
        // For example, setVideoSize(720, 0) on a 1080x1920 screen gives a 720x1920 preview.
        if (videoWidth > 0) {
            vgs.width = videoWidth;
        } else {
            vgs.width = screenWidth;
        }
        if (videoHeight > 0) {
            vgs.height = videoHeight;
        } else {
            vgs.height = screenHeight;
        }
        return vgs;
    }

    /**
     * 处理事件
     */
    public void handlePlayerEvent(PlayerEvent playerEvent) {
        if (playerEvent == null || player == null) {
            return;
        }
        if (playerOption != -1) {
            player.getPlayer().seekTo(playerOption);
        }
        // Only types 1, 3, 6, 7 and 8 are handled; any other type is ignored.
        switch (playerEvent.type) {
            case 1:
                progressBar.setMax(100);
                break;
            case 3: {
                // A duration of zero or less is skipped, which avoids dividing by zero before the
                // length is known.
                if (player != null && player.getPlayer().getDuration() > 0) {
                    // The 100L makes the multiply run in long, so large positions cannot overflow
                    // int; for example position 1500 of duration 6000 gives 150000/6000 = 25.
                    progressBar.setProgress((int) (player.getPlayer().getCurrentPosition() * 100L /
                            player.getPlayer().getDuration()));
                }
                break;
            }
            case 6: {
                // Types 6 and 7 both restart playback from the same path.
                startPlayback();
                break;
            }
            case 7: {
                startPlayback();
                break;
            }
            case 8: {
                if (!Logger.isWarnEnabled()) {
                    Logger.warn(this, "onPlayerEvent MSG_PLAY_HARDDECODERERROR");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 播放状态监听
     */
    @Override
    public void onPlayerEvent(PlayerEvent playerEvent) {
        handlePlayerEvent(playerEvent);
    }

    private static class PlaybackHandler extends SafeHandler {
        /**
         * A weak reference keeps queued messages from holding the fragment in memory; a message
         * that arrives after the fragment is collected does nothing.
         */
        private WeakReference<VideoPlayFragment> fragmentRef;

        public PlaybackHandler(VideoPlayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case PROGRESS_UPDATE:
                        fragment.startPlayback();
                        break;
                }
            }
        }
    }

}
