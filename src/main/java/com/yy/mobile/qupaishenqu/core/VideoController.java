/*
 * Base class for playing one video, either local or from the network. It keeps the video's data
 * and a like count split into the server's value and likes added locally. Subclasses parse their
 * arguments in onBundleParsed, create videoData, then fill it from a VideoBaseInfo or from a
 * server ShenquDetailMarshall. Changes are pushed to listeners through ShenquEventNotifier.
 */
package com.yy.mobile.qupaishenqu.core;

import android.os.Bundle;

import com.yy.mobile.qupaishenqu.core.shenqu.b.ShenquEventNotifier;
import com.yy.mobile.qupaishenqu.core.statistic.ShenquStatistic;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;

import java.io.Serializable;

/**
 * Holds one video's data for playback. Most getters dereference videoData directly, so a subclass
 * must assign it before they run. Only getOwnerId, getResId, getPlayFrom, getResCategory and
 * getPlatformId tolerate null.
 */
public abstract class VideoController {

    //视频数据
    protected VideoData videoData;

    //点赞数, 展示值为 likeCount + extraLikeCount
    protected long likeCount;
    protected long extraLikeCount;
    /**
     * Kept apart from videoData.resId and changed only through setCurrentId, so the two ids can
     * differ.
     */
    private long currentId;

    /**
     * The subclass hook runs first, then one first-load statistic is reported for every call to
     * this method.
     */
    public void initWithBundle(Bundle argument) {
        onBundleParsed(argument);

        StatisticManager.getInstance().getStatistic(ShenquStatistic.class).reportFirstLoad();
    }

    protected void onBundleParsed(Bundle argument) {
        //子类各自处理的事情
    }

    /**
     * Needs videoData already created. Fields for the local video and the detail marshall are left
     * as they are, and topicId is not copied. isLocal reads the resId just assigned, so for
     * example videoInfo.resId 0 triggers a data-changed notice and 42 does not.
     */
    protected void fillVideoData(VideoBaseInfo videoInfo) {
        videoData.resId = videoInfo.resId;
        videoData.url = videoInfo.resUrl;
        videoData.dpi = videoInfo.dpi;
        videoData.snapshotUrl = videoInfo.snapshotUrl;
        videoData.videoLabelName = videoInfo.videoLabelName;
        videoData.videoLabelType = videoInfo.videoLabelType;
        videoData.algorithmType = videoInfo.algorithmtype;
        videoData.playFrom = videoInfo.play_from;
        if (isLocal()) {
            ShenquEventNotifier.notifyDataChanged();
        }
    }

    protected void setCurrentId(long id) {
        currentId = id;
    }

    public long getCurrentId() {
        return currentId;
    }

    public boolean isLocal() {
        // A resId of 0 is what marks a video as local throughout this class.
        return videoData.resId == 0;
    }

    public ShenquDetailMarshall getDetailMarshall() {
        return videoData.detailMarshall;
    }

    public long getOwnerId() {
        // Returns 0 when either the video data or its detail marshall has not been set yet.
        return videoData != null && videoData.detailMarshall != null ? videoData.detailMarshall.ownerId.longValue() : 0;
    }

    public float getDpi() {
        return videoData.dpi;
    }

    public String getLocalVideoId() {
        return videoData.localVideoId;
    }

    public int getLocalVideoState() {
        // Network videos always report 0, whatever state is stored for them.
        return videoData.resId == 0 ? videoData.localVideoState : 0;
    }

    public String getUrl() {
        return videoData.url;
    }

    public long getResId() {
        return videoData == null ? 0 : videoData.resId;
    }

    public String getSnapshotUrl() {
        return videoData.snapshotUrl;
    }

    public long getVideoLabelType() {
        return videoData.videoLabelType;
    }

    public int getPlayFrom() {
        return videoData == null ? 0 : videoData.playFrom;
    }

    public String getAlgorithmType() {
        return videoData.algorithmType;
    }

    protected int getResCategory() {
        // Falls back to category 1 when there is no video data.
        return videoData != null ? ShenquUtils.getResCategory(videoData.resId) : 1;
    }

    /**
     * Category 1 maps to "10001" and category 2 to "1112670508". Any other category, or no video
     * data, gives the empty string.
     */
    public String getPlatformId() {
        String platformId = "";
        if (videoData != null) {
            switch (ShenquUtils.getResCategory(videoData.resId)) {
                case 1:
                    platformId = "10001";
                    break;
                case 2:
                    platformId = "1112670508";
                    break;
                default:
                    break;
            }
        }

        return platformId;
    }

    /**
     * Only the local part is changed, so a later applyDetailMarshall can replace the server count
     * cleanly. For example, likeCount 10 plus two calls with 1 gives a total of 12, and a negative
     * count lowers the total.
     */
    public void addLikeCount(int count) {
        extraLikeCount += count;
        ShenquEventNotifier.notifyLikeCountChanged();
    }

    public long getTotalLikeCount() {
        return likeCount + extraLikeCount;
    }

    /**
     * Network data replaces the stored fields, and extraLikeCount is reset because the server
     * count now includes those likes. If the like count is not a number, Long.parseLong throws
     * after the earlier fields were already overwritten. A null marshall only logs and changes
     * nothing.
     */
    protected void applyDetailMarshall(ShenquDetailMarshall detailMarshall) {
        if (detailMarshall != null) {
            videoData.detailMarshall = detailMarshall;
            videoData.resId = detailMarshall.resId.longValue();
            videoData.url = detailMarshall.videoUrl;
            videoData.dpi = detailMarshall.getHeightRatio();
            videoData.snapshotUrl = detailMarshall.getOriginalSnapshotUrl();
            videoData.videoLabelType = detailMarshall.getVideoLabelType();
            videoData.videoLabelName = detailMarshall.getVideoLabelName();
            likeCount = Long.parseLong(detailMarshall.getLikeCount());
            extraLikeCount = 0;
        } else {
            Logger.info("VideoController", "changeToShortData marshall is null");
        }
    }

    /**
     * Only these two fields are reset; the other video data stays.
     */
    protected void clearAlgorithmInfo() {
        videoData.algorithmType = null;
        videoData.playFrom = 0;
    }

    /**
     * Serializable transport form that fillVideoData copies into VideoData.
     */
    public static class VideoBaseInfo implements Serializable {
        public String resUrl;
        public long resId;
        public float dpi;
        public String snapshotUrl;
        public String videoLabelName;
        /**
         * -1 is the default when no label type is given.
         */
        public long videoLabelType = -1;
        public String algorithmtype;
        public int play_from;
        public long topicId;

        @Override
        public String toString() {
            return "VideoBaseInfo{" +
                    "resUrl='" + resUrl + '\'' +
                    ", resId=" + resId +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType + '\'' +
                    ", algorithmtype='" + algorithmtype + '\'' +
                    ", play_from='" + play_from + '}';
        }
    }

    /**
     * Inner, non-static class, so each instance belongs to a VideoController and must be created
     * from one.
     */
    public class VideoData {
        //本地&网络 视频基类
        //网络视频数据
        public ShenquDetailMarshall detailMarshall;
        public long resId;
        public String url;
        //本地视频数据
        public String localVideoId;
        public int localVideoState;

        public float dpi;
        public String snapshotUrl;
        public String videoLabelName;
        /**
         * Same -1 default as VideoBaseInfo, so copied and uncopied values look alike.
         */
        public long videoLabelType = -1;
        public String algorithmType;
        public int playFrom;

        //拍档视频的ext 详情
        public PKVideoExtInfo vsVideoExtInfo;

        @Override
        public String toString() {
            return "BaseVideoData{" +
                    "mDetailMarshall=" + detailMarshall +
                    ", mResId=" + resId +
                    ", mUrl='" + url + '\'' +
                    ", mLocalVideoId='" + localVideoId + '\'' +
                    ", mLocalVideoState=" + localVideoState +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType + '\'' +
                    ", algorithmtype='" + algorithmType + '\'' +
                    ", play_from='" + playFrom +
                    ", vsVideoExtInfo=" + vsVideoExtInfo + '}';
        }
    }
}
