/*
 * Carries one comment record in the yyprotocol wire format. marshall writes uid, commentId,
 * likeCount, five strings and the extendInfo map in a fixed order, and unmarshall reads them back
 * in that same order, so the two methods must change together. Getters expose the unsigned
 * wrappers as long and read flags and values from extendInfo by string keys. Equality and hashing
 * depend only on commentId.
 */
package com.garvato.core.shenqu;

import android.text.TextUtils;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.MarshallHelper;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.UnmarshallHelper;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Description：评论
 */

public class ShenquCommentMarshall implements Marshallable, Serializable {

    public Uint32 uid;
    public String userName;
    public String comContent;
    public String cdate;
    public String logo_index; // 用户logo
    public String logo_url; // 头像
    public Uint64 commentId;

    public Uint64 likeCount; //喜欢数
    // 业务灵活性的数据扩展
    public Map<String, String> extendInfo = new HashMap<String, String>();

    /**
     * Sets the numeric wrappers to zero so the getters, marshall and toString work before
     * unmarshall runs; the string fields stay null until then.
     */
    public ShenquCommentMarshall() {
        this.uid = new Uint32(0);
        this.commentId = new Uint64(0);
        this.likeCount = new Uint64(0);
    }

    public long getUid() {
        return uid.longValue();
    }

    public long getCommentId() {
        return commentId.longValue();
    }

    public long getLikeCount() {
        return likeCount.longValue();
    }

    @Override
    public void marshall(Pack out) {
        // The push order must mirror the pop order in unmarshall exactly; reordering either side
        // misreads every later field.
        out.pushUint32(uid);
        out.pushUint64(commentId);
        out.pushUint64(likeCount);
        out.pushString(userName);
        out.pushString(comContent);
        out.pushString(cdate);
        out.pushString(logo_index);
        out.pushString(logo_url);

        MarshallHelper.marshallStringMap(out, extendInfo);
    }

    @Override
    public void unmarshall(Unpack in) {
        uid = in.popUint32();
        commentId = in.popUint64();
        likeCount = in.popUint64();
        userName = in.popString();
        comContent = in.popString();
        cdate = in.popString();
        logo_index = in.popString();
        logo_url = in.popString();

        // The helper receives the existing extendInfo instance, which is why that field is
        // initialized at its declaration.
        UnmarshallHelper.unmarshallStringMap(in, extendInfo);
    }

    public boolean isHot() {
        String hotValue = extendInfo.get("ishot");
        return "1".equals(hotValue);
    }

    /**
     * Returns 0 when key "1002" is missing, empty or holds a non-digit; for example, "-5" yields 0
     * and "120" yields 120.
     */
    public int getSendTime() {
        String v = extendInfo.get("1002");
        if (v == null || v.isEmpty() || !TextUtils.isDigitsOnly(v)) {
            return 0;
        }
        return Integer.parseInt(v);
    }

    public String getAtDataJson() {
        return extendInfo.get("1003");
    }

    /**
     * Yields "1" only when "ishot" maps to "1"; a missing key or a value such as "0" yields "hot".
     */
    public String getHotValue() {
        String hotValue = extendInfo.get("ishot");
        if (!"1".equals(hotValue)) {
            hotValue = "hot";
        }
        return hotValue;
    }

    /**
     * True only when "islike" maps exactly to "1".
     */
    public boolean isLike(){
        String value = extendInfo.get("islike");
        return "1".equals(value);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShenquCommentMarshall com = (ShenquCommentMarshall) o;

        // Two records with the same commentId but different content are equal.
        return this.commentId.longValue() == com.commentId.longValue();
    }

    @Override
    public int hashCode() {
        // Hashes the decimal form of commentId, so id 42 hashes as "42".hashCode(), which keeps it
        // consistent with equals.
        return String.valueOf(this.commentId.longValue()).hashCode();
    }

    @Override
    public String toString() {
        return "ShenquCommentMarshall{" +
                "uid=" + uid.longValue() +
                ", commentId=" + commentId.longValue() +
                ", likeCount=" + likeCount.longValue() +
                ", userName='" + userName + '\'' +
                ", comContent='" + comContent + '\'' +
                ", cdate='" + cdate + '\'' +
                ", logo_index='" + logo_index + '\'' +
                ", logo_url='" + logo_url + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
