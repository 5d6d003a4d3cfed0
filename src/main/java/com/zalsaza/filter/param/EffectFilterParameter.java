/*
 * Extends the base timing parameters with an effect description string and a seeking flag, both
 * persisted in JSON, plus frame data and a frame index that only copyFrom carries over.
 */
package com.zalsaza.filter.param;

import com.elbedex.ElbeDex;
import com.zalsaza.utils.YYLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectFilterParameter extends FilterParameter {
    public String effectParam = null;
    public int supportSeeking;
    public ElbeDex.OF_FrameData frameData = null;
    /**
     * Starts at -1 and is never written to JSON, so deserialized instances keep -1.
     */
    public int frameIndex = -1;

    @Override
    public void copyFrom(FilterParameter other) {
        super.copyFrom(other);
        effectParam = ((EffectFilterParameter) other).effectParam;
        frameData = ((EffectFilterParameter) other).frameData;
        supportSeeking = ((EffectFilterParameter) other).supportSeeking;
        frameIndex = ((EffectFilterParameter) other).frameIndex;
    }

    @Override
    public void marshall(JSONObject obj) {
        try {
            super.marshall(obj);
            obj.put("key_mEffectParam", this.effectParam);
            obj.put("key_mSurportSeeking", this.supportSeeking);
        } catch (JSONException e) {
            YYLog.error(this, "[exception] EffectFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject obj) throws JSONException {
        super.unmarshall(obj);
        effectParam = obj.getString("key_mEffectParam");
        // Both keys must be present; a missing one throws JSONException after the base fields and
        // possibly effectParam have already been overwritten.
        supportSeeking = obj.getInt("key_mSurportSeeking");
    }

}
