/*
 * Finishes the activity on a rightward fling when the registered listener says gestures are on.
 * The activity must pass its touch events to onTouchEvent for the detector to see them.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Back gesture for a full-screen page: while the listener allows it, a rightward horizontal fling
 * finishes the activity (the left swipe is the page's own SwipeHelper).
 */
public class TouchGestureHelper {

    public interface GestureListener {
        boolean isGestureEnabled();
    }

    private static final float MIN_DISTANCE = 100;
    private final Activity activity;
    private final GestureDetector detector;
    private GestureListener listener;

    private TouchGestureHelper(Activity activity) {
        this.activity = activity;
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // GestureDetector can give a null first event; with no listener the gesture stays
                // off.
                if (e1 == null || listener == null || !listener.isGestureEnabled()) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Distances are raw pixels: dx 150 with dy 60 finishes (150 > 120), but dy 80 does
                // not (150 < 160). Leftward and short flings never finish.
                if (dx > MIN_DISTANCE && Math.abs(dx) > 2 * Math.abs(dy)) {
                    TouchGestureHelper.this.activity.finish();
                    return true;
                }
                // false lets the event go on to other handling.
                return false;
            }
        });
    }

    public static TouchGestureHelper create(Activity activity) {
        return new TouchGestureHelper(activity);
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
