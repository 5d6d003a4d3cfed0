/*
 * Binds one topic entry of the fun-video list: the topic name, a formatted work count, an optional
 * rank badge and a horizontal strip of the topic's works. bind() stores the topic, rank info and
 * list position in fields, and the click handlers and refresh-layout callbacks read those fields
 * later. The refresh gesture opens video recording for the topic. The load-more gesture and clicks
 * on the topic row or the work count open the topic detail page, each reporting its own statistic.
 * Clicks on the rank icon or rank text open the rank page in a web view. Holders are recycled, so
 * bind() must reset every view it may have changed.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.RankInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.Topic;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.TopicModule;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.TopicVideoAdapter;
import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.VHRefreshLayout;
import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.footer.RecordTopicVideoFooterView;
import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.header.RecordTopicVideoHeaderView;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

public class TopicViewHolder extends FunVideoItemHolder implements View.OnClickListener, VHRefreshLayout.RefreshListener {
    /**
     * Taken from the item view. It is used for all navigation, and gotoRank() only proceeds when
     * it is an Activity.
     */
    private Context context;
    /**
     * May be null. bind() applies it to the work count only when it was loaded.
     */
    private Typeface typeface;

    private YYTextView topicNameView;
    private YYTextView workCountView;
    private View emptyTopicView;
    private RecycleImageView rankIconView;
    private View workCountIconView;
    private TextView rankInfoView;
    private View splitView;

    private VHRefreshLayout refreshLayout;

    private RecyclerView videosRecycler;
    private TopicVideoAdapter adapter;

    /**
     * Set by bind(). It is null before the first bind or when the bound module has no rank, and
     * gotoRank() then does nothing.
     */
    private RankInfo rankInfo;

    /**
     * Set by bind(). Navigation methods log a warning and do nothing while it is null.
     */
    private Topic topic;
    /**
     * Copied from FunVideoData.position on every bind. It is sent with each statistic and also
     * passed to the adapter as its from-type.
     */
    private int position;

    public TopicViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        typeface = FontUtils.getTypeface(context, FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE);
        topicNameView = (YYTextView) itemView.findViewById(R.id.tv_topic);
        workCountView = (YYTextView) itemView.findViewById(R.id.tv_work_count);
        workCountView.setOnClickListener(this);
        emptyTopicView = itemView.findViewById(R.id.layout_empty_topic);
        rankIconView = (RecycleImageView) itemView.findViewById(R.id.iv_topic_rank);
        rankIconView.setDetachResetDrawableFlag(false);
        workCountIconView = itemView.findViewById(R.id.iv_work_count);
        rankInfoView = (TextView) itemView.findViewById(R.id.tv_rank_info);
        splitView = itemView.findViewById(R.id.view_spilt);

        refreshLayout = (VHRefreshLayout) itemView.findViewById(R.id.refresh_topic);
        // This holder receives the layout's onRefresh and onLoadMore callbacks, which drive
        // recording and topic-detail navigation.
        refreshLayout.setRefreshListener(this);
        refreshLayout.setHeaderView(new RecordTopicVideoHeaderView(context));
        refreshLayout.setFooterView(new RecordTopicVideoFooterView(context));
        videosRecycler = (RecyclerView) itemView.findViewById(R.id.rv_topic_videos);
        // The strip scrolls horizontally only. Reporting no vertical scrolling leaves vertical
        // drags to the enclosing views.
        videosRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        videosRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                .color(0xFFFAFAFA)
                .sizeResId(R.dimen.divider_topic_videos)
                .build());
        // One adapter per holder, kept for the holder's life. Each bind() swaps its data and
        // module instead of creating a new adapter.
        adapter = new TopicVideoAdapter(context);
        videosRecycler.setAdapter(adapter);


        // All clickable views share this holder as listener. onClick() routes by view id.
        itemView.findViewById(R.id.layout_topic).setOnClickListener(this);

        itemView.findViewById(R.id.iv_topic_rank).setOnClickListener(this);
        itemView.findViewById(R.id.tv_rank_info).setOnClickListener(this);
        // rankIconView is the view found by R.id.iv_topic_rank, so this registers the same
        // listener on it again.
        rankIconView.setOnClickListener(this);

    }

    @Override
    public void bind(FunVideoData data) {
        // data.data must be a TopicModule or null; any other type throws ClassCastException here.
        TopicModule topicModule = (TopicModule) data.data;
        // Stored before the null check, so even an empty bind updates the position used by
        // statistics.
        position = data.position;
        // Before returning here, the topic, rankInfo and views left by the previously bound item
        // are cleared.
        if (topicModule == null) {
            Logger.warn("TopicVH", "TopicVH init data, topicInfo is null, FunVideoData: %s", data);
            topic = null;
            rankInfo = null;
            topicNameView.setText("");
            workCountView.setText("");
            rankIconView.setVisibility(View.GONE);
            rankInfoView.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
            adapter.setData(null);
            emptyTopicView.setVisibility(View.VISIBLE);
            return;
        }

        topic = topicModule.topicInfo;
        rankInfo = topicModule.rankInfo;

        if (topic != null) {
            topicNameView.setText(topic.name);
            workCountView.setText(SmallVideoHelper.formatCount(topic.workCount));
            if (typeface != null) {
                workCountView.setTypeface(typeface);
            }
        }


        // The rank badge is shown whenever rankInfo exists. Its name and icon are handled
        // separately: an empty name hides only the text, and an empty icon URL falls back to the
        // built-in ic_topic_rank drawable.
        boolean showRank = rankInfo != null;
        if (showRank) {
            rankIconView.setVisibility(View.VISIBLE);
            if (CollectionUtils.isEmpty(rankInfo.rankName)) {
                rankInfoView.setVisibility(View.GONE);
            } else {
                rankInfoView.setVisibility(View.VISIBLE);
                rankInfoView.setText(rankInfo.rankName);
            }
            if (CollectionUtils.isEmpty(rankInfo.rankIcon)) {
                rankIconView.setImageResource(R.drawable.ic_topic_rank);
            } else {
                ImageLoader.loadImage(rankIconView, rankInfo.rankIcon);
            }
            splitView.setVisibility(View.VISIBLE);
        } else {
            rankIconView.setVisibility(View.GONE);
            rankInfoView.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }

        // The refresh callbacks navigate away without ending the gesture, so a recycled layout may
        // still be refreshing or loading. Ending both states here keeps a newly bound item from
        // showing the previous item's header or footer state.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        adapter.setData(topicModule.works);
        adapter.setTopicModule(topicModule);
        adapter.setFromType(data.position);
        // The empty placeholder shows when works is null or empty; otherwise the strip is visible
        // alone.
        emptyTopicView.setVisibility(CollectionUtils.isEmpty(topicModule.works) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        Logger.info("TopicVH", "onRefresh");
        if (topic != null) {
            Logger.info("TopicVH", "slide right to record video: %s", topic);
            FunVideoStatistic.reportSlideRightToRecord(topic.name);
            NavigationUtils.openVideoRecordWithType(context, VideoConstants.VideoPlayType.NORMAL, 1, "#" + topic.name + "#", "");
        } else {
            Logger.warn("TopicVH", "slide right to record failed, null topic");
        }
    }

    @Override
    public void onLoadMore() {
        Logger.info("TopicVH", "onLoadMore");
        FunVideoStatistic.reportGoToTopicFromSix(getTopicName(), position);
        gotoTopicDetail();
    }

    private void gotoTopicDetail() {
        if (topic != null) {
            Logger.info("TopicVH", "slide right to topic detail: %s", topic);
            NavigationUtils.openVideoTopicGroup(context, topic.name, 0);
        } else {
            Logger.warn("TopicVH", "slide right to topic detail failed, null topic");
        }
    }

    private void gotoRank() {
        // The web view call needs an Activity, so a non-Activity context stops here before any
        // statistic is reported.
        if (!(context instanceof Activity)) {
            Logger.warn("TopicVH", "TopicVH gotoRank, context is not activity, return");
            return;
        }
        if (rankInfo == null) {
            Logger.warn("TopicVH", "gotoRank, mRankInfo is null, return");
            return;
        }
        final Activity activity = (Activity) context;
        FunVideoStatistic.reportTopicRankClick(getTopicName());
        // rankUrl is passed through unchanged; no check is made that it is non-empty.
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, rankInfo.rankUrl);
    }

    @Override
    public void onClick(View v) {
        // Views whose id has no case are ignored.
        switch (v.getId()) {
            case R.id.layout_topic:
                onTopicClick();
                break;
            case R.id.iv_topic_rank:
            case R.id.tv_rank_info:
                gotoRank();
                break;
            case R.id.tv_work_count:
                onWorkCountClick();
                break;
        }
    }

    private void onTopicClick() {
        FunVideoStatistic.reportGoToTopicFromFour(getTopicName(), position);
        gotoTopicDetail();
    }

    private void onWorkCountClick() {
        FunVideoStatistic.reportGoToTopicFromFive(getTopicName(), position);
        gotoTopicDetail();
    }

    private String getTopicName() {
        // Returns the literal string "null" when no topic is bound, so statistic calls never
        // receive a null name.
        return topic == null ? "null" : topic.name;
    }
}
