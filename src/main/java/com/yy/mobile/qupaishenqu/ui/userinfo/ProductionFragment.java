/*
 * Lists one user's uploaded videos in a staggered grid, with pull-down refresh and loading of
 * further pages while scrolling. The first page of 20 is requested once, from whichever comes
 * first with network: activity creation, resume, or becoming visible after the view exists;
 * hasLoaded stops a second start. Replies from the core append to videoList, or replace it while
 * refreshing, and move the page counter on. The adapter rebuilds its rows from videoList on every
 * notifyDataSetChanged, so every change to the data is made in videoList and followed by that
 * call. The avatar URL and the role badge are fetched separately and read each time rows are built
 * or shown.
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
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.v2.EntContextV2;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  个人页的的短拍视频列表
 */
public class ProductionFragment extends ShenquPagerFragment {
    /** 被查看的个人页的userId **/
    private long userId;

    /**
     * Set to true once a first request has gone out; it is reset only when a first page arrives
     * while the fragment is not resumed.
     */
    private boolean hasLoaded;
    private boolean isSelf;
    /**
     * The next page to ask for, counting from 1; it moves on only after a non-final page has been
     * appended.
     */
    private int page = 1;
    /**
     * Set at the end of onActivityCreated, so setUserVisibleHint starts no load before the views
     * exist.
     */
    private boolean viewCreated;
    /**
     * When true, the next successful reply clears videoList before appending; pull-down and reload
     * set it, and scroll loading clears it.
     */
    private boolean refreshing;
    /**
     * Stays 0 until onUserRoleRsp stores this user's role; it is read on every getView for the
     * badge.
     */
    private int userRole;
    /**
     * Blocks scroll loading once a reply marks the last page or returns no videos.
     */
    private boolean isLastPage;
    /**
     * The same URL goes on every row, since every listed video belongs to userId.
     */
    private String avatarUrl;
    private PullToRefreshStaggeredGridView listView;
    private EndlessListScrollListener scrollListener;
    private VideoAdapter adapter;
    /**
     * The only data the list shows; the adapter copies it into rows on each notifyDataSetChanged.
     */
    private List<ShenquDetailMarshall> videoList;

    public static ProductionFragment newInstance(long uid){
        ProductionFragment fragment = new ProductionFragment();
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from the "uid" argument set by newInstance.
        userId = getArguments().getLong("uid");
        isSelf = userId == LoginUtil.getCurrentUserId();

        videoList = new ArrayList<>();
        ShenquPersonInfoHandlerApi api = CoreApiManager.getInstance().getApi(ShenquPersonInfoHandlerApi.class);
        api.requestUserInfo(userId, new ShenquPersonInfoHandlerApi.UserInfoListener() {
            @Override
            public void onRetrieve(UserInfo userInfo) {
                // Uses the 100×100 avatar and falls back to the 144×144 one when it is blank; rows
                // built before this callback have no avatar until the adapter rebuilds.
                if(!ValidUtils.isBlank(userInfo.iconUrl_100_100)){
                    avatarUrl = userInfo.iconUrl_100_100;
                }else{
                    avatarUrl = userInfo.iconUrl_144_144;
                }
            }
        });
        // The reply comes back through onUserRoleRsp.
        ICoreManagerBase.getCore(IShenquCore.class).reqVideoUserRole(userId);
    }

    /**
     * The reload action starts again from page 1 and replaces the list with a loading overlay.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                refreshing = true;
                requestList(true);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load may start here, in onResume or in setUserVisibleHint; with no network
        // hasLoaded stays false, so a later one of these tries again.
        if(!hasLoaded){
            if(checkNetToast()) {
                hasLoaded = true;
                page = 1;
                requestList(true);
            }else {
                showReload();
            }
        }
        viewCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_user_production, null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a load has started, resuming either shows the empty state or rebuilds the rows,
        // which also picks up an avatar or role that arrived later.
        if(!hasLoaded){
            if(checkNetToast()) {
                hasLoaded = true;
                page = 1;
                requestList(true);
            } else {
                showReload();
            }
        } else {
            if (videoList != null && videoList.size() == 0) {
                if (isSelf) {
                    showNoData(604111622, R.string.my_no_production_yet);
                } else {
                    showNoData(604111622, R.string.his_no_production_yet);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts the first load only when the page becomes visible after the views are created and
        // nothing has loaded yet.
        if (isVisibleToUser && !hasLoaded && viewCreated) {
            if(checkNetToast()) {
                hasLoaded = true;
                page= 1;
                requestList(true);
            } else {
                showReload();
            }
        }
    }

    private void requestList(boolean showLoading){
        if(showLoading) {
            showLoading();
        }
        // Asks for 20 videos on the current page; the result arrives in onProductionListRsp or
        // onQueryUserVideoListError.
        ICoreManagerBase.getCore(IShenquCore.class).reqProductionList(userId, page, 20);
    }

    /**
     * Keeps the role stored under a Uint32 wrapping userId and ignores failed replies and other
     * users' entries.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onUserRoleRsp(int code, Map<Uint32, Uint32> roleMap){
        if(code == 0) {
            if(roleMap.containsKey(new Uint32(userId))){
                userRole = roleMap.get(new Uint32(userId)).intValue();
            }
        }
    }

    /**
     * The videoList parameter is the new page; this.videoList is the accumulated list.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onProductionListRsp(int errCode, List<ShenquDetailMarshall> videoList, boolean finish, EntContextV2 context) {
        hideStatus();
        // Replies that come while the fragment is not resumed are dropped, so the list and page
        // stay as they were.
        if (isResumed()) {
            if (errCode == 0) {
                // A refresh or reload replaces the list; a scroll load adds to it.
                if (refreshing) {
                    this.videoList.clear();
                }
                if (videoList.size() > 0) {
                    this.videoList.addAll(videoList);
                    this.isLastPage = finish;
                    // For example, page 1 with finish false becomes page 2 for the next scroll
                    // load, while finish true keeps page 1 and stops scroll loading.
                    page = isLastPage ? page : page + 1;
                } else {
                    // An empty page ends scroll loading without moving the page counter.
                    this.isLastPage = true;
                }
                adapter.notifyDataSetChanged();
                if (this.videoList.isEmpty()) {
                    if (isSelf) {
                        showNoData(604111622, R.string.my_no_production_yet);
                    } else {
                        showNoData(604111622, R.string.his_no_production_yet);
                    }
                }
            } else {
                // A failed reply keeps the current rows and shows the reload view.
                showReload();
            }
            // Both loading indicators are cleared on success and on failure, so neither spinner
            // stays on.
            scrollListener.onLoadComplete();
            listView.onRefreshComplete();
        } else if (this.videoList.isEmpty()) {
            // A first page dropped while paused is asked for again in onResume.
            hasLoaded = false;
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryUserVideoListError(EntError error) {
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(this, " == onQueryUserVideoListError == ");
        }
        // Clears the overlay and both indicators, rebuilds the rows and shows the empty state when
        // no row remains.
        hideStatus();
        scrollListener.onLoadComplete();
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            if (isSelf) {
                showNoData(604111622, R.string.my_no_production_yet);
            } else {
                showNoData(604111622, R.string.his_no_production_yet);
            }
        }
    }

    /**
     * 删除ID为smsVideoId的视频
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int code, long smsVideoId) {
        // Only a successful delete changes the list, and at most one video is removed: the first
        // whose resId matches.
        if (code == 0) {
            Iterator<ShenquDetailMarshall> iter = videoList.iterator();
            while (iter.hasNext()) {
                ShenquDetailMarshall video = iter.next();
                if (video.resId.longValue() == smsVideoId) {
                    iter.remove();
                    break;
                }
            }
            listView.onRefreshComplete();
            // Rebuilds the rows from the shortened videoList.
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                showNoData(604111622, 604506084);
            }
        }
    }

    private void initViews(View view){
        listView = (PullToRefreshStaggeredGridView) view.findViewById(R.id.shenqutypeList);
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // Marks the reply as a replacement even when there is no network; the list is
                // cleared only when a reply arrives.
                refreshing = true;
                if (checkNetToast()) {
                    page = 1;
                    // Starts again from page 1 with no overlay, since the pull indicator already
                    // shows progress.
                    requestList(false);
                } else {
                    // With no network the pull indicator is closed at once.
                    listView.onRefreshComplete();
                }
            }

            // Pulling up does nothing; more pages are loaded by the scroll listener.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });

        scrollListener = new EndlessListScrollListener((StatusLayout) view
                .findViewById(R.id.statustype_container));
        scrollListener.setListener(new EndlessListScrollListener.EndlessListener() {

            // On the last page this refuses to load and calls onLoadComplete after 500 ms, so the
            // listener leaves its loading state.
            @Override
            public boolean shouldLoadData() {
                boolean can = true;
                if(isLastPage){
                    can = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                }
                return can;
            }

            // Asks for the already advanced page and appends the reply; with no network nothing is
            // requested.
            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    refreshing = false;
                    requestList(false);
                }
            }
        });
        listView.setOnScrollListener(scrollListener);
    }

    private class ItemViewHolder {
        DynamicHeightImageView coverImage;
        CircleImageView avatarImage;
        CircleImageView roleImage;
        TextView contentText;
        TextView likeCountText;
    }

    /**
     * Each field is set in addItems; the defaults for time and height ratio are overwritten there.
     */
    private class ItemData {
        String coverUrl;
        String avatarUrl;

        String description;
        String timeText = "1分钟前";
        float heightRatio = 0.75f;
    }

    /**
     * items and videoInfos are parallel lists: the same index describes the same video, and the
     * click handler relies on that.
     */
    class VideoAdapter extends BaseAdapter {
        List<ItemData> items = new ArrayList<>();
        List<IPlayVideoInfo> videoInfos = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getItemData(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isEmpty() {
            return items.size() <= 0;
        }

        /**
         * A null or empty list adds nothing; each video adds one row, carrying the avatarUrl
         * current at the time of the call.
         */
        public void addItems(List<ShenquDetailMarshall> videos) {
            if (videos != null && videos.size() > 0) {
                for (ShenquDetailMarshall videoInfo : videos) {
                    this.videoInfos.add(videoInfo);

                    ItemData item = new ItemData();
                    item.coverUrl = videoInfo.snapshoturl;
                    item.heightRatio = videoInfo.getHeightRatio();
                    item.description = videoInfo.getVideoOneWord();
                    item.avatarUrl = avatarUrl;
                    item.timeText = ShenquUtils.formatTimeAgo(videoInfo.margin.intValue());
                    this.items.add(item);
                }
            }
        }

        /**
         * Returns null only when there are no rows; a position outside a non-empty list makes
         * items.get throw IndexOutOfBoundsException.
         */
        public ItemData getItemData(int position) {
            ItemData result = null;
            if (items != null && items.size() > 0) {
                result = items.get(position);
            }

            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Drops all rows and rebuilds them from the field videoList before telling the view, so
         * callers only change videoList.
         */
        @Override
        public void notifyDataSetChanged() {
            items.clear();
            videoInfos.clear();
            addItems(videoList);
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View result = null;

            if (items != null && items.size() > 0) {
                ItemViewHolder viewHolder;
                // A new row view gets a holder stored as its tag, and a recycled view reuses the
                // holder found in its tag.
                if (convertView == null) {
                    result = View.inflate(getContext(), R.layout.shenqu_production_item_view, null);
                    viewHolder = new ItemViewHolder();
                    viewHolder.coverImage = (DynamicHeightImageView) result.findViewById(R.id.videoPicIv);
                    viewHolder.avatarImage = (CircleImageView) result.findViewById(R.id.userPicIv);
                    viewHolder.contentText = (TextView) result.findViewById(R.id.videoEditContentTv);
                    viewHolder.likeCountText = (TextView) result.findViewById(R.id.likeCountsTv);
                    viewHolder.roleImage = (CircleImageView) result.findViewById(R.id.userRoleIv);
                    result.setTag(viewHolder);
                } else {
                    result = convertView;
                    viewHolder = (ItemViewHolder) result.getTag();
                }

                final ItemData data = getItemData(position);
                viewHolder.coverImage.setHeightRatio(data.heightRatio);
                // Every row shows the same badge, from the role of the user whose page this is.
                ShenquClientUtils.setUserBadge(viewHolder.roleImage, userRole);
                ImageLoader.loadLegacy(data.coverUrl, viewHolder.coverImage, ImageOptions.getRgb565ThirdScreen(), 604112112);
                FaceHelperFactory.loadFaceImage(data.avatarUrl, -1, FaceHelperFactory.FaceType.FriendFace, viewHolder.avatarImage, ImageOptions.getRgb565TenthScreen(), 604111168);
                // An empty or null description hides the text view, so a recycled row does not
                // keep an older caption.
                if (data.description != null && data.description.length() > 0) {
                    viewHolder.contentText.setVisibility(View.VISIBLE);
                    viewHolder.contentText.setText(RichTextManager.getInstance().getSpannableString(getContext(), data.description, richTextFeatures));
                } else {
                    viewHolder.contentText.setVisibility(View.GONE);
                }

                // The like-count field shows the relative time text from
                // ShenquUtils.formatTimeAgo.
                viewHolder.likeCountText.setText(data.timeText);

                result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getCurrentUserId(), "1116", "0001");
                        // The position is the one captured when the row was bound, so it reads the
                        // entry that is parallel to the row shown.
                        IPlayVideoInfo info = videoInfos.get(position);
                        PlayVideoInfo video = PlayVideoInfo.toPlayVideoInfo(info);
                        // Opens the player only when the conversion gives a video, and passes the
                        // tapped view along with the play-source extra.
                        if (video != null) {
                            HashMap<String, Object> extras = new HashMap<>();
                            extras.put("extra_key_play_from", 4);
                            NavigationUtils.openShenquVideo(getContext(), video.resId, video.resurl, video.ratio, extras, video.snapshoturl, v);
                        }
                    }
                });
            }

            return result;
        }
    }
}
