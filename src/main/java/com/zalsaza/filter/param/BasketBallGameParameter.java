/*
 * Holds the settings of a basketball game effect, of which only the path string is written to and
 * read back from JSON; the path index, path info, frame data and state travel only through
 * copyFrom.
 */
package com.zalsaza.filter.param;

import com.elbedex.ElbeDex;
import com.zalsaza.filter.core.BasketBallGameFilter;
import com.zalsaza.utils.YYLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketBallGameParameter extends FilterParameter {
    public String pathParam = null;
    public int pathIndex = 0;
    public BasketBallGameFilter.BasketBallPath pathInfo = null;
    public ElbeDex.OF_FrameData frameData = null;
    public int pathState = 0;

    @Override
    public void copyFrom(FilterParameter other) {
        super.copyFrom(other);
        // The cast fails if other is a different parameter type; object fields such as pathInfo
        // and frameData are shared by reference, not cloned.
        pathParam = ((BasketBallGameParameter) other).pathParam;
        frameData = ((BasketBallGameParameter) other).frameData;
        pathIndex = ((BasketBallGameParameter) other).pathIndex;
        pathInfo = ((BasketBallGameParameter) other).pathInfo;
        pathState = ((BasketBallGameParameter) other).pathState;
    }

    @Override
    public void marshall(JSONObject obj) {
        try {
            super.marshall(obj);
            // Runs after the base fields so both sets of keys land in the same object; a
            // JSONException is logged and the partly filled object is kept.
            obj.put("key_basketBallPathParam", this.pathParam);
        } catch (JSONException e) {
            YYLog.error(this, "[exception] OFBasketBallGameParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject obj) throws JSONException {
        super.unmarshall(obj);
        pathParam = obj.getString("key_basketBallPathParam");
    }

}
