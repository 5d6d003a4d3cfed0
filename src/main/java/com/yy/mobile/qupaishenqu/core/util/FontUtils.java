/*
 * Loads each font from the assets once and keeps it in a static map that all callers share.
 * getTypeface is synchronized, so a second caller waits and then finds the cached face instead of
 * loading the asset again.
 */
package com.yy.mobile.qupaishenqu.core.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The number fonts of counters and scores: the font file from the assets when it is there, else bold.
 */
public class FontUtils {
    public enum FontType {
        DIN_MITTELSCHRIFT_ALTERNATE("fonts/DINMittelschriftAlternate.otf"),
        REFRIGERATOR_DELUXE_HEAVY("fonts/RefrigeratorDeluxeHeavy.otf");

        final String asset;

        FontType(String asset) {
            this.asset = asset;
        }
    }

    private static final Map<FontType, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, FontType type) {
        Typeface face = cache.get(type);
        if (face == null) {
            try {
                face = Typeface.createFromAsset(context.getAssets(), type.asset);
            } catch (RuntimeException e) {
                face = Typeface.DEFAULT_BOLD;
            }
            cache.put(type, face);
        }
        return face;
    }
}
