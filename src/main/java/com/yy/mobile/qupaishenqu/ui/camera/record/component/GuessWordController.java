/*
 * Runs the guess-word mode of the recording screen. initViews binds the word views and one shared
 * click listener, and showGuessWord switches the recording controls into this mode, then either
 * shows a toast or opens the tips dialog. The word text is filled from ShortVideoRecordCore's
 * template id each time it is shown or refreshed, and each step reports an event to the statistics
 * core. setRecordModel must be called before showGuessWord runs or before the entry view is
 * tapped, because both read recordModel.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.view.View;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.ui.camera.VideoGuessWordTipsDialog;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.RecordProgressListener;
import com.yy.mobile.qupaishenqu.ui.camera.record.model.RecordModel;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class GuessWordController extends RecordChildFragment implements RecordProgressListener {

    /**
     * Only used on view destruction, where its color filter is cleared.
     */
    public RecycleImageView guessWordRefresh;
    public VideoGuessWordTipsDialog tipsDialog;
    public TextView countText;
    /**
     * A value of zero or less stops showGuessWord from entering the mode.
     */
    public int remainingShootCount;
    public TextView guessWordText;
    public View wordRefreshView;
    public View guessWordView;
    /**
     * Shared views of the recording screen, set through setRecordModel and null until then.
     */
    public RecordModel recordModel;

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * The type selector is hidden, the exit and finish icons are swapped and the first event is
     * reported even when no shots remain; only the later steps depend on remainingShootCount.
     */
    public void showGuessWord() {
        guessWordView.setVisibility(View.VISIBLE);
        guessWordText.setText(((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).getTemplateId());

        recordModel.mVideoTypeSelectionEntry.setVisibility(View.GONE);
        recordModel.mRecordClose.setImageResource(R.drawable.bg_record_exit);
        recordModel.mFinishBtn.setImageResource(R.drawable.video_shoot_finish_icon);
        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil.getUid(), "0202", "0022");
        // For example, with a count of 0 only the toast appears, and the entry view stays visible
        // with the tips info hidden.
        if (remainingShootCount <= 0) {
            showToast("抱歉，今天的拍摄次数已用完，拍点别的视频吧~");
        } else {
            ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil.getUid(), "0202", "0023");
            recordModel.mGuessEntryView.setVisibility(View.GONE);
            recordModel.mGuessTipsInfo.setVisibility(View.VISIBLE);
            // The delegate component may be absent, so it is checked before hiding the local video
            // entry.
            if (getRecordComponent(RecordViewDelegate.class)!=null)
                getRecordComponent(RecordViewDelegate.class).setLocalVideoVisible(false);
            // The dialog opens only while this preference is false or not yet stored, since the
            // default is false.
            if (!PreferenceManager.getInstance().getBoolean("VIDEO_RECORD_GUESS_TIP", false)) {
                showGuessTips(true);
            } else {
                showGuessTips(false);
            }
        }
    }

    /**
     * Passing false does nothing; this method never hides a dialog.
     */
    public void showGuessTips(boolean show) {
        if (show) showTipsDialog();
    }

    /**
     * The dialog is created once and reused, and the isShowing check keeps repeated calls from
     * showing the same instance twice.
     */
    public void showTipsDialog() {
        if (tipsDialog == null) tipsDialog = VideoGuessWordTipsDialog.newInstance();
        if (!tipsDialog.isShowing()) {
            tipsDialog.show(getFragmentManager(), "VideoGuessWordTipsDialog");
        }
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    @Override
    public void initViews() {
        super.initViews();
        ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setVideoDuration(LoginUtil.getUid());
        countText = (TextView) findView(R.id.count_text);
        guessWordView = findView(R.id.guess_word_show);
        guessWordText = (TextView) findView(R.id.guess_word_text);
        wordRefreshView = findView(R.id.word_refresh_view);
        guessWordRefresh = (RecycleImageView) findView(R.id.guess_word_refresh);
        // One listener serves all registered ids and picks a branch by comparing the clicked view
        // with the bound fields.
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == wordRefreshView || v == guessWordText) {
                    // The word may be null; the statistic gets an empty string in that case, but
                    // setText receives the raw value.
                    String word = ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).getTemplateId();
                    guessWordText.setText(word);
                    ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil.getUid(), "0202", "0026");
                    HiidoStatistic.reportStringValue("53015", "0001", word == null ? "" : word);
                } else if (v == recordModel.mGuessEntryView) {
                    showGuessWord();
                }
            }
        }, R.id.word_refresh_view, R.id.guess_word_text, R.id.guess_word_entry, R.id.guess_word_show);

    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        // The field is null if initViews never ran.
        if (guessWordRefresh != null) {
            guessWordRefresh.clearColorFilter();
        }
    }

    /**
     * Opens the tips dialog whatever the stored preference says, unlike showGuessWord.
     */
    public void onGuessTipsRequested() {
        showGuessTips(true);
        ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class)).reportEvent(LoginUtil.getUid(), "0202", "0025");
    }
}
