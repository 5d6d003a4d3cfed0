/*
 * Prepares a scaled watermark image and works out where it sits on a video from the media's width,
 * height and rotation. run decodes the drawable at screen density, scales it by 0.7234 and saves
 * it as a PNG in the cache directory. It then passes the file path and the x and y position to the
 * output listener. When mediaInfo is null nothing happens, and any exception is only logged.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.File;

public class NormalWatermarkTask extends WatermarkTask {

    public NormalWatermarkTask(MediaInfo mediaInfo) {
        super(mediaInfo);
    }

    @Override
    public void run() {
        try {
            if (mediaInfo != null) {
                Logger.info("NormalYYWaterMarkTask", "add watermark");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Setting the same source and target density keeps decodeResource from rescaling
                // the drawable.
                options.inDensity = resources.getDisplayMetrics().densityDpi;
                options.inTargetDensity = resources.getDisplayMetrics().densityDpi;
                Bitmap yyMarkBmp = BitmapFactory.decodeResource(resources, R.drawable.icon_yy_watermark, options);
                int padding = DensityUtils.dip2px(context, 4);
                int y;
                float width = mediaInfo.width;
                float height = mediaInfo.height;
                // Landscape frames with rotation 0 or 180 get a fixed 5 dp. Rotations of 90 or 270
                // scale 31 dp by width/960, and all other cases scale it by height/960. For
                // example, a width of 480 at rotation 90 gives y equal to half of 31 dp in pixels.
                if ((width > height && Math.abs(mediaInfo.vRotate) == 0.0) || (width > height && Math.abs(mediaInfo.vRotate) == 180.0)) {  //横向
                    y = DensityUtils.dip2px(context, 5);
                } else if (Math.abs(mediaInfo.vRotate) == 90 || Math.abs(mediaInfo.vRotate) == 270) {  //竖向
                    y = (int) (width / 960f * DensityUtils.dip2px(context, 31));
                } else {
                    y = (int) (height / 960f * DensityUtils.dip2px(context, 31));
                }
                Matrix matrix = new Matrix();
                matrix.postScale(0.7234f, 0.7234f);
                yyMarkBmp = Bitmap.createBitmap(yyMarkBmp, 0, 0, yyMarkBmp.getWidth(), yyMarkBmp.getHeight(), matrix, true);
                int x;
                String fileName = ShenquUtils.getCacheDir() + File.separator + "yywatermark.png";
                BitmapUtils.saveBitmap(yyMarkBmp, fileName, Bitmap.CompressFormat.PNG, 100);
                // At 90 or 270 degrees the displayed width is the stored height, so the mark is
                // right-aligned against it. For example, a height of 720, a mark width of 100 and
                // a padding of 8 give x = 612.
                if (Math.abs(mediaInfo.vRotate) == 90 || Math.abs(mediaInfo.vRotate) == 270) {
                    x = mediaInfo.height - yyMarkBmp.getWidth() - padding;
                } else {
                    x = mediaInfo.width - yyMarkBmp.getWidth() - padding;
                }
                if (null != outputListener)
                    outputListener.onOutputReady(fileName, x, y, 0.0, mediaInfo.duration);
            }
        } catch (Exception ex) {
            Logger.error("NormalYYWaterMarkTask", "jdoe-edit addYYWaterMark error", ex);
        }
    }
}
