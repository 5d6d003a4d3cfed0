// Stand-in for the video SDK's TextStickerParam: the text of a text sticker.
package com.zalsaza.filter.param;

import org.json.JSONException;
import org.json.JSONObject;

public class TextStickerParam extends FilterParameter {
    public String text = null;
    public String subText = null;
    public float textScale = 1f;
    public boolean bold;

    @Override
    public void copyFrom(FilterParameter other) {
        super.copyFrom(other);
        TextStickerParam o = (TextStickerParam) other;
        text = o.text;
        subText = o.subText;
        textScale = o.textScale;
        bold = o.bold;
    }

    @Override
    public void marshall(JSONObject obj) {
        super.marshall(obj);
        try {
            obj.put("TextStickerText", text);
            obj.put("TextStickerSubText", subText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
