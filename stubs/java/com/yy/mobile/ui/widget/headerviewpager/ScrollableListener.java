// Stand-in for the host app's ScrollableListener: a header-view-pager page gives its scrolling
// view and the delegate that judges drags on it.
package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

public interface ScrollableListener<T extends View> {
    View getDelegateView();

    ViewDelegate<T> getViewDelegate();
}
