package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.graphics.Bitmap;

/**
 * A node in a linked list of gif frames.
 */
public class GifFrame {
    public Bitmap bitmap;
    public int delay;
    public GifFrame next = null;
    public GifFrame(final Bitmap im, final int del) {
        bitmap = im;
        delay = del;
    }
}
