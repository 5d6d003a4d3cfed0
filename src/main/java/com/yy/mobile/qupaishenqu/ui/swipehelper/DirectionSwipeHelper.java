/*
 * Detects one horizontal swipe per touch gesture and reports its direction to a listener.
 * ACTION_DOWN records the start point and re-arms detection. Each ACTION_MOVE classifies the angle
 * from the start with getDirection and fires onSwipe once a mostly horizontal move passes the
 * distance and the listener allows it.
 */
package com.yy.mobile.qupaishenqu.ui.swipehelper;

import android.view.MotionEvent;

import com.yy.mobile.qupaishenqu.core.constant.Enums.DIRECTION;

/**
 * 处理左右滑动
 */

public class DirectionSwipeHelper {

    private float downX;
    private float downY;
    /**
     * Fixed minimum horizontal travel, in the same pixel units as MotionEvent coordinates; nothing
     * changes it.
     */
    private float minDistance = 100;
    /**
     * Half-width in degrees of the cone around horizontal; the constructor overwrites this
     * default.
     */
    private float angleThreshold = 30;
    /**
     * Once set, the remaining moves of the gesture are ignored until the next ACTION_DOWN.
     */
    private boolean swiped;
    private DirectionListener listener;

    /**
     * 事件监听
     */
    public interface DirectionListener {
        /**
         * 进行滑动操作
         *
         * @param direction 滑动到方向
         */
        void onSwipe(DIRECTION direction);

        boolean canSwipe();
    }

    public DirectionSwipeHelper(float angleThreshold, DirectionListener listener) {
        this.angleThreshold = angleThreshold;
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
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
                    DIRECTION direction = getDirection(downX, moveX, downY, moveY);
                    // DEFAULT, a steeper move, does nothing, so a gesture that starts diagonally
                    // can still become a swipe on a later move.
                    switch (direction) {
                        case EAST:
                        case WEST:
                            // abs() applies the same distance rule to both directions.
                            if (Math.abs(moveX - downX) > minDistance) {
                                // If the listener refuses, swiped stays false and a later move in
                                // the same gesture may still fire.
                                if (listener.canSwipe()) {
                                    swiped = true;
                                    listener.onSwipe(direction);
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 角度判定
     *
     * @param downX X坐标
     * @param x     X坐标
     * @param downY Y坐标
     * @param y     Y坐标
     * @return 方向类型
     */
    private DIRECTION getDirection(float downX, float x, float downY, float y) {
        // Y is negated because screen Y grows downward, so 0° points right and ±180° left. For
        // example, down (100,400) to (250,380) gives atan2(20,150) ≈ 7.6°, which is inside a 30°
        // threshold, so EAST.
        float angle = (float) (Math.atan2(downY - y, x - downX) * 180 / Math.PI);
        if (angle >= -angleThreshold && angle <= angleThreshold) {
            return DIRECTION.EAST;
        } else if (angle >= 180 - angleThreshold && angle <= 180) {
            return DIRECTION.WEST;
        } else if (angle >= -180 && angle <= -180 + angleThreshold) {
            return DIRECTION.WEST;
        }
        return DIRECTION.DEFAULT;
    }
}
