// Stand-in for the host app's TouchCallbackLayout: a frame that hands its touch interception and
// handling to a listener.
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchCallbackLayout extends FrameLayout {

    public interface TouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent event);

        boolean onTouchEvent(MotionEvent event);
    }

    private TouchEventListener listener;

    public TouchCallbackLayout(Context context) {
        super(context);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return listener != null ? listener.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return listener != null ? listener.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
