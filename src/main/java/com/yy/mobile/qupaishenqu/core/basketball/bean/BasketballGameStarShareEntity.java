/*
 * Holds a user's share result with the list of star names beaten, plus nickname, cover url and
 * score. It works with Gson, which maps starNameList to the JSON key defeatStar, and it can also
 * travel as a Parcelable.
 */
package com.yy.mobile.qupaishenqu.core.basketball.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BasketballGameStarShareEntity extends BasketballBaseEntity implements Parcelable{

    @SerializedName("defeatStar")
    public List<String> starNameList;//打败的球星
    public String nick;//用户名
    public String coverUrl;//头像地址
    public int score;//总得分，默认值为0

    public BasketballGameStarShareEntity() {
    }

    /**
     * Leaves starNameList null while setting empty strings and a score of -1, so code reading the
     * list has to allow null.
     */
    public static BasketballGameStarShareEntity newEmptyInstance() {
        BasketballGameStarShareEntity entity = new BasketballGameStarShareEntity();
        entity.nick = "";
        entity.coverUrl = "";
        entity.score = -1;
        return entity;
    }

    protected BasketballGameStarShareEntity(Parcel in) {
        // The list is read first, then nick, coverUrl and score, mirroring writeToParcel. A null
        // list written by writeStringList comes back as null from createStringArrayList.
        starNameList = in.createStringArrayList();
        nick = in.readString();
        coverUrl = in.readString();
        score = in.readInt();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<BasketballGameStarShareEntity> CREATOR = new Creator<BasketballGameStarShareEntity>() {
        @Override
        public BasketballGameStarShareEntity createFromParcel(Parcel in) {
            return new BasketballGameStarShareEntity(in);
        }

        @Override
        public BasketballGameStarShareEntity[] newArray(int size) {
            return new BasketballGameStarShareEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(starNameList);
        dest.writeString(nick);
        dest.writeString(coverUrl);
        dest.writeInt(score);
    }

    @Override
    public String toString() {
        // Gson renders the list as a JSON array, or as null when it is unset.
        return "BasketballGameStarShareEntity{" +
                "starNameList=" + new Gson().toJson(starNameList) +
                ", nick='" + nick + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", score=" + score +
                '}';
    }

}
