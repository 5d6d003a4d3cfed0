/*
 * Adds a single color table string to the base timing parameters, copied by copyFrom and stored
 * under its own JSON key.
 */
package com.zalsaza.filter.param;

import com.zalsaza.utils.YYLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorTableFilterParameter extends FilterParameter {
    public String colorTable = null;

    @Override
    public void copyFrom(FilterParameter other) {
        super.copyFrom(other);
        colorTable = ((ColorTableFilterParameter) other).colorTable;
    }

    @Override
    public void marshall(JSONObject obj) {
        try {
            super.marshall(obj);
            obj.put("mColorTableParam", this.colorTable);
        } catch (JSONException e) {
            YYLog.error(this, "[exception] ColorTableFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject obj) throws JSONException {
        super.unmarshall(obj);
        // Requires the key to be present; getString throws JSONException otherwise, which
        // propagates to the caller after the base fields were already set.
        colorTable = obj.getString("mColorTableParam");
    }
}
