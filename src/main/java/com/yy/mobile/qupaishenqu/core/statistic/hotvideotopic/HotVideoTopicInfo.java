/*
 * Holds one video id for hot-topic statistics, named "vid" in Gson JSON and carried through a
 * Parcel as a single long. Equality and hashing both depend on vid alone, so two instances with
 * the same id are interchangeable as map keys or set members.
 */
package com.yy.mobile.qupaishenqu.core.statistic.hotvideotopic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

/**
 * 热点话题统计，视频信息
 *
 */
@DontProguardClass
public class HotVideoTopicInfo implements Parcelable {


    /**
     * 视频的vid
     */
    @SerializedName("vid")
    public long vid;

    public HotVideoTopicInfo() {

    }

    public HotVideoTopicInfo(long vid) {
        this.vid = vid;
    }

    /**
     * Reads exactly one long, matching writeToParcel; any added field must be written and read in
     * the same order in both places.
     */
    public HotVideoTopicInfo(Parcel in) {
        this.vid = in.readLong();
    }

    public static final Creator<HotVideoTopicInfo> CREATOR =
            new Creator<HotVideoTopicInfo>() {
                @Override
                public HotVideoTopicInfo createFromParcel(Parcel source) {
                    return new HotVideoTopicInfo(source);
                }

                @Override
                public HotVideoTopicInfo[] newArray(int size) {
                    return new HotVideoTopicInfo[size];
                }
            };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.vid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HotVideoTopicInfo that = (HotVideoTopicInfo) o;
        return vid == that.vid;
    }

    @Override
    public int hashCode() {
        // Equal vids give equal strings, so this agrees with equals; for example vid 5 hashes as
        // "5", giving 53.
        return String.valueOf(vid).hashCode();
    }

    @Override
    public String toString() {
        return " HotVideoTopicInfo " +
                " { " +
                "vid = " + vid +
                " }";
    }
}
