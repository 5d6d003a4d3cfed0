/*
 * Holds the metadata of an uploaded scene video: remote URL and id, dimensions, resolution label,
 * duration, bitrate, size, signature and hash values, a screenshot with its hash, and the content
 * type. It is Parcelable so it can be nested in ScenesInfo, and the Parcel constructor reads
 * fields in the exact order writeToParcel writes them.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ScenesUploadInfo implements Parcelable {
    /**
     * Field initializers give every string "" and every number 0; the default constructor then
     * repeats the string values except contentType.
     */
    public String url             = "";
    public String videoId       = "";
    public int videoWidth    = 0;
    public int videoHeight   = 0;
    public String dpi           = "";
    public int duration      = 0;
    public int Bitrate       = 0;
    public long size          = 0;
    public String finalsign     = "";
    public String sha1         = "";
    public String screenShot    = "";
    public String imageSha1    = "" ;
    public String contentType   = "" ;


    /**
     * Runs instead of the public constructor, so contentType here comes only from the Parcel, not
     * from the "video/mp4" default.
     */
    protected ScenesUploadInfo(Parcel in) {
        url = in.readString();
        videoId = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        dpi = in.readString();
        duration = in.readInt();
        Bitrate = in.readInt();
        size = in.readLong();
        finalsign = in.readString();
        sha1 = in.readString();
        screenShot = in.readString();
        imageSha1 = in.readString();
        contentType = in.readString();

    }

    public static final Creator<ScenesUploadInfo> CREATOR = new Creator<ScenesUploadInfo>() {
        @Override
        public ScenesUploadInfo createFromParcel(Parcel in) {
            return new ScenesUploadInfo(in);
        }

        @Override
        public ScenesUploadInfo[] newArray(int size) {
            return new ScenesUploadInfo[size];
        }
    };

    /**
     * Sets contentType to "video/mp4", replacing the "" from its initializer; the other
     * assignments leave the initial values unchanged.
     */
    public ScenesUploadInfo() {
        url = "";
        videoId = "";
        dpi = "";
        finalsign = "";
        sha1 = "";
        screenShot = "";
        imageSha1 = "";
        contentType = "video/mp4";

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(videoId);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeString(dpi);
        dest.writeInt(duration);
        dest.writeInt(Bitrate);
        dest.writeLong(size);
        dest.writeString(finalsign);
        dest.writeString(sha1);
        dest.writeString(screenShot);
        dest.writeString(imageSha1);
        dest.writeString(contentType);
    }

    @Override
    public String toString() {
        return "ScenesUploadInfo{" +
                "url='" + url + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", dpi='" + dpi + '\'' +
                ", duration=" + duration +
                ", Bitrate=" + Bitrate +
                ", size=" + size +
                ", finalsign='" + finalsign + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", screenShot='" + screenShot + '\'' +
                ", imageSha1='" + imageSha1 + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }

}
