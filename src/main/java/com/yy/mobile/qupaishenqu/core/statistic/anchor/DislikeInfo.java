/*
 * Describes one video by its vid plus source, delivery and click-position values; Gson serializes
 * it and it is passed through Parcels. Equality and hashing look only at vid, so two entries with
 * the same vid compare equal whatever their other fields hold. The URL constructor derives vid
 * from a redirect URL. It keeps the URL only in a transient field, which neither Gson nor the
 * parcel code carries.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

import java.util.List;

public class DislikeInfo implements Parcelable {

    @SerializedName(value = "vid")
    public long vid;
    @SerializedName(value = "iVideoSrc")
    public int iVideoSrc = 0;

    @SerializedName(value = "iDeliverSrc")
    public String iDeliverSrc;

    @SerializedName(value = "iClickPos")
    public int iClickPos = -1;

    /**
     * Boxed so it can stay null; writeValue and readValue keep that null across a parcel round
     * trip.
     */
    @SerializedName(value = "viewType")
    public Integer viewType;

    public transient String redirectUrl;

    public DislikeInfo(long vid) {
        this.vid = vid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must go at the
     * same position in both methods.
     */
    public DislikeInfo(Parcel source) {
        vid = source.readLong();
        iVideoSrc = source.readInt();
        iDeliverSrc = source.readString();
        iClickPos = source.readInt();
        viewType = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    /**
     * Example: a path of /a/b/42 gives the segments a, b and 42, so vid is parsed from "42". With
     * two or fewer segments vid stays 0. viewType is set before parsing, and any Throwable is
     * logged rather than thrown, so construction always completes.
     */
    public DislikeInfo(String url) {
        viewType = 0;
        redirectUrl = url;
        try {
            // the video id is the third path segment of the redirect url
            Uri uri = Uri.parse(url);
            if (uri != null) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.size() > 2) {
                    vid = StringUtils.safeParseLong(pathSegments.get(2));
                }
            }
        } catch (Throwable throwable) {
            Logger.error(this, throwable);
        }
    }

    public DislikeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.vid);
        dest.writeInt(this.iVideoSrc);
        dest.writeString(this.iDeliverSrc);
        dest.writeInt(this.iClickPos);
        dest.writeValue(this.viewType);
    }

    public static final Creator<DislikeInfo> CREATOR = new Creator<DislikeInfo>() {
        @Override
        public DislikeInfo createFromParcel(Parcel source) {
            return new DislikeInfo(source);
        }

        @Override
        public DislikeInfo[] newArray(int size) {
            return new DislikeInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }
        DislikeInfo that = (DislikeInfo) o;
        return vid == that.vid;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of vid, which depends on vid alone and so agrees with equals.
        return String.valueOf(vid).hashCode();
    }

    @Override
    public String toString() {
        return "TVideoInfo{" +
                "redirectUrl='" + redirectUrl + '\'' +
                ", vid=" + vid +
                ", iVideoSrc=" + iVideoSrc +
                ", iDeliverSrc='" + iDeliverSrc + '\'' +
                ", iClickPos=" + iClickPos +
                '}';
    }
}
