/*
 * Drives the right-hand action column of the small-video play screen: like, comment, share and a
 * "more" menu, plus the like, comment and share counters. The host hands in a SmallVideoInteractor
 * and then calls bindVideo with a play-info object; that object is the shared state behind every
 * counter, button guard and presenter call. Three presenters do the remote work and call back
 * through the view interfaces this class implements. They are attached by updateVisibility and
 * onAttachedToWindow and detached by release and onDetachedFromWindow. The share count is not
 * fetched: it is derived from the resId and the comment count each time a comment total arrives.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.bottom.BottomCommonView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.bottom.BottomCommonPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter.SmallVideoPlayInfoConverter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter.LikeView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter.LikePresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.contract.SmallVideoContract;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.playback.VideoSwitchStatistic;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameHelper;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquReportManager;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoInteractor;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.animation.LikeAnimationHelper;
import com.yy.mobile.share.BaseCustomerLogo;
import com.yy.mobile.ui.widget.dialog.ButtonItem;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.shenqu.ShenquUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放页右边栏view
 *
 */
public class SmallVideoPlayRightView extends FrameLayout implements View.OnClickListener,
        BottomCommonView, CommentListView, LikeView.LikeStateView, SmallVideoContract {

    /**
     * Only likeCountText receives the custom font; the comment and share counters keep the
     * layout's typeface.
     */
    private ImageView likeButton;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView shareCountText;
    private SmallVideoInteractor activityInteractor;
    private LikePresenter likePresenter;
    private BottomCommonPresenter videoPresenter;
    private CommentListPresenter statPresenter;
    /**
     * Set only by bindVideo and left null until then. getResId and getOwnerId return 0 while it is
     * null, and most click handlers use a zero owner id as their "not loaded yet" guard.
     */
    private SmallVideoPlayInfo videoInfo;
    private Context context;
    /**
     * Shared by the share sheet's download logo and the "more" menu's download item. Both post it
     * through a Handler instead of running it inside the click callback. It dereferences
     * activityInteractor without a null check, so setActivityInteractor must be called before
     * either download entry can be tapped.
     */
    private Runnable deferredDownloadTask;

    public SmallVideoPlayRightView(@NonNull Context context) {
        this(context, null);
    }

    public SmallVideoPlayRightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoPlayRightView(@NonNull Context context, @Nullable AttributeSet attrs,
                                   @AttrRes int defStyleAttr) {
        // Views must be inflated before the presenters and the download task exist, because later
        // callbacks write straight into the TextViews found here.
        super(context, attrs, defStyleAttr);
        initViews(context);
        initPresenters();
        initPlaceholder();

        deferredDownloadTask = new Runnable() {
            @Override
            public void run() {
                // If the user is not logged in, the login dialog is shown and nothing is
                // downloaded. If no video is bound, the task does nothing.
                if (!activityInteractor.isLoggedIn()) {
                    activityInteractor.showLoginDialog();
                } else if (videoInfo != null) {
                    activityInteractor.setOwnerInfo(videoInfo.videoUrl, videoInfo.ownerId);
                    VideoSwitchStatistic.reportPlayedVideo(videoInfo.resId, videoInfo.ownerId);
                }
            }
        };
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as the root adds the layout's children directly under this
        // FrameLayout, so the findViewById calls below search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_right_view, this);

        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_like).setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        likeButton = findViewById(R.id.btn_like);
        likeCountText = findViewById(R.id.tv_like_num);
        commentCountText = findViewById(R.id.tv_comment_num);
        shareCountText = findViewById(R.id.tv_shared_num);
        Typeface typeface = FontUtils.getTypeface(getContext(),
                FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE);
        if (typeface != null) {
            likeCountText.setTypeface(typeface);
        }
    }

    private void initPresenters() {
        likePresenter = new LikePresenter();
        videoPresenter = new BottomCommonPresenter();
        statPresenter = new CommentListPresenter();
    }

    private void initPlaceholder() {
    }

    /**
     * 根据数据实际情况加载.
     */
    public void updateVisibility() {
        // Presenters are attached on every call, even when the view ends up hidden. They stay
        // attached until release or window detach.
        registerCallbacks();
        // A resId of 0 means bindVideo has not stored a video yet, so the column is hidden rather
        // than shown with empty counters.
        if (getResId() > 0L) {
            likePresenter.setResId(getResId());
            videoPresenter.queryTaskRewardList();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void release() {
        unregisterCallbacks();
    }

    private void registerCallbacks() {
        videoPresenter.attachView(this);
        likePresenter.attachView(this);
        statPresenter.attachView(this);
    }

    private void unregisterCallbacks() {
        videoPresenter.detachView();
        likePresenter.detachView();
        statPresenter.detachView();
    }

    public void setActivityInteractor(SmallVideoInteractor activityInteractor) {
        this.activityInteractor = activityInteractor;
    }

    public void bindVideo(SmallVideoPlayInfo videoInfo, boolean isFromDsp) {
        // An empty info object is ignored, so the previous video's state and counters stay on
        // screen.
        if (BlankUtil.isEmpty(videoInfo)) {
            return;
        }
        this.videoInfo = videoInfo;
        videoPresenter.setVideoPlayInfo(this.videoInfo);
        updateLikeCount(videoInfo);
        updateLikeState(videoInfo.isLiked);
        statPresenter.setResId(this.videoInfo.resId);
        // The comment count arrives later through showCommentCount, which also sets the share
        // count. Until then both counters keep their old text.
        statPresenter.queryCommentCount();
    }

    public boolean handleLikeClick() {
        return onClickLikeButton();
    }

    private void updateLikeCount(SmallVideoPlayInfo videoInfo) {
        // Zero and negative counts both display as "0"; only positive counts go through
        // ShenquUtils.formatCount.
        if (videoInfo.likeCount > 0) {
            likeCountText.setText(ShenquUtils.formatCount(videoInfo.likeCount).toString());
        } else {
            likeCountText.setText("0");
        }
    }

    private void updateLikeState(boolean isLiked) {
        // A stored liked flag is shown as liked only while a user is logged in, so logged-out
        // viewers always see the unliked icon.
        if (isLiked && LoginUtil.isLogin()) {
            onLikeStateChanged(true);
        } else {
            onLikeStateChanged(false);
        }
    }

    // Derives a displayed share count from the resId checksum and the comment count.
    private void updateShareCount(long resId, int commentCount) {
        long tmp1 = (resId >> 32 & (0xffffffff)) + (resId & (0xffffffff));
        long tmp2 = (tmp1 & 0xffff) + (tmp1 >> 16 & 0xffff) & 0xffff;
        long calcResId = (tmp2 & 0xff) + (tmp2 >> 8 & 0xff) & 0xff;
        // Because calcResId is at most 255, the factor stays below 1. A non-negative comment count
        // therefore always yields a share count smaller than itself, or zero.
        float factor = calcResId / 256.0f;
        int shareCount = (int) (factor * commentCount);
        shareCountText.setText(ShenquUtils.formatCount(shareCount).toString());
    }

    private void onClickComment() {
        notifyInteractorResId();
        // Besides passing the resId to the interactor, every comment tap reports a video-exit
        // statistic for the current resId.
        VideoSwitchStatistic.reportVideoExit(getResId());
    }

    /**
     * Guards run in a fixed order: rapid click, missing interactor, isPlayable, network, login,
     * and detail data loaded. Each failing guard returns false without touching state.
     */
    private boolean onClickLikeButton() {
        boolean handled = false;
        if (ShenquCommonUtils.isRapidClick()) {
            return handled;
        }
        if (activityInteractor == null) {
            Logger.info("SmallVideoPlayRightView",
                    "onClickLikeButton mActivityInteractor is null");
            return handled;
        }
        // When the interactor's isPlayable reports true for the current video, the like tap is
        // dropped silently, with no log or toast.
        if (activityInteractor.isPlayable(videoInfo)) {
            return false;
        }
        if (!activityInteractor.checkNetworkAndToast()) {
            Logger.info("SmallVideoPlayRightView",
                    "onClickLikeButton checkNetToast return false");
            return handled;
        }
        if (!activityInteractor.isLoggedIn()) {
            activityInteractor.showLoginDialog();
            return handled;
        }
        if (videoInfo != null && !videoInfo.hasReqDetailDataSuccess) {
            // Detail data has not been fetched yet
            Logger.info("SmallVideoPlayRightView",
                    "onClickLikeButton hasReqDetailDataSuccess false");
            return handled;
        }
        // The favorite request and the statistic are sent on every passing tap, even when the
        // video is already liked.
        likePresenter.addVideoToMyFavorite();
        if (null != videoInfo) {
            HiidoStatistic.reportOneValue("53001", "0004", videoInfo.resId);
        }
        // isLiked is set to true before the request, so a second tap cannot send addVideoLike
        // again. The displayed count is likeCount + 1, while videoInfo.likeCount itself is left
        // unchanged.
        if (videoInfo != null && !videoInfo.isLiked) {
            videoInfo.isLiked = true;
            onLikeStateChanged(true);
            // add local like count temporarily.
            int likeCount = videoInfo.likeCount;
            likeCountText.setText(ShenquUtils.formatCount(likeCount + 1).toString());
            likePresenter.addVideoLike();
            VideoPlayStatistic.getInstance().setLiked(1);
        }
        // The bounce plays on every tap that passes the guards, including taps on an already-liked
        // video.
        LikeAnimationHelper.playLikeBounce(likeButton);

        // Reaching this point means the tap was consumed; handleLikeClick passes this result to
        // its caller.
        handled = true;
        return handled;
    }

    private void onClickShareButton() {
        if (ShenquCommonUtils.isRapidClick()) {
            return;
        }
        if (activityInteractor == null) {
            Logger.info("SmallVideoPlayRightView",
                    "onClickShareButton mActivityInteractor is null");
            return;
        }
        if (activityInteractor.isPlayable(videoInfo)) {
            return;
        }
        // An owner id above 0 also proves that videoInfo is non-null, which the converter call and
        // the resourceType check below rely on.
        if (getOwnerId() <= 0L) {
            Logger.info("SmallVideoPlayRightView", "shareVideo marshall==null");
            return;
        }
        // The Handler binds to the looper of the thread handling the click, so the download task
        // runs later on that same thread.
        final Handler handler = new Handler();
        BaseCustomerLogo BC = new BaseCustomerLogo();
        BC.label = context.getResources().getString(R.string.download);
        BC.logodr = context.getResources().getDrawable(R.drawable.share_btn_download_nor);
        BC.listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.post(deferredDownloadTask);
            }
        };
        List<BaseCustomerLogo> logos = new ArrayList<>();
        logos.add(BC);
        HiidoStatistic.reportTwoValues("50406", "0008", getResId(), getOwnerId());
        ShenquShareManager.getInstance().shareWithLogos(
                getContext(),
                SmallVideoPlayInfoConverter.toMarshall(videoInfo),
                null,
                logos
        );
        // Shares of a basketball-game resource also add play times; the result and remaining times
        // are only logged.
        if (videoInfo.resourceType == SmallVideoLabelType.BasketballGame.getValue()) {
            int ret = BasketballGameHelper.shareVideoAddPlayTimes();
            Logger.info("SmallVideoPlayRightView",
                    "[shareVideo] restTimes=" + BasketballGameHelper.getCurrentRestPlayTimes() + ",ret=" + ret);
        }
    }

    /**
     * Unlike the like and share handlers, this one has no rapid-click guard, and it checks the
     * network before isPlayable.
     */
    private void onClickMoreButton() {
        if (activityInteractor == null) {
            Logger.info("SmallVideoPlayRightView", "onClickMoreButton mActivityInteractor is null");
            return;
        }
        if (!activityInteractor.checkNetworkAndToast()) {
            return;
        }
        if (activityInteractor.isPlayable(videoInfo)) {
            return;
        }
        // A zero owner id means the video detail has not arrived, so the user sees a loading toast
        // instead of the menu.
        if (getOwnerId() <= 0L) {
            activityInteractor.showToast("加载中...");
            Logger.warn("SmallVideoPlayRightView",
                    "small video click more, invalid uid, return");
            return;
        }
        HiidoStatistic.reportOneValue("53002", "0006", getResId());

        // The menu always starts with Download. It then adds Delete when the logged-in uid equals
        // the video owner, or Report otherwise.
        List<ButtonItem> buttonList = new ArrayList<>();
        // 下载
        buttonList.add(createDownloadButtonItem());
        if (LoginUtil.getUid() == getOwnerId()) {
            // 主播自己
            buttonList.add(createDeleteButtonItem());
        } else {
            buttonList.add(createReportButtonItem());
        }
        activityInteractor.getLinkDialog( ).showButtonDialog(null, buttonList, getStringById(R.string.str_cancel), true, true);
    }

    private ButtonItem createReportButtonItem() {
        return new ButtonItem(getStringById(R.string.shenqu_report_mes), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                showReportDialog();
            }
        });
    }

    private ButtonItem createDownloadButtonItem() {
        final Handler handler = new Handler();
        ButtonItem downloadButton = new ButtonItem(getContext().getString(R.string.small_video_download), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                handler.post(deferredDownloadTask);
            }
        });
        return downloadButton;
    }

    private ButtonItem createDeleteButtonItem() {
        ButtonItem deleteButton = new ButtonItem(getStringById(R.string.delete), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                // Login is checked again when Delete is tapped, because the user may have logged
                // out after the menu opened.
                if (!activityInteractor.isLoggedIn()) {
                    activityInteractor.showLoginDialog();
                    return;
                }
                activityInteractor.getLinkDialog().showOkCancelDialog(getStringById(R.string.str_short_video_delete), false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        deleteVideo();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        return deleteButton;
    }

    private void deleteVideo() {
        // Network and a bound video are checked again after confirmation. The result comes back
        // through onVideoDeleted or onVideoDeleteFailed.
        if (activityInteractor.checkNetworkAndToast() && videoInfo != null) {
            videoPresenter.deleteVideo();
        }
    }

    private String getStringById(int resId) {
        return getContext().getString(resId);
    }

    private void notifyInteractorResId() {
        // The interactor is only told about the resId for a bound video whose isPlayable check is
        // false; otherwise a comment tap does nothing here.
        if (activityInteractor != null && videoInfo != null && !activityInteractor.isPlayable(videoInfo)) {
            activityInteractor.setCommentCount(videoInfo.resId);
        }
    }

    public void showReportDialog() {
        // A positive owner id implies videoInfo is set, and an Activity context is needed to host
        // the dialog. If either is missing, the method returns without showing anything.
        if (getOwnerId() <= 0L || !(getContext() instanceof Activity)) {
            return;
        }

        ShenquReportManager shenquReportManager = new ShenquReportManager();
        shenquReportManager.setCreateTime(videoInfo.createTime);
        shenquReportManager.setOwnerId(getOwnerId());
        shenquReportManager.setTitle(videoInfo.resDesc);
        shenquReportManager.setResId(videoInfo.resId);
        shenquReportManager.setReportAlternate(videoInfo.videoUrl);
        shenquReportManager.setHomepageUrl(videoInfo.snapshotUrl);
        // The report type is 5 when ShenquUtils.getResourceType returns 2 for this resId, and 3
        // for any other result.
        long reportType = ShenquUtils.getResourceType(videoInfo.resId) == 2 ? 5 : 3;
        shenquReportManager.showReportDialogWithListener((Activity) getContext(), reportType, new ReportPopupDialog.OnReportItemClickListener() {
            @Override
            public void onReportItemClick(int itemId, String itemDesc) {
                VideoPlayStatistic.getInstance().setReportTag(itemId);
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Comments are refreshed whenever the report dialog closes, whether or not an item
                // was reported.
                activityInteractor.refreshComments();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids here are the four buttons wired in initViews; any other view id is ignored.
        switch (v.getId()) {
            case R.id.btn_like:
                onClickLikeButton();
                break;
            case R.id.btn_more:
                onClickMoreButton();
                break;
            case R.id.btn_comment:
                onClickComment();
                break;
            case R.id.btn_share:
                onClickShareButton();
                break;
            default:
                break;
        }
    }

    private long getOwnerId() {
        // Returns 0 for an unbound video, and callers treat any value of 0 or below as "not
        // ready".
        return videoInfo == null ? 0L : videoInfo.ownerId;
    }

    @Override
    public void onLikeStateChanged(boolean isLiked) {
        // Only the icon changes here. Counters are updated separately by bindVideo and the
        // like-click path.
        likeButton.setImageResource(
                isLiked ? R.drawable.shot_btn_dianzan_pre : R.drawable.shot_btn_dianzan_nor);
    }

    @Override
    public void onAddLikeSuccess() {
        // The version key is the app version plus "_" plus the formatted channel id. The stored
        // value it is compared against is kept per user, under a key prefixed with the uid.
        String version = VersionUtils.getAppVersion(context) + "_" + VersionUtils.formatVersionCode(AppConfig.getInstance().getChannelId());
        String lastLikeVersion = PreferenceManager.getInstance().getString(
                LoginUtil.getUid() + "my_favor_video_like_red_last_version");
        Logger.info("SmallVideoPlayRightView", "onAddVideoLikeSuccess version=" + version
                + ", lastLikeVersion=" + lastLikeVersion + ", ver=" + VersionUtils.getVersionCode(context));
        // When no version is stored, or it differs from the current key, the per-user favorite
        // red-dot flag is set to "show".
        if (StringUtils.isEmpty(lastLikeVersion)
                || !lastLikeVersion.equals(version)) {
            //第一次大于赞一个版本 显示小圆点
            PreferenceManager.getInstance().putString(LoginUtil.getUid() + "my_favor_video_red_state", "show");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Presenters are attached whenever the view enters a window, so callbacks arrive even if
        // updateVisibility was not called again.
        registerCallbacks();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Presenters are detached before super runs, so no presenter callback can reach this view
        // after it leaves the window.
        unregisterCallbacks();
        super.onDetachedFromWindow();
    }

    private long getResId() {
        return videoInfo != null ? videoInfo.resId : 0;
    }

    @Override
    public void showTaskReward(int rewardJF) {
    }

    @Override
    public void onVideoDeleted(long resId) {
        Logger.info("SmallVideoPlayRightView","onDeleteVideoSuccess: %d", resId);
        // A successful delete closes the host screen when it is an Activity; otherwise only the
        // log line is written.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void onVideoDeleteFailed(long errorCode) {
        // activityInteractor must be set by then, because this dereferences it without a check.
        activityInteractor.showToast("删除失败");
    }

    @Override
    public void refreshComments(boolean hasPersonalComment, long personalisedId,
                                List<ShenquCommentMarshall> datas) { }

    @Override
    public void appendComments(boolean hasNextPage, long lastId,
                               List<ShenquCommentMarshall> datas) { }

    @Override
    public void showLoadCommentListError() { }

    @Override
    public void showEmptyComments() { }

    @Override
    public void showCommentCount(int totalCount) {
        commentCountText.setText(ShenquUtils.formatCount(totalCount).toString());
        // videoInfo is read without a null check. This is only reached after bindVideo, because
        // queryCommentCount is started there once videoInfo has been stored.
        updateShareCount(videoInfo.resId, totalCount);
    }

    @Override
    public void showCommentCountError() {
        // On error only the comment counter is reset. The share counter keeps whatever it showed
        // for the previous count.
        commentCountText.setText("0");
    }

}
