package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of a snapshot strip that tells its listener each scroll step and when a scroll
 * has come to rest,
 * and keeps the lengths of the bar, the image strip and the seek range it scrolls over.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollListener {
        void onScrollEnd();

        /** Each scroll step; fromUser is true while a finger drives it. */
        void onScrollPositionChanged(int left, int top, int oldLeft, int oldTop, boolean fromUser);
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

    private boolean touching;

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action == android.view.MotionEvent.ACTION_DOWN || action == android.view.MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollPositionChanged(l, t, oldl, oldt, touching);
        }
        removeCallbacks(scrollEnd);
        postDelayed(scrollEnd, SCROLL_END_DELAY_MS);
    }
}
