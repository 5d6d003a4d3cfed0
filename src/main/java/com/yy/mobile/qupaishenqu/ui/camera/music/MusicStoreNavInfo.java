/*
 * Holds one store category, an id and a display name, as a Parcelable so it can travel in fragment
 * arguments; MusicStoreFragment uses the id as its typeId. equals and hashCode both use id and
 * name, so they agree. For example, id 2 gives a hash of 62 plus the name's hash.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

/**
 * <p/>
 * Music Store Navigation Info
 *
 */
@DontProguardClass
public class MusicStoreNavInfo implements Parcelable{

    int id;
    String name;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order written here must match the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public MusicStoreNavInfo() {}

    protected MusicStoreNavInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<MusicStoreNavInfo> CREATOR = new Creator<MusicStoreNavInfo>() {
        @Override
        public MusicStoreNavInfo[] newArray(int size) {
            return new MusicStoreNavInfo[size];
        }

        @Override
        public MusicStoreNavInfo createFromParcel(Parcel in) {
            return new MusicStoreNavInfo(in);
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MusicStoreNavInfo that = (MusicStoreNavInfo) o;

        if (id != that.id) return false;
        // Both name and id must match; name is dereferenced directly, with no null check.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MusicStoreNavInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
