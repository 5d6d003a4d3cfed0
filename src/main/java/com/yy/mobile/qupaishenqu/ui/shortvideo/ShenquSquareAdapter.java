/*
 * Backs a list of square items (videos, topics and web pages) with two row layouts, and wires each
 * row to navigation, statistics and a dislike menu. Items are appended with addItems and dropped
 * with clearItems, removeVideoById or removeItemByKey, and each of these refreshes the list. When
 * no recycled view is given, getView inflates a row through createItemView. It then fills the row
 * through bindViewHolder, which also builds the DislikeInfo for video rows, and passes that
 * DislikeInfo to bindClickListeners. A long press on a video row opens showDislikeDialog, whose
 * button removes that item by snapshot URL.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.a.ShenquToastHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.DislikeInfo;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoDislikeSquareStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoSquareStatistic;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.ButtonItem;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShenquSquareAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Holds items in display order. getView, the click listeners and the remove methods all read
     * or change this one list, and it is also passed whole to the video player screen.
     */
    private List<ShenquSquareInfo> squareList = new ArrayList<>();
    /**
     * Loaded once in the constructor and applied only to the play-count text of video rows. It may
     * be null, which createItemView checks.
     */
    private Typeface typeface;
    /**
     * Created on the first dislike dialog and reused for later ones.
     */
    private DialogLinkManager dialogManager;

    public ShenquSquareAdapter(Activity context) {
        activity = context;
        typeface = FontUtils.getTypeface(activity, FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE);
    }

    /**
     * Appends to the end and refreshes. A null or empty list changes nothing and triggers no
     * refresh.
     */
    public void addItems(List<ShenquSquareInfo> infos) {
        if (!CollectionUtils.isEmpty(infos)) {
            squareList.addAll(infos);
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by redirect URL only, checking each video item in the list and skipping items of any
     * other kind.
     */
    public boolean containsVideo(ShenquSquareInfo.NetVideoInfo netInfo) {
        for (ShenquSquareInfo info : squareList) {
            if (info instanceof ShenquSquareInfo.NetVideoInfo) {
                ShenquSquareInfo.NetVideoInfo videoInfo = (ShenquSquareInfo.NetVideoInfo) info;
                if (videoInfo.redirectUrl.equals(netInfo.redirectUrl)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void clearItems() {
        squareList.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum value, so getItemType must return values from 0 up to that count
        // minus one.
        return ShenquSquareInfo.SquareItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to type 0 instead of reading the list.
        if (position >= squareList.size() || position <= -1) {
            return 0;
        }

        ShenquSquareInfo info = getInfoAt(position);

        return ShenquSquareInfo.getItemType(info);
    }

    @Override
    public boolean isEmpty() {
        return squareList.size() <= 0;
    }

    @Override
    public int getCount() {
        return squareList.size();
    }

    @Override
    public Object getItem(int position) {
        return getInfoAt(position);
    }

    /**
     * Returns null when the list is empty or i is at or past its size.
     */
    public ShenquSquareInfo getInfoAt(int i) {
        if (squareList.size() > 0 && i < squareList.size()) {
            return squareList.get(i);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when an item before it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (squareList.size() <= 0) {
            return null;
        }

        final ShenquSquareInfo info = getInfoAt(position);

        if (info == null) {
            return null;
        }

        // A recycled convertView is reused as is. The list view only hands back one of the same
        // view type, so its tag holds the holder class that bindViewHolder casts to.
        if (view == null) {
            view = createItemView(info);
        }

        // Binding runs on every call, fresh or recycled. Listeners are set again because a
        // recycled view still carries the previous position and item.
        DislikeInfo dislikeInfo = bindViewHolder(info, view.getTag());
        bindClickListeners(view, position, info, dislikeInfo);
        // Each bind reports its position as exposed, so scrolling back over a row reports it
        // again.
        VideoSquareStatistic.getInstance().updateExposurePos(position);
        return view;
    }

    /**
     * Compares snapshot URLs in list order and returns the index of the first match; when nothing
     * matches it returns 0, the same as a match on the first item. Example: with URLs a, b, c,
     * findPosition("c") gives 2 and findPosition("d") gives 0.
     */
    public int findPosition(String snapshotUrl) {
        boolean isFind = false;
        int position = 0;
        for (ShenquSquareInfo info : squareList) {
            if (info.snapshotUrl.equals(snapshotUrl)) {
                isFind = true;
                break;
            }
            ++position;
        }

        return isFind ? position : 0;
    }

    private void bindClickListeners(View view, final int position, final ShenquSquareInfo info, final DislikeInfo dislikeInfo) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // With no connection only a toast is shown; no statistics are sent and no
                // navigation happens.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ShenquToastHelper.showToast(v.getContext().getApplicationContext(), "网络不给力");
                } else {
                    // Writes the row position into the item's property bag; any failure is logged
                    // so the click still navigates.
                    try {
                        info.property.putString("0001", String.valueOf(position));
                    } catch (Throwable t) {
                        Logger.error(this, t);
                    }

                    // Each item kind sends its own statistics and opens its own destination. Kinds
                    // not listed fall through to plain navTo.
                    if (info instanceof ShenquSquareInfo.NetVideoInfo) {

                        final ShenquSquareInfo.NetVideoInfo netInfo = (ShenquSquareInfo.NetVideoInfo) info;
                        Logger.info("ShenquSquareAdapter", "SquareNetInfo videoLabelType = " + netInfo.resourceType + " redirectUrl = " + netInfo.redirectUrl);
                        VideoSquareStatistic.getInstance().setClickPos(position, dislikeInfo);
                        FunVideoStatistic.reportEventKeysSwapped(
                                "53006",
                                "0001",
                                dislikeInfo == null ? "0" : String.valueOf(dislikeInfo.vid),
                                String.valueOf(position));
                        //用户视频点击调用
                        IHiidoStatisticCore core = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                        core.sendEventStatistic(LoginUtil.getUid(), "1103", "0002", info.property);

                        HashMap<String, Object> extraMap = new HashMap<>();
                        extraMap.put("extra_key_play_from", 1);
                        extraMap.put("extra_key_play_algorithmtype", netInfo.algorithmType);
                        extraMap.put("extra_key_play_user_logo_url", netInfo.logoUrl);
                        extraMap.put("extra_key_play_user_logo_index", netInfo.logoIndex);
                        extraMap.put("extra_key_play_label_type", netInfo.resourceType);
                        extraMap.put("extra_key_play_label_name", netInfo.resourceTypeName);
                        // The adapter's own list object, not a copy, goes into the map for the
                        // player's scrolling list.
                        extraMap.put("key_small_video_list_for_scroll", squareList);

                        // Detail URIs open the in-app short-video player, passing the snapshot URL
                        // and the tapped view. Other URLs go through generic navigation.
                        if (ShenquCommonUtils.isDetailUri(netInfo.redirectUrl)) {
                            NavigationUtils.openShortVideoByUrl(activity, netInfo.redirectUrl, 0f, extraMap, netInfo.snapshotUrl, v);
                        } else {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo(activity, netInfo.redirectUrl);
                        }
                    } else if (info instanceof ShenquSquareInfo.TopicSquareInfo) {
                        //topic 点击调用
                        IHiidoStatisticCore core = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                        core.sendEventStatistic(LoginUtil.getUid(), "1103", "0003", info.property);

                        FunVideoStatistic.reportGotoTopicFromSquareTopic(info.redirectUrl, position);
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo(activity, info.redirectUrl);
                    } else if (info instanceof ShenquSquareInfo.H5SquareInfo) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, info.redirectUrl);
                    } else {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo(activity, info.redirectUrl);
                    }
                }
            }
        });

        // Only video rows get a long-press handler.
        if (info instanceof ShenquSquareInfo.NetVideoInfo) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Logged-in users with a network get the dislike menu, with the click position
                    // recorded first. In either branch, a missing network only shows a toast.
                    if (LoginUtil.isLogined() && activity != null) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            if (dislikeInfo != null) {
                                dislikeInfo.iClickPos = position;
                            }
                            showDislikeDialog(dislikeInfo, (ShenquSquareInfo.NetVideoInfo) info);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (activity != null && !NetworkUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, activity.getString(R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        }
    }


    private void showDislikeDialog(final DislikeInfo dislikeInfo, final ShenquSquareInfo.NetVideoInfo info) {
        // Does nothing without an activity or a DislikeInfo.
        if (activity != null && dislikeInfo != null) {
            final Property property = new Property();
            // The same property bag, keyed by the video id, is sent with both the menu-open event
            // and the dislike event.
            property.putString("key1", String.valueOf(dislikeInfo.vid));

            //长按弹出不喜欢菜单
            IHiidoStatisticCore core = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
            core.sendEventStatistic(LoginUtil.getUid(), "53006", "0007", property);

            List<ButtonItem> dislikeList = new ArrayList<ButtonItem>();
            ButtonItem dislikeBtn = new ButtonItem(activity.getString(R.string.small_video_dislike), new ButtonItem.OnClickListener() {
                @Override
                public void onClick() {
                    VideoDislikeSquareStatistic.getInstance().sendDislikeInfo(dislikeInfo);
                    removeItemByKey(info.snapshotUrl);
                    //不喜欢
                    IHiidoStatisticCore core = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                    core.sendEventStatistic(LoginUtil.getUid(), "53006", "0008", property);

                }
            });
            dislikeList.add(dislikeBtn);

            if (dialogManager == null) {
                dialogManager = new DialogLinkManager(activity);
            }
            // Shows the single dislike button plus a cancel label.
            dialogManager.showCommonPopupDialog(null, dislikeList, activity.getString(R.string.str_cancel), true, true);
        }
    }

    /**
     * Fills the holder taken from the view tag according to the item kind. Returns a DislikeInfo
     * only for video rows; other kinds return null.
     */
    private DislikeInfo bindViewHolder(final ShenquSquareInfo info, Object tag) {
        DislikeInfo dislikeInfo = null;
        if (info instanceof ShenquSquareInfo.NetVideoInfo) {
            VideoViewHolder holder = (VideoViewHolder) tag;
            ShenquSquareInfo.NetVideoInfo netInfo = (ShenquSquareInfo.NetVideoInfo) info;
            holder.videoPicView.setHeightRatio(1.78f);
            holder.likeCountsView.setVisibility(View.GONE);
            holder.likeNumberView.setText(String.valueOf(netInfo.playCount));
            holder.userTitleView.setText(netInfo.resDesc);
            ImageLoadUtils.loadImageScaled(holder.videoPicView, netInfo.snapshotUrl, R.drawable.icon_shenqu_default_image);
            FaceHelperFactory.loadFace(netInfo.logoUrl, netInfo.logoIndex, FaceHelperFactory.FaceType.FriendFace, holder.userPicView, ImageOptions.defaultOptions(), R.drawable.icon_default_face);
            SmallVideoHelper.getLabelIconRes(netInfo.resourceType);
            holder.labelTypeView.setVisibility(View.GONE);
            holder.likeNumberView.setVisibility(View.VISIBLE);

            // A new DislikeInfo keyed by the redirect URL is built on every bind and passed to
            // addBrowseInfo each time.
            dislikeInfo = new DislikeInfo(netInfo.redirectUrl);
            dislikeInfo.iVideoSrc = 1;//视频来源：广场
            dislikeInfo.iDeliverSrc = netInfo.algorithmType;
            VideoSquareStatistic.getInstance().addBrowseInfo(dislikeInfo);
        } else if (info instanceof ShenquSquareInfo.H5SquareInfo) {
            // Any failure here, such as a tag of another holder class, is logged instead of
            // thrown.
            try {
                TopicViewHolder holder = (TopicViewHolder) tag;
                holder.picView.setHeightRatio(1.78f);
                ImageLoader.loadImage(holder.picView, info.snapshotUrl, R.drawable.icon_shenqu_default_image);
            } catch (Throwable t) {
                Logger.error(this, t);
            }
        } else if (info instanceof ShenquSquareInfo.TopicSquareInfo) {
            TopicViewHolder holder = (TopicViewHolder) tag;
            ShenquSquareInfo.TopicSquareInfo topicInfo = (ShenquSquareInfo.TopicSquareInfo) info;
            holder.picView.setHeightRatio(1.78f);
            ImageLoader.loadImage(holder.picView, topicInfo.snapshotUrl, R.drawable.icon_shenqu_default_image);
        }
        return dislikeInfo;
    }

    /**
     * Video items get the video layout and VideoViewHolder; every other kind gets the topic layout
     * and TopicViewHolder. bindViewHolder later casts the tag back to one of these.
     */
    private View createItemView(ShenquSquareInfo info) {
        View view;
        if (info instanceof ShenquSquareInfo.NetVideoInfo) {
            view = View.inflate(activity, R.layout.shenqu_square_item_view, null);
            VideoViewHolder holder = new VideoViewHolder();
            holder.videoPicView = (DynamicHeightImageView) view.findViewById(R.id.videoPicIv);
            holder.userPicView = (CircleImageView) view.findViewById(R.id.square_user_pic_iv);
            holder.likeCountsView = (TextView) view.findViewById(R.id.videoLikeCountsTv);
            holder.likeNumberView = (TextView) view.findViewById(R.id.square_like_number_tv);
            holder.userTitleView = (TextView) view.findViewById(R.id.square_user_title);
            if (typeface != null) {
                holder.likeNumberView.setTypeface(typeface);
            }
            holder.labelTypeView = (ImageView) view.findViewById(R.id.tv_video_label_type);
            view.setTag(holder);
        } else {
            view = View.inflate(activity, R.layout.shenqu_topic_item_view, null);
            TopicViewHolder holder = new TopicViewHolder();
            holder.picView = (DynamicHeightImageView) view.findViewById(R.id.topicPicIv);
            view.setTag(holder);
        }
        return view;
    }

    /**
     * Removes at most the first video whose detail URI has the id as its third path segment.
     * Example: a redirect URL with path /a/b/123 matches vid 123. Any exception is logged, and the
     * list is refreshed either way.
     */
    public void removeVideoById(long vid) {
        try {
            Iterator<ShenquSquareInfo> iterator = squareList.iterator();
            while (iterator.hasNext()) {
                ShenquSquareInfo info = iterator.next();
                if (info instanceof ShenquSquareInfo.NetVideoInfo) {
                    if (ShenquCommonUtils.isDetailUri(info.redirectUrl)) {
                        String vidStr = Uri.parse(info.redirectUrl).getPathSegments().get(2);
                        if (String.valueOf(vid).equals(vidStr)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error("ShenquSquareAdapter", t);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes at most the first video item with this snapshot URL; topic and web items are never
     * removed here. The list is refreshed even when nothing matched.
     */
    public void removeItemByKey(String key) {
        try {
            Iterator<ShenquSquareInfo> iterator = squareList.iterator();
            while (iterator.hasNext()) {
                ShenquSquareInfo info = iterator.next();
                if (info instanceof ShenquSquareInfo.NetVideoInfo) {
                    if (info.snapshotUrl.equals(key)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error("ShenquSquareAdapter", t);
        }
        notifyDataSetChanged();
    }


    /**
     * Caches the video row's child views so rebinding skips findViewById. bindViewHolder keeps
     * likeCountsView and labelTypeView hidden.
     */
    private class VideoViewHolder {
        DynamicHeightImageView videoPicView;
        CircleImageView userPicView;
        TextView likeNumberView;
        TextView userTitleView;
        TextView likeCountsView;
        ImageView labelTypeView;
    }

    /**
     * Topic and web rows share this holder, which has a single image.
     */
    private class TopicViewHolder {
        DynamicHeightImageView picView;
    }
}
