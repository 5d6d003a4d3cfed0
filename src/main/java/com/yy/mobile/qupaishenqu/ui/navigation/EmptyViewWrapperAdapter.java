/*
 * Wraps another RecyclerView adapter and, once an empty view is set and the inner adapter has no
 * items, shows that view as a single row. Every inner change is forwarded as a full refresh, and
 * each callback re-checks shouldShowEmptyView, so item count, view type and binding switch
 * together. In all other cases creation, binding, view types and counts are passed straight to the
 * inner adapter with unchanged positions.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装一层EmptyView的RecyclerView.Adapter
 */

public class EmptyViewWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter innerAdapter;
    public EmptyViewWrapperAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
        // Forwards every change of the inner adapter as a full data-set change. This is also what
        // switches between the empty view and the real rows.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Null means no empty row is ever shown. Setting it does not notify observers, so the change
     * shows on the next refresh.
     */
    private View emptyView;
    public void setEmptyView(View v) {
        emptyView = v;
    }

    private boolean shouldShowEmptyView() {
        return emptyView != null && innerAdapter.getItemCount() == 0;
    }

    /**
     * The inner adapter must not use this view type, or its rows would be built as empty-view
     * holders.
     */
    private static final int TYPE_EMPTY_VIEW = Integer.MAX_VALUE - 1;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY_VIEW) {
            // The holder wraps the view held at creation time; it is never bound, because
            // onBindViewHolder skips this type.
            return new EmptyViewHolder(emptyView);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) != TYPE_EMPTY_VIEW) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return shouldShowEmptyView() ? TYPE_EMPTY_VIEW : innerAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For example, an empty inner adapter with an empty view set gives a count of 1, while
        // three inner items give 3 and hide the empty view.
        return shouldShowEmptyView() ? 1 : innerAdapter.getItemCount();
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
