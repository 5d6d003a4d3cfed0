// Stand-in for the host app's AbsListViewDelegate: a list drags the header while it shows its top.
package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class AbsListViewDelegate implements ViewDelegate<AbsListView> {

    @Override
    public boolean isDragging(MotionEvent event, View view) {
        AbsListView list = (AbsListView) view;
        if (list == null || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }
}
