/*
 * Holds one downloadable video resource: its URLs, size data, local path, download progress and
 * state, play type and join count. It can be passed through a Parcel. Equality and hashing use
 * only resurl, so two entries with the same URL count as one in sets and maps. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;

public class VideoDownloadInfo implements Parcelable {
    public long resId;
    /**
     * String fields start empty rather than null, and equals and hashCode depend on resurl being
     * non-null.
     */
    public String resurl = "";
    public long duration;
    public String snapshoturl = "";
    public String md5 = "";
    public String downloadPath = "";
    public int downlaodProgress;
    public IMusicStoreClient.DownLoadState state = IMusicStoreClient.DownLoadState.NORMAL;
    public String name = "";
    public String dir = "";
    public VideoConstants.VideoPlayType type = VideoConstants.VideoPlayType.NORMAL;
    public int joinNum;

    public VideoDownloadInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoDownloadInfo that = (VideoDownloadInfo) o;

        // Every other field is ignored, so entries with the same URL but different progress or
        // state are equal.
        return resurl.equals(that.resurl);
    }

    @Override
    public int hashCode() {
        return resurl.hashCode();
    }

    /**
     * Reads longs, strings and ints in the same sequence as writeToParcel; adding or reordering a
     * field needs the same change in both.
     */
    protected VideoDownloadInfo(Parcel in) {
        this.resId = in.readLong();
        this.resurl = in.readString();
        this.duration = in.readLong();
        this.snapshoturl = in.readString();
        this.md5 = in.readString();
        this.downloadPath = in.readString();
        this.downlaodProgress = in.readInt();
        int tmpState = in.readInt();
        // Enums travel as their ordinal, with -1 meaning null, so reordering DownLoadState or
        // VideoPlayType constants changes what older parcels decode to.
        this.state = tmpState == -1 ? null : IMusicStoreClient.DownLoadState.values()[tmpState];
        this.name = in.readString();
        this.dir = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : VideoConstants.VideoPlayType.values()[tmpType];
        this.joinNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.resId);
        dest.writeString(this.resurl);
        dest.writeLong(this.duration);
        dest.writeString(this.snapshoturl);
        dest.writeString(this.md5);
        dest.writeString(this.downloadPath);
        dest.writeInt(this.downlaodProgress);
        // A null state or type is written as -1, which the constructor turns back into null rather
        // than the NORMAL default.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.dir);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.joinNum);
    }

    public static final Creator<VideoDownloadInfo> CREATOR = new Creator<VideoDownloadInfo>() {
        @Override
        public VideoDownloadInfo createFromParcel(Parcel source) {
            return new VideoDownloadInfo(source);
        }

        @Override
        public VideoDownloadInfo[] newArray(int size) {
            return new VideoDownloadInfo[size];
        }
    };

    @Override
    public String toString() {
        return "VideoDownloadInfo{" +
                "resId=" + resId +
                ", resurl='" + resurl + '\'' +
                ", duration=" + duration +
                ", snapshoturl='" + snapshoturl + '\'' +
                ", md5='" + md5 + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", downlaodProgress=" + downlaodProgress +
                ", state=" + state +
                ", name='" + name + '\'' +
                ", dir='" + dir + '\'' +
                ", type=" + type +
                ", joinNum=" + joinNum +
                '}';
    }
}
