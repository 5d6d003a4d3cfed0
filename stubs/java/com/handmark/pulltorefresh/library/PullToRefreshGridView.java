// Stand-in for the pull-to-refresh library's PullToRefreshGridView: a pull-to-refresh wrapper around a GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<android.widget.GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected android.widget.GridView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain GridView with no id set; the library instead builds its own GridView subclass
        // (which handles the empty view and overscroll) and gives it its own generated id.
        return new android.widget.GridView(context, attrs);
    }
}
