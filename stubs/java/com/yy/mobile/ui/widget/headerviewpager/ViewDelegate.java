// Stand-in for the host app's header-view-pager ViewDelegate: tells whether a gesture on a page's
// scrolling view should move the shared header instead.
package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;

public interface ViewDelegate<T extends View> {
    boolean isDragging(MotionEvent event, View view);
}
