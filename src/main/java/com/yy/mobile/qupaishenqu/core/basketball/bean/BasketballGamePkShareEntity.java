/*
 * Carries both sides of a head-to-head share as a Parcelable. Each side has a nickname, a uid, a
 * material snapshot string, a score and a combo. The caller's nick and uid are filled from
 * LoginUtil whenever an instance is built. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.yy.mobile.qupaishenqu.core.basketball.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.bizmodel.login.LoginUtil;

public class BasketballGamePkShareEntity extends BasketballBaseEntity implements Parcelable {

    /**
     * These initializers also run in the Parcel constructor before it overwrites both fields, so
     * unparcelling still calls LoginUtil.
     */
    public String nick = LoginUtil.getNickName();
    public String vs_nick;
    public long uid = LoginUtil.getUid();
    public String material_snapshot;
    public String basketballGameScore;//游戏的得分
    public String basketballGameCombo;//游戏的连击
    public long vs_uid;
    public String vs_material_snapshot;
    public String vs_basketballGameScore;//对手游戏的得分
    public String vs_basketballGameCombo;//对手游戏的连击

    public BasketballGamePkShareEntity(){
    }

    /**
     * Read order is nick, vs_nick, uid, material_snapshot, score, combo, vs_uid, then the three
     * opponent strings. A new field must be added at the same position in writeToParcel.
     */
    protected BasketballGamePkShareEntity(Parcel in) {
        nick = in.readString();
        vs_nick = in.readString();
        uid = in.readLong();
        material_snapshot = in.readString();
        basketballGameScore = in.readString();
        basketballGameCombo = in.readString();
        vs_uid = in.readLong();
        vs_material_snapshot = in.readString();
        vs_basketballGameScore = in.readString();
        vs_basketballGameCombo = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are among the written fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick);
        dest.writeString(vs_nick);
        dest.writeLong(uid);
        dest.writeString(material_snapshot);
        dest.writeString(basketballGameScore);
        dest.writeString(basketballGameCombo);
        dest.writeLong(vs_uid);
        dest.writeString(vs_material_snapshot);
        dest.writeString(vs_basketballGameScore);
        dest.writeString(vs_basketballGameCombo);
    }

    /**
     * The Parcelable mechanism uses this static factory to rebuild instances through the protected
     * Parcel constructor.
     */
    public static final Creator<BasketballGamePkShareEntity> CREATOR = new Creator<BasketballGamePkShareEntity>() {
        @Override
        public BasketballGamePkShareEntity createFromParcel(Parcel in) {
            return new BasketballGamePkShareEntity(in);
        }

        @Override
        public BasketballGamePkShareEntity[] newArray(int size) {
            return new BasketballGamePkShareEntity[size];
        }
    };

    @Override
    public String toString() {
        return "BasketballGamePkShareEntity{" +
                "nick='" + nick + '\'' +
                ", vs_nick='" + vs_nick + '\'' +
                ", uid=" + uid +
                ", material_snapshot='" + material_snapshot + '\'' +
                ", basketballGameScore='" + basketballGameScore + '\'' +
                ", basketballGameCombo='" + basketballGameCombo + '\'' +
                ", vs_uid=" + vs_uid +
                ", vs_material_snapshot='" + vs_material_snapshot + '\'' +
                ", vs_basketballGameScore='" + vs_basketballGameScore + '\'' +
                ", vs_basketballGameCombo='" + vs_basketballGameCombo + '\'' +
                '}';
    }
}
