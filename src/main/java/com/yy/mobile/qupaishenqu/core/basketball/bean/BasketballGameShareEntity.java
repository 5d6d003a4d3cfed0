/*
 * Holds one user's share result as a Parcelable: nickname, cover url, score, defeat rate, ranking
 * and share image resource id. newEmptyInstance gives a blank entity whose score of -1 sets it
 * apart from a default-constructed one, whose score is 0.
 */
package com.yy.mobile.qupaishenqu.core.basketball.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BasketballGameShareEntity extends BasketballBaseEntity implements Parcelable{
    public String nick;//用户名
    public String coverUrl;//头像地址
    public int score;//总得分，默认值为0
    public int defeatRate;//击败百分比
    public int ranking;//总排名，默认值为0
    public long shareResId;//分享图的资源ID，默认值零

    public BasketballGameShareEntity() {
    }

    /**
     * Strings start empty instead of null and score starts at -1. ranking, defeatRate and
     * shareResId are set to 0, the same as Java defaults.
     */
    public static BasketballGameShareEntity newEmptyInstance() {
        BasketballGameShareEntity entity = new BasketballGameShareEntity();
        entity.nick = "";
        entity.coverUrl = "";
        entity.score = -1;
        entity.ranking = 0;
        entity.defeatRate = 0;
        entity.shareResId = 0;
        return entity;
    }

    /**
     * Reads nick, coverUrl, score, defeatRate, ranking and shareResId. This order must match
     * writeToParcel, because an int read where a long was written would misalign every later
     * field.
     */
    protected BasketballGameShareEntity(Parcel in) {
        nick = in.readString();
        coverUrl = in.readString();
        score = in.readInt();
        defeatRate = in.readInt();
        ranking = in.readInt();
        shareResId = in.readLong();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<BasketballGameShareEntity> CREATOR = new Creator<BasketballGameShareEntity>() {
        @Override
        public BasketballGameShareEntity createFromParcel(Parcel in) {
            return new BasketballGameShareEntity(in);
        }

        @Override
        public BasketballGameShareEntity[] newArray(int size) {
            return new BasketballGameShareEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick);
        dest.writeString(coverUrl);
        dest.writeInt(score);
        dest.writeInt(defeatRate);
        dest.writeInt(ranking);
        dest.writeLong(shareResId);
    }

    @Override
    public String toString() {
        return "BasketballGameShareEntity{" +
                "nick='" + nick + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", score=" + score +
                ", defeatRate=" + defeatRate +
                ", ranking=" + ranking +
                ", shareResId=" + shareResId +
                '}';
    }

}
