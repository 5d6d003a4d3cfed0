/*
 * Holds the list of DislikeInfo entries that DislikeStatisticReport carries as jData. Gson writes
 * the list under the key "vDislikeInfo". In a Parcel it is written and rebuilt as a typed list, so
 * each entry goes through DislikeInfo's own parcel code.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DislikeData implements Parcelable {

    /**
     * The annotation, not the Java field name, sets the JSON key, so renaming this field does not
     * change the serialized form.
     */
    @SerializedName(value = "vDislikeInfo")
    public List<DislikeInfo> vBrowseInfo = new ArrayList<DislikeInfo>();

    public DislikeData() {
    }

    public DislikeData(Parcel source) {
        vBrowseInfo = source.createTypedArrayList(DislikeInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.vBrowseInfo);
    }

    public static final Creator<DislikeData> CREATOR = new Creator<DislikeData>() {
        @Override
        public DislikeData createFromParcel(Parcel source) {
            return new DislikeData(source);
        }

        @Override
        public DislikeData[] newArray(int size) {
            return new DislikeData[size];
        }
    };

}
