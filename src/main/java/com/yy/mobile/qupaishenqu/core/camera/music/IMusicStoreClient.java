/*
 * Declares the callbacks that a client of the music store receives. Navigation entries, paged
 * store lists, local tracks and search results each arrive through their own success method, and
 * three of the four have an error counterpart. The interface also defines enums for download and
 * playback state and a nested listener for selection changes.
 */
package com.yy.mobile.qupaishenqu.core.camera.music;

import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreInfoData;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreNavInfo;
import com.garvato.core.ICoreClient;

import java.util.List;

public interface IMusicStoreClient extends ICoreClient {

    /**
     * 获取导航信息
     */
    void onRequestMusicStoreNavInfo(List<MusicStoreNavInfo> musicStoreNavInfos);

    /**
     * Pairs with onRequestMusicStoreNavInfo and carries only a message string instead of a list.
     */
    void onRequestMusicStoreNavInfoError(String errorMsg);

    /**
     * 分页获取对应导航信息列表
     */
    void onRequestMusicStoreInfoData(List<MusicStoreInfoData> musicStoreInfoDataList, int totalNum, int pageIndex,
                                     int pageSize, int pageId);

    /**
     * 分页获取对应导航信息列表异常
     */
    void onRequestMusicStoreInfoDataError();

    /**
     * 获取本地音乐
     */
    void onRequestLocalMusicList(List<MusicStoreInfoData> musicStoreInfoDataList);

    /**
     * Unlike the paged store callback, this one reports musicCounts in place of totalNum and
     * carries no pageId.
     */
    void onRequestMusicStoreSearchInfo(List<MusicStoreInfoData> musicStoreInfoDataList, int musicCounts, int pageIndex, int pageSize);

    void onRequestMusicStoreSearchInfoError();


    void refreshMusicDownloadState(MusicStoreInfoData musicInfo);

    /**
     * Takes no track, only a flag that tells whether to show a tip when a download finishes.
     */
    void refreshMuiscInfoState(boolean isShowDownLoadFinishTips);


    interface MusicStateListener {
        /**
         * Reports two flags at once: whether any item is selected and whether all items are.
         */
        void onSelectionChanged(boolean anySelected, boolean allSelected);
    }

    /**
     * 下载状态
     */
    enum DownLoadState {
        //默认状态
        NORMAL,
        //正在下载
        DOWNLOADING,
        //停止下载
        STOP,
        //下载结束状态
        FINISH,
        //下载出错
        ERROR
    }

    /**
     * 播放状态
     */
    enum PlayState {
        NORMAL,
        PLAY
    }
}
