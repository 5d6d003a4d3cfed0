/*
 * Lays out its children at full screen width and picks its own height from the parent's height
 * mode: an exact height is kept, an unbounded one gives a square, and a bounded one follows the
 * width-to-height ratio set through setRatio.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class DynamicHeightVideoView extends RelativeLayout {
    /**
     * Read once when the view is built, so later display size changes are not followed.
     */
    private int screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).
            getDefaultDisplay().getWidth();
    private float ratio;

    public DynamicHeightVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is ignored; the width is always exactly the screen width.
        int newWidth = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int newHeight = View.MeasureSpec.makeMeasureSpec(resolveHeight(heightMeasureSpec), View.MeasureSpec.EXACTLY);
        super.onMeasure(newWidth, newHeight);
    }

    /**
     * 计算中间View合理的Height, 并且返回
     */
    private int resolveHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int bestHeight = size;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                bestHeight = screenWidth;
                break;
            case MeasureSpec.AT_MOST:
                // Ratio is width over height: a screen width of 1080 with ratio 1.5 gives 720.
                // setRatio has to come before such a measure, since the default ratio of 0 makes
                // the float division infinite and the int cast yields Integer.MAX_VALUE.
                bestHeight = (int) (screenWidth / ratio);
                break;
        }
        return bestHeight;
    }

    /**
     * 设置宽高比
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
