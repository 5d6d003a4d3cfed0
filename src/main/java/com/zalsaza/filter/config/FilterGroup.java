/*
 * Keeps an ordered map of filter parameters keyed by filter id, along with a filter type and three
 * stored ints. The filter type picks which parameter class the factory builds. Parameters enter
 * through add or replace as duplicates, are changed in place by update and copyFrom, and
 * round-trip through toJson and fromJson. copy rebuilds every parameter through the factory, and
 * resolve hands out such a copy.
 */
package com.zalsaza.filter.config;

import com.zalsaza.filter.param.FilterParameter;
import com.zalsaza.filter.param.FilterParameterFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterGroup implements FilterSet {
    /**
     * minId and maxId are only stored, copied and serialized here; nothing in this class checks
     * them.
     */
    public int minId, maxId, filterType;
    /**
     * Rises by one on each non-null add, even when the id already existed and its entry was
     * overwritten; replace and update leave it unchanged.
     */
    public int count = 0;
    public TreeMap<Integer, FilterParameter> filters = null;

    public FilterGroup() {
        // Default filter type when none is given; copy starts from this constructor and then
        // overwrites the type.
        this.filterType = 2;
    }

    public FilterGroup(int filterType) {
        this.filterType = filterType;
    }

    public int getCount() {
        return count;
    }

    public void copyFrom(FilterGroup other) {
        filterType = other.filterType;
        minId = other.minId;
        maxId = other.maxId;
        count = other.count;

        // An empty source sets this group's map to null rather than to an empty map.
        if (other.filters == null || other.filters.isEmpty() ) {
            this.filters = null;
            return;
        }

        // With nothing to merge into, this group takes other's map object itself, so both groups
        // then hold the same map and a change through one shows in the other.
        if (filters == null || filters.isEmpty()) {
            filters = other.filters;
            return;
        }

        // Merge both sorted maps by id: drop ids missing from other, copy into shared ids, add other's new ids.
        HashMap<Integer, FilterParameter> newMap = new HashMap<>();
        Iterator<Map.Entry<Integer, FilterParameter>> iterator1 = filters.entrySet().iterator();
        Iterator<Map.Entry<Integer, FilterParameter>> iterator2 = other.filters.entrySet().iterator();
        Map.Entry<Integer, FilterParameter> entry1 = iterator1.next();
        Map.Entry<Integer, FilterParameter> entry2 = iterator2.next();
        // TreeMap iteration is ascending, which the walk relies on; example: this {1,3,5}, other
        // {3,4,6}: 1<3 removes 1, 3 matches and is copied in place, 5>4 queues 4, 5<6 removes 5
        // and ends this side, then the tail loop adds 6, giving {3,4,6}.
        while (entry1 != null && entry2 != null) {
            if (entry1.getKey() < entry2.getKey()) {
                iterator1.remove();
                entry1 = iterator1.hasNext() ? iterator1.next() : null;
            } else if (entry1.getKey().equals(entry2.getKey())) {
                FilterParameter filter = entry1.getValue();
                // Shared ids keep this group's parameter object and only take other's values into
                // it.
                filter.copyFrom(entry2.getValue());
                entry1 = iterator1.hasNext() ? iterator1.next() : null;
                entry2 = iterator2.hasNext() ? iterator2.next() : null;
            } else {
                // Ids new to this group are queued in newMap as other's own objects, not
                // duplicates; putting them into filters now would invalidate the open iterator1.
                newMap.put(entry2.getKey(), entry2.getValue());
                entry2 = iterator2.hasNext() ? iterator2.next() : null;
            }
        }

        // Whatever is left here lies above other's largest id, so it is removed.
        while (entry1 != null) {
            iterator1.remove();
            entry1 = iterator1.hasNext() ? iterator1.next() : null;
        }
        // iterator1 is exhausted by now, so inserting into filters is no longer a problem.
        filters.putAll(newMap);

        // other's remaining ids exceed every key this map still holds, so they go straight in.
        while (entry2 != null) {
            filters.put(entry2.getKey(), entry2.getValue());
            if (iterator2.hasNext()) {
                entry2 = iterator2.next();
            } else {
                entry2 = null;
            }
        }
    }

    @Override
    public int add(FilterParameter parameter) {
        if (parameter == null) {
            return -1;
        } else {
            if (filters == null) {
                filters = new TreeMap<>();
            }
            // The map stores what duplicate() returns, not the caller's object; a second add with
            // the same id overwrites the entry.
            filters.put(parameter.filterId, parameter.duplicate());
            ++count;
            return parameter.filterId;
        }
    }

    public FilterParameter getFilter(int filterId) {
        if (filters != null) {
            return filters.get(filterId);
        } else {
            return null;
        }
    }

    @Override
    public int replace(FilterParameter parameter) {
        if (filters == null) {
            filters = new TreeMap<>();
        }

        // The map is cleared before the null check, so replace(null) leaves it empty and returns
        // -1.
        filters.clear();

        if (parameter == null) {
            return -1;
        } else {
            filters.put(parameter.filterId, parameter.duplicate());
            return parameter.filterId;
        }
    }

    @Override
    public boolean update(int filterId, FilterParameter parameter) {
        // Fails when there is no map, no entry for filterId, or no parameter; an existing entry is
        // changed in place, never swapped out.
        if (filters == null || filters.get(filterId) == null || parameter == null) {
            return false;
        } else {
            filters.get(filterId).copyFrom(parameter);
            return true;
        }
    }

    @Override
    public boolean isResolvable() {
        return true;
    }

    @Override
    public Object resolve() {
        // Callers get a new group built by copy, not this instance.
        return this.snapshot();
    }

    public void toJson(JSONObject json) {
        try{
            // minId, maxId and count go under the filterId, zOrder and parameterIndex keys;
            // fromJson reads the same keys, so the two methods must change together.
            json.put(FilterKeys.filterType, filterType);
            json.put(FilterKeys.filterId, minId);
            json.put(FilterKeys.zOrder, maxId);
            json.put(FilterKeys.parameterIndex, count);
            if (filters != null) {
                JSONArray filtersJson = new JSONArray();

                for (Map.Entry<Integer, FilterParameter> entry : filters.entrySet()) {
                    JSONObject value = new JSONObject();
                    entry.getValue().marshall(value);
                    filtersJson.put(value);
                }

                json.put(FilterKeys.filterCfg, filtersJson);
            }

        } catch (JSONException e) {
            // The exception is printed and swallowed, so json may be left partly filled.
            e.printStackTrace();
        }
    }

    public void fromJson(JSONObject json) throws JSONException {

        filterType = json.getInt(FilterKeys.filterType);
        minId = json.getInt(FilterKeys.filterId);
        maxId = json.getInt(FilterKeys.zOrder);
        count = json.getInt(FilterKeys.parameterIndex);

        // A missing array leaves the current filters untouched rather than clearing them.
        JSONArray filtersJson = json.optJSONArray(FilterKeys.filterCfg);
        if (filtersJson != null) {
            filters = new TreeMap<>();

            for (int i = 0; i < filtersJson.length(); ++i) {
                JSONObject value = (JSONObject)filtersJson.get(i);
                // filterType must already be read, since it picks the class each element is
                // rebuilt into; elements the factory returns null for are skipped.
                FilterParameter parameter = FilterParameterFactory.create(filterType);
                if (parameter != null) {
                    parameter.unmarshall(value);
                    filters.put(parameter.filterId, parameter);
                }
            }
        }
    }

    public FilterGroup copy() {
        FilterGroup group = new FilterGroup();

        group.filterType = filterType;
        group.minId = minId;
        group.maxId = maxId;
        group.count = count;
        // The copy always gets a map, empty when this group has none, whereas copyFrom leaves
        // null.
        group.filters = new TreeMap<>();
        if (filters == null || filters.isEmpty() ) {
            return group;
        }

        for(Map.Entry<Integer, FilterParameter> entry : filters.entrySet()) {
            // Each entry becomes a fresh factory object filled by copyFrom and keyed by its
            // filterId after that copy.
            FilterParameter parameter = FilterParameterFactory.create(filterType);
            if (parameter != null) {
                parameter.copyFrom(entry.getValue());
                group.filters.put(parameter.filterId, parameter);
            }
        }

        return group;
    }

    public FilterGroup snapshot() {
        return copy();
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        toJson(json);
        return json.toString();
    }

}
