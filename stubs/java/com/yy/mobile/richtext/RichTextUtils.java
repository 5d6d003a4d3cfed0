// Stand-in for the host app's RichTextUtils: the emoticon text lengths of EmoticonUtils under this name.
package com.yy.mobile.richtext;

public class RichTextUtils extends EmoticonUtils {

    public static String truncateText(String text, int max, int emoticonLength) {
        return truncate(text, max, emoticonLength);
    }
}
