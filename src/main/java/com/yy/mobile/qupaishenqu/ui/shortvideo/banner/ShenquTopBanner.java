/*
 * Combines an auto-flipping banner gallery with a row of radio-button dots. setData feeds the same
 * list to the gallery and builds one dot per item. The selection listener keeps the checked dot in
 * step with the gallery's current position.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ShenquTopBanner extends RelativeLayout {
    private ShenquTopBannerGallery gallery;
    private RadioGroup indicatorGroup;
    private List<BannerItem> bannerData = new ArrayList<>();

    /**
     * The gallery position can go past the item count, so it is reduced modulo the size: with 3
     * banners, position 7 gives 7 % 3 = 1 and checks the second dot. The empty check prevents a
     * modulo by zero.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (CollectionUtils.isEmpty(gallery.getData())) {
                return;
            }
            BannerItem item = bannerData.get(position % bannerData.size());
            indicatorGroup.check(indicatorGroup.getChildAt(position % gallery.getData().size()).getId());
            int postion = position % bannerData.size() + 1;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    public ShenquTopBanner(Context context) {
        super(context);
        initView();
    }

    public ShenquTopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShenquTopBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_shenqu_square_banner, this, true);
        gallery = findViewById(R.id.banner_gallery);
        indicatorGroup = findViewById(R.id.banner_radiogroup);
        gallery.setFlipInterval(3 * 1000);
        gallery.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Skips a null list and a list equal to the current one element by element. Dots are hidden
     * when there are zero or one items. Because the gallery stops flipping when its data changes,
     * startAutoFlip must be called again afterwards.
     */
    public void setData(List<BannerItem> datas) {
        if (!bannerData.equals(datas) && datas != null) {
            bannerData.clear();
            bannerData.addAll(datas);
            if (indicatorGroup != null) {
                if (bannerData.size() <= 1) {
                    indicatorGroup.setVisibility(GONE);
                } else {
                    indicatorGroup.setVisibility(VISIBLE);
                }
            }
            gallery.setData(datas);
            addIndicators(datas);
            if (!datas.isEmpty()) {
                indicatorGroup.check(indicatorGroup.getChildAt(0).getId());
            }
        }
    }

    /**
     * Ids are consecutive from a fixed base, so getChildAt(i) in the listener finds the dot for
     * item i.
     */
    private void addIndicators(List<BannerItem> datas) {
        indicatorGroup.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            RadioButton rdo = new RadioButton(getContext());
            rdo.setPadding(6, 6, 6, 6);
            rdo.setId(0x1234 + i);
            rdo.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.shenqu_top_banner_selector));
            indicatorGroup.addView(rdo, createIndicatorParams());
        }
    }

    /**
     * Each dot is a 6dp square with a 6dp right margin.
     */
    private RadioGroup.LayoutParams createIndicatorParams() {
        Context context = getContext();
        int width = DensityUtils.dip2px(context, 6.0f);
        int height = DensityUtils.dip2px(context, 6.0f);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, height);
        params.rightMargin = DensityUtils.dip2px(context, 6.0f);
        return params;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gallery.setOnItemClickListener(listener);
    }

    /**
     * Flipping is started only when there is more than one banner.
     */
    public void startAutoFlip() {
        if (bannerData.size() > 1) {
            gallery.startFlipping();
        }
    }

    public List<BannerItem> getData() {
        return bannerData;
    }
}
