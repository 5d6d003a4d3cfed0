// Stand-in for the host app's image loader: loads an image (http(s) URL, e.g. the local backend's over
// loopback, or a local file path) on a worker thread, decodes it no larger than asked, keeps it in a
// memory cache and shows it in the view on the main thread. Until then, and when there is nothing to
// load or loading fails, the view shows the placeholder resource.
package com.yy.mobile.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.yy.mobile.image.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final String TAG = "ImageLoader";
    public static final ImageLoader INSTANCE = new ImageLoader();
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, BitmapDrawable> CACHE = new LruCache<String, BitmapDrawable>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap() == null ? 1 : value.getBitmap().getByteCount();
        }
    };
    /** The source each view waits for: a late answer for an earlier source is dropped. */
    private static final Map<View, String> PENDING = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private static final Object PAUSE = new Object();
    private static boolean paused;

    /** Called back on the main thread; override the methods wanted. */
    public abstract static class LoadListener {
        public void onSuccess(Bitmap bitmap) {
        }

        public void onError(Exception e) {
        }

        public void onLoadSuccess(Object data, boolean fromCache) {
        }

        public void onLoadFailed(Exception e) {
        }
    }

    /** One load, set up step by step. */
    public static class RequestBuilder {
        private final View view;
        private final String url;
        private final int placeholder;
        private boolean skipMemoryCache;

        RequestBuilder(View view, String url, int placeholder) {
            this.view = view;
            this.url = url;
            this.placeholder = placeholder;
        }

        public static RequestBuilder create(View view, String url, int placeholder) {
            return new RequestBuilder(view, url, placeholder);
        }

        public RequestBuilder setLocalFile(boolean localFile) {
            return this;
        }

        public RequestBuilder setSkipMemoryCache(boolean skip) {
            skipMemoryCache = skip;
            return this;
        }

        public RequestBuilder cacheInMemory(boolean cache) {
            skipMemoryCache = !cache;
            return this;
        }

        public RequestBuilder cacheOnDisk(boolean cache) {
            return this;
        }

        public void load() {
            if (skipMemoryCache && url != null) {
                CACHE.remove(key(url, null));
            }
            show(url, view, null, placeholder, placeholder, null);
        }
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public RequestBuilder request(View view, String url, int placeholder) {
        return new RequestBuilder(view, url, placeholder);
    }

    public static void loadImage(String url, View view, ImageOptions options) {
        show(url, view, options, 0, 0, null);
    }

    public static void loadImage(String url, View view, ImageOptions options, int placeholder) {
        show(url, view, options, placeholder, placeholder, null);
    }

    public static void loadImage(String url, View view, ImageOptions options, int placeholder, int errorRes) {
        show(url, view, options, placeholder, errorRes, null);
    }

    public static void loadImage(int resId, View view, ImageOptions options) {
        setResource(view, resId);
    }

    public static void loadImage(View view, String url) {
        show(url, view, null, 0, 0, null);
    }

    public static void loadImage(View view, String url, int placeholder) {
        show(url, view, null, placeholder, placeholder, null);
    }

    public static void displayImage(String url, View view, ImageOptions options) {
        show(url, view, options, 0, 0, null);
    }

    public static void displayImage(String url, View view, ImageOptions options, int placeholder) {
        show(url, view, options, placeholder, placeholder, null);
    }

    public static void displayImage(View view, String url, int placeholder) {
        show(url, view, null, placeholder, placeholder, null);
    }

    /** With no url the given drawable is shown. */
    public static void displayImage(View view, String url, Drawable placeholder) {
        if (url == null || url.isEmpty()) {
            PENDING.remove(view);
            setDrawable(view, placeholder);
        } else {
            setDrawable(view, placeholder);
            show(url, view, null, 0, 0, null);
        }
    }

    public static void displayImage(int resId, View view, ImageOptions options) {
        setResource(view, resId);
    }

    public static void loadLegacy(String url, View view, ImageOptions options, int placeholder) {
        show(url, view, options, placeholder, placeholder, null);
    }

    public static void loadResource(int resId, View view, ImageOptions options) {
        setResource(view, resId);
    }

    public static void loadResImage(int resId, View view, ImageOptions options) {
        setResource(view, resId);
    }

    public static void loadDrawable(int resId, View view, ImageOptions options) {
        setResource(view, resId);
    }

    public static void loadScaledImage(View view, String url, int placeholder, int maxWidth, int maxHeight) {
        show(url, view, new ImageOptions(maxWidth, maxHeight), placeholder, placeholder, null);
    }

    /** width/height below 1: the view's own size. */
    public static void loadImageWithListener(View view, String url, int width, int height, LoadListener listener) {
        show(url, view, width > 0 && height > 0 ? new ImageOptions(width, height) : null, 0, 0, listener);
    }

    /** Loads the bitmap only and hands it to the listener. */
    public static void load(Context context, String url, LoadListener listener, int width, int height, boolean cache) {
        show(url, null, new ImageOptions(width, height), 0, 0, listener);
    }

    public static BitmapDrawable getCachedDrawable(String key, ImageOptions options) {
        return key == null ? null : CACHE.get(key(key, options));
    }

    public static void putCachedDrawable(String key, BitmapDrawable drawable, ImageOptions options) {
        if (key != null && drawable != null) {
            CACHE.put(key(key, options), drawable);
        }
    }

    public static void clearMemoryCache() {
        CACHE.evictAll();
    }

    public static void clearCache() {
        CACHE.evictAll();
    }

    public static void setPaused(boolean pause) {
        synchronized (PAUSE) {
            paused = pause;
            PAUSE.notifyAll();
        }
    }

    private static String key(String url, ImageOptions options) {
        return options == null ? url : url + "@" + options.getWidth() + "x" + options.getHeight();
    }

    private static void show(final String url, final View view, final ImageOptions options, int placeholder,
                             final int errorRes, final LoadListener listener) {
        if (url == null || url.isEmpty()) {
            if (view != null) {
                PENDING.remove(view);
                setResource(view, placeholder);
            }
            fail(listener, new IOException("no image url"));
            return;
        }
        final String key = key(url, options);
        BitmapDrawable cached = CACHE.get(key);
        if (cached != null) {
            if (view != null) {
                PENDING.remove(view);
                setDrawable(view, cached);
            }
            if (listener != null) {
                listener.onSuccess(cached.getBitmap());
                listener.onLoadSuccess(cached, true);
            }
            return;
        }
        if (view != null) {
            PENDING.put(view, key);
            setResource(view, placeholder);
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = decode(read(url), options);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error != null ? error : new IOException("cannot decode " + url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && !key.equals(PENDING.get(view))) {
                            return;
                        }
                        if (view != null) {
                            PENDING.remove(view);
                        }
                        if (result == null) {
                            Log.w(TAG, "load " + url + " failed: " + failure);
                            if (view != null && errorRes != 0) {
                                setResource(view, errorRes);
                            }
                            fail(listener, failure);
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(view != null ? view.getResources() : null, result);
                        CACHE.put(key, drawable);
                        if (view != null) {
                            setDrawable(view, drawable);
                        }
                        if (listener != null) {
                            listener.onSuccess(result);
                            listener.onLoadSuccess(drawable, false);
                        }
                    }
                });
            }
        });
    }

    private static void fail(LoadListener listener, Exception e) {
        if (listener != null) {
            listener.onError(e);
            listener.onLoadFailed(e);
        }
    }

    private static void waitWhilePaused() {
        synchronized (PAUSE) {
            while (paused) {
                try {
                    PAUSE.wait(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static byte[] read(String url) throws IOException {
        InputStream in;
        HttpURLConnection conn = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(com.yy.mobile.http.RequestManager.route(url)).openConnection(); // served where the host's network sends it
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Decodes at the largest power-of-two reduction that still covers the asked size. */
    static Bitmap decode(byte[] data, ImageOptions options) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (options != null && options.getWidth() > 0 && options.getHeight() > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            int sample = 1;
            while (o.outWidth / (sample * 2) >= options.getWidth() && o.outHeight / (sample * 2) >= options.getHeight()) {
                sample *= 2;
            }
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, o);
    }

    private static void setDrawable(View view, Drawable d) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(d);
        } else if (view != null) {
            view.setBackground(d);
        }
    }

    private static void setResource(View view, int resId) {
        if (view == null || resId == 0) {
            return;
        }
        try {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            } else {
                view.setBackgroundResource(resId);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no placeholder resource 0x" + Integer.toHexString(resId));
        }
    }
}
