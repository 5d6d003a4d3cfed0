/*
 * Builds and fills a share card that compares a game result with star names. attachToContainer
 * inflates the star layout and caches its views, and bindData needs those views already set.
 * Binding writes the score to two text views, then the nickname, the joined star names, the cover
 * and the QR code, background and tip drawables. When no star name is non-empty, the names line is
 * hidden and the tip image is moved up. The bound entity is kept in a field, and a score of -1 is
 * changed to 0 on it in place.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.share;

import android.support.annotation.DrawableRes;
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
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameStarShareEntity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget.StrokeTextView;
import com.yy.mobile.qupaishenqu.ui.widget.CircleCornerImageView;
import com.yy.mobile.ui.utils.DimensionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

import java.util.List;

public class StarShareStrategy implements ShareStrategy {

    // 分享背景
    private CircleCornerImageView backgroundImage;
    // 封面
    private RecycleImageView coverImage;
    // 二维码
    private YYImageView qrCodeImage;
    // nick
    private YYTextView nickText;
    // 评分
    private StrokeTextView shadowScoreText;
    /**
     * It receives the same text as shadowScoreText.
     */
    private StrokeTextView scoreText;

    // 明星名称
    private StrokeTextView starNamesText;
    // 提示语
    private RecycleImageView tipImage;

    /**
     * Holds the last argument to bindEntity, including null, because it is assigned before the
     * null check.
     */
    BasketballGameStarShareEntity entity;
    View rootView;

    private String[] starNamePool = new String[]{"刘星", "夏东海", "欧阳娜娜", "雷军"};

    @Override
    public void bindData(BasketballBaseEntity data) {
        bindEntity((BasketballGameStarShareEntity) data);
    }

    public void bindEntity(BasketballGameStarShareEntity entity) {
        this.entity = entity;
        Logger.info("StarShareStrategy", "[setData] BasketballGameStarShareEntity=" + entity);
        if (this.entity != null) {
            if (this.entity.score == -1) {
                this.entity.score = 0;
            }

            shadowScoreText.setText(this.entity.score + "");

            scoreText.setText(this.entity.score + "");
            nickText.setText(this.entity.nick + "");
            // Starts true and flips only when some entry is non-empty by StringUtils.isEmpty. A
            // null list, an empty list or a list of only empty entries all hide the names line.
            boolean isEmpty = true;
            // An entity without defeatStar (newEmptyInstance, or a parcel of one) has no list.
            if (this.entity.starNameList != null) {
                for (String name : this.entity.starNameList) {
                    if (!StringUtils.isEmpty(name)) {
                        isEmpty = false;
                    }
                }
            }
            Logger.info("StarShareStrategy", "[setData] isEmpty=" + isEmpty);
            if (isEmpty) {
                // Hides the names, sets the tip to a 4dp top margin and a 16dp height, and only
                // logs a failed LinearLayout params cast.
                try {
                    starNamesText.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipImage.getLayoutParams();
                    layoutParams.setMargins(0, DimensionUtils.dp2px(tipImage.getContext(), 4), 0, 0);
                    layoutParams.height = DimensionUtils.dp2px(tipImage.getContext(), 16);
                    tipImage.setLayoutParams(layoutParams);
                } catch (Throwable ex) {
                    Logger.error("StarShareStrategy", "[setData] ex=" + ex);
                }
            } else {
                // Once one name is present, empty entries are joined too.
                starNamesText.setText(joinStarNames(this.entity.starNameList));
            }

            ImageLoader.displayImage(coverImage, this.entity.coverUrl, R.drawable.bg_basketball_game_share_default_holder);

            // 设置二维码
            setQrCodeRes(entity.qrCodeResId);

            // 设置背景
            setBackgroundRes(entity.backgroundResId);

            // 设置提示语
            setTipRes(entity.tipResId);
        }
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.container_basketball_game_star_share_holder, container, false);
        container.addView(rootView);
        backgroundImage = rootView.findViewById(R.id.img_share_background);
        coverImage = rootView.findViewById(R.id.img_share_cover);
        qrCodeImage = rootView.findViewById(R.id.img_qrcode);
        nickText = rootView.findViewById(R.id.tv_nickname);
        shadowScoreText = rootView.findViewById(R.id.tv_shadow_score);
        scoreText = rootView.findViewById(R.id.tv_total_score);
        starNamesText = rootView.findViewById(R.id.tv_star_names);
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
        // Ids of 0 or below are only logged; the view keeps its current image.
        if (resId > 0) {
            qrCodeImage.setImageResource(resId);
        } else {
            Logger.info("StarShareStrategy", "unexcepted exception qrCode =" + resId);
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
            Logger.info("StarShareStrategy", "unexcepted exception background =" + resId);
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
            Logger.info("StarShareStrategy", "unexcepted exception setTip =" + resId);
        }
    }

    /**
     * Appends every element followed by one space. ["A", "", "B"] gives "A  B " with a trailing
     * space, a null element is written as "null ", and a null list returns "".
     */
    public String joinStarNames(List<String> starName) {
        StringBuilder sb = new StringBuilder();
        if (starName != null) {
            for (int i = 0; i < starName.size(); i++) {
                sb.append(starName.get(i) + " ");
            }
            return sb.toString();
        }

        return "";
    }

}
