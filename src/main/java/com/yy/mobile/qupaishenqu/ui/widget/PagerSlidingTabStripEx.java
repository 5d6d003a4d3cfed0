/*
 * Tab strip that puts its first tab behind login. Each added tab gets a click listener. When the
 * user is logged out and taps tab 0, the listener shows a login dialog and leaves the pager alone.
 * Any other tap runs the callbacks, switches the pager and scrolls the strip to the tab.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

public class PagerSlidingTabStripEx extends PagerSlidingTabStrip {

    public PagerSlidingTabStripEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void addTab(final int position, View tabView) {
        super.addTab(position, tabView);
        // 未登录时点击第一个标签弹出登录框
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0 && !(LoginUtil.isLogined())) {
                    // The view's context must be an Activity, or the cast throws.
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class)
                            .showLoginDialogWithText((Activity) getContext(), "登录后才能使用该功能");
                } else {
                    // tabClickCallback fires only for a tap on the tab already shown.
                    // tabClickListener gets the tapped position and the current position before
                    // the pager moves.
                    if (pager.getCurrentItem() == position && tabClickCallback != null) {
                        tabClickCallback.onTabClick(position);
                    }
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position, pager.getCurrentItem());
                    }
                    if (pager != null) {
                        pager.setCurrentItem(position, smoothScroll);
                    }
                    currentPosition = position;
                    scrollToChild(currentPosition, 0);
                }
            }
        });
    }
}
