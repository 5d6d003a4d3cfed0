/*
 * Holds a list that can be replaced wholesale or extended with items it does not already contain;
 * a null or empty input leaves the list unchanged.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2;

import android.util.Log;

import com.yy.mobile.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ListHolder<DataType> {
    private List<DataType> items;

    public ListHolder() {
        items = new ArrayList<>();
    }

    public void replaceItems(List<DataType> newItems) {
        if (!CollectionUtils.isEmpty(newItems)) {
            items.clear();
            items.addAll(newItems);
        }
    }

    public void addUniqueItems(List<DataType> newItems) {
        if (CollectionUtils.isEmpty(newItems)) {
            return;
        }

        for (DataType dataType : newItems) {
            // contains() compares with equals, so duplicates are judged by value, and each check
            // is a linear scan of the list.
            if (!items.contains(dataType)) {
                items.add(dataType);
            } else {
                Log.d("user1", "holder duplicate");
            }
        }
    }
}
