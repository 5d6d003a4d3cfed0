/*
 * Pairs a list entry with the view type that picks its layout; the adapter reads the type to
 * choose a holder and casts the wrapped object to match it.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item;

import android.support.annotation.NonNull;

public class MultiTypeItem implements Comparable{

    private int viewType;
    private Object item;

    @Override
    public int compareTo(@NonNull Object o) {
        return compareByViewType(((MultiTypeItem)o));
    }

    public MultiTypeItem(int viewType, Object item) {
        this.viewType = viewType;
        this.item = item;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item){
        this.item=item;
    }

    @Override
    public String toString() {
        return "MultiTypeItem{" +
                "viewType=" + viewType +
                ", item=" + item +
                '}';
    }

    /**
     * 根据viewType从小到大排列
     */
    public int compareByViewType(@NonNull MultiTypeItem o){
        // Sorts ascending by view type: type 1 against another's 3 gives -1, and equal types give
        // 0. compareTo casts its argument, so only MultiTypeItem instances compare.
        return o.viewType > viewType ? -1 : (o.viewType < viewType ? 1 : 0);
    }

}
