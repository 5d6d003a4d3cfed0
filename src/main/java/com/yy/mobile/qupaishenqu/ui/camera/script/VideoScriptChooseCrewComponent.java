/*
 * Shows a horizontal crew panel for a script, where each member has its own clip. Users can play
 * the clips in order, swap a member, open the recorder for an empty slot, or download and merge
 * every clip into one video. initChooser inflates the stub once, and loadCrewData binds the views
 * before asking ScriptChooseCrewPresenter for data. The ScriptChooseView overrides receive results
 * from the presenters built with this component: item binding, material lists, download and merge
 * outcomes. Each item view stores its ScriptMaterialsInfo as its tag, and items are matched by
 * orderNum. currentMaterial, currentPlayingView and isVideoPlaying hold the playback state shared
 * by the click handlers and the player listener.
 */
package com.yy.mobile.qupaishenqu.ui.camera.script;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYLinearLayout;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.DownloadVideoProgressDialogFragment;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择魔咒成员界面
 */
public class VideoScriptChooseCrewComponent implements ScriptChooseView {

    /**
     * Used for logging and as the fragment tag of the download dialog. The export dialog appends a
     * suffix so that both dialogs can sit in the fragment manager at once.
     */
    private static final String TAG = "VideoScriptChooseCrewComponent";
    /**
     * Stays null until the first initChooser inflates the stub, so it also marks whether the panel
     * has been built.
     */
    private YYRelativeLayout chooseCrewRoot;
    private HorizontalScrollView itemScrollView;
    private YYLinearLayout crewListLayout;
    private YYRelativeLayout loadingLayout;
    private YYRelativeLayout errorLayout;
    private YYTextView nextButton;


    /**
     * Created on first use and reused afterwards, so the message it was first built with is the
     * one it keeps.
     */
    private DownloadVideoProgressDialogFragment downloadDialog;

    private YYTextView changeCrewButton;
    /**
     * Built by the first changeCrewMember call; later calls rebind it to the tapped member instead
     * of making a new one.
     */
    private ScriptMaterialsListView crewChangeHelper;

    private YYTextView refreshButton;

    /**
     * Assigned only by a successful updateMaterials. It is handed to the downloader on Next and to
     * the script editor after a merge.
     */
    private List<ScriptMaterialsInfo> materialsList;

    /**
     * One-shot flag: it is cleared only after the tip is actually shown, so the tip appears at
     * most once for each instance of this component.
     */
    private boolean mobileDataTipPending = true;

    private DownloadVideoProgressDialogFragment exportDialog;
    /**
     * Written by mergeVideos and read by showMergeSuccess, so it only holds a real path once a
     * merge has been started.
     */
    private String outputPath = "";

    /**
     * The item whose play and stop icons follow the current playback; applyUserMaterials resets it
     * to null.
     */
    private View currentPlayingView;
    private YYTextView titleView;

    /**
     * Holds the ScriptChooseCrewPresenter built in the constructor; the reload, release,
     * member-replace and script-lookup calls all go through it.
     */
    private ScriptPlayView crewDataManager;

    private ScriptPlayerController videoPlayer;
    /**
     * Changed only by the play-state listener; playVideo reads it to decide between resuming and
     * loading a new source.
     */
    private boolean isVideoPlaying;

    private ViewStub crewStub;
    private ViewStub changeCrewStub;

    private Activity activity;
    private ScriptInfo scriptInfo;

    /**
     * The raw player, used for isPlaying and reset. initView links it to videoPlayer, which does
     * the actual playback.
     */
    private VideoPlayer player;
    private ScriptMaterialsInfo currentMaterial;
    private String entrySource;

    /**
     * Items are appended here but inserted at index 0 of crewListLayout, so this list runs in
     * reverse screen order. Lookups therefore match on orderNum, never on position.
     */
    private List<View> crewItemViews;
    private ScriptMaterialsView materialDownloader;

    /**
     * Keeps callers from creating the component without its activity, stubs, players and script.
     */
    private VideoScriptChooseCrewComponent() {

    }


    public VideoScriptChooseCrewComponent(Activity activity,
                                          ViewStub crewStub,
                                          ViewStub changeCrewStub,
                                          VideoPlayer player,
                                          ScriptPlayerController videoPlayer,
                                          ScriptInfo scriptInfo,
                                          String entrySource) {
        this.activity = activity;
        this.crewStub = crewStub;
        this.changeCrewStub = changeCrewStub;
        this.scriptInfo = scriptInfo;
        this.player = player;
        this.entrySource = entrySource;
        this.videoPlayer = videoPlayer;
        // The presenter gets this component as its view. Its initView and initData run only later,
        // in loadCrewData, once the views exist.
        this.crewDataManager = new ScriptChooseCrewPresenter(this, videoPlayer, scriptInfo);
    }

    @Override
    public void initChooser() {
        if (activity != null) {
            Logger.info(TAG, "show");
            if (chooseCrewRoot == null) {
                // Must run before loadCrewData, because initView looks up the inflated views
                // through the activity.
                crewStub.inflate();
                loadCrewData();
            }
            boolean isVisible = isCrewViewVisible();
            if (!isVisible) {
                chooseCrewRoot.setVisibility(View.VISIBLE);
            } else {
                chooseCrewRoot.setVisibility(View.GONE);
            }
        }
    }

    private boolean isCrewViewVisible() {
        return chooseCrewRoot != null && chooseCrewRoot.getVisibility() == View.VISIBLE;
    }

    private void loadCrewData() {
        // Views are bound and reset (empty list, loading state) before the presenter runs, so
        // presenter callbacks always find fresh views. The refresh and change buttons reuse this
        // path.
        initView();
        crewDataManager.initView();
        crewDataManager.initData();
    }

    @Override
    public void setTitle(String s) {
        Logger.info(TAG, "setTitle,title:" + s);
        // Appends s directly to the localized prefix. titleView is set only by initView, so this
        // must not run before the panel is loaded.
        String title = activity.getString(R.string.video_script_choose_crew_title) + s;
        titleView.setText(title);
    }

    @Override
    public void showCrewMember(ScriptMaterialsInfo info) {
        Logger.info(TAG, "refreshCrewItem,state=");
        // State 1 makes bindCrewItem show the member's cover and nickname.
        updateCrewItem(info, 1);
    }

    @Override
    public void addDefaultCrewItem(ScriptMaterialsInfo info, int index) {
        Logger.info(TAG, "initDefaultCrewItem");
        View itemView = LayoutInflater.from(activity).inflate(R.layout.activity_video_script_crew_item, crewListLayout, false);
        bindCrewItem(itemView, info, 2);
        bindItemListeners(itemView);
        crewItemViews.add(itemView);
        crewListLayout.addView(itemView, 0);
    }

    /**
     * Rebinds the first item whose tag has the same orderNum as info, which also swaps that item's
     * tag to info. A negative orderNum, an empty list or no match leaves everything unchanged.
     */
    public void updateCrewItem(ScriptMaterialsInfo info, final int state) {
        Logger.info(TAG, "loadSuccess");
        if (info != null && crewItemViews != null && crewItemViews.size() > 0) {
            final long orderNum = info.getOrderNum();
            if (orderNum >= 0) {
                for (View itemView : crewItemViews) {
                    if (itemView != null && itemView.getTag() != null && itemView.getTag() instanceof ScriptMaterialsInfo) {
                        ScriptMaterialsInfo material = (ScriptMaterialsInfo) itemView.getTag();
                        if (material != null && material.getOrderNum() == orderNum) {
                            bindCrewItem(itemView, info, state);
                            break;
                        }
                    }
                }
            }
        }

    }

    private void pauseVideo() {
        Logger.info(TAG, "pauseVideo");
        videoPlayer.stopPlayback();
    }

    /**
     * Both sections are hidden first and the tag is replaced. State 1 then shows the member
     * section and state 2 the add placeholder; any other value leaves the item blank.
     */
    private void bindCrewItem(View itemView, ScriptMaterialsInfo materialsInfo, final int state) {
        Logger.info(TAG, "setItemShowState");
        YYRelativeLayout crewRoot = itemView.findViewById(R.id.rl_item_show);
        YYRelativeLayout addLayout = itemView.findViewById(R.id.rl_crew_add);
        crewRoot.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        itemView.setTag(materialsInfo);
        switch (state) {
            case 1:
                ScriptUserInfo crew = materialsInfo.getScriptUserInfo();
                if (crew != null) {
                    YYTextView tvNickName = itemView.findViewById(R.id.tv_nick_name);
                    tvNickName.setText(crew.getNickName());
                    tvNickName.setVisibility(View.VISIBLE);
                }
                crewRoot.setVisibility(View.VISIBLE);
                final CircleImageView ivCrew = itemView.findViewById(R.id.icon_cover);
                ivCrew.setDetachResetDrawableFlag(false);
                // Only covers loaded over http or https can trigger the mobile-data tip. Both
                // branches load with the same placeholder drawable.
                if (!StringUtils.isEmpty(materialsInfo.coverUrl) && materialsInfo.coverUrl.startsWith("http")) {
                    showMobileDataTip();
                    int defaultRes = R.drawable.script_default_img;
                    ImageLoader.loadImage(ivCrew, materialsInfo.coverUrl, defaultRes);
                } else {
                    ImageLoader.loadImage(ivCrew, materialsInfo.coverUrl, R.drawable.script_default_img);
                }
                break;
            case 2:
                addLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showMobileDataTip() {
        // Catching Throwable covers the cast as well: if activity is not a
        // VideoScriptPreviewActivity, the error is logged and no tip is shown.
        try {
            VideoScriptPreviewActivity context = (VideoScriptPreviewActivity) activity;
            // The tip needs a network connection, a resumed screen and no active Wi-Fi. If any
            // check fails the flag stays set, so a later cover load can still show it.
            if (context != null && context.isNetworkAvailable() && context.isResumed() && !NetworkUtils.isWifiActive(activity) && mobileDataTipPending) {
                context.showToast("你现在正在用移动网络流量下载素材");
                mobileDataTipPending = false;
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }
    }

    private void initView() {
        // Runs again on every reload, so every lookup, listener and reset below must be safe to
        // repeat.
        Logger.info(TAG, "initView");
        crewItemViews = new ArrayList<>();
        chooseCrewRoot = (YYRelativeLayout) activity.findViewById(R.id.script_choose_crew_root);
        loadingLayout = (YYRelativeLayout) activity.findViewById(R.id.rlLoading);
        errorLayout = (YYRelativeLayout) activity.findViewById(R.id.rlLoadError);
        nextButton = (YYTextView) activity.findViewById(R.id.btnNext);
        refreshButton = (YYTextView) activity.findViewById(R.id.btnRefreshCrew);
        titleView = (YYTextView) activity.findViewById(R.id.tv_choose_crew_title);
        crewListLayout = (YYLinearLayout) activity.findViewById(R.id.ll_crew_list);
        // Clearing the layout here and making a new crewItemViews above keeps the two in step
        // across reloads.
        crewListLayout.removeAllViews();
        itemScrollView = (HorizontalScrollView) activity.findViewById(R.id.hvItemList);
        itemScrollView.scrollTo(0, 0);
        changeCrewButton = (YYTextView) activity.findViewById(R.id.tvChangeCrew);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, " btnNext.setOnClickListener");
                reportStatistic("0011");
                // Rapid repeat taps are dropped; the statistic above is still reported for them.
                if (!ShenquCommonUtils.isRapidClick()) {
                    // Playback is stopped before downloading starts, through the same path as a
                    // stop tap, so the item icons go back to play.
                    if (player.isPlaying()) {
                        stopCrewVideo(currentPlayingView, currentMaterial);
                    }
                    // Created once and reused, so repeated Next taps share one downloader.
                    if (materialDownloader == null) {
                        materialDownloader = new ScriptMaterialDownloadPresenter(VideoScriptChooseCrewComponent.this);
                    }
                    // With no loaded materials, the tap does nothing beyond the statistic and
                    // stopping playback.
                    if (!CollectionUtils.isEmpty(materialsList)) {
                        showDownloadDialog("下载素材中...");
                        // Stays unclickable until showDownloadError, showMergeSuccess or
                        // showMergeError turns it back on. mergeVideos leaves it off.
                        nextButton.setClickable(false);
                        materialDownloader.setMaterials(materialsList);
                    }
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ShenquCommonUtils.isRapidClick()) {
                    Logger.info(TAG, " btnRefreshCrew.setOnClickListener");
                    if (!ShenquCommonUtils.isRapidClick()) {
                        reportStatistic("0005");
                        loadCrewData();
                    }
                }
            }
        });

        changeCrewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ShenquCommonUtils.isRapidClick()) {
                    Logger.info(TAG, "  tvChangeCrew.setOnClickListener");
                    if (!ShenquCommonUtils.isRapidClick()) {
                        reportStatistic("0006");
                        // Unlike refresh, changing the crew also resets the player before the data
                        // reloads.
                        player.reset();
                        loadCrewData();
                    }
                }
            }
        });

        isVideoPlaying = false;
        // Registered again on every initView. isVideoPlaying is reset first so a reload starts out
        // as not playing.
        videoPlayer.setPlayStateListener(new ScriptVideoPresenter.PlayStateListener() {
            @Override
            public void onStateChanged(int state) {
                // 6: playback ended, 1: playing, 2: stopped, 7 and 8: playback failed
                if (state == 6) {
                    Logger.info(TAG, "MSG_PLAY_END");
                    // isVideoPlaying is still true while playNextCrew runs. If the next item
                    // shares the current sceneId, playVideo therefore resumes instead of loading a
                    // new source.
                    playNextCrew();
                    isVideoPlaying = false;
                } else if (state == 1) {
                    isVideoPlaying = true;
                } else if (state == 2) {
                    isVideoPlaying = false;
                } else if (state == 7) {
                    isVideoPlaying = false;
                    // The toast depends on connectivity: one text when offline and another when
                    // the network is up.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, "网络连接失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "视频播放异常！", Toast.LENGTH_SHORT).show();
                    }
                    stopCrewVideo(currentPlayingView, currentMaterial);
                } else if (state == 8) {
                    isVideoPlaying = false;
                    Toast.makeText(activity, "视频播放异常！", Toast.LENGTH_SHORT).show();
                    stopCrewVideo(currentPlayingView, currentMaterial);
                }
            }
        });

        // The cast requires the controller passed to the constructor to be a ScriptVideoPresenter,
        // or initView throws here.
        player.setVideoPresenter((ScriptVideoPresenter) videoPlayer);
        // The panel starts in the loading state until updateMaterials or showCrewItemError replaces it.
        showLoading();
    }

    private void showDownloadDialog(String message) {
        if (downloadDialog == null) {
            downloadDialog = DownloadVideoProgressDialogFragment.newInstance(true, message);
        }
        // Skips showing while the dialog is already visible, so repeated calls never stack a
        // second copy.
        if (!downloadDialog.isProgressShowing()) {
            downloadDialog.show(((VideoScriptPreviewActivity) activity).getSupportFragmentManager(), TAG);
        }
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            // Allows dismissing after the activity state is saved. It does nothing if the dialog
            // was never created.
            downloadDialog.dismissAllowingStateLoss();
        }
    }

    private void showExportDialog(String message) {
        if (exportDialog == null) {
            exportDialog = DownloadVideoProgressDialogFragment.newInstance(true, message);
        }
        if (!exportDialog.isProgressShowing()) {
            // The separate fragment tag keeps this dialog apart from the download dialog in the
            // same fragment manager.
            exportDialog.show(((VideoScriptPreviewActivity) activity).getSupportFragmentManager(), TAG + "ExportVideo");
        }
    }

    private void dismissExportDialog() {
        if (exportDialog != null) {
            exportDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Advances to the clip after currentMaterial. When order 2 ends, it looks for the item with
     * order 3 that has a member. If found, it scrolls to that item and clicks its cover, which
     * goes through startCrewVideo. If not, it puts the finished item back to its play icon.
     */
    private void playNextCrew() {
        Logger.info(TAG, "playNext");
        if (!CollectionUtils.isEmpty(crewItemViews) && currentMaterial != null) {
            View crewToPlay = null;
            View crewLastLayout = null;
            long currentOrderNum = currentMaterial.getOrderNum();
            long playingOrderNum = currentOrderNum + 1;
            for (View itemView : crewItemViews) {
                if (itemView != null && itemView.getTag() != null && itemView.getTag() instanceof ScriptMaterialsInfo) {
                    ScriptMaterialsInfo materialsInfo = (ScriptMaterialsInfo) itemView.getTag();
                    // Placeholder slots without a member are never chosen, so auto-play stops at
                    // the first empty slot.
                    boolean shouldPlay = playingOrderNum == materialsInfo.getOrderNum() && materialsInfo.getScriptUserInfo() != null;
                    if (shouldPlay) {
                        crewToPlay = itemView;
                    } else if (currentMaterial.getOrderNum() == materialsInfo.getOrderNum()) {
                        crewLastLayout = itemView;
                    }
                }
            }

            if (crewToPlay != null) {
                scrollToOrder(playingOrderNum);
                CircleImageView ivCover = crewToPlay.findViewById(R.id.icon_cover);
                ivCover.performClick();
            } else if (crewLastLayout != null) {
                YYRelativeLayout ivPlay = crewLastLayout.findViewById(R.id.icon_play);
                YYRelativeLayout ivStop = crewLastLayout.findViewById(R.id.icon_stop);
                ivPlay.setVisibility(View.VISIBLE);
                ivStop.setVisibility(View.GONE);
            }
        }
    }

    private void scrollToOrder(long order) {
        // Estimates the item's x position. At a density of 2, order 7 gives 7 × 180 + 50 = 1310
        // px; on a 1080 px screen that scrolls to 230. Order 3 gives 590 and does not scroll. The
        // 50 margin is added as raw pixels.
        int windowWidth = ScreenUtils.getInstance().getScreenWidth();
        long margin = 50;
        long crewItemWidth = 90;
        long scrollToX = order * (ScreenUtils.getInstance().dip2px((int) crewItemWidth)) + margin;
        if (scrollToX > windowWidth) {
            itemScrollView.scrollTo((int) (scrollToX - windowWidth), 0);
        }
    }

    /**
     * Every listener reads the item's tag when clicked, not when bound, so rebinding through
     * bindCrewItem changes what the buttons act on.
     */
    private void bindItemListeners(final View itemView) {
        if (itemView != null) {
            YYRelativeLayout crewAdd = itemView.findViewById(R.id.rl_crew_add);
            CircleImageView ivCover = itemView.findViewById(R.id.icon_cover);
            YYRelativeLayout ivPlay = itemView.findViewById(R.id.icon_play);
            YYRelativeLayout ivStop = itemView.findViewById(R.id.icon_stop);
            YYTextView tvChangedMember = itemView.findViewById(R.id.tv_change_member);
            // Clears the saved materials, then looks up the script for this slot. If one is found,
            // it goes to ShortVideoRecordCore, the recorder opens, and this activity finishes. Any
            // failure, including a bad tag cast, is only logged.
            crewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportStatistic("0007");
                    if (scriptInfo != null) {
                        Logger.info(TAG, "crewAdd");
                        try {
                            ScriptMaterialsInfo tag = (ScriptMaterialsInfo) itemView.getTag();
                            crewDataManager.saveOtherMaterials(null);
                            ScriptInfo info = crewDataManager.findScript(tag);
                            if (info != null) {
                                ShortVideoRecordCore shortVideoRecordCore = ICoreManagerBase.getCore(ShortVideoRecordCore.class);
                                shortVideoRecordCore.setScriptInfo(info);
                                NavigationUtils.openVideoRecordWithType(activity, VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY, 1, "", "VideoScriptPreviewActivity");
                                activity.finish();
                            } else {
                                Logger.info(TAG, "crewAdd scriptInfo is null");
                            }
                        } catch (Throwable throwable) {
                            Logger.error(TAG, throwable);
                        }
                    }
                }
            });
            // Tapping the cover and tapping play share the same path. If the tag cast fails, tag
            // is null: the icons still change, and playVideo just logs.
            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "ivCover");
                    ScriptMaterialsInfo tag = null;
                    try {
                        tag = (ScriptMaterialsInfo) itemView.getTag();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }

                    startCrewVideo(itemView, tag);
                }
            });
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "ivPlay");
                    ScriptMaterialsInfo tag = null;
                    try {
                        tag = (ScriptMaterialsInfo) itemView.getTag();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                    startCrewVideo(itemView, tag);
                }
            });
            ivStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "ivStop");
                    reportStatistic("0010");
                    ScriptMaterialsInfo tag = null;
                    try {
                        tag = (ScriptMaterialsInfo) itemView.getTag();
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    }
                    stopCrewVideo(itemView, tag);
                }
            });
            // Stops playback, then opens the member picker for this slot; failures are logged.
            tvChangedMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "tvChangeMember");
                    reportStatistic("0008");
                    try {
                        ScriptMaterialsInfo tag = (ScriptMaterialsInfo) itemView.getTag();
                        changeCrewMember(tag);
                    } catch (Throwable throwable) {
                        Logger.error(TAG, throwable);
                    }

                }
            });
        }
    }

    /**
     * Playback stops first so the clip does not keep running behind the picker. The crew panel is
     * flipped, then the picker is built or rebound and its list toggled.
     */
    private void changeCrewMember(ScriptMaterialsInfo crew) {
        if (player.isPlaying()) {
            stopCrewVideo(currentPlayingView, currentMaterial);
        }

        initChooser();
        if (crewChangeHelper == null) {
            crewChangeHelper = new ScriptChooseMemberComponent(activity, changeCrewStub, this, scriptInfo, crew);
        } else {
            crewChangeHelper.bindScript(scriptInfo, crew);
        }
        crewChangeHelper.toggleMemberList();
    }

    private void startCrewVideo(View itemView, ScriptMaterialsInfo tag) {
        Logger.info(TAG, "videoStartPlay");
        if (itemView != null) {
            // All items are reset first, so only the tapped item ends up shaded with its stop icon
            // showing.
            clearSelectState();
            YYRelativeLayout ivRoot = itemView.findViewById(R.id.root_view);
            CircleImageView ivCover = itemView.findViewById(R.id.icon_cover);
            YYRelativeLayout ivPlay = itemView.findViewById(R.id.icon_play);
            YYRelativeLayout ivStop = itemView.findViewById(R.id.icon_stop);
            ivRoot.setBackgroundResource(R.drawable.video_script_crew_item_shade);
            ivCover.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            ivStop.setVisibility(View.VISIBLE);
            YYTextView tvNickName = itemView.findViewById(R.id.tv_nick_name);
            YYTextView tvChangeCrew = itemView.findViewById(R.id.tv_change_member);
            // A resource value of 1 shows the change-member label in place of the nickname; any
            // other value shows the nickname.
            if (tag != null && tag.getResource() == 1) {
                tvChangeCrew.setVisibility(View.VISIBLE);
                tvNickName.setVisibility(View.GONE);
            } else {
                tvChangeCrew.setVisibility(View.GONE);
                tvNickName.setVisibility(View.VISIBLE);
            }
            // Recorded before playback starts so the listener and the Next button can find the
            // active item.
            currentPlayingView = itemView;
            playVideo(tag);
        }
    }

    /**
     * Resumes when the player is marked playing and the new material has the same sceneId as
     * currentMaterial. Otherwise it makes the new material current and loads its video URL, with
     * the cover URL as the second argument. A null material is only logged.
     */
    public void playVideo(ScriptMaterialsInfo materialsInfo) {
        if (materialsInfo != null) {
            boolean needContinous = isVideoPlaying && currentMaterial != null && currentMaterial.getSceneId() == materialsInfo.getSceneId();
            if (needContinous) {
                videoPlayer.startPlayback();
            } else {
                currentMaterial = materialsInfo;
                String videoUrl = materialsInfo.getVideoUrl();
                String materialId = materialsInfo.getCoverUrl();
                videoPlayer.setVideoSource(videoUrl, materialId);
            }
            Logger.info(TAG, "palyVideo,videoUrl:" + materialsInfo.getVideoUrl() + ";播放序号:" + materialsInfo.getOrderNum());
        } else {
            Logger.info(TAG, "palyVideo,materialsInfo is null");
        }
    }

    /**
     * Mirrors startCrewVideo except that the play icon is shown, and it ends by stopping playback
     * instead of starting it. currentMaterial is left as it is.
     */
    private void stopCrewVideo(View itemView, ScriptMaterialsInfo tag) {
        Logger.info(TAG, "videoStopPlay");
        if (itemView != null) {
            clearSelectState();
            YYRelativeLayout ivRoot = itemView.findViewById(R.id.root_view);
            CircleImageView ivCover = itemView.findViewById(R.id.icon_cover);
            YYRelativeLayout ivPlay = itemView.findViewById(R.id.icon_play);
            YYRelativeLayout ivStop = itemView.findViewById(R.id.icon_stop);
            ivRoot.setBackgroundResource(R.drawable.video_script_crew_item_shade);
            ivCover.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            ivStop.setVisibility(View.GONE);
            YYTextView tvNickName = itemView.findViewById(R.id.tv_nick_name);
            YYTextView tvChangeCrew = itemView.findViewById(R.id.tv_change_member);
            if (tag != null && tag.getResource() == 1) {
                tvChangeCrew.setVisibility(View.VISIBLE);
                tvNickName.setVisibility(View.GONE);
            } else {
                tvChangeCrew.setVisibility(View.GONE);
                tvNickName.setVisibility(View.VISIBLE);
            }
            pauseVideo();
        }
    }

    /**
     * Every item's nickname is shown and its change label hidden. Only items whose tag has a
     * member also lose their background and both icons, so add placeholders keep their layout. If
     * the tag cast fails, it is logged and that item's icons are left untouched.
     */
    private void clearSelectState() {
        Logger.info(TAG, "cleanSelectState");
        if (crewItemViews != null && crewItemViews.size() > 0) {
            final int viewCount = crewItemViews.size();
            for (int i = 0; i < viewCount; i++) {
                View childItemView = crewItemViews.get(i);
                if (childItemView != null) {
                    boolean shouldHide = false;
                    try {
                        YYTextView tvNickName = childItemView.findViewById(R.id.tv_nick_name);
                        YYTextView tvChangedMember = childItemView.findViewById(R.id.tv_change_member);
                        tvChangedMember.setVisibility(View.GONE);
                        tvNickName.setVisibility(View.VISIBLE);
                        ScriptMaterialsInfo materialsInfo = (ScriptMaterialsInfo) childItemView.getTag();
                        shouldHide = materialsInfo != null && materialsInfo.getScriptUserInfo() != null;
                    } catch (Throwable t) {
                        Logger.error(TAG, t);
                    }

                    if (shouldHide) {
                        YYRelativeLayout ivRoot = childItemView.findViewById(R.id.root_view);
                        CircleImageView ivCover = childItemView.findViewById(R.id.icon_cover);
                        YYRelativeLayout ivPlay = childItemView.findViewById(R.id.icon_play);
                        YYRelativeLayout ivStop = childItemView.findViewById(R.id.icon_stop);
                        ivRoot.setBackgroundResource(0);
                        ivCover.setVisibility(View.VISIBLE);
                        ivPlay.setVisibility(View.GONE);
                        ivStop.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        Logger.info(TAG, "destory");
        if (crewDataManager != null) {
            crewDataManager.release();
        }
        if (materialDownloader != null) {
            materialDownloader.destroy();
        }
        if (crewChangeHelper != null) {
            crewChangeHelper.release();
        }
    }

    @Override
    public void updateMaterials(boolean isSuccess, List<ScriptMaterialsInfo> materialsInfoList) {
        Logger.info(TAG, "showCrewItemSuccess");
        itemScrollView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (isSuccess) {
            this.materialsList = materialsInfoList;
            nextButton.setBackgroundResource(R.drawable.video_script_crew_change_next_bg);
            nextButton.setClickable(true);
            refreshButton.setVisibility(View.GONE);
        } else {
            nextButton.setBackgroundResource(R.drawable.video_script_crew_change_next_unclickable_bg);
            nextButton.setClickable(false);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCrewItemError() {
        Logger.info(TAG, "showCrewItemError");
        errorLayout.setVisibility(View.VISIBLE);
        itemScrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
    }

    /**
     * Next is still shown but greyed out and unclickable, and the list, error view and refresh
     * button are hidden.
     */
    public void showLoading() {
        Logger.info(TAG, "showLoading");
        loadingLayout.setVisibility(View.VISIBLE);
        nextButton.setBackgroundResource(R.drawable.video_script_crew_change_next_unclickable_bg);
        nextButton.setClickable(false);
        nextButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        itemScrollView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void playCrewItem(ScriptMaterialsInfo info) {
        Logger.info(TAG, "palyVideoEx");
        if (!CollectionUtils.isEmpty(crewItemViews)) {
            for (View itemView : crewItemViews) {
                if (itemView != null && itemView.getTag() != null && itemView.getTag() instanceof ScriptMaterialsInfo) {
                    ScriptMaterialsInfo orderInfo = (ScriptMaterialsInfo) itemView.getTag();
                    if (info.getOrderNum() == orderInfo.getOrderNum()) {
                        CircleImageView ivCover = itemView.findViewById(R.id.icon_cover);
                        ivCover.performClick();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void highlightMaterial(ScriptMaterialsInfo materialsInfo) {
        // Only forwards the material to the presenter's saveOtherMaterials.
        crewDataManager.saveOtherMaterials(materialsInfo);
    }

    @Override
    public void mergeVideos(List<String> videoUrlList) {
        Logger.info(TAG, "downloadVideoSuccess ");
        dismissDownloadDialog();
        showExportDialog("合成中...");

        final String outputId = ShenquUtils.generateVideoFileName();
        outputPath = ShenquUtils.getVideoDirectory() + File.separator + outputId;

        // The cast requires the registered IShenquVideoCore to be a CameraVideoManager.
        CameraVideoManager videoCore = (CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class);
        videoCore.submitVideoTags(outputId, videoUrlList, outputPath, "", 1);
    }

    @Override
    public void showDownloadError() {
        Logger.info(TAG, "downloadVideoError");
        nextButton.setClickable(true);
        dismissDownloadDialog();
        Toast.makeText(activity, "网络请求不成功，合成失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMergeSuccess() {
        Logger.info(TAG, "concatVideoSuccess,materialsInfoList:" + materialsList);
        nextButton.setClickable(true);
        dismissExportDialog();
        // The cast requires materialsList to be an ArrayList at runtime.
        NavigationUtils.openScriptEdit(activity, (ArrayList<ScriptMaterialsInfo>) materialsList, scriptInfo, 2, 6, outputPath, true, false, entrySource);
        // savedMaterials is a static field of the presenter, shared across instances, so it is
        // cleared once the materials have been passed on.
        if (ScriptChooseCrewPresenter.savedMaterials != null) {
            ScriptChooseCrewPresenter.savedMaterials.clear();
        }
        activity.finish();
    }

    @Override
    public void showMergeError() {
        Logger.info(TAG, "concatVideoError");
        nextButton.setClickable(true);
        dismissExportDialog();
        Toast.makeText(activity, "合成失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void applyUserMaterials(ScriptUserMaterials userMaterials) {
        long lastOrder = currentMaterial != null ? currentMaterial.orderNum : 0;
        currentMaterial = null;
        currentPlayingView = null;
        crewDataManager.replaceMember(userMaterials, lastOrder);
    }

    @Override
    public void reportStatistic(String label) {
        Property property = new Property();
        // scriptInfo must not be null. Every event is sent under the same event id, with the
        // script id under key1 and only the label varying.
        property.putString("key1", String.valueOf(scriptInfo.getId()));
        IHiidoStatisticCore statisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
        // Sent with the logged-in user's uid from LoginUtil.
        statisticCore.sendEventStatistic(LoginUtil.getUid(), "53020", label, property);
    }
}
