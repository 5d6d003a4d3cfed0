// Stand-in for the host app's MenuInfo.
package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuInfo implements Parcelable {
    public String tabName;
    public String dataCode;
    public String subDataCode;
    public String actionUrl;

    public MenuInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tabName);
        dest.writeString(dataCode);
        dest.writeString(subDataCode);
        dest.writeString(actionUrl);
    }

    public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
        @Override
        public MenuInfo createFromParcel(Parcel source) {
            MenuInfo info = new MenuInfo();
            // Fields are read back in the order writeToParcel writes them, so changing one order
            // without the other mixes up the fields.
            info.tabName = source.readString();
            info.dataCode = source.readString();
            info.subDataCode = source.readString();
            info.actionUrl = source.readString();
            return info;
        }

        @Override
        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }
    };
}
