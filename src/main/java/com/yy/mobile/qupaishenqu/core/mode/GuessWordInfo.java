/*
 * Builds the question-side view of a guess-word resource from a QueryResIdInfoResp. Counters and
 * tips come out of extendInfo as strings with defaults, and each reply map becomes a GuessWordUser
 * through buildUser. GuessWordUser compares by uid only, so the resulting users can be matched or
 * deduplicated by uid.
 */
package com.yy.mobile.qupaishenqu.core.mode;

import com.yy.mobile.qupaishenqu.core.ShenquProtocols;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuessWordInfo {

    public long resId;
    public String correctAnswer = "0";
    public String totalAnswer = "0"; // 总答题次数
    public boolean everAnswerCorrect; // true-曾经答对过
    public String tips = "";
    public List<GuessWordUser> users = new ArrayList<>();

    /**
     * users is only appended to, so calling fillFrom twice on one instance lists the repliers
     * twice. extendInfo and replyUserInfos must be non-null.
     */
    public void fillFrom(ShenquProtocols.QueryResIdInfoResp resIdInfo) {
        if (resIdInfo != null) {
            resId = resIdInfo.residId.longValue();
            correctAnswer = resIdInfo.extendInfo.get("correct_answer") == null ? "0" : resIdInfo.extendInfo.get("correct_answer");
            totalAnswer = resIdInfo.extendInfo.get("total_answer") == null ? "0" : resIdInfo.extendInfo.get("total_answer");
            // Only the exact string "1" counts as true, so a missing key, "0" or "true" all give
            // false.
            everAnswerCorrect = "1".equals(resIdInfo.extendInfo.get("ever_answer_correct"));
            tips = resIdInfo.extendInfo.get("desc") == null ? "" : resIdInfo.extendInfo.get("desc");

            for (Map<String, String> reply : resIdInfo.replyUserInfos) {
                GuessWordUser user = buildUser(reply.get("uid"), reply.get("logo"), reply.get("logo_index"));
                users.add(user);
            }
        }
    }

    private GuessWordUser buildUser(String uid, String logo, String logoIndex) {
        GuessWordUser user = new GuessWordUser();
        user.setUid(uid);
        user.setLogo(logo);
        user.setLogoIndex(logoIndex);
        return user;
    }

    @Override
    public String toString() {
        return "GuessWordInfo{" +
                "resId=" + resId +
                ", correctAnswer=" + correctAnswer +
                ", totalanswer='" + totalAnswer + '\'' +
                ", everAnswerCorrect=" + everAnswerCorrect +
                ", tips=" + tips +
                "}";
    }
}
