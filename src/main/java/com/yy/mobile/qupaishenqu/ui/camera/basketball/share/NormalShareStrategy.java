/*
 * Builds and fills a share card for a single basketball game result. attachToContainer inflates
 * the card into a container and caches its child views. bindData then casts the entity and writes
 * the score, defeat rate, national ranking, nickname and cover into those views, plus the QR code,
 * background and tip drawables. The view fields are assigned only in attachToContainer, so it must
 * run before bindData or getView. Binding changes the entity it is given, turning a score of -1
 * into 0.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.share;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameShareEntity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget.StrokeTextView;
import com.yy.mobile.qupaishenqu.ui.widget.CircleCornerImageView;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.DimensionUtils;
import com.yy.mobile.util.log.Logger;

/**
 * Implements the raw ShareStrategy interface, so bindData receives a BasketballBaseEntity and
 * narrows the type itself.
 */
public class NormalShareStrategy implements ShareStrategy {
    // 分享背景
    private CircleCornerImageView backgroundImage;
    // 封面
    private RecycleImageView coverImage;
    // 二维码
    private YYImageView qrCodeImage;
    // nick
    private YYTextView nickText;
    // 评分
    private StrokeTextView scoreText;
    // 击败率
    private StrokeTextView defeatRateText;
    // 排名
    private StrokeTextView rankingText;
    // 提示语
    private RecycleImageView tipImage;

    /**
     * Set in attachToContainer and returned by getView. It also supplies the Context for the span
     * drawables, so the span builders fail until attach has run.
     */
    View rootView;

    @Override
    public void bindData(BasketballBaseEntity data) {
        // Any other BasketballBaseEntity subtype throws ClassCastException here. A null passes the
        // cast and bindEntity only logs it.
        bindEntity((BasketballGameShareEntity) data);
    }

    /**
     * Every text field is rewritten on each bind. A drawable whose id is not positive keeps the
     * image from the layout or from an earlier bind.
     */
    public void bindEntity(BasketballGameShareEntity entityData) {
        Logger.info("NormalShareStrategy", "[setData] BasketballGameShareEntity=" + entityData);
        if (entityData != null) {
            // The entity itself is changed, so the caller's object reads 0 afterwards.
            if (entityData.score == -1) {
                entityData.score = 0;
            }

            String score = entityData.score + "";
            scoreText.setText(score);

            // A ranking of 0 hides the ranking line and pulls the tip image up to a 4dp top margin
            // and a 16dp height. The cast assumes the tip's parent is a LinearLayout; any failure
            // is logged and binding goes on.
            if (entityData.ranking == 0) {
                try {
                    rankingText.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipImage.getLayoutParams();
                    layoutParams.setMargins(0, DimensionUtils.dp2px(tipImage.getContext(), 4), 0, 0);
                    layoutParams.height = DimensionUtils.dp2px(tipImage.getContext(), 16);
                    tipImage.setLayoutParams(layoutParams);
                } catch (Throwable ex) {
                    Logger.error("NormalShareStrategy", "[setData] ex=" + ex);
                }
            } else {
                rankingText.setVisibility(View.VISIBLE);
            }

            setDefeatRate(entityData.defeatRate);
            // This runs even for ranking 0, so the hidden view still holds "全国排 0 位".
            setRanking(entityData.ranking);

            // Concatenating with "" turns a null nick into the text "null".
            nickText.setText(entityData.nick + "");
            ImageLoader.displayImage(coverImage, entityData.coverUrl, R.drawable.bg_basketball_game_share_default_holder);

            // 设置二维码
            setQrCodeRes(entityData.qrCodeResId);

            // 设置背景
            setBackgroundRes(entityData.backgroundResId);

            // 设置提示语
            setTipRes(entityData.tipResId);
        }
    }

    /**
     * Builds "击败 N% 人" and draws its first two characters and its last one as image labels,
     * leaving " N% " as plain text. For N = 85 the string is 8 characters long: the 18x12dp label
     * spans 0..2 and the 12x12dp label spans 7..8.
     */
    private void setDefeatRate(int defate) {
        String content = "击败 " + defate + "% 人";
        SpannableString spStr = new SpannableString(content);

        Drawable drawable = rootView.getContext().getResources().getDrawable(R.drawable.label_defeate_rate);
        drawable.setBounds(0, 0, DensityUtils.dp2px(rootView.getContext(), 18), DensityUtils.dp2px(rootView.getContext(), 12));
        ImageSpan icon = new ImageSpan(drawable);
        spStr.setSpan(icon, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        drawable = rootView.getContext().getResources().getDrawable(R.drawable.label_defeate_rate_2);
        drawable.setBounds(0, 0, DensityUtils.dp2px(rootView.getContext(), 12), DensityUtils.dp2px(rootView.getContext(), 12));
        icon = new ImageSpan(drawable);
        spStr.setSpan(icon, spStr.length() - 1, spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        defeatRateText.setText(spStr);
        defeatRateText.setGravity(Gravity.CENTER);
    }

    /**
     * Uses the same scheme as setDefeatRate on "全国排 N 位": a 28x12dp label covers the first three
     * characters and a 12x12dp label covers the last one. For N = 12 the string has 8 characters,
     * so the spans are 0..3 and 7..8.
     */
    private void setRanking(int ranking) {
        String content = "全国排 " + ranking + " 位";
        SpannableString spStr = new SpannableString(content);

        Drawable drawable = rootView.getContext().getResources().getDrawable(R.drawable.label_ranking);
        drawable.setBounds(0, 0, DensityUtils.dp2px(rootView.getContext(), 28), DensityUtils.dp2px(rootView.getContext(), 12));
        ImageSpan icon = new ImageSpan(drawable);
        spStr.setSpan(icon, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        drawable = rootView.getContext().getResources().getDrawable(R.drawable.label_ranking_2);
        drawable.setBounds(0, 0, DensityUtils.dp2px(rootView.getContext(), 12), DensityUtils.dp2px(rootView.getContext(), 12));
        icon = new ImageSpan(drawable);
        spStr.setSpan(icon, spStr.length() - 1, spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        rankingText.setText(spStr);
        rankingText.setGravity(Gravity.CENTER);
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        // Inflates without attaching so the layout params come from the container, then adds the
        // view once below. Calling this a second time stacks another card and points every field
        // at the new one.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.container_basketball_game_share_holder, container, false);
        container.addView(rootView);
        backgroundImage = rootView.findViewById(R.id.img_share_background);
        coverImage = rootView.findViewById(R.id.img_share_cover);
        qrCodeImage = rootView.findViewById(R.id.img_qrcode);
        nickText = rootView.findViewById(R.id.tv_nickname);
        scoreText = rootView.findViewById(R.id.tv_total_score);
        defeatRateText = rootView.findViewById(R.id.tv_defeat_rate);
        rankingText = rootView.findViewById(R.id.tv_ranking);
        tipImage = rootView.findViewById(R.id.img_share_tip);
    }

    @Override
    public View getView() {
        return rootView;
    }


    /**
     * 设置二维码res
     * @param resId
     */
    public void setQrCodeRes(@DrawableRes int resId) {
        // Ids of 0 or below are only logged; the QR view keeps its current image.
        if (resId > 0) {
            qrCodeImage.setImageResource(resId);
        } else {
            Logger.info("NormalShareStrategy", "unexcepted exception qrCode =" + resId);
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
            Logger.info("NormalShareStrategy", "unexcepted exception background =" + resId);
        }
    }

    /**
     * 设置提示语Res
     * @param resId
     */
    public void setTipRes(@DrawableRes int resId) {
        // Uses the same positive-id rule for the tip image.
        if (resId > 0) {
            tipImage.setImageResource(resId);
        } else {
            Logger.info("NormalShareStrategy", "unexcepted exception setTip =" + resId);
        }
    }

}
