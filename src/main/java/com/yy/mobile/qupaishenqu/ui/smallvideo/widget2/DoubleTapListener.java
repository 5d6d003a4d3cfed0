/*
 * Detects a double tap by counting finger-up events and comparing their times. OnDoubleTapListener
 * is called when two of them come less than 400 ms apart.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget2;

import android.view.MotionEvent;
import android.view.View;

public class DoubleTapListener implements View.OnTouchListener {

    //Tap次数
    private int tapCount = 0;
    //第一次点击的时间
    private long firstTapTime = 0;
    //第二次点击的时间
    private long secondTapTime = 0;
    //两次点击的间隔
    private final int doubleTapInterval = 400;

    private OnDoubleTapListener listener;

    public DoubleTapListener(OnDoubleTapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger-up events are counted. The true return consumes every event, so the view's
        // own touch and click handling never receives them.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            tapCount++;
            //如果当前次数为1，那么需要记录第一次点击的时间
            if (1 == tapCount) {
                firstTapTime = System.currentTimeMillis();
            } else if (2 == tapCount) {
                //如果当前次数为2，那么需要记录第二次点击的时间
                secondTapTime = System.currentTimeMillis();
                //如果两次点击的时间小于doubleTapInterval
                if (secondTapTime - firstTapTime < doubleTapInterval) {
                    //那么就符合双击要求，可以响应自己的处理逻辑
                    if (listener != null) {
                        // The gap must be strictly under 400 ms. Ups at 1000 and 1300 ms fire, but
                        // ups at 1000 and 1400 ms do not.
                        listener.onDoubleTap();
                    }
                    //对状态进行还原，然后重新判断
                    tapCount = 0;
                    firstTapTime = 0;
                } else {
                    //如果两次点击时间不小于doubleTapInterval，那么说明第一次点击无效
                    //点击次数需要重定向，把第二次点击视为第一次点击，然后判断是否会和之后的点击组成双击条件
                    firstTapTime = secondTapTime;
                    // Example: ups at 1000 and 1500 ms are 500 apart, not under 400, so the second
                    // becomes the first tap. A further up at 1700 ms is then 200 apart and fires.
                    tapCount = 1;
                }
                //第二次点击后清零
                secondTapTime = 0;
            }
        }

        return true;
    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }
}
