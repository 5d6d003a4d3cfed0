/*
 * Builds a small map of event values under keys key1, key2 and so on, and passes it to the
 * statistic core's sendEventStatistic with the logged-in uid, an app key and an event id. Numbers
 * become strings by concatenating them with an empty string.
 */
package com.yy.mobile.qupaishenqu.core.statistic.anchor;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.HashMap;
import java.util.Map;

public class HiidoStatistic {

    /*
    播放相关
    key1:事件类型
    key5:仅事件类型为3时上报
    key6:仅事件类型为4或5时上报
    */
    public static void reportPlayEvent(String eventType, long duration, long index, String uri, long usedTime) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", eventType);
        map.put("key2", "" + duration);
        map.put("key3", "" + index);
        // The uri goes in only for event type 3; for other types key5 is absent from the map
        // rather than present as null.
        if ("3" .equals(eventType)) {
            map.put("key5", uri);
        }
        if("4".equals(eventType) || "5".equals(eventType)){
            map.put("key6", "" + usedTime);
        }

        // The app key and event id are fixed here, while the other methods take them from the
        // caller.
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "50405", "0012", map);
    }

    public static void reportTwoValues(String appKey, String eventId, long value1, long value2) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", "" + value1);
        map.put("key2", "" + value2);
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), appKey, eventId, map);
    }

    public static void reportOneValue(String appKey, String eventId, long value) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", "" + value);
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), appKey, eventId, map);
    }

    public static void reportStringValue(String appKey, String eventId, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("key1", value);
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), appKey, eventId, map);
    }
}
