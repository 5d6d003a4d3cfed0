// Stand-in for the host app's HighlightUtils: marks each occurrence of a keyword in a text.
package com.yy.mobile.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class HighlightUtils {

    public static CharSequence highlightKeyword(String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString s = new SpannableString(text);
        if (keyword != null && !keyword.isEmpty()) {
            int i = text.indexOf(keyword);
            while (i >= 0) {
                s.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x8a, 0x00)), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = text.indexOf(keyword, i + keyword.length());
            }
        }
        return s;
    }
}
