/*
 * Declares a single callback that receives a list of navigation entries.
 */
package com.yy.mobile.qupaishenqu.core.camera.music;

import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreNavInfo;

import java.util.List;

public interface MusicStoreNavListener {

    public void onNavInfoReceived(List<MusicStoreNavInfo> navInfoList);
}
