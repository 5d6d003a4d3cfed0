/*
 * A longitude and latitude pair that Gson serializes as "dLng" and "dLat" and that is passed
 * through Parcels; both values default to 0.0.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationInfo implements Parcelable {

    @SerializedName(value = "dLng")
    public double dLng;

    @SerializedName(value = "dLat")
    public double dLat;

    public LocationInfo() {
    }

    /**
     * Longitude is read before latitude to mirror writeToParcel; changing the order on only one
     * side would silently swap the coordinates.
     */
    public LocationInfo(Parcel source) {
        dLng = source.readDouble();
        dLat = source.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.dLng);
        dest.writeDouble(this.dLat);
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel source) {
            return new LocationInfo(source);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

}
