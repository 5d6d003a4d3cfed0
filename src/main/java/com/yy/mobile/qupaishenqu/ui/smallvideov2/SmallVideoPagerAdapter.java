/*
 * Supplies SmallVideoPlayInfo pages to a vertical switching pager. Items live in the inherited
 * dataList, and each page is a SmallVideoPlayView wrapped in a PlayViewHolder. createViewHolder
 * builds the view, and bindViewHolder fills it with the item that getInfoAt returns. setData
 * replaces the items, while addData appends only items not already present. Both refresh the
 * cached count that getCount returns.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.VerticalSwitchAdapter;
import com.yy.mobile.util.ListUtils;

import java.util.List;

public class SmallVideoPagerAdapter extends VerticalSwitchAdapter {
    /**
     * Only setData and addData update this, so getCount matches dataList as of the last of those
     * calls.
     */
    private int count;

    @Override
    public Object getItem(int position) {
        return getInfoAt(position);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        return createPlayHolder(parent);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from createPlayHolder.
        bindPlayView((PlayViewHolder) viewHolder, position);
    }

    public void bindPlayView(PlayViewHolder viewHolder, int position) {
        SmallVideoPlayInfo playInfo = getInfoAt(position);
        if (playInfo != null) {
            SmallVideoPlayView playView = (SmallVideoPlayView) viewHolder.playView;
            playView.updateData(playInfo, false);
        }
    }

    public PlayViewHolder createPlayHolder(ViewGroup parent) {
        SmallVideoPlayView playView = new SmallVideoPlayView(parent.getContext());
        return new PlayViewHolder(playView);
    }

    public SmallVideoPlayInfo getInfoAt(int position) {
        // Out-of-range positions return null, e.g. position 5 with 5 items, and bindPlayView then
        // leaves the view untouched.
        if (position >= 0 && position < ListUtils.size(dataList)) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public void setData(List list) {
        // Clearing first means a null or empty list leaves the adapter empty with count 0.
        dataList.clear();
        if (!ListUtils.isEmpty(list)) {
            dataList.addAll(list);
        }
        count = ListUtils.size(dataList);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void addData(List list) {
        if (!ListUtils.isEmpty(list)) {
            for (SmallVideoPlayInfo info : (List<SmallVideoPlayInfo>) list) {
                // contains relies on the item's equals, so an item already present is logged and
                // skipped rather than added twice.
                if (!dataList.contains(info)) {
                    dataList.add(info);
                } else {
                    Log.d("zzb1", "duplicate:" + info);
                }
            }
        }
        count = ListUtils.size(dataList);
    }

    protected static class PlayViewHolder extends ViewHolder {
        public PlayViewHolder(View playView) {
            super(playView);
        }
    }
}
