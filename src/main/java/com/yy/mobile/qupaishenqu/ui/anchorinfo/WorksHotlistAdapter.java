/*
 * Fills a list view with an artist's works. Each row shows a snapshot, a song name, the owner's
 * nickname and shortened play and share counts. Tapping a row opens the video player, and tapping
 * its share area starts sharing. getView inflates a row through createItemView only when no
 * recycled view is given, then bindItem rewrites each field it uses from the current item. A
 * single shared touch listener gives rows a pressed look and fires their click on release, and
 * updateData swaps the list and refreshes.
 */
package com.yy.mobile.qupaishenqu.ui.anchorinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquCoreImpl;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Scene 艺人作品Adapter
 */
public class WorksHotlistAdapter extends BaseAdapter {

    Context context;

    /**
     * The list is held by reference, and a null list makes the adapter report zero rows.
     */
    List<ShenquDetailMarshall> dataList;

    public WorksHotlistAdapter(Context context, List<ShenquDetailMarshall> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void updateData(List<ShenquDetailMarshall> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == dataList ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, only null is guarded here; an out-of-range position lets get throw.
        return null == dataList ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShenquDetailMarshall item = dataList.get(position);
        View view = convertView;
        // createItemView always sets the holder tag, so the cast below holds for both new and
        // recycled rows.
        if (view == null) view = createItemView();
        bindItem(view, (WorksHotlistViewHolder) view.getTag(), item);
        return view;
    }

    private View createItemView() {
        WorksHotlistViewHolder holder = new WorksHotlistViewHolder();
        View view = View.inflate(context, R.layout.item_works_hotlist, null);
        holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_work_hotlist);
        holder.songName = (TextView) view.findViewById(R.id.song_name);
        holder.anchorNick = (TextView) view.findViewById(R.id.anchor_nick);
        holder.shenquRecom = (TextView) view.findViewById(R.id.shenqu_recom);
        holder.shareCount = (TextView) view.findViewById(R.id.share_cout);
        holder.hotIcon = (TextView) view.findViewById(R.id.hot_icon);
        holder.snapshotImage = (RecycleImageView) view.findViewById(R.id.shenqu_jietu);
        holder.songTypeIcon = (RecycleImageView) view.findViewById(R.id.song_type);
        holder.shareLayout = (ViewGroup) view.findViewById(R.id.share_viewgroup);
        holder.watchCount = (TextView) view.findViewById(R.id.shenqu_watchcount);
        holder.baseline = view.findViewById(R.id.baseline);
        holder.hotDegree = (TextView) view.findViewById(R.id.hot_degree);
        holder.hotIconLayout = (ViewGroup) view.findViewById(R.id.hot_icon_layout);
        holder.hotArrow = (ImageView) view.findViewById(R.id.hot_arrow);
        holder.hotDegreeLayout = (ViewGroup) view.findViewById(R.id.hot_degree_layout);
        view.setTag(holder);
        return view;
    }

    private void bindItem(View view, WorksHotlistViewHolder holder, final ShenquDetailMarshall item) {
        // The baseline's left margin is set to 6dp on every bind and converted with the display
        // density, e.g. 12px at density 2.
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) holder.baseline.getLayoutParams();

        lineParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        holder.baseline.setLayoutParams(lineParams);


        holder.watchCount.setText(formatPlayCount(Integer.valueOf(item.getWatchCount())));

        holder.anchorNick.setText(item.ownername);

        String shareCount = item.getShareCount();

        // The share count string is parsed once for the tag and once for the text, so a
        // non-numeric value makes parseInt throw. The tag keeps the raw count beside the shortened
        // text, and this same TextView is later handed to shareWithCountView.
        if (null != shareCount) {
            holder.shareCount.setTag(Integer.parseInt(shareCount));
            holder.shareCount.setText(formatCount(Integer.parseInt(shareCount)));

        } else {
            // Clearing both the tag and the text stops a recycled row from showing the previous
            // item's count.
            holder.shareCount.setTag(null);
            holder.shareCount.setText("");
        }

        ImageLoader.loadImage(item.
                snapshoturl, holder.snapshotImage, ImageOptions.snapshotOptions(), 604111334);


        // Both hot layouts are hidden for every row, so their holder views are looked up but never
        // shown here.
        holder.hotIconLayout.setVisibility(View.GONE);
        holder.hotDegreeLayout.setVisibility(View.GONE);

        // One listener instance serves all rows, and it reaches the row only through its argument.
        view.setOnTouchListener(pressEffectListener);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a fresh extras map that records where playback was started
                // from. It passes the clicked row view along with the item's id, url, height ratio
                // and original snapshot url.
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("extra_key_play_from", 6);
                NavigationUtils.openShenquVideo(context, item.resId.longValue(), item.resurl,
                        item.getHeightRatio(), extras, item.getOriginalSnapshotUrl(), view);
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the user only sees a toast, and no share starts.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();

                } else {

                    ShenquShareManager.getInstance().shareWithCountView(context, item, holder.shareCount);
                }
            }
        });

        // For this type flag the type icon is shown and the song name is rendered as rich text
        // with emoticons. An empty name falls back to the camera_video string filled with the
        // owner's nickname. Other items hide the icon and show the plain name.
        if (ShenquCoreImpl.getTypeFlag(item.resId.longValue()) == 127) {
            holder.songTypeIcon.setVisibility(View.VISIBLE);
            holder.songName.setText(StringUtils.isEmpty(item.songname) ? context.getResources().getString(R.string.camera_video,
                    item.ownername) : RichTextManager.getInstance().getRichText(context, item.songname, emoticonFeatures));
            ImageLoader.loadResource(R.drawable.song_type_video, holder.songTypeIcon, ImageOptions.iconOptions());

        } else {
            holder.songTypeIcon.setVisibility(View.GONE);
            holder.songName.setText(item.songname);
        }
    }


    /**
     * Prefixes the shortened count, e.g. 35000 becomes "播放：3.5万".
     */
    private String formatPlayCount(int count) {

        return "播放：" + formatCount(count);
    }

    /**
     * Numbers under 10000 stay as they are. Larger ones become tens of thousands rounded to one
     * decimal, with a trailing .0 stripped: 150000 gives 15.0, then "15", so "15万". 10060 gives
     * round(10.06)=10, then 1.0, so "1万".
     */
    private String formatCount(int count) {

        String result = "" + count;

        double times = count / 10000d;
        if (times >= 1) {
            result = "" + (double) (Math.round(times * 10)) / 10;

            if (result.indexOf(".") > 0) {
                result = result.replaceAll("0$", "").replaceAll("[.]$", "");
            }

            result += "万";
        }

        return result;
    }

    static class WorksHotlistViewHolder {
        RelativeLayout itemLayout;
        TextView songName;
        TextView anchorNick;
        TextView shenquRecom;
        TextView shareCount;
        TextView watchCount;
        TextView hotDegree;
        ImageView hotArrow;

        RecycleImageView snapshotImage;
        RecycleImageView songTypeIcon;
        ViewGroup shareLayout;
        ViewGroup hotIconLayout;
        ViewGroup hotDegreeLayout;
        TextView hotIcon;
        View baseline;
    }

    /**
     * This single-feature list is passed to getRichText, so only emoticons are rendered in song
     * names.
     */
    private List<RichTextManager.Feature> emoticonFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    /**
     * On DOWN the listener returns true, so the row keeps receiving the gesture. Because the
     * view's own touch handling never sees DOWN, UP calls performClick directly, and any Throwable
     * from the click is logged so the pressed look is still undone. UP and CANCEL both restore the
     * background and clear the snapshot's color filter, then return false. Other actions, such as
     * MOVE, stay consumed.
     */
    private View.OnTouchListener pressEffectListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = true;


            // Each row is assumed to be a ViewGroup holding item_work_hotlist, as inflated by
            // createItemView.
            ViewGroup item = (ViewGroup) v;
            ViewGroup item_relative = (ViewGroup)item.findViewById(R.id.item_work_hotlist);
            ImageView photo = (ImageView) item_relative.findViewById(R.id.shenqu_jietu);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(Color.parseColor("#1A000000"));
                    // The filter changes the drawable itself, so invalidate is needed to redraw
                    // the image; a missing drawable is skipped.
                    if (null != photo && photo.getDrawable() != null) {
                        photo.getDrawable().setColorFilter(0x33ffffff, PorterDuff.Mode.SRC_ATOP);
                        photo.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        v.performClick();
                    } catch (Throwable e) {
                        Logger.error(this,e);
                    }
                    v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    if (null != photo && photo.getDrawable() != null) {
                        photo.getDrawable().clearColorFilter();
                        photo.invalidate();
                    }
                    consumed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    if (null != photo && photo.getDrawable() != null) {
                        photo.getDrawable().clearColorFilter();
                        photo.invalidate();
                    }
                    consumed = false;
                    break;
            }
            return consumed;
        }
    };

}
