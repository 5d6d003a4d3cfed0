// Stand-in for the video SDK's ImageStickerParameter: a word/image sticker shown for a time range.
package com.zalsaza.filter.param;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageStickerParameter extends FilterParameter {
    public String path = null;
    public int originalX;
    public int originalY;
    public double startTime;
    public double endTime;

    @Override
    public void copyFrom(FilterParameter other) {
        super.copyFrom(other);
        ImageStickerParameter o = (ImageStickerParameter) other;
        path = o.path;
        originalX = o.originalX;
        originalY = o.originalY;
        startTime = o.startTime;
        endTime = o.endTime;
    }

    @Override
    public void marshall(JSONObject obj) {
        super.marshall(obj);
        try {
            obj.put("ImageStickerPath", path);
            obj.put("ImageStickerStart", startTime);
            obj.put("ImageStickerEnd", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
