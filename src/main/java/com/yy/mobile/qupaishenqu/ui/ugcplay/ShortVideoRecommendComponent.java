/*
 * Shows a horizontal list of recommended videos taken from the short video controller's play list,
 * and a tap on an item switches playback to it. Two events fill the list depending on the
 * controller's play source: onRecommendListDataChange handles source 0 and onShortVideoDataChanged
 * handles every other source. Both show the list only when it holds at least two videos. The
 * adapter reads the outer recommendVideos field directly, so that field must be replaced before
 * the adapter is created or notified. Works-count events make the title clickable and show the
 * count when it exceeds 20.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.widget.horizontallist.HListView;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.ArrayList;
import java.util.Map;

public class ShortVideoRecommendComponent extends ShortVideoFirstBaseComponent {
    private int position = 0;
    /**
     * Shared with RecommendAdapter, which reads it in getCount and getView; it stays null until
     * one of the data events assigns it.
     */
    private ArrayList<IPlayVideoInfo> recommendVideos;
    private RecommendAdapter adapter;
    private HListView recommendList;


    public static ShortVideoRecommendComponent newInstance() {
        return new ShortVideoRecommendComponent();
    }

    @Override
    protected ShortVideoSecondBaseComponent createSecondComponent() {
        return ShortVideoRecommendSecondComponent.newInstance();
    }

    @Override
    protected String getReportCode() {
        return "0005";
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ugcplay_recommend, container, false);
        recommendList = (HListView) view.findViewById(R.id.ugcplay_recommend_list);
        // The works count starts hidden and the title unclickable until a count response above 20
        // arrives.
        hideWorksCount();
        return view;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        // Any existing adapter is refreshed first; for a nonzero play source, a qualifying list
        // then replaces it with a new adapter below.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (ShortVideoController.getInstance().getPlaySource() != 0) {
            // The field is only replaced by a non-empty list, so an empty or null play list keeps
            // the previous recommendations.
            if (!StringUtils.isNullOrEmptyList(ShortVideoController.getInstance().getPlayList()) && ShortVideoController.getInstance().getPlayList().size() > 0) {
                recommendVideos = ShortVideoController.getInstance().getPlayList();
            }
            // With fewer than two items the title, visibility and adapter are left as they were.
            if (recommendVideos != null && recommendVideos.size() >= 2) {
                onPlayStart();
                titleText.setText("相关推荐");
                titleText.setTextColor(getResources().getColor(604897778));
                recommendList.setVisibility(View.VISIBLE);
                adapter = new RecommendAdapter(getContext());
                recommendList.setAdapter(adapter);
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onRecommendListDataChange() {
        // Here the play list is assigned without a null or empty check, so getPlayList() must
        // return a non-null list for source 0.
        if (ShortVideoController.getInstance().getPlaySource() == 0) {
            recommendVideos = ShortVideoController.getInstance().getPlayList();
            if (recommendVideos.size() >= 2) {
                onPlayStart();
                titleText.setText("相关推荐");
                titleText.setTextColor(getResources().getColor(604897778));
                recommendList.setVisibility(View.VISIBLE);
                // The adapter is created once and then only notified, unlike the other handler,
                // which builds a new one each time.
                if (adapter == null) {
                    adapter = new RecommendAdapter(getContext());
                    recommendList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShenquTagWorksCountRsp(int count, int topId, int worksCount, Map<String, String> cookie) {
        // The raw response values are logged only when debug logging is enabled.
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, count + " " + topId + " " + worksCount + " ");
        }
        // Counts above 20 show the count and make the title clickable: 21 shows "21个作品", while 20
        // or less hides both.
        if (worksCount > 20) {
            showWorksCount();
            titleMsgText.setText(worksCount + "个作品");
        } else {
            hideWorksCount();
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onUGCAnchorCompositionsCountRsp(int count, int ownerId, int worksCount, Map<String, String> cookie) {
        // Same threshold and display as the tag works count, applied to this response's count.
        if (worksCount > 20) {
            showWorksCount();
            titleMsgText.setText(worksCount + "个作品");
        } else {
            hideWorksCount();
        }
    }

    private void showWorksCount() {
        goIcon.setVisibility(View.VISIBLE);
        titleView.setClickable(true);
        titleMsgText.setVisibility(View.VISIBLE);
    }

    private void hideWorksCount() {
        // INVISIBLE keeps the views' space in the title row, so the title does not shift when the
        // count appears.
        goIcon.setVisibility(View.INVISIBLE);
        titleView.setClickable(false);
        titleMsgText.setVisibility(View.INVISIBLE);
    }

    public ComponentDimension getDimension() {
        return null;
    }

    /**
     * Rows are cached in ViewHolder tags, and each row owns one ItemClickListener whose position
     * and video are updated on every bind.
     */
    private class RecommendAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ItemClickListener clickListener;

        public RecommendAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Caps the list at 20 rows: 35 videos show 20, 7 videos show 7.
            return recommendVideos.size() <= 20 ? recommendVideos.size() : 20;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the video info.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = convertView;
            // A new row gets its holder as the default tag and its click listener as a tag keyed
            // by the container id, so a recycled row brings both back.
            if (view == null) {
                view = inflater.inflate(R.layout.item_ugcplay_recommend_list, null);
                viewHolder = new ViewHolder();
                viewHolder.container = view.findViewById(R.id.ugcplay_recommend_container);
                viewHolder.frame = view.findViewById(R.id.ugcplay_recommend_frame);
                viewHolder.snapshotImg = (RecycleImageView) view.findViewById(R.id.ugcplay_recommend_snapshot_img);
                viewHolder.titleView = (TextView) view.findViewById(R.id.ugcplay_recommend_title);
                viewHolder.playCountView = (TextView) view.findViewById(R.id.ugcplay_recommend_play_count);
                clickListener = new ItemClickListener();
                viewHolder.container.setOnClickListener(clickListener);
                view.setTag(viewHolder.container.getId(), clickListener);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The listener is read back from the row's tag rather than the clickListener field,
            // which only holds the one created for the most recently inflated row.
            clickListener = (ItemClickListener) view.getTag(viewHolder.container.getId());
            if (!StringUtils.isNullOrEmptyList(recommendVideos) && recommendVideos.size() > 0 && recommendVideos.size() >= position) {
                IPlayVideoInfo info = recommendVideos.get(position);
                clickListener.setVideoInfo(info);
                clickListener.setPosition(position);
                // Rows whose item is neither a work nor a topic are logged and keep whatever the
                // recycled row showed before.
                if (recommendVideos.get(position) instanceof ShenquDetailMarshall) {
                    bindWorkItem(viewHolder, (ShenquDetailMarshall) info, position);
                } else if (recommendVideos.get(position) instanceof ShenquProtocol.TinyVideoTopicMarshall) {
                    bindTopicItem(viewHolder, (ShenquProtocol.TinyVideoTopicMarshall) info, position);
                } else {
                    Logger.error(this, "UGCPlayRecommendAdapter item type error");
                }

            }
            return view;
        }

        /**
         * Binds a work with its snapshot image and watch count, and highlights the row when it is
         * the controller's current index. The title is the song name, or a title built from the
         * owner's name when the song name is empty.
         */
        void bindWorkItem(ViewHolder viewHolder, ShenquDetailMarshall detailMarshall, int position) {
            ImageLoader.loadImage(detailMarshall.snapshoturl, viewHolder.snapshotImg, ImageOptions.defaultOptions(), 604111335);
            if (!StringUtils.isNullOrEmpty(detailMarshall.songname)) {
                viewHolder.titleView.setText(detailMarshall.songname);
            } else {
                viewHolder.titleView.setText("【" + detailMarshall.ownername + "】分享的短拍");
            }
            // The play count is cleared when it is empty, so a recycled row does not keep an
            // earlier count.
            if (!StringUtils.isNullOrEmpty(detailMarshall.getWatchCount())) {
                viewHolder.playCountView.setText(detailMarshall.getWatchCount());
            } else {
                viewHolder.playCountView.setText("");
            }
            // Both branches set the background and title color, so a recycled row that was
            // highlighted is reset when it no longer matches the current index.
            if (position == ShortVideoController.getInstance().indexOfCurrent()) {
                viewHolder.frame.setBackgroundResource(R.color.bg_high_light);
                viewHolder.titleView.setTextColor(getResources().getColor(R.color.bg_high_light));
            } else {
                viewHolder.frame.setBackgroundColor(16777215);
                viewHolder.titleView.setTextColor(getResources().getColor(604897779));
            }
        }

        /**
         * Binds a topic the same way as a work, using maxUrl for the image, videoEditContent or
         * the nickname for the title, and getPlayCount for the count.
         */
        void bindTopicItem(ViewHolder viewHolder, ShenquProtocol.TinyVideoTopicMarshall detailMarshall, int position) {
            ImageLoader.loadImage(detailMarshall.maxUrl, viewHolder.snapshotImg, ImageOptions.defaultOptions(), 604111335);
            if (!StringUtils.isNullOrEmpty(detailMarshall.videoEditContent)) {
                viewHolder.titleView.setText(detailMarshall.videoEditContent);
            } else {
                viewHolder.titleView.setText("【" + detailMarshall.getNickName() + "】分享的短拍");
            }
            if (!StringUtils.isNullOrEmpty(detailMarshall.getPlayCount())) {
                viewHolder.playCountView.setText(detailMarshall.getPlayCount());
            } else {
                viewHolder.playCountView.setText("");
            }
            if (position == ShortVideoController.getInstance().indexOfCurrent()) {
                viewHolder.frame.setBackgroundResource(R.color.bg_high_light);
                viewHolder.titleView.setTextColor(getResources().getColor(R.color.bg_high_light));
            } else {
                viewHolder.frame.setBackgroundColor(16777215);
                viewHolder.titleView.setTextColor(getResources().getColor(604897779));
            }
        }

        class ViewHolder {
            View container;
            View frame;
            RecycleImageView snapshotImg;
            TextView titleView;
            TextView playCountView;
        }

        /**
         * Holds the position of its row, set on each bind, so one listener per row stays correct
         * across recycling.
         */
        class ItemClickListener implements View.OnClickListener {
            int position;
            IPlayVideoInfo videoInfo;

            @Override
            public void onClick(View v) {
                // Play length and the 0010 event are recorded before playItemAt, so they use the
                // controller's state before it moves to the tapped item; play mode 0 is set before
                // the switch.
                ShortVideoController.getInstance().statisticsPlayLength();
                ShenquStatistics.reportEvent("0010", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                ShortVideoController.getInstance().setPlayMode(0);
                ShortVideoController.getInstance().playItemAt(position);
            }

            void setVideoInfo(IPlayVideoInfo info) {
                videoInfo = info;
            }

            void setPosition(int position) {
                this.position = position;
            }

        }

    }


}
