/*
 * Holds banner entries in a public list; addItem appends one only when StringUtils.isEmpty reports
 * neither the image nor the link string empty, and clearItems empties the list.
 */
package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.qupaishenqu.ui.shortvideo.banner.BannerItem;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerItemList {
    public List<BannerItem> items = new ArrayList<BannerItem>();

    /**
     * The id is stored as given and never checked, so two calls with the same id leave two
     * separate entries.
     */
    public void addItem(int id, String image, String url) {
        if ((!StringUtils.isEmpty(image)) && (!StringUtils.isEmpty(url))) {
            BannerItem item = new BannerItem();
            item.bannerId = id;
            item.imageUrl = image;
            item.linkUrl = url;

            items.add(item);
        }
    }

    public void clearItems() {
        if (null != items) {
            items.clear();
        }
    }

}
