/*
 * Detects a double tap by counting ACTION_DOWN events on one view inside a 300 ms window, then
 * calls onDoubleTap. Every touch event is still passed to onTouchAction.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.view.MotionEvent;
import android.view.View;

public abstract class DoubleTapListener implements View.OnTouchListener {
    private long doubleTapTimeout = 300;

    private long firstTapTime , secondTapTime;
    private int tapCount;
    private View lastTappedView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(firstTapTime!=0 && ((System.currentTimeMillis() - firstTapTime) > doubleTapTimeout)){
                    tapCount=0;
                }
                tapCount++; //每down一次加1
                // The first down on a new view only records that view and resets the count. On
                // view A, down 1 sets the count to 0, down 2 sets it to 1 and stores firstTapTime,
                // and down 3 within 300 ms sets it to 2 and fires onDoubleTap.
                if(v!=lastTappedView){
                    tapCount=0; //只要不是当前同一个控件，就为0
                    lastTappedView = v;
                }else{
                    if(tapCount==1){
                        //第一次点击
                        firstTapTime = System.currentTimeMillis();
                    }else if(tapCount==2){
                        //第二次点击
                        secondTapTime = System.currentTimeMillis();
                        if(secondTapTime-firstTapTime < doubleTapTimeout){
                            //两次点击小于达点击时间
                            onDoubleTap(v, event);
                        }
                    }
                }
                break;

        }

        onTouchAction(v, event);
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }

    public abstract void onTouchAction(View v, MotionEvent event);

    public abstract void onDoubleTap(View v, MotionEvent event);

}
