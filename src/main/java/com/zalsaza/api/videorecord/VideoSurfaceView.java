/*
 * A SurfaceView that forwards its onDraw canvas to an optional draw listener. It turns on its own
 * drawing when attached, so that onDraw is called at all.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zalsaza.mediarecord.VideoSurfaceViewDrawListener;
import com.zalsaza.utils.YYLog;

public class VideoSurfaceView extends SurfaceView {

    private VideoSurfaceViewDrawListener drawListener = null;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
    }

    public void setDrawListener(VideoSurfaceViewDrawListener drawlistener) {
        drawListener = drawlistener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawListener != null) {
            YYLog.info(this, "VideoSurfaceView onDraw");
            drawListener.onDraw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // SurfaceView turns off its own drawing by default. Without this call, onDraw and the
        // listener would never be called.
        setWillNotDraw(false);
    }
}
