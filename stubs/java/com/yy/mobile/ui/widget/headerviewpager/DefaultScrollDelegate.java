// Stand-in for the host app's DefaultScrollDelegate: any view drags the header while it cannot
// scroll further up.
package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class DefaultScrollDelegate implements ScrollDelegate<AbsListView> {

    @Override
    public boolean isDragging(MotionEvent event, View view) {
        return view == null || !view.canScrollVertically(-1);
    }
}
