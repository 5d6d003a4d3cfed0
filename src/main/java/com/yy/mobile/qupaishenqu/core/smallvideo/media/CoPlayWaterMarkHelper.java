/*
 * Produces, on subscription, the list of image watermarks to overlay on a co-play video.
 * getWaterMarkInfos wraps buildWaterMarkInfos in a cold Observable, so each subscriber rebuilds
 * the list and rewrites the image file. When enabled, media info is present and the count is 2 to
 * 4, a count of exactly 3 yields one "await" watermark. That watermark's bitmap is decoded from a
 * drawable, saved as a PNG and centred at three quarters of the frame's width and height. Any
 * other count, or any exception, yields an empty list.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.zalsaza.mediaprocess.VideoWaterMark;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.ThreadUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.shenqu.ShenquUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoPlayWaterMarkHelper {
    private static final String PLAY_WATERMARK_PATH = ShenquUtils.getWatermarkDir() + File.separator +
            "yywatermark_co_play.png";

    private static final String AWAIT_WATERMARK_PATH = ShenquUtils.getWatermarkDir() + File.separator +
            "co_play_await_watermark.png";

    /**
     * Only values 2 to 4 pass validation, and only 3 currently adds a watermark.
     */
    private int coPlayCount = 0;
    private MediaInfo mediaInfo;

    private boolean enabled = true;
    private Context context;

    protected Resources resources;

    public CoPlayWaterMarkHelper(int coPlayCount, MediaInfo mediaInfo) {
        context = AppConfig.getInstance().getAppContext();
        resources= context.getResources();
        this.mediaInfo = mediaInfo;
        this.coPlayCount = coPlayCount;
    }

    /**
     * No scheduler is applied here, so the caller must subscribe off the main thread. Otherwise
     * the guard in buildWaterMarkInfos throws, and create passes the exception to onError.
     */
    public Observable<List<VideoWaterMark.WaterMarkInfo>> getWaterMarkInfos() {
        Logger.info("CoPlayWaterMarkHelper", "getWaterMarkInfos, mCoPlayCount: %d", coPlayCount);
        return Observable.create(new ObservableOnSubscribe<List<VideoWaterMark.WaterMarkInfo>>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<List<VideoWaterMark.WaterMarkInfo>> emitter) throws Exception {
                emitter.onNext(buildWaterMarkInfos());
                emitter.onComplete();
            }
        });
    }

    private List<VideoWaterMark.WaterMarkInfo> buildWaterMarkInfos() {
        if (ThreadUtils.isMainThread()) {
            throw new RuntimeException("get water mark on main thread");
        }
        List<VideoWaterMark.WaterMarkInfo> waterMarks = new ArrayList<>();
        // An empty list, not null, so callers can always iterate the result.
        if (!enabled || !isMediaInfoValid()) {
            return waterMarks;
        }
        try {
            if (coPlayCount == 3) {
                Logger.info("CoPlayWaterMarkHelper", "add await watermark");
                Bitmap awaitBitmap = loadAwaitBitmap();
                // The bitmap is written to a file because WaterMarkInfo refers to the watermark by
                // path, not by bitmap.
                saveBitmap(awaitBitmap, AWAIT_WATERMARK_PATH);
                Point position = calcWaterMarkPosition(awaitBitmap);
                VideoWaterMark.WaterMarkInfo awaitWatermark = new VideoWaterMark.WaterMarkInfo();
                awaitWatermark.path = AWAIT_WATERMARK_PATH;
                awaitWatermark.x = position.x;
                awaitWatermark.y = position.y;
                waterMarks.add(awaitWatermark);
            }
        } catch (Exception e) {
            Logger.error("CoPlayWaterMarkHelper", "getWaterMarkInfos failed: " + e);
        }
        return waterMarks;
    }

    private void saveBitmap(Bitmap bitmap, String path) {
        // PNG at quality 100, which keeps the watermark's transparency.
        BitmapUtils.saveToFile(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    private boolean isMediaInfoValid() {
        boolean valid = mediaInfo != null && coPlayCount >= 2 && coPlayCount <= 4;
        if (!valid) {
            Logger.error("CoPlayWaterMarkHelper", "water mark info not valid, mMediaInfo: %s, " +
                    "mCoPlayCount: %d", mediaInfo, coPlayCount);
        }
        return valid;
    }

    private Bitmap loadAwaitBitmap() {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Equal source and target densities stop BitmapFactory from rescaling, so the bitmap keeps
        // its pixel size in the drawable at this density.
        bitmapOptions.inDensity = resources.getDisplayMetrics().densityDpi;
        bitmapOptions.inTargetDensity = resources.getDisplayMetrics().densityDpi;
        return BitmapFactory.decodeResource(resources, R.drawable.watermark_co_play_await,
                bitmapOptions);
    }

    /**
     * Centres the bitmap on the point at three quarters of the frame. For a 720x1280 frame and a
     * 200x100 bitmap, x = 540 − 100 = 440 and y = 960 − 50 = 910.
     */
    private Point calcWaterMarkPosition(Bitmap bitmap) {
        int x = mediaInfo.width * 3 / 4 - bitmap.getWidth() / 2;
        int y = mediaInfo.height * 3 / 4 - bitmap.getHeight() / 2;
        return new Point(x, y);
    }
}
