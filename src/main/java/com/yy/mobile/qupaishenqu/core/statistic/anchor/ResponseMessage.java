/*
 * Holds a single message string, serialized by Gson under "message" and passed through a Parcel as
 * one string. There is no no-argument constructor, so code builds it either from a string or
 * through CREATOR.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage implements Parcelable {

    @SerializedName(value = "message")
    public String message;

    public ResponseMessage(String message) {
        this.message = message;
    }

    /**
     * readString returns null when null was written, so message may be null after a round trip.
     */
    public ResponseMessage(Parcel source) {
        message = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }

    public static final Creator<ResponseMessage> CREATOR = new Creator<ResponseMessage>() {
        @Override
        public ResponseMessage createFromParcel(Parcel source) {
            return new ResponseMessage(source);
        }

        @Override
        public ResponseMessage[] newArray(int size) {
            return new ResponseMessage[size];
        }
    };

}
