/*
 * Holds the outcome of one guess-word answer, copied from a ShowAnswerResp by fillFrom. The fields
 * read from extendInfo stay strings and fall back to "0" when their key is missing, so callers can
 * display them without null checks.
 */
package com.yy.mobile.qupaishenqu.core.mode;

import com.yy.mobile.qupaishenqu.core.ShenquProtocols;

public class GuessWordAnswerInfo {

    public long resId;
    public String answer = ""; // 答案
    public int correct;
    public String totalCorrect = "0";
    public String rank = "0"; // 名次
    public String rankPercent = "0"; // 排名百分比
    public String correctIndex = "0";
    public String rankUrl; // 排行榜跳转url

    /**
     * A null response leaves every field at its current value. A non-null one needs non-null
     * reqsId, correct and extendInfo, because they are unboxed or read without checks.
     */
    public void fillFrom(ShenquProtocols.ShowAnswerResp respInfo) {
        if (respInfo != null) {
            resId = respInfo.reqsId.longValue();
            answer = respInfo.answer;
            correct = respInfo.correct.intValue();
            totalCorrect = respInfo.extendInfo.get("total_correct") == null ? "0" : respInfo.extendInfo.get("total_correct");
            rank = respInfo.extendInfo.get("rank") == null ? "0" : respInfo.extendInfo.get("rank");
            rankPercent = respInfo.extendInfo.get("rank_percent") == null ? "0" : respInfo.extendInfo.get("rank_percent");
            correctIndex = respInfo.extendInfo.get("correct_index") == null ? "0" : respInfo.extendInfo.get("correct_index");
            // Unlike answer, rankUrl also falls back to "0" when rank_url is absent, so a missing
            // link arrives as the string "0" rather than null.
            rankUrl = respInfo.extendInfo.get("rank_url") == null ? "0" : respInfo.extendInfo.get("rank_url");
        }
    }

    @Override
    public String toString() {
        return "GuessWordAnswerInfo{" +
                "mResId=" + resId +
                ", mAnswer=" + answer +
                ", mCorrect=" + correct +
                ", mTotalCorrect=" + totalCorrect +
                ", mRank=" + rank +
                ", mRankPercent=" + rankPercent +
                ", mCorrectIndex=" + correctIndex +
                ", mUrl=" + rankUrl +
                "}";
    }
}
