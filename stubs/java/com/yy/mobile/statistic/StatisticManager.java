// Stand-in for the host app's StatisticManager: one instance per statistic class, and the container
// that records each finished statistic (action name and exposed fields as JSON) to the statistics log.
package com.yy.mobile.statistic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvato.core.statistic.StatisticCore;

import java.util.HashMap;
import java.util.Map;

public class StatisticManager implements StatisticDataListener {

    private static final StatisticManager INSTANCE = new StatisticManager();
    private final Map<Class<?>, Object> statistics = new HashMap<>();
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static StatisticManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getStatistic(Class<T> type) {
        Object s = statistics.get(type);
        if (s == null) {
            try {
                s = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + type, e);
            }
            statistics.put(type, s);
        }
        return (T) s;
    }

    public <T> T getData(Class<T> type) {
        return getStatistic(type);
    }

    @Override
    public void onDataModel(StatisticDataModel model) {
        new StatisticCore().sendEventStatistic(0, model.getActionName(), "", gson.toJson(model));
    }
}
