/*
 * Pairs one ScriptUserInfo with its list of ScriptMaterialsInfo, which is the element type of the
 * arrays that ScriptMaterialDataParser reads. The pair can travel through Parcels.
 */
package com.yy.mobile.qupaishenqu.core.camera.script;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class ScriptUserMaterials implements Parcelable {

    public ScriptUserInfo user;
    public List<ScriptMaterialsInfo> materials;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the user's class name before its fields, which is why the
        // reading side passes a class loader to readParcelable.
        dest.writeParcelable(user, flags);
        dest.writeTypedList(materials);
    }

    public ScriptUserMaterials() {
    }

    /**
     * Reads user first and then materials, matching the write order.
     */
    protected ScriptUserMaterials(Parcel in) {
        user = in.readParcelable(ScriptUserInfo.class.getClassLoader());
        materials = in.createTypedArrayList(ScriptMaterialsInfo.CREATOR);
    }

    public static final Creator<ScriptUserMaterials> CREATOR = new Creator<ScriptUserMaterials>() {
        @Override
        public ScriptUserMaterials createFromParcel(Parcel in) {
            return new ScriptUserMaterials(in);
        }

        @Override
        public ScriptUserMaterials[] newArray(int size) {
            return new ScriptUserMaterials[size];
        }
    };
}
