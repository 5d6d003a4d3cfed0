/*
 * Adds a thin-face level to the base timing parameters, copying and serializing it alongside them;
 * frameData is neither copied nor stored.
 */
package com.zalsaza.filter.param;

import com.elbedex.ElbeDex;
import com.zalsaza.utils.YYLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinFaceFilterParameter extends FilterParameter {
    /**
     * Defaults to -1 until copied, unmarshalled or set by a caller.
     */
    public float thinFaceLevel = -1;
    public ElbeDex.OF_FrameData frameData = null;

    @Override
    public void copyFrom(FilterParameter other) {
        super.copyFrom(other);
        thinFaceLevel = ((ThinFaceFilterParameter) other).thinFaceLevel;
    }

    @Override
    public void marshall(JSONObject obj) {
        super.marshall(obj);
        try {
            obj.put("mThinFaceParam", thinFaceLevel);
        } catch (JSONException e) {
            YYLog.error(this, "[exception] ThinFaceFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject obj) throws JSONException {
        super.unmarshall(obj);
        // The level is stored as a JSON number and narrowed back to float here.
        thinFaceLevel = (float) obj.getDouble("mThinFaceParam");
    }
}
