package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose height follows its width by a ratio (height = width * ratio; 0 keeps the normal
 * measure), and that tells a listener its new size after each change.
 */
public class DynamicHeightFrameLayout extends FrameLayout {

    /** Told the new size after the layout changed size. */
    public interface SizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private double heightRatio;
    private SizeChangedListener sizeChangedListener;

    public DynamicHeightFrameLayout(Context context) {
        super(context);
    }

    public DynamicHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public void setSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }
}
