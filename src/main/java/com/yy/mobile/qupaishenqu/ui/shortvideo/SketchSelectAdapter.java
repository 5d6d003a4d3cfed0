/*
 * Backs a list of saved sketches: each SketchData is bound to a thumbnail, a formatted time and a
 * selection mark, and the user can select rows for bulk actions. Selection is held in two places
 * that the select methods and the listeners update together: each item's hasSketch flag, which
 * drives the mark and removeSelectedItems, and selectedIds, a list of mVideoId values that callers
 * read. Row listeners are attached once, when a view is created, and find their current item
 * through a keyed tag that getView refreshes on every bind. In select mode a tap toggles selection
 * and notifies IShenquClient clients with updateSelectedNumber. Outside select mode a tap opens
 * the sketch, and a long press notifies changeToEdit and selects the row.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.SketchData;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.DensityUtils2;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SketchSelectAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * setData and clearData change the contents of this list but never replace it, so the
     * synchronized wrapper made in the constructor stays in use.
     */
    private List<SketchData> items;

    private boolean selectMode = false;
    /**
     * Holds mVideoId values only, even for rows whose time label comes from mMutableVideoId.
     */
    private List<String> selectedIds = new ArrayList();

    /**
     * Parses ids laid out as year-month-day-hour-minute-second joined by hyphens; displayFormat
     * then renders the result as month-day hour:minute.
     */
    SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    SimpleDateFormat displayFormat = new SimpleDateFormat("MM-dd HH:mm");

    public SketchSelectAdapter(Activity activity) {
        this.activity = activity;
        items = Collections.synchronizedList(new ArrayList<SketchData>());
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the elements are copied in, so
     * later changes to the caller's list do not reach the adapter.
     */
    public void setData(List<SketchData> datas) {
        if (datas != null) {
            items.clear();
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public int getDataSize() {
        return items.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null only when the list is empty; an index outside a non-empty list still reaches
     * List.get and throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int i) {
        return items.size() > 0 ? items.get(i) : null;
    }

    /**
     * Ids are positions, so an item's id changes when earlier rows are removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only a newly created view gets a holder and listeners, so everything that depends on the
     * item must be set again here on every bind.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (items.size() <= 0) {
            return null;
        }

        SketchData item = (SketchData) getItem(position);
        SketchInfo sketchInfo = item.sketchInfo;
        if (view == null) {
            view = createItemView(sketchInfo);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // formatTime returns an empty string when the chosen id does not match parseFormat.
        if (sketchInfo == null) {
            holder.timeView.setText("");
        } else if (sketchInfo.mMutableVideoId != null) {
            holder.timeView.setText(formatTime(sketchInfo.mMutableVideoId));
        } else {
            holder.timeView.setText(formatTime(sketchInfo.mVideoId));
        }
        // 1.778 is about 16/9; it is set again on each bind because the view may be recycled.
        holder.pictureView.setHeightRatio(1.778);
        holder.likeCountView.setText("");
        ImageLoader.INSTANCE.request(holder.pictureView, item.sketchText, R.drawable.pic_default_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .load();

        if (selectMode) {
            holder.selectMarkView.setVisibility(View.VISIBLE);
            if (item.hasSketch) {
                holder.selectMarkView.setBackgroundResource(R.drawable.ic_selected);
            } else {
                holder.selectMarkView.setBackgroundResource(R.drawable.ic_unselected);
            }
        } else {
            // Outside select mode the flag is cleared as the row is bound, so rows become unmarked
            // as they redraw. selectedIds is not touched here.
            item.hasSketch = false;
            holder.selectMarkView.setBackgroundResource(R.drawable.ic_unselected);
            holder.selectMarkView.setVisibility(View.INVISIBLE);
        }
        // The default tag holds the ViewHolder, so the item goes under a separate key; the
        // listeners read it when the event arrives.
        view.setTag(R.layout.activity_me_shenqu_video, getItem(position));
        return view;
    }

    /**
     * The select mark is added in code, 10dp from the top and right. The cast requires the
     * inflated root to be a ViewGroup, and the right-alignment rule takes effect only if that root
     * is a RelativeLayout.
     */
    private View createItemView(SketchInfo sketchInfo) {
        View view = View.inflate(activity, R.layout.shenqu_m_sketch_item_view, null);
        ViewHolder holder = new ViewHolder();
        holder.pictureView = (DynamicHeightImageView) view.findViewById(R.id.videoPicIv);
        holder.likeCountView = (TextView) view.findViewById(R.id.videoLikeCountsTv);
        holder.timeView = (TextView) view.findViewById(R.id.sketch_time_tv);
        holder.labelTypeView = (ImageView) view.findViewById(R.id.tv_video_label_type);
        holder.selectMarkView = new RecycleImageView(activity);
        holder.selectMarkView.setBackgroundResource(R.drawable.ic_unselected);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = (int) DensityUtils2.dpToPx(10.0F, AppConfig.getInstance().getAppContext());
        lp.topMargin = (int) DensityUtils2.dpToPx(10.0F, AppConfig.getInstance().getAppContext());
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.selectMarkView.setVisibility(View.INVISIBLE);
        ((ViewGroup) view).addView(holder.selectMarkView, lp);
        view.setTag(holder);
        view.setOnClickListener(new SketchSelectAdapter.ItemClickListener());
        view.setOnLongClickListener(new SketchSelectAdapter.ItemLongClickListener());
        return view;
    }

    /**
     * Does not call notifyDataSetChanged, so rows keep their old marks until they are bound again.
     */
    public void setSelectMode(boolean flag) {
        selectMode = flag;
    }

    /**
     * Returns the live list, so edits by the caller change what isSelected and the listeners see.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Rebuilds selectedIds from every item that has a sketchInfo; other items are skipped. No
     * redraw is requested.
     */
    public void selectAll() {
        if (items == null) {
            return;
        }
        selectedIds.clear();
        for (SketchData data : items) {
            if (data == null || data.sketchInfo == null) {
                continue;
            }
            data.hasSketch = true;
            selectedIds.add(data.sketchInfo.mVideoId);
        }
    }

    /**
     * Linear scan; a null videoId matches nothing.
     */
    public boolean isSelected(String videoId) {
        boolean isSelected = false;
        for (String id : selectedIds) {
            if (id.equals(videoId)) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    public void deselectAll() {
        if (items == null) {
            return;
        }
        selectedIds.clear();
        for (SketchData data : items) {
            if (data == null || data.sketchInfo == null) {
                continue;
            }
            data.hasSketch = false;
        }
    }

    public void clearSelectedIds() {
        if (selectedIds.size() > 0) {
            selectedIds.clear();
        }
    }

    /**
     * The rows are copied first because setData clears items before it adds from its argument, so
     * passing items itself would leave the list empty. The adapter is notified twice.
     */
    public void refreshData() {
        List<SketchData> temp = new LinkedList();
        temp.addAll(items);
        clearData();
        setData(temp);
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Notifies only if at least one row was removed; selectedIds is left as it is.
     */
    public void removeSelectedItems() {
        boolean changed = false;
        Iterator itor = items.iterator();
        while (itor.hasNext()) {
            SketchData data = (SketchData) itor.next();
            if (data.hasSketch) {
                itor.remove();
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        DynamicHeightImageView pictureView;
        TextView likeCountView;
        TextView timeView;
        RecycleImageView selectMarkView;
        ImageView labelTypeView;
    }

    /**
     * In select mode the mark is changed directly on the tapped view, with no
     * notifyDataSetChanged, and the item's mVideoId is added or removed to match the new flag.
     */
    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SketchData data = (SketchData) view.getTag(R.layout.activity_me_shenqu_video);
            if (selectMode) {
                SketchSelectAdapter.ViewHolder holder = (SketchSelectAdapter.ViewHolder) view.getTag();
                data.hasSketch = !data.hasSketch;
                if (data.hasSketch) {
                    holder.selectMarkView.setBackgroundResource(R.drawable.ic_selected);
                    selectedIds.add(data.sketchInfo.mVideoId);
                } else {
                    holder.selectMarkView.setBackgroundResource(R.drawable.ic_unselected);
                    selectedIds.remove(data.sketchInfo.mVideoId);
                }
                // Clients are notified by callback method name
                ICoreManagerBase.notifyClients(IShenquClient.class, "updateSelectedNumber");
            } else {
                // Without a sketchInfo nothing happens. When mSaveMode is 3, only a short toast is
                // shown. Otherwise SketchCore's current sketch is set before the record screen
                // opens.
                SketchInfo info = data.sketchInfo;
                if (info != null) {
                    if (info.mSaveMode == 3) {
                        Toast.makeText(activity, "视频发布中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        SketchCore core = ICoreManagerBase.getCore(SketchCore.class);
                        core.setCurrentSketch(data.sketchInfo);
                        NavigationUtils.openVideoRecord(activity, 1, null, "vaule_form_sketch");
                    }
                }
            }
        }
    }

    /**
     * A long press is consumed and ignored in select mode. Otherwise it toggles the row as a
     * select-mode tap would and sends a statistic event. Returning true consumes the press, so the
     * click listener does not fire too. selectMode itself is not changed here.
     */
    private class ItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            if (selectMode) {
                return true;
            }
            SketchData data = (SketchData) view.getTag(R.layout.activity_me_shenqu_video);
            ICoreManagerBase.notifyClients(IShenquClient.class, "changeToEdit");
            SketchSelectAdapter.ViewHolder holder = (SketchSelectAdapter.ViewHolder) view.getTag();
            data.hasSketch = !data.hasSketch;
            if (data.hasSketch) {
                holder.selectMarkView.setBackgroundResource(R.drawable.ic_selected);
                selectedIds.add(data.sketchInfo.mVideoId);
            } else {
                holder.selectMarkView.setBackgroundResource(R.drawable.ic_unselected);
                selectedIds.remove(data.sketchInfo.mVideoId);
            }
            ICoreManagerBase.notifyClients(IShenquClient.class, "updateSelectedNumber");

            IHiidoStatisticCore hiidCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
            hiidCore.sendEventStatistic(LoginUtil.getUserId(), "53012", "0003");
            return true;
        }
    }

    /**
     * If parsing fails, the stack trace is printed and an empty string is returned.
     */
    private String formatTime(String time) {
        String format = "";
        try {
            Date date = parseFormat.parse(time);
            format = displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }
}
