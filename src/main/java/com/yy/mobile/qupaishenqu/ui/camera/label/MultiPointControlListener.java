package com.yy.mobile.qupaishenqu.ui.camera.label;

/**
 * Callbacks fired as a MultiPointControlView is selected, moved, released or removed.
 */
public interface MultiPointControlListener {
    public void onPointSelected(MultiPointControlView item);

    public void onPointMoved(MultiPointControlView item);

    public void onPointRemoved(MultiPointControlView item);

    public void onPointReleased(MultiPointControlView item);

}
