// Stand-in for the video SDK's VideoSizeUtils (aspect fit/fill arithmetic).
package com.zalsaza.utils;

/**
 * Centres a scaled source: 100x50 fitted into 200x200 becomes 200x100 at y 50.
 */
public class VideoSizeUtils {
    public static class Size {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    public static Size CalcFitSize(int srcW, int srcH, int dstW, int dstH, com.zalsaza.common.Constant.ScaleMode scaleMode) {
        Size s = new Size();
        if (srcW <= 0 || srcH <= 0) {
            s.width = dstW;
            s.height = dstH;
            return s;
        }
        float scale = Math.min(dstW / (float) srcW, dstH / (float) srcH);
        if (scaleMode == com.zalsaza.common.Constant.ScaleMode.AspectFill) scale = Math.max(dstW / (float) srcW, dstH / (float) srcH);
        s.width = Math.round(srcW * scale);
        s.height = Math.round(srcH * scale);
        s.x = (dstW - s.width) / 2;
        s.y = (dstH - s.height) / 2;
        return s;
    }
}
