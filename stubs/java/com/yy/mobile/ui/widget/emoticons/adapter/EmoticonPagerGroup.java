// Stand-in for the host app's EmoticonPagerGroup: splits emoticons into pages of a given size and
// makes each page a grid with the given number of columns.
package com.yy.mobile.ui.widget.emoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.yy.mobile.richtext.EmoticonUtils;

import java.util.List;

public class EmoticonPagerGroup {

    private final Context context;
    private final List<EmoticonUtils.Emoticon> emoticons;
    private final EmoticonGridAdapter.OnItemClickListener<EmoticonUtils.Emoticon> listener;
    private final int pageSize;
    private final int columns;

    public EmoticonPagerGroup(Context context, List<EmoticonUtils.Emoticon> emoticons,
                              EmoticonGridAdapter.OnItemClickListener<EmoticonUtils.Emoticon> listener,
                              int pageSize, int columns) {
        this.context = context;
        this.emoticons = emoticons;
        this.listener = listener;
        this.pageSize = pageSize;
        this.columns = columns;
    }

    /** Number of pages. */
    public int getCount() {
        return (emoticons.size() + pageSize - 1) / pageSize;
    }

    /** Adds the grid of page `page` to the container and returns it. */
    public Object instantiateItem(ViewGroup container, int page) {
        final EmoticonGridAdapter adapter = new EmoticonGridAdapter(context,
                emoticons.subList(page * pageSize, Math.min(emoticons.size(), (page + 1) * pageSize)));
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(adapter.getItem(position));
                }
            }
        });
        container.addView(grid);
        return grid;
    }
}
