/*
 * Holds one music entry as a Parcelable, combining store fields (id, name, singer, URL, size, MD5)
 * with local state (download progress and state, play state, path and flags). writeToParcel and
 * the Parcel constructor must list the fields in the same order. Enums are stored as ordinals,
 * with -1 for null, and booleans as single bytes. Two entries count as equal if their ids match,
 * or if both name and singer match.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.util.DontProguardClass;

/**
 * <p/>
 * Music Info
 */
@DontProguardClass
public class MusicStoreInfoData implements Parcelable {

    public long id;
    public String name = "";
    public String singer = "";
    public String musicUrl = "";
    public int musicSize;
    public String musicMd5 = "";
    public int musicProgress;

    public String musicPath = "";
    public IMusicStoreClient.DownLoadState state = IMusicStoreClient.DownLoadState.NORMAL;
    public boolean isSelected;
    public IMusicStoreClient.PlayState playState = IMusicStoreClient.PlayState.NORMAL;
    public boolean isDeleted;
    /**
     * Starts true for new entries; it is carried through parcels but not shown in toString.
     */
    public boolean needToPublishMusicInfo = true;
    public boolean isFromLocal = false;

    public MusicStoreInfoData() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MusicStoreInfoData that = (MusicStoreInfoData) o;

        // For example, entries with ids 5 and 7 that both have name "A" and singer "B" are equal,
        // and so are two entries with id 5 but different names.
        return (name.equals(that.name) && singer.equals(that.singer)) || id == that.id;

    }

    @Override
    public int hashCode() {
        // equals() matches on either name and singer or id alone, so no field can feed the hash.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(singer);
        out.writeString(musicUrl);
        out.writeInt((musicSize));
        out.writeString(musicMd5);
        out.writeInt((musicProgress));
        out.writeString(musicPath);
        // The stored ordinal depends on the constant order in DownLoadState, so both ends must use
        // the same enum definition.
        out.writeInt(state == null ? -1 : state.ordinal());
        out.writeByte((byte) (isSelected ? 1 : 0));
        out.writeInt((playState != null ? playState.ordinal() : -1));
        out.writeByte((byte) (isDeleted ? 1 : 0));
        out.writeByte((byte) (needToPublishMusicInfo ? 1 : 0));
        out.writeByte((byte) (isFromLocal ? 1 : 0));
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    protected MusicStoreInfoData(Parcel in) {
        id = in.readLong();
        name = in.readString();
        singer = in.readString();
        musicUrl = in.readString();
        musicSize = in.readInt();
        musicMd5 = in.readString();
        musicProgress = in.readInt();
        musicPath = in.readString();
        int tmpState = in.readInt();
        // -1 becomes null again; any other value indexes values(), so a state of NORMAL written as
        // its ordinal reads back as NORMAL.
        state = tmpState == -1 ? null : IMusicStoreClient.DownLoadState.values()[tmpState];
        isSelected = in.readByte() != 0;
        int tmpPlayState = in.readInt();
        playState = tmpPlayState == -1 ? null : IMusicStoreClient.PlayState.values()[tmpPlayState];
        isDeleted = in.readByte() != 0;
        needToPublishMusicInfo = in.readByte() != 0;
        isFromLocal = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild entries from a Parcel, for example in bundles and Parcelable arrays.
     */
    public static final Creator<MusicStoreInfoData> CREATOR = new Creator<MusicStoreInfoData>() {

        @Override
        public MusicStoreInfoData[] newArray(int size) {
            return new MusicStoreInfoData[size];

        }

        @Override
        public MusicStoreInfoData createFromParcel(Parcel in) {
            return new MusicStoreInfoData(in);
        }
    };

    @Override
    public String toString() {
        return "MusicStoreInfoData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", musicSize=" + musicSize +
                ", musicMd5='" + musicMd5 + '\'' +
                ", musicProgress=" + musicProgress +
                ", musicPath='" + musicPath + '\'' +
                ", state=" + state +
                ", isSelected=" + isSelected +
                ", playState=" + playState +
                ", isDeleted=" + isDeleted +
                ", isFromLocal=" + isFromLocal +
                '}';
    }

}
