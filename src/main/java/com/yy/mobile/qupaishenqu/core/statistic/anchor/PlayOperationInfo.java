/*
 * Per-video play counters and flags, serialized by Gson and passed through Parcels. iView starts
 * at 1, so a fresh instance already counts one play, while the other counters start at 0. progress
 * and length are transient, so Gson leaves them out, but the parcel code still carries them.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayOperationInfo implements Parcelable {

    @SerializedName(value = "iShareTarg")
    public int iShareTarg = 0;
    //播放次数
    @SerializedName(value = "iView")
    public int iView = 1;
    //总观看时长
    @SerializedName(value = "iDuration")
    public long iDuration = 0;
    //注释次数
    @SerializedName(value = "iComment")
    public int iComment = 0;
    //是否点赞
    @SerializedName(value = "iliked")
    public int iliked = 0;
    //是否关注
    @SerializedName(value = "iFollow")
    public int iFollow = 0;
    //是否举报
    @SerializedName(value = "iReportTag")
    public int iReportTag = 0;

    /**
     * Left out of the JSON, but written and read as the last two longs of the parcel, with length
     * before progress.
     */
    public transient long progress;
    public transient long length;

    public PlayOperationInfo() {
    }

    /**
     * Follows the order used by writeToParcel: the seven serialized counters, then length, then
     * progress. Only this shared order keeps the read side and the write side in step.
     */
    public PlayOperationInfo(Parcel source) {
        iShareTarg = source.readInt();
        iView = source.readInt();
        iDuration = source.readLong();
        iComment = source.readInt();
        iliked = source.readInt();
        iFollow = source.readInt();
        iReportTag = source.readInt();
        length = source.readLong();
        progress = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.iShareTarg);
        dest.writeInt(this.iView);
        dest.writeLong(this.iDuration);
        dest.writeInt(this.iComment);
        dest.writeInt(this.iliked);
        dest.writeInt(this.iFollow);
        dest.writeInt(this.iReportTag);
        dest.writeLong(this.length);
        dest.writeLong(this.progress);
    }

    public static final Creator<PlayOperationInfo> CREATOR = new Creator<PlayOperationInfo>() {
        @Override
        public PlayOperationInfo createFromParcel(Parcel source) {
            return new PlayOperationInfo(source);
        }

        @Override
        public PlayOperationInfo[] newArray(int size) {
            return new PlayOperationInfo[size];
        }
    };

}
