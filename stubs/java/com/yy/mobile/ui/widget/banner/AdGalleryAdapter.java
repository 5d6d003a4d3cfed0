// Stand-in for the host app's AdGalleryAdapter: the banner items of an AdGallery, repeated without
// end when there is more than one so the gallery can keep flipping forward.
package com.yy.mobile.ui.widget.banner;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AdGalleryAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> data = new ArrayList<>();

    public AdGalleryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.isEmpty() ? null : data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
