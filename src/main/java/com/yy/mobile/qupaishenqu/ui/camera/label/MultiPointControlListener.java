package com.yy.mobile.qupaishenqu.ui.camera.label;

/**
 * Callbacks fired as a MultiPointControlView is selected, removed or moved, and when its GIF has
 * decoded.
 */
public interface MultiPointControlListener {
    public void onPointSelected(MultiPointControlView item);

    public void onPointRemoved(MultiPointControlView item);

    public void onGifDecoded(MultiPointControlView item);

    public void onPointMoved(MultiPointControlView item);

}
