/*
 * Holds one of the manager's three reused item views with its holder and fixed slot index, plus
 * the data position, data and slot offset from the last layout pass; toString prints the view's
 * current Y.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch;

import android.view.View;

public class ScrollItem<T> {
    public int viewIndex;
    public int dataPosition;
    public View view;
    public T data;
    public SwitchAdapter.ItemViewHolder holder;
    public float offsetY;

    public ScrollItem(View view, int index, SwitchAdapter.ItemViewHolder holder) {
        this.view = view;
        this.viewIndex = index;
        this.holder = holder;
    }

    @Override
    public String toString() {
        return "ScrollItem{" +
                "mView=" + view.getY() +
                ", data=" + data +
                ", viewIndex=" + viewIndex +
                ", dataPosition=" + dataPosition +
                '}';
    }
}
