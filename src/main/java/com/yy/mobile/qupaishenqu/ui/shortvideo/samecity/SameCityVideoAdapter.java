/*
 * Shows a list of nearby short videos, each as a cover image with the uploader's avatar, a
 * distance or place label and an optional label icon. Callers fill the adapter's own list through
 * addItems and clearItems. getView reuses or builds a cell, fills it through bindViewHolder and
 * attaches a click handler. Binding builds a DislikeInfo, which the statistics singleton records
 * as a browse and which the click handler later uses for the click report. Only NetVideoInfo items
 * get a filled-in cell and open something on click.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.samecity;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.DislikeInfo;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoSquareStatistic;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquSquareInfo;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SameCityVideoAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Owned by the adapter and never replaced, so the same list object is what clicks hand to the
     * player for scrolling.
     */
    private List<ShenquSquareInfo> items = new ArrayList<>();
    private DecimalFormat oneDecimalFormat = new DecimalFormat("#.0");    // 保留一位小数
    private DecimalFormat wholeFormat = new DecimalFormat("#");    // 不保留小数
    /**
     * May be null when the font can't be loaded; createItemView then keeps the layout's default
     * font.
     */
    private Typeface typeface;

    public SameCityVideoAdapter(Activity activity) {
        super();
        this.activity = activity;
        typeface = FontUtils.getTypeface(activity, FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE);
    }

    /**
     * Appends to the end rather than replacing. A null or empty batch is ignored and triggers no
     * refresh.
     */
    public void addItems(List<ShenquSquareInfo> items) {
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies even when the list was already empty, so the attached list view always redraws.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum value, so each value returned by getItemViewType must stay below
        // this count.
        return ShenquSquareInfo.SquareItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to type 0 instead of asking getSquareInfo, which
        // would return null.
        if (position >= 0 && position < items.size()) {
            return ShenquSquareInfo.getItemType(getSquareInfo(position));
        }
        // 位置越界时返回默认类型
        return 0;
    }

    @Override
    public boolean isEmpty() {
        if (items.size() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ShenquSquareInfo getSquareInfo(int position) {
        // Returns null for an empty list or a position at or past the end. The check has no lower
        // bound, so callers must not pass a negative position.
        if (items.size() > 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public Object getItem(int position) {
        return getSquareInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across clearItems or inserts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Gives an empty placeholder cell instead of failing when the list has been cleared
        // between getCount and getView.
        if (items.size() <= 0) {
            convertView = createEmptyView();
        } else {
            final ShenquSquareInfo info = getSquareInfo(position);
            if (info == null) {
                Logger.warn("SameCityVideoAdapter", "get item return null, position: %d", position);
                convertView = createEmptyView();
            } else {
                // A recycled view keeps the ViewHolder set as its tag in createItemView, so only a
                // new view needs inflating.
                if (convertView == null) {
                    convertView = createItemView(info);
                }
                Object holder = convertView.getTag();
                DislikeInfo dislikeInfo = bindViewHolder(info, holder);
                // The listener is replaced on every bind, so a recycled view never opens the item
                // it showed before.
                bindClickListener(convertView, position, info, dislikeInfo);
                // Records the newest position shown, for the exposure statistics.
                VideoSquareStatistic.getInstance().updateExposurePos(position);
            }
        }
        return convertView;
    }

    private void bindClickListener(View convertView, final int position, final ShenquSquareInfo info, final DislikeInfo dislikeInfo) {
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportItemClick(position, dislikeInfo);
                try {
                    // Stores the clicked position in the item's own property bag. Any failure, for
                    // example a null property, is logged and does not stop navigation.
                    info.property.putString("0001", String.valueOf(position));
                } catch (Throwable e) {
                    Logger.error(this, e);
                }
                // Items of other types only produce the click report and open nothing.
                if (info instanceof ShenquSquareInfo.NetVideoInfo) {
                    ShenquSquareInfo.NetVideoInfo netInfo = (ShenquSquareInfo.NetVideoInfo) info;
                    Logger.info("SameCityVideoAdapter", "SquareNetInfo videoLabelType = " + netInfo.resourceType
                                    + " redirectUrl = " + netInfo.redirectUrl);
                    VideoSquareStatistic.getInstance().setClickPos(position, dislikeInfo);
                    HashMap<String, Object> extraInfo = new HashMap<>();
                    extraInfo.put("extra_key_play_from", 9);
                    extraInfo.put("extra_key_play_algorithmtype", netInfo.algorithmType);
                    extraInfo.put("extra_key_play_user_logo_url", netInfo.logoUrl);
                    extraInfo.put("extra_key_play_user_logo_index", netInfo.logoIndex);
                    extraInfo.put("extra_key_play_label_type", netInfo.resourceType);
                    extraInfo.put("extra_key_play_label_name", netInfo.resourceTypeName);
                    // Hands over the adapter's live list so the player can scroll through the
                    // neighbouring videos.
                    extraInfo.put("key_small_video_list_for_scroll", items);
                    // Detail links open the short-video player with the cover as a transition
                    // image. Any other URL goes to the generic navigator.
                    if (ShenquCommonUtils.isDetailUri(netInfo.redirectUrl)) {
                        NavigationUtils.openShortVideoByUrl(activity, netInfo.redirectUrl, 0f, extraInfo, netInfo.snapshotUrl, v);
                    } else {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo(activity, netInfo.redirectUrl);
                    }
                }
            }
        });
    }

    private void reportItemClick(int position, DislikeInfo dislikeInfo) {
        // Uses 0 as the video id when binding produced no DislikeInfo, i.e. for non-NetVideoInfo
        // items.
        long videoId = dislikeInfo == null ? 0L : dislikeInfo.vid;
        if (!Logger.isDebug()) {
            // 添加日志,精确到位置
            Logger.debug("SameCityVideoAdapter", "statOnItemClick, position: %d, videoId: %d", position, videoId);
        }

        // 视频广场，点击的页面位置
        Property clickProperty = new Property();
        clickProperty.putString("key1", String.valueOf(position));
        clickProperty.putString("key2", String.valueOf(videoId));// 视频ID
        IHiidoStatisticCore hiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
        // Reported under the current user id, with the click position and video id as the two
        // properties.
        hiidoStatisticCore.reportEvent(LoginUtil.getUid(), "53008", "0003", clickProperty);

    }

    private DislikeInfo bindViewHolder(ShenquSquareInfo info, Object holder) {
        DislikeInfo dislikeInfo = null;
        if (info instanceof ShenquSquareInfo.NetVideoInfo) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ShenquSquareInfo.NetVideoInfo netInfo = (ShenquSquareInfo.NetVideoInfo) info;
            // The height ratio is set before the image loads, so the cell takes its final height
            // at once and the grid doesn't jump.
            viewHolder.videoPicView.setHeightRatio(info.snapshotRatio);
            viewHolder.likeCountView.setVisibility(View.GONE);
            ImageLoadUtils.loadImageScaled(viewHolder.videoPicView, netInfo.snapshotUrl, R.drawable.default_video_item_bg);
            FaceHelperFactory.setFaceImage(netInfo.logoUrl, netInfo.logoIndex, FaceHelperFactory.FaceType.FriendFace,
                    viewHolder.userPicView, ImageOptions.defaultOptions(), R.drawable.mine_user_default_icon);
            // Either a formatted distance or the raw location string; the label is hidden when
            // both are empty.
            String text = formatLocationText(netInfo);
            if (!CollectionUtils.isNullOrEmpty(text)) {
                viewHolder.locationView.setText(text);
                viewHolder.locationView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.locationView.setVisibility(View.GONE);
            }
            // A resource type without a known icon gives null, which hides the icon rather than
            // showing a stale one from a recycled cell.
            Integer labelIconRes = SmallVideoHelper.getLabelIconRes(netInfo.resourceType);
            if (labelIconRes != null) {
                viewHolder.labelTypeView.setVisibility(View.VISIBLE);
                viewHolder.labelTypeView.setImageResource(labelIconRes.intValue());
            } else {
                viewHolder.labelTypeView.setVisibility(View.GONE);
            }
            // 设置流量统计信息
            dislikeInfo = new DislikeInfo(netInfo.redirectUrl);
            dislikeInfo.iVideoSrc = 9; // 标记小视频的来源
            dislikeInfo.iDeliverSrc = netInfo.algorithmType;
            // Registered on every bind, and the same object is passed to the click listener for
            // the video id and click position report.
            VideoSquareStatistic.getInstance().addBrowseInfo(dislikeInfo);
        }
        return dislikeInfo;
    }

    private String formatLocationText(ShenquSquareInfo.NetVideoInfo info) {
        String text = "";
        try {
            // A null or non-numeric distance throws here; the catch below logs it and the text
            // falls back to the location.
            float distance = Float.valueOf(info.distance);
            // For example "350" gives "350m", "2345" gives 2345/1000 = 2.345, printed as "2.3km",
            // and "150000" gives "150.0km". Negative values and values over 150000 leave the text
            // empty.
            if (distance >= 0 && distance < 1000) {
                // 不到1公里的距离，则显示为"xxx米"
                text = wholeFormat.format(distance) + "m";
            } else if (distance >= 1000 && distance <= 150000) {
                // 1公里至150公里的距离，则显示为"x.x公里"
                text = oneDecimalFormat.format(distance / 1000f) + "km";
            }
        } catch (Exception e) {
            Logger.warn("SameCityVideoAdapter", "getLocationText failed, distance:" + info.distance);
        }
        // This fallback covers three cases: an unparseable distance, an out-of-range distance and
        // NaN, which fails both comparisons.
        if (CollectionUtils.isNullOrEmpty(text)) {
            // 无有效距离时显示地址
            text = info.location;
        }
        return text;
    }

    private View createItemView(ShenquSquareInfo info) {
        // Inflated without a parent, so the list view sizes the cell when it is added.
        View view = View.inflate(activity, R.layout.shenqu_same_city_item_view, null);
        ViewHolder holder = new ViewHolder();
        holder.videoPicView = (DynamicHeightImageView) view.findViewById(R.id.videoPicIv);
        holder.userPicView = (CircleImageView) view.findViewById(R.id.square_user_pic_iv);
        holder.likeCountView = (TextView) view.findViewById(R.id.videoLikeCountsTv);
        holder.locationView = (TextView) view.findViewById(R.id.tv_video_location);
        if (typeface != null) {
            holder.locationView.setTypeface(typeface);
        }
        holder.labelTypeView = (ImageView) view.findViewById(R.id.tv_video_label_type);
        // The holder is stored as the tag, and getView later reads it back and casts it in
        // bindViewHolder.
        view.setTag(holder);
        return view;
    }

    /**
     * Inflates a different layout from the video cell; it is shown for an empty list or a missing
     * item.
     */
    private View createEmptyView() {
        // 无数据时使用的占位view
        return View.inflate(activity, R.layout.shenqu_square_item_view, null);
    }

    /**
     * Caches the child views of one cell so that rebinding skips the findViewById lookups.
     */
    private class ViewHolder {
        DynamicHeightImageView videoPicView;
        CircleImageView userPicView;
        TextView likeCountView;
        TextView locationView;
        ImageView labelTypeView;
    }
}
