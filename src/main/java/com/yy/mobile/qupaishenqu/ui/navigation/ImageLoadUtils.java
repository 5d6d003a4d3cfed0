/*
 * Static helpers that pass image requests to ImageLoader, choosing options by the URL or view
 * state. One caps decode size at 70% of the configured image size. Another loads non-"http" URLs
 * as local files without the memory cache. A third shows a placeholder as the view background
 * until the load succeeds.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;

/**
 * 用于图片加载
 */
public class ImageLoadUtils {
    /** 加载缩小的bitmap */
    public static void loadImageScaled(RecycleImageView imageView, String url, int defaultResId) {
        // A null URL or view skips the request entirely, so the view keeps its current image.
        if (url != null && imageView != null) {
            float scale = 0.7f;
            // The cast truncates toward zero; a configured width of 1000 gives a maximum width of
            // 700.
            int maxWidth = (int) (ImageOptions.getInstance().getImageConfig().getWidth() * scale);
            int maxHeight = (int) (ImageOptions.getInstance().getImageConfig().getHeight() * scale);
            ImageLoader.loadScaledImage(imageView, url, defaultResId, maxWidth, maxHeight);
        }
    }

    public static void loadImage(RecycleImageView imageView, String url, int defaultResId) {
        // "https" URLs also start with "http" and take the remote path. A path such as
        // "/sdcard/a.jpg" is read as a local file. A null URL falls through to the plain remote
        // call.
        if (url != null && !url.startsWith("http")) {
            ImageLoader.RequestBuilder.create(imageView, url, defaultResId).setLocalFile(true).setSkipMemoryCache(true).load();
        } else {
            ImageLoader.loadImage(imageView, url, defaultResId);
        }
    }

    /**
     * 加载图片，图片加载出来前显示占位图
     * @param placeholderResId  占位图
     */
    public static void loadImageWithPlaceholder(final RecycleImageView imageView, String url, final int placeholderResId) {
        if (imageView != null) {
            // The placeholder is set before the request starts, so it shows while loading even
            // when the result comes from cache.
            imageView.setBackgroundResource(placeholderResId);
            ImageLoader.loadImageWithListener(imageView, url, -1, -1, new ImageLoader.LoadListener() {
                @Override
                public void onLoadFailed(Exception e) {
                    if (imageView != null) {
                        imageView.setBackgroundResource(placeholderResId);
                    }
                }

                @Override
                public void onLoadSuccess(Object data, boolean fromCache) {
                    if (imageView != null) {
                        // Success clears the background so the placeholder does not show behind
                        // transparent parts of the loaded image.
                        imageView.setBackgroundDrawable(null);
                    }
                }
            });
        }
    }
}
