// Stand-in for the host app's ImageLoadHelper: image loads through ImageLoader, with a bitmap callback.
package com.yy.mobile.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class ImageLoadHelper {

    /** Called back on the main thread. */
    public interface LoadCallback {
        void onLoadFailed(Exception e);

        void onLoadSuccess(Bitmap bitmap);
    }

    public static void load(View view, String url) {
        ImageLoader.loadImage(view, url);
    }

    public static void loadBitmap(Context context, String url, final LoadCallback callback, int width, int height, boolean cache) {
        ImageLoader.load(context, url, new ImageLoader.LoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                callback.onLoadSuccess(bitmap);
            }

            @Override
            public void onError(Exception e) {
                callback.onLoadFailed(e);
            }
        }, width, height, cache);
    }
}
