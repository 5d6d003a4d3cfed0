/*
 * Turns double taps on one view into a callback. The constructor builds a gesture detector bound
 * to the view's context and installs a touch listener that feeds every touch event to it. The
 * detector's double-tap handler calls whatever listener is set at the moment of the tap, so the
 * listener can be set after construction. Because the touch listener always returns true, the
 * view's own touch handling never sees these events.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DoubleTapHelper {
    private View view;
    private OnDoubleTapListener listener;
    private GestureDetectorCompat gestureDetectorCompat;


    public DoubleTapHelper(View view) {
        if (view != null) {
            this.view = view;
            gestureDetectorCompat = createGestureDetector();
            this.view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (gestureDetectorCompat != null) {
                        gestureDetectorCompat.onTouchEvent(motionEvent);
                    }
                    // Returning true consumes each event, even when the detector is null because
                    // the view had no context.
                    return true;
                }
            });
        }
    }

    private GestureDetectorCompat createGestureDetector() {
        return view.getContext() == null ? null : new GestureDetectorCompat(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (listener != null) {
                    listener.onDoubleTap(view);
                }
                return listener != null;
            }
        });
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        this.listener = listener;
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(View view);
    }
}
