/*
 * One full-screen page of the vertical small-video list: it inflates the player layout, passes a
 * bound SmallVideoPlayInfo to its user, bottom, right and info subviews, and drives a
 * SmallVideoPlayPresenter. The adapter binds data through updateData; onSelected attaches the
 * presenter and starts its detail query, and onDeselected shows the cover, detaches the presenter
 * and releases the subviews. Presenter results arrive through the view-interface methods and are
 * forwarded to the owner via SmallVideoPlayCallback. A double tap on the root view likes the video
 * and plays the like animation.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.SmallVideoPlayPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.animation.LikeAnimationHelper;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.SmallVideoInfoView;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.SmallVideoPlayBottomView;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.SmallVideoPlayRightView;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.UserInfoView;
import com.yy.mobile.qupaishenqu.ui.widget.DoubleTapHelper;
import com.yy.mobile.util.log.Logger;

public class SmallVideoPlayView extends RelativeLayout
		implements com.yy.mobile.qupaishenqu.core.smallvideoplayv2.SmallVideoPlayView, DoubleTapHelper.OnDoubleTapListener {
	private UserInfoView userInfoView;
	private SmallVideoPlayBottomView bottomView;
	private SmallVideoPlayRightView rightView;
	private SmallVideoInfoView infoView;
	private ImageView likeImageView;
	private DynamicHeightImageView coverImageView;
	/**
	 * Created once per view in initViews; attachView and detachView bracket the period in which
	 * its results reach this view.
	 */
	private SmallVideoPlayPresenter player;

	private SmallVideoPlayInfo playInfo;
	private SmallVideoInteractor activityInteractor;
	private SmallVideoPlayCallback callback;

	public SmallVideoPlayView(Context context) {
		super(context);
		initViews(context);
	}

	public SmallVideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SmallVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_small_video_play_v2, this);
		userInfoView = (UserInfoView) findViewById(R.id.view_user_info);
		bottomView = (SmallVideoPlayBottomView) findViewById(R.id.view_bottom_view);
		rightView = (SmallVideoPlayRightView) findViewById(R.id.view_right_view);
		infoView = (SmallVideoInfoView) findViewById(R.id.view_small_video_info);
		likeImageView = (ImageView) findViewById(R.id.iv_like_video);
		coverImageView = (DynamicHeightImageView) findViewById(R.id.iv_play_cover);
		DoubleTapHelper helper = new DoubleTapHelper(findViewById(R.id.small_video_root_view));
		helper.setOnDoubleTapListener(this);
		player = new SmallVideoPlayPresenter();
	}

	public void setCallback(SmallVideoPlayCallback playCallback) {
		callback = playCallback;
	}

	/**
	 * Only asks the presenter for guess-word data of the bound video, and does nothing before
	 * updateData has set playInfo.
	 */
	public void playVideo() {
		if (playInfo != null) {
			player.queryGuessWordInfo(playInfo.resId, playInfo.resourceType);
		}
	}

	/**
	 * 自身被选中，响应网络请求
	 */
	public void onSelected() {
		Logger.info("SmallVideoPlayView", "requestDataOnSelected, playInfo: %s", playInfo);
		userInfoView.registerPresenter();
		bottomView.showBar();
		rightView.updateVisibility();
		// Attach must come before the detail query so the result can be delivered to this view;
		// playInfo is passed as is and is still null if nothing was bound.
		player.attachView(this);
		player.queryVideoDetail(playInfo);
	}

	/**
	 * 取消选中，释放所有响应
	 */
	public void onDeselected() {
		// Shows the cover at the current ratio before detaching, so a deselected page shows the
		// still image.
		showCoverView(getDpi());
		player.detachView();
		userInfoView.stopPresenter();
		bottomView.hideBar();
		rightView.release();
	}

	/**
	 * @param info     视频信息
	 * @param isNotify 是否用于刷新
	 */
	public void updateData(SmallVideoPlayInfo info, boolean isNotify) {
		Logger.info("SmallVideoPlayView", "updateData: %s", info);
		if (info == null) {
			Logger.warn("SmallVideoPlayView", "updateData, play info is null, return");
			return;
		}
		playInfo = info;
		userInfoView.updateData(info, isNotify);
		bottomView.updatePlayInfo(info, isNotify);
		rightView.bindVideo(info, isNotify);
		infoView.setPlayInfo(info);
		// A first bind (isNotify false) resets the cover to visible at the video's ratio; a
		// refresh leaves its visibility alone, though the snapshot is reloaded either way.
		if (!isNotify) {
			showCoverView(info.dpi);
		}
		ImageLoadUtils.loadImageScaled(coverImageView, info.snapshotUrl, R.drawable.placeholder_smallplay_cover);
	}

	public void onLayoutChanged(int left, int top, int right, int bottom) {

	}

	/**
	 * 更新进度条进度
	 *
	 * @param MAX_PROGRESS      最大进度
	 * @param progress          进度，MAX给定进度内的相对量
	 * @param secondaryProgress 缓冲进度，MAX给定进度内的相对量
	 */
	public void updateProgress(int MAX_PROGRESS, int progress, int secondaryProgress) {
		bottomView.updateProgress(MAX_PROGRESS, progress, secondaryProgress);
	}

	/**
	 * Hands the same interactor to all four subviews.
	 */
	public void setActivityInteractor(SmallVideoInteractor interactor) {
		activityInteractor = interactor;
		userInfoView.setActivityInteractor(interactor);
		bottomView.setActivityInteractor(interactor);
		rightView.setActivityInteractor(interactor);
		infoView.setActivityInteractor(interactor);
	}

	public SmallVideoPlayInfo getPlayInfo() {
		return playInfo;
	}

	public void hideCoverView() {
		Logger.info("SmallVideoPlayView", "hideCoverView, name: %s", getOwnerName());
		coverImageView.setVisibility(View.INVISIBLE);
	}

	public void showCoverView(float dpi) {
		Logger.info("SmallVideoPlayView", "showCoverView: %f, name: %s", dpi, getOwnerName());
		coverImageView.setHeightRatio(dpi);
		coverImageView.setVisibility(View.VISIBLE);
	}

	private String getOwnerName() {
		return playInfo == null ? "" : playInfo.ownerName;
	}

	/**
	 * Re-binds the current playInfo as a refresh, leaving cover visibility unchanged, then reports
	 * it to the owner if a callback is set.
	 */
	@Override
	public void showDetailLoaded() {
		updateData(playInfo, true);
		if (callback != null) {
			callback.onPlayInfoChanged(playInfo);
		}
	}

	@Override
	public void showDetailLoadFailed() {

	}

	@Override
	public void showGuessWord() {

	}

	@Override
	public void hideGuessWord() {
		bottomView.showGuessTips(null);
	}

	@Override
	public void onVideoDeleted() {
		// With info bound, hides the screen's loading state, shows the deleted tip, restores the
		// cover and tells the owner; without info, only logs.
		if (playInfo != null) {
			activityInteractor.hideLoading();
			activityInteractor.showToast(R.string.video_deleted_tips);
			showCoverView(playInfo.dpi);
			callback.onDeleted();
		} else {
			Logger.warn("SmallVideoPlayView", "onVideoDeleted, play info is null");
		}
	}

	@Override
	public void onGuessWordResult(boolean result) {
		// Tips appear only for a true result when the bound info carries guess-word data.
		if (result && playInfo != null && playInfo.guessWordInfo != null) {
			bottomView.showGuessTips(playInfo.guessWordInfo.tips);
		}
	}

	public void setPlayFrom(int from) {
		player.setPlayFrom(from);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops presenter callbacks once the view leaves the window, even if onDeselected never
		// ran.
		if (player != null) {
			player.detachView();
		}
	}

	@Override
	public void onDoubleTap(View v) {
		switch (v.getId()) {
			case R.id.small_video_root_view:
				onRootViewClicked();
				break;

		}
	}

	private void onRootViewClicked() {
		// handleLikeClick decides whether the double tap counts as a like; only then is the event
		// reported with the resource id and the animation played.
		if (rightView.handleLikeClick()) {
			FunVideoStatistic.reportSmallVideoEvent("53002", "0003",
					getResId() + "");
			LikeAnimationHelper.playLikeThenHide(likeImageView);
		}

	}

	/**
	 * Both fallbacks keep logging and cover sizing usable before any info is bound: id 0 and
	 * height ratio 1.
	 */
	private long getResId() {
		return playInfo == null ? 0 : playInfo.resId;
	}

	private float getDpi() {
		return playInfo == null ? 1 : playInfo.dpi;
	}
}
