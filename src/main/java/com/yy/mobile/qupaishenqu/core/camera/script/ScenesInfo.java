/*
 * Holds one scene of a script: its ids and order, text fields such as lines and character, media
 * URLs and a hash, upload details in a nested ScenesUploadInfo, and two lists of point paths and
 * break point times. It implements Parcelable so it can travel inside a ScriptInfo or an Intent.
 * It implements Comparable so a list of scenes sorts by orderNum from highest to lowest. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

@DontProguardClass
public class ScenesInfo implements Parcelable,Comparable<ScenesInfo> {
    /**
     * Has no getter or setter; it is set directly and is the first value in the Parcel layout.
     */
    public long materialsId;
    public long id;      //场景ID
    public long orderNum;  //场景序号

    /**
     * The string fields start as "" so a new instance never returns null from its getters, but
     * after a Parcel round trip they hold whatever was written, including null.
     */
    public String lines = "";
    public String duringSeconds = "";
    public String character = "";
    public String videoConcatUrl = "";
    public String videoUrl = "";
    public String coverUrl = "";
    public String fileMd5 = "";

    public int resource;

    /**
     * Created up front so callers can fill upload fields without a null check; it is written as a
     * nested Parcelable, not flattened into this object's fields.
     */
    public ScenesUploadInfo scenesUploadInfo = new ScenesUploadInfo();
    public ArrayList<String> videosPointPath = new ArrayList<>();
    public ArrayList<Integer> breakPointTimes = new ArrayList<>();

    public void setId(long id) {
        this.id = id;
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

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setDuringSeconds(String duringSeconds) {
        this.duringSeconds = duringSeconds;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    /**
     * The int overloads of setOrderNum and setId widen to long and store the same result as the
     * long versions; a call with an int argument picks the int overload.
     */
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public String getDuringSeconds() {
        return duringSeconds;
    }

    public String getLines() {
        return lines;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public long getId() {
        return id;
    }

    public ScenesInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both, or every later field is read from the wrong bytes.
     */
    protected ScenesInfo(Parcel in) {
        materialsId = in.readLong();
        id = in.readLong();
        orderNum = in.readLong();
        lines = in.readString();
        duringSeconds = in.readString();
        character = in.readString();
        videoConcatUrl = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        fileMd5 = in.readString();
        resource = in.readInt();
        // The class loader lets the Parcel find ScenesUploadInfo.CREATOR for the nested object.
        scenesUploadInfo = in.readParcelable(ScenesUploadInfo.class.getClassLoader());
        videosPointPath = in.createStringArrayList();
        // readList adds into an existing list, so a fresh one is made first.
        breakPointTimes = new ArrayList<>();
        in.readList(breakPointTimes, Integer.class.getClassLoader());
    }

    public static final Creator<ScenesInfo> CREATOR = new Creator<ScenesInfo>() {
        @Override
        public ScenesInfo createFromParcel(Parcel in) {
            return new ScenesInfo(in);
        }

        @Override
        public ScenesInfo[] newArray(int size) {
            return new ScenesInfo[size];
        }
    };

    @Override
    public int compareTo(ScenesInfo another) {
        // Subtracts this from the other, which gives descending order: with this.orderNum 2 and
        // another.orderNum 5 the result is 3, so this sorts after the other and a sorted list runs
        // 5, 2; equal orderNum gives 0.
        return (int) (another.orderNum - this.orderNum);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(materialsId);
        dest.writeLong(id);
        dest.writeLong(orderNum);
        dest.writeString(lines);
        dest.writeString(duringSeconds);
        dest.writeString(character);
        dest.writeString(videoConcatUrl);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(fileMd5);
        dest.writeInt(resource);
        dest.writeParcelable(scenesUploadInfo, flags);
        dest.writeStringList(videosPointPath);
        // writeList tags each Integer with its type so that readList in the constructor can
        // rebuild it.
        dest.writeList(breakPointTimes);
    }

    @Override
    public String toString() {
        return "ScenesInfo{" +
                "materialsId=" + materialsId +
                ", id=" + id +
                ", orderNum=" + orderNum +
                ", lines='" + lines + '\'' +
                ", duringSeconds='" + duringSeconds + '\'' +
                ", character='" + character + '\'' +
                ", videoConcatUrl='" + videoConcatUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", resource=" + resource +
                ", scenesUploadInfo=" + scenesUploadInfo +
                ", videosPointPath=" + videosPointPath +
                ", breakPointTimes=" + breakPointTimes +
                '}';
    }
}
