/*
 * Models the items of a short-video square feed as one abstract base class with one subclass for
 * each kind of item. The base holds the fields every kind shares: snapshot URL and aspect ratio,
 * redirect URL, logo, algorithm type and a Property. Items are built in two ways. A server
 * protocol marshall is turned into a subclass chosen by its numeric type. A locally recorded
 * VideoInfo becomes a LocalVideoInfo, filled in with the current user's avatar and name.
 * getItemType then maps each item back to a SquareItemType ordinal.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ShenquSquareInfo extends FeedItem {
    /**
     * Height-to-width ratio of the snapshot. 0.75 stays in place for DefaultSquareInfo and is
     * reused by fromVideoInfo when parsing fails.
     */
    public float snapshotRatio = 0.75f;
    public String snapshotUrl;
    public String redirectUrl;
    public String logoUrl;
    public int logoIndex;
    public String algorithmType;
    /**
     * Each item starts with its own empty Property. fromMarshall replaces it with the marshall's
     * property for the net, topic and H5 kinds.
     */
    public Property property = new Property();

    /**
     * 视频本地小视频发布状态
     */
    public static class LocalVideoInfo extends ShenquSquareInfo {
        public int errorCode;
        public String title = "";
        public String stateText = "";
        public String videoId = "";
        public String displayName = "";
        public String message = "";
    }

    /**
     * Built by fromMarshall for marshall types 0, 1 and 4.
     */
    public static class NetVideoInfo extends ShenquSquareInfo {
        public String resDesc = "";
        public long likeCount;
        public long commentCount;
        public long playCount;
        public long resourceType;
        public String nickName = "";
        public String resourceTypeName;
        public String distance;
        public String location;
    }

    /**
     * Built by fromMarshall for marshall type 2.
     */
    public static class TopicSquareInfo extends ShenquSquareInfo {
        public long topicBannerColor;
        public String title;
    }

    /**
     * Built by fromMarshall for marshall type 3.
     */
    public static class H5SquareInfo extends ShenquSquareInfo {

    }

    /**
     * Built for any other marshall type and carries only the base defaults.
     */
    public static class DefaultSquareInfo extends ShenquSquareInfo {}

    /**
     * Returns 0 for null and for DefaultSquareInfo, which is the same as VIDEO_LOCAL's ordinal.
     * VIDEO_SAME_CITY is never returned here. The subclasses are siblings, so the order of the
     * instanceof checks does not matter.
     */
    public static final int getItemType(ShenquSquareInfo info) {
        int type = 0;
        if (info != null) {
            if (info instanceof LocalVideoInfo) {
                type = SquareItemType.VIDEO_LOCAL.ordinal();
            } else if (info instanceof NetVideoInfo) {
                type = SquareItemType.VIDEO_NET.ordinal();
            } else if (info instanceof TopicSquareInfo) {
                // 话题
                type = SquareItemType.VIDEO_TOPIC.ordinal();
            } else if (info instanceof H5SquareInfo) {
                // H5
                type = SquareItemType.VIDEO_H5.ordinal();
            }
        }
        return type;
    }

    /**
     * A null or empty input yields a new empty list. Otherwise there is one item per marshall, in
     * input order.
     */
    public static List<ShenquSquareInfo> fromMarshallList(List<ShenquProtocol.ShenquSquareMarshall> marshallList) {
        List<ShenquSquareInfo> infoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(marshallList)) {
            for (ShenquProtocol.ShenquSquareMarshall marshall : marshallList) {
                infoList.add(fromMarshall(marshall));
            }
        }
        return infoList;
    }

    public static ShenquSquareInfo fromMarshall(ShenquProtocol.ShenquSquareMarshall marshall) {
        ShenquSquareInfo squareInfo;
        // intValue() throws NullPointerException if type is null.
        switch (marshall.type.intValue()) {
            case 0:
            case 1:
            case 4:
                NetVideoInfo netVideoInfo = new NetVideoInfo();
                squareInfo = netVideoInfo;
                netVideoInfo.snapshotUrl = marshall.snapshotUrl;
                netVideoInfo.snapshotRatio = ShenquUtils.parseSnapshotRatio(marshall.snapShotDpi);
                netVideoInfo.resDesc = marshall.getresDesc();
                netVideoInfo.logoUrl = marshall.logoUrl;
                netVideoInfo.logoIndex = marshall.logoIdx.intValue();
                netVideoInfo.likeCount = marshall.getLikeCount();
                netVideoInfo.redirectUrl = marshall.redirectUrl;
                netVideoInfo.property = marshall.getProperty();
                netVideoInfo.nickName = marshall.getNickName();
                netVideoInfo.commentCount = marshall.getCommentNum();
                netVideoInfo.algorithmType = marshall.getAlgorithmType();
                netVideoInfo.playCount = marshall.getPlayCount();
                netVideoInfo.resourceType = marshall.getResourceType();
                netVideoInfo.resourceTypeName = marshall.getResourceTypeName();
                netVideoInfo.distance = marshall.getDistance();
                netVideoInfo.location = marshall.getLocation();
                break;
            // Topic items copy the title and banner colour but no logo or counts.
            case 2:
                TopicSquareInfo topicSquareInfo = new TopicSquareInfo();
                squareInfo = topicSquareInfo;
                topicSquareInfo.snapshotUrl = marshall.snapshotUrl;
                topicSquareInfo.redirectUrl = marshall.redirectUrl;
                topicSquareInfo.title = marshall.getTitle();
                topicSquareInfo.snapshotRatio = ShenquUtils.parseSnapshotRatio(marshall.snapShotDpi);
                topicSquareInfo.topicBannerColor = marshall.getTopicBannerColor();
                topicSquareInfo.property = marshall.getProperty();
                topicSquareInfo.algorithmType = marshall.getAlgorithmType();
                break;
            case 3:
                H5SquareInfo h5SquareInfo = new H5SquareInfo();
                squareInfo = h5SquareInfo;
                h5SquareInfo.snapshotUrl = marshall.snapshotUrl;
                h5SquareInfo.redirectUrl = marshall.redirectUrl;
                h5SquareInfo.snapshotRatio = ShenquUtils.parseSnapshotRatio(marshall.snapShotDpi);
                h5SquareInfo.property = marshall.getProperty();
                h5SquareInfo.algorithmType = marshall.getAlgorithmType();
                break;
            default:
                squareInfo = new DefaultSquareInfo();
                break;
        }
        return squareInfo;
    }

    public static LocalVideoInfo fromVideoInfo(VideoInfo videoInfo) {
        // The assert only runs when assertions are enabled. Otherwise a null argument throws at
        // the first field read.
        assert videoInfo != null;
        LocalVideoInfo localVideoInfo = new LocalVideoInfo();
        localVideoInfo.message = videoInfo.msg;
        localVideoInfo.errorCode = videoInfo.errorCode;
        localVideoInfo.stateText = VideoInfo.mapStateString(videoInfo.state);
        localVideoInfo.snapshotUrl = videoInfo.screenShot;
        localVideoInfo.redirectUrl = "";
        localVideoInfo.videoId = videoInfo.videoId;
        // For example, dpi "720*1280" gives 1280 / 720 ≈ 1.78. A null dpi, a missing '*' or a
        // non-numeric part throws. The catch then logs it and restores 0.75.
        try {
            // dpi is "width*height"; ratio is height / width
            String[] dpiLines = videoInfo.dpi.split("\\*");
            float width = Float.parseFloat(dpiLines[0]);
            float height = Float.parseFloat(dpiLines[1]);
            localVideoInfo.snapshotRatio = height / width;
        } catch (Throwable e) {
            Logger.error("ShenquSquareInfo", e);
            localVideoInfo.snapshotRatio = 0.75f;
        }
        localVideoInfo.title = videoInfo.title;

        // Logo and display name come from the current user held by the core manager. If that is
        // null, logoUrl stays null and displayName stays "".
        UserInfo localUserInfo = ICoreManagerBase.getCoreManager().getUserInfo();
        if (localUserInfo != null) {
            localVideoInfo.logoUrl = localUserInfo.iconUrl_100_100;
            localVideoInfo.logoIndex = localUserInfo.iconIndex;
            // reserve1 is used when it is non-empty. Otherwise nickName is used.
            if (localUserInfo.reserve1 != null && !localUserInfo.reserve1.equals("")) {
                localVideoInfo.displayName = localUserInfo.reserve1;
            } else {
                localVideoInfo.displayName = localUserInfo.nickName;
            }
        }

        return localVideoInfo;
    }

    /**
     * getItemType hands out the ordinals as item types, so reordering or inserting constants
     * changes those values.
     */
    public enum SquareItemType {
        VIDEO_LOCAL, VIDEO_NET, VIDEO_TOPIC, VIDEO_H5, VIDEO_SAME_CITY
    }
}
