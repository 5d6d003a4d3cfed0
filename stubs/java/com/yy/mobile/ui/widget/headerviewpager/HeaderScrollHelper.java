// Stand-in for the host app's HeaderScrollHelper: follows vertical drags over a header view pager
// and reports start, movement and release (with fling speed) so the screen can move its header.
// Callers use two vocabularies for the callback; each pair of names maps to the other.
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class HeaderScrollHelper {

    public interface HeaderScrollCallback {
        /** Whether a move at this event should drag the header rather than scroll the page. */
        boolean isViewBeingDragged(MotionEvent event);

        default void onDragStart(float initialY) {
            onPreScroll(initialY);
        }

        default void onPreScroll(float initialY) {
            onDragStart(initialY);
        }

        default void onDragging(float distanceY, float deltaY) {
            onScroll(distanceY, deltaY);
        }

        default void onScroll(float distanceY, float deltaY) {
            onDragging(distanceY, deltaY);
        }

        default void onDragEnd(boolean isFling, float velocityY) {
            onRelease(isFling, velocityY);
        }

        default void onRelease(boolean isFling, float velocityY) {
            onDragEnd(isFling, velocityY);
        }
    }

    private final HeaderScrollCallback callback;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float initialY;
    private float currentY;
    private float lastY;
    private boolean dragging;
    private boolean expanded = true;

    public HeaderScrollHelper(Context context, HeaderScrollCallback callback) {
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Takes the gesture once it has moved vertically past the touch slop and either began above
     * headerBottom (on the header) or the page agrees it should drag the header.
     */
    public boolean shouldInterceptTouch(MotionEvent event, int headerBottom) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = currentY = lastY = event.getY();
                dragging = false;
                track(event, true);
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                track(event, false);
                if (!dragging && Math.abs(currentY - initialY) > touchSlop
                        && (initialY < headerBottom || callback.isViewBeingDragged(event))) {
                    dragging = true;
                    lastY = currentY;
                    callback.onDragStart(initialY);
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    public boolean interceptTouch(MotionEvent event, int headerBottom) {
        return shouldInterceptTouch(event, headerBottom);
    }

    public boolean onTouchEvent(MotionEvent event) {
        track(event, false);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                if (dragging) {
                    callback.onDragging(currentY - initialY, currentY - lastY);
                }
                lastY = currentY;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityY = velocityTracker.getYVelocity();
                    callback.onDragEnd(Math.abs(velocityY) > minFlingVelocity, velocityY);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    public boolean handleTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    private void track(MotionEvent event, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    public float getInitialY() {
        return initialY;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setHeaderExpanded(boolean expanded) {
        setExpanded(expanded);
    }

    public boolean isHeaderCollapsed() {
        return !expanded;
    }

    /** The header can always be dragged here. */
    public boolean isScrollEnabled() {
        return true;
    }
}
