// Stand-in for the host app's statistics core: each event is recorded to the log (and kept in memory,
// newest last) instead of being uploaded.
package com.garvato.core.statistic;

import android.util.Log;

import com.yy.mobile.statistic.StatisticDataListener;
import com.yy.mobile.statistic.StatisticManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class StatisticCore implements IStatisticCore {

    private static final String TAG = "Statistic";
    private static final String GUID = UUID.randomUUID().toString().replace("-", "");
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    /** The events recorded so far, as "uid eventId/label property" lines. */
    public static List<String> recordedEvents() {
        return EVENTS;
    }

    static void record(String line) {
        EVENTS.add(line);
        Log.i(TAG, line);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String label, Object property) {
        record(uid + " " + eventId + "/" + label + (property == null ? "" : " " + property));
    }

    @Override
    public String getGuid() {
        return GUID;
    }

    @Override
    public String getHdid() {
        return GUID;
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public Object getListener(Class<?> listenerClass) {
        return listenerClass == StatisticDataListener.class ? StatisticManager.getInstance() : null;
    }
}
