// Stand-in for the host app's LocationInfo.
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable {

    public LocationInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel source) {
            return new LocationInfo();
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}
