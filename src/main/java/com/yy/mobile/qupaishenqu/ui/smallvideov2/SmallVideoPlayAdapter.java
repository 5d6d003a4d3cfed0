/*
 * Feeds SmallVideoPlayInfo items to a vertical SwitchAdapter: each page holder wraps a newly built
 * SmallVideoPlayView, and binding passes the item at that position to the view's updateData with
 * isNotify false. setData replaces the list, updateData appends to it, and both recompute the
 * cached count that getCount reports.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.SwitchAdapter;
import com.yy.mobile.util.CollectionUtils;

import java.util.List;

public class SmallVideoPlayAdapter extends SwitchAdapter {

	/**
	 * Cached size of items; getCount returns this rather than the list size, so it must be
	 * recomputed after every change to items.
	 */
	private int itemCount = 0;

	@Override
	public Object getData(int i) {
		return getPlayInfoAt(i);
	}

	@Override
	public ItemViewHolder createViewHolder(ViewGroup container) {
		return createItemHolder(container);
	}

	@Override
	public void bindViewHolder(ItemViewHolder element, int position) {
		bindItem((SmallVideoPlayViewHolder) element, position);
	}

	public void bindItem(SmallVideoPlayViewHolder holder, int position) {
		SmallVideoPlayInfo info = getPlayInfoAt(position);
		if (info != null) {
			SmallVideoPlayView view = (SmallVideoPlayView) holder.itemView;
			view.updateData(info, false);
		}
	}

	public SmallVideoPlayViewHolder createItemHolder(ViewGroup root) {
		SmallVideoPlayView view = new SmallVideoPlayView(root.getContext());
		return new SmallVideoPlayViewHolder(view);
	}

	public SmallVideoPlayInfo getPlayInfoAt(int pos) {
		// Out-of-range positions, including negative ones or any position on an empty list, yield
		// null, which bindItem skips.
		if (pos >= 0 && pos < CollectionUtils.size(items)) {
			return (SmallVideoPlayInfo) items.get(pos);
		}

		return null;
	}

	@Override
	public void setData(List data) {
		items.clear();
		if (!CollectionUtils.isEmpty(data)) {
			items.addAll(data);
		}
		itemCount = CollectionUtils.size(items);
	}
	
	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public void updateData(List data) {
		if (!CollectionUtils.isEmpty(data)) {
			// Appends only items that contains does not already find, so duplicates within the new
			// list or against existing items are dropped and the existing order is kept.
			for (SmallVideoPlayInfo info : (List<SmallVideoPlayInfo>) data) {
				if (!items.contains(info)) {
					items.add(info);
				} else {
					Log.d("zzb1", "duplicate:" + info);
				}
			}
		}
		itemCount = CollectionUtils.size(items);
	}

	protected static class SmallVideoPlayViewHolder extends ItemViewHolder {

		public SmallVideoPlayViewHolder(View itemView) {
			super(itemView);
		}
	}
}
