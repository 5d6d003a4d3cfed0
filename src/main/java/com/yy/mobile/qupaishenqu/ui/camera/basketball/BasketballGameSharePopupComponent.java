/*
 * Shows the result of a basketball game in a translucent dialog and lets the user share it as an
 * image or play again. onViewCreated reads the "arg_item" parcelable and picks a ShareStrategy
 * from its concrete entity type. It attaches that strategy's view to the placeholder layout and
 * passes the entity to the presenter. onResourceLoaded, the GameResourceView callback, then binds
 * the loaded entity into that view. A tap on a platform icon snapshots the strategy view into a
 * bitmap and saves and shares it on a background task. Hosting by BasketballGameRecordActivity
 * changes several paths: replay resets the game in place, a share hint may show, and close or
 * share navigate away and finish that activity.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGamePkShareEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameShareEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameStarShareEntity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.qupaishenqu.ui.camera.CameraFlowStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.base.ui.BasePopupPresenterComponent;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter.GameResourceContract;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter.BasketballSharePresenter;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.share.ShareStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.share.NormalShareStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.share.PkShareStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.share.StarShareStrategy;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasketballGameSharePopupComponent extends BasePopupPresenterComponent<BasketballSharePresenter>
		implements DialogInterface.OnKeyListener, GameResourceContract.GameResourceView {

	private static final String TAG = "BusketballGameSharePopupComponent";
	/**
	 * Set only in onViewCreated, for the three known entity types. Its view is both the displayed
	 * card and the source of the shared bitmap.
	 */
	private ShareStrategy shareStrategy;
	/**
	 * selectPlatform overwrites this before each shareToPlatform call, so a share always uses the
	 * last tapped icon's platform.
	 */
	private SharePlatform sharePlatform = SharePlatform.QQ;
	private YYRelativeLayout placeHolderLayout;
	/**
	 * Rebuilt for each share from shareDir and the current millisecond time. The background task
	 * reads it from this field.
	 */
	String sharePath;
	File shareDir;
	/**
	 * Game view supplied through setShareCallback. Replay on the record page resets it, and
	 * onDestroy drops the reference.
	 */
	private PkBasketballGameView shareCallback;
	private YYTextView replayText;
	private YYImageView qqIcon;
	private YYImageView qzoneIcon;
	private YYImageView wechatIcon;
	private YYImageView commentIcon;
	private YYImageView sinaIcon;
	private YYImageView closeButton;

	/**
	 * One debounced listener serves every button. Each valid click first goes to selectPlatform,
	 * which acts only on the five platform icon ids, and then to the switch below.
	 */
	private DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		protected void onValidClick(View v) {
			selectPlatform(v);
			switch (v.getId()) {
				case R.id.iv_close_share_popup:
					// On the record page, closeRecordPage navigates away and finishes the
					// activity. Elsewhere it returns false and only the dialog is dismissed.
					if (!closeRecordPage()) {
						dismissAllowingStateLoss();
					}
					break;
				case R.id.tv_replay:
					// On the record page, replay only dismisses the dialog and resets the game.
					// Other hosts open a new record page instead.
					if (getActivity() != null && getActivity() instanceof BasketballGameRecordActivity) {
						dismissAllowingStateLoss();
						if (shareCallback != null) {
							shareCallback.resetGame();
						}
					} else {
						dismissAllowingStateLoss();
						NavigationUtils.openBasketballRecord(getContext(), 0, 2);
					}
					break;

				case R.id.iv_share_hint:
					// Hides the hint on tap, then falls through to default, which only breaks.
					if (findView(R.id.iv_share_hint).getVisibility() == View.VISIBLE) {
						findView(R.id.iv_share_hint).setVisibility(View.INVISIBLE);
					}
				default:
					break;
			}
		}

		@Override
		protected void onRapidClick() {

		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.component_basketball_game;
	}

	@Override
	public void initFromBundle(Bundle arguments) {
		// Export directory of the video core. Every share PNG is written under it.
		shareDir = ICoreManagerBase.getCore(IShenquVideoCore.class).getExportDir();
		presenter = new BasketballSharePresenter(getContext());
		setStyle(STYLE_NORMAL, R.style.translucent_theme_name);
		// getDialog() may still be null at this stage, so the key listener is set only if a dialog
		// already exists. initViews sets it again on the record page.
		if (getDialog() != null) {
			getDialog().setOnKeyListener(this);
		}
	}

	@Override
	public void initViews() {
		closeButton = findView(R.id.iv_close_share_popup);
		replayText = findView(R.id.tv_replay);
		placeHolderLayout = (YYRelativeLayout) findView(R.id.rl_place_holder);
        qqIcon = findView(R.id.img_qq);
		qzoneIcon = findView(R.id.img_qzone);
		wechatIcon = findView(R.id.img_wechat);
		commentIcon = findView(R.id.img_comment);
		sinaIcon = findView(R.id.img_sina);
		// Record page only. Replay becomes visible, and the hint shows while the stored count is
		// below 3. For example, a count of 2 shows the hint and a count of 3 does not. The count
		// that was read is passed back to putShareHitTimes.
		if (getActivity() instanceof BasketballGameRecordActivity) {
			replayText.setVisibility(View.VISIBLE);
			if (getDialog() != null){
				getDialog().setOnKeyListener(this);
			}
			int ret = BasketballGameHelper.getShareHitTimes();
			if (ret < 3) {
				showShareHint();
				BasketballGameHelper.putShareHitTimes(ret);
			}
		}
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(getArguments() != null){
			BasketballBaseEntity arg_item = (BasketballBaseEntity) getArguments().getParcelable("arg_item");
			if(arg_item instanceof BasketballGameShareEntity){
				shareStrategy = new NormalShareStrategy();

			}else if(arg_item instanceof BasketballGameStarShareEntity){

				shareStrategy = new StarShareStrategy();
			}else if(arg_item instanceof BasketballGamePkShareEntity){
                // The PK entity's uid is replaced with the logged-in user's uid. User info is then
                // requested for the pair in the order self, opponent.
                BasketballGamePkShareEntity entity = (BasketballGamePkShareEntity) arg_item;
                entity.uid = LoginUtil.getUid();
                shareStrategy = new PkShareStrategy();
                List<Long> uids = new ArrayList<>();
                uids.add(entity.uid);
                uids.add(entity.vs_uid);
                presenter.requestBasicUserInfo(uids);
			}
			// The strategy view must be in the placeholder before data arrives, because
			// onResourceLoaded binds into that same view.
			shareStrategy.attachToContainer(placeHolderLayout);
			applyItem(arg_item);

		}
	}

	private void applyItem(BasketballBaseEntity entity) {
		presenter.updateGameInfo(entity);
	}

	private void showShareHint() {
		findView(R.id.iv_share_hint).setVisibility(View.VISIBLE);
	}

	@Override
	public void initListeners() {
		closeButton.setOnClickListener(clickListener);
		replayText.setOnClickListener(clickListener);
		qqIcon.setOnClickListener(clickListener);
		qzoneIcon.setOnClickListener(clickListener);
		wechatIcon.setOnClickListener(clickListener);
		commentIcon.setOnClickListener(clickListener);
		sinaIcon.setOnClickListener(clickListener);
	}

	@Override
	public void onResourceLoaded(BasketballBaseEntity entity) {
		if(shareStrategy instanceof StarShareStrategy){
			Logger.info(TAG,"[onViewCreated] strategy instance=StarShareStrategy");
		}else if(shareStrategy instanceof NormalShareStrategy){
			Logger.info(TAG,"[onViewCreated] strategy instance=NormalShareStrategy");
		}else if(shareStrategy instanceof  PkShareStrategy){
			Logger.info(TAG,"[onViewCreated] strategy instance=PkShareStrategy");
		}else {
			Logger.info(TAG,"[onViewCreated] strategy instance unknow");
		}
		// Fills the strategy view that shareToPlatform later turns into a bitmap.
		shareStrategy.bindData(entity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (!Logger.isAboveDebug()) {
			Logger.debug(TAG, "onCreateDialog");
		}
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside taps cancel the dialog, while onKey consumes back and menu.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setWindowAnimations(2131230725);
		dialog.getWindow().setBackgroundDrawableResource(2131427436);
		return dialog;
	}

	public void setShareCallback(PkBasketballGameView shareCallback) {
        this.shareCallback = shareCallback;
	}

	/**
	 * Builds a unique file path, for example shareDir "/x" and now 1234 give
	 * "/x/basketball_game_share_1234.png". It then snapshots the card, saves and shares it off the
	 * calling thread, and leaves the record page if this is one.
	 */
	private void shareToPlatform() {
		long now = System.currentTimeMillis();
		sharePath = shareDir.getAbsolutePath() + File.separator + "basketball_game_share_" + now + ".png";
		if (!Logger.isAboveDebug()) {
			Logger.debug("flow", "mFilePath:" + sharePath);
		}
		logRestTimes();
		// The view is captured on the calling thread, and only the finished bitmap is handed to
		// the background task.
		final Bitmap bitmap = presenter.getCacheBitmapFromView(shareStrategy.getView());
		// Evaluated now because closeRecordPage below may finish the activity before the task
		// runs.
		final boolean isRecordPage = getActivity() != null && getActivity() instanceof BasketballGameRecordActivity;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null){
					boolean saveBitmapToSdCard = presenter.saveBitmapToSdCard(bitmap, sharePath);
					// A failed save is only logged, and nothing is shared.
					if (saveBitmapToSdCard) {
						if (isRecordPage) {
							presenter.sharePic(sharePath, sharePlatform,3);
						} else {
							presenter.sharePic(sharePath, sharePlatform,4);
						}
					} else {
						if (!Logger.isAboveDebug()) {
							Logger.debug("flow", "saveBitmapToSdCard failed ");
						}
					}
				}else {
					Logger.info(TAG,"sharePic,bitmap == null ");
				}
			}
		});
		// Runs right after scheduling, without waiting for the save or share to finish. On other
		// hosts it does nothing.
		closeRecordPage();
		shareStrategy.getView().setBackgroundResource(0);
		((IHiidoStatisticCore)ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "53019", "0009");
	}

	/**
	 * Maps each of the five icon ids to its SharePlatform constant and starts a share. Close,
	 * replay and hint ids match no case and do nothing here.
	 */
	private void selectPlatform(View view) {

		switch (view.getId()) {
			case R.id.img_qq: {
				sharePlatform = SharePlatform.QQ;
				shareToPlatform();
				break;
			}
			case R.id.img_wechat: {
				sharePlatform = SharePlatform.Wechat;
				shareToPlatform();
				break;
			}
			case R.id.img_comment: {
				sharePlatform = SharePlatform.WechatMoments;
				shareToPlatform();
				break;
			}
			case R.id.img_qzone: {
				sharePlatform = SharePlatform.QZone;
				shareToPlatform();
				break;
			}
			case R.id.img_sina: {
				sharePlatform = SharePlatform.Sina_Weibo;
				shareToPlatform();
				break;
			}
		}
	}

	private void logRestTimes() {
		// On the record page each share calls shareVideoAddPlayTimes. Its result is logged with
		// the current rest play times.
		if (getActivity() instanceof BasketballGameRecordActivity) {
			int ret = BasketballGameHelper.shareVideoAddPlayTimes();
			Logger.info(TAG, "restTimes=" + BasketballGameHelper.getCurrentRestPlayTimes() + ",ret=" + ret);
		}
	}

	/**
	 * 在录制页面时跳转并关闭录制页面
	 * @return 是否已关闭录制页面
	 */
	private boolean closeRecordPage() {
		// Callers use a false result (any non-record host) to fall back to dismissing the dialog.
		boolean ret = false;
		if (getActivity() != null && getActivity() instanceof BasketballGameRecordActivity) {
			NavigationUtils.navigateTo(getActivity(), CameraFlowStrategy.attentionUrl);
			if (getActivity() != null) {
				getActivity().finish();
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Logger.info(TAG, "[onKey] keyCode=" + keyCode + ", event=" + event);
		// Returning true consumes back and menu, so neither key closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_MENU == keyCode){
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shareCallback !=null){
			shareCallback = null;
		}
	}
}
