/*
 * Binds a banner module to a ShenquTopBanner. bind turns each non-null BannerInfo into a
 * BannerItem, hands the list to the banner and starts auto flipping. A click looks up the tapped
 * item in the gallery and reports two statistics. Detail links then open in the short video
 * player, and all other links go to the navigation API. A click is logged and dropped unless the
 * banner's context is an Activity.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.BannerInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.BannerModule;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.shortvideo.banner.BannerItem;
import com.yy.mobile.qupaishenqu.ui.shortvideo.banner.ShenquTopBanner;
import com.yy.mobile.qupaishenqu.ui.shortvideo.banner.ShenquTopBannerGallery;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题Banner
 */
public class BannerItemHolder extends FunVideoItemHolder {

    /**
     * banner view
     */
    private ShenquTopBanner banner;

    public BannerItemHolder(View itemView) {
        super(itemView);
        banner = (ShenquTopBanner) itemView.findViewById(R.id.topic_banner);
    }

    @Override
    public void bind(FunVideoData data) {
        // data.data must be a BannerModule; any other type throws ClassCastException.
        BannerModule module = (BannerModule) data.data;
        // Each bind replaces the listener. The listener reads the item from the gallery at click
        // time, so it matches whatever data the banner holds at that moment.
        banner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Context context = banner.getContext();
                if (!(context instanceof Activity)) {
                    Logger.error("BannerVH", "BannerVH click banner, context is not activity, return");
                    return;
                }
                Activity activity = (Activity) context;
                BannerItem item = ((ShenquTopBannerGallery) parent).getItemAt(position);
                FunVideoStatistic.reportBannerClick(item.bannerId);
                FunVideoStatistic.reportGotoTopicFromFunBanner(item.linkUrl, position);
                // A detail link goes to the player together with the extra map, the banner image
                // and the clicked view. Any other link goes to navTo.
                if (ShenquCommonUtils.isDetailUri(item.linkUrl)) {
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("extra_key_play_from", 18);
                    NavigationUtils.openShortVideoByUrl(activity, item.linkUrl, 0.0F, extra, item.imageUrl, view);
                } else {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo(activity, item.linkUrl);
                }
            }
        });
        List<BannerItem> bannerItems = toBannerItems(module.banner);
        banner.setData(bannerItems);
        // Auto flip is started again on each bind, after the new data is set.
        banner.startAutoFlip();
    }

    /**
     * 转换数据
     */
    private List<BannerItem> toBannerItems(List<BannerInfo> list) {
        List<BannerItem> result = new ArrayList<BannerItem>();
        // Null entries are skipped, so the result can be shorter than the input. A list whose size
        // is zero gives an empty list, never null.
        if (CollectionUtils.size(list) > 0) {
            for (BannerInfo info : list) {
                if (info != null) {
                    BannerItem item = new BannerItem();
                    item.bannerId = info.id;
                    item.imageUrl = info.imgUrl;
                    item.linkUrl = info.jumpUrl;
                    result.add(item);
                }
            }
        }
        return result;
    }
}
