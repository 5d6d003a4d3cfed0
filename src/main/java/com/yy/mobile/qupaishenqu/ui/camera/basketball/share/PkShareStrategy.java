/*
 * Builds a head-to-head share card that compares the player's game score with an opponent's.
 * attachToContainer inflates the PK layout and caches its views, and bindData must come after it
 * because the fields stay null until then. Binding parses both scores from strings and writes the
 * nickname, both names, both snapshots, the player's score and the QR code and background
 * drawables. It then compares the two scores to pick a tie, win or loss presentation, which swaps
 * the badge and result label images.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.share;

import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGamePkShareEntity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget.StrokeTextView;
import com.yy.mobile.qupaishenqu.ui.widget.CircleCornerImageView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

public class PkShareStrategy implements ShareStrategy{
    // 分享背景
    private CircleCornerImageView backgroundImage;
    // 二维码
    private YYImageView qrCodeImage;
    // nick
    private YYTextView nickText;
    // 评分
    private StrokeTextView scoreText;
    // 名字
    private StrokeTextView nameText;
    // pk
    private StrokeTextView vsNameText;
    // 图片
    private RecycleImageView materialImage;
    // pk material
    private RecycleImageView vsMaterialImage;
    // 胜利、失败、平局的封章
    private RecycleImageView resultLabelImage;
    private RecycleImageView resultLabelImage2;
    /**
     * All three outcomes share this view, and each one sets its own concat drawable here.
     */
    private RecycleImageView resultConcatImage;
    // 判断胜负的按钮背景
    private RecycleImageView leftScoreBadge;
    /**
     * After a win or a loss exactly one badge is visible; after a tie both are.
     */
    private RecycleImageView rightScoreBadge;

    View rootView;

    @Override
    public void bindData(BasketballBaseEntity data) {
        bindEntity((BasketballGamePkShareEntity) data);
    }

    public void bindEntity(BasketballGamePkShareEntity vsData) {
        Logger.info("PkShareStrategy", "[setData] BasketballGamePkShareEntity=" + vsData);
        if (vsData != null) {
            // The top nickname falls back to the logged-in user's nick. nameText below uses a
            // fixed placeholder instead, so the two can show different text for the same entity.
            if (StringUtils.isEmpty(vsData.nick)) {
                nickText.setText(LoginUtil.getNick() + "");
            } else {
                nickText.setText(vsData.nick + "");
            }
            // parseScore turns null or unparseable strings into 0.
            int score = parseScore(vsData.basketballGameScore);
            int vsScore = parseScore(vsData.vs_basketballGameScore);

            int numberRecord = score;

            // Only the player's score maps -1 to 0. The opponent's score is compared as parsed, so
            // an opponent's -1 against a player's 0 counts as a win.
            if (numberRecord == -1) {
                numberRecord = 0;
            }

            scoreText.setText("" + numberRecord);
            vsNameText.setText(StringUtils.isEmpty(vsData.vs_nick) ? "未知昵称1" : vsData.vs_nick);
            nameText.setText(StringUtils.isEmpty(vsData.nick) ? "未知昵称2" : vsData.nick);

            ImageLoader.displayImage(vsMaterialImage, vsData.vs_material_snapshot, R.drawable.bg_basketball_game_share_default_holder);
            ImageLoader.displayImage(materialImage, vsData.material_snapshot, R.drawable.bg_basketball_game_share_default_holder);

            // The opponent's score comes first and the player's second.
            updateResult(vsScore, numberRecord);
            // 设置二维码
            setQrCodeRes(vsData.qrCodeResId);
            // 设置背景
            setBackgroundRes(vsData.backgroundResId);
        }
    }

    /**
     * 设置二维码res
     * @param resId
     */
    public void setQrCodeRes(@DrawableRes int resId) {
        // Ids of 0 or below are only logged; the QR view is left unchanged.
        if (resId > 0) {
            qrCodeImage.setImageResource(resId);
        } else {
            Logger.info("PkShareStrategy", "unexcepted exception qrCode =" + resId);
        }
    }

    /**
     * 设置背景res
     * @param resId
     */
    public void setBackgroundRes(@DrawableRes int resId) {
        // Uses the same positive-id rule for the background.
        if (resId > 0) {
            backgroundImage.setImageResource(resId);
        } else {
            Logger.info("PkShareStrategy", "unexcepted exception background =" + resId);
        }
    }

    /**
     * Judged from the player's side. With myScore 30 and vscore 25 the second branch shows the win
     * layout, equal scores tie, and any higher opponent score is a loss.
     */
    private void updateResult(int vscore, int myScore) {
        if (vscore == myScore) {
            showTieResult();
        } else if (vscore < myScore) {
            showWinResult();
        } else {
            showFailedResult();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-integer text such as
     * "12.5". The catch logs it and 0 is returned, so a bad score reads as 0 instead of aborting
     * the bind.
     */
    private int parseScore(String num) {
        int result = 0;
        try {
            result = Integer.parseInt(num);
        } catch (Exception e) {
            Logger.info("PkShareStrategy", "[InitViewAndData] num=" + num + ",parseInt error" + e);
        }
        return result;
    }

    /**
     * Tie is the only outcome that sets the first label image and forces both label views visible.
     * Both badges get the same tie drawable.
     */
    private void showTieResult() {
        leftScoreBadge.setVisibility(View.VISIBLE);
        rightScoreBadge.setVisibility(View.VISIBLE);

        leftScoreBadge.setImageResource(R.drawable.pop_middle_score_tie);
        rightScoreBadge.setImageResource(R.drawable.pop_middle_score_tie);

        resultLabelImage.setImageResource(R.drawable.label_basket_pk_tie);
        resultLabelImage2.setImageResource(R.drawable.label_basket_pk_tie_2);
        resultConcatImage.setImageResource(R.drawable.label_basket_pk_tie_concat);

        resultLabelImage.setVisibility(View.VISIBLE);
        resultLabelImage2.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the left (opponent's) badge and hides the right. The first label image and label
     * visibilities are left as they were.
     */
    private void showFailedResult() {
        leftScoreBadge.setVisibility(View.VISIBLE);
        rightScoreBadge.setVisibility(View.INVISIBLE);

        resultLabelImage2.setImageResource(R.drawable.label_basket_pk_failed);
        resultConcatImage.setImageResource(R.drawable.label_basket_pk_failed_concat);
    }

    /**
     * Hides the left badge and shows the right (the player's). The first label image and label
     * visibilities are left as they were.
     */
    private void showWinResult() {
        leftScoreBadge.setVisibility(View.INVISIBLE);
        rightScoreBadge.setVisibility(View.VISIBLE);

        resultLabelImage2.setImageResource(R.drawable.label_basket_pk_win);
        resultConcatImage.setImageResource(R.drawable.label_basket_pk_win_concat);
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        // The inflated root is added to the container here. A second call stacks another card and
        // retargets every field.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.container_basketball_game_pk_share_holder, container, false);
        container.addView(rootView);
        backgroundImage = rootView.findViewById(R.id.img_share_background);
        qrCodeImage = rootView.findViewById(R.id.img_qrcode);
        nickText = rootView.findViewById(R.id.tv_nickname);
        scoreText = rootView.findViewById(R.id.tv_total_score);
        nameText = rootView.findViewById(R.id.tv_pk_name);
        vsNameText = rootView.findViewById(R.id.tv_pk_vs_name);
        materialImage = rootView.findViewById(R.id.img_pk_material);
        vsMaterialImage = rootView.findViewById(R.id.img_pk_vs_material);
        resultLabelImage = rootView.findViewById(R.id.img_pk_result_label);
        resultLabelImage2 = rootView.findViewById(R.id.img_pk_result_label2);
        resultConcatImage = rootView.findViewById(R.id.img_pk_result_concat);
        leftScoreBadge = rootView.findViewById(R.id.img_pk_left_badge);
        rightScoreBadge = rootView.findViewById(R.id.img_pk_right_badge);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
