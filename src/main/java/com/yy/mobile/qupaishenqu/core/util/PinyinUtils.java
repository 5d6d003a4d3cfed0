package com.yy.mobile.qupaishenqu.core.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese text in plain pinyin letters (for sorting and indexing names), e.g. "夏夜" -> "xia ye".
 */
public class PinyinUtils {
    private static Transliterator toLatin;

    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        try {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return toLatin.transliterate(text).toLowerCase(Locale.ROOT);
        } catch (RuntimeException e) {
            return text.toLowerCase(Locale.ROOT);
        }
    }
}
