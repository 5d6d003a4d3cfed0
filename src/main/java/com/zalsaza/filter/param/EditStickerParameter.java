/*
 * Carries the placement and tracking settings of an edited sticker: its resource directory,
 * translation, rotation and scale, a target rectangle, a tracker flag and an operation mode.
 * copyFrom copies each of these plus the frame data and camera array references, while marshall
 * and unmarshall round-trip the directory, transforms, rectangle, tracker flag and opMode through
 * JSON.
 */
package com.zalsaza.filter.param;

import com.elbedex.ElbeDex;
import com.zalsaza.utils.YYLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EditStickerParameter extends FilterParameter {
    public String directory = null;
    public float[] cameraArray;
    public float transX;
    public float transY;
    public float transRotate;
    public float transScale;
    /**
     * The rectangle defaults to a 128 by 128 region at the origin until a caller or unmarshall
     * sets it.
     */
    public float rectLeft = 0;
    public float rectTop = 0;
    public float rectWidth = 128;
    public float rectHeight = 128;
    public int trackerConfigFlag = 1;
    public ElbeDex.OF_FrameData frameData = null;

    /**
     * opType and opMode start at 1; only opMode is persisted, so after unmarshall opType keeps its
     * default.
     */
    public int opType = 1;
    public int opMode = 1;

    @Override
    public void copyFrom(FilterParameter other) {
        super.copyFrom(other);
        directory = ((EditStickerParameter) other).directory;
        // frameData and cameraArray are assigned by reference, so the copy and the source share
        // the same objects.
        frameData = ((EditStickerParameter) other).frameData;
        cameraArray = ((EditStickerParameter) other).cameraArray;
        transX = ((EditStickerParameter) other).transX;
        transY = ((EditStickerParameter) other).transY;
        transRotate = ((EditStickerParameter) other).transRotate;
        transScale = ((EditStickerParameter) other).transScale;
        rectLeft = ((EditStickerParameter) other).rectLeft;
        rectTop = ((EditStickerParameter) other).rectTop;
        rectWidth = ((EditStickerParameter) other).rectWidth;
        rectHeight = ((EditStickerParameter) other).rectHeight;
        opType = ((EditStickerParameter) other).opType;
        filterId = ((EditStickerParameter) other).filterId;
        trackerConfigFlag = ((EditStickerParameter) other).trackerConfigFlag;
        opMode = ((EditStickerParameter) other).opMode;
    }

    @Override
    public void marshall(JSONObject obj) {
        try {
            super.marshall(obj);
            obj.put("EditStickerEffectDirectory", this.directory);
            obj.put("EditStickerEffectCameraArray", cameraArray);
            obj.put("EditStickerEffectCTransX", this.transX);
            obj.put("EditStickerEffectCTransY", this.transY);
            obj.put("EditStickerEffectCTransS", this.transScale);
            obj.put("EditStickerEffectCTransRo", this.transRotate);
            obj.put("key_EditStickerEffectRectL", this.rectLeft);
            obj.put("key_EditStickerEffectRectT", this.rectTop);
            obj.put("key_EditStickerEffectRectW", this.rectWidth);
            obj.put("key_EditStickerEffectRectH", this.rectHeight);
            obj.put("key_EditStickerTrackerConfigFlag", this.trackerConfigFlag);
            // The op-type key carries the accumulated opMode bits, not the last opType.
            obj.put("key_EditStickerOPType", this.opMode);
        } catch (JSONException e) {
            YYLog.error(this, "[exception] PressedEffectFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject obj) throws JSONException {
        super.unmarshall(obj);
        directory = obj.getString("EditStickerEffectDirectory");
        // Values are read as doubles and narrowed back to float; a missing key throws
        // JSONException, leaving the fields read before it already updated.
        transX = (float) obj.getDouble("EditStickerEffectCTransX");
        transY = (float) obj.getDouble("EditStickerEffectCTransY");
        transRotate = (float) obj.getDouble("EditStickerEffectCTransRo");
        transScale = (float) obj.getDouble("EditStickerEffectCTransS");
        rectLeft = (float) obj.getDouble("key_EditStickerEffectRectL");
        rectTop = (float) obj.getDouble("key_EditStickerEffectRectT");
        rectWidth = (float) obj.getDouble("key_EditStickerEffectRectW");
        rectHeight = (float) obj.getDouble("key_EditStickerEffectRectH");
        trackerConfigFlag = obj.getInt("key_EditStickerTrackerConfigFlag");
        // The op-type key fills opMode, mirroring what marshall writes.
        opMode = obj.getInt("key_EditStickerOPType");
    }

}
