// Stand-in for the pull-to-refresh library's PullToRefreshStaggeredGridView: a pull-to-refresh wrapper around a StaggeredGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<com.handmark.pulltorefresh.library.extras_view.StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected com.handmark.pulltorefresh.library.extras_view.StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new com.handmark.pulltorefresh.library.extras_view.StaggeredGridView(context, attrs);
    }
}
