// Stand-in for the video SDK's EffectSectionParam: one timed special-effect section.
package com.zalsaza.filter.param;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectSectionParam extends FilterParameter {
    public String directory = null;
    public String config = null;

    @Override
    public void copyFrom(FilterParameter other) {
        super.copyFrom(other);
        directory = ((EffectSectionParam) other).directory;
        config = ((EffectSectionParam) other).config;
    }

    @Override
    public void marshall(JSONObject obj) {
        super.marshall(obj);
        try {
            obj.put("EffectSectionDirectory", directory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
