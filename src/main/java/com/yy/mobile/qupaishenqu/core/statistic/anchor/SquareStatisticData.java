/*
 * Holds a list of DislikeInfo browse entries plus the last exposure position; Gson serializes them
 * as "vBrowseInfo" and "iLastExposurePos". SquareStatisticReport carries this object as jData.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SquareStatisticData implements Parcelable {

    @SerializedName(value = "vBrowseInfo")
    public List<DislikeInfo> vBrowseInfo = new ArrayList<DislikeInfo>();

    @SerializedName(value = "iLastExposurePos")
    public int iLastExposurePos = 0;

    public SquareStatisticData() {
    }

    /**
     * The typed list is read first and the int after it, in the same order writeToParcel uses.
     * Each entry is rebuilt by DislikeInfo.CREATOR, so only the fields that DislikeInfo parcels
     * survive; its redirectUrl does not.
     */
    public SquareStatisticData(Parcel source) {
        vBrowseInfo = source.createTypedArrayList(DislikeInfo.CREATOR);
        iLastExposurePos = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.vBrowseInfo);
        dest.writeInt(this.iLastExposurePos);
    }

    public static final Creator<SquareStatisticData> CREATOR = new Creator<SquareStatisticData>() {
        @Override
        public SquareStatisticData createFromParcel(Parcel source) {
            return new SquareStatisticData(source);
        }

        @Override
        public SquareStatisticData[] newArray(int size) {
            return new SquareStatisticData[size];
        }
    };

}
