/*
 * Base Runnable for watermark jobs: it holds the app context, its resources and the media info for
 * subclasses. Subclasses report their result through the optional outputListener.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.media;

import android.content.Context;
import android.content.res.Resources;

import com.yy.mobile.config.AppConfig;
import com.garvato.core.camera.MediaInfo;

public abstract class WatermarkTask implements Runnable {

    protected WatermarkOutputListener outputListener;

    protected Context context;
    protected Resources resources;
    protected MediaInfo mediaInfo;

    public WatermarkTask(MediaInfo mediaInfo) {
        context = AppConfig.getInstance().getAppContext();
        resources = context.getResources();
        this.mediaInfo = mediaInfo;
    }


    public void setOutputListener(WatermarkOutputListener listener) {
        this.outputListener = listener;
    }

    /**
     * Receives the watermark string, its width and height, and its relative x and y position.
     */
    public interface WatermarkOutputListener {
        void onOutputReady(String waterMark, int width, int height, double relativeX,
                double relativeY);
    }

}
