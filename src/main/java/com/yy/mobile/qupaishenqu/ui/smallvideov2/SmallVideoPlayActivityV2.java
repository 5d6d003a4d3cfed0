/*
 * Runs full-screen small-video playback where the user drags vertically between videos, swipes
 * sideways to leave or open the author's profile, and opens comments and guess-word results over
 * the video. A single shared player view is registered with the vertical switch manager; whichever
 * page the switch reports as selected becomes currentPlayView, and its play info is converted into
 * PlayerPlayInfo and played. The intent supplies the first video and list, and each drag start
 * asks the presenter for another page, which is appended through showVideoList. Player callbacks
 * are routed back to the selected page view, the comment input and the download manager.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.app.systembar.SystemBarTint;
import com.yy.mobile.EventBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.constant.Enums;
import com.yy.mobile.qupaishenqu.core.constant.SmallVideoPlayFrom;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.ListHolder;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.present.SmallVideoCommonPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.present.SmallVideoCommonView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter.SmallVideoPlayInfoConverter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.download.SmallVideoDownloadManager;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.request.SmallVideoListRequest;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.playback.VideoSwitchStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.playback.VideoListManager;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.b.SmallVideoPlayList;
import com.yy.mobile.qupaishenqu.ui.b.LabelInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.ShowGuideOnceHelper;
import com.yy.mobile.qupaishenqu.ui.navigation.SmartBarUtils;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquStateHolder;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BehaviorManager;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.GuessAnswerComponent;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.GuessErrorComponent;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview.CommentListPopupView;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview.input.CommentInputFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.SmallVideoPlayer;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.VideoPlayerCallback;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.PlayerPlayInfo;
import com.yy.mobile.qupaishenqu.ui.swipehelper.DirectionSwipeHelper;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.MoveDirection;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.NoOpSwitchListener;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.ScrollItem;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.VerticalSwitchManager;
import com.yy.mobile.qupaishenqu.ui.widget.SmallVideoInfoView;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.IBaseCavalierCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoPlayActivityV2 extends BaseActivity implements View.OnClickListener, SmallVideoCommonView, SmallVideoInteractor,
        SmallVideoPlayCallback, VideoPlayerCallback {
	private static final String LOG_TAG = SmallVideoPlayActivityV2.class.getSimpleName();
	/**
	 * Hosts the comment input fragment; built in onCreate before initViews because
	 * initCommentInput adds the fragment through it.
	 */
	private BehaviorManager fragmentHelper;
	private VerticalSwitchManager<SmallVideoPlayInfo> verticalSwitch;
	/**
	 * Assigned only in onPageSelected, so it stays null until the first page is selected;
	 * getCurrentPlayInfo then returns null and refreshComments plays nothing.
	 */
	private SmallVideoPlayView currentPlayView;
	/**
	 * One player view is shared by every page; onPageSelected resets its translation and feeds it
	 * the selected page's data.
	 */
	private SmallVideoPlayer player;
	private CommentListPopupView commentPopupView;
	private CommentInputFragment commentInputFragment;
	private SmallVideoCommonPresenter presenter;
	/**
	 * Replaced with the intent's list in parseIntent and grown with the unique items of each
	 * fetched page in showVideoList.
	 */
	private ListHolder<SmallVideoPlayInfo> playList;
	/**
	 * Holds -1 when the intent carries no EXTRA_FROM; used for the list request type, statistics
	 * and posted events.
	 */
	private int sourceFrom;
	private long topicId;
	/**
	 * Keeps list requests from overlapping; set in loadMoreVideos and cleared by both
	 * showVideoList and showError, so a failed request does not block later drags.
	 */
	private boolean loadingMore;
	/**
	 * True while the swipe guide is visible; canSwipeVideo returns false then, blocking both
	 * sideways swipes and vertical switches.
	 */
	private boolean swipeGuideShowing;
	private SmallVideoDownloadManager lifecycleHelper;
	private DirectionSwipeHelper swipeGestureHelper;
	private long authorUid;
	/**
	 * Created lazily on the first play in refreshComments and reused for every later video.
	 */
	private PlayerPlayInfo playerParams;
	//换视频时埋点需要的数据
	private VideoListManager videoListCache = new VideoListManager();

	/**
	 * Snapshot of the most recently selected video, posted in LabelInfo on exit; stays empty if no
	 * page was ever selected.
	 */
	private String lastSnapshotUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(LOG_TAG, "onCreate---->%s", this);
		setContentView(R.layout.activity_small_video_play_v2);
		// Set true here and back to false in onDestroy, so it marks the lifetime of this screen.
		ShenquStateHolder.getInstance().isEnabled = true;
		SmallVideoInfoView.getInstance().addToStage();
		fragmentHelper = new BehaviorManager(this);
		playList = new ListHolder<>();
		// Views come first and the intent last, because parseIntent needs verticalSwitch,
		// presenter and playList to exist already.
		initViews();
		initPresenter();
		handleIntent(getIntent());
	}

	private void initPresenter() {
		presenter = new SmallVideoCommonPresenter();
		presenter.attachView(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.info(LOG_TAG, "onNewIntent---->%s", this);
		// Replaces the stored intent so later getIntent calls see the new launch data.
		setIntent(intent);
		lifecycleHelper.resumeDownloader();
		resetCommentPopup(intent);
		// Marks the player to reload before handleIntent replaces the list, so the next play call
		// does not keep the old video.
		player.setReloadOnNextPlay();
		handleIntent(intent);
	}

	private void resetCommentPopup(Intent intent) {
		hideCommentList();
	}

	@Override
	protected void onResume() {

		super.onResume();
		lifecycleHelper.onResume();
		presenter.unmuteVoiceInChannel();
		resumeVideo();
	}

	@Override
	protected void onPause() {

		super.onPause();
		lifecycleHelper.cancelDownloadOnPause();
		pauseVideo();
	}

	@Override
	protected void onDestroy() {
		Logger.info(LOG_TAG, "onDestroy---->%s", this);
		ShenquStateHolder.getInstance().isEnabled = false;
		lifecycleHelper.onDestroy();
		player.onDestroy();
		presenter.muteVoiceInChannel();
		presenter.detachView();
		SmallVideoInfoView.getInstance().removeFromStage();
		// The superclass is destroyed last, after the downloader, player and presenter have been
		// released and the presenter detached.
		super.onDestroy();
	}

	/**
	 * Losing the network only shows a toast; any other new state replays the current video through
	 * refreshComments.
	 */
	@CoreEvent(coreClientClass = IConnectivityClient.class)
	public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
		Logger.info(LOG_TAG, "onConnectivityChange previouState:%s, currentState:%s", previousState, currentState);
		if (currentState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
			checkNetworkAndToast();
		} else {
			refreshComments();
		}
	}

	private void handleIntent(Intent intent) {
		parseIntent(intent);
	}

	/**
	 * Nothing changes unless EXTRA_CURRENT_VIDEO is present; the list, source, topic and author
	 * are read only in that case.
	 */
	private void parseIntent(Intent intent) {
		if (intent != null) {
			SmallVideoPlayInfo currentVideo = (SmallVideoPlayInfo) intent.getSerializableExtra("EXTRA_CURRENT_VIDEO");
			if (currentVideo != null) {
				videoListCache.setCurrentVideo(currentVideo);
				HiidoStatistic.reportOneValue("53001", "0005", currentVideo.resId);
				ArrayList<SmallVideoPlayInfo> videoList = (ArrayList<SmallVideoPlayInfo>) intent.getSerializableExtra("EXTRA_VIDEO_LIST");
				videoListCache.setVideoList(videoList);
				sourceFrom = intent.getIntExtra("EXTRA_FROM", -1);
				topicId = intent.getLongExtra("EXTRA_TOPIC_ID", 0);
				authorUid = intent.getLongExtra("EXTRA_AUTHOR_UID", 0);
				presenter.markHasMore();
				presenter.setPlayInfo(currentVideo);
				// The presenter's page index starts at EXTRA_VIDEO_LIST_START_OFFSET, or 0 when
				// the extra is absent.
				presenter.setPageIndex(intent.getIntExtra("EXTRA_VIDEO_LIST_START_OFFSET", 0));
				// Vertical dragging is allowed only for sources the presenter reports as playable;
				// showVideoList later resets this from hasMore.
				verticalSwitch.setDragEnabled(presenter.isPlayableSource(sourceFrom));
				verticalSwitch.setCurrentData(videoList, currentVideo);

				playList.replaceItems(videoList);
			}
		}
	}


	private void initViews() {
		initStatusBar();
		findViewById(R.id.img_exit).setOnClickListener(this);
		initSwipeHelper();
		initPlayer();
		initCommentPopup();
		initVerticalSwitch();
		initCommentInput();
		initLifecycleHelper();
	}

	private void initStatusBar() {
		SmartBarUtils.tryToHideSmartBar(this);
		SystemBarTint systemBarTint = new SystemBarTint(this);
		systemBarTint.setStatusBarVisible(true);
		systemBarTint.setStatusBarColor(0);
	}

	private void initSwipeHelper() {
		// An EAST swipe behaves like back; a WEST swipe asks for login first, then opens the
		// current author's profile.
		swipeGestureHelper = new DirectionSwipeHelper(30.0F, new DirectionSwipeHelper.DirectionListener() {
			@Override
			public boolean canSwipe() {
				return canSwipeVideo();
			}

			@Override
			public void onSwipe(Enums.DIRECTION direction) {

				switch (direction) {
					case EAST:
						onBackPressed();
						break;
					case WEST:
						if (!isLoggedIn()) {
							showLoginDialog();
							return;
						}
						// getCurrentOwnerId returns 0 when no page is selected, so the profile
						// jump and its statistic are skipped.
						if (getCurrentOwnerId() > 0) {
							CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53002", "0011");
							CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toProfile(SmallVideoPlayActivityV2.this, getCurrentOwnerId(), 0);
						}
						break;
					default:
						break;
				}
			}
		});
	}

	private void initLifecycleHelper() {
		lifecycleHelper = new SmallVideoDownloadManager(this, getSupportFragmentManager());
	}

	private void initCommentInput() {
		commentInputFragment = CommentInputFragment.newInstance();
		fragmentHelper.addFragment(R.id.fl_input_layout, commentInputFragment);
		// Hides the freshly added input fragment so the panel starts closed until toggleInputPanel
		// refreshes it.
		fragmentHelper.hideAll();
	}

	private void initPlayer() {
		player = (SmallVideoPlayer) findViewById(R.id.small_video_player);
		player.setPlayerCallback(this);
	}

	private void initCommentPopup() {
		commentPopupView = (CommentListPopupView) findViewById(R.id.comment_popup_view);
	}

	private void initVerticalSwitch() {
		SmallVideoPlayAdapter adapter = new SmallVideoPlayAdapter();
		verticalSwitch = new VerticalSwitchManager<>((ViewGroup) findViewById(R.id.vertical_switch_layout), adapter);
		verticalSwitch.setSwitchListener(new NoOpSwitchListener() {
			@Override
			public void onSwitchFinished(@Nullable ScrollItem prev, @Nullable ScrollItem current, @Nullable ScrollItem next, MoveDirection direction) {
				// The item passed as prev is treated as the newly selected page, while the current
				// and next items are deselected to stop their videos.
				if (prev != null && prev.view instanceof SmallVideoPlayView) {
					onPageSelected(prev, direction);
				}
				if (current != null && current.view instanceof SmallVideoPlayView) {
					stopPageVideo(current);
				}
				if (next != null && next.view instanceof SmallVideoPlayView) {
					stopPageVideo(next);
				}
			}

			@Override
			public void onMove(float offset) {
				moveVideoPlayer(offset);
			}

			@Override
			public boolean canSwitch() {
				return canSwipeVideo();
			}
		});
		// Registers the shared player with the switch manager as an extra view.
		verticalSwitch.addExtraView(player);
		verticalSwitch.setDragStartListener(new VerticalSwitchManager.OnDragStartListener() {
			@Override
			public void onDragStart() {
				// Every drag start tries to load more; repeats are dropped while loadingMore is
				// true.
				loadMoreVideos();
			}
		});
	}

	private void loadMoreVideos() {
		if (!loadingMore) {
			Logger.info(LOG_TAG, "loadMoreVideoList");
			loadingMore = true;
			SmallVideoListRequest request = new SmallVideoListRequest();
			request.dataType = SmallVideoPlayFrom.convertFromSmallVideoSource(sourceFrom);
			request.topicId = topicId;
			request.timeStamp = authorUid;
			presenter.requestVideoList(request);
		}
	}

	/**
	 * Plays the selected video: skips deleted videos, runs the presenter's network check, converts
	 * the play info into the reused playerParams and passes them to the player.
	 */
	@Override
	public void refreshComments() {
		SmallVideoPlayInfo playInfo = getCurrentPlayInfo();
		if (playInfo != null) {
			if (playInfo.isVideoDeleted) {
				Logger.info(LOG_TAG, "playVideo, video is deleted, do nothing, play info: %s", playInfo);
				return;
			}
			presenter.checkNetworkWarning();
			if (playerParams == null) {
				playerParams = new PlayerPlayInfo();
			}
			SmallVideoPlayInfoConverter.applyToVideoView(playerParams, playInfo);
			player.play(playerParams);
		}
	}

	@Override
	public void setOwnerInfo(String ownerName, long ownerId) {
		lifecycleHelper.startDownload(ownerName, ownerId);
	}

	private void moveVideoPlayer(float offset) {
		float y = -offset + player.getY();
		player.setTranslationY(y);
	}

	/**
	 * Makes the page its view and data belong to the current one, reports the switch and the play,
	 * wires this activity into the view and comment popup, then starts playback.
	 */
	private void onPageSelected(ScrollItem prev, MoveDirection direction) {
		SmallVideoPlayInfo playInfo = (SmallVideoPlayInfo) prev.data;
		if (playInfo == null) {
			Logger.warn(LOG_TAG, "onPageSelected, play info is null, scrollItem: %s", prev);
			return;
		}

		lastSnapshotUrl = playInfo.snapshotUrl;
		VideoSwitchStatistic.reportSwitch(playInfo.resId, direction);
		// playFrom is written before reportVideoPlay so the report carries the source of this
		// screen.
		playInfo.playFrom = sourceFrom;
		VideoSwitchStatistic.reportVideoPlay(playInfo, direction);
		currentPlayView = (SmallVideoPlayView) prev.view;
		currentPlayView.setPlayFrom(sourceFrom);
		currentPlayView.setActivityInteractor(this);
		commentPopupView.setActivityInteractor(this);
		currentPlayView.setCallback(this);
		currentPlayView.onSelected();
		commentInputFragment.clearInputIfBlank();
		commentPopupView.clearCommentInputText();
		// Drag moves the shared player via translation; resetting it to 0 puts it back over the
		// newly selected page.
		player.setTranslationY(0);
		presenter.setPlayInfo(playInfo);
		refreshComments();
	}

	private void stopPageVideo(ScrollItem next) {
		((SmallVideoPlayView) next.view).onDeselected();
	}

	@Nullable
	public SmallVideoPlayInfo getCurrentPlayInfo() {
		return currentPlayView == null ? null : currentPlayView.getPlayInfo();
	}

	private long getCurrentOwnerId() {
		return getCurrentPlayInfo() != null ? getCurrentPlayInfo().ownerId : 0;
	}

	/**
	 * The vertical switch and swipe helper see every touch before normal dispatch, and the return
	 * value still comes from the superclass.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		verticalSwitch.onTouchEvent(ev);
		swipeGestureHelper.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * With no network the player is not resumed; the selected page shows its cover at the video's
	 * dpi instead.
	 */
	public void resumeVideo() {
		Logger.info(LOG_TAG, "resumeVideo");
		if (isNetworkAvailable()) {
			player.resumePlayer();
		} else {
			// No network: show the cover instead of resuming
			if (currentPlayView != null && getCurrentPlayInfo() != null) {
				Logger.info(LOG_TAG, "resumeVideo no net so showCover");
				currentPlayView.showCoverView(getCurrentPlayInfo().dpi);
			}
		}
	}

	public void pauseVideo() {
		Logger.info(LOG_TAG, "pauseVideo");
		player.pausePlayer();
	}

	@Override
	public void hideLoading() {
		Logger.info(LOG_TAG, "stopPlayer");
		player.stopPlayer();
	}

	@Override
	public void showReportDialog() {
		Logger.info(LOG_TAG, "releasePlayer");
		player.releasePlayer();
	}

	@Override
	public void setLikeCount(long likeCount) {

	}

	/**
	 * Consulted by both the swipe helper and the vertical switch, so an animating comment popup or
	 * visible guide blocks both gestures.
	 */
	private boolean canSwipeVideo() {
		return !commentPopupView.isAnimating() && !swipeGuideShowing;
	}

	/**
	 * The count argument is not used; the popup is refreshed with the current play info and shown.
	 */
	@Override
	public void setCommentCount(long count) {
		commentPopupView.updateSmallVideoPlayInfo(getCurrentPlayInfo());
		commentPopupView.show();
	}

	public void hideCommentList() {
		commentPopupView.hide();
	}


	@Override
	public void onShareClick() {

	}

	@Override
	public void sendComment(Editable inputText) {
		commentPopupView.setLastCommentInputText(inputText);
	}

	@Override
	public void toggleInputPanel(boolean show, Bundle bundle) {
		commentInputFragment.refresh(show, bundle);
	}

	@Override
	public void onLikeClick() {
		commentPopupView.refreshComments();
	}

	/**
	 * A null answer is ignored; correct == 1 plays the current video and shows the answer dialog,
	 * any other value shows the error dialog.
	 */
	@Override
	public void showGuessWordAnswer(GuessWordAnswerInfo answerInfo) {
		if (answerInfo != null) {
			if (answerInfo.correct == 1) {
				if (currentPlayView != null) {
					currentPlayView.playVideo();
				}
				showGuessAnswer(answerInfo);
			} else {
				showGuessError(answerInfo);
			}
			// The channel-message notification goes out only when logged in and the cavalier core
			// is available, whichever answer dialog was shown.
			if (isLoggedIn() && ICoreManagerBase.getCore(IBaseCavalierCore.class) != null) {
				ICoreManagerBase.notifyClients(IChannelLinkClient.class, "onSendChannelMessage");
			}
		}
	}

	public void showGuessAnswer(GuessWordAnswerInfo answerInfo) {
		GuessAnswerComponent.newInstance(SmallVideoPlayInfoConverter.toMarshall(getCurrentPlayInfo()), answerInfo).show(getSupportFragmentManager(), "GuessAnswerComponent");
	}

	/**
	 * The stored counter defaults to 1 and is incremented after each dialog, so the first error
	 * shows 1 and stores 2, the next shows 2 and stores 3.
	 */
	public void showGuessError(GuessWordAnswerInfo answerInfo) {
		int count = PreferenceManager.getInstance().getInt("tinyvideo_key_guess_error", 1);
		GuessErrorComponent.newInstance(SmallVideoPlayInfoConverter.toMarshall(getCurrentPlayInfo()), count).show(getSupportFragmentManager(), "GuessErrorComponent");
		PreferenceManager.getInstance().putInt("tinyvideo_key_guess_error", count + 1);
	}

	/**
	 * Pushes updated play info to the comment popup and input, then rebuilds playerParams and
	 * updates the running player without restarting it.
	 */
	@Override
	public void onPlayInfoChanged(SmallVideoPlayInfo playInfo) {
		commentPopupView.updateSmallVideoPlayInfo(playInfo);
		commentInputFragment.setPlayInfo(playInfo);
		SmallVideoPlayInfoConverter.applyToVideoView(playerParams, playInfo);
		player.updatePlayInfo(playerParams);
	}

	/**
	 * Leaves the screen when at most one item remains in the switch, so deleting the last video
	 * exits.
	 */
	@Override
	public void onDeleted() {
		if (verticalSwitch.getDataSize() <= 1) {
			exitActivity();
		}
	}

	@Override
	public void onVideoLoadStart() {

	}

	/**
	 * The cover stays visible until the player reports its first picture.
	 */
	@Override
	public void onFirstPicturePlay() {
		if (currentPlayView != null) {
			currentPlayView.hideCoverView();
		}
	}

	@Override
	public void onPlaying() {

	}

	@Override
	public void onVideoPlayerPosition(int x, int y, int videoWidth, int videoHeight) {
		if (currentPlayView != null) {
			currentPlayView.onLayoutChanged(x, y, videoWidth, videoHeight);
		}
	}

	/**
	 * Each progress tick goes to the comment input, the download manager and the selected page
	 * view.
	 */
	@Override
	public void onPlayProgress(int videoRefreshCount, int currentPosition, int duration) {
		commentInputFragment.setPlayPosition(currentPosition, videoRefreshCount);
		lifecycleHelper.onProgressUpdate(videoRefreshCount, currentPosition, duration);
		if (currentPlayView != null) {
			currentPlayView.updateProgress(videoRefreshCount, currentPosition, duration);
		}
	}

	@Override
	public void onError(int error) {
		switch (error) {
			default:
				return;
		}
	}

	/**
	 * Appends a fetched page to the statistics cache and the list, posts it with the source, and
	 * lets dragging continue only when the server reports more items.
	 */
	@Override
	public void showVideoList(List<SmallVideoPlayInfo> playList, boolean hasMore) {
		videoListCache.appendVideos(playList);
		loadingMore = false;
		this.playList.addUniqueItems(playList);
		EventBus.getDefault().post(new SmallVideoPlayList(playList, sourceFrom));
		verticalSwitch.updateData(playList);
		verticalSwitch.setDragEnabled(hasMore);
		verticalSwitch.resetDrag();
	}

	/**
	 * Clearing loadingMore and resetting the drag lets the next drag start issue a new request.
	 */
	@Override
	public void showError(String message) {
		Logger.warn(LOG_TAG, "onReqVideoListFailed, msg: %s", message);
		loadingMore = false;
		verticalSwitch.resetDrag();
	}

	@Override
	public void showMobileNetworkTip() {
		showToast(R.string.tiny_video_data_net_tip);
	}

	@Override
	public boolean isPlayable(SmallVideoPlayInfo playInfo) {
		if (playInfo != null && playInfo.isVideoDeleted) {
			showToast(R.string.video_deleted_tips);
			return true;
		}
		return false;
	}

	/**
	 * Slides out to the right and posts the last selected snapshot and source for whoever listens
	 * for LabelInfo.
	 */
	private void exitActivity() {
		finish();
		overridePendingTransition(0, android.R.anim.slide_out_right);
		EventBus.getDefault().post(new LabelInfo(lastSnapshotUrl, sourceFrom));
	}

	/**
	 * With one item or fewer it exits at once; otherwise the swipe guide is offered once, and only
	 * when the guide is not shown does the screen close.
	 */
	private void exitWithGuide() {
		if (verticalSwitch.getDataSize() <= 1) {
			exitActivity();
		} else {
			ShowGuideOnceHelper.showGuideOnce("PREF_KEY_SWIPE_GUIDE_HAS_SHOWN", (ViewStub) findViewById(R.id.vs_swipe_guide_tips), new ShowGuideOnceHelper.ShowGuideCallback() {
				@Override
				public void onGuideStubInflated(boolean willBeShowed, final View rootView) {
					// While the guide is visible swipes are blocked; tapping its button hides it
					// and re-enables swipes but does not exit, so another back press is needed.
					if (willBeShowed) {
						swipeGuideShowing = true;
						rootView.findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								rootView.setVisibility(View.GONE);
								swipeGuideShowing = false;
							}
						});
					} else {
						exitActivity();
					}
				}

				@Override
				public void onGuideNoNeedShow() {
					// No guide, close
					exitActivity();
				}
			});
		}
	}

	/**
	 * While the comment popup is animating, back hides it instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if (commentPopupView.isAnimating()) {
			commentPopupView.hide();
		} else {
			exitWithGuide();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_exit:
				exitWithGuide();
				break;
		}
	}
}
