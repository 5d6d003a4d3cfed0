/*
 * Base class for filter parameters: it holds an id plus start, end and duration times, and defines
 * the copy and JSON round-trip contract that each subclass extends by calling the super method
 * first and then handling its own fields. toString renders the marshalled JSON. duplicate creates
 * a new instance of the runtime class through reflection and fills it with copyFrom, so each
 * subclass's copyFrom decides what a duplicate contains.
 */
package com.zalsaza.filter.param;

import com.zalsaza.filter.config.FilterKeys;
import com.zalsaza.utils.YYLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterParameter {
    /**
     * All four fields default to -1 until set.
     */
    public int filterId = -1;
    public long startTime = - 1;
    public long endTime = -1;
    public long duration = -1;
    /**
     * The key names do not follow the field names: startTime goes under startPts, endTime under
     * endPts and duration under lastPts. unmarshall must use the same mapping.
     */
    public void marshall(JSONObject obj) {
        try {
            obj.put(FilterKeys.startPts, startTime);
            obj.put(FilterKeys.endPts, endTime);
            obj.put(FilterKeys.lastPts, duration);
            obj.put(FilterKeys.parameterId, filterId);
        } catch (JSONException e) {
            // Errors are printed and swallowed, so callers cannot tell whether every key was
            // written.
            e.printStackTrace();
        }
    }

    /**
     * Each key is required; getLong and getInt throw JSONException for a missing or non-numeric
     * value, and fields read before the failure keep their new values.
     */
    public void unmarshall(JSONObject obj) throws JSONException {
        startTime = obj.getLong(FilterKeys.startPts);
        endTime = obj.getLong(FilterKeys.endPts);
        duration = obj.getLong(FilterKeys.lastPts);
        filterId = obj.getInt(FilterKeys.parameterId);
    }

    public void copyFrom(FilterParameter other) {
        filterId = other.filterId;
        startTime = other.startTime; // 开始时间
        endTime = other.endTime;
        duration = other.duration;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        marshall(object);
        return object.toString();
    }

    public FilterParameter duplicate() {
        FilterParameter newParam = null;

        try {
            Class modelClass;
            // The class is looked up by canonical name and must have an accessible no-argument
            // constructor.
            modelClass = Class.forName(this.getClass().getCanonicalName());
            try {
                newParam = (FilterParameter) modelClass.newInstance();
                newParam.copyFrom(this);
                YYLog.info(this,"BaseFilterParameter duplicated................");
            } catch (InstantiationException e) {
                e.printStackTrace();
                YYLog.error(this, "[exception] occur: " + e.toString());
            } catch (IllegalAccessException e) {
                YYLog.error(this, "[exception] occur: " + e.toString());
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            YYLog.error(this, "[exception] occur: " + e.toString());
            e.printStackTrace();
        }

        // null is returned if the class cannot be loaded or instantiated, so callers must check
        // for it.
        return newParam;
    }
}
