/*
 * Gallery that owns its own BannerGalleryAdapter: setData stops flipping and installs the adapter
 * again with the new items. Index lookups wrap modulo the item count.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.mobile.ui.widget.banner.AdGallery;
import com.yy.mobile.util.log.Logger;

import java.util.List;

public class ShenquTopBannerGallery extends AdGallery {
    private BannerGalleryAdapter galleryAdapter;

    public ShenquTopBannerGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        galleryAdapter = new BannerGalleryAdapter(context);
    }

    public ShenquTopBannerGallery(Context context) {
        super(context);
        galleryAdapter = new BannerGalleryAdapter(context);
    }

    public ShenquTopBannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        galleryAdapter = new BannerGalleryAdapter(context);
    }

    public void setData(List<BannerItem> data) {
        stopFlipping();
        galleryAdapter.setData(data);
        setAdapter(galleryAdapter);
    }

    public List getData() {
        return galleryAdapter.getData();
    }

    /**
     * Wraps the index: with 3 items, index 5 gives item 2. Returns null when there are no items.
     */
    public BannerItem getItemAt(int index){
        List<BannerItem> items = getData();
        if (items.size() <= 0) {
            return null;
        } else {
            return items.get(index % items.size());
        }
    }

    /**
     * Any Throwable thrown by the superclass long-press handling is logged instead of being passed
     * up.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        try {
            super.onLongPress(e);
        } catch (Throwable t) {
            Logger.error(this, "onLongPress exception = " + t);
        }
    }
}
