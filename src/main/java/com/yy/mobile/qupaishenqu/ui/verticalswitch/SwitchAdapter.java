/*
 * Supplies data and item views to the vertical switcher: subclasses create holders wrapping a view
 * and bind a data position into a holder.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SwitchAdapter<DATA, VH extends SwitchAdapter.ItemViewHolder> {

    /**
     * getCount reads this list, so setData and updateData implementations must fill it, or
     * bindItem treats every position as out of range and hides the views.
     */
    protected final List<DATA> items = new ArrayList<>();

    public int getCount() {
        return items.size();
    }

    public abstract void setData(List<DATA> data);
    public abstract void updateData(List<DATA> data);

    public abstract DATA getData(int position);

    public abstract VH createViewHolder(ViewGroup containerView);

    public abstract void bindViewHolder(VH holder, int position);

    public static class ItemViewHolder {
        public final View itemView;

        public ItemViewHolder(View view) {
            itemView = view;
        }

    }
}
