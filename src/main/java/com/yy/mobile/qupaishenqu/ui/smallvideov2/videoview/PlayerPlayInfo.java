/*
 * Plain mutable holder for one video's play parameters, which SmallVideoPlayer copies into its own
 * instance field by field. Identity rests on resId alone: equals and hashCode ignore the URL,
 * owner, ratio and statistics fields.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview;

public class PlayerPlayInfo {

    public long resId;
    public String playUrl;
    public int playFrom;
    public long ownerId;
    //播放器当前高宽比
    public float heightWidthRatio;
    public String algorithmType;
    public int squareVideoViewType;

    @Override
    public String toString() {
        return "PlayerPlayInfo{" +
                "resId=" + resId +
                ", mPlayUrl='" + playUrl + '\'' +
                ", mPlayFrom='" + playFrom + '\'' +
                ", mOwnerId='" + ownerId + '\'' +
                ", mCurrentHeightWidthRatio='" + heightWidthRatio + '\'' +
                ", mAlgorithmType='" + algorithmType + '\'' +
                ", squareVideoViewType=" + squareVideoViewType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayerPlayInfo playerPlayInfo = (PlayerPlayInfo) o;
        return resId == playerPlayInfo.resId;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int as Long.hashCode does; for example resId 4294967297 (2^32 +
        // 1) gives 0.
        return (int) (resId ^ (resId >>> 32));
    }

}
