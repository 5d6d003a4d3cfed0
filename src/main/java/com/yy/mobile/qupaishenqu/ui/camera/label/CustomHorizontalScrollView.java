package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of a snapshot strip that tells its listener when a scroll has come to rest,
 * and keeps the lengths of the bar, the image strip and the seek range it scrolls over.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollListener {
        void onScrollEnd();
    }

    private static final long SCROLL_END_DELAY_MS = 100;
    private ScrollListener scrollListener;
    private int barLength;
    private int imageBarLen;
    private int seekWidth;

    private final Runnable scrollEnd = new Runnable() {
        @Override
        public void run() {
            if (scrollListener != null) {
                scrollListener.onScrollEnd();
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setBarLength(int length) {
        barLength = length;
    }

    public void setImageBarLen(int length) {
        imageBarLen = length;
    }

    public void setSeekWidth(int width) {
        seekWidth = width;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(scrollEnd);
        postDelayed(scrollEnd, SCROLL_END_DELAY_MS);
    }
}
