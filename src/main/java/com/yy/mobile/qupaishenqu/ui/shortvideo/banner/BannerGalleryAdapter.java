/*
 * Turns gallery positions into full-size, center-cropped image views and loads each BannerItem's
 * imageUrl, with a placeholder while it loads; views are recycled through an ImageHolder kept in
 * the view tag.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.ui.widget.banner.AdGalleryAdapter;

public class BannerGalleryAdapter<T> extends AdGalleryAdapter<T> {

    public BannerGalleryAdapter(Context _context) {
        super(_context);
    }

    class ImageHolder {
        PressedRecycleImageView imageView;
    }

    /**
     * Only BannerItem elements trigger an image request; any other element type leaves the
     * recycled view as it was.
     */
    @Override
    public View getView(int index, View view, ViewGroup viewgroup) {
        ImageHolder holder;
        if (view == null) {
            view = new PressedRecycleImageView(context);
            ((PressedRecycleImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new ImageHolder();
            holder.imageView = (PressedRecycleImageView) view;
            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }
        Object item = getItem(index);
        if (item != null && item instanceof BannerItem) {
            ImageLoadUtils.loadImageWithPlaceholder(holder.imageView, ((BannerItem) item).imageUrl, R.drawable.mobile_live_topic_default_bg);
        }
        return view;
    }
}
