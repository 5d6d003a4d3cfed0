// Stand-in for the pull-to-refresh library's extra StaggeredGridView: a scrolling grid of two
// columns (items are laid out row by row, each row as tall as its tallest item). Footer views
// follow the items as cells of their own.
package com.handmark.pulltorefresh.library.extras_view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridView extends GridView {

    private final List<View> footers = new ArrayList<>();
    private ListAdapter items;

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        if (items != null) {
            setAdapter(items);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        items = adapter;
        super.setAdapter(adapter == null || footers.isEmpty() ? adapter : new WithFooters(adapter));
    }

    /** The items followed by the footer views. */
    private class WithFooters extends BaseAdapter {
        private final ListAdapter adapter;

        WithFooters(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position < adapter.getCount() ? adapter.getView(position, convertView, parent)
                    : footers.get(position - adapter.getCount());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
