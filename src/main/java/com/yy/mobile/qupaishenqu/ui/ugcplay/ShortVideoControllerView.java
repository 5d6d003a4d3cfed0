/*
 * Overlays playback controls on a short-video player and turns taps, drags and button clicks into
 * ControlListener callbacks; the view itself never plays or seeks. One of two layouts is attached,
 * normal or fullscreen. changeScreenMode swaps them, and bindViews then re-finds every control by
 * id, so the view fields always point into the layout on screen. A tap toggles the controls, which
 * hide themselves 5 seconds after showing through handler message 1. A vertical drag sets the
 * music stream volume at once, while a horizontal drag previews a seek and reports it only on
 * release; message 2 hides these tint overlays one second later. Danmu state is read from and
 * written back to the ShortVideoController singleton.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.ui.basicchanneltemplate.Template;
import com.yy.mobile.ui.widget.UgcPlayerVerticalSeekBar;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.shenqu.ShenquUtils;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 短视频播放页面控制器
 * <p>
 */
public class ShortVideoControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Optional; when set, it is used to look up the ShortVideoViewBehavior plugin on hide, show
     * and listener changes, and those plugin calls are skipped while it is null.
     */
    private Template template;

    /**
     * Implemented by the host, which does the real work; seek positions passed to onSeekTo are in
     * the same units as the duration given to updateProgress.
     */
    public interface ControlListener {
        void onShare();

        void onScreenScale();

        void onBack();

        void onPlayPause();

        void onSeekTo(int progress);

        void onDanmuToggled(boolean isOpen);

        void onComment();

        void onNext();

        void onMore();

        void onControlsVisibilityChanged(boolean visible);

    }

    /**
     * Holds the view only weakly, so delayed messages still queued do not keep a detached view
     * alive. Message 1 is the controls auto-hide and message 2 hides the volume and progress
     * tints.
     */
    private static class ControlHandler extends SafeHandler {

        private WeakReference<ShortVideoControllerView> ref;

        public ControlHandler(ShortVideoControllerView controller) {
            ref = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view has already been collected, the message is dropped silently.
            ShortVideoControllerView controller = ref.get();
            if (controller != null) {
                switch (msg.what) {

                    case 1:
                        controller.hideControls();
                        break;
                    case 2:
                        controller.volumeTint.setVisibility(INVISIBLE);
                        controller.progressTint.setVisibility(INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The same handler carries both timers, so removeMessages(1) and removeMessages(2) cancel them
     * independently.
     */
    private Handler handler;

    /**
     * Each layout is inflated once and reused on later mode switches. The normal layout added by
     * the constructor is not stored here, so the first return to normal mode inflates a new one.
     */
    private View fullscreenView;
    private View normalScreenView;

    // controls
    private AudioManager audioManager;
    /**
     * These and the fields below are reassigned by bindViews after every layout swap.
     */
    private View topColumn;
    private View bottomColumn;
    private RelativeLayout loadingGroup;
    private RecycleImageView loadingImage;
    private RecycleImageView backButton;
    private RecycleImageView shareButton;
    private RecycleImageView pauseButton;
    private RecycleImageView danmuButton;
    private RecycleImageView screenScaleButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressSeekBar;

    /**
     * Shown as a percentage while dragging vertically and hidden through message 2.
     */
    private View volumeTint;
    private TextView volumeTintText;

    /**
     * Shows the target time and direction while dragging horizontally and is hidden through
     * message 2.
     */
    private View progressTint;
    private RecycleImageView progressTintIcon;
    private TextView tintCurrentTime;
    private TextView tintTotalTime;

    // fullscreen view
    private View volumeArea;
    /**
     * Fullscreen-only controls, looked up only when fullscreen is true; code that touches them
     * checks that flag first.
     */
    private UgcPlayerVerticalSeekBar volumeSeekBar;
    private RecycleImageView volumeIcon;
    private TextView titleText;
    private RecycleImageView nextButton;
    private YYImageView commentButton;
    private RecycleImageView moreButton;

    // view param and states
    private Context context;
    /**
     * Cached from updateProgress; showControls uses them to refill the seek bar, and a horizontal
     * drag starts from currentPosition.
     */
    private int duration;
    private int currentPosition;
    /**
     * Read by a tap to decide between hiding and showing, and by drags, which hide visible
     * controls.
     */
    private boolean controlsVisible;
    /**
     * Orientation passed to changeScreenMode; only shouldShowTopColumn reads it.
     */
    private int screenMode;
    /**
     * Starts true only when the stored danmu state is 1 (open); the danmu button flips it.
     */
    private boolean danmuEnabled;
    /**
     * Tells which layout is attached and decides both the images chosen and which fullscreen-only
     * views exist.
     */
    private boolean fullscreen;
    // control listener
    private ControlListener controlListener;

    /**
     * Only read in showControls to choose the pause or play image; a null player gives the play
     * image.
     */
    private VideoPlayer player;

    /**
     * Levels of the music stream. currentVolume is the base that a vertical drag adds to, and it
     * is kept in step after drags and by syncVolume.
     */
    private int maxVolume;
    private int currentVolume;

    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * initGestures runs first so audioManager and maxVolume exist before any control is shown. The
     * normal layout is then bound with fullscreen still false, and the handler is created last,
     * which works because bindViews does not use it.
     */
    public ShortVideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // State 1 means open, as listed in setDanmuIvImage.
        danmuEnabled = ShortVideoController.getInstance().getDanmuState() == 1;

        initGestures();
        addView(inflate(context, R.layout.layout_short_video_controll_normalscreen, null));
        bindViews();

        handler = new ControlHandler(this);
    }

    /**
     * Swaps the attached layout, rebinds every control, then refreshes the danmu image from the
     * stored state. Callers must call this again after any orientation change they want reflected
     * in the top column.
     */
    public void changeScreenMode(boolean fullscreen, int orientation) {
        Logger.debug(this, "onScreenChange fullscreen = " + fullscreen + " orientation");

        // Stored before bindViews so that shouldShowTopColumn sees the new orientation during
        // binding.
        screenMode = orientation;
        if (fullscreen) {
            removeAllViews();

            if (fullscreenView == null) {
                fullscreenView = inflate(context, R.layout.layout_short_video_controll_fullscreen, null);
            }
            addView(fullscreenView);

        } else {
            removeAllViews();

            if (normalScreenView == null) {
                normalScreenView = inflate(context, R.layout.layout_short_video_controll_normalscreen, null);
            }
            addView(normalScreenView);
        }
        // Must be set before bindViews, which picks images and the fullscreen-only views from this
        // flag.
        this.fullscreen = fullscreen;
        bindViews();
        setDanmuIvImage(ShortVideoController.getInstance().getDanmuState());
    }

    /**
     * The top column stays visible when shouldShowTopColumn holds, that is in fullscreen portrait.
     * The volume area or the danmu button is hidden depending on the mode, and the listener and
     * plugin are then told.
     */
    public void hideControls() {
        if (!shouldShowTopColumn()) {
            topColumn.setVisibility(INVISIBLE);
        }
        bottomColumn.setVisibility(INVISIBLE);
        if (fullscreen) {
            volumeArea.setVisibility(View.INVISIBLE);
        } else {
            danmuButton.setVisibility(View.INVISIBLE);
        }
        if (controlListener != null) {
            controlListener.onControlsVisibilityChanged(false);
        }
        controlsVisible = false;

        // Cancels a pending auto-hide so it cannot fire again after the controls were hidden some
        // other way, such as a drag or tap.
        handler.removeMessages(1);

        if(template!= null && template.getPlugin(ShortVideoViewBehavior.class)!=null){
            template.getPlugin(ShortVideoViewBehavior.class).resetPlayer();
        }
    }

    /**
     * Refills the time texts, seek bar, pause image and danmu image from cached state before
     * showing, because these may have changed while the controls were hidden.
     */
    private void showControls() {
        topColumn.setVisibility(VISIBLE);
        bottomColumn.setVisibility(VISIBLE);

        currentTimeText.setText(ShenquUtils.formatTime(currentPosition));
        totalTimeText.setText(ShenquUtils.formatTime(duration));
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(currentPosition);
        if(player != null) {
            setPauseIvImage(player.isPlaying());
        }else{
            setPauseIvImage(false);
        }
        setDanmuIvImage(ShortVideoController.getInstance().getDanmuState());
        if (fullscreen) {
            // In fullscreen the comment button is usable only while danmu is on, and the danmu
            // button keeps it in step.
            commentButton.setEnabled(danmuEnabled);
        }

        if (fullscreen) {
            // With only one item queued there is nothing to skip to, so the next button is hidden.
            if (ShortVideoController.getInstance().isSingleItemQueue()) {
                nextButton.setVisibility(INVISIBLE);
            } else {
                nextButton.setVisibility(VISIBLE);
            }
            // The volume is read again because it may have changed outside this view. The slider
            // takes a percentage with integer division, so level 7 of 15 gives 7*100/15 = 46.
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeArea.setVisibility(View.VISIBLE);
            volumeSeekBar.setProgress(currentVolume * 100 / maxVolume);
        } else {
            danmuButton.setVisibility(View.VISIBLE);
        }

        if (controlListener != null) {
            controlListener.onControlsVisibilityChanged(true);
        }
        controlsVisible = true;

        // Auto-hide after 5 seconds unless hideControls runs first and removes this message.
        handler.sendEmptyMessageDelayed(1, 5000);

        if(template!= null && template.getPlugin(ShortVideoViewBehavior.class)!=null){
            // Passes the bottom column's current height to the plugin.
            template.getPlugin(ShortVideoViewBehavior.class).setCommentCount(bottomColumn.getHeight());
        }
    }

    /**
     * Both layouts use the same ids, so after each swap every control is found again in the
     * attached layout and its click or seek listener is set again. Images that differ between
     * modes are chosen from fullscreen.
     */
    private void bindViews() {
        topColumn = findViewById(R.id.controllview_topColumn);
        // Only forces the top column visible; otherwise its visibility is left as the layout or a
        // previous call set it.
        if (shouldShowTopColumn()) {
            topColumn.setVisibility(VISIBLE);
        }

        bottomColumn = findViewById(R.id.controllview_bottomColumn);

        volumeTint = findViewById(R.id.shortvideo_volumnTint);
        progressTint = findViewById(R.id.shortvideo_progressTint);

        progressTintIcon = (RecycleImageView) findViewById(R.id.shortvideo_tint_progressIv);
        tintCurrentTime = (TextView) findViewById(R.id.shortvideo_tint_current_time);
        tintTotalTime = (TextView) findViewById(R.id.shortvideo_tint_total_time);
        volumeTintText = (TextView) findViewById(R.id.shortvideo_volumnTint_tv);

        backButton = (RecycleImageView) findViewById(R.id.controllview_back);
        if (fullscreen) {
            backButton.setImageResource(R.drawable.shortvideo_back_fullscreen_selector);
        } else {
            backButton.setImageResource(604112116);
        }
        backButton.setOnClickListener(this);

        shareButton = (RecycleImageView) findViewById(R.id.controllview_share);
        if (fullscreen) {
            shareButton.setImageResource(R.drawable.shortvideo_share_fullscreen_selector);
        } else {
            shareButton.setImageResource(R.drawable.shortvideo_share_normal_selector);
        }
        shareButton.setOnClickListener(this);

        screenScaleButton = (RecycleImageView) findViewById(R.id.controllview_screen_scale);
        screenScaleButton.setOnClickListener(this);
        if (fullscreen) {
            screenScaleButton.setImageResource(R.drawable.shortvideo_screen_fullscreen_selector);
        } else {
            screenScaleButton.setImageResource(R.drawable.shortvideo_screen_normalscreen_selector);
        }

        pauseButton = (RecycleImageView) findViewById(R.id.controllview_pause);
        pauseButton.setOnClickListener(this);
        danmuButton = (RecycleImageView) findViewById(R.id.controllview_danmu);
        danmuButton.setOnClickListener(this);

        loadingGroup = (RelativeLayout) findViewById(R.id.shortvideo_loadingGroup);
        loadingImage = (RecycleImageView) findViewById(R.id.shortvideo_loadingIv);
        // showLoading starts this drawable when it is an AnimationDrawable.
        loadingImage.setImageDrawable(this.getResources().getDrawable(604111796));
        currentTimeText = (TextView) findViewById(R.id.controllview_currentTime);
        totalTimeText = (TextView) findViewById(R.id.controllview_totalTime);

        progressSeekBar = (SeekBar) findViewById(R.id.controllview_seekbar);
        progressSeekBar.setOnSeekBarChangeListener(this);

        // Looked up only here because these ids are used only in fullscreen.
        if (fullscreen) {
            volumeArea = findViewById(R.id.shortvideo_volumn_area);
            volumeSeekBar = (UgcPlayerVerticalSeekBar) findViewById(R.id.controllview_volumn_seekbar);
            volumeIcon = (RecycleImageView) findViewById(R.id.controllview_volumn_icon);
            volumeIcon.setImageResource(R.drawable.shortvideo_volumn_icon);
            volumeSeekBar.setOnSeekBarChangeListener(this);

            titleText = (TextView) findViewById(R.id.controllview_title);
            nextButton = (RecycleImageView) findViewById(R.id.controllview_nextsong);
            nextButton.setOnClickListener(this);
            commentButton = (YYImageView) findViewById(R.id.controllview_comment);
            commentButton.setOnClickListener(this);
            moreButton = (RecycleImageView) findViewById(R.id.controllview_more);
            moreButton.setOnClickListener(this);
            moreButton.setImageResource(R.drawable.shortvideo_more_fullscreen_selector);

            // For local playback in fullscreen, every control that needs an online item is hidden,
            // leaving back, play/pause, progress and volume.
            if (ShortVideoController.getInstance().isLocal()) {
                shareButton.setVisibility(View.INVISIBLE);
                screenScaleButton.setVisibility(View.INVISIBLE);
                danmuButton.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                commentButton.setVisibility(View.INVISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Nulled so that setTitle does nothing and onClick cannot match views from the
            // detached fullscreen layout.
            titleText = null;
            nextButton = null;
            commentButton = null;
            moreButton = null;
        }
    }

    /**
     * True only in fullscreen with portrait or reverse-portrait orientation.
     */
    private boolean shouldShowTopColumn() {
        return fullscreen && (screenMode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Once a drag commits to volume or progress it stays in that mode until ACTION_UP or
     * ACTION_CANCEL resets it to NONE.
     */
    private static final int NONE = 0;
    private static final int CHANGE_VOLUME = 1;
    private static final int CHANGE_PROGRESS = 2;
    /**
     * Movement within this many pixels on both axes still counts as a tap.
     */
    private float touchSlop;
    // touch mode when dragging
    private int gestureMode = NONE;
    /**
     * When false, the touch listener returns false at once, so touches fall through to other
     * views.
     */
    private boolean interceptTouch = true;

    /*
     * Gestures
     */
    private void initGestures() {
        // The slop is 20 dp converted to pixels; the music stream's maximum and current levels are
        // read here for the volume gesture.
        touchSlop = DensityUtils2.dpToPx(20.0F, getContext());

        audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The anonymous class fields keep drag state from ACTION_DOWN through the later events of
        // the same gesture.
        setOnTouchListener(new OnTouchListener() {
            float touchStartX;
            float touchStartY;
            float touchDeltaX;
            float touchDeltaY;
            int startPosition;
            // Last level written to the stream, so setStreamVolume runs only when the integer
            // level changes.
            float lastVolume;

            // 快进或快退的时间目标位置
            int seekTargetPosition;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false here means the gesture, including taps, is not handled at all.
                if (!interceptTouch) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        touchStartY = event.getY();

                        // Snapshot of the playback position; horizontal drag offsets are added to
                        // it.
                        startPosition = currentPosition;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchDeltaX = event.getX() - touchStartX;
                        touchDeltaY = event.getY() - touchStartY;
                        float deltaXAbs = Math.abs(touchDeltaX);
                        float deltaYAbs = Math.abs(touchDeltaY);

                        // Vertical wins when Y movement dominates, passes the slop and no progress
                        // drag is in progress.
                        if (deltaYAbs > deltaXAbs && deltaYAbs > touchSlop && gestureMode != CHANGE_PROGRESS) {
                            if (controlsVisible) {
                                hideControls();
                            }

                            int viewHeight = getHeight();
                            // A drag over the full view height changes the volume by half the
                            // maximum. For example, a height of 1000, a maximum of 15 and a drag
                            // up 400 gives 400/1000*15/2 = 3, so level 7 becomes 10, clamped to
                            // 0..maxVolume.
                            float factor = -touchDeltaY / viewHeight * maxVolume / 2;
                            float volume = currentVolume + factor;
                            if (volume < 0) {
                                volume = 0;
                            } else if (volume > maxVolume) {
                                volume = maxVolume;
                            }

                            volumeTint.setVisibility(View.VISIBLE);
                            // Level 10 of 15 shows as 66%, truncated.
                            int percent = (int) ((volume * 100.0) / maxVolume);
                            volumeTintText.setText(percent + "%");

                            // The float level is truncated, so small moves within one step do not
                            // call the audio manager again.
                            if ((int) volume != (int) lastVolume) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
                                lastVolume = volume;
                            }

                            gestureMode = CHANGE_VOLUME;

                        } else if (deltaXAbs > deltaYAbs && deltaXAbs > touchSlop && gestureMode != CHANGE_VOLUME) {
                            if (controlsVisible) {
                                hideControls();
                            }

                            // A drag across the full width moves by a quarter of the duration.
                            int viewWidth = getWidth();
                            // For example, width 1080, duration 200000 and a drag of 540 right
                            // from 60000 gives 540/1080*200000/4 + 60000 = 85000, clamped to
                            // 0..duration.
                            seekTargetPosition = (int) (touchDeltaX / viewWidth * duration / 4 + startPosition);
                            if (seekTargetPosition < 0) {
                                seekTargetPosition = 0;
                            } else if (seekTargetPosition > duration) {
                                seekTargetPosition = duration;
                            }

                            progressTint.setVisibility(View.VISIBLE);
                            tintCurrentTime.setText(ShenquUtils.formatTime(seekTargetPosition));
                            tintTotalTime.setText(ShenquUtils.formatTime(duration));
                            // The icon compares the target with the position at finger down, not
                            // with the previous move.
                            if (seekTargetPosition > startPosition) {
                                progressTintIcon.setImageResource(R.drawable.shortvideo_progress_ahead);
                            } else {
                                progressTintIcon.setImageResource(R.drawable.shortvideo_progress_back);
                            }
                            // Moves the seek bar and texts live and also overwrites the cached
                            // currentPosition, while the player is only told on release.
                            updateProgress(duration, seekTargetPosition, seekTargetPosition);

                            gestureMode = CHANGE_PROGRESS;
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        touchStartX = 0;
                        touchStartY = 0;

                        // No drag means a tap: it toggles the controls and returns before the tint
                        // timer and statistics.
                        if (gestureMode == NONE) {
                            if (controlsVisible) {
                                hideControls();
                            } else {
                                showControls();
                            }

                            return true;
                        }

                        // Read again in case the system changed the level during the gesture.
                        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // The seek is sent once here on release, together with a statistics event
                        // carrying the resource and owner ids.
                        if (controlListener != null && gestureMode == CHANGE_PROGRESS) {
                            ShenquStatistics.reportEvent("0013", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                            controlListener.onSeekTo(seekTargetPosition);
                        } else if (gestureMode == CHANGE_VOLUME) {
                            // After a volume drag, the level set during the drag becomes the base
                            // for the next one.
                            currentVolume = (int) lastVolume;
                            ShenquStatistics.reportEvent("0012", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                        }

                        // Restarts the one-second timer so the tints stay up for a full second
                        // after the latest release.
                        if (handler.hasMessages(2)) {
                            handler.removeMessages(2);
                        }
                        handler.sendEmptyMessageDelayed(2, 1000);

                        gestureMode = NONE;
                        break;

                    // A cancelled drag sends no seek and no statistics and only schedules the
                    // tints to hide.
                    case MotionEvent.ACTION_CANCEL:
                        touchStartX = 0;
                        touchStartY = 0;
                        if (gestureMode != NONE) {
                            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            handler.removeMessages(2);
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }
                        gestureMode = NONE;
                        break;

                    default:
                        break;
                }

                // The whole event stream is consumed so that the later MOVE and UP events reach
                // this listener.
                return true;
            }
        });
    }

    /**
     * Lets the host pause gesture handling, for example while another overlay owns touches.
     */
    public void setInterceptTouchOn(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    /**
     * Shows the loading overlay, picks its background from the player state code and starts the
     * loading animation if it is not already running. Codes other than those listed leave the
     * background unchanged.
     */
    public void showLoading(int stateCode) {
        loadingGroup.setVisibility(VISIBLE);

        // player state codes
        switch (stateCode) {
            case 0:
            case 8:
                loadingGroup.setBackgroundResource(604111138);
                break;
            case 1:
            case 9:
                if (fullscreen) {
                    loadingGroup.setBackgroundResource(604111139);
                } else {
                    loadingGroup.setBackgroundResource(604111138);
                }
                break;
        }

        if (loadingImage != null && loadingImage.getDrawable() != null) {
            loadingImage.setVisibility(VISIBLE);
            if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                if (!((AnimationDrawable) loadingImage.getDrawable()).isRunning()) {
                    // setVisible with restart true sends the animation back to its first frame
                    // before start.
                    loadingImage.getDrawable().setVisible(true, true);
                    ((AnimationDrawable) loadingImage.getDrawable()).start();
                }
            }
        }
    }

    /**
     * Hides the overlay and stops the animation so it does not run while unseen.
     */
    public void hideLoading() {
        loadingImage.setVisibility(INVISIBLE);
        loadingGroup.setVisibility(INVISIBLE);
        if (loadingImage != null && loadingImage.getDrawable() != null) {
            if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) loadingImage.getDrawable()).stop();
            }
        }
    }

    /**
     * Besides storing the listener, this passes the current danmuEnabled flag to the plugin's
     * setLiked.
     */
    public void setControllListener(ControlListener listener) {
        this.controlListener = listener;
        if(template!= null && template.getPlugin(ShortVideoViewBehavior.class)!=null){
            template.getPlugin(ShortVideoViewBehavior.class).setLiked(danmuEnabled);
        }
    }

    /**
     * Only the volume slider is handled here; changes to the progress bar are reported in
     * onStopTrackingTouch. fromUser is ignored, so setProgress calls from showControls and
     * syncVolume also arrive here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == volumeSeekBar) {
            // The percentage maps back to a level, so 46 of 100 with a maximum of 15 rounds 6.9 up
            // to 7. A value that equals currentVolume makes no audio call, which makes the round
            // trip from syncVolume harmless.
            int volume = Math.round((float) progress / seekBar.getMax() * maxVolume);
            if (currentVolume != volume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                currentVolume = volume;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The seek goes out once when the finger lifts, not on every change while dragging.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == progressSeekBar && controlListener != null) {
            controlListener.onSeekTo(seekBar.getProgress());
        }
    }

    /*
     * Button events
     */
    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored, including the danmu toggle and its stored
        // state.
        if (controlListener != null) {

            if (v == shareButton) {
                controlListener.onShare();
            } else if (v == screenScaleButton) {
                controlListener.onScreenScale();
            } else if (v == backButton) {
                controlListener.onBack();
            } else if (v == commentButton) {
                // The controls are hidden before the comment UI opens.
                hideControls();
                controlListener.onComment();
            } else if (v == danmuButton) {

                danmuEnabled = !danmuEnabled;
                controlListener.onDanmuToggled(danmuEnabled);
                if (fullscreen) {
                    commentButton.setEnabled(danmuEnabled);
                }
                // State 3 (closed and not clickable) is kept as it is; otherwise the new flag
                // gives 1 or 2. The result is stored in the singleton so the next layout bind and
                // later views read the same state.
                int danmuState = ShortVideoController.getInstance().getDanmuState();
                if (danmuState != 3) {
                    danmuState = danmuEnabled ? 1 : 2;
                }
                setDanmuIvImage(danmuState);
                ShortVideoController.getInstance().setDanmuState(danmuState);
            } else if (v == moreButton) {
                controlListener.onMore();
            } else if (v == nextButton) {
                controlListener.onNext();
            } else if (v == pauseButton) {
                controlListener.onPlayPause();
            }
        }
    }

    /**
     * Called by the host with playback progress and by the horizontal drag. The cached values feed
     * showControls and the start of the next drag.
     */
    public void updateProgress(int duration, int currentPosition, int secondaryProgress) {
        this.currentPosition = currentPosition;
        this.duration = duration;

        currentTimeText.setText(ShenquUtils.formatTime(currentPosition));
        totalTimeText.setText(ShenquUtils.formatTime(duration));
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(currentPosition);
        progressSeekBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Does nothing in normal mode, where titleText is null.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * The paused, play image is the same in both modes; only the pause image differs by mode.
     */
    public void setPauseIvImage(boolean isPlaying) {
        if (isPlaying) {
            if (fullscreen) {
                pauseButton.setImageResource(R.drawable.shortvideo_pause_fullscreen_selector);
            } else {
                pauseButton.setImageResource(R.drawable.shortvideo_pause_normalscreen_selector);
            }
        } else {
            pauseButton.setImageResource(R.drawable.shortvideo_play_normal_selector);
        }
    }

    /**
     * Unknown states leave the image and clickability unchanged.
     */
    public void setDanmuIvImage(int danmuState) {
        // danmu state: 1 open, 2 closed, 3 closed and not clickable
        switch (danmuState) {
            case 1:
                danmuButton.setImageResource(fullscreen ? R.drawable.shortvideo_danmu_open_fullscreen_selector : R.drawable.shortvideo_danmu_open_normal);
                danmuButton.setClickable(true);
                break;
            case 2:
                danmuButton.setImageResource(fullscreen ? R.drawable.shortvideo_danmu_close_fullscreen_selector : R.drawable.shortvideo_danmu_close_normal);
                danmuButton.setClickable(true);
                break;
            case 3:
                danmuButton.setImageResource(fullscreen ? R.drawable.shortvideo_danmu_close_fullscreen_selector : R.drawable.shortvideo_danmu_close_normal);
                danmuButton.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Skipped during a gesture so the drag's own level is not overwritten; outside a drag it
     * reloads the stream level and, in fullscreen, the slider.
     */
    public void syncVolume() {
        if (gestureMode == NONE) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (fullscreen) {
                volumeSeekBar.setProgress(currentVolume * 100 / maxVolume);
            }
        }
    }
}
