// Stand-in for the host app's FullScreenLinkLayout: a frame that, while free resizing is off (full
// screen), takes all the space its parent offers instead of its own size.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FullScreenLinkLayout extends FrameLayout {

    private boolean canFreedomResize = true;

    public FullScreenLinkLayout(Context context) {
        super(context);
    }

    public FullScreenLinkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanFreedomResize(boolean canFreedomResize) {
        this.canFreedomResize = canFreedomResize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!canFreedomResize) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
