/*
 * Reads extra fields out of a ShenquDetailMarshall. getCoPlayUsers parses the owners-info JSON
 * into CoPlayUserInfo objects, and the other getters fetch string values from the detail's extend
 * map by a Uint32 key. A null detail makes the map getters return an empty string, while a missing
 * key returns whatever detail.extend.get gives for it.
 */
package com.garvato.core.shenqu;

import android.text.TextUtils;

import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.ArrayList;
import java.util.List;

public class ShenquDetailExtendInfo {
    /**
     * Never returns null: an empty JSON string gives an empty list, and any throw, including one
     * from a null detail or bad JSON, is caught and gives a fresh empty list, so partial results
     * are dropped.
     */
    public static List<CoPlayUserInfo> getCoPlayUsers(ShenquDetailMarshall detail) {
        List<CoPlayUserInfo> list = new ArrayList<>();
        try {
            String infoJson = detail.getOwnersInfoJson();
            if (!TextUtils.isEmpty(infoJson)) {
                list.addAll(JsonUtils.parseJsonList(infoJson, CoPlayUserInfo.class));
            }
        } catch (Throwable t) {
            // Any parse failure yields an empty list
            Logger.error("ShenquDetailExtendInfo", "parse owners info failed: " + t);
            list = new ArrayList<>();
        }
        return list;
    }

    public static String getExtendString1221(ShenquDetailMarshall detail) {
        if (detail != null) {
            return detail.extend.get(new Uint32(1221));
        }

        return "";
    }

    public static String getExtendString1222(ShenquDetailMarshall detail) {
        if (detail != null) {
            return detail.extend.get(new Uint32(1222));
        }

        return "";
    }

    public static String getExtendString1223(ShenquDetailMarshall detail) {
        if (detail != null) {
            return detail.extend.get(new Uint32(1223));
        }

        return "";
    }

    public static String getExtendString1224(ShenquDetailMarshall detail) {
        if (detail != null) {
            return detail.extend.get(new Uint32(1224));
        }

        return "";
    }

    public static String getExtendString1225(ShenquDetailMarshall detail) {
        if (detail != null) {
            return detail.extend.get(new Uint32(1225));
        }

        return "";
    }

    public static String getExtendStringByKey(ShenquDetailMarshall detail) {
        if (detail != null) {
            // The key comes from ShenquExtendkeys.ExtendUintKeys rather than a literal number as
            // in the getters above.
            String lyric = detail.extend.get(ShenquExtendkeys.ExtendUintKeys.EXTEND_STRING_KEY);
            return lyric;
        }
        return "";
    }

}
