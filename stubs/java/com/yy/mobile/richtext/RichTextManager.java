// Stand-in for the host app's RichTextManager: turns text into styled text for the features asked
// (EMOTICON: each emoticon code is marked as one unit, shown as its code since the images are not shipped).
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.List;
import java.util.regex.Matcher;

public class RichTextManager {

    public enum Feature {
        EMOTICON
    }

    private static final RichTextManager INSTANCE = new RichTextManager();

    public static RichTextManager getInstance() {
        return INSTANCE;
    }

    /** Marks the emoticons of a spannable text in place. */
    public void applyRichText(Context context, Spannable text, List<Feature> features) {
        if (text == null || features == null || !features.contains(Feature.EMOTICON)) {
            return;
        }
        for (StyleSpan old : text.getSpans(0, text.length(), StyleSpan.class)) {
            text.removeSpan(old);
        }
        Matcher m = EmoticonUtils.CODE.matcher(text);
        while (m.find()) {
            text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void applySpans(Context context, Spannable text, List<Feature> features) {
        applyRichText(context, text, features);
    }

    public void applyFeatures(Context context, Spannable text, List<Feature> features) {
        applyRichText(context, text, features);
    }

    public void parseFeatures(Context context, Spannable text, List<Feature> features) {
        applyRichText(context, text, features);
    }

    public Spannable getSpannableString(Context context, CharSequence text, List<Feature> features) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        applyRichText(context, s, features);
        return s;
    }

    public Spannable getSpannable(Context context, CharSequence text, List<Feature> features) {
        return getSpannableString(context, text, features);
    }

    public Spannable getRichText(Context context, CharSequence text, List<Feature> features) {
        return getSpannableString(context, text, features);
    }

    public Spannable toRichText(Context context, CharSequence text, List<Feature> features) {
        return getSpannableString(context, text, features);
    }

    public Spannable renderRichText(Context context, CharSequence text, List<Feature> features) {
        return getSpannableString(context, text, features);
    }

    public Spannable parse(Context context, CharSequence text, List<Feature> features) {
        if (text instanceof Spannable) {
            applyRichText(context, (Spannable) text, features);
            return (Spannable) text;
        }
        return getSpannableString(context, text, features);
    }
}
