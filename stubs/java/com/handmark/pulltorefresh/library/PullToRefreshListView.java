// Stand-in for the pull-to-refresh library's PullToRefreshListView: a pull-to-refresh wrapper around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<android.widget.ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected android.widget.ListView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ListView with no id set; the library instead builds its own ListView subclass
        // and sets its id to android.R.id.list so it can serve a ListActivity or ListFragment.
        return new android.widget.ListView(context, attrs);
    }
}
