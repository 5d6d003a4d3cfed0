/*
 * Reports GifDecoder progress: per-image count, then -1 with final success.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

public abstract interface OnDecodeListener
{
    public abstract void onDecodeFinished(boolean success, int frameCount);
}
