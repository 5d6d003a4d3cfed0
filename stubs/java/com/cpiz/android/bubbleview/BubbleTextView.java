// Stand-in for the bubble-view library's BubbleTextView: a text view on a rounded bubble with the
// fill colour, border colour and border width set (drawn without the arrow).
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView {

    private final GradientDrawable bubble = new GradientDrawable();
    private int borderColor;
    private int borderWidth;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        setBackground(bubble);
    }

    public void setFillColor(int color) {
        bubble.setColor(color);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        bubble.setStroke(borderWidth, borderColor);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        bubble.setStroke(borderWidth, borderColor);
    }
}
