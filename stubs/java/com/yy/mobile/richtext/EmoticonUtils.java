// Stand-in for the host app's emoticon helpers: emoticons are written in text as codes "/{" plus two
// letters (the host's images for them are not shipped, so they show as their code). Text lengths count
// one emoticon as the weight given and any other character as 1; cutting never splits an emoticon.
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonUtils {

    /** One emoticon of the panel. */
    public static class Emoticon {
        private final String text;
        private final String name;

        public Emoticon(String text, String name) {
            this.text = text;
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public String getName() {
            return name;
        }
    }

    static final Pattern CODE = Pattern.compile("/\\{[a-z]{2}");
    private static final String[][] CODES = {
            {"/{wx", "微笑"}, {"/{dx", "大笑"}, {"/{ku", "哭"}, {"/{se", "色"}, {"/{zk", "抓狂"},
            {"/{ng", "难过"}, {"/{jy", "惊讶"}, {"/{ka", "可爱"}, {"/{hx", "害羞"}, {"/{dk", "得意"},
            {"/{fn", "愤怒"}, {"/{yw", "疑问"}, {"/{zt", "赞同"}, {"/{xh", "鲜花"}, {"/{ax", "爱心"},
            {"/{gz", "鼓掌"}, {"/{ok", "好的"}, {"/{bb", "拜拜"}, {"/{sj", "睡觉"}, {"/{hk", "好酷"},
            {"/{del", "删除"}};

    public static List<Emoticon> getEmoticons(Context context) {
        List<Emoticon> list = new ArrayList<>();
        for (String[] c : CODES) {
            list.add(new Emoticon(c[0], c[1]));
        }
        return list;
    }

    public static boolean containsEmoticon(String text, Context context) {
        return text != null && CODE.matcher(text).find();
    }

    public static boolean hasEmoticon(String text, Context context) {
        return containsEmoticon(text, context);
    }

    /** Longer than 20 (emoticons counted as 1). */
    public static boolean isTooLong(String text, Context context) {
        return getTextLength(text, 1) > 20;
    }

    public static int getTextLength(String text, int emoticonLength) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        int i = 0;
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            length += (m.start() - i) + emoticonLength;
            i = m.end();
        }
        return length + (text.length() - i);
    }

    /** trim: leading and trailing white space is not counted. */
    public static int getTextLength(String text, int emoticonLength, boolean trim) {
        return getTextLength(trim && text != null ? text.trim() : text, emoticonLength);
    }

    public static int getLength(String text, int emoticonLength) {
        return getTextLength(text, emoticonLength);
    }

    public static int getInputLength(String text, int emoticonLength, boolean trim) {
        return getTextLength(text, emoticonLength, trim);
    }

    /** The longest start of the text whose length is at most max. */
    public static String truncate(String text, int max, int emoticonLength) {
        if (text == null) {
            return null;
        }
        int length = 0;
        int i = 0;
        Matcher m = CODE.matcher(text);
        while (i < text.length()) {
            boolean emoticon = m.find(i) && m.start() == i;
            int add = emoticon ? emoticonLength : 1;
            if (length + add > max) {
                break;
            }
            length += add;
            i = emoticon ? m.end() : i + 1;
        }
        return text.substring(0, i);
    }

    public static String truncateWithEmoticon(String text, int max, int emoticonLength) {
        return truncate(text, max, emoticonLength);
    }

    public static String cutText(String text, int max, int emoticonLength) {
        return truncate(text, max, emoticonLength);
    }

    /** The drawn width of the text from start. */
    public static float measure(Context context, String text, int start, float baseline, int width, int height,
                                Paint paint, int emoticonLength) {
        return text == null ? 0 : paint.measureText(text, Math.min(start, text.length()), text.length());
    }

    /** Draws the text from start, at x 0 on the given baseline. */
    public static void draw(Context context, Canvas canvas, String text, int start, float baseline, int width, int height,
                            Paint paint, int emoticonLength) {
        if (text != null) {
            canvas.drawText(text, Math.min(start, text.length()), text.length(), 0, baseline, paint);
        }
    }
}
