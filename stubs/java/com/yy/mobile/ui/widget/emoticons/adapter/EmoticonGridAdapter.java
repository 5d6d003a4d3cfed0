// Stand-in for the host app's EmoticonGridAdapter: one page of emoticons in a grid, each shown by
// its name (the host's emoticon images are not shipped); a tap hands the emoticon to the listener.
package com.yy.mobile.ui.widget.emoticons.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.mobile.richtext.EmoticonUtils;

import java.util.List;

public class EmoticonGridAdapter extends BaseAdapter {

    public interface OnItemClickListener<T> {
        void onItemClick(Object item);
    }

    private final Context context;
    private final List<EmoticonUtils.Emoticon> items;

    public EmoticonGridAdapter(Context context, List<EmoticonUtils.Emoticon> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EmoticonUtils.Emoticon getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        view.setText(getItem(position).getName());
        return view;
    }
}
