/*
 * RecyclerView that takes over a touch stream from its children only when RecyclerView itself
 * would do so and the gesture detector reports a scroll step that is more vertical than
 * horizontal.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class VRecyclerView extends RecyclerView {
    public VRecyclerView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    private GestureDetector gestureDetector;

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return Math.abs(distanceY) > Math.abs(distanceX);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean res = super.onInterceptTouchEvent(ev);
        // Because of &&, the detector sees only the events RecyclerView already chose to
        // intercept; for a scroll step, dx=3 and dy=10 lets it intercept, while dx=10 and dy=3
        // leaves the touch with the child.
        return res && gestureDetector.onTouchEvent(ev);
    }
}
