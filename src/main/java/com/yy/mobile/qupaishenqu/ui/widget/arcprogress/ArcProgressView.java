/*
 * Draws a circular progress indicator: a filled background disc, a filled pie slice for the
 * progress and a stroked ring on top. Colors, border width and the starting percent are read from
 * XML attributes at construction and then used to build three paints. onSizeChanged computes the
 * padded bounds that onDraw depends on, so drawing relies on a size pass having run first. The
 * public setters store the new value, update the matching paint where there is one, and request a
 * redraw.
 */
package com.yy.mobile.qupaishenqu.ui.widget.arcprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.qupaishenqu.R;

public class ArcProgressView extends View {

    private int progressColor;
    private int backgroundColor;
    private int borderColor;
    private int borderWidth;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint borderPaint;
    private RectF arcBounds;
    private float progressPercent;
    /**
     * Android measures angles in degrees clockwise from three o'clock, so 270 starts the slice at
     * twelve o'clock.
     */
    private float startAngle = 270;


    public ArcProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Without attributes (the code-only constructor) nothing is read, so the colors and border
     * width stay zero and every paint starts transparent.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ArcProgressViewStyle, 0, 0);

        // Indices follow the attribute order of R.styleable.ArcProgressViewStyle
        try {
            backgroundColor = typedArray.getColor(0,
                    0x33FFFFFF);
            progressColor = typedArray.getColor(1, 0xFFFFFFFF);
            progressPercent = typedArray.getFloat(4, 0);
            borderWidth = typedArray.getDimensionPixelSize(2, 0);
            borderColor = typedArray.getColor(3, 0xFFFFFFFF);
        } finally {
            typedArray.recycle();
        }
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float plusXPaddings = getPaddingLeft() + getPaddingRight();
        float plusYPaddings = getPaddingBottom() + getPaddingTop();
        float x1 = getPaddingLeft();
        float y1 = getPaddingTop();
        // This reduces to w minus the right padding, so the bounds cover exactly the content area;
        // a content area that is not square gives an oval.
        float x2 = w - plusXPaddings + getPaddingLeft();
        float y2 = h - plusYPaddings + getPaddingTop();
        arcBounds = new RectF(x1, y1, x2, y2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        canvas.drawArc(arcBounds, 0, 360, true, backgroundPaint);
        // The sweep is the percent times 3.6 degrees; for example, 25 percent gives a 90-degree
        // slice running clockwise from twelve to three o'clock.
        canvas.drawArc(arcBounds, startAngle, progressPercent * 3.6f, true, progressPaint);
        // A stroke is centred on its path, so subtracting borderWidth before halving keeps the
        // ring inside the content width; width 100 with no padding and border 4 gives radius 48,
        // with the stroke covering radii 46 to 50.
        canvas.drawCircle(
                arcBounds.centerX(),
                arcBounds.centerY(),
                (getWidth() - getPaddingLeft() - getPaddingRight() - borderWidth) / 2f,
                borderPaint);
    }

    public void setBackgroundPaintColor(int backgroundPaintColor) {
        this.backgroundColor = backgroundPaintColor;
        backgroundPaint.setColor(backgroundPaintColor);
        invalidateAndLayout();
    }

    public void setProgressPaintColor(int progressPaintColor) {
        this.progressColor = progressPaintColor;
        progressPaint.setColor(progressPaintColor);
        invalidateAndLayout();
    }

    private void invalidateAndLayout() {
        invalidate();
        requestLayout();
    }

    @Keep
    public void setStartAngle(float startAngle) {
        this.startAngle = 270 + startAngle;
        invalidate();
        requestLayout();
    }

    public float getProgressPercent() {
        return progressPercent;
    }

    /**
     * Input outside 0 to 100 is clamped, so -5 draws no slice and 150 draws a full disc.
     */
    public void setProgressPercent(float progressPercent) {
        if (progressPercent < 0) {
            progressPercent = 0;
        }

        if (progressPercent > 100) {
            progressPercent = 100;
        }

        this.progressPercent = progressPercent;
        invalidate();
        requestLayout();
    }

}
