/*
 * Serializable data holder for one playable video: its links, owner, like and follow state, music
 * and co-play authors. Identity rests only on resId, and resId 0 marks a local video, so equals,
 * hashCode and isLocalVideo all depend on that single field.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity;

import com.yy.mobile.qupaishenqu.core.mode.GuessWordInfo;
import com.garvato.core.shenqu.CoPlayUserInfo;

import java.io.Serializable;
import java.util.List;

public class SmallVideoPlayInfo implements Serializable {
    public long resId;  // 作品id，本地视频该字段为0
    public String redirectUrl; // 跳转url
    public String videoUrl; // 作品视频链接
    public String snapshotUrl;  // 作品视频的封面图
    public String originalSnapshotUrl;  // 作品视频的原图封面

    public float dpi;  // 视频宽高比
    public String dpiStr; // 视频宽高比
    public String userLogoUrl;  // 用户头像
    public int userLogoIndex; // 用户头像框
    public long watchCount; // 作品观看次数
    public long ownerId;  // 作品所属用户id
    public String ownerName;  // 用户名字
    public boolean isFollowing; // 当前用户是否关注作品所有者
    public boolean isLiked; // 是否点赞
    public int likeCount; // 作品点赞次数
    public long uploadTime; // 作品上传时间
    public String resDesc;  //作品描述
    public String resname;  // 作品标题
    public long duration;
    public long resourceType;
    public int videoType;
    public String resourceTypeName;
    public boolean isAuthV;
    public int authVResId;
    public long subCid;
    public long topCid;
    public GuessWordInfo guessWordInfo;
    public List<String> topics;
    public String songId;
    public String songName;
    public String songArtist;
    public List<CoPlayUserInfo> coPlayOwners; // 作品的关联视频作者列表

    public String algorithmType;
    public int playFrom;

    public boolean canCoPlay;

    public String createTime;

    // 作品详情是否请求过了
    public boolean hasReqDetailDataSuccess = false;

    public int squareVideoViewType; // 瀑布流类型

    public boolean isVideoDeleted; // 视频是否删除

    // 单篮球视频信息
    public String singleBasketballVideoExtInfo;
    // Pk篮球视频信息
    public String pkBasketballVideoExtInfo;

    /**
     * Leaves resId at 0, so the object counts as a local video until resId is assigned.
     */
    public SmallVideoPlayInfo() {
    }

    /**
     * Fields not passed in keep their defaults; dpi stays 0 here.
     */
    public SmallVideoPlayInfo(long resId, String videoUrl, String snapshotUrl) {
        this.resId = resId;
        this.videoUrl = videoUrl;
        this.snapshotUrl = snapshotUrl;
    }

    public SmallVideoPlayInfo(long resId, String videoUrl, String snapshotUrl, float dpi) {
        this.resId = resId;
        this.videoUrl = videoUrl;
        this.snapshotUrl = snapshotUrl;
        this.dpi = dpi;
    }

    /**
     * Relies on the convention that only local videos have resId 0; all such objects are also
     * equal to one another under equals.
     */
    public boolean isLocalVideo() {
        return resId == 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.resId == ((SmallVideoPlayInfo) obj).resId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing the high and low halves, consistent with
        // equals. Example: resId 0x100000002 gives 1 ^ 2 = 3.
        return (int) (resId ^ (resId >>> 32));
    }

    @Override
    public String toString() {
        // Used for logging; resname and squareVideoViewType are not included in the output.
        return "SmallVideoPlayInfo{" +
                "resId=" + resId +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", snapshotUrl='" + snapshotUrl + '\'' +
                ", originalSnapshotUrl='" + originalSnapshotUrl + '\'' +
                ", dpi=" + dpi +
                ", dpiStr='" + dpiStr + '\'' +
                ", userLogoUrl='" + userLogoUrl + '\'' +
                ", userLogoIndex=" + userLogoIndex +
                ", watchCount=" + watchCount +
                ", ownerId=" + ownerId +
                ", ownerName='" + ownerName + '\'' +
                ", isFollowing=" + isFollowing +
                ", isLiked=" + isLiked +
                ", likeCount=" + likeCount +
                ", uploadTime=" + uploadTime +
                ", resDesc='" + resDesc + '\'' +
                ", duration=" + duration +
                ", resourceType=" + resourceType +
                ", videoType=" + videoType +
                ", resourceTypeName='" + resourceTypeName + '\'' +
                ", isAuthV=" + isAuthV +
                ", authVResId=" + authVResId +
                ", subCid=" + subCid +
                ", topCid=" + topCid +
                ", guessWordInfo=" + guessWordInfo +
                ", topics=" + topics +
                ", songId='" + songId + '\'' +
                ", songName='" + songName + '\'' +
                ", songArtist='" + songArtist + '\'' +
                ", coPlayOwners=" + coPlayOwners +
                ", algorithmType='" + algorithmType + '\'' +
                ", playFrom=" + playFrom +
                ", canCoPlay=" + canCoPlay +
                ", createTime='" + createTime + '\'' +
                ", hasReqDetailDataSuccess=" + hasReqDetailDataSuccess +
                ", singleBasketballVideoExtInfo='" + singleBasketballVideoExtInfo + '\'' +
                ", pkBasketballVideoExtInfo='" + pkBasketballVideoExtInfo + '\'' +
                ", isVideoDeleted=" + isVideoDeleted +
                '}';
    }
}
