/*
 * Picks, for each media sample, at most one filter id whose configured time sections cover the
 * sample's timestamp, and records it on the sample before handing the sample down the chain.
 * Candidate ids are registered through addFilterId and looked up in the shared filter store on
 * every search, so the store must still hold them when samples arrive. Later registrations take
 * priority because the search walks the list backwards.
 */
package com.zalsaza.filter.core;

import com.zalsaza.filter.config.FilterGroup;
import com.zalsaza.filter.config.FilterStore;
import com.zalsaza.filter.param.EffectSectionParam;
import com.zalsaza.filter.param.FilterParameter;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimedFilterSelector extends BaseFilter {

    /**
     * Registration order matters: findFilterAt scans from the end, so the most recently added id
     * wins when sections overlap.
     */
    private List<Integer> filterIds = new ArrayList<>();
    private static final Integer noFilterKey = Integer.valueOf(0);
    private FilterStore<Integer, BaseFilter> filterMap;

    public TimedFilterSelector(FilterStore<Integer, BaseFilter> ids) {
        filterMap = ids;
    }

    public void addFilterId(int filterId) {
        BaseFilter filter = filterMap.getFilterValue(filterId, noFilterKey);
        // only filters of type 13 are selected by time
        if (filter.getFilterGroup().filterType == 13) {
            filterIds.add(filterId);
        }
    }

    public void removeFilterId(int filterId){
        if(filterIds.contains(filterId)) {
            // Boxing the id makes remove(Object) delete that value rather than the element at that
            // index.
            filterIds.remove(new Integer(filterId));
        }
    }

    @Override
    public boolean processSample(YYMediaSample sample, Object info) {
        // A fresh list is assigned on every sample, so ids chosen for earlier samples never carry
        // over; it ends up holding zero or one id.
        sample.mApplyFilterIDs = new ArrayList<>();
        int filterId = findFilterAt(sample.mTimestampMs);
        if ( filterId != -1) {
            sample.mApplyFilterIDs.add(filterId);
        }
        passToNext(sample);
        return true;
    }

    /**
     * Both bounds are inclusive, and a start and duration that are both -1 mean the section always
     * applies; for example start 1000 and duration 500 match times 1000 through 1500.
     */
    private boolean inTimeRange(long timeStart, long timeDuration, float timeNow) {
        boolean isInTimeRange = false;
        if (timeStart == -1 && timeDuration == -1) {
            isInTimeRange = true;
        } else if (timeNow >= timeStart && timeNow <= timeStart + timeDuration) {
            isInTimeRange = true;
        }
        return isInTimeRange;
    }

    public int findFilterAt(long timeNow) {

        for (int runner = filterIds.size() - 1; runner >= 0; --runner) {
            int filterId = filterIds.get(runner);
            BaseFilter filter = filterMap.getFilterValue(filterId, noFilterKey);
            if (filter == null) continue;
            FilterGroup filterGroup = filter.getFilterGroup();
            // Groups without parameters cannot match, so they are skipped before the cast below.
            if (null == filterGroup.filters || filterGroup.filters.isEmpty()) {
                continue;
            }

            Iterator<Map.Entry<Integer, FilterParameter>> iterator = filterGroup.filters.entrySet().iterator();
            while (iterator.hasNext()) {
                // Every parameter of a candidate group is cast to EffectSectionParam; the first
                // section in iteration order that covers timeNow decides.
                EffectSectionParam section = (EffectSectionParam)iterator.next().getValue();
                if (inTimeRange(section.startTime, section.duration, timeNow)) {
                    return filterId;
                }
            }
        }
        // -1 tells processSample to attach no id.
        return -1;
    }
}
