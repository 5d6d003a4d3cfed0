// Stand-in for the video SDK's EffectManager: keeps each session's filters and their parameters
// in memory (no GL runs here, so nothing is rendered).
package com.zalsaza.filter.core;

import com.zalsaza.filter.config.FilterConfig;
import com.zalsaza.filter.config.IdSequences;
import com.zalsaza.filter.param.FilterParameter;
import com.zalsaza.utils.YYLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EffectManager {
    private static final EffectManager instance = new EffectManager();
    private final Map<Integer, LinkedHashMap<Integer, FilterConfig>> sessions = new LinkedHashMap<>();

    public static EffectManager getInstance() {
        return instance;
    }

    public synchronized FilterSession getFilterSession() {
        int handle = IdSequences.nextToken();
        sessions.put(handle, new LinkedHashMap<Integer, FilterConfig>());
        return new FilterSession(handle);
    }

    private LinkedHashMap<Integer, FilterConfig> filters(int handle) {
        LinkedHashMap<Integer, FilterConfig> map = sessions.get(handle);
        if (map == null) {
            map = new LinkedHashMap<>();
            sessions.put(handle, map);
        }
        return map;
    }

    public synchronized int addFilter(int filterType, int handle) {
        FilterConfig config = new FilterConfig(filterType);
        config.minId = IdSequences.nextId();
        filters(handle).put(config.minId, config);
        return config.minId;
    }

    public synchronized int findFilterIndex(int filterId, int filterType, int handle) {
        int index = 0;
        for (FilterConfig config : filters(handle).values()) {
            if (config.minId == filterId && config.filterType == filterType) return index;
            index++;
        }
        return -1;
    }

    public synchronized ArrayList<FilterConfig> getFiltersByName(String resUrl, int handle) {
        ArrayList<FilterConfig> result = new ArrayList<>();
        for (FilterConfig config : filters(handle).values()) {
            if (resUrl != null && config.toString().contains(resUrl)) result.add(config);
        }
        return result;
    }

    /** Removes the filter with this id; answers whether it was there. */
    public synchronized boolean removeFilter(int filterId, int handle) {
        return filters(handle).remove(filterId) != null;
    }

    /** Removes every filter of this type; answers whether any was there. */
    public synchronized boolean removeFiltersOfType(int filterType, int handle) {
        boolean found = false;
        for (Iterator<FilterConfig> it = filters(handle).values().iterator(); it.hasNext(); ) {
            if (it.next().filterType == filterType) {
                it.remove();
                found = true;
            }
        }
        return found;
    }

    public synchronized void clearFilters(int handle) {
        filters(handle).clear();
    }

    public synchronized int insertFilter(int filterId, FilterParameter parameter, int handle) {
        FilterConfig config = filters(handle).get(filterId);
        if (config == null || parameter == null) return -1;
        parameter.filterId = IdSequences.nextId();
        YYLog.info("EffectManager", "insertFilter filter=" + filterId + " param=" + parameter.filterId);
        return config.add(parameter);
    }

    public synchronized int replaceFilter(int filterId, FilterParameter parameter, int handle) {
        FilterConfig config = filters(handle).get(filterId);
        if (config == null || parameter == null) return -1;
        if (parameter.filterId < 0) parameter.filterId = IdSequences.nextId();
        return config.replace(parameter);
    }

    public synchronized boolean updateFilterParam(int filterId, int paramId, FilterParameter parameter, int handle) {
        FilterConfig config = filters(handle).get(filterId);
        return config != null && config.update(paramId, parameter);
    }

    public synchronized FilterConfig getFilter(Integer filterId, int handle) {
        return filterId == null ? null : filters(handle).get(filterId);
    }

    public synchronized ArrayList<FilterConfig> getFilterConfigs(int handle) {
        return new ArrayList<>(filters(handle).values());
    }
}
