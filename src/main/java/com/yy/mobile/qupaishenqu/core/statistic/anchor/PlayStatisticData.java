/*
 * Wraps the list of PlayVideoStatisticInfo entries that PlayStatisticReport carries as jData; Gson
 * serializes the list under "vPlayInfo". The list starts empty and callers fill it. The parcel
 * constructor and writeToParcel have empty bodies, so an instance built through CREATOR holds only
 * that initial empty list.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlayStatisticData implements Parcelable {

    @SerializedName(value = "vPlayInfo")
    public List<PlayVideoStatisticInfo> playVideoStatisticInfoData = new ArrayList<PlayVideoStatisticInfo>();

    public PlayStatisticData() {
    }

    public PlayStatisticData(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PlayStatisticData> CREATOR = new Creator<PlayStatisticData>() {
        @Override
        public PlayStatisticData createFromParcel(Parcel source) {
            return new PlayStatisticData(source);
        }

        @Override
        public PlayStatisticData[] newArray(int size) {
            return new PlayStatisticData[size];
        }
    };

}
