/*
 * Drives the side controls of a small-video player page: like, comment, share, the task entry, and
 * a "more" popup that can offer delete or report, download, co-play, dislike, script and PK
 * entries. Most user actions first re-read the current video from the SmallVideoController
 * singleton into videoDetail. Results come back from cores through the @CoreEvent methods, which
 * report like state, comment count, task reward, delete result, guess answers and script matches.
 * The liked flag and currentResId are shared between the click handlers and these callbacks.
 * onShortVideoDataChanged resets both for each new video, and like results are applied only when
 * their resId equals currentResId. The co-play and script flows end by opening a recording screen,
 * after building a download list or after a script match arrives.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.PKVideoExtInfo;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoCore;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.DislikeInfo;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoDislikeSquareStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameHelper;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquReportManager;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.SmallVideoPlayActivity;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.SmallVideoPlayView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.ActionView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.TipsView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.PlayerControlView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.a.CoPlayGuidePopupWindow;
import com.yy.mobile.sdkwrapper.player.CacheManagerWrapper;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.ButtonItem;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.ValidUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.cavalier.IBaseCavalierCore;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.foundation.ITinyVideoConfigCore;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.shenqu.CoPlayUserInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.shenqu.ShenquDetailExtendInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every ActionView override here is also reached from this fragment's own click listeners, so a
 * change to one of them affects both the gesture path and the button path.
 */
public class SmallVideoControlComponent extends BaseBehaviorFragment implements ActionView {

    /**
     * Resource id of the video on screen. It stays zero until onShortVideoDataChanged first sees a
     * detail. It tags statistics and filters the like callbacks, so results for a previous video
     * are dropped.
     */
    private long currentResId;

    private ImageView likeButton;

    private TextView likeNumText;

    private CircleImageView reportButton;

    private TextView chatText;

    private View rootView;

    /**
     * Local like state for the current video. While true, startIconAnim only re-favorites and
     * shows a toast instead of sending another addLike. It is set from the detail's isILiked flag,
     * from onIsLikeResult, or by a local like.
     */
    private boolean liked = false;

    private RelativeLayout taskLayout;

    private TextView taskAwardText;

    /**
     * Number of claimable tasks last reported by onTaskReward. A positive value makes the task
     * entry open the reward page instead of the task list.
     */
    private int taskReward;

    /**
     * Cached detail of the current video. onPTinyVideoDeleteReq, setIconState, the co-play and
     * script button clicks and parseMatchScriptAndScenes read it without a null check, so it must
     * have been set by an earlier refresh before they run.
     */
    private ShenquDetailMarshall videoDetail;

    /**
     * Set by onTinyTypeChange for guess videos and cleared for any other type. Its
     * everAnswerCorrect flag decides whether a comment click also pops the guess hint.
     */
    private GuessWordInfo guessInfo;

    /**
     * Id of the last matched script. A null ScriptInfo leaves the previous value in place, and
     * that value is then reported.
     */
    private long scriptId;

    /**
     * Created only by checkVideoScriptPermission(true) and cleared by refreshScriptState on every
     * data change. When present it is the first item in the more popup.
     */
    private ButtonItem scriptButton;
    /**
     * Plain constructor with no argument bundle; all state arrives later through core events.
     */
    public static SmallVideoControlComponent newInstance() {
        return new SmallVideoControlComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params are not resolved against the
        // container.
        rootView = View.inflate(getContext(), R.layout.fragment_small_video_control, null);
        likeButton = rootView.findViewById(R.id.btn_like);

        likeNumText = rootView.findViewById(R.id.btn_like_num);
        // If the custom font cannot be loaded, the count text keeps its default typeface.
        Typeface typeface = FontUtils.getTypeface(getContext(), FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE);
        if (typeface != null) {
            likeNumText.setTypeface(typeface);
        }

        taskLayout = rootView.findViewById(R.id.task_layout);
        // Only hides the entry; initTaskEntry still queries the reward and attaches the click
        // listener.
        if (HostStateChecker.isHostState35()) {
            taskLayout.setVisibility(View.GONE);
        }

        taskAwardText = rootView.findViewById(R.id.tv_task_award);
        chatText = rootView.findViewById(R.id.chat_text);

        // Like area: runs the full like flow on likeButton, then reports a statistic tagged with
        // the current id.
        rootView.findViewById(R.id.like_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIconAnim(likeButton);
                HiidoStatistic.reportOneValue("53001", "0004", currentResId);
            }
        });
        // Must come after taskLayout is looked up, because it attaches the listener to that view.
        initTaskEntry();

        reportButton = rootView.findViewById(R.id.iv_report);
        // The report icon opens the more popup through onShowActions; it also anchors both guide
        // popups.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowActions();
                HiidoStatistic.reportOneValue("53002", "0006", currentResId);
            }
        });

        // Comment area: goes through setFollowState(false), which pauses playback and asks the
        // play view to switch state.
        rootView.findViewById(R.id.layout_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFollowState(false);
            }
        });

        // Share button: onDoubleClickLike in this class shares the current video; it does not like
        // it.
        rootView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoubleClickLike();
            }
        });
        return rootView;
    }

    /**
     * Shows the co-play guide at most once per install, using the "PREF_HAS_SHOW_CO_PLAY_GUIDE"
     * flag, and only when canCoPlay passes. The popup is posted to the anchor's queue so it is
     * shown after layout. The flag is written only when the runnable actually runs.
     * onShortVideoDataChanged calls this on every video change, so the guide appears on the first
     * co-playable video.
     */
    private void tryShowCoPlayGuide(CircleImageView reportButton) {
        Logger.info("SmallVideoControlComponent", "tryToShowCoPlayGuide");
        if (reportButton == null) {
            Logger.warn("SmallVideoControlComponent", "tryToShowCoPlayGuide, reportView is null, do nothing");
            return;
        }
        boolean hasShowCoPlayGuide = PreferenceManager.instance().getBoolean("PREF_HAS_SHOW_CO_PLAY_GUIDE", false);
        if (!hasShowCoPlayGuide) {
            if (canCoPlay()) {
                reportButton.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("SmallVideoControlComponent", "show co play guide");
                        CoPlayGuidePopupWindow popupWindow = new CoPlayGuidePopupWindow(getContext());
                        popupWindow.showGuide(reportButton);
                        PreferenceManager.instance().putBoolean("PREF_HAS_SHOW_CO_PLAY_GUIDE", true);
                    }
                });
            }
        }
    }

    /**
     * Same one-time pattern as the co-play guide, with its own preference flag and no canCoPlay
     * check. It is called only when the script permission check passes.
     */
    private void tryShowScriptPlayGuide(CircleImageView reportButton) {
        Logger.info("SmallVideoControlComponent", "tryToShowScriptPlayGuide");
        if (reportButton == null) {
            Logger.warn("SmallVideoControlComponent", "tryToShowScriptPlayGuide, reportView is null, do nothing");
            return;
        }
        boolean hasShowCoPlayGuide = PreferenceManager.instance().getBoolean("PREF_HAS_SHOW_SCRIPT_PLAY_GUIDE", false);
        if (!hasShowCoPlayGuide) {
            reportButton.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("SmallVideoControlComponent", "show script play guide");
                    CoPlayGuidePopupWindow popupWindow = new CoPlayGuidePopupWindow(getContext(), SmallVideoLabelType.SCRIPT_PLAY.getValue());
                    popupWindow.showGuide(reportButton);
                    PreferenceManager.instance().putBoolean("PREF_HAS_SHOW_SCRIPT_PLAY_GUIDE", true);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The uid argument is ignored; the current uid is re-read. The like status of the current
     * video (type 2) is queried again so the button matches the new account, and the answer
     * arrives in onIsLikeResult.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        long uId = LoginUtil.getUid();
        if (uId != 0) {
            ICoreManagerBase.getCore(LikeCore.class).isLike(uId, currentResId, 2);
        }
    }

    //初始化任务栏入口
    private void initTaskEntry() {
        // Reward count is requested here and delivered asynchronously to onTaskReward.
        IBaseCavalierCore cavalierCore = ICoreManagerBase.getCore(IBaseCavalierCore.class);
        if (null != cavalierCore) {
            cavalierCore.queryTaskReward();
        }
        taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTaskList();
                HiidoStatistic.reportOneValue("53002", "0010", currentResId);
            }
        });
    }

    //打开任务列表页面
    private void openTaskList() {
        // Decides by login state and taskReward. Logged out shows the login dialog; a positive
        // reward opens the weekly reward page; otherwise the task list web page opens with channel
        // context. Any Throwable, including a failure inside openWeekTaskReward, is only logged at
        // debug level, so the click then does nothing visible.
        try {
            if (isLogined()) {
                if (taskReward > 0) {
                    //领取奖励
                    openWeekTaskReward();
                } else {
                    IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
                    IBaseCavalierCore baseCavalierCore = ICoreManagerBase.getCore(IBaseCavalierCore.class);
                    if (getActivity() != null && channelLinkCore != null && baseCavalierCore != null) {
                        // The entry URL is built from the top mic id, the channel's top and sub
                        // sids and the uid. "&dateStr=" is then appended, extending the query the
                        // entry URL already carries.
                        String linkUrl = EntIdentity.getWebEntryUrl(EntIdentity.WebEntry.task_list_web,
                                channelLinkCore.getCurrentTopMicId(),
                                channelLinkCore.getCurrentChannelInfo().topSid,
                                channelLinkCore.getCurrentChannelInfo().subSid,
                                LoginUtil.getUid()) + "&dateStr=" + baseCavalierCore.getDateStr();
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), linkUrl, "任务");
                    }
                }
            } else {
                showLoginDialogWithText("请先登录");
            }
        } catch (Throwable tr) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug(this, tr.getMessage());
            }
        }
    }

    //领取周任务奖励
    private void openWeekTaskReward() {
        // Builds the URL like the task list branch but with the weekly reward entry. It opens
        // through the live plugin core after HttpsParser.parseUrl. It has no own try block;
        // openTaskList catches its failures.
        IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
        IBaseCavalierCore baseCavalierCore = ICoreManagerBase.getCore(IBaseCavalierCore.class);

        if (getActivity() != null && channelLinkCore != null && baseCavalierCore != null) {
            String linkUrl = EntIdentity.getWebEntryUrl(EntIdentity.WebEntry.week_task_reward_web,
                    channelLinkCore.getCurrentTopMicId(),
                    channelLinkCore.getCurrentChannelInfo().topSid,
                    channelLinkCore.getCurrentChannelInfo().subSid,
                    LoginUtil.getUid()) + "&dateStr=" + baseCavalierCore.getDateStr();
            ICoreManagerBase.getCore(ILivePluginCore.class).toWebPage(
                    getActivity(), HttpsParser.parseUrl(linkUrl), false);
        }
    }


    //周奖励（可领取的任务数）
    @CoreEvent(coreClientClass = ICavalierClient.class)
    public void onTaskReward(int completeTaskCount) {
        // Stores the count first so a later task click branches on it. The badge and the
        // activity's reward state follow the sign: zero or negative hides the badge and sets
        // false.
        taskReward = completeTaskCount;
        if (completeTaskCount > 0) {
            showView(taskAwardText);
            if (getSmallVideoActivity() != null) {
                getSmallVideoActivity().setRewardState(true);
            }
        } else {
            hideView(taskAwardText);
            if (getSmallVideoActivity() != null) {
                getSmallVideoActivity().setRewardState(false);
            }
        }
    }

    /**
     * Null-tolerant visibility helpers, so reward events that arrive before the views exist do
     * nothing.
     */
    private void showView(TextView text) {
        if (null != text) {
            text.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(TextView text) {
        if (null != text) {
            text.setVisibility(View.GONE);
        }
    }

    @Override
    public void startIconAnim(ImageView likeBtn) {
        // Like flow. The order is: rapid-click guard, refresh the detail, network check, then
        // login. If already liked, it only re-adds the favorite and shows a toast, and the count
        // is unchanged. Otherwise liked is set before anything else so a repeat click takes the
        // already-liked branch. The icon is swapped and animated, the controller's count is raised
        // by one and shown formatted, and that total is pushed to the activity. Then addLike (type
        // 2), the favorite and the play statistic are sent.
        if (ShenquCommonUtils.isRapidClick()) {
            return;
        }
        // Re-read on every click because the cached detail may belong to a previously shown video.
        videoDetail = SmallVideoController.getInstance().getDetailMarshall();

        if (!checkNetToast() || videoDetail == null) {
            return;
        }

        if (isLogined()) {
            if (liked) {
                final FavoriteVideoCore core = ICoreManagerBase.getCore(FavoriteVideoCore.class);
                core.addMyFavorTinyVideo(videoDetail.resId.longValue());

                toast("你已经点过赞噢～");
            } else {
                liked = true;
                if (likeBtn != null) {
                    likeBtn.setImageResource(R.drawable.shot_btn_dianzan_pre);

                    playLikeAnimation(likeBtn, false);
                }
                // The displayed total comes from the controller after this increment, so a total
                // of 41 shows the formatted value of 42.
                SmallVideoController.getInstance().addLikeCount(1);

                likeNumText.setText(ShenquUtils.formatCount(
                        SmallVideoController.getInstance().getTotalLikeCount()).toString());
                if (getSmallVideoActivity() != null) {
                    getSmallVideoActivity().setLikeCount(SmallVideoController.getInstance().getTotalLikeCount());
                }

                final LikeCore likeCore = ICoreManagerBase.getCore(LikeCore.class);
                likeCore.addLike(videoDetail.resId.longValue(), 2);

                final FavoriteVideoCore favoriteVideoCore = ICoreManagerBase.getCore(FavoriteVideoCore.class);
                favoriteVideoCore.addMyFavorTinyVideo(videoDetail.resId.longValue());
                VideoPlayStatistic.getInstance().setLiked(1);
            }
        } else {
            showDefaultLoginDialog();
        }
    }

    @Override
    public void onShowActions() {
        if (checkNetToast()) {
            videoDetail = SmallVideoController.getInstance().getDetailMarshall();
            if (videoDetail == null) {
                ToastUtil.showToast("网络不给力");
                Logger.error("SmallVideoControlComponent", "small video click more, marshall is null, return");
                return;
            }

            if (!isLogined()) {
                showDefaultLoginDialog();
                return;
            }

            List<ButtonItem> buttonItems = new ArrayList<>();

            ButtonItem reportItem;
            ButtonItem downloadBtnItem = null;
            // Only chooses the label and whether download is offered; each listener below checks
            // ownership again when clicked.
            if (LoginUtil.getUid() == videoDetail.ownerId.longValue()) {
                reportItem = new ButtonItem(getContext().getString(R.string.delete), new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Both listeners decide by the uid at click time: an owner gets a delete
                        // confirmation that calls deleteVideo on OK, anyone else gets the report
                        // dialog.
                        if (LoginUtil.getUid() == videoDetail.ownerId.longValue()) {
                            getLinkDialogManager().showOkCancelDialog(getString(R.string.str_short_video_delete),
                                    false, new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                    deleteVideo();
                                }
                            });
                        } else {
                            showReportDialog();
                        }
                    }
                });

                downloadBtnItem = createDownloadButton();
            } else {
                reportItem = new ButtonItem(getContext().getString(R.string.shenqu_report_mes), new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (LoginUtil.getUid() == videoDetail.ownerId.longValue()) {
                            getLinkDialogManager().showOkCancelDialog(getString(R.string.str_short_video_delete),
                                    false, new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOk() {
                                    deleteVideo();
                                }
                            });
                        } else {
                            showReportDialog();
                        }
                    }
                });
            }
            ButtonItem coplay = null;
            if (canCoPlay()) {
                coplay = createCoPlayButton();
                Logger.info("SmallVideoControlComponent", "add co play btn");
            }
            // Dislike is offered only for a non-local video played from source 1, with a network
            // connection and a logged-in user.
            final ButtonItem dislike = (!SmallVideoController.getInstance().isLocal()
                    && SmallVideoController.getInstance().getPlayFrom() == 1
                    && isNetworkAvailable()
                    && LoginUtil.isLogined()
            ) ? createDislikeButton() : null;

            if (scriptButton != null) {
                buttonItems.add(scriptButton);
            }

            if (dislike != null) {
                buttonItems.add(dislike);
            }

            if (coplay != null) {
                buttonItems.add(coplay);
            }

            if (downloadBtnItem != null) {
                buttonItems.add(downloadBtnItem);
            }

            // createPkInfoButton always returns a new item, so this entry is always present.
            final ButtonItem pkInfoButton = createPkInfoButton();
            if (pkInfoButton != null) {
                buttonItems.add(pkInfoButton);
            }

            buttonItems.add(reportItem);

            getLinkDialogManager().showPopupDialog(null,
                    buttonItems,
                    getContext().getString(R.string.str_cancel), true, true);
        }
    }

    /**
     * Co-play needs all of these: API 18 or higher, a detail that allows co-star, the remote
     * co-play switch on, and a label that is neither script play nor basketball game. A null
     * detail gives false, and the failing inputs are logged.
     */
    private boolean canCoPlay() {
        boolean canCoStar = (videoDetail != null && videoDetail.canCoStar());
        boolean isTinyVideoCoPlaySwitchOpened = ICoreManagerBase.getCore(ITinyVideoConfigCore.class).isTinyVideoCoPlaySwitchOpened();
        long videoLabelType = videoDetail != null ? videoDetail.getVideoLabelType() : 0L;
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && canCoStar
                && isTinyVideoCoPlaySwitchOpened
                && videoLabelType != SmallVideoLabelType.SCRIPT_PLAY.getValue()
                && videoLabelType != SmallVideoLabelType.BasketballGame.getValue();
        if (!result) {
            Logger.info("SmallVideoControlComponent", "can not co play, marshall: %s, isTinyVideoCoPlaySwitchOpened: %b", videoDetail, isTinyVideoCoPlaySwitchOpened);
        }
        return result;
    }

    @Override
    public void onDoubleClickLike() {
        if (ShenquCommonUtils.isRapidClick()) {
            return;
        }

        videoDetail = SmallVideoController.getInstance().getDetailMarshall();
        if (videoDetail == null) {
            Logger.info("SmallVideoControlComponent", "shareVideo marshall==null");
            return;
        }
        HiidoStatistic.reportTwoValues("50406", "0008", currentResId, videoDetail.ownerId.longValue());
        ShenquShareManager.getInstance().share(getContext(), videoDetail, null);
        if (videoDetail.getVideoLabelType() == 4L) {
            int ret = BasketballGameHelper.shareVideoAddPlayTimes();
            Logger.info("SmallVideoControlComponent", "[shareVideo] restTimes=" + BasketballGameHelper.getCurrentRestPlayTimes() + ",ret=" + ret);

        }
    }

    @Override
    public void setIconState(ImageView likeBtn, boolean isPlaying) {

        /**
         * 先播放动画，再检查网络
         */
        playLikeAnimation(likeBtn, isPlaying);

        if (!liked) {
        /**
         * 点赞也要检查网络
         */
            startIconAnim(likeButton);
        } else {
            final FavoriteVideoCore core = ICoreManagerBase.getCore(FavoriteVideoCore.class);
            core.addMyFavorTinyVideo(videoDetail.resId.longValue());
            toast("你已经点过赞噢～");

            playLikeAnimation(likeButton, false);
        }
    }

    @Override
    public void setIconPair(ImageView likeBtn, ImageView pauseBtn, boolean isPlaying) {
        playLikeAnimation(pauseBtn, isPlaying);

        if (!liked) {
            this.startIconAnim(likeBtn);
        } else {
            playLikeAnimation(likeBtn, false);
        }
    }

    @Override
    public void setFollowState(boolean ifLike) {
        if (ShenquCommonUtils.isRapidClick()) {
            return;
        }

        if(!checkNetToast()){
            return;
        }

        HiidoStatistic.reportOneValue("50406", "0007", currentResId);

        if(!isLogined()){
            showDefaultLoginDialog();
            return;
        }

        if (findBehavior(SmallVideoPlayView.class) == null) {
            return;
        }

        if (findBehavior(SmallVideoPlayView.class).isPlaying()) {
            return;
        }
        if (findBehavior(PlayerControlView.class) != null) {
            findBehavior(PlayerControlView.class).onSeekStart();
        }

        Bundle bundle = new Bundle();
        // For a guess video whose answer was never correct, the bundle asks the receiver to pop up
        // with the guess tips as hint text.
        if (SmallVideoController.getInstance().getVideoLabelType() == SmallVideoLabelType.Guess.getValue()
                && guessInfo != null && !guessInfo.everAnswerCorrect) {
            bundle.putBoolean("extra_pop_flag", true);
            bundle.putString("extra_pop_hit", guessInfo.tips);

            FunVideoStatistic.reportSmallVideoEvent("0207", "0001", SmallVideoController.getInstance().getResId() + "");
        }

        findBehavior(SmallVideoPlayView.class).onPlayStateChanged(ifLike, bundle);
    }

    @Override
    public void onHideActions() {
        openTaskList();
    }

    //播放点赞动画
    private void playLikeAnimation(final ImageView likeBtn, boolean isPlaying) {
        AnimationSet animationSet = new AnimationSet(true);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.35f, 1.0f, 1.35f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -10);
        animationSet.setDuration(300);
        animationSet.setInterpolator(new OvershootInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.35f, 1.0f, 1.35f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -10, Animation.ABSOLUTE, 0);

                AnimationSet set = new AnimationSet(true);
                set.setInterpolator(new AnticipateInterpolator());
                set.setDuration(200);
                set.addAnimation(scaleAnimation1);
                set.addAnimation(translateAnimation1);
                likeBtn.startAnimation(set);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        likeBtn.startAnimation(animationSet);
    }


    /**
     * Fills a report manager from the refreshed detail and shows the report dialog, then pauses
     * playback with onSeekStart. Dismissing the dialog resumes with onPlayClick, and the picked
     * tag is recorded in the play statistic. Nothing happens without a detail or an attached
     * activity.
     */
    public void showReportDialog() {
        videoDetail = SmallVideoController.getInstance().getDetailMarshall();

        if (videoDetail != null && getActivity() != null) {
            ShenquReportManager reportManager = new ShenquReportManager();
            reportManager.setCreateTime(String.valueOf(videoDetail.time));
            reportManager.setOwnerId(videoDetail.ownerId.longValue());
            reportManager.setTitle(videoDetail.resdesc);

            reportManager.setResId(videoDetail.resId.longValue());
            reportManager.setReportAlternate(videoDetail.resurl);
            reportManager.setHomepageUrl(videoDetail.snapshoturl);
            // Report category: 5 when ShenquUtils.getResourceType gives 2 for this id, otherwise
            // 3.
            long type = ShenquUtils.getResourceType(videoDetail.resId.longValue()) == 2 ? 5L : 3L;
            reportManager.showReportDialogWithListener(getActivity(),
                    type,
                    new ReportPopupDialog.OnReportItemClickListener() {
                        @Override
                        public void onReportItemClick(int reportTag, String tagName) {
                            VideoPlayStatistic.getInstance().setReportTag(reportTag);
                        }
                    },
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (findBehavior(PlayerControlView.class) != null) {
                                findBehavior(PlayerControlView.class).onPlayClick();
                            }
                        }

                    }
            );

            if (findBehavior(PlayerControlView.class) != null) {
                findBehavior(PlayerControlView.class).onSeekStart();
            }
        }
    }

    /**
     * A resId of zero goes through deleteVideoById with the id as the string "0"; any other id
     * goes through requestDeleteVideo. The result of that request is delivered to
     * onPTinyVideoDeleteReq.
     */
    public void deleteVideo() {
        videoDetail = SmallVideoController.getInstance().getDetailMarshall();

        if (videoDetail != null) {

            if (videoDetail.resId.longValue() == 0) {
                ICoreManagerBase.getCore(IShenquVideoCore.class).deleteVideoById(String.valueOf(videoDetail.resId.longValue()));
            } else {
                ICoreManagerBase.getCore(IShenquVideoCore.class).requestDeleteVideo(videoDetail.resId.longValue());
            }
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int code, long resid) {
        Logger.info(this, "onPTinyVideoDeleteReq " + resid + "  " + resid);

        if (code == 0) {
            ICoreManagerBase.notifyClients(IShenquClient.class, "onPlayVideoDeleted", resid);

            if (getActivity() != null) {
                if (resid == videoDetail.resId.longValue()) {
                    getActivity().finish();
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        videoDetail = SmallVideoController.getInstance().getDetailMarshall();
        refreshScriptState();

        if (videoDetail != null) {
            currentResId = videoDetail.resId.longValue();

            // isILiked equal to "1" marks liked. Any other value, including null, resets it, but
            // only when the button view exists.
            if ("1".equals(videoDetail.getIsILiked()) && likeButton != null) {
                likeButton.setImageResource(R.drawable.shot_btn_dianzan_pre);

                liked = true;
            } else {
                if (likeButton != null) {
                    likeButton.setImageResource(R.drawable.shot_btn_dianzan_nor);
                    liked = false;
                }
            }

            if (likeNumText != null) {
                likeNumText.setText(ShenquUtils.formatCount(
                        SmallVideoController.getInstance().getTotalLikeCount()).toString());
            }

            ICoreManagerBase.getCore(IShenquCore.class).reqShenquCommentCount(currentResId);
            long uId = LoginUtil.getUid();
            if (uId != 0) {
                ICoreManagerBase.getCore(LikeCore.class).isLike(uId, currentResId, 2);
            }

            // Non-guess videos get the normal chat label and hidden tips; guess videos keep
            // whatever onTinyTypeChange set.
            if (SmallVideoController.getInstance().getVideoLabelType() != SmallVideoLabelType.Guess.getValue()) {
                chatText.setText(getResources().getString(R.string.tiny_video_chat_0));
                if (findBehavior(TipsView.class) != null) {
                    findBehavior(TipsView.class).hideTipsLayout();
                }
            }
        }
        // Runs even without a detail; canCoPlay is then false, so no guide appears.
        tryShowCoPlayGuide(reportButton);
    }

    @CoreEvent(coreClientClass = ILikeClient.class)
    public void onAddLikeResult(boolean result, boolean isVoiceTeam, boolean isVoiceChannel,
                                Map<String, String> resources, long resId) {
        Logger.info(this, "onAddLikeResult result " + result + " resId = " + resId);

        if (result && currentResId == resId) {

            if (LoginUtil.isLogined() && getSmallVideoActivity() != null) {
                getSmallVideoActivity().setLiked(true);

                String curVersion = VersionUtil.getVersionName(getActivity()) + "_" + VersionUtil.getVersionCode(AppConfig.getInstance().getAppContext());

                String lastLikeVersion = PreferenceManager.instance().getString(LoginUtil.getUid() + "my_favor_video_like_red_last_version");
                Logger.info("SmallVideoControlComponent", "[onAddLikeResult] version=" + curVersion + ", lastLikeVersion="
                        + lastLikeVersion + ", ver=" + String.valueOf(VersionUtil.getLocalVer(getActivity())));

                if (StringUtils.isEmpty(lastLikeVersion) || !lastLikeVersion.equals(curVersion)) {
                    PreferenceManager.instance().putString(LoginUtil.getUid() + "my_favor_video_red_state", "show");
                }
            }

            FunVideoStatistic.reportSmallVideoEvent("53002", "0002", currentResId + "");
        }
    }

    @CoreEvent(coreClientClass = ILikeClient.class)
    public void onIsLikeResult(boolean result, long uid, long resId, long pwVideoId) {
        Logger.info(this, "onIsLikeResult isLiked " + result + " resId = " + resId);

        if (result && currentResId == resId && LoginUtil.isLogined()) {
            liked = true;

            likeButton.setImageResource(R.drawable.shot_btn_dianzan_pre);

            if (getSmallVideoActivity() != null) {
                getSmallVideoActivity().setLiked(true);
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentCount(int result, long resid, int comCount) {
        Logger.info(this, "onQueryShenquCommentCount result=" + result + ", resId=" + resid + ",comCount=" + comCount);

        if (result == 0 && comCount >= 0) {
            if (videoDetail != null && videoDetail.resId.longValue() == resid) {
                if (getSmallVideoActivity() != null) {
                    getSmallVideoActivity().setCurrentCommentNum(comCount);
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShowAnswerResp(int errorCode, GuessWordAnswerInfo answerInfo) {
        if (errorCode == 0) {
            FunVideoStatistic.reportSmallVideoEvent("0207", "0002", SmallVideoController.getInstance().getResId() + "");
            if (answerInfo != null) {
                if (answerInfo.correct == 1) {
                    if (guessInfo != null) {
                        guessInfo.everAnswerCorrect = true;
                        if (chatText != null) {
                            chatText.setText(getResources().getString(R.string.tiny_video_chat_0));
                        }
                    }
                    showGuessAnswer(answerInfo);

                    FunVideoStatistic.reportSmallVideoEvent("0207", "0003", SmallVideoController.getInstance().getResId() + "");
                } else {
                    showGuessError(answerInfo);

                    FunVideoStatistic.reportSmallVideoEvent("0207", "0004", SmallVideoController.getInstance().getResId() + "");
                }

                IBaseCavalierCore cavalierCore = ICoreManagerBase.getCore(IBaseCavalierCore.class);
                if (cavalierCore != null && LoginUtil.isLogined()) {
                    ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onSendChannelMessage");
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onTinyTypeChange(boolean isGuessType, boolean isShowTips, GuessWordInfo guessWordInfo) {
        if (chatText == null) {
            return;
        }
        if (isGuessType && guessWordInfo != null) {
            guessInfo = guessWordInfo;
            chatText.setText(getResources().getString(R.string.tiny_video_answer));
            if (findBehavior(TipsView.class) != null) {
                findBehavior(TipsView.class).showTipsText(getString(R.string.tiny_video_tips_word, guessInfo.tips));
                findBehavior(TipsView.class).showTipsLayout();
            }
        } else {
            chatText.setText(getResources().getString(R.string.tiny_video_chat_0));
            if (isShowTips && guessWordInfo != null) {
                if (findBehavior(TipsView.class) != null) {
                    findBehavior(TipsView.class).showTipsText(getString(R.string.tiny_video_tips_word, guessWordInfo.tips));
                    findBehavior(TipsView.class).showTipsLayout();
                }
            } else {
                if (findBehavior(TipsView.class) != null) {
                    findBehavior(TipsView.class).hideTipsLayout();
                }
            }
            guessInfo = null;
        }
    }

    public void showGuessAnswer(GuessWordAnswerInfo answerInfo) {
        GuessAnswerComponent guessAnswerComponent = GuessAnswerComponent.newInstance(answerInfo);
        guessAnswerComponent.show(getFragmentManager(), "GuessAnswerComponent");
    }

    public void showGuessError(GuessWordAnswerInfo answerInfo) {
        // Counts error dialogs across launches: the stored value, 1 when absent, is passed to the
        // dialog and then increased. The first error shows 1, the second 2.
        int showTime = PreferenceManager.instance().getInt("tinyvideo_key_guess_error", 1);
        GuessErrorComponent guessErrorComponent = GuessErrorComponent.newInstance(answerInfo, showTime);
        guessErrorComponent.show(getFragmentManager(), "GuessErrorComponent");
        PreferenceManager.instance().putInt("tinyvideo_key_guess_error", showTime + 1);
    }

    /**
     * Returns null when detached or hosted by another activity; every caller checks for null
     * before use.
     */
    private SmallVideoPlayActivity getSmallVideoActivity() {
        if (getActivity() == null || !(getActivity() instanceof SmallVideoPlayActivity)) {
            return null;
        }
        return ((SmallVideoPlayActivity) getActivity());
    }

    //创建下载按钮
    private ButtonItem createDownloadButton() {
        // Offered only to the owner. The click does nothing unless the play activity hosts this
        // fragment, and the activity handles the download.
        return new ButtonItem(getContext().getString(R.string.small_video_download), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                if (getSmallVideoActivity() != null) {
                    getSmallVideoActivity().startDownloadVideo();
                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(),
                            "53011", "0001");
                }
            }
        });
    }

    //创建参演按钮
    private ButtonItem createCoPlayButton() {
        // Data is valid when the label is not CO_PLAY, or when it is CO_PLAY with at least one
        // co-play user. Example: a CO_PLAY video with an empty user list shows the error toast
        // instead of starting.
        return new ButtonItem(getContext().getString(R.string.small_video_co_play), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                long videoType = videoDetail.getVideoLabelType();
                boolean isCoPlayDataValid = (videoType != SmallVideoLabelType.CO_PLAY.getValue())
                        || (videoType == SmallVideoLabelType.CO_PLAY.getValue() && CollectionUtils.size(ShenquDetailExtendInfo.getCoPlayUsers(videoDetail)) > 0);
                if (isCoPlayDataValid) {
                    startJoinPerformance();
                } else {
                    Logger.info("SmallVideoControlComponent", "createCoPlayBtnItem is not isCoPlayDataValid");
                    toast(getContext().getString(R.string.small_video_co_play_error));
                }
            }
        });
    }

    private ButtonItem createPkInfoButton() {
        // Reads getVideoType, not the label type. Basketball game types read extend string 1224
        // and PK play types read 1225; the JSON is parsed into PKVideoExtInfo and only logged. Any
        // other type, or an empty string, does nothing.
        return new ButtonItem(getContext().getString(R.string.small_video_co_play), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                if (videoDetail != null) {
                    int videoType = videoDetail.getVideoType();
                    String extendInfo = null;
                    if (videoType == SmallVideoLabelType.BasketballGame.getValue()) {
                        extendInfo = ShenquDetailExtendInfo.getExtendString1224(videoDetail);
                    } else if (videoType == SmallVideoLabelType.PK_PLAY.getValue()) {
                        extendInfo = ShenquDetailExtendInfo.getExtendString1225(videoDetail);
                    }
                    if (!StringUtils.isEmpty(extendInfo)) {
                        final PKVideoExtInfo pkVideoExtInfo = new Gson().fromJson(extendInfo, PKVideoExtInfo.class);
                        Logger.info("SmallVideoControlComponent", "[pkVideoExtInfo] pkVideoExtInfo=" + pkVideoExtInfo);
                    }
                }
            }
        });
    }

    private ButtonItem createPlayScriptButton() {
        // Shows a progress dialog and hands the video id to the record core as material id. The
        // dialog is dismissed by parseMatchScriptAndScenes or parseMatchScriptAndScenesError.
        return new ButtonItem("参与飙戏", new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                getLinkDialogManager().showProgressDialog("正在处理中...");
                // 查询匹配的剧本
                ICoreManagerBase.getCore(ShortVideoRecordCore.class).setMaterialId(videoDetail.resId.longValue());
            }
        });
    }

    private ButtonItem createDislikeButton() {
        // Checks activity, network and login again at click time, since the popup may stay open.
        // It then sends a DislikeInfo with the id, algorithm type and play source, and notifies
        // clients with onPlayVideoDisLike. A toast and a statistic with the id under "key1"
        // follow.
        return new ButtonItem(getContext().getString(R.string.small_video_dislike), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                if (!checkActivityValid()
                        || !checkNetToast()) {
                    return;
                }
                if (!LoginUtil.isLogined()) {
                    toast(R.string.small_video_dislike_nologin_tips);
                    return;

                }
                if (videoDetail != null) {
                    DislikeInfo dislikeInfo = new DislikeInfo();
                    dislikeInfo.vid = videoDetail.resId.longValue();
                    dislikeInfo.iDeliverSrc = SmallVideoController.getInstance().getAlgorithmType();
                    dislikeInfo.iVideoSrc = SmallVideoController.getInstance().getPlayFrom();
                    VideoDislikeSquareStatistic.getInstance().sendDislikeInfo(dislikeInfo);
                    ICoreManagerBase.notifyClients(IShenquClient.class, "onPlayVideoDisLike", videoDetail.resId.longValue());
                    toast(R.string.small_video_dislike_tips);
                    Property property = new Property();
                    property.putString("key1", String.valueOf(videoDetail.resId.longValue()));
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatisticWithProperty(LoginUtil.getUid(),
                            "53002", "0016", property);
                }
            }
        });
    }

    /**
     * 参演
     */
    private void startJoinPerformance() {
        // Builds the list for a duet recording. Co-play user counts of 1 or above 4 stop here.
        // With 2 to 4 users, the primary author's original video comes first if one is marked,
        // then the current video; both carry joinNum equal to the user count. With no users, one
        // entry for the current video carries its own duration. Example: 3 users with a primary
        // author give two entries, each with joinNum 3.
        if (videoDetail == null) {
            Logger.info("SmallVideoControlComponent", "startJoinPerformance marshall is null");
            return;
        }
        ArrayList<VideoDownloadInfo> videoDownloadInfos = new ArrayList<VideoDownloadInfo>();
        //统计加入的视频id
        HiidoStatistic.reportPlayEvent("2", videoDetail.getVideoLabelType(), videoDetail.resId.longValue(), "0", 0);
        List<CoPlayUserInfo> playUserInfos = ShenquDetailExtendInfo.getCoPlayUsers(videoDetail);
        // size() is read directly, so getCoPlayUsers must return a list, possibly empty, and not
        // null.
        Logger.info("SmallVideoControlComponent", "startJoinPerformance playUserInfos.size = " + playUserInfos.size());
        if (playUserInfos.size() > 4 || playUserInfos.size() == 1) {
            Logger.warn("SmallVideoControlComponent", "startJoinPerformance playUserInfos size error: playUserInfos.size() = " + playUserInfos.size());
            return;
        }
        int joinnum = playUserInfos.size();
        if (!ValidUtil.isEmpty(playUserInfos)) {
            for (CoPlayUserInfo info : playUserInfos) {
                if (info.isPrimaryAuthor()) {
                    Logger.info("SmallVideoControlComponent", "startJoinPerformance PrimaryAuthor info: " + info.toString());
                    VideoDownloadInfo downloadInfo = new VideoDownloadInfo();
                    downloadInfo.duration = info.duration;
                    downloadInfo.joinNum = joinnum;
                    downloadInfo.type = VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY;
                    downloadInfo.resurl = info.originVideoUrl;
                    downloadInfo.snapshoturl = info.snapshoturl;
                    addDownloadInfo(downloadInfo, videoDownloadInfos);
                    break;
                }
            }
            //裁剪插入视频
            VideoDownloadInfo downloadInfo = new VideoDownloadInfo();
            downloadInfo.joinNum = joinnum;
            downloadInfo.type = VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY;
            downloadInfo.resId = videoDetail.resId.longValue();
            downloadInfo.resurl = videoDetail.resurl;
            downloadInfo.snapshoturl = videoDetail.snapshoturl;
            addDownloadInfo(downloadInfo, videoDownloadInfos);
        } else {
            //插入视频
            VideoDownloadInfo downloadInfo = new VideoDownloadInfo();
            downloadInfo.type = VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY;
            downloadInfo.duration = videoDetail.duration.longValue();
            downloadInfo.resId = videoDetail.resId.longValue();
            downloadInfo.resurl = videoDetail.resurl;
            downloadInfo.snapshoturl = videoDetail.snapshoturl;
            addDownloadInfo(downloadInfo, videoDownloadInfos);
        }
        if (!checkActivityValid()) {
            return;
        }
        // Playback is stopped only when there is something to record; the recorder gets all
        // entries as JOINPERFORMANCE_PLAY with count 1.
        if (ValidUtil.isEmpty(videoDownloadInfos)) {
            return;
        }
        //暂停视频播放
        if (findBehavior(PlayerControlView.class) != null) {
            findBehavior(PlayerControlView.class).stopVideo();
            findBehavior(PlayerControlView.class).onCompletion();
        }

        // The topics go to the recorder with the duet. A parse failure is logged and leaves the
        // string empty.
        String topics = "";
        if (videoDetail != null) {
            try {
                topics = SmallVideoHelper.normalizeTopicTags(videoDetail.resdesc);
            } catch (Throwable e) {
                Logger.logException("SmallVideoControlComponent", e);
            }
        }
        Logger.info("SmallVideoControlComponent", "toVideoRecordActivity, topics: " + topics);
        NavigationUtils.startVideoRecord(getActivity(), videoDownloadInfos, VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY, 1, topics, null, null);
    }

    /**
     * A cached file for the URL marks the entry finished with that path. Otherwise the record
     * core's known state decides. In both branches the entry is appended.
     */
    private void addDownloadInfo(VideoDownloadInfo info, ArrayList<VideoDownloadInfo> videoDownloadInfos) {
        String cachePath = CacheManagerWrapper.INSTANCE.getCacheFileByURL(getContext(), info.resurl);
        if (BitmapUtils.isFileExisted(cachePath)) {
            info.state = IMusicStoreClient.DownLoadState.FINISH;
            info.downloadPath = cachePath;
            videoDownloadInfos.add(info);
        } else {
            addDownloadInfoChecked(info, videoDownloadInfos);
        }

    }

    /**
     * Known states decide the entry. An unknown URL is registered with the core. A known entry
     * that is neither finished nor downloading, or finished with its file gone, gets its source
     * path reset and is registered again. A finished entry whose file exists passes its state and
     * path to info. An entry still downloading is appended unchanged.
     */
    private void addDownloadInfoChecked(VideoDownloadInfo info, ArrayList<VideoDownloadInfo> videoDownloadInfos) {
        VideoDownloadInfo knownInfo = ICoreManagerBase.getCore(ShortVideoRecordCore.class).
                findCameraMode(info.resurl);
        if (knownInfo == null) {
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).setCameraMode(info);
        } else if (knownInfo.state != IMusicStoreClient.DownLoadState.FINISH && knownInfo.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).setSourcePath(knownInfo.resurl);
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).setCameraMode(info);
        } else if (knownInfo.state == IMusicStoreClient.DownLoadState.FINISH && !BitmapUtils.isFileExisted(knownInfo.downloadPath)) {
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).setSourcePath(knownInfo.resurl);
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).setCameraMode(info);

        } else if (knownInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
            info.state = IMusicStoreClient.DownLoadState.FINISH;
            info.downloadPath = knownInfo.downloadPath;
        }

        videoDownloadInfos.add(info);
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void checkVideoScriptPermission(boolean pass) {
        Logger.info("SmallVideoControlComponent", "checkVideoScriptPermission isPass = " + pass);
        if (pass && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            tryShowScriptPlayGuide(reportButton);
            scriptButton = createPlayScriptButton();
        }
    }

    /**
     * Drops the script button for every new video. Only for script-play labels is startRecord
     * called on the record core, and the button returns only if checkVideoScriptPermission(true)
     * arrives afterwards.
     */
    public void refreshScriptState() {
        scriptButton = null;
        videoDetail = SmallVideoController.getInstance().getDetailMarshall();

        if (videoDetail != null && videoDetail.getVideoLabelType() == SmallVideoLabelType.SCRIPT_PLAY.getValue()) {
            ICoreManagerBase.getCore(ShortVideoRecordCore.class).startRecord();
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void parseMatchScriptAndScenes(ScriptInfo scriptInfo) {
        Logger.info("SmallVideoControlComponent", "parseMatchScriptAndScenes scriptInfo = " + scriptInfo);
        if (scriptInfo != null) {
            scriptId = scriptInfo.getId();
        }
        HiidoStatistic.reportPlayEvent("5", 4L, videoDetail.resId.longValue(), "0", scriptId);
        ICoreManagerBase.getCore(ShortVideoRecordCore.class).setScriptInfo(scriptInfo);
        getLinkDialogManager().dismissDialog();
        NavigationUtils.openVideoRecordWithType(getActivity(), VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY, 1, "", "key_video_script_path");
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void parseMatchScriptAndScenesError() {
        Logger.info("SmallVideoControlComponent", "parseMatchScriptAndScenesError");
        toast("剧本请求出错了");
        getLinkDialogManager().dismissDialog();
    }
}
