// Stand-in for the host app's TextSizeUtils (and TextMeasureUtils): the bounds of a text drawn at a size in pixels.
package com.yy.mobile.util;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextSizeUtils {

    public static Rect getTextBounds(String text, int textSize) {
        Rect bounds = new Rect();
        if (text != null) {
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }
        return bounds;
    }
}
