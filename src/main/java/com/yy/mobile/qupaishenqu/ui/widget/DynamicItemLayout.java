/*
 * Keeps a LinearLayout holding one inflated item view per element of a data list, and rebuilds it
 * only when the list changes. setDataList compares the new list with its own copy. On a difference
 * it clears all views, copies the data, inflates itemLayoutId once per element, adds each view in
 * order, and then calls the binder with each index, view and element. The layout id and the binder
 * should be set before setDataList, because both are read there.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DynamicItemLayout<DATA> {
    private static final String LOG_TAG = "DynamicItemViewByDataListLayout";
    private LinearLayout layout;
    private List<DATA> dataList;
    private List<DynamicItem> dynamicItems;
    private int itemLayoutId;
    private ItemBinder<DATA> binder;

    public DynamicItemLayout(final LinearLayout layout) {
        // Defaults the initial capacity to 5; this only sizes the backing lists and puts no cap on
        // how many items can be added.
        this(5, layout);
    }

    public DynamicItemLayout(final int maxCount, final LinearLayout layout) {
        dataList = new ArrayList<>(maxCount);
        dynamicItems = new ArrayList<>(maxCount);
        this.layout = layout;
    }

    public void setItemLayoutId(final int sourceId) {
        this.itemLayoutId = sourceId;
    }

    public void setBinder(final ItemBinder<DATA> binder) {
        this.binder = binder;
    }

    public void setDataList(final List<DATA> newList) {
        Logger.info(LOG_TAG, "setDataList");
        if (CollectionUtils.isEmpty(newList)) {//if DataList is empty so clear everything
            Logger.info(LOG_TAG, "setDataList dataList is empty");
            clearItems();
            return;
        }
        // Equality is element by element in order, so a list with the same elements in the same
        // order leaves the views and bindings untouched: [a,b] followed by [a,b] does nothing,
        // while [a,b] followed by [b,a] rebuilds both items.
        if (!dataList.equals(newList)) {

            //数据有变化，需要刷新ItemView
            clearItems();//clear everything
            dataList.addAll(newList);
            for (int index = 0; index < dataList.size(); index++) {
                View view = inflateItemView();//inflate ItemView
                if (view != null)
                    addItem(index, view);
                else {
                    Logger.warn(LOG_TAG, "setDataList safeInflateView fail and return");
                    return;
                }
            }
        } else {
            Logger.info(LOG_TAG, "setDataList dataList equals to mDataList so do nothing");
            return;
        }
        if (CollectionUtils.isEmpty(dynamicItems) || dataList.size() != dynamicItems.size()) {
            //如果itemView为空或者mDataList和itemView数目不匹配，直接返回
            return;
        }
        for (DynamicItem dynamicItem : dynamicItems) {
            if (binder != null)
                binder.bind(dynamicItem.index, dynamicItem.itemView, dataList.get(dynamicItem.index));
        }
    }

    private View inflateItemView() {
        View view = null;
        try {
            // With a null parent, the layout params of the item's root element are not applied;
            // any exception is logged and turned into a null return, which stops the loop in
            // setDataList.
            view = LayoutInflater.from(layout.getContext()).inflate(itemLayoutId, null);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "safeInflateView error:", e);
        }
        return view;
    }

    private void clearItems() {
        dataList.clear();
        dynamicItems.clear();
        if (layout != null)
            layout.removeAllViews();
    }

    private void addItem(final int index, final View view) {
        DynamicItem dynamicItem = new DynamicItem(index, view);
        dynamicItems.add(dynamicItem);
        if (layout != null)
            layout.addView(view);
    }

    private static class DynamicItem {
        int index;
        View itemView;

        DynamicItem(int index, View itemView) {
            this.index = index;
            this.itemView = itemView;
        }
    }

    /**
     * Binder Interface can bind data and item view
     */
    public interface ItemBinder<DATA> {
        void bind(int index, View view, DATA data);
    }
}
