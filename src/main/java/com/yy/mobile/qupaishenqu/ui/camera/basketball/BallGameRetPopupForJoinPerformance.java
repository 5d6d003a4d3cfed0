/*
 * Shows the result of a basketball PK round in a fullscreen dialog and lets the user upload the
 * recording, record again or exit. The PK data comes from the fragment arguments and is parsed
 * into scores and combos in onViewCreated. The presenter then drives the avatar and win/lose/tie
 * callbacks back into this view. Button taps and core events (merge, union progress, upload,
 * kick-off) are forwarded to the PkBasketballGameView listener, which must be set with
 * setResultListener before any button does anything. setUploadingState switches the button row
 * between idle and uploading.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.IBasketballGameClient;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGamePkShareEntity;
import com.yy.mobile.qupaishenqu.ui.common.anim.PopupAnimator;
import com.yy.mobile.qupaishenqu.ui.camera.VideoRecordEventResult;
import com.yy.mobile.qupaishenqu.ui.camera.base.ui.BasePopupPresenterComponent;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter.BasketballPerformanceContract;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter.BasketballPerformancePresenter;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget.StrokeTextView;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.UserInfo;

public class BallGameRetPopupForJoinPerformance extends BasePopupPresenterComponent<BasketballPerformancePresenter> implements DialogInterface.OnKeyListener, View.OnClickListener, BasketballPerformanceContract.PerformanceView {
    private static final String tag = "BallGameRetPopupForJoinPerformance";

    /**
     * Receiver of upload, restart, exit and stop requests; it stays null until setResultListener
     * is called and is cleared again in onDestroy.
     */
    private PkBasketballGameView resultListener;

    private BasketballGamePkShareEntity pkVideoExtInfo;//保存上一次pk video ext info
    private AnimationDrawable loadingAnimation;

    private StrokeTextView scoreLeftText;
    private StrokeTextView scoreRightText;
    private StrokeTextView comboLeftText;
    private StrokeTextView comboRightText;
    private CircleImageView headerLeft;
    private CircleImageView headerRight;
    private RecycleImageView scoreWinRightImage;
    private RecycleImageView scoreWinLeftImage;
    private RecycleImageView achievementLightLeft;
    private RecycleImageView achievementLightRight;
    private StrokeTextView progressText;
    private ImageView uploadVideoButton;//上传img
    private ImageView exitButton;//退出img
    private ImageView recordAgainButton;//重新录制img
    private ImageView uploadAnimImage;//上传动画img
    long vsUid;
    /**
     * Captured once when the dialog object is created, so it reflects the account logged in at
     * that moment rather than at display time.
     */
    long myUid = LoginUtil.getUid();
    private GameTipPopup guideArrowView;
    @Override
    public int getLayoutId() {
        return R.layout.popup_ballgame_ret_for_join_performance;
    }

    @Override
    public void initFromBundle(Bundle bundle) {
        // The presenter is created here, before onViewCreated reads presenter.isViewAttached().
        this.presenter = new BasketballPerformancePresenter();
        if (getArguments() != null) {
            // Stays null when the "arg_item" parcelable is absent; onViewCreated then only logs
            // and leaves the score texts unset.
            this.pkVideoExtInfo = getArguments().getParcelable("arg_item");
            Logger.info(tag, "pkVideoExtInfo=" + pkVideoExtInfo);
        }
    }

    @Override
    public void initViews() {
        headerLeft = (CircleImageView) (findView(R.id.iv_header_left));
        headerRight = (CircleImageView) (findView(R.id.iv_header_right));

        scoreWinLeftImage = (RecycleImageView) (findView(R.id.iv_pop_middle_score_win_left));
        scoreWinRightImage = (RecycleImageView) (findView(R.id.iv_pop_middle_score_win_right));

        scoreLeftText = (StrokeTextView) findView(R.id.tv_score_left);
        scoreRightText = (StrokeTextView) findView(R.id.tv_score_right);

        achievementLightLeft = (RecycleImageView) findView(R.id.pop_middle_achievement_light_left);
        achievementLightRight = (RecycleImageView) findView(R.id.pop_middle_achievement_light_right);
        uploadVideoButton = (ImageView) findView(R.id.img_upload_basketball_game_video);
        exitButton = (ImageView) findView(R.id.img_basketball_game_exit);
        recordAgainButton = (ImageView) findView(R.id.img_basketball_game_record_again);
        uploadAnimImage = (ImageView) findView(R.id.img_upload_basketball_anim);
        progressText = (StrokeTextView) findView(R.id.tv_precess_progress);
        comboLeftText = (StrokeTextView) findView(R.id.tv_combo_left);
        comboRightText = (StrokeTextView) findView(R.id.tv_combo_right);
        // Built once here and reused by showGuideArrow; it is dismissed by a delayed task.
        guideArrowView = new GameTipPopup(getContext(),2);
        // Shared drawable that setUploadingState attaches as the upload image background and
        // starts or stops; onBasketballGameUpload also stops it on success.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_basketball_res_loading);



    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is applied only while the presenter reports an attached view, since the presenter
        // calls back into this class.
        if(presenter.isViewAttached()){
            if (pkVideoExtInfo != null) {
                vsUid = pkVideoExtInfo.vs_uid;
                int scoreleft = parseScore(pkVideoExtInfo.basketballGameScore);
                int scoreRight = parseScore(pkVideoExtInfo.vs_basketballGameScore);

                // The left column holds the opponent's values (vs_ fields) and the right column
                // holds the user's own values, matching showUserInfo, which puts myUid on
                // headerRight and vsUid on headerLeft.
                int comboLeft = parseScore(pkVideoExtInfo.vs_basketballGameCombo);
                int scoreaNimationLeft = parseScore(pkVideoExtInfo.vs_basketballGameScore);
                int scoreaNimationRight = parseScore(pkVideoExtInfo.basketballGameScore);
                int comboLRight = parseScore(pkVideoExtInfo.basketballGameCombo);

                scoreLeftText.setText(scoreRight + "");
                scoreRightText.setText(scoreleft + "");
                comboLeftText.setText(comboLeft + "");
                comboRightText.setText(comboLRight + "");

                scoreLeftText.setText(scoreaNimationLeft + "");
                scoreRightText.setText(scoreaNimationRight + "");
                // Both uids are passed to the presenter; showUserInfo later chooses the avatar
                // slot by comparing the uid with myUid and vsUid.
                presenter.followUser(vsUid);
                presenter.followUser(myUid);
                // Arguments are the opponent score followed by the user's own score; the presenter
                // answers with one of onScoreWin, onScoreLose or onScoreTie.
                presenter.updateScoreState(scoreRight,scoreleft);
            } else {
                Logger.info(tag, "[InitViewAndData] pkVideoExtInfo==null");
            }
        }

    }

    /**
     * Returns 0 instead of throwing when the text is null or not an integer: "12" gives 12, while
     * "abc" or null makes Integer.parseInt throw, the error is logged, and the result is 0.
     */
    private int parseScore(String num) {
        int parseInt = 0;
        try {
            parseInt = Integer.parseInt(num);
        } catch (Exception e) {
            Logger.info(tag, "[InitViewAndData] num=" + num + ",parseInt error" + e);
        }
        return parseInt;
    }


    @Override
    public void onScoreTie() {
        scoreWinLeftImage.setVisibility(View.VISIBLE);
        scoreWinRightImage.setVisibility(View.VISIBLE);
        scoreWinLeftImage.setImageResource(R.drawable.pop_middle_score_tie);
        scoreWinRightImage.setImageResource(R.drawable.pop_middle_score_tie);
        achievementLightLeft.setVisibility(View.INVISIBLE);
        achievementLightRight.setVisibility(View.INVISIBLE);
        playPopAnimation(scoreWinLeftImage, true);
        playPopAnimation(scoreWinRightImage, true);
    }

    @Override
    public void onScoreLose() {
        scoreWinLeftImage.setVisibility(View.INVISIBLE);
        scoreWinRightImage.setVisibility(View.VISIBLE);
        playPopAnimation(scoreWinRightImage, true);
        startRotation(achievementLightRight, true);
    }

    @Override
    public void onScoreWin() {
        scoreWinLeftImage.setVisibility(View.VISIBLE);
        scoreWinRightImage.setVisibility(View.INVISIBLE);
        startRotation(achievementLightLeft, true);
        playPopAnimation(scoreWinLeftImage, true);
    }

    @Override
    public void initListeners() {
        uploadVideoButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        recordAgainButton.setOnClickListener(this);
        // Registers the key listener on the dialog so onKey can consume back and menu presses.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with onKey, this stops taps outside the dialog and the back key from closing
        // it, so only the buttons, a successful upload or a kick-off dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // window animation style resource
        dialog.getWindow().setWindowAnimations(2131230725);
        // background color resource
        dialog.getWindow().setBackgroundDrawableResource(2131427436);
        // Fullscreen and centered, so the result covers the whole camera screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Holds only the most recently started rotation; both the stop branch of startRotation and
     * onDestroyView cancel whatever this field points to.
     */
    private ObjectAnimator rotateAnimator;

    public void startRotation(View view, boolean isStart) {
        if (isStart) {
            view.setVisibility(View.VISIBLE);
            // Linear, infinite rotation of 360 degrees every 6000 ms, which is 60 degrees per
            // second.
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(6000);
            rotateAnimator.start();
        } else {
            // The stop is posted to the view's queue; it cancels only if the animator is still
            // running, and only then hides the view with GONE.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (rotateAnimator != null && rotateAnimator.isRunning()) {
                        rotateAnimator.cancel();
                        view.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void setResultListener(PkBasketballGameView resultListener) {
        this.resultListener = resultListener;
    }


    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onMergeVideo(VideoRecordEventResult result) {
        // The result string is built only when debug logging is enabled.
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(tag, "[onMergeVideo] result=" + result);
        }
        if (result != null && progressText != null) {
            // Only an error changes the UI, restoring the buttons through
            // setUploadingState(false); progress and success updates are ignored here.
            if (!result.isSuccess() && result.progress > 0) {
                //do nothing
            } else if (result.isSuccess()) {
                //出现合并结果，说明已经录制成功
            } else if (result.isError()) {
                setUploadingState(false);
            }
        }

    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideosUnion(VideoRecordEventResult result) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(tag, "[onVideosUnion] result=" + result);
        }
        // A progress value is shown only while the result is not yet successful. It is treated as
        // a fraction, so 0.426 becomes (int) 42.6 = 42 and is displayed as "42%".
        if (!result.isSuccess() && result.progress > 0) {
            int progressNum = (int) (result.progress * 100.0f);
            String progressStr = progressNum + "%";
            progressText.setText(progressStr);
        }
    }

    @CoreEvent(coreClientClass = IBasketballGameClient.class)
    public void onBasketballGameUpload(VideoRecordEventResult result) {

        Logger.info(tag, "[onBasketballGameUpload] result=" + result);
        if (result != null && progressText != null) {
            // Success stops the loading animation and closes the dialog; an error restores the
            // buttons so the user can retry or leave.
            if (!result.isSuccess() && result.progress > 0) {
                //do nothing
            } else if (result.isSuccess()) {
                //出现上传成功的回调
                AnimationDrawableUtil.stopAnimation(loadingAnimation);
                this.dismissAllowingStateLoss();
            } else if (result.isError()) {
                setUploadingState(false);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide arrow is shown 500 ms after resume, giving the layout time to place
        // uploadVideoButton before its window position is read.
        if (getHandler()!= null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideArrow();
                }
            },500);
        }
    }
    private void showGuideArrow() {
        // The helper check plus markShareTipsShown below limit the tip to cases the helper still
        // allows.
        if (BasketballGameHelper.canShowShareTips()) {
            int[] locations = new int[2];
            uploadVideoButton.getLocationInWindow(locations);
            int s=DensityUtils2.getScreenWidth(getContext());
            DensityUtils2.getScreenHeight(getContext());
            uploadVideoButton.getLocationInWindow(locations);
            // Horizontally centered on screen (screen width / 2), with y set 45 dp above the
            // upload button's top edge in window coordinates.
            guideArrowView.show(uploadVideoButton, Gravity.TOP, s/ 2, locations[1] - (int) DensityUtils2.dipToPx(45,getContext()));
            BasketballGameHelper.markShareTipsShown();
            // The tip closes itself 3000 ms after it appears.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (guideArrowView!=null) {
                        guideArrowView.dismiss();
                    }
                }
            }, 3000);
        }
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes back and menu, so neither key closes the dialog or reaches the
        // activity; other keys get normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped so that late core events or clicks do not call into the listener
        // after destruction.
        resultListener = null;
        pkVideoExtInfo = null;
    }

    @Override
    public void onClick(View v) {
        // Every button does nothing until setResultListener has supplied a listener.
        if (resultListener != null) {
            if (v.getId() == R.id.img_upload_basketball_game_video) {
                // Upload tells the listener to upload the video, sends a statistics event and then
                // switches to the uploading state. That state hides all three buttons until the
                // upload finishes or fails.
                resultListener.uploadVideo();
                Property property = new Property();
                property.putString("key1","2");
                ((IHiidoStatisticCore)ICoreManagerBase.getCore(IHiidoStatisticCore.class)).sendEventStatistic(LoginUtil.getUid(), "53019", "0005", property);
                setUploadingState(true);
            } else if (v.getId() == R.id.img_basketball_game_record_again) {
                // The dialog is dismissed first, then the listener is told to restart play.
                this.dismissAllowingStateLoss();
                if (resultListener != null) {
                    resultListener.restartPlay();
                }
            } else if (v.getId() == R.id.img_basketball_game_exit) {
                // The exit path closes the dialog first and then asks the listener to leave
                // recording, in the same order as record-again.
                this.dismissAllowingStateLoss();
                if (resultListener != null) {
                    resultListener.exitRecordVideo();
                }
            }

        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] result,int type ) {
        Logger.info(tag, "[onKickOff] strReason=" + result + ", uReason=" +type);
        BallGameRetPopupForJoinPerformance.this.dismissAllowingStateLoss();
        if (resultListener != null) {
            resultListener.stopPlay();
        }
    }


    /**
     * Toggles the bottom area between the three action buttons (idle) and the progress text plus
     * looping loading image (uploading); the two branches set exactly opposite visibilities.
     */
    private void setUploadingState(boolean isUploading) {
        if (isUploading) {
            uploadVideoButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            recordAgainButton.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            uploadAnimImage.setVisibility(View.VISIBLE);
            // The animation is attached as a background before it starts, so the frames are drawn
            // on this image.
            uploadAnimImage.setBackgroundDrawable(loadingAnimation);
            AnimationDrawableUtil.startAnimation(loadingAnimation);
        } else {

            uploadVideoButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            recordAgainButton.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
            uploadAnimImage.setVisibility(View.GONE);
            AnimationDrawableUtil.stopAnimation(loadingAnimation);
        }
    }

    @Override
    public void showUserInfo(long uid, UserInfo mine) {
        // A uid matching myUid goes to the right avatar and a uid matching vsUid goes to the left
        // avatar.
        CircleImageView target=null;
        if(uid==myUid){
            target=headerRight;
        }else if(uid==vsUid){
            target=headerLeft;
        }
        FaceHelperFactory.loadFace(mine.iconUrl_144_144, mine.iconIndex,
                FaceHelperFactory.FaceType.FriendFace, target,
                ImageOptions.defaultOptions(), 604111168);
        // When both uids are the same user, the same face is loaded into both avatars after the
        // first load.
        if(uid==myUid&&uid ==vsUid){
            FaceHelperFactory.loadFace(mine.iconUrl_144_144, mine.iconIndex,
                    FaceHelperFactory.FaceType.FriendFace, headerLeft,
                    ImageOptions.defaultOptions(), 604111168);
            FaceHelperFactory.loadFace(mine.iconUrl_144_144, mine.iconIndex,
                    FaceHelperFactory.FaceType.FriendFace, headerRight,
                    ImageOptions.defaultOptions(), 604111168);
        }
    }

    public void playPopAnimation(ImageView view, boolean popAnim) {
        // Pops the view in by scaling it from 5x down to normal size over 1000 ms.
        PopupAnimator.animate(view).scale(5, 1).duration(1000).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the endless rotation when the view hierarchy is torn down, so it does not keep
        // animating a detached view.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }


}
