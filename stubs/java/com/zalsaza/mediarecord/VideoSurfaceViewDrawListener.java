// Stand-in for the video SDK's VideoSurfaceViewDrawListener.
package com.zalsaza.mediarecord;

import android.graphics.Canvas;

public interface VideoSurfaceViewDrawListener {
    void onDraw(Canvas canvas);
}
