/*
 * Top-level play report with the same five-field shape as the other report classes: user identity,
 * integer type, PlayStatisticData payload, location and app type. Nested sections are created
 * eagerly, so they are non-null on a new instance and appear in the JSON before callers fill them.
 * In a Parcel the fields are written and read in the order tId, iType, jData, lInfo, appType.
 * Nested objects use writeParcelable and readParcelable, so each is restored through its own
 * CREATOR.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayStatisticReport implements Parcelable {

    @SerializedName(value = "tId")
    public UserIdentity tId = new UserIdentity();
    @SerializedName(value = "iType")
    public int iType;

    @SerializedName(value = "jData")
    public PlayStatisticData jData = new PlayStatisticData();

    @SerializedName(value = "lInfo")
    public LocationInfo lInfo = new LocationInfo();

    @SerializedName(value = "appType")
    public int appType = 0;

    public PlayStatisticReport() {
    }

    public PlayStatisticReport(Parcel source) {
        tId = source.readParcelable(UserIdentity.class.getClassLoader());
        iType = source.readInt();
        jData = source.readParcelable(PlayStatisticData.class.getClassLoader());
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

    public static final Creator<PlayStatisticReport> CREATOR = new Creator<PlayStatisticReport>() {
        @Override
        public PlayStatisticReport createFromParcel(Parcel source) {
            return new PlayStatisticReport(source);
        }

        @Override
        public PlayStatisticReport[] newArray(int size) {
            return new PlayStatisticReport[size];
        }
    };

}
