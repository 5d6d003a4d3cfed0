/*
 * Draws outlined text by painting it twice on each draw: first a rounded, fake-bold stroke in the
 * stroke color, then a fill in the normal text colors on top. Stroke color, width and an optional
 * font come from XML attributes read once at construction, and the measured size grows by the
 * stroke width.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;

/**
 * desc: 带描边效果的TextView
 */
public class StrokeTextView extends TextView {

    private int strokeColor = Color.BLACK;

    private int strokeWidth = 0;

    private int fontType = -1;

    private Paint paint;

    public StrokeTextView(Context context) {
        super(context);
        initAttributes(context,null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context,AttributeSet attrs) {
        // This is the TextView's own Paint, so the style and typeface changes made here and in
        // onDraw change how super.onDraw renders.
        paint = getPaint();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            // Indices 0, 1 and 2 are positions in R.styleable.StrokeTextView, so they depend on
            // the attribute order declared there.
            strokeColor = a.getColor(0,Color.BLACK);
            strokeWidth = a.getDimensionPixelSize(1,0);
            fontType = a.getInt(2,-1);
            // Any other fontType, including the default -1, keeps the inherited typeface.
            switch (fontType) {
                case 1:
                    paint.setTypeface(FontUtils.getTypeface(getContext(), FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE));
                    break;
                case 2:
                    paint.setTypeface(FontUtils.getTypeface(getContext(), FontUtils.FontType.REFRIGERATOR_DELUXE_HEAVY));
                    break;
            }
            a.recycle();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 100x40 measured text with strokeWidth 4 becomes 104x44.
        setMeasuredDimension(getMeasuredWidth() + strokeWidth, getMeasuredHeight() + strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList colorStateList = getTextColors();
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // setTextColor changes the color super.onDraw paints with, so the stroke pass uses
        // strokeColor; the saved ColorStateList is put back before the fill pass.
        setTextColor(strokeColor);
        setGravity(Gravity.CENTER);
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        setTextColor(colorStateList);
        setGravity(Gravity.CENTER);
        super.onDraw(canvas);
    }
}
