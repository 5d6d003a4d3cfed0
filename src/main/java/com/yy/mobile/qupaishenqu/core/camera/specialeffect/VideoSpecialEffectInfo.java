/*
 * Describes one video special effect as delivered by the effects list request, plus a color filled
 * in locally from extend, and carries it through Parcels. The field order in the Parcel
 * constructor must match writeToParcel exactly, because Parcel data has no field names.
 */
package com.yy.mobile.qupaishenqu.core.camera.specialeffect;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

/**
 * <p>视频特效实体</p>
 */
@DontProguardClass
public class VideoSpecialEffectInfo implements Parcelable {

    public String title;
    public String imgId;
    public int type;
    public String thumbnailUrl;
    public String url;
    public String downloadPath;
    public String unZipPath;
    public String md5;
    public String extend;

    /**
     * Set by VideoSpecialEffectCoreImpl from the color key inside extend, and left unset when
     * extend cannot supply one.
     */
    public String color;

    public VideoSpecialEffectInfo() {
    }

    protected VideoSpecialEffectInfo(Parcel in) {
        title = in.readString();
        imgId = in.readString();
        type = in.readInt();
        thumbnailUrl = in.readString();
        url = in.readString();
        downloadPath = in.readString();
        unZipPath = in.readString();
        md5 = in.readString();
        extend = in.readString();
        // color is read last because writeToParcel writes it last. A new field must be added at
        // the same position in both methods.
        color = in.readString();
    }

    public static final Creator<VideoSpecialEffectInfo> CREATOR = new Creator<VideoSpecialEffectInfo>() {
        @Override
        public VideoSpecialEffectInfo createFromParcel(Parcel in) {
            return new VideoSpecialEffectInfo(in);
        }

        @Override
        public VideoSpecialEffectInfo[] newArray(int size) {
            return new VideoSpecialEffectInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imgId);
        dest.writeInt(type);
        dest.writeString(thumbnailUrl);
        dest.writeString(url);
        dest.writeString(downloadPath);
        dest.writeString(unZipPath);
        dest.writeString(md5);
        dest.writeString(extend);
        dest.writeString(color);
    }
}
