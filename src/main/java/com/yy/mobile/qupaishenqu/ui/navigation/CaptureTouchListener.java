package com.yy.mobile.qupaishenqu.ui.navigation;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a tap from a long press on a view: a release before the long-press timeout is a single
 * click; holding past it starts a long touch, which ends when the finger is lifted (or the touch is
 * cancelled).
 */
public abstract class CaptureTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean longTouch;
    private final Runnable longTouchStart = new Runnable() {
        @Override
        public void run() {
            longTouch = true;
            onLongTouchDown();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longTouch = false;
                handler.postDelayed(longTouchStart, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longTouchStart);
                if (longTouch) {
                    longTouch = false;
                    onLongTouchUp();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onSingleClick();
                }
                return true;
            default:
                return true;
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onLongTouchDown();

    protected abstract void onLongTouchUp();
}
