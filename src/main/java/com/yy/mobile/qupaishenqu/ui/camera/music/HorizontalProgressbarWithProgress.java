/*
 * Draws a horizontal progress bar on one line through the view's vertical centre: a coloured
 * reached segment, the progress number followed by a percent sign, and an unreached segment.
 * Colours, bar heights, text size and the gap around the text come from XML attributes, falling
 * back to the dp/sp defaults below. onMeasure computes contentWidth, the width inside the padding,
 * and onDraw uses it to place the line and the text.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.yy.mobile.qupaishenqu.R;

public class HorizontalProgressbarWithProgress extends ProgressBar {

    protected static final int DEFAULT_TEXT_COLOR = 0xFFfc00d1;
    protected static final int DEFAULT_COLOR_UNREACH_COLOR = 0xFFd3d6da;
    protected static final int DEFAULT_HEIGHT_UNREACH_COLOR = 2;//dp
    protected static final int DEFAULT_COLOR_REACH_COLOR = DEFAULT_TEXT_COLOR;
    protected static final int DEFAULT_HEIGHT_REACH_COLOR = 2;//dp
    protected static final int DEFAULT_SIZE_TEXT = 10;//sp
    protected static final int DEFAULT_OFFSEET = 10;//dp

    /**
     * Field initializers run after the ProgressBar constructor returns, so getResources() is
     * usable here. These values are the fallbacks that initAttributes passes to the TypedArray.
     */
    protected int textSize = sp2px(DEFAULT_SIZE_TEXT);
    protected int textColor = DEFAULT_TEXT_COLOR;


    protected int unreachedColor = DEFAULT_COLOR_UNREACH_COLOR;
    protected int unreachedBarHeight = dp2px(DEFAULT_HEIGHT_UNREACH_COLOR);


    protected int reachedColor = DEFAULT_COLOR_REACH_COLOR;
    protected int reachedBarHeight = dp2px(DEFAULT_HEIGHT_REACH_COLOR);


    protected int textOffset = dp2px(DEFAULT_OFFSEET);
    protected int contentWidth;
    protected Paint paint = new Paint();

    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_size, textSize);
        textColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_text_color, textColor);
        unreachedColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_color, unreachedColor);
        unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_height, unreachedBarHeight);
        reachedColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_reach_color, reachedColor);
        reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_reach_height, reachedBarHeight);
        textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_offset, textOffset);
        typedArray.recycle();
        // The paint's text size must be set after the attribute is read, because onDraw and
        // measureHeight both measure text with this paint.
        paint.setTextSize(textSize);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedBg = false;
        // Example: progress 50 of max 100 with contentWidth 300 gives radio 0.5, so the text
        // starts at x 150.
        float radio = getProgress() * 1.0f / getMax();
        float progressposX = contentWidth * radio;
        String text = getProgress()+"%";
        int textWidth = (int) paint.measureText(text);
        //draw reached bar
        if (progressposX + textWidth> contentWidth) {
            // Text that would run past the right edge is pinned to end there. For example, at 95
            // of 100 with a 30px label, the start moves from 285 to 270, and the unreached bar is
            // dropped because no room is left.
            progressposX = contentWidth - textWidth;
            noNeedBg = true;
        }
        // Half the offset is left as a gap on each side of the text. textOffset / 2 is integer
        // division, so an odd offset loses a pixel. The reached line is drawn only when its end
        // lies past 0, which skips it at or near zero progress.
        float endX = progressposX - textOffset / 2;
        if (endX > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }
        paint.setColor(textColor);


        // Shifting the baseline by minus half of (descent + ascent) centres the glyphs vertically
        // on y 0, the translated mid-height.
        canvas.drawText(text, progressposX, (int) -((paint.descent() + paint.ascent()) / 2.0f), paint);


        //draw unreached bar
        if (!noNeedBg) {
            float start = progressposX + textOffset / 2 + textWidth;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, contentWidth, 0, paint);
        }

        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wdith = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(wdith, height);
        // contentWidth is only set here, so onDraw depends on a measure pass having run first.
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

    }

    /**
     * Under EXACTLY the given size is kept. Otherwise the height is the padding plus the tallest
     * of the two bar heights and the text height, capped by the spec size under AT_MOST. Example:
     * zero padding, 6px bars and 35px text give 35.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int value = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            default:
                int textHeigth = (int) (paint.descent() - paint.ascent());
                value = getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeigth));
                if (mode == MeasureSpec.AT_MOST) {
                    value = Math.min(value, MeasureSpec.getSize(measureSpec));
                }
                break;
        }

        return value;
    }


    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources()
                .getDisplayMetrics());
    }
}
