/*
 * Shows a paged, pull-to-refresh staggered grid of the videos for one topic name, fetched through
 * IShenquCore.reqTinyVideoGroupList with topic type 2 and 20 items per page. Requests start from
 * onCreateView, pull-down, endless scrolling, the reload click, video-delete events and service
 * reconnection. Results arrive later through the @CoreEvent callbacks onQueryTinyVideoTopicList
 * and onQueryTinyVideoTopicListError. The fields page, isRefresh and isLastPage link the two
 * sides: every caller sets isRefresh before requesting, and the success callback reads it to
 * replace or append, then advances page. The inner adapter owns the loaded list, binds each cell
 * and opens the player with the whole list.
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
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol.TinyVideoTopicMarshall;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.DefaultScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：最新视频列表
 */
public class LatestVideoTopicFragment extends ShenquPagerFragment implements ScrollableListener<AbsListView> {

    /**
     * Taken from the last successful response and handed to the player as the topic id; it stays 0
     * until a request succeeds.
     */
    private long topicId;

    /**
     * One-based number of the next page to request. It is reset to 1 on every refresh and advanced
     * only after a non-empty successful page that is not the last.
     */
    private int page = 1;
    private VideoTopicAdapter adapter;

    private PullToRefreshStaggeredGridView listView;
    private EndlessListScrollListener endlessScrollListener;

    /**
     * Set from the response's oldflag (1 means last). While true, endless scrolling stops
     * requesting.
     */
    private boolean isLastPage;
    /**
     * Set by each caller just before a request and read when the response arrives: true clears the
     * list, false appends to it. A single flag serves all request kinds, so the latest caller's
     * value wins.
     */
    private boolean isRefresh;

    /**
     * Read in onCreateView from saved state or arguments, with "group_topic" checked before
     * "video_topic"; stays empty if neither key is present.
     */
    private String topicName = "";

    /**
     * Kept in step with setUserVisibleHint; onSvcConnectChange reloads only while it is true.
     */
    private boolean isVisibleToUser;
    private boolean hasBeenVisible;

    private DefaultScrollDelegate scrollDelegate = new DefaultScrollDelegate();

    /**
     * Gives the header pager the inner grid rather than the pull-to-refresh wrapper.
     */
    @Override
    public View getDelegateView() {
        return getListView();
    }

    /**
     * The arguments should carry "group_topic" or "video_topic"; otherwise requests go out with an
     * empty topic name.
     */
    public static LatestVideoTopicFragment newInstance(Bundle args){
        LatestVideoTopicFragment fragment = new LatestVideoTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getContext(), R.layout.fragment_shenqu_stagger_list, null);
        // Saved state wins over arguments, so a recreated fragment keeps the name saved in
        // onSaveInstanceState.
        if (savedInstanceState != null){
            if (savedInstanceState.containsKey("group_topic")){
                topicName = (String) savedInstanceState.get("group_topic");
            }
            else if (savedInstanceState.containsKey("video_topic")){
                topicName = (String) savedInstanceState.get("video_topic");
            }
        }
        else if (getArguments() != null){
            if (getArguments().containsKey("group_topic")){
                topicName = getArguments().getString("group_topic");
            }
            else if (getArguments().containsKey("video_topic")){
                topicName = getArguments().getString("video_topic");
            }
        }
        listView = (PullToRefreshStaggeredGridView) root.findViewById(R.id.shenqutypeList);
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) root.findViewById(R.id.statustype_container));
        adapter = new VideoTopicAdapter();
        listView.setAdapter(adapter);
        initViews();
        setListeners();
        // The first load shows the loading status and requests page 1 with statistic source "1".
        // The source string only goes to the statistic report.
        showLoading();
        isRefresh = true;
        requestTopicList(topicName, page, 20, 2, "1");
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when the name is empty or the fragment is detached, so a recreated
        // fragment falls back to its arguments.
        if (topicName == null || topicName.length() <= 0 || getActivity() == null)
            return;

        // The key depends on the host activity, and onCreateView accepts either key.
        if (getActivity() instanceof VideoTopicGroupActivity)
            outState.putString("group_topic", topicName);
        else
            outState.putString("video_topic", topicName);
    }

    @CoreEvent(value = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int status, long resId){
        // Only status 0 triggers a reload, restarting from page 1 so the deleted video leaves the
        // list.
        if (status == 0){
            page = 1;
            isRefresh = true;
            loadData(topicName, page, 20, 2);
        }
    }

    @CoreEvent(value = ICameraClient.class)
    public void deleteVideoNotify(){
        page = 1;
        isRefresh = true;
        loadData(topicName, page, 20, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records visibility for the reconnect reload; hasBeenVisible is set on first show.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (!hasBeenVisible) {
                hasBeenVisible = true;
            }
        }
    }

    @Override
    public ScrollDelegate<AbsListView> getViewDelegate() {
        return scrollDelegate;
    }

    public AbsListView getListView() {
        return listView.getRefreshableView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Without network, the refresh animation is ended at once so the header does not
                // keep spinning with no request pending.
                if (checkNetToast()) {
                    page = 1;
                    isRefresh = true;
                    requestTopicList(topicName, page, 20, 2, "2");
                } else {
                    listView.onRefreshComplete();
                }
            }

            // Left empty; further pages are loaded by the endless scroll listener.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

            }
        });

        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                // Requests the current page, already advanced by the last success, with isRefresh
                // false so the results are appended.
                if (checkNetToast()) {
                    isRefresh = false;
                    requestTopicList(topicName, page, 20, 2, "3");
                }
            }

            @Override
            public boolean shouldLoadData() {
                // On the last page no request is sent and no callback will end the footer loading
                // state. Posting onLoadComplete after 500 ms clears it instead.
                if (isLastPage) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                }
                return !isLastPage;
            }

        });

        // Scroll events reach the endless listener through this image-loading wrapper.
        listView.setOnScrollListener(new PauseOnScrollListener( false, false, endlessScrollListener));
    }

    /**
     * Restarts from page 1 with the loading status shown.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                showLoading();
                isRefresh = true;
                loadData(topicName, page, 20, 2);
            }
        };
    }

    /**
     * Reloads are reported with statistic source "0".
     */
    private void loadData(String topicName, int page, int countPerPage, int topicType) {
        requestTopicList(topicName, page, countPerPage, topicType, "0");

    }

    /**
     * Sends the request and reports the event with the topic name and source. The result comes
     * back only through the callbacks below.
     */
    private void requestTopicList(String topicName, int page, int countPerPage, int topicType, String source){
        ICoreManagerBase.getCore(IShenquCore.class).reqTinyVideoGroupList(topicName, page, countPerPage, topicType);
        FunVideoStatistic.reportEventTwoKeys("53009", "0002", topicName, source);
    }

    @CoreEvent(value = IShenquClient.class)
    public void onQueryTinyVideoTopicListError(EntError entError) {
        Logger.info("LatestVideoTopicFragment", "onQueryTinyVideoTopicListError entError = " + entError );
        // Errors arriving while not resumed are dropped, leaving refresh and footer states as they
        // were.
        if (!isResumed()) {
            return;
        }
        hideStatus();
        if (endlessScrollListener != null) {
            endlessScrollListener.onLoadComplete();
        }
        if (listView != null) {
            listView.onRefreshComplete();
        }

        // Items already shown are kept. The no-data status appears only when the list is empty.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                showNoData();
            }
        }
    }

    @CoreEvent(value = IShenquClient.class)
    public void onQueryTinyVideoTopicList(int result, long topicId, String banner, String title, String bannerAction, int userCounts, int vidCounts, int ccId, int ssId,List<TinyVideoTopicMarshall> infos, int isHotTopic, String nextStartKey, int oldflag, Map<String, String> extendInfo) {
        // Responses are dropped while the fragment is not resumed or when the topic type is not 2,
        // the type every request here sends.
        if (!isResumed()) {
            return;
        }
        if (isHotTopic != 2) {
            return;
        }
        Logger.info("LatestVideoTopicFragment", "onQueryTinyVideoTopicList result = " + result + " topic_id = " +topicId + " bannerUrl = " + banner + " topic_name = " + title + " introduction = " + bannerAction + " userCnt = " + userCounts + " workCount = " + vidCounts + " PageCount = " + ccId + " page = " + ssId + " topic_type = " + isHotTopic + " errorInfo = " + nextStartKey + " isLast = " + oldflag + " lt.size() = " + infos.size() + " extendInfo = " + extendInfo);
        // result 0 is success; any other value takes the reload branch below.
        if (result == 0) {
            this.topicId = topicId;
            hideStatus();
            if (infos.size() > 0) {
                // Example: a refresh of page 1 returns 20 items with oldflag 0, so the list is
                // replaced and page becomes 2. The next scroll load asks for page 2; if that page
                // has oldflag 1, page stays 2 and endless loading stops.
                if (isRefresh) {
                    adapter.updateData(infos, true);
                } else {
                    adapter.updateData(infos, false);
                }
                isLastPage = (oldflag == 1);
                page = isLastPage ? page : page + 1;
            } else if (adapter.isEmpty()) {
                showNoData();
            }

            // When extendInfo has the "Isblocking" key and items came back, the list is replaced
            // by this page and the no-data status is shown. It then returns before the load and
            // refresh completion calls.
            if (extendInfo.containsKey("Isblocking") && infos.size() > 0) {
                adapter.updateData(infos, true);
                showNoData();
                return;
            }
            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();
        } else {
            // On failure, existing items stay; the reload status appears only when the list is
            // empty.
            hideStatus();
            if (adapter.isEmpty()) {
                showReload();
            }
            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();
        }
    }

    @CoreEvent(value = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        Logger.info("LatestVideoTopicFragment", "onSvcConnectChange--state=" + state);
        // Once the service connection is ready, the list is fetched again only if nothing is
        // loaded and the page is visible.
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            if (adapter != null && adapter.isEmpty() && isVisibleToUser) {
                isRefresh = true;
                loadData(topicName, page, 20, 2);
            }
        }
    }

    /**
     * Holds the loaded videos in display order and binds them into cells from
     * latest_topic_video_item.
     */
    private class VideoTopicAdapter extends BaseAdapter {

        /**
         * The same list instance is passed to the player, so the player sees the adapter's current
         * contents.
         */
        private List<TinyVideoTopicMarshall> topics = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getVideoInfo(position);
        }

        /**
         * A refresh clears the list first. Items already present by equals() are skipped, so
         * overlapping pages add no duplicates: with A,B listed, appending B,C gives A,B,C.
         */
        public void updateData(final List<TinyVideoTopicMarshall> topicList, boolean isRefresh){
            if (isRefresh) {
                topics.clear();
                notifyDataSetChanged();
            }
            for (TinyVideoTopicMarshall marshall : topicList) {
                if (!topics.contains(marshall)) {
                    topics.add(marshall);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return topics.size() <= 0;
        }

        @Override
        public int getCount() {
            return topics.size();
        }
        
        public IPlayVideoInfo getVideoInfo(int position) {
            // Positions at or past the end give null; a negative position throws from List.get.
            if (position < topics.size()){
                return topics.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift when the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null when the list is empty, before any inflation.
            if (topics.size() <= 0){
                return null;
            }
            ViewHolder holder;
            // A new cell is inflated once and its views cached in a ViewHolder tag; recycled cells
            // reuse the holder.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.latest_topic_video_item, null);
                holder = new ViewHolder();
                holder.topNumLayout = convertView.findViewById(R.id.top_num_layout);
                holder.topNumText = (TextView) convertView.findViewById(R.id.top_num_text);
                holder.videoPic = (DynamicHeightImageView) convertView.findViewById(R.id.videoPicIv);
                holder.userPic = (CircleImageView) convertView.findViewById(R.id.userPicIv);
                holder.contentText = (TextView) convertView.findViewById(R.id.videoEditContentTv);
                holder.likeCountText = (TextView) convertView.findViewById(R.id.videoLikeCountsTv);
                holder.labelIcon = (ImageView) convertView.findViewById(R.id.tv_video_label_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IPlayVideoInfo info = getVideoInfo(position);
            if (info instanceof TinyVideoTopicMarshall) {
                final TinyVideoTopicMarshall topic = (TinyVideoTopicMarshall) info;
                // Sets the image height from the video's ratio so the staggered columns get varied
                // cell heights.
                holder.videoPic.setHeightRatio(topic.getHeightRatio());
                // The likes text view shows text built from the topic time by getDurationAppend.
                holder.likeCountText.setText(TinyVideoTopicMarshall.getDurationAppend(topic.getTopicTime()));
                // A badge is shown only when the host activity's icon map has the item's color and
                // ctitle is non-empty. The else branch hides it, which a recycled cell needs to
                // drop a badge from its previous item.
                if (getActivity() instanceof TinyVideoTopicActivity &&
                        ((TinyVideoTopicActivity) getActivity()).getColorIconMap().containsKey(topic.color) && topic.ctitle.length() > 0){
                    holder.topNumText.setText(topic.ctitle);
                    ImageLoader.displayImage(((TinyVideoTopicActivity) getActivity()).getColorIconMap().get(topic.color), holder.topNumLayout, ImageOptions.getDefaultOptions());
                    holder.topNumLayout.setVisibility(View.VISIBLE);
                } else if (getActivity() instanceof VideoTopicGroupActivity &&
                        ((VideoTopicGroupActivity) getActivity()).getTemplateIconMap().containsKey(topic.color) && topic.ctitle.length() > 0){
                    holder.topNumText.setText(topic.ctitle);
                    ImageLoader.displayImage(((VideoTopicGroupActivity) getActivity()).getTemplateIconMap().get(topic.color), holder.topNumLayout, ImageOptions.getDefaultOptions());
                    holder.topNumLayout.setVisibility(View.VISIBLE);
                }
                else {
                    holder.topNumLayout.setVisibility(View.GONE);
                }
                ImageLoadUtils.loadImageScaled(holder.videoPic, topic.maxUrl, R.drawable.bg_default_sq);
                // A logoIndex made only of digits is parsed, so "3" gives 3; a missing or
                // non-numeric value gives -1.
                String logoIndex = topic.extendInfo.get("logoIndex");
                int index = -1;
                if (!CollectionUtils.isEmpty(logoIndex) && TextUtils.isDigitsOnly(logoIndex)) {
                    index = Integer.parseInt(logoIndex);
                }
                FaceHelperFactory.loadFaceImage(topic.tinyUrl,
                        index,
                        FaceHelperFactory.FaceType.FriendFace,
                        holder.userPic,
                        ImageOptions.getAvatarOptions(),
                        R.drawable.bg_default_avatar);
                // Edit text is parsed into a Spannable with the inherited richTextFeatures; empty
                // text hides the view.
                if (!StringUtils.isEmpty(topic.videoEditContent)) {
                    holder.contentText.setVisibility(View.VISIBLE);
                    Spannable spannable = RichTextManager.getInstance().parse(getContext(), topic.videoEditContent, richTextFeatures);
                    holder.contentText.setText(spannable);
                } else {
                    holder.contentText.setVisibility(View.GONE);
                }
                // getLabelIconRes returns null for resource types with no label, and the icon is
                // then hidden.
                Integer labelIconRes = SmallVideoHelper.getLabelIconRes(topic.getResourceType());
                if (labelIconRes != null) {
                    holder.labelIcon.setVisibility(View.VISIBLE);
                    holder.labelIcon.setImageResource(labelIconRes);
                } else {
                    holder.labelIcon.setVisibility(View.GONE);
                }
                // The listener is set again on every bind so a recycled cell opens the video now
                // bound to it. A click reports statistics and opens the player.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0005");
                        openVideo(topic, v);
                        FunVideoStatistic.reportEventTwoKeysSecondary("53001", "0017", topic.resid.toString(), topicName);
                    }
                });
            }
            return convertView;
        }

        /**
         * Opens the player only when playUrl is non-empty, passing the whole list for swiping plus
         * the label type and topic id. Otherwise it only logs.
         */
        void openVideo(TinyVideoTopicMarshall data, View v) {
            String videoUrl = data.playUrl;
            if (!CollectionUtils.isEmpty(videoUrl)) {
                HashMap<String, Object> extraParam = new HashMap<>();
                extraParam.put("com.yy.mobile.shortvideo_key_from", 2);
                extraParam.put("key_small_video_list_for_scroll", topics);
                extraParam.put("extra_key_play_from", 8);
                extraParam.put("extra_key_play_label_type", data.getResourceType());
                extraParam.put("extra_key_play_label_name", data.getResourceTypeName());
                extraParam.put("key_small_video_topic_id", topicId);
                NavigationUtils.openShortVideoByUrl(getContext(), videoUrl, ShenquUtils.convertDpi(data.dpi),
                        extraParam, data.maxUrl, v);
            } else {
                Logger.debug("LatestVideoTopicFragment", "toUGCDisplay videoUrl is NULL");
            }
        }
    }

    private class ViewHolder {
        View topNumLayout;
        TextView topNumText;
        DynamicHeightImageView videoPic;
        CircleImageView userPic;
        TextView contentText;
        TextView likeCountText;
        ImageView labelIcon;
    }
}
