/*
 * Drives the special-effect board of the video edit screen: the user holds a thumbnail to paint an
 * effect over the part of the video that plays while the finger is down. The constructor creates
 * three presenters (history bar, effect editor and effect loader) and registers this object as a
 * core client. The first showBar inflates the board, finds its views and adds one row per effect.
 * Each row asks the loader for its package, and markEffectReady or markEffectFailed later rebinds
 * the row. Touch events start and close effect sections through the editor and history, while
 * setMediaInfo supplies the duration that progress-to-time conversions need.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yy.mobile.EventBus;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYLinearLayout;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.camera.specialeffect.VideoSpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.VideoFilterPreviewFragment;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.VideoEditComponent;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.SpecialEffectBarPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.SpecialEffectListPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.SpecialEffectTrack;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.VideoSpecialEffectBarPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.VideoSpecialEffectPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.presenter.VideoSpecialEffectVideoPlayPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.SpecialEffectInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.VideoHasEditEventArgs;
import com.yy.mobile.qupaishenqu.ui.camera.label.AdvancedEditFrame;
import com.yy.mobile.qupaishenqu.ui.camera.label.DynamicHeightFrameLayout;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoImageSeekBar;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.DownloadVideoProgressDialogFragment;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IMediaInfo;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.shenqu.IShenquCore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The presenters built in the constructor receive this object and call back through the
 * SpecialEffectView methods below, such as markEffectReady, setMediaInfo and setSpecialEffects.
 */
public class SpecialEffectComponentImpl implements SpecialEffectView {
    /**
     * Height-to-width ratio of the shrunk preview; boardWidth is boardHeight divided by it, and
     * setBoardSize passes it to setHeightRatio.
     */
    private final float aspectRatio = 16f / 9f;

    private ViewStub boardStub;
    public VideoImageSeekBar imageSeekBar;
    public ImageView playControl;
    private YYImageView closeButton;
    private YYImageView completeButton;
    private YYLinearLayout itemListLayout;
    private YYImageView repealButton;

    private Animation hideAnimation;
    private Animation showAnimation;
    private RelativeLayout boardLayout;
    private DynamicHeightFrameLayout previewLayout;
    private RelativeLayout containerLayout;

    // 特效列表
    private List<VideoSpecialEffectInfo> effectInfos;
    /**
     * The loader takes effect packages through addEffect, reports back through markEffectReady or
     * markEffectFailed, and decides in readSnapshots whether pendingEffects can be applied.
     */
    private SpecialEffectListPresenter effectLoader;
    /**
     * Applies effect sections to playback. Its addEffectSection returns the id that undo and
     * updateRange later use.
     */
    private SpecialEffectTrack effectEditor;
    /**
     * Holds the effect items drawn on the seek bar, with their start and end times. It is the
     * source for undo, for the imgIds string and for hasEffects.
     */
    private SpecialEffectBarPresenter effectHistory;
    /**
     * Effects handed in through setSpecialEffects before they can be drawn. readSnapshots moves
     * them into the history only once the loader reports all of them loaded, then clears the list.
     */
    private List<SpecialEffectInfo> pendingEffects = new ArrayList<>();

    // 共用预览组件及监听
    public VideoFilterPreviewFragment previewFragment;
    /**
     * Called with the same arguments, onChooserHidden(3, 0), on both the show path and the hide
     * path of showBar.
     */
    private VideoEditComponent.ChooserHideListener hideEditChooserListener;
    /**
     * Fixed in the constructor from the screen width; setBoardSize applies it to the preview on
     * every show.
     */
    private int boardHeight;
    private int boardWidth;
    private List<String> snapshotPaths;
    private MediaInfo mediaInfo;
    public SmallVideoEditReleaseActivity activity;
    private String videoPath;
    private VideoInfo videoInfo;

    private boolean resetOnFinish = true;  // 播放结束重置时间轴进度（从左边开始播放）
    /**
     * Seek bar progress is a percentage from 0 to this value. Reaching it means playback has
     * ended: new presses are rejected, and the play control rewinds instead of toggling.
     */
    private int maxProgress = 100;

    /**
     * Filled in effectInfos order, one row per effect, each tagged with its info so the url
     * lookups can find it.
     */
    private List<View> itemViews;
    /**
     * Latest delayed press task, kept so release can remove it from the handler.
     */
    private Runnable pendingDownRunnable;
    /**
     * Set on up or cancel, so a press task that fires after the finger lifted returns without
     * adding an effect.
     */
    private boolean hasUp;
    /**
     * True only once the press task has added a section. Up uses it to decide whether there is a
     * range to close and controls to re-enable.
     */
    private boolean hasRunDown;
    /**
     * Static, so the 500 ms double-press window is shared by every instance and every effect row.
     */
    private static long lastClickTime;

    private DownloadVideoProgressDialogFragment downloadDialog;


    /**
     * Only stores references and builds presenters. No view of the board is looked up here,
     * because the stub is inflated later in showBar.
     */
    public SpecialEffectComponentImpl(SmallVideoEditReleaseActivity activity, ViewStub boardStub, String videoPath,
                                      DynamicHeightFrameLayout previewLayout,
                                      VideoFilterPreviewFragment previewFragment, AdvancedEditFrame editFrame,
                                      RelativeLayout componentLayout, VideoEditComponent.ChooserHideListener listener) {
        this.activity = activity;
        this.boardStub = boardStub;
        this.videoPath = videoPath;
        this.previewLayout = previewLayout;
        this.containerLayout = componentLayout;
        this.previewFragment = previewFragment;

        // Lets the preview fragment react when setBoardSize or restoreFullSize changes the layout
        // size.
        this.previewLayout.setSizeChangedListener(this.previewFragment);
        this.hideEditChooserListener = listener;

        // Worked example: with a screen width of 1080 px and toPx(200) equal to 600, the height is
        // 480 and the width is 480 / (16/9) = 270.
        this.boardHeight = (DisplayUtils.getInstance().getScreenWidth() - DisplayUtils.getInstance().toPx(200));
        this.boardWidth = (int) (boardHeight / aspectRatio);

        videoInfo = new VideoInfo();
        videoInfo.url = videoPath;
        // The video id is the bare file name of the given path.
        videoInfo.videoId = new File(videoPath).getName();

        effectHistory = new VideoSpecialEffectBarPresenter(this.activity, this);
        effectEditor = new VideoSpecialEffectVideoPlayPresenter(previewFragment, this);
        effectLoader = new VideoSpecialEffectPresenter(this);

        itemViews = new ArrayList<>();

        // Undone by removeClient in release.
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void setVideoEffects(List<VideoSpecialEffectInfo> effectInfos) {
        this.effectInfos = effectInfos;
    }

    private void addEffectItems() {
        inflateEffectItems();
    }

    private void inflateEffectItems() {
        // A null or empty list leaves the board without effect rows.
        if (!CollectionUtils.isEmpty(effectInfos)) {
            for (VideoSpecialEffectInfo effectInfo : effectInfos) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.video_edit_special_effect_item,
                        itemListLayout, false);
                itemViews.add(itemView);
                itemListLayout.addView(itemView);
                // The tag is what markEffectReady and markEffectFailed use to find this row by
                // url.
                itemView.setTag(effectInfo);
                // Every row starts in the loading state, which also queues its package with the
                // loader.
                bindItemState(itemView, 1, effectInfo);
                bindRetryClick(itemView, effectInfo);
            }
        }
    }

    /**
     * State 1 means loading, 2 means failed and 3 means ready. All three indicators are hidden
     * first and then revealed per state, so any other value leaves all three gone. A touch
     * listener exists only in state 3, so pressing a loading or failed row does nothing.
     */
    private void bindItemState(View itemView, int state, VideoSpecialEffectInfo effectInfo) {
        YYTextView tvName = itemView.findViewById(R.id.tvSpecialEffectItemName);
        tvName.setText(effectInfo.title);
        CircleImageView ivIcon = itemView.findViewById(R.id.ivIcon);
        ProgressBar ivLoading = itemView.findViewById(R.id.ivLoading);
        ImageView ivRefresh = itemView.findViewById(R.id.ivRefresh);

        ivIcon.setVisibility(View.GONE);
        ivLoading.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.GONE);

        // The thumbnail is reloaded on every rebind, whatever the state.
        ImageLoader.loadImage(ivIcon, effectInfo.thumbnailUrl, 604111168);

        if (state == 1) { // 加载中
            // ImageView.setAlpha(int) takes 0 to 255, so 80 dims the icon while 255 in the ready
            // state shows it fully.
            ivIcon.setAlpha(80);
            ivIcon.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.VISIBLE);
            ivIcon.setOnTouchListener(null);
            //下载
            effectLoader.addEffect(effectInfo);
        } else if (state == 3) { // 正常
            ivIcon.setAlpha(255);
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setOnTouchListener(createTouchListener(effectInfo));
        } else if (state == 2) { // 加载失败
            ivIcon.setAlpha(80);
            ivIcon.setVisibility(View.VISIBLE);
            ivRefresh.setVisibility(View.VISIBLE);
            ivIcon.setOnTouchListener(null);
        }
    }

    @Override
    public void markEffectReady(String url, String unZipPath) {
        if (!CollectionUtils.isEmpty(itemViews)) {
            for (View itemView : itemViews) {
                Object tag = itemView.getTag();
                if (null != tag && tag instanceof VideoSpecialEffectInfo) {
                    VideoSpecialEffectInfo effectInfo = (VideoSpecialEffectInfo) tag;
                    if (effectInfo.url.equals(url)) {
                        effectInfo.unZipPath = unZipPath;
                        bindItemState(itemView, 3, effectInfo);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void markEffectFailed(String url) {
        if (!CollectionUtils.isEmpty(itemViews)) {
            for (View itemView : itemViews) {
                Object tag = itemView.getTag();
                if (null != tag && tag instanceof VideoSpecialEffectInfo) {
                    VideoSpecialEffectInfo effectInfo = (VideoSpecialEffectInfo) tag;
                    if (effectInfo.url.equals(url)) {
                        bindItemState(itemView, 2, effectInfo);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The retry is on the refresh icon, which only state 2 makes visible. When offline, a toast is
     * shown and the row stays failed; otherwise the row goes back to state 1, and that call
     * re-requests the package.
     */
    private void bindRetryClick(final View itemView, final VideoSpecialEffectInfo effectInfo) {
        CircleImageView ivIcon = itemView.findViewById(R.id.ivIcon);
        ImageView ivRefresh = itemView.findViewById(R.id.ivRefresh);
        ProgressBar ivLoading = itemView.findViewById(R.id.ivLoading);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Logger.d("VideoSpecialEffectComponent", "startDownloadVideo,network is  unavailable");
                    activity.showToast("网络不给力");
                } else {
                    bindItemState(itemView, 1, effectInfo);
                }
            }
        });
    }

    /**
     * Returns true when this call comes between 1 and 499 ms after the previous one. The timestamp
     * is updated either way, so calls at 0, 300 and 900 ms give false, true, false (900 - 300 =
     * 600). A clock that went backwards gives a non-positive gap and counts as a normal press.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Press and hold: down schedules a task that opens an effect section 150 ms later, and up or
     * cancel closes it. A short tap therefore adds nothing.
     */
    private View.OnTouchListener createTouchListener(final VideoSpecialEffectInfo effectInfo) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d("VideoSpecialEffectComponent", "setOnListener onTouch action:" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cleared before the checks, so playback that finishes during or after a
                        // hold leaves the bar at 100 instead of rewinding. The play control sets
                        // it back to true.
                        resetOnFinish = false;
                        hasUp = false;
                        hasRunDown = false;
                        Logger.d("VideoSpecialEffectComponent", "setOnListener ACTION_DOWN");

                        // 防止快速点击
                        if (isFastDoubleClick()) {
                            Logger.d("VideoSpecialEffectComponent", "setOnListener ACTION_DOWN isFastDoubleClick");
                            // Returns false without scheduling a task, so this press adds nothing.
                            return false;
                        }
                        // 播放完成时不响应
                        if (imageSeekBar.getCurrentProgress() == maxProgress) {
                            Logger.d("VideoSpecialEffectComponent", "setOnListener ACTION_DOWN MAX_PROGRESS");
                            return false;
                        }
                        // 按下后延时开始添加特效，延时内已抬起则不响应
                        pendingDownRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (hasUp) {
                                    Logger.d("VideoSpecialEffectComponent", "etOnListener ACTION_DOWN  hasUp true");
                                    return;
                                }
                                Logger.d("VideoSpecialEffectComponent", "setOnListener ACTION_DOWN Runnable");

                                if (!previewFragment.isVideoPlaying()) {
                                    clickPlay();
                                }

                                // The editor is reset right before a new section is added.
                                effectEditor.reset();
                                String path = effectInfo.unZipPath;
                                int effectId = effectEditor.addEffectSection(path);
                                SpecialEffectInfo lastEffect = effectHistory.onItemDown(effectInfo.color);
                                // The editor index is stored on the history item so undo can later
                                // remove the same effect with removeEffectSection(effectId).
                                lastEffect.effectId = effectId;
                                lastEffect.effectConfigPath = path;
                                lastEffect.imgId = effectInfo.imgId;
                                // Matched by setControlsClickable(true) on up, which runs only
                                // when this task has run.
                                setControlsClickable(false);
                                hasRunDown = true;
                                Logger.d("VideoSpecialEffectComponent",
                                        "addEffectSectionWithDirectory,path:" + path + ";effectId:" + effectId);
                            }
                        };
                        // The 150 ms delay is what separates a tap from a hold: a lift within it
                        // sets hasUp first, and the task then returns early.
                        activity.getHandler().postDelayed(pendingDownRunnable, 150);
                        break;
                    // With no break, cancel falls through to the up handling, so an interrupted
                    // gesture closes its range the same way a lift does.
                    case MotionEvent.ACTION_CANCEL:
                        Logger.d("VideoSpecialEffectComponent", "setOnListener ACTION_CANCEL");
                    case MotionEvent.ACTION_UP:
                        Logger.d("VideoSpecialEffectComponent", "setOnListener ACTION_UP");
                        hasUp = true;

                        // When the task has not run, up only sets hasUp so a task still pending
                        // will bail out.
                        if (hasRunDown) {
                            Logger.d("VideoSpecialEffectComponent", "setOnListener ACTION_UP hasRunDown");
                            SpecialEffectInfo lastEffect = effectHistory.onItemUp();
                            // onItemUp returns the item closed at the current progress, and its
                            // times are pushed to the editor section found by the id stored at
                            // press time.
                            effectEditor.updateRange(lastEffect.effectId, lastEffect.startTime, lastEffect.endTime);

                            // A single item means this was the first effect, so the undo button
                            // goes from dimmed to full alpha.
                            if (effectHistory.getItems().size() == 1) {
                                repealButton.setAlpha(255);
                            }

                            setControlsClickable(true);
                        }
                        break;
                }
                // Every accepted down, and any move, up or cancel, is consumed.
                return true;
            }
        };
    }

    /**
     * Turns on or off the four controls that could change playback or the effect list while a hold
     * is in progress.
     */
    private void setControlsClickable(boolean clickable) {
        repealButton.setClickable(clickable);
        closeButton.setClickable(clickable);
        completeButton.setClickable(clickable);
        playControl.setClickable(clickable);
    }

    @Override
    public void showBar() {
        if (boardLayout == null) {
            boardStub.inflate();
            initViews();
            // Must follow initViews, because itemListLayout is found in initRepealButton.
            addEffectItems();
            // Created before the first startAnimation below uses them.
            initAnimations();
        }

        if (!isBarShowing()) {
            Logger.d("VideoSpecialEffectComponent", "showOrHideBoard hidden");
            effectEditor.loadMediaInfo(videoPath);
            boardLayout.startAnimation(showAnimation);
            // Set right away so isBarShowing turns true at once, not only when the show animation
            // ends.
            boardLayout.setVisibility(View.VISIBLE);

            readSnapshots(VideoInfo.getShenquRecordSnapshotCopyDir());
            setBoardSize();
            // Each show starts paused at progress 0.
            resetPreview();
            previewFragment.setPlayerReady(true);
            hideEditChooserListener.onChooserHidden(3, 0);
        } else {
            Logger.d("VideoSpecialEffectComponent", "showOrHideBoard show");
            // The board becomes GONE only in onAnimationEnd, so isBarShowing stays true until the
            // hide animation finishes.
            boardLayout.startAnimation(hideAnimation);

            // 重置进度条
            imageSeekBar.reset();
            previewFragment.setPlayerReady(false);
            Logger.d("VideoSpecialEffectComponent", "showOrHideBoard onHideEditChooserListener");
            hideEditChooserListener.onChooserHidden(3, 0);
            restoreFullSize();
        }
    }

    @Override
    public void setMediaInfo(IMediaInfo info) {
        Logger.d("VideoSpecialEffectComponent", "onGetZalsaZaMediaInfo");
        mediaInfo = (MediaInfo) info;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != previewLayout && null != mediaInfo) {
                    previewVideo();
                }
            }
        });
    }

    @Override
    public boolean isBarShowing() {
        return boardLayout != null && boardLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * All lookups run after boardStub.inflate() in showBar, so the board's views are in the
     * hierarchy.
     */
    private void initViews() {
        initBoardLayout();
        initTitleButtons();
        initSeekBar();
        initRepealButton();
    }

    /**
     * 设置内部布局
     */
    private void initBoardLayout() {
        boardLayout = activity.findViewById(R.id.root_video_edit_special_effect);
        // Starting GONE makes isBarShowing false on the first showBar, so the show branch runs.
        boardLayout.setVisibility(View.GONE);
    }

    /**
     * 顶部取消、确定按钮
     */
    private void initTitleButtons() {
        //取消按钮
        closeButton = (YYImageView) activity.findViewById(R.id.video_special_close);
        //完成按钮
        completeButton = (YYImageView) activity.findViewById(R.id.video_special_complete);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("VideoSpecialEffectComponent", "initTitleView ivClose");
                // The 600 ms rapid-click guard drops repeated taps on cancel, and the same guard
                // is used for complete.
                if (!ShenquCommonUtils.isRapidClickWithin(600L)) {
                    ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().imgIds = "0";
                    confirmClean();
                }
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("VideoSpecialEffectComponent", "initTitleView ivComplete");
                if (!ShenquCommonUtils.isRapidClickWithin(600L)) {
                    ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().imgIds =
                            getImgIdsString();
                    // The board is showing when complete is tapped, so showBar takes the hide path
                    // and the effects are kept.
                    showBar();
                }
            }
        });
    }

    /**
     * Duplicates are removed through a HashSet, so the order of the joined ids is not defined. For
     * items with imgIds 12, 34 and 12 it returns "12_34" or "34_12". An empty or null history
     * gives "0".
     */
    private String getImgIdsString() {
        List<SpecialEffectInfo> infoList = effectHistory.getItems();
        if (!CollectionUtils.isEmpty(infoList)) {
            Set<String> imgIds = new HashSet<String>();
            for (SpecialEffectInfo info : infoList) {
                imgIds.add(info.imgId);
            }

            StringBuilder sb = new StringBuilder();
            if (imgIds.size() > 0) {
                Iterator<String> ite = imgIds.iterator();
                while (ite.hasNext()) {
                    sb.append(ite.next() + "_"); //imgId后面加"_"；形式: 123_456_789_
                }
                // The substring drops the trailing underscore added after the last id.
                return sb.toString().substring(0, sb.toString().length() - 1); //删除掉最后一个"_"返回
            }
        }
        return "0";
    }

    /**
     * Asks for confirmation only when effects exist. OK posts VideoHasEditEventArgs, empties both
     * the editor and the history, disables undo and hides the board. Cancel leaves everything as
     * it was. With no effects the board hides at once.
     */
    private void confirmClean() {
        if (effectHistory.getItems().size() > 0) {
            activity.getLinkDialog().showOkCancelDialog(activity.getString(R.string.camera_edit_clean_special_effect),
                    false,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            EventBus.getDefault().post(new VideoHasEditEventArgs());
                            effectEditor.removeAllEffects();
                            effectHistory.clearItems();
                            repealButton.setClickable(false);
                            repealButton.setAlpha(80);
                            showBar();
                        }
                    });
        } else {
            repealButton.setClickable(false);
            repealButton.setAlpha(80);
            showBar();
        }
    }

    @Override
    public void pausePlayback() {
        // The play control exists once the board has been shown; leaving edit before that pauses nothing here.
        if (playControl != null && previewFragment.isVideoPlaying()) {
            clickPlay();
        }
    }

    /**
     * 初始化播放条相关操作
     */
    private void initSeekBar() {
        imageSeekBar = activity.findViewById(R.id.video_special_edit_image_bar);

        // When playback has reached the end, the play control rewinds to 0 and seeks without
        // toggling, so a second tap is needed to play. Otherwise it toggles playback.
        playControl = activity.findViewById(R.id.video_special_edit_player_control);
        playControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetOnFinish = true;  // 播放结束重置时间轴进度（从左边开始播放）
                if (imageSeekBar.getCurrentProgress() >= maxProgress) {
                    imageSeekBar.setProgress(0.0);
                    previewFragment.seekVideo(0);
                } else {
                    clickPlay();
                }
            }
        });

        imageSeekBar.setMaxProgress(maxProgress);
        imageSeekBar.setOnProgressChangeListener(new VideoImageSeekBar.SeekBarProgressListener() {
            @Override
            public void onProgressChanged(double progress, boolean fromUser) {
                // 预览视频
                if (null != mediaInfo && fromUser) {
                    // Percent is converted to milliseconds with the duration in seconds. Example:
                    // duration 12.5 and progress 40 give 12.5 * 40 / 100 * 1000 = 5000 ms.
                    long inputTime = (long) (mediaInfo.duration * progress / 100 * 1000);
                    if (null != previewFragment) {
                        previewFragment.seekVideo(inputTime);
                    }

                }
                // Called for both user drags and playback updates, so the history can grow the
                // item being held as the bar advances.
                effectHistory.onItemProgress(progress);
            }

            @Override
            public void onRangeChanged(int index, double start, double end) {
            }
        });
    }

    /**
     * 初始化撤销按钮
     */
    private void initRepealButton() {
        // Starts dimmed; it becomes fully visible when the first effect is added or pending
        // effects are applied.
        repealButton = activity.findViewById(R.id.video_edit_special_repeal);
        repealButton.setAlpha(80);
        repealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo removes the newest history item and its editor section by the stored id. It
                // then moves both the video and the bar back to where that effect started.
                SpecialEffectInfo lastEffect = effectHistory.removeLastItem();

                if (null != lastEffect) {
                    effectEditor.removeEffectSection(lastEffect.effectId);

                    long time = toTimeMillis(lastEffect.startX);
                    previewFragment.seekVideo(time);
                    // startX is a pixel offset along the bar. Example: startX 150 with barLength
                    // 600 gives progress 25.
                    double progress = lastEffect.startX * 100.0 / imageSeekBar.barLength;
                    imageSeekBar.setProgress(progress);
                }

                if (!effectHistory.hasItems()) {
                    repealButton.setAlpha(80);
                    repealButton.setClickable(false);
                }
            }
        });

        itemListLayout = (YYLinearLayout) activity.findViewById(R.id.llSpecialEffectItemList);
    }

    @Override
    public long toTimeMillis(int progress) {
        // mediaInfo must already be set by setMediaInfo, or this dereference throws. For example,
        // progress 300, barLength 600 and duration 10 give 5000 ms.
        long time = (long) (((progress * 100.0) / imageSeekBar.barLength * mediaInfo.duration / 100) * 1000);
        Logger.d("VideoSpecialEffectComponent", "getTimeByProgress barLength:" + progress + ";mImageBarLen:" + imageSeekBar.barLength + ";mMediaInfo.duration:" + mediaInfo.duration + ";time:" + time);
        return time;
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        hideAnimation = AnimationUtils.loadAnimation(activity, 2131034121);
        showAnimation = AnimationUtils.loadAnimation(activity, 2131034119);
        hideAnimation.setDuration(500);
        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(animationListener);
        hideAnimation.setAnimationListener(animationListener);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Also runs for the hide animation, so the board stays visible while it slides out.
            boardLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == showAnimation) {
                boardLayout.setVisibility(View.VISIBLE);
            } else if (animation == hideAnimation) {
                // The only place the board becomes GONE after setup.
                boardLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * resize video preview to aspectRatio for displaying etc: image seek bar
     */
    private void setBoardSize() {
        // Fixed pixel size from the constructor, paired with the 16/9 ratio. restoreFullSize
        // undoes both.
        previewLayout.getLayoutParams().height = boardHeight;
        previewLayout.getLayoutParams().width = boardWidth;
        previewLayout.setHeightRatio(aspectRatio);
    }

    /**
     * restore video preview from aspectRatio to orig
     */
    private void restoreFullSize() {
        // Nothing is restored before setMediaInfo has supplied mediaInfo.
        if (mediaInfo != null) {
            // Posted to the UI thread because the layout params are changed here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != previewLayout && null != mediaInfo) {
                        previewLayout.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                        previewLayout.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                        previewLayout.setHeightRatio(1);
                    }
                }
            });
        }
    }

    /**
     * 在播放面板上预览视频
     */
    private void previewVideo() {
        Logger.d("VideoSpecialEffectComponent", "previewVideo");
        if (previewFragment != null) {
            // Together with setLoop(false), playback stops at the end so onFinished decides the
            // bar position.
            previewFragment.setSeekToStart(false); // 不从头播放
            previewFragment.setLoop(false);
            previewFragment.setProgressPending(false);
            previewFragment.setPlaybackCallback(new VideoFilterPreviewFragment.PlaybackCallback() {
                @Override
                public void onSeekUpdated() {
                    playControl.setImageResource(R.drawable.video_label_edit_stop_btn_selector);
                    Logger.d("VideoSpecialEffectComponent", "onStart start play");
                }

                @Override
                public void onProgress(double progress) {
                    // Reports below the current bar value are dropped, so playback never moves the
                    // bar backwards. With the bar at 40, a report of 0.35 (35) is ignored.
                    if (progress * 100 < imageSeekBar.getCurrentProgress()) {
                        return;
                    }
                    imageSeekBar.setProgress(progress * 100);
                }

                @Override
                public void onFinished() {
                    playControl.setImageResource(R.drawable.video_label_edit_start_btn_selector);
                    Logger.d("VideoSpecialEffectComponent", "onFinished");
                    // True after a play-control tap rewinds to the start. False after an effect
                    // hold pins the bar at 100 and recycles the snapshot adapter.
                    if (resetOnFinish) {
                        imageSeekBar.setProgress(0.0);
                        if (null != previewFragment) {
                            previewFragment.seekVideo(0L);
                            Logger.d("VideoSpecialEffectComponent", "onFinished seek to 0");
                        }
                    } else {
                        imageSeekBar.setProgress(100);
                        imageSeekBar.imageList.adapter.recycle(); // 回收列表快照
                    }
                }
            });
        }
    }

    private void resetPreview() {
        // Rewinds both the bar and the video, then asks the preview to pause.
        imageSeekBar.setProgress(0);
        previewFragment.seekVideo(0);
        previewFragment.requestPendingPause();
        playControl.setImageResource(R.drawable.video_label_edit_start_btn_selector);
    }

    /**
     * 读取快照图片，设置到拖动条上
     */
    protected void readSnapshots(final String snapshotDir) {
        // Posted through AsyncTaskManager with no delay. The view work is posted back through
        // imageSeekBar.post, which runs it on the UI thread.
        AsyncTaskManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CollectionUtils.isNullOrEmpty(snapshotDir)) {
                    snapshotPaths = ShenquCommonUtils.getFilePaths(snapshotDir, false);

                    imageSeekBar.post(new Runnable() {
                        @Override
                        public void run() {
                            setSnapshotImages();
                            effectHistory.attachViews();
                            // Pending effects are applied only when the loader reports every one
                            // loaded. Otherwise they stay queued for the next show.
                            if (null != effectLoader && effectLoader.areAllEffectsLoaded(pendingEffects)) {
                                effectHistory.refreshBitmap(pendingEffects);
                                effectHistory.setItems(pendingEffects);
                                pendingEffects.clear();
                                repealButton.setClickable(true);
                                repealButton.setAlpha(255);
                            }
                        }
                    });
                } else {
                    // A null or empty directory only logs, so no snapshots or pending effects are
                    // applied on this show.
                    Logger.d("VideoSpecialEffectComponent", "readSnapShotPic null : " + snapshotDir);
                }
            }
        }, 0);
    }

    /**
     * 将快照图片显示到拖动条上
     */
    private void setSnapshotImages() {
        // Snapshots are placed on the bar only when the paths exist and mediaInfo has arrived.
        if (CollectionUtils.isEmpty(snapshotPaths)) {
            Logger.w(this, "shapshotPaths : " + snapshotPaths);
        } else {
            if (mediaInfo != null) {
                double durationDecimal = mediaInfo.duration - (int) mediaInfo.duration;
                videoInfo.hasAllSnapshot = true;
                if (imageSeekBar != null) {
                    imageSeekBar.setImageList(snapshotPaths);
                }
            }
        }
    }

    /**
     * 刷新播放按钮
     */
    public void refreshPlayIcon() {
        // Does nothing before the board's views exist.
        if (null != playControl) {
            if (previewFragment.isVideoPlaying()) {
                playControl.setImageResource(R.drawable.video_label_edit_stop_btn_selector);
            } else {
                playControl.setImageResource(R.drawable.video_label_edit_start_btn_selector);
            }

            if (isBarShowing()) {
                // While the board shows, player readiness follows whether the video is playing.
                previewFragment.setPlayerReady(previewFragment.isVideoPlaying());
            }
        }
    }

    /**
     * Sets the icon from the state before the toggle: it shows start when pausing and stop when
     * resuming. Only resuming turns off looping and sets progress pending.
     */
    private void clickPlay() {
        Logger.d(this, "clickPlay");
        if (previewFragment.isVideoPlaying()) {
            playControl.setImageResource(R.drawable.video_label_edit_start_btn_selector);
        } else {
            playControl.setImageResource(R.drawable.video_label_edit_stop_btn_selector);
            previewFragment.setLoop(false);
            previewFragment.setProgressPending(true);
        }
        previewFragment.pauseOrResume();
    }

    @Override
    public void notifyEffectChanged() {
        // Ignored while the board is hidden.
        if (isBarShowing()) {
            refreshPlayIcon();
        }
    }

    @Override
    public void release() {
        // This reverses the addClient done in the constructor. It also recycles history bitmaps,
        // releases the loader, cancels any pending press runnable and removes all editor effects.
        ICoreManagerBase.removeClient(this);

        if (null != effectHistory) {
            effectHistory.recycleBitmap();
        }

        if (null != effectLoader) {
            effectLoader.release();
        }

        if (null != pendingDownRunnable) {
            activity.getHandler().removeCallbacks(pendingDownRunnable);
        }

        if (null != effectEditor) {
            effectEditor.removeAllEffects();
        }
    }

    @Override
    public void showToast(String message) {
        activity.showToast(message);
    }

    @Override
    public void showLoadingDialog(String hint) {
        // The dialog is created and shown once, so a later hint is ignored until
        // dismissLoadingDialog drops the instance.
        if (null == downloadDialog) {
            downloadDialog = DownloadVideoProgressDialogFragment.newInstance(true, hint);
            downloadDialog.show(activity.getSupportFragmentManager(), "VideoSpecialEffectComponent");
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (null != downloadDialog) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
            // activity state is saved.
            downloadDialog.dismissAllowingStateLoss();
            // Nulling the field lets the next showLoadingDialog create a fresh dialog with its own
            // hint.
            downloadDialog = null;
        }
    }

    @Override
    public String getFilterConfig() {
        return effectEditor.getFilterConfig();
    }

    @Override
    public void setSpecialEffects(List<SpecialEffectInfo> specialEffects) {
        // A null list keeps the current pending effects. Otherwise the list is replaced, not
        // appended to.
        if (null != specialEffects) {
            pendingEffects.clear();
            pendingEffects.addAll(specialEffects);
        }
    }

    @Override
    public void refreshEffects(List<SpecialEffectInfo> specialEffects) {
        // Goes straight to the editor; the history and pendingEffects are not touched.
        effectEditor.setEffects(specialEffects);
    }

    @Override
    public List<SpecialEffectInfo> getEffects() {
        // Returns the history's own list, the same list getImgIdsString reads.
        return effectHistory.getItems();
    }

    @Override
    public boolean hasEffects() {
        return effectHistory.hasItems();
    }

    @Override
    public SpecialEffectListPresenter getListPresenter() {
        return effectLoader;
    }

    @Override
    public VideoImageSeekBar getSeekBar() {
        return imageSeekBar;
    }
}
