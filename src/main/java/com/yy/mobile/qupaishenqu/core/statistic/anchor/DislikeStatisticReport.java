/*
 * Top-level dislike report made of a user identity, an integer type, the DislikeData payload, a
 * location and an app type, each under its annotated Gson key. Every nested object starts as a
 * fresh default instance, so a new report is never missing a section. The parcel constructor reads
 * the five fields in the same order writeToParcel writes them. Nested objects go through
 * writeParcelable and readParcelable, which rebuild each one through its own CREATOR.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DislikeStatisticReport implements Parcelable {

    @SerializedName(value = "tId")
    public UserIdentity tId = new UserIdentity();
    @SerializedName(value = "iType")
    public int iType;

    @SerializedName(value = "jData")
    public DislikeData jData = new DislikeData();

    @SerializedName(value = "lInfo")
    public LocationInfo lInfo = new LocationInfo();

    @SerializedName(value = "appType")
    public int appType = 0;

    public DislikeStatisticReport() {
    }

    public DislikeStatisticReport(Parcel source) {
        tId = source.readParcelable(UserIdentity.class.getClassLoader());
        iType = source.readInt();
        jData = source.readParcelable(SquareStatisticData.class.getClassLoader());
        lInfo = source.readParcelable(LocationInfo.class.getClassLoader());
        appType = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tId, flags);
        dest.writeInt(this.iType);
        dest.writeParcelable(this.jData, flags);
        dest.writeParcelable(this.lInfo, flags);
        dest.writeInt(this.appType);
    }

    public static final Creator<DislikeStatisticReport> CREATOR = new Creator<DislikeStatisticReport>() {
        @Override
        public DislikeStatisticReport createFromParcel(Parcel source) {
            return new DislikeStatisticReport(source);
        }

        @Override
        public DislikeStatisticReport[] newArray(int size) {
            return new DislikeStatisticReport[size];
        }
    };

}
