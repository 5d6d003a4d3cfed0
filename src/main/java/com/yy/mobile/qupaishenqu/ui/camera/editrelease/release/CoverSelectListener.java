/*
 * Receives cover image paths, both confirmed picks and changes while browsing.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.release;

public interface CoverSelectListener {
    void onCoverSelected(String path);

    void onCoverChanged(String path);
}
