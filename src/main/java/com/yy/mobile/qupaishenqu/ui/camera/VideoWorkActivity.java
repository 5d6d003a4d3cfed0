/*
 * Shows one locally saved video with a title bar, an age label and a sized preview, then hands
 * each user decision back to the camera work flow. onCreate reads the creation time from the
 * intent or from saved state and takes the VideoInfo from the work-flow host. It then notifies the
 * channel-link core and builds the title bar, the share/age row and the preview, in that order.
 * Back, delete and share each end in setWorkFlowCallback with a FlowAction: code 1 leaves, code 2
 * carries the video for deletion, and code 3 carries it for sharing.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.DensityUtils2;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.Date;

/**
 * 本地作品Activity
 */
public class VideoWorkActivity extends CameraWorkFlowActivity {
	public Context context2;

	private CameraActivityHost workSession;
	private VideoInfo videoInfo2;
	private Date dataTime;

	private SimpleTitleBar titleBar;
	private RelativeLayout previewArea;
	private TextView shareView;
	private TextView worksTimeView;
	private VideoPlayFragment videoFragment;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_video_work);

		if (getIntent() != null) {
			// The creation time uses the same key that onSaveInstanceState writes, so either
			// source yields the Date that initShareAndTime later measures against.
			dataTime = (Date) getIntent().getSerializableExtra("video_data_time");

		} else if (saveInstanceState != null) {
			dataTime = (Date) saveInstanceState.getSerializable("video_data_time");
		}

		context2 = this;
		// videoInfo2 stays null when there is no work-flow host; layoutPreview then skips the
		// preview entirely, and delete and share pass a null video.
		workSession = getWorkFlow();

		if (workSession != null) {
			videoInfo2 = workSession.getVideoInfo();
		}

		IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
		if (channelLinkCore != null) {
			channelLinkCore.onLocalWorkPageOpen();
		}

		initTitleBar();
		initShareAndTime();
		layoutPreview();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the date is persisted here; the video itself is read again from the work-flow host
		// when the activity is recreated.
		outState.putSerializable("video_data_time", dataTime);
	}

	@Override
	public void onBackPressed() {
		exitWork();
	}

	private void initTitleBar() {
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitlte("本地作品");
		titleBar.setLeftBtn(R.drawable.btn_nav_back_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWork();
			}
		});

		titleBar.setRightBtn(R.drawable.btn_nav_delete_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(
						LoginUtil.getUid(), "1104", "0003");
				( (DialogLinkManager) getLinkDialog()).showOkCancelDialog("是否确定删除该作品？", false,
						new DialogLinkManager.OkCancelDialogListener() {
					@Override
					public void onCancel() {
						// none
					}

					@Override
					public void onOk() {
						// Deletion reaches the work flow only after the user confirms; cancelling
						// leaves everything as it was.
						setWorkFlowCallback(FlowAction.of(2, videoInfo2));
					}
				});
			}
		});
	}

	private void initShareAndTime(){
		shareView = (TextView) findViewById(R.id.video_edit_share);
		worksTimeView = (TextView) findViewById(R.id.video_works_time);

		long time = System.currentTimeMillis() - dataTime.getTime();

		// Elapsed milliseconds become whole minutes by integer truncation, e.g. 150000 ms gives
		// 150000 / 1000 / 60 = 2.
		worksTimeView.setText(ShenquUtils.getMinutesAgoText((int) (time / 1000 / 60)));

		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(
						LoginUtil.getUid(), "1104", "0004");
				setWorkFlowCallback(FlowAction.of(3, videoInfo2));
			}
		});
	}

	private void exitWork() {
		setWorkFlowCallback(FlowAction.of(1));
	}

	private void layoutPreview() {
		if (videoInfo2 != null) {
			previewArea = (RelativeLayout) findViewById(R.id.preview_area);
			int width = DensityUtils2.getScreenWidth(this);
			// The preview is sized from the aspect ratio, read as height over width. Example: a
			// screen width of 1080 and a ratio of 1.3333 give a height of 1440.
			int height = videoInfo2 != null ? (int) (width * videoInfo2.getAspectRatio()) : (int) (width * 1.3333333333333333);
			int maxHeight = DensityUtils2.getScreenHeight(this) - DensityUtils.dip2px(this, 120);

			// When the height exceeds the screen height minus 120 dp, the height is capped and the
			// width is recomputed from the ratio so the shape is kept. Example: a cap of 1600 with
			// a ratio of 2.0 gives a width of 800.
			if (height > maxHeight) {
				height = maxHeight;
				width = (int) (height / videoInfo2.getAspectRatio());
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewArea.getLayoutParams();
			params.width = width;
			params.height = height;
			previewArea.setLayoutParams(params);

			if (videoFragment == null) {
				// Looking up the fragment by tag first reuses a player the fragment manager
				// already restored, instead of adding a second one.
				videoFragment = (VideoPlayFragment) getSupportFragmentManager().findFragmentByTag(
						"com.yy.yyent.tag.VLCVideoFragment");

				if (videoFragment == null) {
					String path = videoInfo2.url;
					videoFragment = VideoPlayFragment.newInstance(path);

					getSupportFragmentManager().beginTransaction().add(R.id.video_preview, videoFragment, "com.yy.yyent.tag.VLCVideoFragment").commitAllowingStateLoss();

				}
				videoFragment.setVideoSize(width, height);
				videoFragment.setProgressVisibility(View.GONE);
			}
		}
	}


}
