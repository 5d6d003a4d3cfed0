/*
 * Runs the screen where the player records a basketball game. onCreate finds the views, builds a
 * play presenter that previews into the video surface, and, for launch type 3, builds a PK
 * presenter fed from the intent extras or saved state. All button clicks go through one debounced
 * listener. Start plays a frame countdown, then hides the start controls, calls startPlay and
 * sends a stat event. The presenter calls back through the BasketballGameRecordView methods to
 * start, pause, seek and stop recording, show result and share popups, and reset the controls.
 * resumeVideoPath is the state shared by those callbacks, and both exitActivity and onDestroy
 * release the presenter and recorder.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGamePkShareEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameShareEntity;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.ui.WrapperPopupCompoent;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.BasketballGameInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.ClipMetrics;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class BasketballGameRecordActivity extends BasketballGameRecordBaseActivity implements BasketballGameRecordView {

    private static final String TAG = "BasketballGameRecordActivity";
    /**
     * 录制过程中控制按钮
     */
    private RecycleImageView closeButton, startButton, restartButton;
    private ImageView startAnimImage;
    private RelativeLayout starLayout;
    private TextView starNumText;
    private AnimationDrawable startAnimDrawable;
    private VideoSurfaceView videoView;
    /**
     * Created in initPresenters. exitActivity and onDestroy set it to null after release, and from
     * then on the click listener and the lifecycle forwards skip it.
     */
    private PkBasketballGameView recordPresenter;
    /**
     * Created only when getPlayFromType() is 3 and null otherwise. While it is null, isPkMode
     * returns false and getSelectedVideo and getVideoPlayInfo return new empty objects.
     */
    private IBasketballGamePKPresenter pkSelectionController;
    /**
     * 篮球游戏动画效果
     */
    private Animation hideAnim, resetAnim;
    /**
     * 点击开始游戏tip
     */
    private GameTipPopup startTipPopup;
    /**
     * Set by startResumableRecording. It is cleared when restart stops play and when
     * showGameResultPopup runs, and onResumePlay acts only while it is non-empty.
     */
    private String resumeVideoPath;
    /**
     * One listener serves all three buttons. Without record permission only close works, and any
     * other button shows a failure toast. With permission, the listener dispatches on the view id
     * to start, close or restart.
     */
    private DebouncedClickListener viewClickListener = new DebouncedClickListener() {
        @Override
        protected void onValidClick(View v) {
            if (recordPresenter == null)
                return;
            if (!hasRecordPermission) {
                if (v.getId() == R.id.img_basketball_record_close) {
                    exitActivity();
                } else {
                    showToast("开启录制授权失败");
                }
                return;
            } else {
                if (v.getId() == R.id.btn_start_basketball_record) {
                    // The countdown starts only while the presenter reports isPlayable().
                    if (recordPresenter.isPlayable()) {
                        startGameCountdown();
                    }
                } else if (v.getId() == R.id.img_basketball_record_close) {
                    exitActivity();
                } else if (v.getId() == R.id.img_record_restart) {
                    // Restart stops play and clears the stored resume path when the game cannot be
                    // played, and restarts play otherwise.
                    if (!recordPresenter.isPlayable()) {
                        recordPresenter.stopPlay();
                        resumeVideoPath = null;
                    } else {
                        recordPresenter.restartPlay();
                    }
                }
            }
        }

        @Override
        protected void onRapidClick() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_basketball_game_layout);
        // The views must be looked up before initPresenters runs, because it reads videoView and
        // starNumText. The PK presenter is built last.
        initViews();
        initPresenters();
        initPkSelection(savedInstanceState);
    }

    /**
     * Finds the controls and attaches the shared click listener to close, restart and start. It
     * also loads the countdown frame animation into the start image and builds the two slide
     * animations used to hide and restore the start controls.
     */
    private void initViews() {
        closeButton = (RecycleImageView) findViewById(R.id.img_basketball_record_close);
        restartButton = (RecycleImageView) findViewById(R.id.img_record_restart);
        // Restart stays hidden until the countdown ends or hideLoading runs.
        restartButton.setVisibility(View.GONE);
        startButton = (RecycleImageView) findViewById(R.id.btn_start_basketball_record);
        videoView = (VideoSurfaceView) findViewById(R.id.vsv_basketball_game_video);
        startAnimImage = (ImageView) findViewById(R.id.img_start_basketball_game_anim);
        starLayout = (RelativeLayout) findViewById(R.id.rl_play_basketball_star);
        starNumText = (TextView) findViewById(R.id.tv_play_star_num);
        Typeface typeface = FontUtils.getTypeface(getContext(), FontUtils.FontType.REFRIGERATOR_DELUXE_HEAVY);
        starNumText.setTypeface(typeface);

        closeButton.setOnClickListener(viewClickListener);
        restartButton.setOnClickListener(viewClickListener);
        startButton.setOnClickListener(viewClickListener);

        startAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_basketball_start);
        startAnimImage.setBackgroundDrawable(startAnimDrawable);
        // hideAnim moves the view from its place down by its own full height (Y from 0 to 1.0 of
        // itself). resetAnim does the reverse, coming up from one height below into place. Both
        // last 200 ms.
        hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnim.setDuration(200);
        resetAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        resetAnim.setDuration(200);
    }

    private void initPkSelection(Bundle savedInstanceState) {
        // Only type 3 gets a PK presenter. The intent extras are used when getIntent() is
        // non-null, and savedInstanceState is read only otherwise.
        if (getPlayFromType() == 3) {
            pkSelectionController = new BasketballGamePKPresenter(this, getWorkFlow());
            if (getIntent() != null) {
                pkSelectionController.handleBundleExtra(getIntent().getExtras());
            } else if (savedInstanceState != null) {
                pkSelectionController.handleBundleExtra(savedInstanceState);
            }
        }

    }

    private void initPresenters() {
        // The presenter is given this activity and the work flow, and its preview starts at once
        // with a default ClipMetrics.
        recordPresenter = new BasketballGamePlayPresenter(this, getWorkFlow());
        recordPresenter.startPreview(videoView, new ClipMetrics());

        startTipPopup = new GameTipPopup(this, 1);
        // The remaining play count is shown before any game starts.
        starNumText.setText(String.valueOf(BasketballGameHelper.getCurrentRestPlayTimes()));
        // The centred long toast appears only while the helper allows it, and it is then marked
        // shown through the helper.
        if (BasketballGameHelper.canShowOpenCloseMouthTip()) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    R.string.basketball_game_remind_play_score,
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            BasketballGameHelper.markOpenCloseMouthTipShown();
        }
    }

    @Override
    public void exitWithError(int errorType) {
        // Any type exits the activity; only type 1 first shows the PK material error toast.
        if (errorType == 1) {
            showToast("PK视频素材异常~");
        }
        exitActivity();
    }

    private void startGameCountdown() {
        // onStart makes the countdown image visible and displays one fewer than the remaining
        // plays: with 3 remaining it shows 2. The helper's count itself is only consumed in
        // hideLoading.
        AnimationDrawableUtil.startAnimationWithCallback(startAnimDrawable, new AnimationDrawableUtil.AnimationCallback() {
            @Override
            public void onStart() {
                startAnimImage.setVisibility(View.VISIBLE);
                if (starNumText != null) {
                    starNumText.setText("" + (BasketballGameHelper.getCurrentRestPlayTimes() - 1));
                }
            }

            @Override
            public void onStop() {
                Logger.info(TAG, "[onClickstartGame onEnd]");
                // When the frames finish, the drawable is stopped, the start button and star panel
                // slide out and are hidden, and restart becomes visible, all before play begins.
                AnimationDrawableUtil.stopAnimation(startAnimDrawable);
                startButton.startAnimation(hideAnim);
                startButton.setVisibility(View.GONE);
                starLayout.startAnimation(hideAnim);
                starLayout.setVisibility(View.GONE);
                restartButton.setVisibility(View.VISIBLE);

                // The stat event "0003" is sent with key1 "2" in PK mode and "1" otherwise.
                // showGameResultPopup uses the same rule for "0004".
                recordPresenter.startPlay();
                Property property = new Property();
                if (isPkMode()) {
                    property.putString("key1", "2");
                } else {
                    property.putString("key1", "1");
                }
                ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class))
                        .sendHiidoStat(LoginUtil.getUid(), "53019", "0003", property);
            }
        }, getHandler());
    }

    private boolean isPkMode() {
        // PK mode needs both a PK presenter and a selected video whose resource type equals "5".
        // The selected video's mVideoResourceType is expected to be non-null, since equals is
        // called on it.
        if (pkSelectionController != null) {
            PKSelectedVideoInfo selectedVideoInfo = pkSelectionController.getSelectedVideoInfo();
            if (selectedVideoInfo != null && selectedVideoInfo.mVideoResourceType.equals("5")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCameraReady(boolean success) {
        // A logged-out user gets only the login dialog. Otherwise success opens the share dialog
        // with shareCallback and failure shows the play-tomorrow dialog.
        if (!LoginUtil.isLogin()) {
            ((BaseFragmentApi) CoreApiManager.getInstance().getApi(BaseFragmentApi.class))
                    .showLoginDialogWithText(BasketballGameRecordActivity.this, "");
            return;
        }

        if (success) {
            showShareDialog(shareCallback);
        } else {
            showPlayTomorrowDialog();
        }
    }

    @Override
    public void showGameResultSharePopup(BasketballBaseEntity baseEntity) {
        Logger.info(TAG, "[showGameResultSharePopup] mBaseShareEntity=" + baseEntity);
        // When the activity is not resumed, no fragment dialog is shown. The controls are reset to
        // the pre-game layout instead.
        if (!isResumed()) {
            onResetGame();
            return;
        }
        BasketballGameSharePopupComponent shrePop = (BasketballGameSharePopupComponent)
                WrapperPopupCompoent.createFragment(BasketballGameSharePopupComponent.class);
        Bundle args = new Bundle();
        // The entity's runtime type must match the mode: PK mode casts to
        // BasketballGamePkShareEntity and other modes to BasketballGameShareEntity. A mismatch
        // throws ClassCastException here.
        if (isPkMode()) {
            args.putParcelable("arg_item", (BasketballGamePkShareEntity) baseEntity);
        } else {
            args.putParcelable("arg_item", (BasketballGameShareEntity) baseEntity);
        }
        shrePop.setArguments(args);
        // The play presenter receives the popup's share callbacks.
        shrePop.setShareCallback(recordPresenter);
        shrePop.show(getSupportFragmentManager(), "BusketballGameSharePopupComponent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers lifecycle calls that arrive after exitActivity has released and
        // cleared the presenter.
        if (recordPresenter != null) {
            recordPresenter.onResume();
        }
    }

    @Override
    public void showStartGameTip() {
        Logger.info(TAG, "[showStartGameTip]");
        // The tip shows only when the helper allows it and the start button is visible, which
        // means no game is under way.
        if (!BasketballGameHelper.canShowStartRecordTip() || startButton.getVisibility() != View.VISIBLE) {
            return;
        }
        int startBtnLoc[] = new int[2];
        startButton.getLocationInWindow(startBtnLoc);
        int screenWith = DensityUtils2.getScreenWidth(this);
        int screenHeight = DensityUtils2.getScreenHeight(this);
        if (isActivityAlive()) {
            // The two offsets are half the screen width minus 100 dp and the screen height minus
            // 220 dp. On a 1080x1920 screen at density 3 that gives 540-300=240 and 1920-660=1260
            // px.
            startTipPopup.show(startButton, Gravity.TOP,
                    screenWith / 2 - (int) DensityUtils2.dp2px(100, this),
                    screenHeight - (int) DensityUtils2.dp2px(220, this));
            BasketballGameHelper.markStartRecordTipShown();
            // The tip is dismissed 3000 ms later through the activity handler.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideStartTip();
                }
            }, 3000);
        }
    }

    private void hideStartTip() {
        if (startTipPopup != null) {
            startTipPopup.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "[onPause]");
        if (recordPresenter != null) {
            recordPresenter.onPause();
        }
    }

    @Override
    public void hideLoading() {
        // Each start control is hidden only if still shown, so its slide animation is not
        // replayed. Close and restart are then shown, and one play is consumed through the helper.
        if (startButton.getVisibility() != View.GONE) {
            startButton.startAnimation(hideAnim);
            startButton.setVisibility(View.GONE);
        }
        if (starLayout.getVisibility() != View.GONE) {
            starLayout.startAnimation(hideAnim);
            starLayout.setVisibility(View.GONE);
        }
        closeButton.setVisibility(View.VISIBLE);
        restartButton.setVisibility(View.VISIBLE);
        BasketballGameHelper.consumePlayTimes();
    }

    @Override
    public void startResumableRecording(String videoPath) {
        // The path is kept so that onResumePlay() can seek later. It is cleared on restart and when
        // the result is shown.
        this.resumeVideoPath = videoPath;
        startRecording(videoPath, true);
    }

    @Override
    public void onPausePlay() {
        finishRecording();
    }

    @Override
    public void onResumePlay() {
        Logger.info(TAG, "[onResumePlay]");
        // Nothing happens without a stored path. With one, recording is paused, and it is then
        // sought to the presenter's video audio duration, cast to long, only when that duration is
        // positive. A duration of 0 leaves the recording paused with no seek.
        if (!StringUtils.isEmpty(resumeVideoPath)) {
            pauseRecording();
            if (recordPresenter != null) {
                long videoDuration = (long) recordPresenter.getVideoAudioDuration();
                Logger.info(TAG, "[onResumePlay] mVideoDutation4Audio="
                        + videoDuration);
                if (videoDuration > 0) {
                    seekRecording(videoDuration);
                }
            }
        }
    }

    /**
     * @param mBasketballGameInfo 篮球游戏信息
     */
    @Override
    public void showGameResultPopup(BasketballGameInfo mBasketballGameInfo) {
        if (isPkMode()) {
            // selectedVideoInfo is non-null here because isPkMode has just checked it. The
            // opponent's uid, score and combo are copied from it, and this game's totals are
            // turned into strings: an mTotalScore of 12 becomes "12".
            PKSelectedVideoInfo selectedVideoInfo = pkSelectionController.getSelectedVideoInfo();
            BasketballGamePkShareEntity pkShareEntity = new BasketballGamePkShareEntity();
            pkShareEntity.vs_uid = selectedVideoInfo.vs_uid;
            pkShareEntity.vs_basketballGameScore = selectedVideoInfo.vs_basketballGameScore;
            pkShareEntity.vs_basketballGameCombo = selectedVideoInfo.vs_basketballGameCombo;
            pkShareEntity.basketballGameScore = "" + mBasketballGameInfo.mTotalScore;
            pkShareEntity.basketballGameCombo = "" + mBasketballGameInfo.mComboCount;
            BallGameRetPopupForJoinPerformance pkResultPopup =
                    WrapperPopupCompoent.createFragment(BallGameRetPopupForJoinPerformance.class);
            Bundle args = new Bundle();
            args.putParcelable("arg_item", pkShareEntity);
            pkResultPopup.setArguments(args);
            pkResultPopup.setResultListener(recordPresenter);
            pkResultPopup.show(getSupportFragmentManager(), "BallGameRetPopupForJoinPerformance");
        } else {
            // Outside PK mode the plain result popup is built from the game info. In both branches
            // the presenter receives the result callbacks.
            BasketballGameResultPopup resultPopup = BasketballGameResultPopup.newInstance(mBasketballGameInfo);
            resultPopup.setResultListener(recordPresenter);
            resultPopup.show(getSupportFragmentManager(), "GuessWordSharePopupComponent");
        }
        Property property = new Property();
        if (isPkMode()) {
            property.putString("key1", "2");
        } else {
            property.putString("key1", "1");
        }
        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class))
                .sendHiidoStat(LoginUtil.getUid(), "53019", "0004", property);
        // Close and restart stay hidden while the result popup is open. The resume path is dropped
        // so a later onResumePlay() does nothing.
        closeButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.GONE);
        stopRecording();
        resumeVideoPath = null;
    }

    @Override
    public void onRecordStateCallback(int state) {
        Logger.info(TAG, "[onRecordStateCallBack] state=" + state);
        // Only state 0 is handled, with a toast that recording failed to start. Other states are
        // only logged.
        switch (state) {
            case 0: // 失败
                showToast("开始录制失败");
                break;

            default:
                break;
        }
    }

    @Override
    public void startGame() {
        // Earlier snapshots are deleted before the presenter is pointed at the snapshot directory
        // with the prefix "basketball_". All of this is skipped when getVideoInfo() is null.
        if (getVideoInfo() != null) {
            getVideoInfo().deleteRecordSnapshot();
            if (recordPresenter != null) {
                recordPresenter.setRecordSnapshotPath(getVideoInfo().getShenquRecordSnapshotDir(),
                        "basketball_", VideoConstants.aspectRatioHint);
            }
        }
    }

    @Override
    public void endGame() {
        exitActivity();
    }

    @Override
    public void onResetGame() {
        // Restores the pre-game layout: the countdown image is hidden, the start button and star
        // panel slide back up with the refreshed count, restart is hidden and close is shown.
        Logger.info(TAG, "[onResetGame]");
        setViewVisibility(startAnimImage, View.GONE);
        startButton.startAnimation(resetAnim);
        setViewVisibility(startButton, View.VISIBLE);
        refreshStarNum();
        starLayout.startAnimation(resetAnim);
        setViewVisibility(starLayout, View.VISIBLE);
        setViewVisibility(restartButton, View.GONE);
        setViewVisibility(closeButton, View.VISIBLE);

    }

    private void refreshStarNum() {
        // The count is redrawn only for a logged-in user, so a logged-out user keeps the old
        // number.
        if (starNumText != null && LoginUtil.isLogin()) {
            starNumText.setText("" + BasketballGameHelper.getCurrentRestPlayTimes());
        }
    }

    @Override
    public void onStopPlay() {
        // The recording is stopped before the controls go back to the pre-game layout.
        stopRecording();
        onResetGame();
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public PKSelectedVideoInfo getSelectedVideo() {
        // Without a PK presenter, a fresh empty object is returned instead of null.
        return pkSelectionController != null ? pkSelectionController.getSelectedVideoInfo() :
                new PKSelectedVideoInfo();
    }

    @Override
    public VideoDownloadInfo getVideoPlayInfo() {
        return pkSelectionController != null ? pkSelectionController.getVideoPlayInfo() :
                new VideoDownloadInfo();
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        // The video info is passed on for PK upload only when a PK presenter exists, and it is
        // dropped otherwise.
        if (pkSelectionController != null) {
            pkSelectionController.prepareUploadPKVideo(videoInfo);
        }
    }

    @Override
    public void handlePKVideoLoadingPopup(final int type, boolean success) {
        Logger.info(TAG, "[handlePKVideoLoadingPopup] type=" + type);
        // Nothing happens for a logged-out user. Posting to the button queues the popup work on
        // the UI thread.
        if (startButton == null || !LoginUtil.isLogin()) {
            return;
        }
        startButton.post(new Runnable() {

            @Override
            public void run() {
                PkBasketballGamePrePopup pkPrePopup = null;
                // Type 0 disables the start button, shows its pressed image and opens the loading
                // popup. Type 1 opens the popup with the opponent's score and combo. Any other
                // type shows nothing.
                if (type == 0) {
                    startButton.setEnabled(false);
                    startButton.setBackgroundResource(R.drawable.icon_start_basketball_game_pressed);
                    pkPrePopup = new PkBasketballGamePrePopup(getContext(), 0);
                } else if (type == 1) {
                    if (pkSelectionController != null) {
                        PKSelectedVideoInfo selectedVideoInfo = pkSelectionController.getSelectedVideoInfo();
                        pkPrePopup = new PkBasketballGamePrePopup(getContext(),
                                1,
                                selectedVideoInfo.vs_basketballGameScore,
                                selectedVideoInfo.vs_basketballGameCombo);
                    }
                }
                // The activity may have finished by the time the posted work runs, so the popup is
                // shown only while it is alive.
                if (pkPrePopup != null && isActivityAlive()) {
                    pkPrePopup.showAtView(startButton);
                }
            }
        });
    }

    /**
     * Delivered as a core event for ICameraClient. DOWNLOADING disables start with the pressed
     * image. FINISH and ERROR both restore the selector and re-enable it, so start is usable again
     * after a failed download, and other states change nothing.
     */
    @CoreEvent(clientClass = ICameraClient.class)
    public void onDownloadResponse(VideoDownloadInfo downloadInfo) {
        if (downloadInfo.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            startButton.setEnabled(false);
            startButton.setBackgroundResource(R.drawable.icon_start_basketball_game_pressed);
        } else if (downloadInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
            startButton.setBackgroundResource(R.drawable.bg_start_basketball_game_selector);
            startButton.setEnabled(true);
        } else if (downloadInfo.state == IMusicStoreClient.DownLoadState.ERROR) {
            startButton.setBackgroundResource(R.drawable.bg_start_basketball_game_selector);
            startButton.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "[onstop]");
    }

    @Override
    public void onBackPressed() {
        // Back releases the presenter and recorder and sets the type 1 result before the base
        // handling, since a result set after finish() no longer reaches the caller.
        exitActivity();
        super.onBackPressed();
    }

    /**
     * 结束篮球游戏录制
     */
    private void exitActivity() {
        // Release errors are logged and swallowed, so the result and finish() still run. A launch
        // of type 1 gets result code 99 with the original intent.
        Logger.info(TAG, "[exitBasketballGameRecordActivity]");
        try {
            if (recordPresenter != null) {
                recordPresenter.release();
                recordPresenter = null;
            }
            releaseRecorder();
        } catch (Throwable e) {
            Logger.error(TAG, "[exitBasketballGameRecordActivity] throwable=" + e);
        }
        if (getPlayFromType() == 1) {
            setResult(99, getIntent());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "[onDestroy]");
        // The presenter release repeats exitActivity's and is skipped when exitActivity has
        // already nulled the presenter. onDestroy also releases the PK presenter, dismisses the
        // tip, cancels both animations, stops the countdown drawable and drops the listener and
        // view references.
        super.onDestroy();

        try {
            if (recordPresenter != null) {
                recordPresenter.release();
                recordPresenter = null;
            }
            releaseRecorder();
        } catch (Throwable e) {
            Logger.error(TAG, "[onDestroy] throwable=" + e);
        }

        if (pkSelectionController != null) {
            pkSelectionController.release();
            pkSelectionController = null;
        }

        if (startTipPopup != null) {
            startTipPopup.dismiss();
            startTipPopup = null;
        }

        shareCallback = null;
        viewClickListener = null;

        if (resetAnim != null) {
            resetAnim.cancel();
            resetAnim = null;
        }
        if (hideAnim != null) {
            hideAnim.cancel();
            hideAnim = null;
        }
        if (startAnimDrawable != null) {
            startAnimDrawable.stop();
            startAnimDrawable = null;
        }
        if (videoView != null) {
            videoView = null;
        }
    }

    /**
     * Each share reported through this callback logs the helper's shareVideoAddPlayTimes result
     * and then redraws the remaining play count.
     */
    private ShenquShareManager.ShareCallback shareCallback = new ShenquShareManager.ShareCallback() {


        @Override
        public void onShare(BasePlatform mPlatform, BasePlatform.ShareParams shareParams) {
            Logger.info(TAG, "[onShareOuterCallBack] ret=" + BasketballGameHelper.shareVideoAddPlayTimes());
            refreshStarNum();
        }
    };

    /**
     * Plays the game's background music from the start, once.
     */
    @Override
    public void playBackgroundMusic(String path) {
        startRecording(path, false);
    }
}
