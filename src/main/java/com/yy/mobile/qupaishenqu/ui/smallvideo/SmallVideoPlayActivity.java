/*
 * Plays one short video and shows its detail header and a paged comment list under it. The player,
 * user info, controls and popups are panes that a BehaviorManager holds and that findComponent
 * looks up by type. Video id and detail come from the SmallVideoController singleton: onCreate and
 * onNewIntent both size the video area from its height/width ratio, rebuild the header and footer
 * state and request the first comment page, and @CoreEvent callbacks then fill in comments, likes,
 * detail and guess-word data. The comment bar slides by translationY as the list scrolls. A
 * download presenter and a progress dialog save the video, and the download is cancelled on pause
 * or when the network goes away.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordInfo;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.core.smallvideo.download.DownloadVideoPresenter;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.ui.ShenquBaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.TouchGestureHelper;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquReportManager;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorManager;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorTarget;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.SmallVideoPlayView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.ShenquDetailView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.ActionView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.PlayerControlView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.FollowView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.adapter.FlagState;
import com.yy.mobile.qupaishenqu.ui.smallvideo.adapter.DetailState;
import com.yy.mobile.qupaishenqu.ui.smallvideo.adapter.CommentActionListener;
import com.yy.mobile.qupaishenqu.ui.smallvideo.adapter.SmallVideoCommentAdapter;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.CoPlayFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.SmallVideoChatPopComponent;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.SmallVideoControlComponent;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.SmallVideoGuessTipsComponent;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.SmallVideoPlayComponent;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.SmallVideoUserInfoComponent;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.SmallVideoUserPopupComponent;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.DownloadVideoProgressDialogFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.RecyclerViewHeader;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.SmallVideoCommentActionPopupWindow;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.StatusBarHeightUtil;
import com.yy.mobile.qupaishenqu.ui.swipehelper.SwipeHelper;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.wspx.IFreeDataServiceCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered on playLayout as a layout-change listener, so a large change in the layout's bottom
 * edge hides or shows the comment bar; the bar's position is otherwise set by scrollToComment and
 * checkCommentAreaVisible.
 */
public class SmallVideoPlayActivity extends ShenquBaseActivity implements View.OnLayoutChangeListener {
    private static final String TAG = "SmallVideoPlayActivity";

    /**
     * Holds every pane added in initComponents, and findComponent looks panes up through it;
     * onDestroy releases it and sets it to null, so later lookups return null rather than reaching
     * released panes.
     */
    private BehaviorManager componentHost;
    private View smallVideoView;
    private TextView commentText;
    private RecyclerViewHeader headerView;
    private RecyclerView recyclerView;
    private SmallVideoCommentAdapter commentAdapter;
    /**
     * Resource id of the video on screen, copied from SmallVideoController in initVideoData;
     * onQueryShenquCommentList drops responses whose id differs from it.
     */
    private long resId;
    private ShenquDetailMarshall detailMarshall;
    private RelativeLayout commentArea;
    private View playLayout;
    /**
     * Ratio last read from SmallVideoController.getDpi() during sizing; changeVideoRatio compares
     * a fresh read against it to decide whether the video area must be resized.
     */
    private float heightWidthRatio;
    /**
     * Layout params of the video area, set in initSmallVideoViewSize; checkCommentAreaVisible and
     * scrollToComment read its height, so both must run after sizing.
     */
    private RelativeLayout.LayoutParams videoLayoutParams;
    /**
     * Pixel height of the comment bar; a translationY of this value pushes the bar fully below its
     * resting place, and 0 shows it.
     */
    private int commentAreaHeight;
    private int attentionViewHeight;
    private int statusBarHeight;
    private LinearLayoutManager layoutManager;
    /**
     * State for the adapter's header row; isReady marks that comments may load, and the setters
     * below write like, reward, comment-count and guess-word values into it, each followed by a
     * full adapter refresh.
     */
    private DetailState headerData;
    /**
     * State for the adapter's footer row; onCommentClick sets isExpanded and isSelected, and
     * resetFooterLoading clears isSelected when a page request ends without new rows.
     */
    private FlagState footerData;
    /**
     * Owner avatar URL taken from the intent extras and replaced by onRequestDetailUserInfo when
     * the owner's user info arrives; null when neither gave one.
     */
    private String userLogoUrl;
    private TouchGestureHelper gestureHelper;
    private SwipeHelper swipeHelper;
    /**
     * Set once the first comment page has been requested for the current video, so
     * onShortVideoDataChanged and onTinyTypeChange request it only once; onNewIntent clears it for
     * the next video.
     */
    private boolean commentLoadStarted;
    /**
     * Id of the comment the user chose to delete; onDelShenquComment removes the row with this id
     * once the server reports success.
     */
    private long deleteCommentId;
    private DownloadVideoPresenter downloader;
    private DownloadVideoProgressDialogFragment downloadDialog;
    /**
     * Checked and cleared in onResume, so the failure toast appears once per cancelled download.
     */
    private boolean downloadFailedOnPause;//onPause时取消了下载，onResume时提示下载失败


    /**
     * Set by initSmallVideoViewSize: true for a non-local video at least 77% of the screen tall,
     * false for a shorter non-local one, left as it was for local videos; it drives header
     * visibility, player controls and the follow pane's alpha.
     */
    private boolean videoTypeToTop = true;
    /**
     * Whether the last comment request started at index 0; onQueryShenquCommentList then replaces
     * the adapter rows instead of appending to them.
     */
    private boolean isFirstIndex = true;
    /**
     * Copied from the endFlag of the last successful comment response (1 means true); while it is
     * true loadMoreIfNeeded sends no further page requests, and a request from index 0 clears it.
     */
    private boolean commentEndFlag = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
    // 布局高度变化超过该值时切换评论区显示
    private int scrollThreshold = 0;
    /**
     * Owner avatar index from the intent extras, or -1 when none was given.
     */
    private int userLogoIndex = -1;

    /**
     * Owner id last announced through onSmallVideoPlayStart, 0 when none has been announced;
     * onResume announces it again, and onStop and onNewIntent announce a stop with it.
     */
    private long playStartOwnerId = 0L;

    /**
     * Set when a comment like or unlike request is sent and cleared by either like response, so
     * taps in between are ignored.
     */
    private boolean likeInProgress = false;

    private View controlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        // Any recording in progress is stopped before playback starts.
        ICoreManagerBase.getCore(ShortVideoRecordCore.class).stopRecord();

        // Extras are parsed before the panes are built, because initComponents passes userLogoUrl
        // and userLogoIndex to the user-info pane and sizing reads the ratio the controller took
        // from the bundle.
        if (getIntent() != null && getIntent().getExtras() != null) {
            parseIntentExtras(getIntent().getExtras());
        }
        componentHost = new BehaviorManager(this);
        setContentView(R.layout.activity_small_video_play);
        initDownloader();
        initGestureHelper();
        initSwipeHelper();
        // Screen size must be known before initSmallVideoViewSize, which derives the video width
        // and height from it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        scrollThreshold = screenHeight / 3;
        commentAreaHeight = getResources().getDimensionPixelOffset(R.dimen.small_video_comment_area_height);
        attentionViewHeight = getResources().getDimensionPixelOffset(R.dimen.small_video_program_info_layout);
        statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(getContext());
        playLayout = findViewById(R.id.small_video_play_layout);
        smallVideoView = findViewById(R.id.small_video_area);
        controlView = findViewById(R.id.small_video_control);
        commentArea = (RelativeLayout) findViewById(R.id.comment_area);
        // Consumes every touch on the comment bar, so taps and drags there never reach the list or
        // the player beneath it.
        commentArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // do nothing, block the event
                return true;
            }
        });
        commentText = (TextView) findViewById(R.id.tv_comment);
        headerView = (RecyclerViewHeader) findViewById(R.id.header);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The emotion icon passes true and the comment text passes false; both go through
        // showCommentInput, which checks the network first.
        findViewById(R.id.img_emotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput(true);
            }
        });
        findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInput(false);
            }
        });
        // Order matters: sizing sets videoTypeToTop, which initComponents hands to the panes and
        // initRecyclerView copies into the header; headerData is still null here, so
        // updateVideoTypeViews only updates panes; initVideoData must precede initRecyclerView so
        // the header gets the current detail.
        initSmallVideoViewSize();
        initComponents();
        updateVideoTypeViews();
        initVideoData();
        initRecyclerView();

        // When comments may not load yet (unknown label type, or a guess video not owned by the
        // viewer), loading waits for onShortVideoDataChanged or onTinyTypeChange.
        if (shouldLoadComments()) {
            commentLoadStarted = true;
            headerData.isReady = true;
            Logger.info(TAG, "onCreate loadCommentDataStart");
            loadCommentDataStart();
        }
        // The first bar check is posted 100 ms later so the header row has been laid out and
        // getHeaderHeight returns its real height.
        playLayout.addOnLayoutChangeListener(this);
        postCheckCommentAreaVisible(100);

        Logger.info(TAG, "onCreate mResId = " + resId);
        // Reports a statistics event carrying the resource id; onNewIntent reports the same event
        // for each new video.
        HiidoStatistic.reportOneValue("53001", "0005", resId);
    }

    /**
     * True only when a label type is known (not -1) and the video is either not a guess video or
     * belongs to the logged-in user; for example -1 gives false, a guess video seen by another
     * user gives false, and the same video seen by its owner gives true.
     */
    private boolean shouldLoadComments() {
        long labelType = SmallVideoController.getInstance().getVideoLabelType();
        if (labelType != -1 && (SmallVideoLabelType.Guess.getValue() != labelType || isOwner())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A download cannot go on while paused: it is cancelled and the failure remembered, so
        // onResume shows the toast once the user is back.
        if (downloader.isDownloading()) {
            cancelDownload();
            downloadFailedOnPause = true;
        }
    }

    //初始化下载工具类
    private void initDownloader() {
        // Both result callbacks close the progress dialog, so it never stays open after a result
        // arrives.
        downloader = new DownloadVideoPresenter();
        downloader.setListener(new DownloadVideoPresenter.DownloadResultListener() {
            @Override
            public void onVideoSaved(String savePath) {
                Logger.info(TAG, "onDownloadSuccess, savePath: " + savePath);
                ToastUtil.show("作品已下载到 " + savePath);
                dismissDownloadDialog();
            }

            @Override
            public void onVideoFailed(String failedMsg) {
                Logger.info(TAG, "onDownloadFailed, failedMsg: " + failedMsg);
                ToastUtil.show("下载失败，请稍后重试");
                dismissDownloadDialog();
            }
        });
    }

    private void initSwipeHelper() {
        // A left swipe opens the owner's profile; swiping is disabled while player controls are
        // showing, and local videos ignore the swipe.
        swipeHelper = new SwipeHelper(SwipeHelper.SwipeOrientation.LEFT);
        swipeHelper.setSwipeListener(new SwipeHelper.SwipeListener() {
            @Override
            public boolean canSwipe() {
                return !isPlayerControlShowing();
            }

            @Override
            public void onSwipe() {
                if (!SmallVideoController.getInstance().isLocal()) {
                    reportSwipeToProfile();
                    navigateToProfile();
                }
            }
        });
    }

    private void reportSwipeToProfile() {
        CoreFactory.getCore(IHiidoStatisticCore.class).reportEvent(
                LoginUtil.getUid(),
                "53002", "0011");
    }

    private void initGestureHelper() {
        // The gesture helper is likewise disabled while player controls are showing.
        gestureHelper = TouchGestureHelper.create(this);
        gestureHelper.setListener(new TouchGestureHelper.GestureListener() {
            @Override
            public boolean isGestureEnabled() {
                return !isPlayerControlShowing();
            }
        });
    }

    /**
     * Returns false when no PlayerControlView pane is registered, which leaves swipes and gestures
     * enabled.
     */
    private boolean isPlayerControlShowing() {
        PlayerControlView playerControl = findComponent(PlayerControlView.class);
        if (playerControl != null) {
            return playerControl.isControlsShowing();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Both helpers see every touch before normal dispatch, and their results are not used to
        // stop the event, so views still receive it.
        gestureHelper.onTouchEvent(event);
        swipeHelper.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Hands the bundle to SmallVideoController, then reads the extended-info map: the URL is kept
     * only if it is a String and the index only if it is an Integer, otherwise they fall back to
     * null and -1, so values from an earlier intent never carry over.
     */
    private void parseIntentExtras(Bundle bundle) {
        SmallVideoController.getInstance().initWithBundle(bundle);
        // Reads getIntent() rather than the bundle parameter; onNewIntent calls setIntent first,
        // so both refer to the same intent.
        HashMap map = (HashMap) getIntent().getExtras().get("com.yy.mobile.shortvideo_extend_info");
        if (map != null && map.size() > 0) {
            Object imageUrl = map.get("extra_key_play_user_logo_url");
            if (imageUrl != null && imageUrl instanceof String) {
                userLogoUrl = (String) imageUrl;
            } else {
                userLogoUrl = null;
            }
            Object logoIndex = map.get("extra_key_play_user_logo_index");
            if (logoIndex != null && logoIndex instanceof Integer) {
                userLogoIndex = (Integer) logoIndex;
            } else {
                userLogoIndex = -1;
            }
        } else {
            userLogoUrl = null;
            userLogoIndex = -1;
        }
    }

    @Nullable
    public <T extends BehaviorTarget> T findComponent(Class<T> type) {
        if (null != componentHost) {
            return componentHost.findFragment(type);
        } else {
            return null;
        }
    }

    /**
     * The popup is dismissed only when it exists and is showing.
     */
    private void dismissUserPopup() {
        if (findComponent(SmallVideoUserPopupComponent.class) != null
                && findComponent(SmallVideoUserPopupComponent.class).isDialogShowing()) {
            findComponent(SmallVideoUserPopupComponent.class).dismissSafely();
        }
    }

    private void navigateToProfile() {
        NavigationUtilApi api = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
        // getOwnerId gives 0 when no detail has been loaded yet.
        api.toProfile(this, getOwnerId(), 0);
    }

    /**
     * Local videos get only the play and user-info panes, with the play pane created with false;
     * other videos also get guess tips, controls, co-play, chat input and a user popup added with
     * id 0 and uid -1; every pane starts hidden.
     */
    private void initComponents() {
        if (SmallVideoController.getInstance().isLocal()) {
            componentHost.addFragment(R.id.small_video_area, SmallVideoPlayComponent.newInstance(false));
            componentHost.addFragment(R.id.small_video_attention, SmallVideoUserInfoComponent.newInstance(videoTypeToTop, userLogoUrl, userLogoIndex));
        } else {
            componentHost.addFragment(R.id.small_video_attention, SmallVideoUserInfoComponent.newInstance(videoTypeToTop, userLogoUrl, userLogoIndex));
            componentHost.addFragment(R.id.small_video_area, SmallVideoPlayComponent.newInstance(videoTypeToTop));
            componentHost.addFragment(R.id.small_video_guess_tips, SmallVideoGuessTipsComponent.newInstance());
            componentHost.addFragment(R.id.small_video_control, SmallVideoControlComponent.newInstance());
            componentHost.addFragment(R.id.small_video_co_play, CoPlayFragment.newInstance());
            componentHost.addFragment(R.id.fl_inputArea, SmallVideoChatPopComponent.newInstance());
            componentHost.addFragment(0, SmallVideoUserPopupComponent.newInstance(-1L));
        }
        hideAllComponents();
    }

    private void hideAllComponents() {
        componentHost.hideAll();
    }

    @Override
    public void onResume() {
        // The failure from a download cancelled in onPause is shown once here, and an owner
        // already announced is announced again, matching the stop sent in onStop.
        super.onResume();
        if (downloadFailedOnPause) {
            Logger.warn(TAG, "show download failed onResume");
            downloadFailedOnPause = false;
            showToast("下载失败，请稍后重试");
        }

        if (playStartOwnerId > 0) {
            ICoreManagerBase.notifyClients(IShenquClient.class, "onSmallVideoPlayStart", new Object[]{playStartOwnerId});
        }
    }

    /**
     * Refreshes resId and detailMarshall from the controller; the detail may still be null until a
     * detail query returns, so callers check it.
     */
    private void initVideoData() {
        resId = SmallVideoController.getInstance().getResId();
        detailMarshall = SmallVideoController.getInstance().getDetailMarshall();
        Logger.info(TAG, "initData mResId = " + resId + " mCurrentShenquMarshall = " + detailMarshall);
    }

    @Override
    public void onStop() {
        // Announces a stop with the current owner id, which is 0 when none was announced.
        super.onStop();
        ICoreManagerBase.notifyClients(IShenquClient.class, "onSmallVideoPlayStop", new Object[]{playStartOwnerId});
        Logger.info(TAG, "onStop mResId = " + resId);
    }

    @Override
    public void onBackPressed() {
        // Panes get the first chance to consume back; if the host is gone or pane handling throws,
        // the default back behaviour still runs.
        try {
            if (componentHost != null) {
                if (!componentHost.onBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Throwable e) {
            super.onBackPressed();
            Logger.error(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        // The host is released first so later findComponent calls return null; then the header is
        // detached from the list, shared controller data cleared, and adapter and downloader
        // released.
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        if (componentHost != null) {
            componentHost.release();
            componentHost = null;
        }
        if (headerView != null) {
            headerView.detach();
            headerView = null;
        }

        clearVideoData();

        if (commentAdapter != null) {
            commentAdapter.release();
        }

        downloader.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent start");
        dismissCoPlayPopup();
        ICoreManagerBase.notifyClients(IShenquClient.class, "onSmallVideoPlayStop", new Object[]{playStartOwnerId});
        playStartOwnerId = 0;

        downloader.reset();
        commentLoadStarted = false;
        // setIntent must run before parseIntentExtras, whose map lookup goes through getIntent().
        setIntent(intent);
        // Header and footer objects are kept and reset when they exist, so the adapter keeps
        // pointing at the same instances.
        if (headerData != null) {
            headerData.reset();
        } else {
            headerData = new DetailState();
        }

        if (footerData != null) {
            footerData.reset();
        } else {
            footerData = new FlagState();
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            parseIntentExtras(intent.getExtras());
        }
        initSmallVideoViewSize();
        updateVideoTypeViews();
        if (findComponent(PlayerControlView.class) != null) {
            findComponent(PlayerControlView.class).setPlayCover();
        }
        initVideoData();
        headerData.isVisible = videoTypeToTop;
        headerData.bufferedMs = SmallVideoController.getInstance().getVideoLabelType();
        if (null != commentAdapter) {
            commentAdapter.clear();
        }

        // Local videos show no header or footer rows, matching initRecyclerView.
        if (!SmallVideoController.getInstance().isLocal()) {
            commentAdapter.setHeader(headerData);
            commentAdapter.setFooter(footerData);
        }

        if (shouldLoadComments()) {
            commentLoadStarted = true;
            headerData.isReady = true;
            Logger.info(TAG, "onNewIntent loadCommentDataStart");
            loadCommentDataStart();
        }
        dismissUserPopup();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // The bar stays hidden until the check 250 ms later repositions it for the new layout.
        commentArea.setVisibility(View.INVISIBLE);
        postCheckCommentAreaVisible(250);

        Logger.info(TAG, "onNewIntent mResId = " + resId);
        HiidoStatistic.reportOneValue("53001", "0005", resId);

    }

    private void dismissCoPlayPopup() {
        CoPlayFragment coPlayFragment = findComponent(CoPlayFragment.class);
        if (coPlayFragment != null) {
            coPlayFragment.dismissCoPlayPopup();
        }
    }

    /**
     * Builds the vertical list and the header and footer state; the scroll listener pages comments
     * and moves the bar, and the header's translation listener drives the follow pane's alpha.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter = new SmallVideoCommentAdapter(this);
        headerData = new DetailState();
        footerData = new FlagState();
        headerData.isVisible = videoTypeToTop;
        headerData.bufferedMs = SmallVideoController.getInstance().getVideoLabelType();

        if (!SmallVideoController.getInstance().isLocal()) {
            commentAdapter.setHeader(headerData);
            commentAdapter.setFooter(footerData);
        }
        setHeaderCurrentMarshall();
        commentAdapter.setListener(actionListener);
        recyclerView.setAdapter(commentAdapter);
        headerView.attachTo(recyclerView);
        headerView.setTranslationLisListener(translationListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Local videos always push the bar out of view. Otherwise the bar is hidden when video height,
     * header row, status bar and bar height together exceed the screen by more than 5 px, and
     * shown at rest otherwise; the bar is made visible in both cases.
     */
    public void checkCommentAreaVisible() {
        if (commentArea != null) {
            if (SmallVideoController.getInstance().isLocal()) {
                Logger.info(TAG, "checkCommentAreaVisible localVideo");
                ViewCompat.setTranslationY(commentArea, commentAreaHeight);
            } else {
                // Comment area should appear as soon as comment header is overlay to bottom-line of screen
                if (videoLayoutParams.height + commentAdapter.getHeaderHeight() + statusBarHeight + commentAreaHeight - screenHeight > 5) {
                    Logger.info(TAG, "checkCommentAreaVisible mCommentAreaHeight");
                    ViewCompat.setTranslationY(commentArea, commentAreaHeight);
                } else {
                    Logger.info(TAG, "checkCommentAreaVisible 0");
                    ViewCompat.setTranslationY(commentArea, 0);
                }
            }
            commentArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Width is the screen width; height is width times the ratio, or the screen below the status
     * bar when the ratio is 0 or less. Example: 1080 px wide with ratio 1.78 gives 1922; on a 1920
     * screen with a 60 px status bar that passes the 77% test (1478.4) and is capped to 1860.
     */
    public void initSmallVideoViewSize() {
        if (smallVideoView == null) {
            Logger.info(TAG, "initSmallVideoViewSize mSmallVideoView  is null ");
            return;
        }
        videoLayoutParams = (RelativeLayout.LayoutParams) smallVideoView.getLayoutParams();
        float dpi = SmallVideoController.getInstance().getDpi();
        heightWidthRatio = dpi;
        Logger.info(TAG, "initSmallVideoViewSize heightWidthRatio " + heightWidthRatio);
        if (videoLayoutParams != null) {
            videoLayoutParams.width = screenWidth;
            if (heightWidthRatio > 0) {
                videoLayoutParams.height = (int) (screenWidth * heightWidthRatio);
            } else {
                videoLayoutParams.height = screenHeight - statusBarHeight;
            }
            Logger.info(TAG, "initSmallVideoViewSize width : " + videoLayoutParams.width + " heightPixels : " + screenHeight
                    + "  mSmallVideoViewLayoutParams.height : " + videoLayoutParams.height);
            // A ratio of 1.0 on a 1080-wide, 1920-tall screen gives 1080, below 1478.4, so the
            // short branch runs: the video sits below the attention bar margin and controls are
            // hidden.
            if (videoLayoutParams.height >= screenHeight * 0.77f) {
                if (videoLayoutParams.height >= screenHeight - statusBarHeight) {
                    videoLayoutParams.height = screenHeight - statusBarHeight;
                }
                videoLayoutParams.setMargins(0, 0, 0, 0);
                if (SmallVideoController.getInstance().isLocal()) {
                    videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    controlView.setVisibility(View.GONE);
                } else {
                    // addRule with 0 removes the centering rule, so a video centered for an
                    // earlier intent does not stay centered.
                    videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    videoTypeToTop = true;
                    controlView.setVisibility(View.VISIBLE);
                }
                Logger.info(TAG, "initSmallVideoViewSize mVideoTypeToTop : " + videoTypeToTop + " mSmallVideoViewLayoutParams.height : " + videoLayoutParams.height);
            } else if (videoLayoutParams.height < screenHeight * 0.77f) {
                if (SmallVideoController.getInstance().isLocal()) {
                    videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoLayoutParams.setMargins(0, 0, 0, 0);
                    controlView.setVisibility(View.GONE);
                } else {
                    videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    videoLayoutParams.setMargins(0, attentionViewHeight, 0, 0);
                    videoTypeToTop = false;
                    controlView.setVisibility(View.GONE);
                }
                Logger.info(TAG, "initSmallVideoViewSize mVideoTypeToTop : " + videoTypeToTop);
            }

            // For local videos the header becomes an opaque black block as tall as the screen
            // below the status bar, and the control view is shown again, overriding the GONE set
            // above.
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            if (layoutParams != null) {
                if (SmallVideoController.getInstance().isLocal()) {
                    headerView.setBackgroundColor(Color.argb(255, 0, 0, 0));
                    controlView.setVisibility(View.VISIBLE);
                    layoutParams.height = screenHeight - statusBarHeight;
                    headerView.setLayoutParams(layoutParams);
                } else {
                    headerView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
            }

            // The control pane receives the final size of the video area.
            if (findComponent(PlayerControlView.class) != null) {
                findComponent(PlayerControlView.class).setProgress(videoLayoutParams.width, videoLayoutParams.height);
            }

            smallVideoView.setLayoutParams(videoLayoutParams);
        }
    }

    /**
     * Pushes videoTypeToTop to the header, controls and follow pane; the follow pane gets 0 for
     * tall videos and 255 for short ones, the same range updateOverlayAlpha passes as alpha.
     */
    public void updateVideoTypeViews() {
        if (headerData != null) {
            headerData.isVisible = videoTypeToTop;
            notifyAdapter();
        }

        if (findComponent(PlayerControlView.class) != null) {
            findComponent(PlayerControlView.class).setControlsVisible(videoTypeToTop);
        }

        if (findComponent(FollowView.class)!= null) {
            findComponent(FollowView.class).setFollowed(videoTypeToTop);
            findComponent(FollowView.class).showFollowToast(userLogoUrl, userLogoIndex);
        }

        if (videoTypeToTop) {
            if (findComponent(FollowView.class) != null) {
                findComponent(FollowView.class).setFollowCount(0);
            }
        } else {
            if (findComponent(FollowView.class) != null) {
                findComponent(FollowView.class).setFollowCount(255);
            }
        }
    }

    /**
     * Returns early when checkNetworkAndToast fails; otherwise passes the flag on to the
     * ActionView pane.
     */
    public void showCommentInput(boolean isShow) {
        if (!checkNetworkAndToast()) {
            return;
        }
        if (findComponent(ActionView.class) != null) {
            findComponent(ActionView.class).setFollowState(isShow);
        }
    }

    /**
     * Clears the controller's shared data; called from onDestroy.
     */
    protected void clearVideoData() {
        SmallVideoController.getInstance().clearData();
    }

    /**
     * 获取列表剩余可滚动的距离
     *
     * @return 剩余的滚动高度
     */
    public int getRemainingScrollDistance() {
        // Assumes every row has the height of the first visible child. Example: rows of 300 px, 10
        // items, first visible position 2, list height 1500, first row bottom at 120 gives 300 × 7
        // − 1500 + 120 = 720; with no child, height and offset stay 0 and the result is minus the
        // list height.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        int visibleRecyclerviewHeight = recyclerView.getHeight();
        int offset = 0;
        int firstVisibleItemHeight = 0;
        View firstVisibleView = recyclerView.getChildAt(0);
        if (firstVisibleView != null) {
            firstVisibleItemHeight = firstVisibleView.getHeight();
            offset = layoutManager.getDecoratedBottom(firstVisibleView);
        }

        // 剩余的滚动高度，滚动底部公示： remainingScrollDistance = 列表每行项高 * (列表项数 -  Fisrt项下标 - 1) - 列表可见高度 + Fisrt项底部距屏顶距离
        int remainingScrollDistance = firstVisibleItemHeight * (totalItemCount - firstVisibleItem - 1) - visibleRecyclerviewHeight + offset;
        return remainingScrollDistance;
    }

    /**
     * 获取列表已滚动的距离
     */
    public int getScrollYDistance() {
        // Also assumes equal row heights: position times row height minus the row's top; for
        // example position 3, height 400 and top −150 give 1350.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItem);
        return firstVisibleItem * firstVisibleView.getHeight() - firstVisibleView.getTop();
    }

    /**
     *  判断是否显示评论区
     */
    private void scrollToComment() {
        try {
            if (videoLayoutParams != null && commentAdapter != null
                    && recyclerView != null) {
                int offset = getScrollYDistance();
                if (offset == 0) {
                    Logger.info(TAG, "scrollToComment getScrollYDistance offset= 0");
                } else {
                    int headerViewHeight = commentAdapter.getHeaderHeight();
                    int smallVideoHeight = videoLayoutParams.height;
                    int bottom_scroll = screenHeight - headerViewHeight - statusBarHeight;
                    // Example: screen 1920, header 2000, status 60 give −140; offset 100 gives −40
                    // and the bar hides; offset 200 gives 60 and a 120 px bar is half shown;
                    // offset 400 gives 260 and the bar rests at 0.
                    int scrollToY = offset + bottom_scroll;

                    if (!Logger.isDisabled()) {
                        Logger.debug(TAG, "scrollToComment offset " + offset +
                                " bottom_scroll = " + bottom_scroll + " scrollToY = " + scrollToY +
                                " headerViewHeight = " + headerViewHeight +
                                " smallVideoHeight = " + smallVideoHeight + " heightPixels = " + screenHeight +
                                " commentAreaMeasuredHeight = " + commentAreaHeight + " mSmallVideoAttentionViewHeight = " + attentionViewHeight +
                                " mStatusBarHeight = " + statusBarHeight);
                    }
                    if (scrollToY >= 0) {
                        int value = commentAreaHeight - scrollToY;
                        if (value > 0) {
                            if (!Logger.isDisabled()) {
                                Logger.debug(TAG, "scrollToComment value = " + value);
                            }
                            if (value > commentAreaHeight) {
                                value = commentAreaHeight;
                            }
                            ViewCompat.setTranslationY(commentArea, value);
                        } else {
                            if (!Logger.isDisabled()) {
                                Logger.debug(TAG,  "scrollToComment value is 0 ");
                            }
                            ViewCompat.setTranslationY(commentArea, 0);
                        }
                    } else {
                        if (!Logger.isDisabled()) {
                            Logger.debug(TAG,  "scrollToComment value is scrollToY < 0 ");
                        }
                        ViewCompat.setTranslationY(commentArea, commentAreaHeight);
                    }
                }
            } else {
                Logger.info(TAG, "scrollToComment return");
            }
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    //透明度：偏移为0时是0，偏移达到50时为不透明255
    public void updateOverlayAlpha(float offset) {
        float value = offset < 0 ? 0 : offset;
        // Example: offset 25 gives 127 and offset 80 gives 408, passed on as is; the follow action
        // is disabled at 255 or above and enabled again only at 0, so values in between keep the
        // previous state.
        int alpha = (int) (value / 50 * 255);
        try {
            if (findComponent(FollowView.class) != null) {
                findComponent(FollowView.class).setFollowCount(alpha);
                if (alpha >= 255) {
                    findComponent(FollowView.class).setFollowEnabled(false);
                } else if (alpha <= 0) {
                    findComponent(FollowView.class).setFollowEnabled(true);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped. With a threshold of 640, a bottom going from 1920 to 1100
        // shrinks by 820 and hides the bar, and growing back by more than 640 shows it; smaller
        // changes do nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > scrollThreshold)) {
            if (commentArea != null) {
                commentArea.setVisibility(View.INVISIBLE);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > scrollThreshold)) {
            if (commentArea != null) {
                commentArea.setVisibility(View.VISIBLE);
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!Logger.isDisabled()) {
                Logger.debug(TAG, "onScrolled dx = " + dx + " dy = " + dy);
            }
            if (!recyclerView.canScrollVertically(1)) {
                if (!Logger.isDisabled()) {
                    Logger.debug(TAG, "recyclerView loadCommentData mCommentEndFlag = " + commentEndFlag);
                }
                loadMoreIfNeeded();
            }
            scrollToComment();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!Logger.isDisabled()) {
                Logger.debug(TAG, "onScrollStateChanged newState = " + newState);
            }
        }
    };

    /**
     * The first page asks for 20 comments from index 0; nothing is sent before the adapter exists.
     */
    private void loadCommentDataStart() {
        if (commentAdapter != null) {
            reqShenquCommentList(resId, 0, 20);
        }
    }

    /**
     * Pages only when the end has not been reached and at least one row is already loaded, so an
     * empty list never triggers paging from the scroll listener.
     */
    private void loadMoreIfNeeded() {
        if (!commentEndFlag && commentAdapter != null && commentAdapter.getContentCount() > 0) {
            if (!Logger.isDisabled()) {
                Logger.debug(TAG, "recyclerView loadCommentData getContentItemCount = " + commentAdapter.getContentCount());
            }
            loadMoreComments();
        }
    }

    /**
     * 加载更多评论
     */
    public void loadMoreComments() {
        // The next page starts at the current row count.
        reqShenquCommentList(resId, commentAdapter.getContentCount(), 20);
    }

    /**
     * Ids of 0 or less send nothing. The index is rounded down to a multiple of the page size: 45
     * loaded rows with a page size of 20 request from 40, so the partly filled last page is
     * fetched again.
     */
    public void reqShenquCommentList(long resId, int index, int cnt) {
        Logger.info(TAG, "reqShenquCommentList resId= " + resId + " curIndex = " + index + " pageSize = " + cnt);
        if (resId > 0) {
            isFirstIndex = index == 0;
            if (isFirstIndex) {
                commentEndFlag = false;
            }
            index = index / cnt * cnt;
            ICoreManagerBase.getCore(IShenquCore.class).reqShenquCommentList(resId, index, cnt);
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onShowAnswerResp(int reason, GuessWordAnswerInfo info) {
        if (reason == 0 && info != null) {
            Logger.info(TAG, "onShowAnswerResp info =" + info);
            addShenquComment();
            VideoPlayStatistic.getInstance().setComment(1);
            if (info.correct == 1) {
                if (commentText != null) {
                    commentText.setHint(getResources().getString(R.string.tiny_video_tips));
                }
            }
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long reason, UserInfo info, boolean isFromCache, CoreError coreError) {
        if (coreError == null && info != null && detailMarshall != null && detailMarshall.ownerId.longValue() == info.userId) {
            userLogoUrl = info.iconUrl_100_100;
            userLogoIndex = info.iconIndex;
        }
    }

    /**
     * Does nothing without a detail, and for a guess video until the header is marked ready. An
     * empty list requests the first page, a list whose end was reached requests the page after its
     * rows, and either way the detail for the current resource is queried again.
     */
    public void addShenquComment() {
        if (ValidUtils.isNull(detailMarshall)) {
            Logger.info(TAG, "addShenquComment mCurrentShenquMarshall is null");
            return;
        } else if (SmallVideoLabelType.Guess.getValue() == SmallVideoController.getInstance().getVideoLabelType()
                && !headerData.isReady) {
            Logger.info(TAG, "addShenquComment loadCommentDataStar return");
            return;
        }
        Logger.info(TAG, "addShenquComment loadCommentDataStart mCommentEndFlag = " + commentEndFlag);
        if (commentAdapter != null && commentAdapter.getContentCount() == 0) {
            Logger.info(TAG, "addShenquComment loadCommentDataStart");
            loadCommentDataStart();
        } else if (commentEndFlag) {
            loadMoreComments();
        }
        ICoreManagerBase.getCore(IShenquCore.class).reqQueryShenquInfo(detailMarshall.resId.longValue());
    }

    /**
     * The detail goes to the ShenquDetailView pane only when one is registered.
     */
    private void showShenquDetail(ShenquDetailMarshall shenquDetailMarshall) {
        ShenquDetailView view = findComponent(ShenquDetailView.class);
        if (view != null) {
            view.showDetail(shenquDetailMarshall);
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onGuessWordInfo(int reason, GuessWordInfo info) {
        if (reason == 0) {
            setGuessWordInfo(info);
        } else {
            setGuessWordInfo(null);
        }
    }

    /**
     * 评论列表请求失败
     */
    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryShenquCommentListError(EntError error) {
        resetFooterLoading();
    }

    /**
     * Acts only when the footer was expanded by onCommentClick: it clears isSelected and refreshes
     * the list.
     */
    private void resetFooterLoading() {
        if (null != footerData && footerData.isExpanded) {
            footerData.isSelected = false;
            notifyAdapter();
        }
    }

    /**
     * 评论列表请求回调
     */
    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryShenquCommentList(int rescode, final long resId, int endFlag, final List<ShenquCommentMarshall> comments, Map<String, String> extendInfo) {
        // Responses for another resource are dropped. On success the end flag is stored and
        // non-empty pages are set or appended according to isFirstIndex; an empty page or an error
        // code resets the footer instead.
        Logger.info(TAG, "onQueryShenquCommentList result=" + rescode + ",resId=" + resId + ",mResId=" +
                resId + ",endFlag=" + endFlag + ", comments.size() = " + comments.size() + ", extendInfo=" + extendInfo + " isFirstIndex = " +
                isFirstIndex + " mResId = " + this.resId);
        if (this.resId != resId) {
            resetFooterLoading();
            return;
        }

        // A guess video viewed by its owner is marked ready here, letting addShenquComment
        // proceed.
        if (SmallVideoLabelType.Guess.getValue() == SmallVideoController.getInstance().getVideoLabelType() &&
                isOwner()) {
            headerData.isReady = true;
        }
        if (rescode == 0) {
            if (null != footerData) {
                footerData.isSelected = false;
            }
            commentEndFlag = (endFlag == 1 ? true : false);
            if (comments.size() > 0) {
                long timestamp = System.currentTimeMillis();
                String timestampStr = extendInfo.get("timestamp");
                if (!TextUtils.isEmpty(timestampStr)) {
                    try {
                        // The server timestamp is in seconds: "12" becomes 12000 ms; a value that
                        // fails to parse falls back to the current time.
                        timestamp = Long.parseLong(timestampStr) * 1000;
                    } catch (Throwable e) {
                        timestamp = System.currentTimeMillis();
                        Logger.error(TAG, e);
                    }
                }

                if (isFirstIndex) {
                    commentAdapter.setData(comments, timestamp);
                } else {
                    commentAdapter.addData(comments, timestamp);
                }
            } else {
                resetFooterLoading();
            }
        } else {
            resetFooterLoading();
            Logger.info(TAG, "onQueryShenquCommentList no data");
        }
    }

    /**
     * 设置头部当前视频信息并刷新
     */
    private void setHeaderCurrentMarshall() {
        // The header takes the current detail, which may be null, and the like count is parsed
        // from its string form with StringUtils.toLongValue.
        if (headerData != null) {
            Logger.info(TAG, "setHeaderCurrentMarshall mResId = " + resId);
            headerData.detailMarshall = detailMarshall;
            if (detailMarshall != null) {
                setLikeCount(StringUtils.toLongValue(detailMarshall.getLikeCount()));
            }
            notifyAdapter();
        }
    }

    /**
     * 通知Recycleview刷新
     */
    private void notifyAdapter() {
        // Refreshes the whole list, header and footer included, so every header setter redraws all
        // visible rows.
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    public void setLiked(boolean liked) {
        // Stores the liked flag in headerData.isBlocked; skipped before initRecyclerView creates
        // the header.
        if (headerData != null) {
            Logger.info(TAG, "setLiked isLiked = " + liked);
            headerData.isBlocked = liked;
            notifyAdapter();
        }
    }

    public void setLikeCount(long likeCount) {
        // Stores the count in headerData.positionMs.
        if (headerData != null) {
            Logger.info(TAG, "setLikeCount count = " + likeCount);
            headerData.positionMs = likeCount;
            notifyAdapter();
        }
    }

    public void setRewardState(boolean opened) {
        // Stores the flag in headerData.isMuted.
        if (headerData != null) {
            Logger.info(TAG, "isReword state = " + opened);
            headerData.isMuted = opened;
            notifyAdapter();
        }
    }

    public void setCurrentCommentNum(int commentNum) {
        // Stores the count in headerData.durationMs, which onDelShenquComment decrements by one
        // for each deleted row.
        if (headerData != null) {
            Logger.info(TAG, "setCurrentCommentNum comCount = " + commentNum);
            headerData.durationMs = commentNum;
            notifyAdapter();
        }
    }

    /**
     * 播放小视频过程中，用户点赞动画
     */
    public void favorSync(ImageView imgLike) {
        // Plays the header's like animation on the given view when the adapter exists.
        if (commentAdapter != null) {
            Logger.info(TAG, "favorSync");
            commentAdapter.animateHeaderLike(imgLike);
        }
    }


    public void setGuessWordInfo(GuessWordInfo info) {
        // A null info clears the header's guess-word data.
        headerData.videoMode = info;
        notifyAdapter();
    }

    /**
     * Forwards header and row clicks to the registered panes, and is also handed to the comment
     * action popup as its params.adapter.
     */
    private CommentActionListener actionListener = new CommentActionListener() {

        @Override
        public void onHeadClick(View headView) {
            if (findComponent(ActionView.class) != null) {
                findComponent(ActionView.class).setFollowState(false);
            }
        }

        @Override
        public void onNicknameClick(View userNickName) {
            if (findComponent(ActionView.class) != null) {
                findComponent(ActionView.class).onHideActions();
            }
        }

        @Override
        public void onFollowClick(View view) {
            if (findComponent(ActionView.class)!= null) {
                findComponent(ActionView.class).onShowActions();
            }
        }

        @Override
        public void onShareClick(View shareView) {
            if (findComponent(ActionView.class) != null) {
                findComponent(ActionView.class).onDoubleClickLike();
            }
        }

        @Override
        public void onLikeClick(View likeLayout, ImageView imgLike) {
            if (findComponent(ActionView.class) != null) {
                // A statistics event with the resource id is reported before the icon animation
                // starts.
                HiidoStatistic.reportOneValue("53001", "0004", resId);
                findComponent(ActionView.class).startIconAnim(imgLike);
            }
        }

        @Override
        public void onLikeStateChanged(ImageView imgLike, ImageView animImg) {
            if (findComponent(ActionView.class) != null) {
                findComponent(ActionView.class).setIconPair(imgLike, animImg, true);
            }
        }

        @Override
        public void onReplyClick(View replyView, long uid) {
            // Opens the user popup for the tapped uid unless it is already showing, then calls
            // onSeekStart on the control pane.
            if (findComponent(SmallVideoUserPopupComponent.class) != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("extra_uid", uid);
                if (!findComponent(SmallVideoUserPopupComponent.class).isDialogShowing()) {
                    findComponent(SmallVideoUserPopupComponent.class).showWithArgs(bundle);
                }
            }
            if (findComponent(PlayerControlView.class) != null) {
                findComponent(PlayerControlView.class).onSeekStart();
            }
        }

        @Override
        public void onCommentClick(View commentView) {
            Logger.info(TAG, "onViewCommentClick");
            // Marks the header ready and the footer as loading, scrolls to the last row, then
            // requests the first page; the footer's loading state ends in resetFooterLoading or in
            // the response.
            headerData.isReady = true;
            footerData.isExpanded = true;
            footerData.isSelected = true;
            if (recyclerView != null) {
                notifyAdapter();
                recyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
            }
            loadCommentDataStart();
        }

        @Override
        public void onCommentLongClick(ShenquCommentMarshall marshall, View item) {
            // Logged-out users get the login dialog; without a detail nothing happens; otherwise
            // the popup's params are filled from the video detail and the pressed comment and it
            // is shown anchored to the row.
            if (LoginUtil.isLogin()) {
                if (detailMarshall != null) {
                    SmallVideoCommentActionPopupWindow.CommentActionParams params = new SmallVideoCommentActionPopupWindow.CommentActionParams();
                    params.commentId = detailMarshall.resId.longValue();
                    params.ownerId = detailMarshall.ownerId.longValue();
                    params.resId = marshall.getCommentId();
                    params.userId = marshall.getUid();
                    params.content = marshall.comContent;
                    params.adapter = actionListener;
                    SmallVideoCommentActionPopupWindow window = new
                            SmallVideoCommentActionPopupWindow(SmallVideoPlayActivity.this, params);
                    window.showAnchored(recyclerView, item);
                }
            } else {
                showLoginDialog();
            }
        }

        @Override
        public void onCommentItemClick(View commentView, ShenquCommentMarshall commentMarshall) {
            showReplyInput(commentMarshall);
        }

        @Override
        public void onPraiseClick(View item, final long commentId, final boolean isUndo) {
            // Ignored while a like request is pending or no detail is loaded; isUndo true cancels
            // through LikeCore, false adds through IShenquCore; uid is logged as 0 for logged-out
            // users.
            long uid = 0;
            if (LoginUtil.isLogin()) {
                if (likeInProgress || detailMarshall == null) {
                    return;
                }
                uid = LoginUtil.getUid();
                if (isUndo) {
                    ICoreManagerBase.getCore(LikeCore.class).cancelTinyVideoCommentLike(detailMarshall.resId.longValue(), commentId);
                } else {
                    ICoreManagerBase.getCore(IShenquCore.class).reqShenquCommentAddLike(detailMarshall.resId.longValue(), commentId);
                }
                likeInProgress = true;
            } else {
                showLoginDialog();
            }
            Logger.info(TAG, "[onCommentLike] commentId=" + commentId + ", isCurrentLike=" + isUndo + ", uid=" + uid);
        }

        @Override
        public void onProgressUpdate(View item, final long resId, final long commentId, long duration) {
            // Asks before deleting: no network or a comment id of 0 or less does nothing; the id
            // is stored for onDelShenquComment and ownership is captured at tap time; opening,
            // confirming and cancelling the dialog each report their own statistics event.
            if (!checkNetworkAndToast()) {
                return;
            }
            if (commentId > 0) {
                deleteCommentId = commentId;
                final boolean isOwn = isOwner();
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(),
                        "53010", "0002");
                getLinkDialog().showOkCancelDialog("确认删除", "删除", "取消", false, false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        ICoreManagerBase.getCore(IShenquCore.class).reqDelShenquComment(commentId, resId, isOwn);
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(
                                LoginUtil.getUid(), "53010", "0004");
                    }

                    @Override
                    public void onCancel() {
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(
                                LoginUtil.getUid(), "53010", "0003");
                    }
                });
            }
        }

        @Override
        public void onUserInfoClick(ShenquReportManager manager) {
            showReportDialog(manager);
        }

        @Override
        public void onUrlClick(String text) {
            // The clicked topic text opens the topic group page.
            NavigationUtils.openVideoTopicGroup(getContext(), text, 0);
        }
    };

    private RecyclerViewHeader.TranslationListener translationListener = new RecyclerViewHeader.TranslationListener() {

        @Override
        public void onTranslationChanged(int position) {
            // Position is converted from px to dp. Only moves to 0 or upward on a tall video with
            // at least 90 px left to scroll change the alpha, using −40 − translation: −40 dp
            // gives 0, −70 dp gives 30 and alpha 153, −90 dp gives 50 and alpha 255.
            int translationY = DensityUtils.pxToDp(getContext(), position);
            try {
                if (translationY <= 0) {
                    if (videoTypeToTop && getRemainingScrollDistance() >= 90) {
                        if (!Logger.isDisabled()) {
                            Logger.debug(TAG, "mTranslationLisListener setTranslationY = " + translationY);
                        }
                        updateOverlayAlpha(-40 - translationY);
                    }
                }
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
    };

    @CoreEvent(clientClass = ILikeClient.class)
    public void onTinyVideoCancelCommentLike(int result, long resId, long commentId, long uid, Map<String, String> extendInfo) {
        Logger.info(TAG, "[onTinyVideoCancelCommentLike] result=" + result + ", resId=" + resId + ", commentId=" + commentId + ", uid=" + uid);
        // Only a success for the current video updates the row; likeInProgress is cleared in every
        // case, so a failed request does not block later taps.
        if (result == 0 && detailMarshall != null && detailMarshall.resId.longValue() == resId) {
            updateCommentLike(commentId, false);
        }
        likeInProgress = false;
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onShenquCommentAddLike(int result, long resId, long commentId, Map<String, String> extendInfo) {
        Logger.info(TAG, "[onShenquCommentAddLike] onCommentLike click, result=" + result + ", resId=" + resId + ", commentId=" + commentId);
        // Same rule as the unlike response: update only on success for the current video, always
        // clear the pending flag.
        if (result == 0 && detailMarshall != null && detailMarshall.resId.longValue() == resId) {
            updateCommentLike(commentId, true);
        }
        likeInProgress = false;
    }

    private void updateCommentLike(long commentId, boolean liked) {
        // The adapter changes the row's like state, then the whole list is refreshed.
        if (commentAdapter != null) {
            commentAdapter.updateLikeState(commentId, liked);
            notifyAdapter();
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        // Ignored unless the activity is resumed. Reloads the detail, shows it, stores its label
        // type in the header, starts the first comment load if not yet started, resizes if the
        // ratio changed, and announces play start only when the owner differs from the last one
        // announced.
        boolean resumed = isActivityResumed();
        Logger.info(TAG, "onShortVideoDataChanged resume = " + resumed);
        if (resumed) {
            initVideoData();
            if (detailMarshall != null) {
                showShenquDetail(detailMarshall);
                headerData.bufferedMs = detailMarshall.getVideoLabelType();
                if (SmallVideoLabelType.Guess.getValue() != detailMarshall.getVideoLabelType() && commentText != null) {
                    commentText.setHint(getResources().getString(R.string.tiny_video_tips));
                }
                if (!commentLoadStarted && shouldLoadComments()) {
                    Logger.info(TAG, "onQueryShenquInfo loadCommentDataStart");
                    commentLoadStarted = true;
                    headerData.isReady = true;
                    loadCommentDataStart();
                }
                if (checkActivityValid()) {
                    changeVideoRatio();
                    adapterHeaderNotifyDataSetChanged();
                }
                if (playStartOwnerId != detailMarshall.ownerId.longValue()) {
                    playStartOwnerId = detailMarshall.ownerId.longValue();
                    ICoreManagerBase.notifyClients(IShenquClient.class, "onSmallVideoPlayStart", new Object[]{playStartOwnerId});
                }
            }
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onShortVideoDataDelete() {
        // A deleted video shows a toast and closes the activity, only while the activity is still
        // valid.
        if (checkActivityValid()) {
            showToast("视频已被删除");
            finish();
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onTinyTypeChange(boolean isGuessMode, boolean changed, GuessWordInfo info) {
        Logger.info(TAG, "onTinyTypeChange");
        if (isGuessMode && info != null && commentText != null) {
            commentText.setHint(info.tips);
        } else if (commentText != null) {
            commentText.setHint(getResources().getString(R.string.tiny_video_tips));
        }
        if (!commentLoadStarted && shouldLoadComments()) {
            Logger.info(TAG, "onTinyTypeChange loadCommentDataStart");
            commentLoadStarted = true;
            headerData.isReady = true;
            loadCommentDataStart();
        }
    }

    private void showReportDialog(ShenquReportManager manager) {
        // Requires network and login; the report dialog is given 60L and listeners that do
        // nothing.
        if (!checkNetworkAndToast()) {
            return;
        }

        if (!isLoggedIn()) {
            showLoginDialog();
        } else {
            manager.showReportDialogWithListener(this,
                    60L,
                    new ReportPopupDialog.OnReportItemClickListener() {
                        @Override
                        public void onReportItemClick(int category, String categoryText) {
                        }
                    },
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
        }
    }

    private boolean isOwner() {
        // False whenever no detail is loaded.
        return null != detailMarshall && detailMarshall.ownerId.longValue() == LoginUtil.getUid();
    }

    private void adapterHeaderNotifyDataSetChanged() {
        // Falls back to the controller's detail when none is held; the liked flag is true only
        // when getIsILiked equals "1", then the header is refreshed with the detail.
        Logger.info(TAG, "adapterHeaderNotifyDataSetChanged");
        if (detailMarshall == null) {
            detailMarshall = SmallVideoController.getInstance().getDetailMarshall();
        }
        setLiked("1".equals(detailMarshall == null ? 0 : detailMarshall.getIsILiked()));
        setHeaderCurrentMarshall();
    }

    /**
     * 小视频维度改变，改变播放区域大小
     */
    private void changeVideoRatio() {
        // Resizes only when the ratio changed, for example from 1.78 to 1.0, then updates the
        // panes and rechecks the bar 100 ms later; an unchanged ratio does nothing.
        float heightWidthRatio = SmallVideoController.getInstance().getDpi();
        Logger.info(TAG, "changeVideoRatio  heightWidthRatio =" + this.heightWidthRatio + " dpi = " + heightWidthRatio);
        if (this.heightWidthRatio != heightWidthRatio) {
            initSmallVideoViewSize();
            updateVideoTypeViews();
            postCheckCommentAreaVisible(100);
        }
    }

    private void postCheckCommentAreaVisible(long defaultTime) {
        // Runs the bar check on playLayout after the delay; nothing is posted when playLayout is
        // null.
        if (null != playLayout) {
            playLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkCommentAreaVisible();
                }
            }, defaultTime);
        }
    }

    private void showReplyInput(ShenquCommentMarshall commentMarshall) {
        // Logged-out users get the login dialog; otherwise a bundle with the reply hint, the
        // comment's uid and comment id is passed to the play pane through
        // onPlayStateChanged(false, bundle).
        if (!isLoggedIn()) {
            showLoginDialog();
        } else {
            if (findComponent(SmallVideoPlayView.class) != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_pop_flag", false);
                bundle.putString("extra_pop_hit", "回复 " + commentMarshall.userName);
                bundle.putString("extra_comment_uid", String.valueOf(commentMarshall.getUid()));
                bundle.putString("extra_comment_id", String.valueOf(commentMarshall.getCommentId()));
                bundle.putBoolean("isReportComment", true);
                findComponent(SmallVideoPlayView.class).onPlayStateChanged(false, bundle);
            }
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onDelShenquComment(int resCode) {
        Logger.info(TAG, "[onDelShenquComment]  result=" + resCode);
        if (resCode == 0 && commentAdapter != null) {
            List<ShenquCommentMarshall> datas = commentAdapter.getData();
            if (datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    ShenquCommentMarshall comment = datas.get(i);
                    if (comment != null && deleteCommentId == comment.getCommentId()) {
                        datas.remove(comment);
                        headerData.durationMs -= 1;
                        notifyAdapter();
                        break;
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {

        // When the network comes back and ShortVideoController has no detail while a resource id
        // is set, the detail is requested again; losing the network cancels any running download.
        if (oldState == IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState != oldState) {
            // 网络恢复后，详情为空时重新请求
            if (ShortVideoController.getInstance().getDetailMarshall() == null
                    && SmallVideoController.getInstance().getResId() != 0) {
                ICoreManagerBase.getCore(IShenquCore.class).reqQueryShenquInfo(SmallVideoController.getInstance().getResId());
            }
        }


        if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            cancelDownloadOnNetworkUnavailable();
        }
    }

    private void cancelDownloadOnNetworkUnavailable() {
        // 无网络时取消下载
        if (downloader.isDownloading()) {
            Logger.info(TAG, "cancelDownloadOnNetworkUnAvailable");
            cancelDownload();
            ToastUtil.show("下载失败，请稍候重试");
        }
    }

    private void cancelDownload() {
        // The dialog is closed together with the presenter's cancel, so no progress dialog remains
        // after a cancel.
        downloader.cancelDownload();
        dismissDownloadDialog();
    }



    private long getOwnerId() {
        // Returns 0 when no detail is loaded.
        return detailMarshall != null ? detailMarshall.ownerId.longValue() : 0;
    }

    private String getVideoUrl() {
        // Returns an empty string when no detail is loaded.
        return detailMarshall == null ? "" : detailMarshall.videoUrl;
    }

    /**
     * Only opens the progress dialog; progress arrives through onDownloadVideoProgress and
     * completion through onSdkDownloadVideoSuccess.
     */
    public void startDownloadVideo() {
        Logger.info(TAG, "startDownloadVideo");
        showDownloadDialog();
    }

    public void onDownloadVideoProgress(int downloaded, int total) {
        updateDownloadProgress(downloaded, total);
    }

    public void onSdkDownloadVideoSuccess() {
        Logger.info(TAG, "onSdkDownloadVideoSuccess");
        // The presenter finishes the save with the current video URL and reports through the
        // listener set in initDownloader.
        downloader.onSdkDownloadFinished(this, getVideoUrl());
    }

    private void updateDownloadProgress(int downloaded, int total) {
        // Updates only a showing dialog with a positive total; the long multiply keeps large sizes
        // from overflowing int, and 512 of 2048 gives 25 and the text "下载中25%".
        if (downloadDialog != null && downloadDialog.isProgressShowing() && total > 0) {
            int progress = (int) (downloaded * 100L / total);
            downloadDialog.updateProgress(progress, "下载中" + progress + "%");
        }
    }

    private void showDownloadDialog() {
        // The dialog is created on first use and reused by later downloads.
        if (downloadDialog == null) {
            downloadDialog = new DownloadVideoProgressDialogFragment();
        }
        downloadDialog.show(getSupportFragmentManager(), "SmallVideoPlayActivity");
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity state was
            // saved, as when a result arrives after onPause.
            downloadDialog.dismissAllowingStateLoss();
        }
    }


    /**
     * 展示免流量服务引导弹框
     *
     * @param resultCode           结果码
     * @param isDirectionNecessary 是否固定强制唤起
     * @param tipContent           弹框第一个文案
     * @param wspxUrl              弹框第二个文案
     * @param btnText              弹框第三个文案
     */
    @CoreEvent(clientClass = IFreeDataServiceCallback.class)
    public void onShowFreeDataGuide(final int resultCode, final boolean isDirectionNecessary, String tipContent, String wspxUrl, String btnText) {
        // Shows the guide dialog and at once reports that it was shown: 0001 for result 0 without
        // forcing, 0005 for result 0 with forcing, 0003 otherwise; confirming opens the service
        // page and reports 0002, 0006 or 0004 in the same way; cancelling reports nothing.
        getLinkDialog().showDialog(tipContent, wspxUrl, btnText, false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                NavigationUtilApi api = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
                api.toUnicomWspxActivity(SmallVideoPlayActivity.this);
                String subuId = "0004";
                if(resultCode == 0){
                    if(isDirectionNecessary){
                        subuId = "0006";
                    }else{
                        subuId = "0002";
                    }
                }
                CoreFactory.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(),
                        "53501", subuId);
            }

            @Override
            public void onCancel() {

            }
        });
        String subuId = "0003";
        if(resultCode == 0){
            if(isDirectionNecessary){
                subuId = "0005";
            }else{
                subuId = "0001";
            }
        }
        CoreFactory.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(),
                "53501", subuId);
    }
}
