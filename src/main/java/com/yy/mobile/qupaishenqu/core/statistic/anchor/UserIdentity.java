/*
 * Identifies the reporting user by a numeric uid and two strings, serialized as "uid", "sGuid" and
 * "sBoxUA"; each of the three report classes carries one as tId. Both strings start as empty
 * strings rather than null, so a fresh instance serializes them as present.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserIdentity implements Parcelable {

    @SerializedName(value = "uid")
    public long uid;

    @SerializedName(value = "sGuid")
    public String sGuid = "";

    @SerializedName(value = "sBoxUA")
    public String sBoxUA = "";

    public UserIdentity() {
    }

    /**
     * Reads uid, sGuid and sBoxUA in the same order writeToParcel writes them.
     */
    public UserIdentity(Parcel source) {
        uid = source.readLong();
        sGuid = source.readString();
        sBoxUA = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.sGuid);
        dest.writeString(this.sBoxUA);
    }

    public static final Creator<UserIdentity> CREATOR = new Creator<UserIdentity>() {
        @Override
        public UserIdentity createFromParcel(Parcel source) {
            return new UserIdentity(source);
        }

        @Override
        public UserIdentity[] newArray(int size) {
            return new UserIdentity[size];
        }
    };

}
