/*
 * Lays adapter item views side by side in a horizontal LinearLayout inside a scroll view.
 * setAdapter registers a data observer, and both data-change callbacks run the same fill pass.
 * Each fill pass offers every existing child to the adapter for reuse, replaces it if the adapter
 * returns a different view, and trims children beyond the item count. The row is the only direct
 * child, so every view lives in it.
 */
package com.yy.mobile.qupaishenqu.ui.widget.horizontallist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list: the adapter's item views side by side, rebuilt whenever the
 * adapter's data changes (for the short lists it shows, every item view is kept).
 */
public class HListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * Changed and invalidated are treated the same way: each rebuilds the row from the current
     * adapter state.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the viewport, which is what gives the
        // scroll view something to scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter first stops its later changes from refilling a row
        // that now belongs to another adapter.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /**
     * With a null adapter the count is 0, so the loop is skipped and the trim loop removes every
     * child.
     */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            // The child already at position i is passed as the convertView, so an adapter that
            // reuses it costs no view change.
            View view = adapter.getView(i, old, row);
            if (view != old) {
                if (old != null) {
                    // Swaps the view in place: remove at i, then insert at i, which keeps the
                    // order of the children after it.
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
        }
        // Drops children left over from a longer list; with 5 children and a count of 3, index 3
        // is removed twice.
        while (row.getChildCount() > count) {
            row.removeViewAt(count);
        }
    }
}
