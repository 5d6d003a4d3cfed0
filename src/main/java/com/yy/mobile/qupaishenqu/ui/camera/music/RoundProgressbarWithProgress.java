/*
 * A circular progress view built on the horizontal progress bar's paint, colours and bar heights.
 * onMeasure fits a circle inside the padding and stroke width, and onDraw draws a full unreached
 * ring, a reached arc starting at the top, and the percentage centred inside.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {

    /**
     * Starting radius only. onMeasure recomputes it from the space the view is actually given.
     */
    private int radius = dp2px(9);
    private RectF arcRect;
    private int borderWidth;

    public RoundProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);  //消除锯齿
        paint.setDither(true);    //防抖
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF(0, 0, radius * 2, radius * 2);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Calculate real border width
        borderWidth = Math.max(reachedBarHeight, unreachedBarHeight);
        // The child size plus his padding plus his border is a true minimum
        int exceptDiameter = radius * 2 + borderWidth + getPaddingLeft()
                + getPaddingRight();
        int width = resolveSize(exceptDiameter, widthMeasureSpec);
        int height = resolveSize(exceptDiameter, heightMeasureSpec);
        // Example: radius 20, border 4 and padding 2 on each side give 48. If the parent allows
        // width 60 and height 48, the diameter is 48 and the radius stays (48-2-2-4)/2 = 20.
        int diameter = Math.min(width, height);
        radius = (diameter - getPaddingLeft() - getPaddingRight() - borderWidth) / 2;
        setMeasuredDimension(diameter, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        // 单独获取text的尺寸
        float textWidth = paint.measureText(text);
        // Ascent is negative, so this is a negative half-height, and subtracting it below lowers
        // the baseline to centre the text vertically on the circle.
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        canvas.save();
        // 移动到内测轮廓原点
        canvas.translate(getPaddingLeft() + borderWidth / 2, getPaddingTop() + borderWidth / 2);
        // 绘制未完成线
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedBarHeight);
        canvas.drawCircle(radius, radius, radius, paint);
        // 绘制已完成线
        paint.setColor(reachedColor);
        paint.setStrokeWidth(reachedBarHeight);
        // Example: progress 25 of max 100 gives a 90 degree sweep, drawn clockwise from -90
        // degrees, which is the top of the circle.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        arcRect.set(0, 0, radius * 2, radius * 2);
        canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
        // 设置文字画笔
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);
        canvas.restore();
    }
}
