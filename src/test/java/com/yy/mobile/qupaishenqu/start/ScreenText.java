package com.yy.mobile.qupaishenqu.start;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The visible view tree as text: one line a view, indented: class, #id name, "text", [description], (empty) for a view of no size. */
final class ScreenText {

    static void append(StringBuilder sb, View v, int depth) {
        if (v.getVisibility() != View.VISIBLE || (depth > 0 && v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()))) {
            return; // hidden, or laid out but entirely off screen (another pager page, scrolled away)
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            sb.append(" #").append(idName(v));
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (v.getContentDescription() != null) {
            sb.append(" [").append(v.getContentDescription()).append(']');
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            sb.append(" (empty)");
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                append(sb, g.getChildAt(i), depth + 1);
            }
        }
    }

    /** Shown, and not laid out entirely off screen (another pager page, scrolled away), as the text shows it. */
    static boolean onScreen(View v) {
        return v.isShown() && !(v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()));
    }

    static String idName(View v) {
        if ((v.getId() >>> 24) == 0) {
            return Integer.toHexString(v.getId());
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
