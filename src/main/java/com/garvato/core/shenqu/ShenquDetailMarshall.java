/*
 * Carries one video record between the wire and the UI. marshall and unmarshall move twelve fixed
 * fields and then the extend map, in one shared order. The typed getters read counts, ranks, tags
 * and urls back out of extend as strings and fall back to a default when a key is absent; the
 * setters write strings into the same map. Equality covers every field, while hashing uses resId
 * alone.
 */
package com.garvato.core.shenqu;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One video as the servers describe it: ids, author, texts and urls, and the rest in extend
 * (keyed by the KEY_* numbers; 1221-1225 are read by ShenquDetailExtendInfo).
 */
public class ShenquDetailMarshall implements Marshallable, IPlayVideoInfo, Serializable {
    /**
     * These numbers are the Uint32 keys inside extend as it travels on the wire. Renumbering one
     * makes its getter and setter use a different entry from the one the servers fill.
     */
    public static final int KEY_LIKE_COUNT = 1;
    public static final int KEY_WATCH_COUNT = 2;
    public static final int KEY_SHARE_COUNT = 3;
    public static final int KEY_IS_I_LIKED = 4;
    public static final int KEY_DPI = 5;
    public static final int KEY_TAG_ID = 6;
    public static final int KEY_TAG_NAME = 7;
    public static final int KEY_VIDEO_TYPE = 8;
    public static final int KEY_LABEL_TYPE = 9;
    public static final int KEY_LABEL_NAME = 10;
    public static final int KEY_RECOMMEND = 11;
    public static final int KEY_SOURCE_TYPE = 12;
    public static final int KEY_CURR_RANK = 13;
    public static final int KEY_LAST_RANK = 14;
    public static final int KEY_HOT_DEGREE = 15;
    public static final int KEY_TODAY_RANK = 16;
    public static final int KEY_YESTERDAY_RANK = 17;
    public static final int KEY_VOTE_COUNT = 18;
    public static final int KEY_USER_ROLE = 19;
    public static final int KEY_LOGO_INDEX = 20;
    public static final int KEY_LOGO_URL = 21;
    public static final int KEY_ANCHOR_LOGO = 22;
    public static final int KEY_CO_STAR = 23;
    public static final int KEY_ONE_WORD = 24;
    public static final int KEY_ORIGINAL_SNAPSHOT = 25;
    public static final int KEY_OWNERS_INFO = 26;

    /**
     * All fields start non-null (zero or an empty string), so a record built locally, before any
     * unmarshall, can go through marshall and equals without null checks.
     */
    public Uint64 resId = new Uint64(0);
    public Uint64 ownerId = new Uint64(0);
    public String ownername = "";
    public String resname = "";
    public String resdesc = "";
    public String resurl = "";
    public String snapshoturl = "";
    public String songname = "";
    public String videoUrl = "";
    /** Publish time, seconds. */
    public Uint32 time = new Uint32(0);
    /** Minutes since publishing. */
    public Uint32 margin = new Uint32(0);
    /** Seconds. */
    public Uint32 duration = new Uint32(0);
    /**
     * Keyed by Uint32, and every lookup builds a fresh Uint32, so reads depend on Uint32 comparing
     * by value.
     */
    public Map<Uint32, String> extend = new HashMap<>();

    @Override
    public void marshall(Pack pack) {
        // The push order must mirror unmarshall exactly. A field added or moved in one and not the
        // other shifts every later read, extend included.
        pack.pushUint64(resId).pushUint64(ownerId).pushString(ownername).pushString(resname).pushString(resdesc)
                .pushString(resurl).pushString(snapshoturl).pushString(songname).pushString(videoUrl)
                .pushUint32(time).pushUint32(margin).pushUint32(duration);
        // The map is written last, after duration, and unmarshall reads it last too.
        MarshalContainer.marshalMap(pack, extend);
    }

    @Override
    public void unmarshall(Unpack unpack) {
        // Pops in the same order marshall pushes, ending with the Uint32-to-String extend map.
        resId = unpack.popUint64();
        ownerId = unpack.popUint64();
        ownername = unpack.popString();
        resname = unpack.popString();
        resdesc = unpack.popString();
        resurl = unpack.popString();
        snapshoturl = unpack.popString();
        songname = unpack.popString();
        videoUrl = unpack.popString();
        time = unpack.popUint32();
        margin = unpack.popUint32();
        duration = unpack.popUint32();
        MarshalContainer.unmarshalUint32StringMap(unpack, extend);
    }

    /**
     * The default applies only when the key is absent. An entry that is present but empty returns
     * "", not def.
     */
    private String get(int key, String def) {
        String v = extend.get(new Uint32(key));
        return v == null ? def : v;
    }

    /**
     * A missing key parses as "0", giving 0. Surrounding spaces are trimmed, so " 15 " gives 15.
     * Text such as "12a", or a number past the long range, throws NumberFormatException and also
     * gives 0.
     */
    private long getLong(int key) {
        try {
            return Long.parseLong(get(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void set(int key, String value) {
        extend.put(new Uint32(key), value);
    }

    public String getLikeCount() { return get(KEY_LIKE_COUNT, "0"); }
    public void setLikeCount(String count) { set(KEY_LIKE_COUNT, count); }
    public String getWatchCount() { return get(KEY_WATCH_COUNT, "0"); }
    public String getShareCount() { return get(KEY_SHARE_COUNT, "0"); }
    public void setShareCount(String count) { set(KEY_SHARE_COUNT, count); }
    public String getIsILiked() { return get(KEY_IS_I_LIKED, "0"); }
    public void setIsILiked(String liked) { set(KEY_IS_I_LIKED, liked); }
    public String getTagId() { return get(KEY_TAG_ID, ""); }
    public String getTagName() { return get(KEY_TAG_NAME, ""); }
    /**
     * The cast to int keeps only the low 32 bits of the parsed long.
     */
    public int getVideoType() { return (int) getLong(KEY_VIDEO_TYPE); }
    public void setVideoType(int type) { set(KEY_VIDEO_TYPE, String.valueOf(type)); }
    public long getVideoLabelType() { return getLong(KEY_LABEL_TYPE); }
    public String getVideoLabelName() { return get(KEY_LABEL_NAME, ""); }
    public String getRecommend() { return get(KEY_RECOMMEND, ""); }
    public String getSourceType() { return get(KEY_SOURCE_TYPE, ""); }
    public String getCurrRank() { return get(KEY_CURR_RANK, "0"); }
    public String getLastRank() { return get(KEY_LAST_RANK, "0"); }
    public String getHotDegree() { return get(KEY_HOT_DEGREE, "0"); }
    public long getTodayRank() { return getLong(KEY_TODAY_RANK); }
    public long getYestdayRank() { return getLong(KEY_YESTERDAY_RANK); }
    public String getVoteCount() { return get(KEY_VOTE_COUNT, "0"); }
    public int getUserRole() { return (int) getLong(KEY_USER_ROLE); }
    public int getCustomUserLogoIndex() { return (int) getLong(KEY_LOGO_INDEX); }
    public String getCustomUserLogoUrl() { return get(KEY_LOGO_URL, ""); }
    public String getAnchorLogoUrl() { return get(KEY_ANCHOR_LOGO, ""); }
    /**
     * Only the exact text "1" counts; "true" or " 1" gives false.
     */
    public boolean canCoStar() { return "1".equals(get(KEY_CO_STAR, "0")); }
    /**
     * Falls back to resdesc when there is no entry, and getOriginalSnapshotUrl below falls back to
     * snapshoturl the same way.
     */
    public String getVideoOneWord() { return get(KEY_ONE_WORD, resdesc); }
    public String getOriginalSnapshotUrl() { return get(KEY_ORIGINAL_SNAPSHOT, snapshoturl); }
    public String getOwnersInfoJson() { return get(KEY_OWNERS_INFO, ""); }

    /** Height over width of the video, from its "WxH" dpi. */
    public float getHeightRatio() {
        // For example, "720x1280" gives about 1.78. A missing dpi passes "" and gets the 4:3
        // default.
        return ShenquUtils.heightRatioFromDpi(get(KEY_DPI, ""));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ShenquDetailMarshall)) {
            return false;
        }
        ShenquDetailMarshall d = (ShenquDetailMarshall) o;
        // Compares all twelve fixed fields and the whole extend map, so two records with the same
        // resId but different counts are not equal.
        return resId.equals(d.resId) && ownerId.equals(d.ownerId) && ownername.equals(d.ownername)
                && resname.equals(d.resname) && resdesc.equals(d.resdesc) && resurl.equals(d.resurl)
                && snapshoturl.equals(d.snapshoturl) && songname.equals(d.songname) && videoUrl.equals(d.videoUrl)
                && time.equals(d.time) && margin.equals(d.margin) && duration.equals(d.duration) && extend.equals(d.extend);
    }

    @Override
    public int hashCode() {
        // Hashing resId alone keeps hashCode consistent with equals, since equal records share a
        // resId; records that differ elsewhere land in the same bucket but stay unequal.
        return resId.hashCode();
    }

    @Override
    public String toString() {
        // Prints only resId, ownerId, resname and extend, not every field.
        return "ShenquDetailMarshall{resId=" + resId + ", ownerId=" + ownerId + ", resname=" + resname + ", extend=" + extend + "}";
    }
}
