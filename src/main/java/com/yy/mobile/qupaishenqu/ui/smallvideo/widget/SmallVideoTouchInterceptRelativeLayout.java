/*
 * A RelativeLayout that can be switched to take every gesture away from its children. While the
 * flag set through setInterceptTouch is true, onInterceptTouchEvent claims all events, so they go
 * to this layout's own onTouchEvent. Otherwise normal RelativeLayout dispatch applies.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SmallVideoTouchInterceptRelativeLayout extends RelativeLayout {

    private boolean interceptTouch = false;

    public SmallVideoTouchInterceptRelativeLayout(Context context) {
        super(context);
    }

    public SmallVideoTouchInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoTouchInterceptRelativeLayout(Context context, AttributeSet attrs,
                                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmallVideoTouchInterceptRelativeLayout(Context context, AttributeSet attrs,
                                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Turning the flag on during a gesture makes the framework send ACTION_CANCEL to the child
        // that was receiving it.
        return interceptTouch ? true : super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置为true后，拦截所有子View的触摸事件
     */
    public void setInterceptTouch(boolean isInterceptTouch) {
        this.interceptTouch = isInterceptTouch;
    }

}
