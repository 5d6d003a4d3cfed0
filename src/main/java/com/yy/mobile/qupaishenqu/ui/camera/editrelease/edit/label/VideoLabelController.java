/*
 * Drives a bottom board for placing text labels, image, cartoon and effect stickers over a video
 * preview; the board is inflated from a ViewStub on the first toggleBoard call. Resource icons
 * come from three lists collected by the presenter, and tapping one checks a 40-frame budget
 * before asking the presenter to build the label. The LabelEditView callbacks (onSingleLabelAdded
 * and the like) bind each resulting view, append it to labels and add a seek-bar range keyed by
 * the view id. Seek-bar progress is a percent of mediaInfo.duration in seconds, converted to
 * milliseconds for the preview fragment and edit frame. Confirming starts a text check and applies
 * labels, and finishEditLabel runs only once both the text-check event and onStickerFramesSaved
 * have arrived. release() unregisters from core events and disposes the layout-size subscription.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.filter.core.StickerEffectController;
import com.yy.mobile.EventBus;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.camera.DoubleTapListener;
import com.yy.mobile.qupaishenqu.ui.camera.WaterMark;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.VideoFilterPreviewFragment;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.VideoEditComponent;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label.control.LabelEditController;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label.control.VideoLabelPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.VideoHasEditEventArgs;
import com.yy.mobile.qupaishenqu.ui.camera.label.AdvancedEditFrame;
import com.yy.mobile.qupaishenqu.ui.camera.label.CustomHorizontalScrollView;
import com.yy.mobile.qupaishenqu.ui.camera.label.DynamicHeightFrameLayout;
import com.yy.mobile.qupaishenqu.ui.camera.label.MultiPointControlView;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoImageSeekBar;
import com.yy.mobile.qupaishenqu.ui.camera.label.CartoonSticker;
import com.yy.mobile.qupaishenqu.ui.camera.label.MultiPointControlListener;
import com.yy.mobile.qupaishenqu.ui.camera.label.EffectConfig;
import com.yy.mobile.qupaishenqu.ui.widget.VideoDialogManager;
import com.yy.mobile.ui.widget.dialog.ButtonItem;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.IMediaInfo;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.camera.OfficialResourceInfo;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.ent.EntError;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.shenqu.IShenquCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the LabelEditView for a VideoLabelPresenter built in initData, so label creation results
 * come back through the overriding callbacks below.
 */
public class VideoLabelController implements LabelEditView {
    /**
     * Stays null until the stub is first inflated; toggleBoard and isBoardShowing use that null to
     * tell whether the board exists yet.
     */
    RelativeLayout mVideoLabelEditSticker;
    private Animation mHideAnimation;
    private Animation mShowAnimation;
    private VideoImageSeekBar seekBar;
    private ImageView mControlBtn;
    private CustomHorizontalScrollView editPanelScrollView;
    private MediaInfo mediaInfo;
    /**
     * Seek-bar progress runs from 0 to this value, so every progress value here is a percent of
     * the video duration.
     */
    private int maxProgress = 100;
    private int iconMargin;
    private LinearLayout labelListContainer;
    private LabelEditController presenter;
    private int iconSize;
    private int previewWidth;
    private int previewHeight;
    /**
     * Not assigned within this class, so copyTextLabel receives its default 0.
     */
    private int pendingOffset;
    private SmallVideoEditReleaseActivity activity;
    private BaseVideoView videoView;
    private TextView titleView;
    private ImageView cancelBtn;
    private ImageView confirmBtn;
    private String videoPath;
    private VideoInfo videoInfo;
    /**
     * Written on a background thread by loadSnapshots and read on the UI thread by applySnapshots,
     * after a post hands control back.
     */
    private List<String> snapshotPaths;
    /**
     * Filled once by buildDialogButtons and shown by onPointSelected for danmu labels (content
     * type 2).
     */
    private List<ButtonItem> dialogButtons = new ArrayList<ButtonItem>();
    private AdvancedEditFrame editFrame;
    /**
     * Set by onPointSelected just before the button dialog opens, so both dialog buttons act on
     * the label that was last selected.
     */
    private WaterMark currentLabel;
    /**
     * The same instance goes to the seek bar and to copyTextLabel, so colors recorded by one are
     * visible to the other.
     */
    private SparseIntArray danmuColors = new SparseIntArray();
    /**
     * Passed as is to copyTextLabel and negated (-100) to openAdvancedEdit.
     */
    private int trackOffset = 100;
    /**
     * 16/9 = 1.777…; the preview width is the preview height divided by this.
     */
    private final float aspectRatio = 16 / 9f;
    private ViewStub stickerStub;
    /**
     * Every label added through the callbacks below; onPointRemoved removes single entries and the
     * cancel button clears it.
     */
    private ArrayList<WaterMark> labels;
    private int videoWidth;
    private int videoHeight;
    /**
     * Offsets that center the video view inside previewLayout; computed on confirm and reused by
     * finishEditLabel.
     */
    private int videoOffsetX;
    private int videoOffsetY;
    private List<OfficialResourceInfo> officialResourcesA;
    private List<OfficialResourceInfo> officialResourcesB;
    private List<OfficialResourceInfo> officialResourcesC;
    /**
     * Filled by all three resource collectors, so the add methods can look a resource up by id no
     * matter which list it came from.
     */
    private Map<Long, OfficialResourceInfo> resourceById;
    private Disposable updateSubscription;
    /**
     * One half of the finish handshake: true once the text check has answered or was skipped.
     */
    private boolean textCheckDone = false;
    private boolean gifGenerateFinished = false;
    /**
     * Other half of the handshake: reset on confirm and set by onStickerFramesSaved.
     */
    private boolean previewRendered = false;
    /**
     * Effect configs added in the current board session; confirm moves them to stickerBackup, and
     * cancel drops them.
     */
    private ArrayList<EffectConfig> stickers = new ArrayList<>();
    /**
     * Effect configs kept after a confirm; renderStickers re-adds them to the player and
     * updateTagString reads their names.
     */
    public ArrayList<EffectConfig> stickerBackup = new ArrayList<>();
    /**
     * Word-sticker labels supplied from outside through addImageLabelBackup; emptied on confirm
     * and replayed by renderStickers and reapplyImageLabels.
     */
    public ArrayList<WaterMark> imageLabelBackup = new ArrayList<>();
    private VideoEditComponent.ChooserHideListener editCallback;
    VideoEditComponent.WatermarkListListener stickerCallback;
    /**
     * False after confirm and true after cancel; decides whether hiding the board replays the
     * backed-up stickers into the player.
     */
    private boolean shouldRerender = true;
    private VideoFilterPreviewFragment previewFragment;
    private DynamicHeightFrameLayout previewLayout;
    private RelativeLayout touchLayout;

    public VideoLabelController(final SmallVideoEditReleaseActivity activity,
                                ViewStub stickerStub,
                                final String videoPath,
                                DynamicHeightFrameLayout previewLayout,
                                VideoFilterPreviewFragment previewFragment,
                                AdvancedEditFrame editFrame,
                                RelativeLayout touchLayout,
                                final VideoEditComponent.ChooserHideListener videoBoardListener,
                                VideoEditComponent.WatermarkListListener stickerBoardListener) {
        this.activity = activity;
        this.stickerStub = stickerStub;
        this.videoPath = videoPath;
        ICoreManagerBase.register(this);
        this.previewLayout = previewLayout;
        this.touchLayout = touchLayout;
        this.previewFragment = previewFragment;
        this.previewLayout.setSizeChangedListener(this.previewFragment);
        this.editFrame = editFrame;
        this.editCallback = videoBoardListener;
        this.stickerCallback = stickerBoardListener;
        initData();
    }


    /**
     * Returns false and shows text2 as a long toast when the sensitive-words core reports a
     * high-sensitive word in text; otherwise returns true and shows nothing.
     */
    public static boolean checkTextLegality(Context context, String text, String text2)
    {
        boolean bRet = true;
        ISensitiveWordsCore core = ICoreManagerBase.getCore(ISensitiveWordsCore.class);
        if (core.containHighSensitiveWord(text))
        {
            Logger.i("ShenquUtils","jdoe checkTextLegality=" + text);
            Toast.makeText(context, text2, Toast.LENGTH_LONG).show();
            bRet = false;
        }
        return bRet;
    }

    /**
     * Builds the presenter and the VideoInfo that the presenter calls receive, with the file name
     * as id, and computes the fixed preview size.
     */
    private void initData() {
        presenter = new VideoLabelPresenter(this);

        videoInfo = new VideoInfo();
        videoInfo.url = videoPath;
        videoInfo.videoId = new File(videoPath).getName();

        // Example: a 1080 px wide screen at density 3 gives 1080 - 600 = 480 px height, and 480 /
        // 1.777… gives a width of 270 px.
        previewHeight = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dip2px(200);
        previewWidth = (int) (previewHeight / aspectRatio);

        iconSize = DensityUtils.dip2px(activity, 65);
        iconMargin = DensityUtils.dip2px(activity, 10);

        if(labels == null){
            labels = new ArrayList<>();
        }

        // Subscribed here at construction, not when the board opens, so layout-size events are
        // handled even before the board is inflated.
        subscribeLabelUpdates();
    }

    /**
     * Each collector adds its entries to the shared resourceById map; this must run before
     * buildLabelList, which concatenates the three lists.
     */
    private void loadOfficialResources() {
        resourceById = new HashMap<>();
        officialResourcesA = presenter.collectStickerResources(resourceById);
        officialResourcesB = presenter.collectTextResources(resourceById);
        officialResourcesC = presenter.collectFilterResources(resourceById);
    }

    /**
     * Called once, when the board is first inflated; the views it looks up exist only after
     * stickerStub.inflate().
     */
    private void setupEditor() {
        bindButtons();
        bindSeekBar();
        loadOfficialResources();
        buildLabelList();

        buildDialogButtons();
    }

    /**
     * Starting hidden makes the first toggleBoard call take the show branch.
     */
    private void findStickerBoard() {
        mVideoLabelEditSticker = (RelativeLayout) activity.findViewById(R.id.root_video_edit_sticker);
        mVideoLabelEditSticker.setVisibility(View.GONE);
    }


    /**
     * Opens the board when it is hidden and closes it when it is showing. The null check inflates
     * and wires the board only on the first call, so the animations exist before either branch
     * uses them.
     */
    public void toggleBoard() {
        Logger.i("VideoLabelController", "showOrHideBoard isShowing:" + isBoardShowing());
        if (mVideoLabelEditSticker == null) {
            stickerStub.inflate();
            findStickerBoard();
            setupEditor();
            bindSeekBar();
            initAnimations();
        }

        if (!isBoardShowing()) {

            // Media info arrives later through setMediaInfo; until then mediaInfo may be null and
            // the add and seek paths skip their work.
            presenter.loadMediaInfo(videoPath);
            // Removes the stickers already rendered into the player so editing starts from the
            // bare video; the hide branch replays the backups through renderStickers.
            clearFilterStickers();
            stickerCallback.onWatermarksChanged(1, null, false);
            loadSnapshots(VideoInfo.getShenquRecordSnapshotCopyDir());

            // The rest of the opening (prepareBoard, resetProgress, player ready) happens in
            // mAnimationListener when this animation ends.
            mVideoLabelEditSticker.startAnimation(mShowAnimation);
            mVideoLabelEditSticker.setVisibility(View.VISIBLE);
            editFrame.setVisibility(View.VISIBLE);
            // Clears label views left from an earlier session; the labels list itself is not
            // touched here.
            editFrame.removeAllViews();


        } else {
            mVideoLabelEditSticker.startAnimation(mHideAnimation);
            mVideoLabelEditSticker.setVisibility(View.GONE);

            // Posted, so the preview returns to full size on the next handler pass rather than
            // immediately.
            resetPreviewLayout();

            seekBar.restoreRangeViews();

            // Restores full-length playback, with duration in seconds turned into milliseconds,
            // e.g. 12.5 s gives 12500 ms.
            if (previewFragment != null && mediaInfo != null) {
                previewFragment.setPlayRange(0, (long) (mediaInfo.duration * 1000), false);
            }

            // After a confirm this is false, so the backups are not replayed here; after a cancel
            // it is true, so the previously confirmed stickers return to the player.
            if (shouldRerender) {
                renderStickers();
            }

            if (videoView != null) {
                videoView.start();
            }
        }

    }

    /**
     * A board that has never been inflated counts as hidden; any visibility other than GONE,
     * INVISIBLE included, counts as showing.
     */
    public boolean isBoardShowing() {
        if (mVideoLabelEditSticker != null) {
            return mVideoLabelEditSticker.getVisibility() != View.GONE;
        }
        return false;
    }

    /**
     * Both animations share one listener, which tells them apart by identity in onAnimationEnd;
     * the 500 ms durations replace whatever the resources define.
     */
    private void initAnimations() {

        mHideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_bottom_out);
        mShowAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_bottom_in);
        mHideAnimation.setDuration(500);
        mShowAnimation.setDuration(500);
        mShowAnimation.setAnimationListener(mAnimationListener);
        mHideAnimation.setAnimationListener(mAnimationListener);
    }

    private void bindButtons() {
        cancelBtn = (ImageView) activity.findViewById(R.id.video_sticker_close);
        confirmBtn = (ImageView) activity.findViewById(R.id.video_sticker_complete);
        titleView = (TextView) activity.findViewById(R.id.video_sticker_title);

        // Confirm: back up the session's stickers, pause, start the text check, measure the video
        // area, apply labels, then close the board.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 600 ms of the previous one are ignored, so a double tap cannot run
                // the confirm twice.
                if (!ShenquCommonUtils.isRapidClickWithin(600)) {
                    shouldRerender = false;
                    stickerBackup.clear();
                    stickerBackup.addAll(stickers);
                    stickers.clear();
                    imageLabelBackup.clear();
                    // This loading dialog stays up until finishEditLabel dismisses it.
                    activity.getLinkDialog().showLoadingDialog(activity, "处理中...", false, false);
                    if (previewFragment.isVideoPlaying()) {
                        // togglePlayback ends in pauseOrResume, so calling it while playing pauses
                        // the preview.
                        togglePlayback();
                    }
                    editFrame.setVisibility(View.GONE);
                    presenter.clearPlaceholderTexts(activity, labels);
                    // Cleared so that finishEditLabel waits for a fresh onStickerFramesSaved from
                    // this confirm.
                    previewRendered = false;

                    // With no network submitLabelTexts is not called at all, thanks to the
                    // short-circuit; a false return is treated the same way. In both cases the
                    // check counts as done, and only the sticker-frame save is awaited.
                    if (NetworkUtils.isNetworkAvailable(activity) && presenter.submitLabelTexts(labels)) {
                        textCheckDone = false;
                    } else {
                        textCheckDone = true;
                    }


                    videoView = previewFragment.getVideoView();
                    // Example: previewLayout 720 × 1280 and video view 540 × 960 give offsets of
                    // 90 and 160.
                    videoOffsetX = (previewLayout.getWidth() - videoView.getWidth()) / 2;
                    videoOffsetY = (previewLayout.getHeight() - videoView.getHeight()) / 2;

                    // A stream rotated by 90 or 270 degrees swaps the measured sides, e.g. a 540 ×
                    // 960 view is recorded as width 960 and height 540.
                    if (mediaInfo != null && (Math.abs(mediaInfo.vRotate) == 90.0 ||
                            Math.abs(mediaInfo.vRotate) == 270.0)) {
                        videoHeight = videoView.getWidth();
                        videoWidth = videoView.getHeight();
                    } else {
                        videoWidth = videoView.getWidth();
                        videoHeight = videoView.getHeight();
                    }

                    Logger.i("VideoLabelController", "mVideoWidth = " + videoWidth + " mVideoHeight = " + videoHeight);
                    EventBus.getDefault().post(new VideoHasEditEventArgs());
                    presenter.applyLabelsToVideo(videoInfo, labels, mediaInfo, videoWidth, videoHeight, videoOffsetX, videoOffsetY);
                    // The board is showing at this point, so this call takes the hide branch, with
                    // shouldRerender already false.
                    toggleBoard();
                }
            }
        });
        // Cancel: drops the session's stickers and labels, allows the backups to be replayed on
        // hide, and reports the change with flag true.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ShenquCommonUtils.isRapidClickWithin(600)) {
                    stickers.clear();
                    shouldRerender = true;
                    editFrame.removeAllViews();
                    toggleBoard();
                    stickerCallback.onWatermarksChanged(1, null, true);
                    if (!CollectionUtils.isEmpty(labels)) {
                        labels.clear();
                    }
                }
            }
        });
    }

    /**
     * Events are delivered on the main thread and size editFrame to the current video view, so
     * labels are laid out over exactly the video area; the Disposable is kept for release().
     */
    private void subscribeLabelUpdates() {
        updateSubscription = EventBus.getDefault().observe(UpdateLabelParentViewEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateLabelParentViewEvent>() {
                    @Override
                    public void accept(UpdateLabelParentViewEvent param) {
                        updateParentSize(param);
                    }

                    public void updateParentSize(UpdateLabelParentViewEvent param) {
                        videoView = previewFragment.getVideoView();
                        if (videoView != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editFrame.getLayoutParams();
                            layoutParams.width = videoView.getWidth();
                            layoutParams.height = videoView.getHeight();
                            editFrame.setLayoutParams(layoutParams);
                            Logger.i("VideoLabelController", "updateLabelParentSize mVideoView Width:" + videoView.getWidth() + " height:" + videoView.getHeight());
                        }
                    }
                });

    }


    /**
     * Replays the backups into the player: first the effect stickers, then the word stickers.
     * Clearing first keeps stickers already present from being doubled. Entries whose files no
     * longer exist are skipped.
     */
    private void renderStickers() {
        if (videoView == null) {
            videoView = previewFragment.getVideoView();
        }
        clearFilterStickers();
        StickerEffectController controller = videoView.getPlayerFilterSessionWrapper();
        //添加合集贴
        if(!stickerBackup.isEmpty()){
            for (EffectConfig sticker : stickerBackup) {
                if(new File(sticker.effectPath).exists()){
                    // This uses the same pairing as onEffectStickerAdded. Each sticker is re-added
                    // to the player and gets a fresh index and result, so the backed-up values are
                    // overwritten before position and time are applied.
                    sticker.originalWidth = controller.addEditStickerEffect();
                    sticker.originalHeight = controller.setEditStickerEffectPath(sticker.effectPath, sticker.originalWidth, 1);
                    Logger.i("VideoLabelController", "renderSticker scale:" + sticker.initialScale);
                    // The last two arguments are the stored pair (originalHeight, originalWidth);
                    // every player call about an effect sticker passes them in that order.
                    controller.changeEditStickerEffect(sticker.offsetX, sticker.offsetY, sticker.scaleFactor, sticker.initialScale,
                            sticker.originalHeight, sticker.originalWidth);
                    controller.changeEditStickerEffectParam(sticker.startTime, sticker.endTime,
                            sticker.originalHeight, sticker.originalWidth);
                }
            }
        }
        //添加图片贴
        if(!imageLabelBackup.isEmpty()){
            for (WaterMark label : imageLabelBackup) {
                // Backed-up image labels whose file is gone are skipped instead of being passed to
                // the player.
                if(!new File(label.imagePath).exists()){
                    continue;
                }
                controller.addWordSticker(label.imagePath, label.originX, label.originY,
                        label.getLongStartTime(), label.getLongEndTime());
            }
        }

    }

    /**
     * Removes the edit stickers from the player by type; does nothing when the fragment has no
     * video view yet.
     */
    private void clearFilterStickers() {
        videoView = previewFragment.getVideoView();
        if (videoView != null) {
            StickerEffectController controller = videoView.getPlayerFilterSessionWrapper();
            controller.removeEditStickerByType();
        }
    }

    /**
     * Start and end arrive in seconds and are sent in milliseconds, e.g. 2.5 to 4.0 s becomes 2500
     * to 4000 ms. Height and width are the pair stored on the effect config.
     */
    private void updateFilterTime(double start, double end, int height, int width) {
        videoView = previewFragment.getVideoView();
        if (videoView != null) {
            StickerEffectController controller = videoView.getPlayerFilterSessionWrapper();
            controller.changeEditStickerEffectParam((long) (start * 1000), (long) (end * 1000), height, width);
        }
    }

    /**
     * Run when the show animation ends. Touches on the surrounding layout leave label editing and
     * drop the selected range, and touches on the frame only drop the range; both return false so
     * the touch still reaches the views.
     */
    private void prepareBoard() {
        if (videoInfo != null) {

            touchLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    editFrame.disableEditing();
                    resetSeekState();
                    return false;
                }
            });

            editFrame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    resetSeekState();
                    return false;
                }
            });

            // Fixes the preview to the size from initData while the board is open;
            // resetPreviewLayout restores match-parent on close.
            previewLayout.getLayoutParams().height = previewHeight;
            previewLayout.getLayoutParams().width = previewWidth;
            previewLayout.setHeightRatio(aspectRatio);
        }
    }

    /**
     * Looks up the seek bar, play button and bottom panel, and wires progress and range changes to
     * the preview and edit frame.
     */
    private void bindSeekBar() {
        seekBar = (VideoImageSeekBar) activity.findViewById(R.id.video_label_edit_image_bar);
        mControlBtn = (ImageView) activity.findViewById(R.id.video_label_edit_player_control);
        editPanelScrollView = (CustomHorizontalScrollView) activity.findViewById(R.id.video_label_edit_bottom);

        mControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放完成之后有个预览状态, 这种情况视做非播放状态
                if (seekBar.getCurrentProgress() >= maxProgress) {
                    if (!seekBar.hasSelectedRange()) {
                        seekBar.setProgress(0);
                    }
                } else {
                    togglePlayback();
                }
            }
        });

        seekBar.setDanmuColor(danmuColors);
        seekBar.setMaxProgress(maxProgress);
        seekBar.setOnProgressChangeListener(new VideoImageSeekBar.SeekBarProgressListener() {
            @Override
            public void onProgressChanged(double progress, boolean fromUser) {
                Logger.i("VideoLabelController", "onProgressChanged progress:" + progress + " fromUser:" + fromUser);
                if (mediaInfo != null && fromUser) {

                    // Percent to milliseconds: a 12.5 s video at progress 40 gives 12.5 × 40 / 100
                    // × 1000 = 5000 ms. Only user drags are forwarded, so progress set by playback
                    // callbacks does not seek again.
                    long timeMS = (long) (mediaInfo.duration * progress / 100 * 1000);
                    if (previewFragment != null) {
                        previewFragment.seekVideo(timeMS);
                    }
                    editFrame.updateProgress(timeMS);
                }
            }

            @Override
            public void onRangeChanged(int id, double startPercent, double selectPercent) {
                Logger.i("VideoLabelController", "onRangeChanged id:" + id + " startPercent:" + startPercent + " selectPercent:" + selectPercent);
                WaterMark label = presenter.findLabelById(labels, id);
                if (label != null && mediaInfo != null) {
                    // Unlike progress, these values are multiplied by the duration directly: on a
                    // 10 s video, 0.2 and 0.3 give start 2 s and end 5 s.
                    label.startTime = mediaInfo.duration * startPercent;
                    label.endTime = label.startTime + mediaInfo.duration * selectPercent;
                    label.frame.setStartTime((long) (label.startTime * 1000));
                    label.frame.setEndTime((long) (label.endTime * 1000));
                    // Limits playback to the edited label's span, so replaying shows just that
                    // part.
                    previewFragment.setPlayRange((long) (label.startTime * 1000), (long) (label.endTime * 1000), true);

                    // Only effect stickers carry this config, and only for them is the new span
                    // sent to the player.
                    if (label.elbeDexSticker != null) {
                        updateFilterTime(label.startTime, label.endTime, label.elbeDexSticker.originalHeight, label.elbeDexSticker.originalWidth);
                    }
                    Logger.i("VideoLabelController", "onRangeChanged startTime:" + label.startTime + " endTime:" + label.endTime + " mediaInfo duration:" + mediaInfo.duration + " videoView duration:" + videoView.getDuration());
                }
            }
        });
    }

    /**
     * Builds one icon per resource from the three lists, sorted together by their natural order. A
     * local drawable is used when the presenter maps the tag number to one (anything but -1),
     * otherwise the icon URL is loaded with a loading placeholder.
     */
    private void buildLabelList() {
        labelListContainer = (LinearLayout) activity.findViewById(R.id.video_edit_label_list);
        final List<OfficialResourceInfo> combined = new ArrayList<>();
        combined.addAll(officialResourcesA);
        combined.addAll(officialResourcesB);
        combined.addAll(officialResourcesC);
        Collections.sort(combined);

        for (int i = 0; i < combined.size(); i++) {
            final OfficialResourceInfo res = combined.get(i);
            RecycleImageView item = new RecycleImageView(activity);
            item.setDetachResetDrawableFlag(false);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER;
            iconParams.leftMargin = iconMargin;
            iconParams.topMargin = iconMargin;
            iconParams.rightMargin = iconMargin;
            iconParams.bottomMargin = iconMargin;
            item.setLayoutParams(iconParams);
            if (presenter != null) {
                int localIcon = presenter.getDrawableIdForTag(res.tagNum);
                if (localIcon != -1) {
                    item.setImageResource(localIcon);
                } else {
                    loadIcon(item, res.iconUrl, R.drawable.video_effect_loading);
                }
            } else {
                loadIcon(item, res.iconUrl, R.drawable.video_effect_loading);
            }
            labelListContainer.addView(item);

            // A 1 px black separator goes between icons, so n icons get n - 1 separators.
            if (i != combined.size() - 1) {
                View separator = new View(activity);
                LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                separator.setLayoutParams(sepParams);
                separator.setBackgroundColor(Color.parseColor("#000000"));
                labelListContainer.addView(separator);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The frame budget is checked before anything else, and playback is paused
                    // before a label is added. Kinds other than image, DTT and 6 to 9 do nothing.
                    if (canAddLabel(res)) {
                        if (previewFragment.isVideoPlaying()) {
                            togglePlayback();
                        }
                        if (res.kind == OfficialResourceInfo.KIND_IMAGE) {
                            addImageLabel(res.id);
                        } else if (res.kind == OfficialResourceInfo.KIND_DTT) {
                            addDttLabel(res.id);
                        } else if (res.kind == 6 || res.kind == 7 || res.kind == 8 || res.kind == 9) {
                            addEffectLabel(res.id);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the two entries of the danmu dialog: copy the selected label, and raise it above the
     * others. Both act on currentLabel.
     */
    private void buildDialogButtons() {
        ButtonItem editItem = new ButtonItem(activity.getString(R.string.camera_copy_one_shot), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                // A null resource counts as one extra frame in the budget check.
                if (canAddLabel(null)) {
                    copyLabel(currentLabel.frame);
                    // Moves the edit frame to the current playhead, e.g. progress 50 on an 8 s
                    // video gives 4000 ms. This reads mediaInfo without a null check.
                    long progressTime = (long) (seekBar.getCurrentProgress() * mediaInfo.duration / 100 * 1000);
                    editFrame.updateProgress(progressTime);
                }
            }
        });
        dialogButtons.add(editItem);
        ButtonItem copyTopItem = new ButtonItem(activity.getString(R.string.camera_copy_top), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                currentLabel.frame.raiseToTop();
            }
        });
        dialogButtons.add(copyTopItem);
    }

    /**
     * Reached only when both the text check and the sticker frame save are done; it uses the sizes
     * and offsets measured on confirm, closes the confirm's loading dialog and reports code 2 with
     * the labels.
     */
    private void finishEditLabel() {
        Logger.i("VideoLabelController", "finishEditLabel");
        presenter.applyLabelsToFrame(videoInfo, labels, mediaInfo, videoWidth, videoHeight, videoOffsetX, videoOffsetY);
        presenter.openAdvancedEdit(activity, videoInfo, labels, -trackOffset, mediaInfo.width, editFrame.getWidth(), mediaInfo, videoWidth, videoHeight, videoOffsetX, videoOffsetY);
        activity.getLinkDialog().dismissDialog();
        stickerCallback.onWatermarksChanged(2, labels, false);
    }

    /**
     * Sets the fragment to play without looping or seeking to start, and keeps the play button and
     * seek bar in step with playback.
     */
    private void previewVideo() {
        Logger.i("VideoLabelController", "previewVideo");
        if (previewFragment != null) {
            previewFragment.setSeekToStart(false);
            previewFragment.setLoop(false);
            previewFragment.setProgressPending(false);
            previewFragment.setPlaybackCallback(new VideoFilterPreviewFragment.PlaybackCallback() {
                @Override
                public void onSeekUpdated() {
                    mControlBtn.setImageResource(R.drawable.video_label_edit_stop_btn_selector);
                    Logger.i("VideoLabelController", "onStart start play");
                }

                @Override
                public void onProgress(double percent) {
                    // The fragment reports a fraction, so 0.35 becomes 35. Values below the
                    // current progress are only logged, so the bar never moves backward from
                    // playback updates.
                    double progressPercent = percent * 100;
                    if (progressPercent < seekBar.getCurrentProgress()) {
                        Logger.w("VideoLabelController", "set progress is less than current progress");
                    } else {
                        seekBar.setProgress(progressPercent);
                        if (mediaInfo != null) {
                            // A fraction of 0.35 on a 20 s video gives 7000 ms.
                            long progressTime = (long) (mediaInfo.duration * percent * 1000);
                            editFrame.updateProgress(progressTime);
                        }
                    }
                }

                @Override
                public void onFinished() {
                    mControlBtn.setImageResource(R.drawable.video_label_edit_start_btn_selector);
                    Logger.i("VideoLabelController", "onFinished");
                    // With no range selected the bar and video rewind to 0; with a range selected
                    // the position is left where playback ended.
                    if (!seekBar.hasSelectedRange()) {
                        seekBar.setProgress(0);
                        Logger.i("VideoLabelController", "onFinished setProgress(0)");
                        if (previewFragment != null) {
                            previewFragment.seekVideo(0);
                            Logger.i("VideoLabelController", "onFinished seek to 0");
                        }
                    }
                }
            });


        }
    }

    /**
     * Adds up frameCount over all labels plus the candidate's frames and refuses with a toast
     * above 40; e.g. 30 existing frames plus a 12-frame DTT sticker gives 42 and returns false.
     * DTT and kinds 6 to 9 read their frame counts from the resource path, and a read failure is
     * logged and adds nothing. Any other resource, including null, adds 1. With a null list the
     * answer is true.
     */
    private boolean canAddLabel(OfficialResourceInfo res) {
        if (labels != null) {
            int currentFrameCount = 0;
            for (int i = 0; i < labels.size(); i++) {
                currentFrameCount += labels.get(i).frameCount;
            }

            if (res != null && res.kind == OfficialResourceInfo.KIND_DTT) {
                try {
                    CartoonSticker sticker = new CartoonSticker(res.path);
                    currentFrameCount += sticker.getFrameCount();
                } catch (Throwable throwable) {
                    Logger.e("VideoLabelController", throwable);
                }
            } else if (res != null && (res.kind == 6 || res.kind == 7 || res.kind == 8 || res.kind == 9)) {
                try {
                    EffectConfig effectConfig = new EffectConfig(res.path);
                    currentFrameCount += effectConfig.frames;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                currentFrameCount++;
            }

            if (currentFrameCount > 40) {
                activity.showToast("添加太多贴纸了喔~");
                return false;
            }
        }
        return true;
    }

    /**
     * Deselects the bar's current range when there is one (-1 means none), resets the frame's
     * range controls and, once media info is known, restores full-length playback.
     */
    private void resetSeekState() {
        int currentRangeId = seekBar.getCurrentRangeId();
        if (currentRangeId != -1) {
            seekBar.deselectRange(currentRangeId);
        }
        editFrame.resetRangeControls();
        if (mediaInfo != null) {
            previewFragment.setPlayRange(0, (long) (mediaInfo.duration * 1000), false);
        }
    }

    /**
     * Sets the button icon for the state after the toggle, seeks when starting, then flips
     * playback through pauseOrResume.
     */
    private void togglePlayback() {
        Logger.i(this, "clickPlay");
        if (previewFragment.isVideoPlaying()) {
            //停止播放
            mControlBtn.setImageResource(R.drawable.video_label_edit_start_btn_selector);
        } else {
            mControlBtn.setImageResource(R.drawable.video_label_edit_stop_btn_selector);
            previewFragment.setLoop(false);
            previewFragment.setProgressPending(true);
            // With a range selected, playback starts at the range start and the matching label's
            // frame is selected as well.
            if (seekBar.hasSelectedRange()) {
                long startMS = previewFragment.getPlayStartTime();
                editFrame.updateProgress(startMS);

                int currentRangeId = seekBar.getCurrentRangeId();
                if (currentRangeId != -1) {
                    WaterMark label = presenter.findLabelById(labels, currentRangeId);
                    if (label != null && label.frame != null) {
                        editFrame.selectRangeControl(label.frame);
                    }
                }
                previewFragment.seekVideo(startMS);

                double startSeconds = startMS / 1000.0;
                if (mediaInfo == null) {
                    // Without media info this returns before pauseOrResume, so playback stays
                    // paused.
                    return;
                }

                // Example: a range starting at 3000 ms on a 12 s video gives 3 × 100 / 12 = 25
                // percent.
                double startPercent = (startSeconds * 100.0) / mediaInfo.duration;
                seekBar.setProgress(startPercent);

            } else if (mediaInfo != null) {
                // Percent to milliseconds in one factor: progress 25 on an 8 s video gives 25 × 8
                // × 10 = 2000 ms.
                long startTimeMS = (long) (seekBar.getCurrentProgress() * mediaInfo.duration * 10);
                previewFragment.seekVideo(startTimeMS);
            }
        }
        previewFragment.pauseOrResume();
    }

    /**
     * Rewinds the bar and video to 0 and asks the fragment for a pause, leaving the button on
     * play; run when the show animation ends.
     */
    private void resetProgress() {
        seekBar.setProgress(0);
        previewFragment.seekVideo(0);
        previewFragment.requestPendingPause();
        mControlBtn.setImageResource(R.drawable.video_label_edit_start_btn_selector);
    }

    /**
     * Does nothing until media info is known; the duration and the current progress percent go to
     * the presenter, which places the cartoon sticker.
     */
    private void addDttLabel(long resId) {
        if (mediaInfo != null) {
            OfficialResourceInfo res = resourceById.get(resId);
            presenter.addCartoonStickerToFrame(activity, editFrame, res, mediaInfo.duration, seekBar.getCurrentProgress());
        }
    }

    /**
     * Does nothing until media info is known; the resource comes from the shared id map and is
     * placed at the current progress.
     */
    private void addEffectLabel(long resId) {
        if (mediaInfo != null) {
            OfficialResourceInfo res = resourceById.get(resId);
            presenter.addEffectStickerToFrame(activity, editFrame, res, mediaInfo.duration, seekBar.getCurrentProgress());
        }
    }

    /**
     * Does nothing until media info is known; the colors, offsets and icon size go to the
     * presenter together with the view to copy.
     */
    private void copyLabel(MultiPointControlView view) {
        if (mediaInfo != null) {
            presenter.copyTextLabel(activity, editFrame, view, danmuColors, mediaInfo.duration, pendingOffset, iconSize, trackOffset);
        }
    }

    /**
     * Does nothing until media info is known; unlike the other adds, no edit frame is passed to
     * the presenter.
     */
    private void addImageLabel(long resId) {
        if (mediaInfo != null) {
            OfficialResourceInfo res = resourceById.get(resId);
            presenter.addSticker(activity, res, mediaInfo.duration, seekBar.getCurrentProgress());
        }
    }

    /**
     * Opens a 30-character input for a danmu label, replacing the double-click placeholder with an
     * empty field. A valid entry sets the text, sizes the label's seek-bar window from its
     * duration and plays that span.
     */
    private void editDanmu(final MultiPointControlView label) {

        String text = label.getText();
        if(activity.getString(R.string.double_click_to_edit).equals(text)){
            text = "";
        }
        if (previewFragment.isVideoPlaying()) {
            togglePlayback();
        }
        activity.getLinkDialog().showInputDialog(text, "发送", true, true, 30, new VideoDialogManager.InputDialogListener() {
            @Override
            public void onCancel(View view) {
                activity.getLinkDialog().dismissDialog();
            }

            @Override
            public boolean onConfirm(String text, View view) {
                // Empty text and text that fails checkTextLegality leave the dialog open and the
                // label unchanged.
                if (!StringUtils.isEmpty(text) && checkTextLegality(activity, text, "录入文字含有敏感词，不予录入")) {

                    label.setDanMuText(text);
                    label.requestLayout();
                    int viewLenWindow = 20;
                    long spanTimeMS = label.getDuration();
                    double currentViewStartPercent = seekBar.getCurrentRangeViewStart();
                    // -1 means no range view is current, and the playhead percent is used as the
                    // start instead.
                    if (currentViewStartPercent == -1) {
                        currentViewStartPercent = seekBar.getCurrentProgress();
                    }
                    if (mediaInfo != null) {
                        // Milliseconds to percent: 4000 ms on a 20 s video gives 4000 × 0.1 / 20 =
                        // 20.
                        viewLenWindow = (int) (spanTimeMS * 0.1 / mediaInfo.duration);
                    }
                    seekBar.setCurrentMaxWindowLen(viewLenWindow);

                    // Clamps a window that would run past 100: start 90 with a 20-wide window
                    // gives 10. On a 20 s video the span becomes 20 × 10 × 10 = 2000 ms and the
                    // end time 18000 + 2000 = 20000 ms, which is the end of the video.
                    if (viewLenWindow + currentViewStartPercent > 100) {
                        viewLenWindow = (int) (100 - currentViewStartPercent);
                        if (mediaInfo != null) {
                            spanTimeMS = (long) (mediaInfo.duration * (100 - currentViewStartPercent) * 10);
                            label.setEndTime((long) (mediaInfo.duration * currentViewStartPercent * 10 + spanTimeMS));
                        }
                        if (currentViewStartPercent > 0) {
                            seekBar.setLeftChange(true);
                        }
                        activity.showToast("弹幕超长");
                    }

                    long startTimeMS = 0;
                    if (mediaInfo != null) {
                        // Start percent 90 on a 20 s video gives 90 × 20 × 10 = 18000 ms.
                        startTimeMS = (long) (currentViewStartPercent * mediaInfo.duration * 10);
                    }
                    long endTimeMS = spanTimeMS + startTimeMS;
                    previewFragment.setPlayRange(startTimeMS, endTimeMS, true);
                    seekBar.setCurrentRangeViewLen(viewLenWindow);
                    // Playback was paused before the dialog opened, so this call starts it over
                    // the new play range.
                    togglePlayback();
                    activity.getLinkDialog().dismissDialog();
                }
                return true;
            }
        });
    }

    /**
     * Opens the text editor for a label, replacing the double-click placeholder with an empty
     * field. The length limit is 12, or 10 for image modes 2 and 4.
     */
    private void editText(final MultiPointControlView label) {
        String text = label.getText();
        if (activity.getString(R.string.double_click_to_edit).equals(text)) {
            text = "";
        }

        if (previewFragment.isVideoPlaying()) {
            togglePlayback();
        }

        int maxLen = 12;
        if (label.imgMode == 2 || label.imgMode == 4) {
            maxLen = 10;
        }
        activity.getLinkDialog().showInputDialog(text, "发送", true, true, maxLen, new VideoDialogManager.InputDialogListener() {
            @Override
            public void onCancel(View view) {
                ActivityUtils.hideSoftKeyboard(activity, view);
                activity.getLinkDialog().dismissDialog();
            }

            @Override
            public boolean onConfirm(String text, View view) {
                // The legality check runs on the trimmed text, while the label receives the text
                // as typed. Unlike the danmu editor, empty text is accepted.
                String trimmed = text.trim();
                if (checkTextLegality(activity, trimmed, "录入文字含有敏感词，不予录入")) {
                    ActivityUtils.hideSoftKeyboard(activity, view);
                    label.setText(text);
                    label.requestLayout();
                    activity.getLinkDialog().dismissDialog();
                }
                return true;
            }
        });
    }

    /**
     * Listener for labels that support double-tap editing. A touch selects the seek-bar range
     * whose id is the view id, and a double tap opens the editor that matches the content type.
     */
    private DoubleTapListener gestureListener = new DoubleTapListener() {
        @Override
        public void onTouchAction(View view, MotionEvent event) {
            if (view instanceof MultiPointControlView) {
                MultiPointControlView label = (MultiPointControlView) view;
                seekBar.selectRange(label.getId());
            }
        }

        @Override
        public void onDoubleTap(View view, MotionEvent event) {
            MultiPointControlView label = (MultiPointControlView) view;
            if (label.getContentType() == 2) {
                editDanmu(label);
            } else if (label.getContentType() == 4) {
                // Effect stickers (type 4) open the text editor only when their effect config
                // marks its text as editable.
                EffectConfig effectConfig = label.getOrangeFitterSticker();
                if (effectConfig != null && effectConfig.textEditable) {
                    editText(label);
                }
            } else {
                editText(label);
            }
        }
    };

    /**
     * Listener for labels without double-tap editing. On a down event it selects the label's
     * range, and for content types 3 and 1 it also selects the frame's range control; returning
     * false lets the view keep handling the touch.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v instanceof MultiPointControlView) {
                        MultiPointControlView label = (MultiPointControlView) v;
                        seekBar.selectRange(label.getId());

                        if (label.getContentType() == 3 || label.getContentType() == 1) {
                            editFrame.selectRangeControl(label);
                        }
                    }

                    break;
            }

            return false;
        }
    };
    /**
     * Callbacks from the label views: selection opens the danmu dialog, removal removes the label
     * everywhere, moves push the new transform to the player, and a decoded GIF is placed by the
     * presenter.
     */
    private MultiPointControlListener customFunctionListener = new MultiPointControlListener() {
        @Override
        public void onPointSelected(MultiPointControlView point) {
            if (point.getContentType() == 2) {
                currentLabel = presenter.findLabelByView(labels, point);
                activity.getLinkDialog().showButtonDialog(null, dialogButtons, activity.getString(R.string.str_cancel), true, true);
            }
        }

        @Override
        public void onPointRemoved(MultiPointControlView point) {
            // Removes the label, its seek-bar range and, for effect stickers, the player sticker
            // addressed by the stored pair and its stickers entry. Playback returns to full
            // length, which reads mediaInfo without a null check.
            WaterMark label = presenter.findLabelByView(labels, point);
            labels.remove(label);
            seekBar.removeRange(point.getId());
            if (previewFragment != null) {
                previewFragment.setPlayRange(0, (long) (mediaInfo.duration * 1000), false);
            }

            if (previewFragment != null) {
                videoView = previewFragment.getVideoView();
            }

            if (videoView != null) {
                StickerEffectController controller = videoView.getPlayerFilterSessionWrapper();
                EffectConfig effectConfig = point.getOrangeFitterSticker();
                if (effectConfig != null) {
                    controller.removeEditSticker(effectConfig.originalHeight, effectConfig.originalWidth);
                    stickers.remove(effectConfig);
                }
            }
        }

        @Override
        public void onPointMoved(MultiPointControlView point) {
            if (previewFragment != null) {
                BaseVideoView venueVideoView = previewFragment.getVideoView();
                if (venueVideoView != null) {
                    StickerEffectController controller = venueVideoView.getPlayerFilterSessionWrapper();
                    EffectConfig effectConfig = point.getOrangeFitterSticker();
                    if (effectConfig != null) {
                        // The view's center is converted into GL coordinates relative to the edit
                        // frame's size. The image degree is stored in scaleFactor and the image
                        // scale in initialScale, and they are sent in that order.
                        effectConfig.offsetX = MultiPointControlView.toGlX(point.getCenterPoint().x, editFrame.getWidth());
                        effectConfig.offsetY = MultiPointControlView.toGlY(point.getCenterPoint().y, editFrame.getHeight());
                        effectConfig.scaleFactor = point.getImageDegree();
                        effectConfig.initialScale = point.getImageScale();
                        Log.i("VideoLabelController", "onMove: translateX:" + effectConfig.offsetX + " translateY:" + effectConfig.offsetY);
                        controller.changeEditStickerEffect(effectConfig.offsetX, effectConfig.offsetY, effectConfig.scaleFactor, effectConfig.initialScale,
                                effectConfig.originalHeight, effectConfig.originalWidth);
                    }
                }
            }
        }

        @Override
        public void onGifDecoded(MultiPointControlView point) {
            // Only GIF labels (content type 1) are placed, and only once media info is known, at
            // the current progress.
            if (point.getContentType() == 1 && mediaInfo != null) {
                presenter.placeGifLabel(point, mediaInfo.duration, seekBar.getCurrentProgress());
            }
        }
    };
    /**
     * Finishes the board's transitions once each animation ends. Opening prepares the board and
     * rewinds playback, and closing clears the seek-bar selection. Both mark the player ready or
     * not and report to editCallback, closing with 1 when labels remain and 0 when none do.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mVideoLabelEditSticker.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == mShowAnimation) {
                mVideoLabelEditSticker.setVisibility(View.VISIBLE);
                prepareBoard();
                resetProgress();
                previewFragment.setPlayerReady(true);
                editCallback.onChooserHidden(1, 0);
            } else if (animation == mHideAnimation) {
                mVideoLabelEditSticker.setVisibility(View.GONE);
                seekBar.clearSelection();
                previewFragment.setPlayerReady(false);

                if(CollectionUtils.isEmpty(labels)){
                    editCallback.onChooserHidden(1, 0);
                }else{
                    editCallback.onChooserHidden(1, 1);
                }

            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Text-check result: each key is a label id, and its returned string replaces that label's
     * text. A missing label throws inside the try and is only logged. The flag then lets
     * finishEditLabel run if the frame save already arrived.
     */
    @CoreEvent(value = ICameraClient.class)
    public void onCheckTextLegality(Map<Uint32, Boolean> map, Map<Uint32, String> newStrs) {
        Logger.i("VideoLabelController", "jdoe-videolabel onCheckTextLegality isOks=" + map + ",newstrs=" + newStrs + ",mGenerateGifFinished=" + gifGenerateFinished);

        if (!CollectionUtils.isEmpty(newStrs)) {
            for (Uint32 key : newStrs.keySet()) {
                int index = key.intValue();
                WaterMark label = presenter.findLabelById(labels, index);
                try {
                    label.frame.setText(newStrs.get(key));
                } catch (Throwable t) {
                    Logger.e("VideoLabelController", t);
                }
            }
        }
        textCheckDone = true;
        // finishEditLabel runs when the last of two events arrives: the text check result here, or
        // onStickerFramesSaved setting previewRendered. Whichever comes first only sets its flag.
        if (gifGenerateFinished || previewRendered) {
            finishEditLabel();
        }
    }

    /**
     * A failed check still counts as done, so an error does not leave the confirm waiting and its
     * loading dialog open.
     */
    @CoreEvent(value = ICameraClient.class)
    public void onCheckTextLegalityError(EntError entError) {
        Logger.i("VideoLabelController", "onCheckTextLegalityError entError:" + (entError == null ? "" : entError.getMessage()));
        textCheckDone = true;
        if (gifGenerateFinished || previewRendered) {
            finishEditLabel();
        }
    }

    /**
     * Reads the snapshot file list on a background thread and posts applySnapshots to the seek
     * bar's UI thread; an empty path only logs.
     */
    protected void loadSnapshots(final String path) {
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CollectionUtils.isEmpty(path)) {
                    Logger.i("VideoLabelController", "readSnapShotPic null");
                } else {
                    snapshotPaths = ShenquCommonUtils.getFilePaths(path, false);
                    seekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            applySnapshots();
                        }
                    });
                }
            }
        }, 0);
    }

    /**
     * Hands the snapshots to the seek bar as its thumbnail strip and marks the video as fully
     * snapshotted; with no paths or no media info yet it does nothing.
     */
    private void applySnapshots() {
        if (!CollectionUtils.isEmpty(snapshotPaths) && mediaInfo != null) {
            double lastProgress = mediaInfo.duration - (int) mediaInfo.duration;
            videoInfo.hasAllSnapshot = true;
            if (seekBar != null) {
                seekBar.setImageList(snapshotPaths);
            }
        }
    }

    /**
     * Receives the media info requested by toggleBoard. The field is set at once, and previewVideo
     * is posted to the activity's handler.
     */
    @Override
    public void setMediaInfo(IMediaInfo mediaInfo) {
        Logger.i("VideoLabelController", "onGetZalsaZaMediaInfo");
        this.mediaInfo = (MediaInfo) mediaInfo;

        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (previewLayout != null && VideoLabelController.this.mediaInfo != null) {
                    Logger.i("VideoLabelController", "previewVideo");
                    previewVideo();
                }
            }
        });
    }

    /**
     * Undoes prepareBoard's fixed size: match-parent both ways with a height ratio of 1.0; skipped
     * while media info is unknown.
     */
    private void resetPreviewLayout() {
        if (mediaInfo != null) {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (previewLayout != null && mediaInfo != null) {
                        previewLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        previewLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        previewLayout.setHeightRatio(1.0);
                    }
                }
            });
        }
    }

    /**
     * The success flag is not read; either result counts as the frame save having arrived.
     */
    @Override
    public void onStickerFramesSaved(boolean success) {
        previewRendered = true;
        if (textCheckDone) {
            finishEditLabel();
        }
    }

    /**
     * A resource index above -1 gives the label double-tap editing, otherwise the plain touch
     * listener. An index above 0 also opens the text editor right away. The minimum window is set
     * before the range is added at imgPercent.
     */
    @Override
    public void onSingleLabelAdded(OfficialResourceInfo label, MultiPointControlView labelView, WaterMark watermark, double imgPercent, int frameCount, int windowLen) {
        if (label.index > -1) {
            labelView.setOnTouchListener(gestureListener);
        } else {
            labelView.setOnTouchListener(touchListener);
        }
        labelView.setCustomFunctionListener(customFunctionListener);
        presenter.bindFrameView(mediaInfo, labelView);
        labels.add(watermark);
        editFrame.addView(labelView);

        seekBar.setMinWindowLen(windowLen);
        seekBar.setProgress(imgPercent);
        seekBar.addRangeView(labelView.getId(), imgPercent, frameCount);
        if (label.index > 0) {
            editText(labelView);
        }
    }

    /**
     * Registers a new effect slot in the player and loads the config's effect path into it. The
     * slot index is stored as originalWidth and the path call's result as originalHeight, and this
     * pair addresses the sticker in every later player call. The stickers and labels lists are
     * updated only when the path is non-empty, but the seek-bar range is added in every case.
     */
    @Override
    public void onEffectStickerAdded(OfficialResourceInfo label, MultiPointControlView labelView, WaterMark watermark, double imgPercent, int frameCount, int windowLen) {
        BaseVideoView venueVideoView = previewFragment.getVideoView();
        StickerEffectController controller = venueVideoView.getPlayerFilterSessionWrapper();
        int index = controller.addEditStickerEffect();

        EffectConfig effectConfig = labelView.getOrangeFitterSticker();
        if (effectConfig != null && !TextUtils.isEmpty(effectConfig.effectPath)) {

            effectConfig.originalHeight = controller.setEditStickerEffectPath(effectConfig.effectPath, index, 1);
            effectConfig.originalWidth = index;

            stickers.add(effectConfig);

            watermark.elbeDexSticker =  effectConfig;
            labels.add(watermark);
            // When the player is paused, repeat rendering is started.
            if(!venueVideoView.isPlaying()){
                venueVideoView.startRepeatRender();
            }
        }

        presenter.bindFrameView(mediaInfo, labelView);
        labelView.setOnTouchListener(gestureListener);
        labelView.setCustomFunctionListener(customFunctionListener);
        seekBar.setMinWindowLen(windowLen);
        seekBar.setProgress(imgPercent);
        seekBar.addRangeView(labelView.getId(), imgPercent, frameCount);
    }

    /**
     * Used from outside the class; entries stay until the next confirm clears the list.
     */
    public void addImageLabelBackup(WaterMark label) {
        imageLabelBackup.add(label);
    }

    /**
     * Adds each backed-up image label to the player as a word sticker with its origin and time
     * span; does nothing when there is no video view.
     */
    public void reapplyImageLabels() {
        videoView = previewFragment.getVideoView();
        if (videoView != null) {
            StickerEffectController controller = videoView.getPlayerFilterSessionWrapper();
            for (WaterMark label : imageLabelBackup) {
                controller.addWordSticker(label.imagePath, label.originX, label.originY,
                        label.getLongStartTime(), label.getLongEndTime());
            }
        }
    }

    /**
     * Rebuilds the session's tagsList as effect names followed by image tag numbers, joined by
     * "_", with "0" for an empty value; e.g. effects "a" and "" plus image tag "7" give "a_0_7".
     */
    public void updateTagString(){
        ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().tagsList = "";
        //合集贴
        for (EffectConfig sticker : stickerBackup) {
            if(((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().tagsList.equals("")){
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().tagsList += (TextUtils.isEmpty(sticker.effectName)?"0":sticker.effectName);
            }else {
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().tagsList += "_" + (TextUtils.isEmpty(sticker.effectName)?"0":sticker.effectName);
            }
        }
        //图贴
        for (WaterMark label : imageLabelBackup) {
            if(((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().tagsList.equals("")){
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().tagsList += (TextUtils.isEmpty(label.tagNum)?"0":label.tagNum);
            }else {
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().tagsList += "_" + (TextUtils.isEmpty(label.tagNum)?"0":label.tagNum);
            }
        }

    }
    /**
     * Binds the cartoon sticker and adds its range; the maxAlternatives argument becomes the bar's
     * minimum window length.
     */
    @Override
    public void onCartoonStickerAdded(OfficialResourceInfo resource, MultiPointControlView view, WaterMark label, double startPercent, int frameCount, int maxAlternatives) {
        presenter.bindFrameView(mediaInfo, view);
        view.setOnTouchListener(touchListener);
        view.setCustomFunctionListener(customFunctionListener);
        labels.add(label);
        seekBar.setMinWindowLen(maxAlternatives);
        seekBar.setProgress(startPercent);
        seekBar.addRangeView(view.getId(), startPercent, frameCount);
    }

    /**
     * A copied text label's range is limited to the bar's current maximum window progress,
     * truncated to an int.
     */
    @Override
    public void onTextLabelCopied(MultiPointControlView view, WaterMark label, double startPercent, int frameCount) {
        presenter.bindFrameView(mediaInfo, view);
        labels.add(label);
        view.setOnTouchListener(gestureListener);
        view.setCustomFunctionListener(customFunctionListener);
        seekBar.addRangeViewLimited(view.getId(), startPercent, frameCount, (int) seekBar.getCurrentMaxWindowProgress());
    }

    /**
     * GIF labels get the plain touch listener and no function listener, and no minimum window is
     * set before their range is added.
     */
    @Override
    public void onGifLabelPlaced(MultiPointControlView view, WaterMark label, double startPercent, int frameCount) {
        presenter.bindFrameView(mediaInfo, view);
        view.setOnTouchListener(touchListener);
        labels.add(label);
        seekBar.addRangeView(view.getId(), startPercent, frameCount);
    }

    /**
     * Matches the play button to the fragment's playing state and pauses the preview while the
     * board is open; does nothing before the board's views exist.
     */
    public void refreshPlayButton() {
        if (mControlBtn != null) {
            if (previewFragment.isVideoPlaying()) {
                mControlBtn.setImageResource(R.drawable.video_label_edit_stop_btn_selector);
            } else {
                mControlBtn.setImageResource(R.drawable.video_label_edit_start_btn_selector);
            }

            if (isBoardShowing()) {
                previewFragment.pauseVideo();
            }
        }
    }

    /**
     * Releases the label views under the activity's root, stops core events and the size
     * subscription, and stops playback of the cached video view.
     */
    public void release() {
        detachLabelViews();
        ICoreManagerBase.unregister(this);
        if (updateSubscription != null && !updateSubscription.isDisposed()) {
            updateSubscription.dispose();
        }
        if(videoView != null){
            videoView.stopPlayback();
            videoView = null;
        }


    }

    /**
     * Starts the release walk from the activity's root layout when both exist.
     */
    private void detachLabelViews() {
        if(activity != null){
            YYRelativeLayout rootLayout = (YYRelativeLayout) activity.findViewById(R.id.root_layout);

            if(rootLayout != null){
                detachMultiPointViews(rootLayout);
            }
        }
    }

    /**
     * Walks the view tree depth-first, descending into every ViewGroup and releasing each
     * MultiPointControlView found among the non-group children.
     */
    public void detachMultiPointViews(ViewGroup viewGroup){
        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if(view instanceof ViewGroup){
                detachMultiPointViews((ViewGroup) view);
            }else if(view instanceof MultiPointControlView){
                ((MultiPointControlView)view).release();
            }
        }

    }

    /**
     * Loads a remote icon URL into the view, showing placeHolder until it is loaded.
     */
    public void loadIcon(RecycleImageView imageView, String url, int placeHolder) {
        ImageLoadUtils.loadImage(imageView, url, placeHolder);
    }

}
