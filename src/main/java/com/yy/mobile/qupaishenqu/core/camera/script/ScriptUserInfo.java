/*
 * Holds a user id, a nickname and a list of ScenesInfo, and moves them across Android Parcels. The
 * Parcel constructor reads the fields in exactly the order that writeToParcel writes them.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class ScriptUserInfo implements Parcelable {

    public long uid;
    public String nickName;
    /**
     * The list starts empty, so a default-constructed object has a usable list. Reading from a
     * parcel or calling setScenesInfos can replace it, even with null.
     */
    public List<ScenesInfo> scenesInfos = new ArrayList<>();

    public ScriptUserInfo() {
    }

    /**
     * This must read uid, nickName and scenesInfos in the same order that writeToParcel writes
     * them. Adding a field means changing both methods together.
     */
    protected ScriptUserInfo(Parcel in) {
        uid = in.readLong();
        nickName = in.readString();
        // If a null list was written, this yields null rather than an empty list.
        scenesInfos = in.createTypedArrayList(ScenesInfo.CREATOR);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<ScenesInfo> getScenesInfos() {
        return scenesInfos;
    }

    public void setScenesInfos(List<ScenesInfo> scenesInfos) {
        this.scenesInfos = scenesInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nickName);
        dest.writeTypedList(scenesInfos);
    }

    public static final Creator<ScriptUserInfo> CREATOR = new Creator<ScriptUserInfo>() {
        @Override
        public ScriptUserInfo createFromParcel(Parcel in) {
            return new ScriptUserInfo(in);
        }

        @Override
        public ScriptUserInfo[] newArray(int size) {
            return new ScriptUserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ScriptUserInfo{" +
                "uid=" + uid +
                ", nickName='" + nickName + '\'' +
                ", scenesInfos=" + scenesInfos +
                '}';
    }

}
