/*
 * View pager that can be locked and that stops logged-out users from paging. setCanScroll(false)
 * makes both touch methods return false, so the pager neither swipes nor consumes touches. When
 * logged out, onInterceptTouchEvent takes over a mostly horizontal drag and shows a login dialog,
 * and onTouchEvent consumes events without passing them to the pager. Errors in either method are
 * logged and turn into a false return.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

/**
 * SelectedViewPager.java扩展
 *
 */
public class SelectedViewPagerEx extends SelectedViewPager {

    /**
     * True by default.
     */
    private boolean canScroll = true;

    public SelectedViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedViewPagerEx(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            if (canScroll) {
                if (LoginUtil.isLogined()) {
                    ret = super.onTouchEvent(ev);
                }else{
                    // Consumed but not handled, so the pager does not move.
                    ret = true;
                }
            }
        } catch (Throwable e) {
            Logger.warn("SelectedViewPagerEx", "onTouchEvent fix touch viewpager error happens, ev = " + ev);
        }
        return ret;
    }

    /**
     * Where the last ACTION_DOWN landed; each later move is compared against it.
     */
    private float lastDownX;
    private float lastDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try {
            if (!canScroll) {
                return false;
            } else {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    lastDownX = ev.getX();
                    lastDownY = ev.getY();
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveOffsetX = ev.getX();
                    float moveOffsetY = ev.getY();

                    float offsetX = Math.abs(moveOffsetX - lastDownX);
                    float offsetY = Math.abs(moveOffsetY - lastDownY);

                    // 横向位移超过纵向位移两倍时视为水平滑动
                    float angle = offsetX / offsetY;
                    boolean isHorizontal = angle > 2;

                    if (isHorizontal) {
                        if (!(LoginUtil.isLogined())) { //若没登录，弹出登录框
                            CoreApiManager.getInstance().getApi(BaseFragmentApi.class)
                                    .showLoginDialogWithText((Activity) getContext(), "");
                            // Intercepting sends the rest of the gesture to onTouchEvent, which
                            // consumes it while the user is logged out.
                            return true;
                        }
                    }
                }
                return super.onInterceptTouchEvent(ev);

            }
        } catch (Exception e) {
            Logger.warn("SelectedViewPagerEx", "onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
            return false;
        }


    }

    public void setCanScroll(boolean can) {
        this.canScroll = can;
    }

}
