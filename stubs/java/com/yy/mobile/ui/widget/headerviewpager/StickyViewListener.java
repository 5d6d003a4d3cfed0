// Stand-in for the host app's StickyViewListener: a page's bottom view that follows the header.
package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

public interface StickyViewListener {
    View getStickyBottomView();
}
