/*
 * Shows the related-recommendation panel for short-video playback: a pull-to-refresh list of the
 * ShortVideoController singleton's play list, with the entry now playing highlighted. The adapter
 * gets its list from the controller once, at view creation, and redraws only when a core event
 * calls notifyDataSetChanged. Scrolling to the end asks the controller for the next page, by tag
 * rank or by owner production list, and the controller's onRecommendListDataChange event ends the
 * refresh and load state. Tapping a row tells the controller to play that position.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.ArrayList;

public class ShortVideoRecommendSecondComponent extends ShortVideoSecondBaseComponent {
    private PullToRefreshListView listView;
    private VideoListAdapter adapter;
    private EndlessListScrollListener scrollListener;
    private StatusLayout statusLayout;
    private Handler handler;
    /**
     * Play source read from the controller at view creation; it picks which request onLoadData
     * uses to page the list.
     */
    private int listType;
    /**
     * Owner of the video shown at view creation, or -1 when the controller had no detail; passed
     * to queryProductionList.
     */
    private long ownerId = 0;
    /**
     * Source id of the controller's play queue, captured at view creation; passed to
     * requestTagRank when listType is 4.
     */
    private int sourceId = 0;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // headTitleView is already set here, because the base onCreateView inflates the title bar
        // before it calls createContentView.
        headTitleView.setText("相关推荐");
        listType = ShortVideoController.getInstance().getPlaySource();
        // Falls back to -1 when the controller has no detail marshall, so the missing detail is
        // never dereferenced.
        ownerId = StringUtils.isNull(ShortVideoController.getInstance().getDetailMarshall()) ? -1 : ShortVideoController.getInstance().getDetailMarshall().ownerId.longValue();
        sourceId = ShortVideoController.getInstance().playQueue.source;
        handler = getHandler();
        View ret = inflater.inflate(R.layout.fragment_ugcplay_recommend_second, container, false);
        statusLayout = (StatusLayout) ret.findViewById(R.id.status_container);
        listView = (PullToRefreshListView) ret.findViewById(R.id.song_list);
        // Only pull-down refresh from the top is enabled; loading more at the bottom is driven by
        // the EndlessListScrollListener instead.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each load started through this listener is closed with onLoadComplete: when there is no
        // network, when the list has ended, or when the controller reports new recommendation
        // data.
        scrollListener = new EndlessListScrollListener(statusLayout);
        adapter = new VideoListAdapter(getContext());
        // getCount reads this list's size, so setVideoList must run before the adapter is
        // attached.
        adapter.setVideoList(ShortVideoController.getInstance().getPlayList());
        listView.setAdapter(adapter);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // When checkNetToast fails, no request is sent, and the loading state is ended here.
                if (checkNetToast()) {
                    // Play source 4 pages through tag rank by sourceId; any other source pages
                    // through the owner's production list by ownerId. Both use the controller's
                    // current pageIndex and pageSize.
                    if (listType == 4) {
                        ShortVideoController.getInstance().requestTagRank(sourceId, ShortVideoController.getInstance().pageIndex, ShortVideoController.getInstance().pageSize);
                    } else {
                        ShortVideoController.getInstance().queryProductionList(ownerId, ShortVideoController.getInstance().pageIndex, ShortVideoController.getInstance().pageSize);
                    }
                } else {
                    listView.onRefreshComplete();
                    scrollListener.onLoadComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // Once the controller marks the list ended, no request is made, and the refresh
                // and load state is ended after a 10000 ms delay rather than at once.
                if (ShortVideoController.getInstance().listEnded) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            scrollListener.onLoadComplete();
                        }
                    }, 10000);
                    return false;
                }
                return true;
            }
        });
        // Wraps scrollListener so end-of-list detection still receives the list's scroll events.
        listView.setOnScrollListener(new PauseOnScrollListener(true, true, scrollListener));
        return ret;
    }

    public static ShortVideoRecommendSecondComponent newInstance() {
        return new ShortVideoRecommendSecondComponent();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        // The event can arrive before createContentView has built the adapter, hence the null
        // check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onRecommendListDataChange() {
        // Every play source ends the refresh and load state here and redraws the list.
        listView.onRefreshComplete();
        scrollListener.onLoadComplete();
        adapter.notifyDataSetChanged();
    }


    /**
     * List adapter
     */
    class VideoListAdapter extends BaseAdapter {
        /**
         * Scratch field: getView reassigns it to the listener stored on whichever row view is
         * being bound.
         */
        private ItemClickListener clickListener;
        private ArrayList<IPlayVideoInfo> videoList;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getVideoInfo(position);
        }

        public VideoListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the backing list and redraws at once; synchronized on the adapter instance.
         */
        public synchronized void setVideoList(ArrayList<IPlayVideoInfo> list) {
            videoList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Requires setVideoList to have been called first, since videoList starts out null.
            return videoList.size();
        }

        public IPlayVideoInfo getVideoInfo(int position) {
            // Out-of-range positions yield null instead of throwing; getView then binds nothing
            // for that row.
            if (position >= 0 && position < videoList.size())
                return videoList.get(position);
            else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoViewHolder holder;
            // A new row gets its own ItemClickListener, stored on the view with the container's id
            // as tag key, while the holder sits in the default tag. A recycled row therefore
            // reuses its listener instead of creating one per bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ugcplay_recommend_second_list, null);
                holder = new VideoViewHolder();
                holder.container = convertView.findViewById(R.id.item_ugcplay_recommend_second_container);
                holder.snapshotView = (RecycleImageView) convertView.findViewById(R.id.item_ugcplay_recommend_second_snapshot);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_ugcplay_recommend_second_title);
                holder.playCountView = (TextView) convertView.findViewById(R.id.item_ugcplay_recommend_second_playcount);
                clickListener = new ItemClickListener();
                holder.container.setOnClickListener(clickListener);
                convertView.setTag(holder.container.getId(), clickListener);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }
            // Runs for new and recycled rows alike: the listener is fetched from the row's keyed
            // tag so it can be pointed at this position.
            clickListener = (ItemClickListener) convertView.getTag(holder.container.getId());
            IPlayVideoInfo video = getVideoInfo(position);
            // Two item types are bound. Detail marshalls use watch count, songname, resdesc and
            // snapshoturl; topic marshalls use play count, videoEditContent and maxUrl. Any other
            // type is left unbound.
            if (video instanceof ShenquDetailMarshall) {
                ShenquDetailMarshall videoToShow = (ShenquDetailMarshall) video;
                clickListener.setPosition(position);
                clickListener.setVideoInfo(videoToShow);

                // The count arrives as a string and is parsed to int before formatting, e.g.
                // "123456" shows as 播放：12.3万.
                holder.playCountView.setText(formatPlayCount(Integer.parseInt(videoToShow.getWatchCount())));
                // Title preference: song name, then description, then a placeholder built from the
                // owner's name.
                if (!StringUtils.isNullOrEmpty(videoToShow.songname)) {
                    holder.titleView.setText(videoToShow.songname);
                } else if (!StringUtils.isNullOrEmpty(videoToShow.resdesc)) {
                    holder.titleView.setText(videoToShow.resdesc);
                } else {
                    holder.titleView.setText("【" + videoToShow.ownername + "】分享的短拍");
                }

                ImageLoader.loadImage(videoToShow.snapshoturl, holder.snapshotView, ImageOptions.defaultOptions(), R.drawable.widget_default_image);
                // The row at the controller's current index gets a light grey background and an
                // orange title. Other rows get a transparent background and the normal text color,
                // which is set only when an app context is available.
                if (position == ShortVideoController.getInstance().indexOfCurrent()) {
                    holder.container.setBackgroundColor(0xFFF9F9F9);
                    holder.titleView.setTextColor(0xFFFF8900);
                } else {
                    holder.container.setBackgroundColor(0x00FFFFFF);
                    if (AppConfig.getInstance().getAppContext() != null) {
                        holder.titleView.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.normal_text_color));
                    }
                }

            } else if (video instanceof ShenquProtocol.TinyVideoTopicMarshall) {
                ShenquProtocol.TinyVideoTopicMarshall videoToShow = (ShenquProtocol.TinyVideoTopicMarshall) video;
                clickListener.setPosition(position);
                clickListener.setVideoInfo(videoToShow);

                // Same formatting as the detail branch, but the count comes from getPlayCount.
                holder.playCountView.setText(formatPlayCount(Integer.parseInt(videoToShow.getPlayCount())));
                if (!StringUtils.isNullOrEmpty(videoToShow.videoEditContent)) {
                    holder.titleView.setText(videoToShow.videoEditContent);
                } else {
                    // Topic items have no song name, so the edit text is used first and the
                    // nickname placeholder second.
                    holder.titleView.setText("【" + videoToShow.getNickName() + "】分享的短拍");
                }

                ImageLoader.loadImage(videoToShow.maxUrl, holder.snapshotView, ImageOptions.defaultOptions(), R.drawable.widget_default_image);
                if (position == ShortVideoController.getInstance().indexOfCurrent()) {
                    holder.container.setBackgroundColor(0xFFF9F9F9);
                    holder.titleView.setTextColor(0xFFFF8900);
                } else {
                    holder.container.setBackgroundColor(0x00FFFFFF);
                    if (AppConfig.getInstance().getAppContext() != null) {
                        holder.titleView.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.normal_text_color));
                    }
                }
            }
            return convertView;
        }


        /**
         * Counts below 10000 print as is, e.g. 9999 gives 播放：9999. Larger counts are divided by
         * 10000, rounded to one decimal and suffixed with 万. For example, 123456 gives 12.3456,
         * which rounds to 12.3, and 20000 gives 2.0, which becomes 2 once the zero and the dot are
         * stripped.
         */
        String formatPlayCount(int playCount) {
            String text = "播放：" + playCount;
            double value = playCount / 10000.0;
            if (value >= 1) {
                value = Math.round(value * 10) / 10.0;
                String valueStr = "" + value;
                int dotIndex = valueStr.indexOf(".");
                if (dotIndex > 0) {
                    // Removing a single trailing zero is enough because the rounded value has at
                    // most one decimal digit.
                    valueStr = valueStr.replaceAll("[0]$", "");
                    valueStr = valueStr.replaceAll("[.]$", "");
                }
                text = "播放：" + valueStr + "万";
            }
            return text;
        }

        class VideoViewHolder {
            View container;
            RecycleImageView snapshotView;
            TextView titleView;
            TextView playCountView;
        }

        /**
         * Per-row click handler; position and videoInfo are set again on every bind of its row.
         */
        class ItemClickListener implements View.OnClickListener {
            int position;
            IPlayVideoInfo videoInfo;

            void setVideoInfo(IPlayVideoInfo info) {
                videoInfo = info;
            }

            void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Records the play length and reports event 0010 with the current video's resource
                // and owner ids before playItemAt switches, so both still refer to the video being
                // left.
                ShortVideoController.getInstance().statisticsPlayLength();
                ShenquStatistics.reportEvent("0010", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                ShortVideoController.getInstance().setPlayMode(1);
                ShortVideoController.getInstance().playItemAt(position);
            }
        }
    }
}
