/*
 * Holds one material of a scene: its id, owning scene id, order number, video and cover URLs, file
 * hash, lines, duration, character, source value and the user it belongs to. It is Parcelable,
 * with the user written as a nested ScriptUserInfo. It is Comparable so a list sorts by orderNum
 * from highest to lowest. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ScriptMaterialsInfo implements Parcelable,Comparable<ScriptMaterialsInfo>{
    public long id;                  //当前场景物料ID
    public long sceneId;             //当前所属场景ID
    public long orderNum;            //当前场景物料的序号
    /**
     * Unlike ScenesInfo, the string fields here have no initializer, so a new instance returns
     * null from these getters until they are set.
     */
    public String videoUrl;             //当前场景物料的视频地址
    public String coverUrl;             //当前场景物料的封面地址
    public String fileMd5;              //当前场景物料的MD5
    public String lines;                //台词
    public String duringSeconds;                //时长
    public String character;            //角色
    /**
     * Null until set; writeParcelable writes a null marker for it, and readParcelable then gives
     * null back.
     */
    public  ScriptUserInfo scriptUserInfo;
    public int resource; //素材来源

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getLines() {
        return lines;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public String getDuringSeconds() {
        return duringSeconds;
    }

    public void setDuringSeconds(String duringSeconds) {
        this.duringSeconds = duringSeconds;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public ScriptUserInfo getScriptUserInfo() {
        return scriptUserInfo;
    }

    public void setScriptUserInfo(ScriptUserInfo scriptUserInfo) {
        this.scriptUserInfo = scriptUserInfo;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    @Override
    public int compareTo(ScriptMaterialsInfo another) {
        // Same descending rule as ScenesInfo: with this.orderNum 1 and another.orderNum 4 the
        // result is 3, so this sorts after the other; equal numbers give 0.
        return (int) (another.orderNum - this.orderNum);
    }

    @Override
    public String toString() {
        // Lists every field except scriptUserInfo.
        return "ScriptMaterialsInfo{" +
                "id='" + id +
                "'sceneId='" + sceneId +
                "', orderNum='" + orderNum +
                "', videoUrl='" + videoUrl +
                "', coverUrl='" + coverUrl +
                "', fileMd5='" + fileMd5 +
                "', lines='" + lines +
                "', duringSeconds='" + duringSeconds +
                "', character='" + character +
                "', resource='" + resource +
                "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(sceneId);
        dest.writeLong(orderNum);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(fileMd5);
        dest.writeString(lines);
        dest.writeString(duringSeconds);
        dest.writeString(character);
        dest.writeInt(resource);
        dest.writeParcelable(scriptUserInfo, flags);
    }

    public static final Creator<ScriptMaterialsInfo> CREATOR = new Creator<ScriptMaterialsInfo>() {
        @Override
        public ScriptMaterialsInfo createFromParcel(Parcel in) {
            return new ScriptMaterialsInfo(in);
        }

        @Override
        public ScriptMaterialsInfo[] newArray(int size) {
            return new ScriptMaterialsInfo[size];
        }
    };

    /**
     * Leaves every field at null or 0.
     */
    public ScriptMaterialsInfo() {

    }
    /**
     * The order mirrors writeToParcel; a new field must be added at the same place in both.
     */
    protected ScriptMaterialsInfo(Parcel in) {
        id = in.readLong();
        sceneId = in.readLong();
        orderNum = in.readLong();
        videoUrl = in.readString();
        coverUrl = in.readString();
        fileMd5 = in.readString();
        lines = in.readString();
        duringSeconds = in.readString();
        character = in.readString();
        resource = in.readInt();

        // The class loader lets the Parcel locate ScriptUserInfo's CREATOR for the nested object.
        scriptUserInfo = in.readParcelable(ScriptUserInfo.class.getClassLoader());
    }


}
