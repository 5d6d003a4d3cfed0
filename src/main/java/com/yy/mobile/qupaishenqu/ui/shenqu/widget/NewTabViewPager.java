/*
 * Decides, during a horizontal drag, whether a child view should take the swipe rather than this
 * pager. Below Honeycomb, an inner ViewPager counts as scrollable except at its edges. All other
 * views go through the parent class's check.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.yy.mobile.ui.widget.FixedTouchViewPager;

/**
 * 修改因为tab中使用了viewpager导致滑动兼容问题
 */
public class NewTabViewPager extends FixedTouchViewPager {


    public NewTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean ret = false;

        try {
            if((v != this) && (v instanceof ViewPager) && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ){
                ViewPager ep = (ViewPager) v;
                int pageIndex = ep.getCurrentItem();
                int totalPage = ep.getAdapter().getCount();

                //当前页已经是最后一页
                if((pageIndex == totalPage - 1) && (dx < 0)){
                    ret = false;
                }
                //当前页已经是第一页
                else if((pageIndex == 0) && (dx > 0)){
                    ret = false;
                }else{
                    ret = true;
                }
            }else{
                // This branch covers this pager itself, views that are not pagers, and any case on
                // Honeycomb or later.
                ret = super.canScroll(v,checkV,dx,x,y);
            }
        } catch (Exception e) {
            // Any exception here, such as one from a missing adapter, leaves ret false, so this
            // pager takes the drag.
            Log.e("NewTabViewPager","Empty Catch on canScroll",e);
        }

        return ret;
    }
}
