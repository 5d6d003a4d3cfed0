/*
 * Holds one quiz result as strings and carries it across Android components through Parcelable.
 * writeToParcel and the Parcel constructor must handle the same six fields in the same order,
 * because Parcel reads values back by position. newEmptyInstance gives a result with zero counts
 * for use before any real result exists.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 答题结果
 */
public class QuizResult implements Parcelable {
    public String address;
    /**
     * 答案
     */
    public String answer;
    /**
     * 正确数
     */
    public String rightCount;
    /**
     * 排名
     */
    public String ranking;
    /**
     * 击败率
     */
    public String defeatRate;

    /**
     * 答题分享类型
     */
    public String shareType;

    /**
     * Counts are the text "0" rather than empty so they can be shown or parsed as numbers.
     * shareType is not set here and stays null.
     */
    public static QuizResult newEmptyInstance() {
        QuizResult quizResult = new QuizResult();
        quizResult.address = "";
        quizResult.answer = "";
        quizResult.rightCount = "0";
        quizResult.ranking = "0";
        quizResult.defeatRate = "0";
        return quizResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.answer);
        dest.writeString(this.rightCount);
        dest.writeString(this.ranking);
        dest.writeString(this.defeatRate);
        dest.writeString(this.shareType);
    }

    public QuizResult() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would shift every
     * later field into the wrong member.
     */
    protected QuizResult(Parcel in) {
        this.address = in.readString();
        this.answer = in.readString();
        this.rightCount = in.readString();
        this.ranking = in.readString();
        this.defeatRate = in.readString();
        this.shareType = in.readString();
    }

    public static final Creator<QuizResult> CREATOR = new Creator<QuizResult>() {
        @Override
        public QuizResult createFromParcel(Parcel source) {
            return new QuizResult(source);
        }

        @Override
        public QuizResult[] newArray(int size) {
            return new QuizResult[size];
        }
    };
}
