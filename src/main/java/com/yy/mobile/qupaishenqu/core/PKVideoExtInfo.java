/*
 * Carries extra data for a paired video through an Android Parcel: a resource type plus two
 * matching groups of fields. The first group is the short video's uid, material URL, snapshot,
 * resource id and basketball score and combo; the second is the same set with the vs_ prefix for
 * the partner video. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must change together.
 */
package com.yy.mobile.qupaishenqu.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PKVideoExtInfo implements Parcelable {

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays
     * when it unparcels lists.
     */
    public static final Creator<PKVideoExtInfo> CREATOR = new Creator<PKVideoExtInfo>() {
        @Override
        public PKVideoExtInfo createFromParcel(Parcel in) {
            return new PKVideoExtInfo(in);
        }

        @Override
        public PKVideoExtInfo[] newArray(int size) {
            return new PKVideoExtInfo[size];
        }
    };

    /**
     * Defaults to "-1" when constructed directly; a parcelled copy carries whatever value was
     * written.
     */
    public String mVideoResourceType = "-1";

    //短视频视频的详细资料
    public long uid;
    public String material_url;
    public String material_snapshot;
    public String resid;
    //短视频视频的篮球游戏得分
    public String basketballGameScore;
    public String basketballGameCombo;

    //拍档视频的详细资料
    public long vs_uid;
    public String vs_material_url;
    public String vs_material_snapshot;
    public String vs_resid;
    //拍档视频的篮球游戏得分
    public String vs_basketballGameScore;
    public String vs_basketballGameCombo;

    public PKVideoExtInfo() {
    }

    /**
     * Each read must match the type and position of the write in writeToParcel. Reading a long
     * where a string was written, or skipping a field, shifts every later value.
     */
    protected PKVideoExtInfo(Parcel in) {
        mVideoResourceType = in.readString();

        //短视频视频的详细资料
        uid = in.readLong();
        material_url = in.readString();
        material_snapshot = in.readString();
        resid = in.readString();
        //短视频视频的篮球游戏得分
        basketballGameScore = in.readString();
        basketballGameCombo = in.readString();

        //拍档视频的详细资料
        vs_uid = in.readLong();
        vs_material_url = in.readString();
        vs_material_snapshot = in.readString();
        vs_resid = in.readString();
        //拍档视频的篮球游戏得分
        vs_basketballGameScore = in.readString();
        vs_basketballGameCombo = in.readString();


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed, because Parcel.writeString records null and readString returns
        // it as null.
        dest.writeString(mVideoResourceType);

        //短视频视频的详细资料
        dest.writeLong(uid);
        dest.writeString(material_url);
        dest.writeString(material_snapshot);
        dest.writeString(resid);
        //短视频视频的篮球游戏得分
        dest.writeString(basketballGameScore);
        dest.writeString(basketballGameCombo);

        //拍档视频的详细资料
        dest.writeLong(vs_uid);
        dest.writeString(vs_material_url);
        dest.writeString(vs_material_snapshot);
        dest.writeString(vs_resid);
        //拍档视频的篮球游戏得分
        dest.writeString(vs_basketballGameScore);
        dest.writeString(vs_basketballGameCombo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and longs are written, with no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // The resource type field is not included in this text.
        return "VSVideoExtInfo={" +
                "uid=" + uid +
                ", material_url=" + material_url +
                ", material_snapshot=" + material_snapshot +
                ", resid=" + resid +
                ", basketballGameScore=" + basketballGameScore +
                ", basketballGameCombo" + basketballGameCombo +
                ", vs_uid=" + vs_uid +
                ", vs_material_url=" + vs_material_url +
                ", vs_material_snapshot=" + vs_material_snapshot +
                ", vs_resid=" + vs_resid +
                ", vs_basketballGameScore=" + vs_basketballGameScore +
                ", vs_basketballGameCombo=" + vs_basketballGameCombo +
                "}";
    }

}
