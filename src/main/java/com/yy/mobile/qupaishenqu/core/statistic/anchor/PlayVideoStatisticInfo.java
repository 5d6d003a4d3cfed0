/*
 * Pairs one video's DislikeInfo (vid and sources) with its PlayOperationInfo counters. Gson
 * serializes the two parts as "tVInfo" and "tOpInfo", and PlayStatisticData holds a list of these
 * pairs. Both parts start as default instances.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayVideoStatisticInfo implements Parcelable {

    @SerializedName(value = "tVInfo")
    public DislikeInfo tVInfo = new DislikeInfo();

    @SerializedName(value = "tOpInfo")
    public PlayOperationInfo tOpInfo = new PlayOperationInfo();


    public PlayVideoStatisticInfo() {
    }

    /**
     * tVInfo is read with readParcelable and tOpInfo with readValue, matching writeParcelable and
     * then writeValue in writeToParcel. Both forms record the class and can carry null.
     */
    public PlayVideoStatisticInfo(Parcel source) {
        tVInfo = source.readParcelable(DislikeInfo.class.getClassLoader());
        tOpInfo = (PlayOperationInfo) source.readValue(PlayOperationInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tVInfo, flags);
        dest.writeValue(this.tOpInfo);
    }

    public static final Creator<PlayVideoStatisticInfo> CREATOR = new Creator<PlayVideoStatisticInfo>() {
        @Override
        public PlayVideoStatisticInfo createFromParcel(Parcel source) {
            return new PlayVideoStatisticInfo(source);
        }

        @Override
        public PlayVideoStatisticInfo[] newArray(int size) {
            return new PlayVideoStatisticInfo[size];
        }
    };

}
