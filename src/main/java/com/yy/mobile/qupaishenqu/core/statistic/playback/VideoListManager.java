/*
 * Keeps its own copy of a video list and tags each entry's squareVideoViewType: 0 for the entry
 * matching currentVideo under CollectionUtils.isEqual, 1 for all others. The tags are recomputed
 * only when the list is set or appended, so setCurrentVideo must come first for them to reflect
 * the new current video.
 */
package com.yy.mobile.qupaishenqu.core.statistic.playback;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListManager {

    private List<SmallVideoPlayInfo> videoList = new ArrayList<>();

    private SmallVideoPlayInfo currentVideo;

    public void setCurrentVideo(SmallVideoPlayInfo currentVideo) {
        this.currentVideo = currentVideo;
    }

    public void setVideoList(List<SmallVideoPlayInfo> videoList) {
        // Cleared first, so a null or empty argument leaves the list empty.
        this.videoList.clear();
        if (!CollectionUtils.isEmpty(videoList)) {
            this.videoList.addAll(videoList);
            updateViewTypes();
        }
    }

    private void updateViewTypes() {
        for (SmallVideoPlayInfo info : videoList) {
            if (CollectionUtils.isEqual(info, currentVideo)) {
                info.squareVideoViewType = 0;
            } else {
                info.squareVideoViewType = 1;
            }
        }
    }

    public void appendVideos(List<SmallVideoPlayInfo> videos) {
        if (CollectionUtils.size(videos) > 0) {
            this.videoList.addAll(videos);
            updateViewTypes();
        }
    }

}
