// Stand-in for the host app's header-view-pager ScrollDelegate (a ViewDelegate).
package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

public interface ScrollDelegate<T extends View> extends ViewDelegate<T> {
}
