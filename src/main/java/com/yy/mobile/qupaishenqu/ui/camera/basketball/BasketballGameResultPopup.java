/*
 * Full-screen dialog fragment shown after a basketball game that takes a BasketballGameInfo from
 * its arguments. It shows score, defeat rate and combo count over a spinning light background. Its
 * upload, record-again and exit buttons call back into the PkBasketballGameView given by
 * setResultListener, and with no listener they do nothing. Upload switches to an uploading state
 * with the buttons hidden and a loading animation. Core events for merge and upload either restore
 * the buttons on error or dismiss the dialog on upload success. A rank event refreshes the defeat
 * rate, and back and menu keys are swallowed.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.IBasketballGameClient;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballRankInfo;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoRecordEventResult;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.BasketballGameInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget.StrokeTextView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class BasketballGameResultPopup extends BasePopupComponent implements DialogInterface.OnKeyListener, View.OnClickListener {
    private View rootView;
    /**
     * 分数
     */
    private StrokeTextView scoreText;
    /**
     * 击败率
     */
    private StrokeTextView defeatText;
    /**
     * 连中数
     */
    private StrokeTextView comboText;
    /**
     * 分享
     */
    private ImageView uploadButton;
    /**
     * 重新录制
     */
    private ImageView recordAgainButton;
    /**
     * 退出
     */
    private ImageView exitButton;
    /**
     * 进度
     */
    private TextView progressText;
    /**
     * Read from arguments in onCreate; bindData clamps a negative score in place, the rank event
     * overwrites mDefeatRate, and onDestroy nulls it so late events skip it.
     */
    private BasketballGameInfo gameInfo;
    /**
     * 监听回调
     */
    private PkBasketballGameView resultListener;

    /**
     * 击败率提示
     */
    private GameTipPopup defeatRatePopup;
    /**
     * 上传结果状态指示
     */
    private ImageView uploadAnim;
    /**
     * 背景的爆炸光晕
     */
    private ImageView lightBg;

    /**
     * Loaded in bindData and set as uploadAnim's background; setUploadingState and the
     * upload-success handler start and stop it through AnimationDrawableUtil.
     */
    private AnimationDrawable loadingAnim;

    /**
     * 背景内容
     */
    private RelativeLayout contentLayout;
    private RelativeLayout defeatRateLayout;

    /**
     * Rotates lightBg endlessly around its own centre; built and started in initViews.
     */
    private RotateAnimation rotateAnimation;

    /**
     * A null gameInfo leaves the bundle without the key, which onCreate turns into a fresh
     * BasketballGameInfo.
     */
    public static BasketballGameResultPopup newInstance(BasketballGameInfo gameInfo) {
        BasketballGameResultPopup popup = new BasketballGameResultPopup();
        Bundle bundle = new Bundle();
        if (gameInfo != null) {
            bundle.putSerializable("basketball_game_params", gameInfo);
        }
        // Arguments are set even when empty, so onCreate always passes its getArguments() check
        // for instances made here.
        popup.setArguments(bundle);
        return popup;
    }

    public void setResultListener(PkBasketballGameView resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gameInfo = (BasketballGameInfo) getArguments().getSerializable("basketball_game_params");
            if (gameInfo == null) {
                gameInfo = new BasketballGameInfo();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog cannot be dismissed by touching outside; together with onKey, only the
        // buttons, kick-off or upload success close it.
        dialog.setCanceledOnTouchOutside(false);
        // The title feature must be requested before the dialog's content is set, which happens
        // later when the view is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.AnimationFade);
        dialog.getWindow().setBackgroundDrawableResource(R.color.ycm_result_bg);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's own layout params are not applied from a
        // container.
        rootView = inflater.inflate(R.layout.fragment_basketball_game_result_layout, null);
        getDialog().setOnKeyListener(this);

        // Must run before bindData, which writes to the text views and to uploadAnim found here.
        initViews();

        bindData();

        return rootView;
    }

    private void initViews() {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_basketball_game_result_content);
        contentLayout.setBackgroundResource(R.drawable.bg_basketball_game_result_yy_);
        scoreText = (StrokeTextView) rootView.findViewById(R.id.tv_basketball_score);
        defeatText = (StrokeTextView) rootView.findViewById(R.id.tv_basketball_defeat);
        comboText = (StrokeTextView) rootView.findViewById(R.id.tv_basketball_combo);
        // The score, defeat and combo texts share one typeface from FontUtils.
        Typeface typeface = FontUtils.getTypeface(getContext(), FontUtils.FontType.REFRIGERATOR_DELUXE_HEAVY);
        scoreText.setTypeface(typeface);
        defeatText.setTypeface(typeface);
        comboText.setTypeface(typeface);

        uploadButton = (ImageView) rootView.findViewById(R.id.img_upload_basketball_game_video);
        exitButton = (ImageView) rootView.findViewById(R.id.img_basketball_game_exit);
        recordAgainButton = (ImageView) rootView.findViewById(R.id.img_basketball_game_record_again);
        progressText = (TextView) rootView.findViewById(R.id.tv_precess_progress);

        uploadAnim = (ImageView) rootView.findViewById(R.id.img_upload_basketball_anim);

        uploadButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        recordAgainButton.setOnClickListener(this);

        defeatRateLayout = (RelativeLayout) rootView.findViewById(R.id.ll_defeat_rate);
        lightBg = (ImageView) rootView.findViewById(R.id.img_light_bg_rotate);

        // Pivot values of 0.5 relative to the view itself put the rotation centre at the middle of
        // lightBg.
        rotateAnimation = new RotateAnimation(0f, +360f, //角度从0到360
                Animation.RELATIVE_TO_SELF, 0.5f,        //x坐标的伸缩模式和伸缩数值
                Animation.RELATIVE_TO_SELF, 0.5f);      //y坐标的伸缩模式和伸缩数值
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);// 设置补间动画结束后是否要返回初始状态：不返回
        // With a linear interpolator and infinite repeat, the glow turns at a constant rate of one
        // full turn every 3.5 seconds.
        rotateAnimation.setDuration(3500);
        lightBg.setAnimation(rotateAnimation);//启动背景动画
        lightBg.startAnimation(rotateAnimation);


    }

    @Override
    public void onClick(View view) {
        // With no listener set, every button click is ignored.
        if (resultListener != null) {
            if (view.getId() == R.id.img_upload_basketball_game_video) {
                // The listener uploads the video, the event 0005 is reported with key1=1, and
                // the buttons stay hidden until an upload or merge result arrives.
                resultListener.uploadVideo();
                //上报
                Property property = new Property();
                property.putString("key1", "1");
                IHiidoStatisticCore hiidoStatisticCore = (IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                hiidoStatisticCore.reportEventWithProperty(LoginUtil.getUid(), "53019", "0005", property);

                setUploadingState(true);
            } else if (view.getId() == R.id.img_basketball_game_record_again) {
                // The dialog is dismissed before the listener is told; the allowing-state-loss
                // variant does not throw if the host's state was already saved.
                dismissAllowingStateLoss();
                if (null != resultListener) {
                    resultListener.restartPlay();//重新开始录制
                }
            } else if (view.getId() == R.id.img_basketball_game_exit) {
                dismissAllowingStateLoss();
                if (null != resultListener) {
                    resultListener.exitRecordVideo();
                }
            }
        }
    }

    private void bindData() {
        if (gameInfo != null) {
            // A negative score is stored back as 0 and shown, e.g. -5 becomes "0".
            if (gameInfo.mTotalScore < 0) {
                gameInfo.mTotalScore = 0;
            }
            scoreText.setText(gameInfo.mTotalScore + "");
            // The rate is shown with a percent sign, e.g. 85 becomes "85%"; the rank event may
            // rewrite this text later.
            defeatText.setText(gameInfo.mDefeatRate + "%");
            comboText.setText(gameInfo.mComboCount + "");
        }

        defeatRatePopup = new GameTipPopup(getContext(), 2);
        // The drawable resource must be an animation list for this cast to succeed.
        loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_basketball_res_loading);
        uploadAnim.setBackgroundDrawable(loadingAnim);
    }

    private void setUploadingState(boolean isUploading) {
        if (isUploading) {
            // All three buttons hide together so no second upload, restart or exit can start while
            // uploading.
            uploadButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            recordAgainButton.setVisibility(View.GONE);
            uploadAnim.setVisibility(View.VISIBLE);

            AnimationDrawableUtil.startAnimation(loadingAnim);
        } else {
            uploadButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            recordAgainButton.setVisibility(View.VISIBLE);
            uploadAnim.setVisibility(View.GONE);

            AnimationDrawableUtil.stopAnimation(loadingAnim);
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] strReason, int uReason) {
        // When kicked off, the dialog closes and the listener is told to stop play.
        Logger.info("BasketballGameResultPopup", "[onKickOff] strReason=" + strReason + ", uReason=" + uReason);
        dismissAllowingStateLoss();
        if (null != resultListener) {
            resultListener.stopPlay();
        }
    }

    @CoreEvent(coreClientClass = IBasketballGameClient.class)
    public void onRequestBasketballGameRankDefeat(BasketballRankInfo rankDefeatInfo) {
        Logger.info("BasketballGameResultPopup", "[onRequestBasketballGameRankDefeat] rankDefeatInfo=" + rankDefeatInfo);
        if (gameInfo != null) {
            // The rate is stored into gameInfo and shown only while gameInfo and the text view
            // exist, e.g. after onDestroy the event is skipped.
            gameInfo.mDefeatRate = rankDefeatInfo.defeatRate;
        }
        if (gameInfo != null && defeatText != null) {
            defeatText.setText(gameInfo.mDefeatRate + "%");
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onMergeVideo(VideoRecordEventResult result) {
        // The debug line is built only when the log level allows it.
        if (!Logger.isLogLevelAboveDebug()){
            Logger.debug("BasketballGameResultPopup", "[onMergeVideo] result=" + result);
        }
        // progressText also serves as the check that the views were inflated.
        if (result == null || progressText == null) {
            return;
        }
        // 进行中的进度不处理
        if (!result.isSuccess() && result.progress > 0) {
            return;
        }
        // A merge error restores the buttons; a merge success leaves the uploading state waiting
        // for the upload result.
        if (!result.isSuccess() && result.isError()) {
            setUploadingState(false);
        }
    }

    @CoreEvent(coreClientClass = IBasketballGameClient.class)
    public void onBasketballGameUpload(VideoRecordEventResult result) {
        Logger.info("BasketballGameResultPopup", "[onBasketballGameUpload] result=" + result);
        if (result == null || progressText == null) {
            return;
        }
        // 进行中的进度不处理
        if (!result.isSuccess() && result.progress > 0) {
            return;
        }
        // Upload success stops the loading animation and closes the dialog; an upload error
        // restores the buttons instead.
        if (result.isSuccess()) {
            AnimationDrawableUtil.stopAnimation(loadingAnim);
            dismissAllowingStateLoss();
        } else if (result.isError()) {
            setUploadingState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip shows 500 ms after each resume, only if a handler is available.
        if (getHandler() != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDefeatRatePopup();
                }
            }, 500);
        }
    }

    private void showDefeatRatePopup() {
        // BasketballGameHelper gates the tip, and markShareTipsShown records it after showing, so
        // the helper decides how often it returns.
        if (!BasketballGameHelper.canShowShareTips()) {
            return;
        }
        int[] location = new int[2];
        uploadButton.getLocationInWindow(location);
        int xOff = DensityUtils2.getScreenWidth(getContext());
        int screenHeight = DensityUtils2.getScreenHeight(getContext());
        uploadButton.getLocationInWindow(location);
        // Anchored to the upload button at half the screen width and 45 dp above the button's
        // window top, e.g. width 1080 px gives an x offset of 540.
        defeatRatePopup.show(uploadButton, Gravity.TOP, xOff / 2, location[1] - (int) DensityUtils2.dip2px(45, getContext()));
        BasketballGameHelper.markShareTipsShown();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes back and menu so they cannot close the dialog; other keys fall
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener and game info are cleared so core events arriving after destruction do not
        // call back or update the model.
        resultListener = null;
        gameInfo = null;
    }
}
