/*
 * Top-level square report made of a user identity, an integer type, the SquareStatisticData
 * payload, a location and an app type, each under its annotated Gson key. All nested objects are
 * created with the report, so a new instance serializes every section even before it is filled.
 * Parcel order is tId, iType, jData, lInfo, then appType, the same on the read side and the write
 * side. Nested objects go through writeParcelable and readParcelable, which restore each through
 * its own CREATOR.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SquareStatisticReport implements Parcelable {

    @SerializedName(value = "tId")
    public UserIdentity tId = new UserIdentity();
    @SerializedName(value = "iType")
    public int iType;

    @SerializedName(value = "jData")
    public SquareStatisticData jData = new SquareStatisticData();

    @SerializedName(value = "lInfo")
    public LocationInfo lInfo = new LocationInfo();

    @SerializedName(value = "appType")
    public int appType = 0;

    public SquareStatisticReport() {
    }

    public SquareStatisticReport(Parcel source) {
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

    public static final Creator<SquareStatisticReport> CREATOR = new Creator<SquareStatisticReport>() {
        @Override
        public SquareStatisticReport createFromParcel(Parcel source) {
            return new SquareStatisticReport(source);
        }

        @Override
        public SquareStatisticReport[] newArray(int size) {
            return new SquareStatisticReport[size];
        }
    };

}
