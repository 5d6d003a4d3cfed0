/*
 * Pairs a list of small-video play entries with the index to start playing from; the constructor
 * stores the list reference and the index exactly as given.
 */
package com.yy.mobile.qupaishenqu.ui.b;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;

import java.util.List;

/**
 * 小视频播放列表
 */
public class SmallVideoPlayList {
    public List<SmallVideoPlayInfo> videoList;
    /**开始播放的视频，在小视频列表的位置索引*/
    public int position = 0;
    public SmallVideoPlayList(List<SmallVideoPlayInfo> list, int p) {
        this.videoList = list;
        this.position = p;
    }
}
