/*
 * Shows a paged staggered grid of the videos one user has liked, and loads the first page only
 * once the fragment is both attached and visible. Requests go through the shenqu core with a page
 * index and a page size of 20. Results arrive asynchronously in the annotated subscriber methods,
 * which append to or replace likedVideos. The adapter rebuilds its display rows from likedVideos
 * on every notifyDataSetChanged, so that list is the shared state. Pull-down resets to page 1,
 * scrolling to the end fetches the next page until the server reports the last one, and a
 * successful delete event removes the matching video.
 */
package com.yy.mobile.qupaishenqu.ui.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.PlayVideoInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserLikeFragment extends ShenquPagerFragment {
    /**
     * Per fragment, taken from the arguments passed to newInstance.
     */
    private long profileUserId;
    /**
     * Guards the automatic first load so that onActivityCreated and setUserVisibleHint start it at
     * most once; it stays false when the network check fails, so a later visibility change
     * retries.
     */
    private boolean hasLoaded;
    private boolean isOwnProfile;
    /**
     * Set only at the end of onActivityCreated, so setUserVisibleHint cannot request data before
     * the views, adapter and listeners exist.
     */
    private boolean activityCreated;
    /**
     * When true, the next successful non-empty result replaces likedVideos instead of appending.
     * The reload click and pull-down set it, the endless-scroll load clears it, and the first
     * automatic load relies on the empty list, so appending gives the same result.
     */
    private boolean refreshing;
    private PullToRefreshStaggeredGridView pullToRefreshGrid;
    private EndlessListScrollListener endlessScrollListener;
    /**
     * One-based page to request next; the result handler advances it only while pages remain, e.g.
     * page 1 with finished false makes it 2.
     */
    private int pageIndex = 1;
    private List<ShenquDetailMarshall> likedVideos;
    private UserLikeAdapter adapter;
    /**
     * Set from the server's finished flag or by an empty page; shouldLoadData returns its negation
     * to stop endless loading.
     */
    private boolean lastPageReached;

    public UserLikeFragment() {
    }

    /**
     * The id travels in the arguments Bundle and is read back in onCreate, so it is restored when
     * Android recreates the fragment.
     */
    public static UserLikeFragment newInstance(long profileUserId) {
        UserLikeFragment fragment = new UserLikeFragment();
        Bundle args = new Bundle();
        args.putLong("profile_user_id", profileUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileUserId = getArguments().getLong("profile_user_id");
        isOwnProfile = profileUserId == LoginUtil.getUserId();
        likedVideos = new ArrayList<ShenquDetailMarshall>();
    }

    /**
     * Reload action: always restarts from page 1 and marks refreshing so the result replaces the
     * current list, showing the loading status while it waits.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                refreshing = true;
                requestVideoList(true);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without network the reload view is shown and hasLoaded stays false, leaving the load to
        // a later visibility change or the reload listener.
        if (!hasLoaded) {
            if (checkNetToast()) {
                hasLoaded = true;
                pageIndex = 1;
                requestVideoList(true);
            } else {
                showReload();
            }
        }
        activityCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = View.inflate(getContext(), R.layout.fragment_user_production, null);

        // initViews must run here, before any result event, because every subscriber uses adapter,
        // pullToRefreshGrid and endlessScrollListener.
        initViews(view);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three must hold: visible now, not yet loaded, and views already built by
        // onActivityCreated.
        if (isVisibleToUser && !hasLoaded && activityCreated) {
            if (checkNetToast()) {
                hasLoaded = true;
                pageIndex = 1;
                requestVideoList(true);
            } else {
                showReload();
            }

        }
    }

    /**
     * The page comes from pageIndex and the size is fixed at 20; pull-down and endless loads pass
     * false because they show their own progress indicators.
     */
    private void requestVideoList(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
        shenquCore.reqUserLikeList(profileUserId, pageIndex, 20);
    }

    //---------------------------- Subscribers   -----------------------------------------
    //用户喜欢的视频列表查询结果
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquUserLikedListRank(int errorCode,
                                               int page,
                                               int pagesize,
                                               boolean finished,
                                               List<ShenquDetailMarshall> shenqus,
                                               Map<String, String> ext) {
        hideStatus();
        // On success, trace: refreshing true and page 1 returns 20 videos with finished false, so
        // the list is cleared, 20 are added and pageIndex becomes 2; a later endless load with
        // refreshing false appends page 2.
        if (errorCode == 0) {
            if (shenqus.size() > 0) {
                if (refreshing) {
                    likedVideos.clear();
                }
                likedVideos.addAll(shenqus);
                lastPageReached = finished;
                // pageIndex stays put once the last page is reached, so no further page is
                // requested.
                pageIndex = lastPageReached ? pageIndex : pageIndex + 1;
                adapter.notifyDataSetChanged();
            } else {
                lastPageReached = true;
                // An empty page stops paging; the empty state appears only on a refresh or when
                // nothing is loaded yet, so earlier items stay visible otherwise.
                if (refreshing || likedVideos.isEmpty()) {
                    showNoData(604111622, "\u6682\u65f6\u6ca1\u6709\u559c\u6b22\u7684\u4f5c\u54c1");
                }
            }
        } else {
            showReload();
        }
        // Both indicators are completed on every path, error included, so neither spinner is left
        // running.
        endlessScrollListener.onLoadComplete();
        pullToRefreshGrid.onRefreshComplete();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryUserVideoListError(EntError error) {
        if (!Logger.isLevelAboveDebug()) Logger.debug(this, " == onQueryUserVideoListError == ");
        hideStatus();
        endlessScrollListener.onLoadComplete();
        pullToRefreshGrid.onRefreshComplete();
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            showNoData(604111622, "\u6682\u65f6\u6ca1\u6709\u559c\u6b22\u7684\u4f5c\u54c1");
        }
    }

    /**
     * 视频删除结果
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int code, long resId) {
        // Only a successful delete changes the list; the first video whose resId matches is
        // removed, and the loop stops there.
        if (code == 0) {
            Iterator<ShenquDetailMarshall> iterator = likedVideos.iterator();
            while (iterator.hasNext()) {
                ShenquDetailMarshall shenquDetail = iterator.next();
                if (shenquDetail.resId.longValue() == resId) {
                    iterator.remove();
                    break;
                }
            }
            pullToRefreshGrid.onRefreshComplete();
            // The adapter is rebuilt from likedVideos even when no entry matched, so the grid
            // always mirrors the list.
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                showNoData(604111622, 604506084);
            }
        }
    }

    private void initViews(View view) {

        pullToRefreshGrid = (PullToRefreshStaggeredGridView) view.findViewById(R.id.shenqutypeList);
        adapter = new UserLikeAdapter();
        pullToRefreshGrid.setAdapter(adapter);
        // Pull-up does nothing; paging is driven by the endless scroll listener instead.
        pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // refreshing is set before the network check, so after a failed check the next
                // successful result still replaces the list.
                refreshing = true;
                if (checkNetToast()) {
                    pageIndex = 1;
                    requestVideoList(false);
                } else {
                    pullToRefreshGrid.onRefreshComplete();
                }
            }

        });
        // The endless listener is bound to the fragment's status container and is also the grid's
        // scroll listener, set at the end of this method.
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.statustype_container));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // With no network nothing is requested, and pageIndex and refreshing stay as they
                // were.
                if (checkNetToast()) {
                    refreshing = false;
                    requestVideoList(false);
                }
            }

            @Override
            public boolean shouldLoadData() {
                // With no pages left, the listener's loading state is ended 500 ms later through a
                // Handler on the current (UI) thread's looper.
                if (lastPageReached) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    endlessScrollListener.onLoadComplete();
                                }
                            }, 500);
                }
                return !lastPageReached;
            }
        });
        pullToRefreshGrid.setOnScrollListener(endlessScrollListener);
    }

    /**
     * Holds two lists filled in step: items carries display values and shenquDetails the source
     * records, so the same index in each refers to the same video.
     */
    class UserLikeAdapter extends BaseAdapter {

        List<VideoItem> items = new ArrayList<>();
        List<IPlayVideoInfo> shenquDetails = new ArrayList<>();

        public UserLikeAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isEmpty() {
            // Counts display rows only, which the subscribers use to decide on the empty state.
            return items.size() <= 0;
        }

        /**
         * Appends without clearing; a null or empty list adds nothing, so callers must clear both
         * lists first, as notifyDataSetChanged does.
         */
        public void bindItems(List<ShenquDetailMarshall> shenquDetail) {
            if (shenquDetail != null && shenquDetail.size() > 0) {
                for (ShenquDetailMarshall shenquDetailItem : shenquDetail) {
                    shenquDetails.add(shenquDetailItem);
                    VideoItem videoItem = new VideoItem();
                    videoItem.snapshotUrl = shenquDetailItem.snapshoturl;
                    videoItem.heightRatio = shenquDetailItem.getHeightRatio();
                    videoItem.videoOneWord = shenquDetailItem.getVideoOneWord();
                    videoItem.customLogoUrl = shenquDetailItem.getCustomUserLogoUrl();
                    videoItem.customLogoIndex = shenquDetailItem.getCustomUserLogoIndex();
                    videoItem.likeCount = shenquDetailItem.getLikeCount();
                    videoItem.userRole = shenquDetailItem.getUserRole();
                    items.add(videoItem);
                }
            }
        }

        /**
         * Returns null when there are no rows; otherwise the position must be in range, or
         * List.get throws.
         */
        public VideoItem getItemAt(int position) {
            return items != null && items.size() > 0 ?
                    items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            items.clear();
            shenquDetails.clear();
            bindItems(likedVideos);
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final VideoItemHolder holder;
            // With no rows no view is built and null is returned.
            if (items != null && items.size() > 0) {
                if (convertView == null) {
                    view = View.inflate(getContext(), R.layout.shenqu_production_item_view, null);
                    holder = new VideoItemHolder();
                    holder.videoPicView = (DynamicHeightImageView) view.findViewById(R.id.videoPicIv);
                    holder.userAvatarView = (CircleImageView) view.findViewById(R.id.userPicIv);
                    holder.videoTextView = (TextView) view.findViewById(R.id.videoEditContentTv);
                    holder.likeCountView = (TextView) view.findViewById(R.id.likeCountsTv);
                    holder.likeIconView = (RecycleImageView) view.findViewById(R.id.likeCountsIv);
                    holder.userRoleView = (CircleImageView) view.findViewById(R.id.userRoleIv);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (VideoItemHolder) view.getTag();
                }
                VideoItem itemAt = getItemAt(position);
                // The height ratio is set before the image loads, so the staggered cell gets its
                // height from the data rather than from the bitmap.
                holder.videoPicView.setHeightRatio(itemAt.heightRatio);
                ShenquClientUtils.setUserBadge(holder.userRoleView, itemAt.userRole);
                ImageLoader.loadImage(itemAt.snapshotUrl, holder.videoPicView, ImageOptions.snapshotOptions(), 604112112);
                FaceHelperFactory.loadFace(itemAt.customLogoUrl, itemAt.customLogoIndex,
                        FaceHelperFactory.FaceType.FriendFace, holder.userAvatarView,
                        ImageOptions.portraitOptions(), 604111168);
                if (itemAt.videoOneWord != null && itemAt.videoOneWord.length() > 0) {
                    holder.videoTextView.setVisibility(View.VISIBLE);
                    holder.videoTextView.setText(
                            RichTextManager.getInstance()
                                    .getSpannableString
                                            (
                                                    getContext(),
                                                    itemAt.videoOneWord,
                                                    richTextFeatures
                                            )
                    );
                } else {
                    holder.videoTextView.setVisibility(View.GONE);
                }
                holder.likeCountView.setText(itemAt.likeCount);
                holder.likeIconView.setVisibility(View.VISIBLE);

                // item click
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IHiidoStatisticCore hiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                        hiidoStatisticCore.sendEventStatistic(LoginUtil.getUserId(), "1116", "0002");

                        // Looks up the source record by the same index as the display row, relying
                        // on the two lists staying in step.
                        PlayVideoInfo info = PlayVideoInfo.toPlayVideoInfo(shenquDetails.get(position));
                        HashMap<String, Object> extra = new HashMap<>();
                        // Passes a fixed play-from value of 6 under this key to the video screen.
                        extra.put("extra_key_play_from", 6);

                        NavigationUtils.openShenquVideo(getContext(), info.resId, info.videoUrl, info.ratio, extra,info.snapshoturl, v);

                    }
                });
            }
            return view;
        }
    }

    /**
     * Caches the row's child views once per inflated row and is stored as the view tag, so
     * recycled rows skip findViewById.
     */
    private class VideoItemHolder {
        DynamicHeightImageView videoPicView;
        CircleImageView userAvatarView;
        TextView videoTextView;
        TextView likeCountView;
        RecycleImageView likeIconView;
        CircleImageView userRoleView;
    }

    /**
     * Display values copied from one ShenquDetailMarshall in bindItems, which overwrites every
     * field, including those with defaults.
     */
    private class VideoItem {
        String snapshotUrl;
        float heightRatio = 0.75F;
        String videoOneWord;
        String customLogoUrl;
        int customLogoIndex;
        String likeCount = "1";
        int userRole;
    }
}
