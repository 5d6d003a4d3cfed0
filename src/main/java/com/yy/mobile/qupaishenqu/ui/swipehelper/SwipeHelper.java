/*
 * Fires one swipe callback per touch gesture when the finger travels far enough in the configured
 * horizontal direction. handleTouch records the start point on ACTION_DOWN. On ACTION_MOVE it
 * requires the move to lie within angleThreshold of horizontal, then checks the listener's
 * permission and the signed travel for the orientation. After a swipe fires, later moves are
 * ignored until the next ACTION_DOWN.
 */
package com.yy.mobile.qupaishenqu.ui.swipehelper;

import android.view.MotionEvent;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.utils.DensityUtils;

/**
 * Swipe Helper
 */

public class SwipeHelper {

    private float downX;
    private float downY;
    private float edgeThreshold;
    private float minDistance = 100;
    /**
     * Fixed at 15 degrees; no setter changes it.
     */
    private float angleThreshold = 15;
    private boolean swiped;
    private SwipeListener listener;
    /**
     * 当前的滑动方向
     */
    private SwipeOrientation orientation;

    /**
     * 事件监听
     */
    public interface SwipeListener {
        /**
         * 进行滑动操作
         */
        void onSwipe();
        boolean canSwipe();
    }

    public enum SwipeOrientation {
        LEFT, RIGHT
    }

    /**
     * A null orientation makes horizontalMove always false, so no swipe fires.
     */
    public SwipeHelper(SwipeOrientation orientation) {
        this.orientation = orientation;
        edgeThreshold = DensityUtils.dip2px(AppConfig.getInstance().getContext(), 100f);
    }

    public void onTouchEvent(MotionEvent event) {
        handleTouch(event);
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    private void handleTouch(MotionEvent event) {
        boolean horizontalMove;
        boolean canEnable;
        boolean canSwipe;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiped) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    if (isWithinAngle(downX, moveX, downY, moveY)) {
                        // Without a listener the swipe is allowed, but no one is notified.
                        canEnable = listener == null ? true : listener.canSwipe();
                        // The sign flip makes LEFT require downX - moveX > minDistance. For
                        // example, down (300,500) and move (180,520) give an angle of about
                        // -170.5°, within 15° of 180°, and 120 > 100, so a LEFT helper fires.
                        horizontalMove = orientation != null && (orientation == SwipeOrientation.RIGHT ?
                                (moveX - downX) :
                                -(moveX - downX)) > minDistance;
                        canSwipe = canEnable && horizontalMove;
                        if (canSwipe) {
                            // swiped is set even without a listener, so the gesture ends detection
                            // either way.
                            swiped = true;
                            if (listener != null) {
                                listener.onSwipe();
                            }
                        }
                    }
                }
                break;
        }
    }


    private boolean isWithinAngle(float downX, float moveX, float downY, float moveY) {
        // Y is negated so 0° points right; both the left and right cones pass here, and the travel
        // direction is checked afterwards by the caller.
        float angle = (float) (Math.atan2(downY - moveY, moveX - downX) * 180 / Math.PI);
        return (angle >= -angleThreshold && angle <= angleThreshold)
                || (angle >= 180 - angleThreshold && angle <= 180)
                || (angle >= -180 && angle <= -180 + angleThreshold);
    }
}
