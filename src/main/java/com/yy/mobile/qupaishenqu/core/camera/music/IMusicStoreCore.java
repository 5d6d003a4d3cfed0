/*
 * Declares the operations of the music store core: fetching navigation entries, paged store lists
 * and paged search results; downloading tracks; controlling a player; and keeping the search
 * keyword, selection and auto-play flags. Only queryMusicStoreNavInfo returns its data directly,
 * while the request methods return void. The downloaded and local track lists can be read back
 * through getters.
 */
package com.yy.mobile.qupaishenqu.core.camera.music;

import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreInfoData;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreNavInfo;
import com.garvato.core.IBaseCore;

import java.util.List;

public interface IMusicStoreCore extends IBaseCore {
    /**
     * Unlike the request methods, this returns the navigation list straight to the caller, chosen
     * by a type id, a page and a size.
     */
    public List<MusicStoreNavInfo> queryMusicStoreNavInfo(int typeID, int page, int size);

    public void requestMusicStoreInfoData(int typeID,int page, int size);

    /**
     * Search is addressed by the music name the user typed.
     */
    public void requestMusicStoreSearchInfo(String musicName, int page, int size);

    public void playMusic(String musicPath, boolean isPlay);

    public void updateDownloadedPlayState(MusicStoreInfoData musicItem);

    public void resetStateAndSaveCache();

    public void updateMusicList(List<MusicStoreInfoData> musicStoreInfoDataList);

    public void downloadMusic(MusicStoreInfoData musicItem);

    public void updateDownloadedMusic(MusicStoreInfoData musicItem);

    public void updateLocalPlayState(MusicStoreInfoData musicItem);

    public void releasePlayer();

    public String getSearchKeyword();

    public void setSearchKeyword(String searchKeyword);

    public List<MusicStoreInfoData> getDownloadedMusicList();

    public List<MusicStoreInfoData> getLocalMusicList();

    public boolean isMusicSelected();

    public void setAutoPlayAfterDownload(boolean autoPlayAfterDownload);

    public void setMusicSelected(boolean musicSelected);

    public void startOrPausePlayer(boolean start);
}
