/*
 * Names the numbered .mp4 files of one multi-segment recording. A recording id is taken from the
 * current time in milliseconds at construction and again on each resetWithSaveDir, which also sets
 * the directory and empties the list. After that, nextSegmentPath builds one path per call and
 * records it, numbering from 1.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.model;

import com.yy.mobile.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSegmentsInfo {

    private String videoId;

    private List<String> segmentIds;

    private String saveDir;

    public VideoSegmentsInfo() {
        Logger.info("VideoSegmentsInfo", "[VideoSegmentsInfo] init");
        videoId = System.currentTimeMillis() + "";
        segmentIds = new ArrayList<>();
    }

    /**
     *  @return 视频的保存路径
     */
    public String getSaveDir() {
        return saveDir;
    }

    private void ensureSegmentIds() {
        if (segmentIds == null) {
            segmentIds = new ArrayList<>();
        }
    }
    /**
     * @return 分段视频路径集合
     */
    public List<String> getSegmentIds() {
        // The live list is returned, so entries a caller adds or removes change the number the
        // next segment gets.
        ensureSegmentIds();
        return segmentIds;
    }

    /**
     * 构建下一分段视频路径
     */
    public String nextSegmentPath() {
        ensureSegmentIds();
        // The number is the list size plus one, so the first call after a reset gives
        // saveDir/<videoId>_1.mp4 and the next gives _2.mp4. saveDir is set only by
        // resetWithSaveDir.
        String nextSegmentId = saveDir + File.separator + videoId + "_" + (segmentIds.size() + 1) + ".mp4";
        Logger.info("VideoSegmentsInfo", "[buildSengent] videoId=" + nextSegmentId);
        segmentIds.add(nextSegmentId);
        return nextSegmentId;
    }

    public void resetWithSaveDir(String saveDir) {
        ensureSegmentIds();
        videoId = System.currentTimeMillis() + "";
        this.saveDir = saveDir;
        segmentIds.clear();
    }

    @Override
    public String toString() {
        return "VideoSegmentsInfo={" +
                "mVideoId=" + videoId +
                ", mSaveVideoDir=" + saveDir +
                ", mVideoSegmentsIds" + segmentIds +
                '}';
    }
}
