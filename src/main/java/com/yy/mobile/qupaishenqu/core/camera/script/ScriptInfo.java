/*
 * Holds a script: its id, title, character names, scene count, participating users, all of its
 * scenes and a timestamp string. It is Parcelable and nests ScriptUserInfo and ScenesInfo lists.
 * Each list is written and rebuilt through its element type's own CREATOR, so a whole script with
 * its scenes can be passed in one Parcel.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@DontProguardClass
public class ScriptInfo implements Parcelable{
    private long id;                  //当前所属剧本ID
    private String title;             //剧本标题
    private String[] characters;      //剧本角色
    private int sceneCount;           //剧本场数
    /**
     * Both lists start empty, but the Parcel constructor replaces them with newly built lists.
     */
    public  List<ScriptUserInfo> userInfos = new ArrayList<>();
    public List<ScenesInfo> allScenesInfos = new ArrayList<ScenesInfo>() ;
    public String timestamp;
    public long getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it change this object.
     */
    public String[] getCharacters() {
        return characters;
    }

    public void setCharacters(String[] characters) {
        this.characters = characters;
    }

    public int getSceneCount() {
        return sceneCount;
    }

    public void setSceneCount(int sceneCount) {
        this.sceneCount = sceneCount;
    }

    public List<ScriptUserInfo> getUserInfos() {
        return userInfos;
    }

    /**
     * Stores the given list reference as is; no copy is made.
     */
    public void setUserInfos(List<ScriptUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public ScriptInfo() {
    }

    /**
     * Mirrors writeToParcel field by field; the two typed lists must keep the same CREATOR and the
     * same position as when they are written.
     */
    protected ScriptInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        characters = in.createStringArray();
        sceneCount = in.readInt();
        // createTypedArrayList reads the count written by writeTypedList and builds each element
        // with the given CREATOR.
        userInfos = in.createTypedArrayList(ScriptUserInfo.CREATOR);
        allScenesInfos = in.createTypedArrayList(ScenesInfo.CREATOR);
        timestamp = in.readString();
    }

    public static final Creator<ScriptInfo> CREATOR = new Creator<ScriptInfo>() {
        @Override
        public ScriptInfo createFromParcel(Parcel in) {
            return new ScriptInfo(in);
        }

        @Override
        public ScriptInfo[] newArray(int size) {
            return new ScriptInfo[size];
        }
    };

    @Override
    public String toString() {
        // Arrays.toString prints the character names; concatenating the array directly would print
        // only its type and hash.
        return "ScriptInfo{" +
                "id=" + id +
                ", timestamp=" + timestamp +
                ", title='" + title + '\'' +
                ", characters=" + Arrays.toString(characters) +
                ", sceneCount=" + sceneCount +
                ", userInfos=" + userInfos +
                ", allScenesInfos=" + allScenesInfos +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeStringArray(characters);
        dest.writeInt(sceneCount);
        dest.writeTypedList(userInfos);
        dest.writeTypedList(allScenesInfos);
        // The timestamp is written last, so the constructor reads it after both lists.
        dest.writeString(timestamp) ;
    }
}
