/*
 * Shows a paged staggered grid of short videos for one topic, whose name comes from saved state or
 * the fragment arguments. Each load goes through HotTopicCore with topic type 1 and page size 20.
 * Results come back later through the @CoreEvent callbacks onQueryTinyVideoTopicList and
 * onQueryTinyVideoTopicListError. Those callbacks fill the adapter, update pageIndex and
 * isLastPage, and close the loading indicators. The callbacks read pageIndex, isRefresh and
 * isUpdateList as they were set before the request, so every trigger must set these first.
 * Pull-down, retry, camera events and service reconnect all reload from page 1, endless scrolling
 * appends the next page, and tapping an item opens the player with the whole list.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.request.HotTopicVideosRequest;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.hottopic.HotTopicCore;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.headerviewpager.AbsListViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ViewDelegate;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as a ScrollableListener, so a header view pager can read this grid's scroll state
 * through getViewDelegate and getDelegateView.
 */
public class HotVideoTopicFragment extends ShenquPagerFragment implements ScrollableListener<AbsListView> {
    private PullToRefreshStaggeredGridView topicListView;
    /**
     * Next page to request, counting from 1. It advances only after a non-empty page that is not
     * the last one.
     */
    private int pageIndex = 1;
    private boolean isLastPage;
    private EndlessListScrollListener endlessListScrollListener;
    private TopicVideoAdapter adapter;
    private String topicName = "";
    private HotTopicCore hotTopicCore;
    /**
     * Set only by updateHotTopic, so that an empty reply still clears the items already shown.
     */
    private boolean isUpdateList;
    /**
     * Read when the response arrives to choose between replacing and appending, so each request
     * path sets it before calling requestTopicVideos.
     */
    private boolean isRefresh;
    private AbsListViewDelegate viewDelegate = new AbsListViewDelegate();
    /**
     * Last value passed to setUserVisibleHint. The reconnect reload in onSvcConnectChange runs
     * only while this is true.
     */
    private boolean isVisibleToUser;
    private boolean hasBeenVisible;
    /**
     * Taken from every accepted topic-list response, successful or not. It is later used to open
     * videos and for exposure statistics in onDestroy.
     */
    private long topicId;

    @Override
    public View getDelegateView() {
        return getListView();
    }

    public static HotVideoTopicFragment newInstance(Bundle bundle) {
        HotVideoTopicFragment fragment = new HotVideoTopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The core must be fetched before the first requestTopicVideos call below, which
        // dereferences it.
        hotTopicCore = ICoreManagerBase.getCore(HotTopicCore.class);
        View rootView = View.inflate(getContext(), R.layout.fragment_shenqu_stagger_list, null);
        // Saved state takes precedence over the arguments, and "group_topic" is checked before
        // "video_topic". If neither key exists, topicName stays "".
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("group_topic")) {
                topicName = (String) savedInstanceState.get("group_topic");
            } else if (savedInstanceState.containsKey("video_topic")) {
                topicName = (String) savedInstanceState.get("video_topic");
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey("group_topic")) {
                topicName = getArguments().getString("group_topic");
            } else if (getArguments().containsKey("video_topic")) {
                topicName = getArguments().getString("video_topic");
            }
        }
        topicListView = rootView.findViewById(R.id.shenqutypeList);
        StatusLayout statusLayout = rootView.findViewById(R.id.statustype_container);
        endlessListScrollListener = new EndlessListScrollListener(statusLayout);
        adapter = new TopicVideoAdapter();
        topicListView.setAdapter(adapter);
        initViews();
        initListeners();
        // The initial load replaces the list with page 1. The last argument is a trigger code sent
        // with the request and its statistic: "1" for this first load, "2" for pull-down, "3" for
        // endless scroll and "0" for the other reloads.
        showLoading();
        isRefresh = true;
        requestTopicVideos(topicName, pageIndex, 20, 1, "1");
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key depends on the host activity, so a restored fragment reads the same key it was
        // saved under. An empty or null name is not saved.
        if (topicName != null && topicName.length() > 0 && getActivity() != null) {
            if (getActivity() instanceof VideoTopicGroupActivity) {
                outState.putString("group_topic", topicName);
            } else {
                outState.putString("video_topic", topicName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
        }
    }

    @Override
    public ViewDelegate<AbsListView> getViewDelegate() {
        return viewDelegate;
    }

    /**
     * Returns the inner StaggeredGridView, which also serves as the delegate view for the
     * scrollable header.
     */
    public AbsListView getListView() {
        return topicListView.getRefreshableView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initListeners() {
        topicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // When checkNetToast returns false, the pull indicator is closed right away,
                // because no response will arrive to close it.
                if (checkNetToast()) {
                    pageIndex = 1;
                    isRefresh = true;
                    requestTopicVideos(topicName, pageIndex, 20, 1, "2");
                } else {
                    topicListView.onRefreshComplete();
                }
            }

            // Nothing happens here; paging is driven by endlessListScrollListener instead.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            }
        });
        endlessListScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    isRefresh = false;
                    // Uses pageIndex as already advanced by the last successful response.
                    // isRefresh is false, so the new items are appended.
                    requestTopicVideos(topicName, pageIndex, 20, 1, "3");

                }
            }

            @Override
            public boolean shouldLoadData() {
                // On the last page no request is made, but the loading footer is still closed
                // after 500 ms through a Handler on the current thread's looper.
                if (isLastPage) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessListScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        // Wraps the endless listener so grid scroll events still reach the paging logic.
        topicListView.setOnScrollListener(new PauseOnScrollListener(false, false, endlessListScrollListener));
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void uploadBannerImageSuccess() {
        // The camera-client events here reset to page 1 and replace the list.
        pageIndex = 1;
        isRefresh = true;
        requestTopicVideos(topicName, pageIndex, 20, 1);
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int resultCode, long videoId) {
        // Reloads only when resultCode is 0; any other result leaves the list as it is.
        if (resultCode == 0) {
            pageIndex = 1;
            isRefresh = true;
            requestTopicVideos(topicName, pageIndex, 20, 1);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void deleteVideoNotify() {
        pageIndex = 1;
        isRefresh = true;
        requestTopicVideos(topicName, pageIndex, 20, 1);
    }

    /**
     * Retry action: shows the loading status again and reloads page 1, replacing the list.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                isRefresh = true;
                showLoading();
                requestTopicVideos(topicName, pageIndex, 20, 1);
            }
        };
    }

    /**
     * Uses trigger code "0" for event-driven and retry reloads.
     */
    private void requestTopicVideos(String topicName, int page, int pageSize, int topicType) {
        requestTopicVideos(topicName, page, pageSize, topicType, "0");
    }

    private void requestTopicVideos(String topicName, int page, int pageSize, int topicType, String extendInfo) {
        // Every request also reports a statistic event carrying the topic name and the trigger
        // code.
        hotTopicCore.requestHotTopicVideos(new HotTopicVideosRequest(topicName, page, pageSize, topicType, extendInfo));
        FunVideoStatistic.reportEventTwoKeys("53009", "0001", topicName, extendInfo);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryTinyVideoTopicListError(EntError entError) {
        // Errors delivered while the fragment is not resumed are dropped, and the indicators are
        // left unchanged.
        if (!isResumed()) {
            return;
        }
        Logger.info("HotVideoTopicFragment", "onQueryTinyVideoTopicListError entError = " + entError);
        hideStatus();
        if (endlessListScrollListener != null) {
            endlessListScrollListener.onLoadComplete();
        }
        if (topicListView != null) {
            topicListView.onRefreshComplete();
        }
        // After an error, an empty list shows the no-data state rather than the reload state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                showNoData();
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryTinyVideoTopicList(int result, long topic_id, String bannerUrl, String topic_name, String introduction,
                                          int userCnt, int workCount, int PageCount, int page, List<ShenquProtocol.TinyVideoTopicMarshall> lt, int topic_type,
                                          String errorInfo, int isLast, Map<String, String> extendInfo) {
        // only responses for topic type 1, the type this fragment requests
        if (!isResumed() || topic_type != 1) {
            return;
        }
        Logger.info("HotVideoTopicFragment", "onQueryTinyVideoTopicList result = " + result
                + " topic_id = " + topic_id + " bannerUrl = " + bannerUrl
                + " topic_name = " + topic_name + " introduction = " + introduction
                + " userCnt = " + userCnt + " workCount = " + workCount + " PageCount = " + PageCount
                + " page = " + page + " topic_type = " + topic_type + " errorInfo = " + errorInfo
                + " isLast = " + isLast + " lt.size() = " + lt.size() + " extendInfo = " + extendInfo
                + " isUpdateList = " + isUpdateList);
        // Stored before the result check, so a failed response also replaces the topic id.
        topicId = topic_id;
        if (result == 0) {
            hideStatus();
            if (lt.size() > 0) {
                // For example, if page 1 returns 20 items with isLast 0, pageIndex becomes 2. If
                // isLast is 1, pageIndex stays at 1, and shouldLoadData then blocks further loads.
                isLastPage = isLast == 1;
                isUpdateList = false;
                pageIndex = (isLastPage) ? pageIndex : pageIndex + 1;
                // A refresh replaces the whole list; an endless-scroll load appends to it.
                if (isRefresh) {
                    adapter.addVideos(lt, true);
                } else {
                    adapter.addVideos(lt, false);
                }

            } else {
                // An empty page clears the list only when updateHotTopic asked for it. Otherwise
                // the earlier items stay, and no-data shows only when nothing is displayed.
                if (isUpdateList) {
                    adapter.addVideos(lt, true);
                    isUpdateList = false;
                }
                if (adapter.isEmpty()) {
                    showNoData();
                }
            }
            // blocked topic: replace the list with the returned items and show the empty state
            if (extendInfo.containsKey("Isblocking")) {
                adapter.addVideos(lt, true);
                showNoData();
            }
            // Both indicators are closed on every successful response, whatever the item count.
            endlessListScrollListener.onLoadComplete();
            topicListView.onRefreshComplete();
        } else {
            // On a non-zero result, the items already shown are kept, and the reload state appears
            // only when the list is empty.
            hideStatus();
            if (adapter.isEmpty()) {
                showReload();
            }
            endlessListScrollListener.onLoadComplete();
            topicListView.onRefreshComplete();
        }
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        Logger.info("HotVideoTopicFragment", "onSvcConnectChange--state=" + state);
        // Reloads when the service becomes ready, but only for an empty list that is visible to
        // the user. It uses the current pageIndex and replaces the list.
        if (state == IEntClient.SvcConnectState.STATE_READY && adapter != null && adapter.isEmpty() && isVisibleToUser) {
            isRefresh = true;
            requestTopicVideos(topicName, pageIndex, 20, 1);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void updateHotTopic() {
        // Marks the request so that even an empty reply clears the old list.
        isUpdateList = true;
        pageIndex = 1;
        isRefresh = true;
        requestTopicVideos(topicName, pageIndex, 20, 1);
    }

    private class TopicVideoAdapter extends BaseAdapter {
        /**
         * Also placed as the same list object into the player params in openVideo.
         */
        private List<ShenquProtocol.TinyVideoTopicMarshall> videoList = new ArrayList<>();

        TopicVideoAdapter() {
        }

        /**
         * When refresh is true, the list is cleared first. New items are then added unless
         * contains(), which uses the item type's equals, finds them already present, so duplicates
         * across pages are skipped.
         */
        public void addVideos(List<ShenquProtocol.TinyVideoTopicMarshall> items, boolean refresh) {
            if (refresh) {
                videoList.clear();
                notifyDataSetChanged();
            }
            for (ShenquProtocol.TinyVideoTopicMarshall item : items) {
                if (!videoList.contains(item)) {
                    videoList.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return videoList.size() <= 0;
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return getTopicVideo(position);
        }

        /**
         * Returns null only when the list is empty; otherwise pos must be a valid index.
         */
        public ShenquProtocol.TinyVideoTopicMarshall getTopicVideo(int pos) {
            return videoList.size() > 0 ? videoList.get(pos) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (videoList.size() <= 0) {
                return null;
            }
            VideoTopicViewHolder holder = null;
            // New rows inflate the layout and cache their child views in a holder stored as the
            // tag. Recycled rows reuse that holder.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.topic_video_item, null);
                holder = new VideoTopicViewHolder();
                holder.topNumLayout = convertView.findViewById(R.id.top_num_layout);
                holder.topNumText = convertView.findViewById(R.id.top_num_text);
                holder.videoPic = convertView.findViewById(R.id.videoPicIv);
                holder.userPic = convertView.findViewById(R.id.userPicIv);
                holder.videoEditContent = convertView.findViewById(R.id.videoEditContentTv);
                holder.likeCounts = convertView.findViewById(R.id.videoLikeCountsTv);
                holder.likeIcon = convertView.findViewById(R.id.likeCountsIv);
                holder.labelIcon = convertView.findViewById(R.id.tv_video_label_type);
                convertView.setTag(holder);
            } else {
                holder = (VideoTopicViewHolder) convertView.getTag();
            }
            final ShenquProtocol.TinyVideoTopicMarshall topicVideo = getTopicVideo(position);
            // Called on every bind, so scrolling back to a row passes the same resid to
            // exposeVideo again.
            hotTopicCore.exposeVideo(topicVideo.resid.longValue());
            holder.videoPic.setHeightRatio(topicVideo.getHeightRatio());
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.likeCounts.setText(String.valueOf(topicVideo.getCnt()));
            // The badge uses the TinyVideoTopicActivity color map first, then the
            // VideoTopicGroupActivity template map, and needs a non-empty ctitle in both cases.
            // Otherwise it is set to GONE, so a recycled row does not keep an old badge.
            if (getActivity() instanceof TinyVideoTopicActivity && ((TinyVideoTopicActivity) getActivity()).getColorIconMap().containsKey(topicVideo.color) && topicVideo.ctitle.length() > 0) {
                holder.topNumText.setText(topicVideo.ctitle);
                ImageLoader.loadImage(((TinyVideoTopicActivity) getActivity()).getColorIconMap().get(topicVideo.color), holder.topNumLayout, ImageOptions.defaultOptions());
                holder.topNumLayout.setVisibility(View.VISIBLE);
            } else {
                if (getActivity() instanceof VideoTopicGroupActivity && ((VideoTopicGroupActivity) getActivity()).getTemplateIconMap().containsKey(topicVideo.color) && topicVideo.ctitle.length() > 0) {
                    holder.topNumText.setText(topicVideo.ctitle);
                    ImageLoader.loadImage(((VideoTopicGroupActivity) getActivity()).getTemplateIconMap().get(topicVideo.color), holder.topNumLayout, ImageOptions.defaultOptions());
                    holder.topNumLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.topNumLayout.setVisibility(View.GONE);
                }
            }
            ImageLoadUtils.loadImageScaled(holder.videoPic, topicVideo.maxUrl, 604112112);
            int logoSet = -1;
            // The logo index is parsed only when the value is non-empty and digits only. For
            // example, "3" gives 3, while "a1" or a missing key leaves -1.
            String index = topicVideo.extendInfo.get("logoIndex");
            if (!CollectionUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
                logoSet = Integer.parseInt(index);
            }
            FaceHelperFactory.loadFace(topicVideo.tinyUrl, logoSet, FaceHelperFactory.FaceType.FriendFace, holder.userPic, ImageOptions.faceOptions(), 604111168);
            // Visibility is set on every bind because recycled rows keep the state from their
            // previous item.
            if (!StringUtils.isBlank(topicVideo.videoEditContent)) {
                holder.videoEditContent.setVisibility(View.VISIBLE);
                Spannable spannable = RichTextManager.getInstance().getSpannableString(getContext(), topicVideo.videoEditContent, richTextFeatures);
                holder.videoEditContent.setText(spannable);
            } else {
                holder.videoEditContent.setVisibility(View.GONE);
            }
            Integer res = SmallVideoHelper.getLabelIconRes(topicVideo.getResourceType());
            if (res != null) {
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.labelIcon.setImageResource(res);
            } else {
                holder.labelIcon.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind so it captures this row's item rather than
            // the one the recycled view showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1110",
                            "0004");
                    openVideo(topicVideo, v);
                    FunVideoStatistic.reportEventTwoKeysSecondary("53001", "0016", topicVideo.resid.toString(), topicName);
                    hotTopicCore.clickVideo(topicVideo.resid.longValue());
                }
            });
            return convertView;
        }

        /**
         * Logs an error and does nothing when playUrl is empty.
         */
        void openVideo(ShenquProtocol.TinyVideoTopicMarshall topicVideo, View sharedView) {
            String videoUrl = topicVideo.playUrl;
            if (!CollectionUtils.isEmpty(videoUrl)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("com.yy.mobile.shortvideo_key_from", 3);
                params.put("extra_key_play_from", 7);
                params.put("extra_key_play_label_type", topicVideo.getResourceType());
                params.put("extra_key_play_label_name", topicVideo.getResourceTypeName());
                // The whole list and the topic id go to the player so it can scroll through the
                // rest of this topic.
                params.put("key_small_video_list_for_scroll", videoList);
                params.put("key_small_video_topic_id", topicId);
                NavigationUtils.openShortVideoByUrl(getContext(), videoUrl, ShenquUtils.parseDpi(topicVideo.dpi),
                        params, topicVideo.maxUrl, sharedView);
            } else {
                Logger.error("HotVideoTopicFragment", "toUGCDisplay videoUrl is NULL");
            }
        }
    }

    private class VideoTopicViewHolder {
        View topNumLayout;
        TextView topNumText;
        DynamicHeightImageView videoPic;
        CircleImageView userPic;
        RecycleImageView likeIcon;
        TextView videoEditContent;
        TextView likeCounts;
        ImageView labelIcon;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hotTopicCore != null) {
            // Sends exposure statistics for the last topic id received, if any response arrived.
            hotTopicCore.sendExposeStatistics(topicId);
        }
    }

}
