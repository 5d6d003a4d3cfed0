/*
 * Keeps one group's render filters in step with change events delivered through
 * EffectManager.FilterChangeListener. After attach registers the group, add, remove, update and
 * batch events are accepted only while started and only when their timestamp is newer than the
 * last accepted one. Each accepted change creates or destroys BaseFilter objects in filterMap
 * under DEFAULT_KEY and, if syncEnabled, mirrors the id into filterRecorder. Structural changes
 * end in notifyFiltersChanged, which hands the dispatcher the current filter list with
 * filterRecorder appended. Filters are initialised against the native context in ofContext, which
 * initOFContext and destroyOFContext create and release.
 */
package com.zalsaza.filter.core;

import android.os.Handler;
import android.os.Looper;

import com.elbedex.ElbeDex;
import com.zalsaza.filter.config.ClassPair;
import com.zalsaza.filter.config.FilterConfig;
import com.zalsaza.filter.config.FilterDispatcher;
import com.zalsaza.filter.config.FilterStore;
import com.zalsaza.filter.param.FilterParameter;
import com.zalsaza.render.AbstractFilter;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class FilterGroup extends AbstractFilter implements EffectManager.FilterChangeListener {
    /**
     * Every read and write on filterMap in this class uses this one key.
     */
    protected static final Integer DEFAULT_KEY = 0;
    protected FilterStore<Integer, BaseFilter> filterMap = new FilterStore<Integer, BaseFilter>();

    protected int groupId = -1;
    protected AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Starts at -1 so that a first event with any timestamp of 0 or more passes isFresh.
     */
    protected long lastTimestamp = -1;

    protected Looper looper = null;
    protected Handler handler = null;
    protected FilterDispatcher dispatcher = new FilterDispatcher();
    protected AtomicReference<String> mp4Name = new AtomicReference<>("null");
    protected AtomicReference<String> jsonName = new AtomicReference<>("null");
    /**
     * -1 means no native context exists; createFilter passes the value as it stands, so filters
     * built before initOFContext receive -1.
     */
    protected int ofContext = -1;

    /**
     * Built over the same filterMap; its ids are kept in step with the store only while
     * syncEnabled is true.
     */
    protected TimedFilterSelector filterRecorder;
    protected boolean syncEnabled = true;

    /**
     * Guards only the create and destroy calls on the native context; setConfigBool runs outside
     * it.
     */
    private Object contextLock = new Object();

    public FilterGroup(int groupId, Looper looper) {
        super();
        this.groupId = groupId;
        this.looper = looper;
        filterRecorder = new TimedFilterSelector(filterMap);
    }

    /**
     * Must run before filters are created, since createFilter reads ofContext when initialising
     * each filter.
     */
    protected void initOFContext() {
        synchronized (contextLock) {
            ofContext = ElbeDex.createContext();
        }
        ElbeDex.setConfigBool(ofContext, 3, false);
        YYLog.info(TAG, "init mOFContext =" + ofContext);
    }

    /**
     * Destroys every filter stored under DEFAULT_KEY before emptying the store; a null list skips
     * destruction but the store is still cleared.
     */
    protected void releaseFilters() {
        // destroy
        FilterStore.FilterResult<Integer, BaseFilter> filterInfo = filterMap.getFilterInfo(DEFAULT_KEY);

        OpenGlUtils.checkGlError("destroy start");

        if (filterInfo.values != null) {
            for (int i = 0; i < filterInfo.values.size(); i++) {
                filterInfo.values.get(i).destroy();
            }
        }
        // clear.
        filterMap.removeAllFilters(DEFAULT_KEY);
    }

    protected void destroyOFContext() {
        // destroy of context
        YYLog.info(TAG, "destroyOFContext mOFContext =" + ofContext);
        // The -1 check makes a second call do nothing, and resetting to -1 after destruction keeps
        // that true.
        if (ofContext != -1) {
            synchronized (contextLock) {
                ElbeDex.destroyContext(ofContext);
            }
            ofContext = -1;
        }
    }

    public void attach() {
        // getAndSet makes registration happen once however often attach is called; until it runs,
        // isFresh rejects every event.
        if (!started.getAndSet(true)) {
            EffectManager.getInstance().registerListener(this, looper, groupId);
        }
    }

    public void setResourceNames(String mp4Name, String jsonName) {
        this.mp4Name.set(new String(mp4Name));
        this.jsonName.set(new String(jsonName));
        YYLog.info(TAG, "m_mp4Name=" + this.mp4Name + " m_jsonName=" + this.jsonName);
    }

    /**
     * Returns null for a null item, for a filterType with no registered ClassPair, or when the
     * class cannot be instantiated; otherwise the filter is initialised at the group's current
     * output size and context before it gets its config.
     */
    protected BaseFilter createFilter(FilterConfig item) {
        if (null == item) {
            return null;
        }
        ClassPair classPair = EffectManager.getInstance().getClassPair(item.filterType);
        if (classPair == null) {
            return null;
        }
        BaseFilter filter = null;

        try {
            filter = (BaseFilter) classPair.firstClass.newInstance();

            if (filter == null) {
                return filter;
            }

        } catch (InstantiationException ex) {
            ex.printStackTrace();
            YYLog.error(this, "[exception] occur: " + ex.toString());
            return null;
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            YYLog.error(this, "[exception] occur: " + ex.toString());
            return null;
        }
        filter.init(outputWidth, outputHeight, false, ofContext);
        filter.setFilterInfo(item.copy());
        return filter;
    }

    protected void onFilterAdd(BaseFilter filter) {
        YYLog.info(this, "FilterGroup.onFilterAdd: filterType:" + filter.getFilterInfo().filterType);
    }

    protected void onFilterRemove(BaseFilter filter) {
    }

    /**
     * Unlike the event methods this has no started or timestamp check; the parameter id given to
     * update is configGenerator.filterId, not the filterId argument, and false means no filter has
     * that id.
     */
    public boolean updateFilterConfig(Integer filterId, FilterParameter configGenerator) {
        boolean hRet = false;
        BaseFilter filter = filterMap.getFilterValue(filterId, DEFAULT_KEY);
        if (filter != null) {
            FilterConfig config = filter.getFilterInfo();
            config.update(configGenerator.filterId, configGenerator);
            filter.setFilterInfo(config);
            hRet = true;
        }
        return hRet;
    }

    public void notifyFiltersChanged() {
        FilterStore.FilterResult<Integer, BaseFilter> filterInfo = filterMap.getFilterInfo(DEFAULT_KEY);
        // The recorder goes last in the list handed to the dispatcher, after the real filters;
        // when syncing is off or the store returns no list it is not added.
        if (syncEnabled && filterInfo.values != null) {
            //////////    Insert TimedFilterSelector to filter set.
            filterInfo.values.add(filterRecorder);
        }
        dispatcher.setFilters(filterInfo.values);
    }

    @Override
    public void addFilter(FilterConfig item, long timestamp) {
        if(isFresh(timestamp)) {
            lastTimestamp = timestamp;
            // The timestamp is claimed before creation, so a failed creation still consumes it,
            // and the dispatcher is notified even when no filter was added.
            BaseFilter filter = this.createFilter(item);
            if (filter != null) {
                filterMap.addFilter(item.minId, item.filterType, filter, DEFAULT_KEY);
                onFilterAdd(filter);
                if (syncEnabled) {
                    filterRecorder.addFilterId(item.minId);
                }
            }
            notifyFiltersChanged();
        }
    }

    /**
     * Example: after an accepted event at 100, a later one stamped 100 or 99 is dropped and one
     * stamped 101 is applied; before attach every event is dropped.
     */
    private boolean isFresh(long timestamp) {
        return started.get() && timestamp > lastTimestamp;
    }

    @Override
    public void removeFilter(Integer filterId, long timestamp) {
        if(isFresh(timestamp)) {
            lastTimestamp = timestamp;
            FilterStore.FilterResult<Integer, BaseFilter> filterInfo = filterMap.getFilter(filterId, DEFAULT_KEY);
            if (filterInfo.value != null) {
                // The entry leaves the store before it is destroyed, and nothing, not even a
                // notification, happens for an unknown id.
                filterMap.removeFilter(filterId, filterInfo.value.getFilterInfo().filterType, DEFAULT_KEY);
                filterInfo.value.destroy();
                onFilterRemove(filterInfo.value);
                if (syncEnabled) {
                    filterRecorder.removeFilterId(filterId);
                }
                notifyFiltersChanged();
            }
        }
    }

    @Override
    public void updateFilter(FilterConfig config, long timestamp) {
        if(isFresh(timestamp)) {
            lastTimestamp = timestamp;
            // The existing config object is changed in place and set back; no notification follows
            // because the set of filters does not change.
            BaseFilter filter = filterMap.getFilterValue(config.minId, DEFAULT_KEY);
            if (filter != null) {
                FilterConfig config0 = filter.getFilterInfo();
                config0.copyFrom(config);
                filter.setFilterInfo(config0);
            }
        }
    }

    @Override
    public void addFilters(ArrayList<FilterConfig> config, long time) {
        // Here lastTimestamp is set only after all filters are added, the reverse of the
        // single-event methods.
        if(isFresh(time)) {
            this.addAllFilters(config);
            lastTimestamp = time;
        }
    }

    /**
     * No freshness check; a null or empty list does nothing, not even a notification, while a
     * non-empty one notifies once after all items, skipping any that createFilter rejects.
     */
    public void addAllFilters(ArrayList<FilterConfig> config) {
        if (config != null && !config.isEmpty()) {
            ListIterator<FilterConfig> li = config.listIterator();
            while (li.hasNext()) {
                FilterConfig item = li.next();
                BaseFilter filter = this.createFilter(item);
                if (filter != null) {
                    filterMap.addFilter(item.minId, item.filterType, filter, DEFAULT_KEY);
                    onFilterAdd(filter);
                    if (syncEnabled) {
                        filterRecorder.addFilterId(item.minId);
                    }
                }
            }
            notifyFiltersChanged();
        }
    }

    @Override
    public void removeFilters(ArrayList<Integer> minId, long timestamp) {
        if(isFresh(timestamp)) {
            lastTimestamp = timestamp;
            // One notification covers the whole batch, and ids not found are skipped; an empty
            // list still consumes the timestamp.
            if (minId != null && !minId.isEmpty()) {
                ListIterator<Integer> li = minId.listIterator();
                while (li.hasNext()) {
                    Integer id = li.next();
                    FilterStore.FilterResult<Integer, BaseFilter> filterInfo = filterMap.getFilter(id, DEFAULT_KEY);
                    if (filterInfo.value != null) {
                        filterMap.removeFilter(id, filterInfo.value.getFilterInfo().filterType, DEFAULT_KEY);
                        filterInfo.value.destroy();
                        onFilterRemove(filterInfo.value);
                        if (syncEnabled) {
                            filterRecorder.removeFilterId(id);
                        }
                    }
                }
                notifyFiltersChanged();
            }
        }
    }

    @Override
    public void syncFilters(ArrayList<FilterConfig> items, long time) {
        // Only advances lastTimestamp; the items are not applied here, but later events at or
        // below this time are now rejected.
        if(isFresh(time)) {
            lastTimestamp = time;
        }
    }
}
