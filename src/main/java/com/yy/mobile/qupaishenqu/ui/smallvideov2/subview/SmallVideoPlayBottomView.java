/*
 * Bottom bar for the small-video player, holding a playback progress bar and a comment entry.
 * showBar attaches the presenter and, when the play info has a positive resource id, queries the
 * task reward list and shows the bar; hideBar zeroes the progress and detaches the presenter. The
 * presenter is also attached and detached with the window, and updatePlayInfo passes each non-null
 * info to it. A comment tap passes rapid-click, network and login checks before the host opens the
 * input panel, and a delete callback closes the host activity.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.bottom.BottomCommonView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.bottom.BottomCommonPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.contract.SmallVideoContract;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoInteractor;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;

public class SmallVideoPlayBottomView extends FrameLayout implements View.OnClickListener,
        BottomCommonView, SmallVideoContract {
    /**
     * Kept from construction to resolve the tips strings in showGuessTips.
     */
    private Context hostContext;
    private ProgressBar progressBar;
    private TextView commentView;
    private BottomCommonPresenter bottomPresenter;
    private SmallVideoPlayInfo playInfo;
    private SmallVideoInteractor interactor;

    public SmallVideoPlayBottomView(@NonNull Context context) {
        this(context, null);
    }

    public SmallVideoPlayBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoPlayBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Both shorter constructors delegate here, so every instance runs the same setup; the
        // presenter is created here but attached only in showBar or on window attach.
        super(context, attrs, defStyleAttr);
        initView(context);
        initPresenter();
        initExtras();
    }

    private void initView(Context context) {
        hostContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_bottom_view, this);
        progressBar = (ProgressBar) findViewById(R.id.view_seekbar);
        commentView = (TextView) findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);
    }

    private void initPresenter() {
        bottomPresenter = new BottomCommonPresenter();
    }

    private void initExtras() {
    }

    public void showBar() {
        attachPresenter();
        // The resource id comes from the last info given to updatePlayInfo, or 0 when there is
        // none, so a bar shown before any info stays hidden.
        if (getResId() > 0L) {
            bottomPresenter.queryTaskRewardList();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void hideBar() {
        // Setting max, progress and secondary progress to 0 clears the bar so the next video
        // starts empty.
        resetProgress();
        detachPresenter();
    }

    private void resetProgress() {
        updateProgress(0, 0, 0);
    }

    @Override
    public void showTaskReward(int rewardTime) {

    }

    private void attachPresenter() {
        bottomPresenter.attachView(this);
    }

    private void detachPresenter() {
        bottomPresenter.detachView();
    }

    public void setActivityInteractor(SmallVideoInteractor interactor) {
        this.interactor = interactor;
    }

    public void updatePlayInfo(SmallVideoPlayInfo info, boolean v) {
        // A null info is ignored, which keeps both the previous info and the presenter's current
        // one.
        if (!StringUtils.isNull(info)) {
            this.playInfo = info;
            bottomPresenter.setVideoPlayInfo(playInfo);
        }
    }

    public void updateProgress(int duration, int currentPosition, int bufferPercent) {
        // duration becomes the bar's max, so for example a duration of 30000 with a
        // currentPosition of 15000 fills half the bar.
        progressBar.setMax(duration);
        progressBar.setProgress(currentPosition);
        progressBar.setSecondaryProgress(bufferPercent);
    }

    private void doComment() {
        // Rapid clicks and a missing interactor end the tap silently, a failed network check also
        // ends it, and a logged-out user gets only the login dialog.
        if (ShenquCommonUtils.isRapidClick()) return;
        if (interactor == null) {
            return;
        }
        if (interactor.checkNetworkAndToast()) {
            if (!interactor.isLoggedIn()) {
                interactor.showLoginDialog();
            } else {
                Bundle bundle = new Bundle();
                // A guess video not yet answered right takes the text as a guess answer.
                if (playInfo != null && playInfo.guessWordInfo != null && !playInfo.guessWordInfo.everAnswerCorrect) {
                    bundle.putBoolean("extra_pop_flag", true);
                    bundle.putString("extra_pop_hit", playInfo.guessWordInfo.tips);
                }
                // The bundle is empty unless the guess branch above filled it.
                interactor.toggleInputPanel(false, bundle);
            }
        }
    }

    /** Shows the guess tips on the comment entry; null restores the entry's own text. */
    public void showGuessTips(String tips) {
        commentView.setText(tips == null ? hostContext.getString(R.string.tiny_video_tips) : hostContext.getString(R.string.tiny_video_tips_word, tips));
    }

    private void onCommentClick() {
        doComment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                onCommentClick();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        detachPresenter();
        super.onDetachedFromWindow();
    }

    private long getResId() {
        return playInfo != null ? playInfo.resId : 0;
    }

    @Override
    public void onVideoDeleted(long videoId) {
        Logger.info("SmallVideoPlayBottomView", "onDeleteVideoSuccess: %d", videoId);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void onVideoDeleteFailed(long videoId) {
        // Needs the interactor to be set, because it is called without a null check.
        interactor.showToast("删除失败");
    }
}
