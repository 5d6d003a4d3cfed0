/*
 * Shows a grid of videos from subscribed accounts in a pull-to-refresh staggered grid, mixing
 * server pages of AttentionInfo items with locally recorded videos. Requests go out through
 * loadData, which sends a paged request and arms timeoutRunnable. The answer comes back through
 * onQueryShenquAttentionSuccess or onQueryShenquAttentionError, which clear the isRequesting,
 * isPullRefreshing and isLoadingMore flags that gate the next request. loadedCount carries the
 * paging offset across these calls, and local videos are reloaded into the adapter when a first
 * page arrives or an upload status changes. Login, subscription, deletion and service events
 * refresh or clear the list, while event-bus messages from the player append pages or scroll the
 * grid.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.PullStateListener;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.EventBus;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.a.ShenquToastHelper;
import com.yy.mobile.qupaishenqu.core.PlayVideoInfo;
import com.yy.mobile.qupaishenqu.core.shenqu.AttentionInfo;
import com.yy.mobile.qupaishenqu.core.shenqu.ISmallVideoAttentionCoreClient;
import com.yy.mobile.qupaishenqu.core.shenqu.VideoBufferListener;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.LoadStatHelper;
import com.yy.mobile.qupaishenqu.core.statistic.PageStatistic;
import com.yy.mobile.qupaishenqu.ui.b.SmallVideoPlayList;
import com.yy.mobile.qupaishenqu.ui.b.LabelInfo;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.statistic.StatisticCenter;
import com.yy.mobile.ui.refreshutil.IRefreshToHead;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquExtendkeys;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under this route path so it can be opened by path through the router; implementing
 * IRefreshToHead lets a host call refreshToHead to start a pull refresh from outside.
 */
@Route(path = "/TinyVideo/Attention")
public class ShenquAttentionFragment extends ShenquPagerFragment implements IRefreshToHead {

    private View rootView;
    private PullToRefreshStaggeredGridView attentionGrid;
    private EndlessListScrollListener endlessScroll;
    private AttentionAdapter attentionAdapter;
    /** 当前已加载数量 */
    private int loadedCount = 0;
    /**
     * Set only on the logged-in path of loadData and cleared by the success, error or timeout
     * paths; while it is true, loadData returns at once, so at most one page request is pending.
     */
    private boolean isRequesting;
    /** 上拉加载更多状态 */
    private boolean isLoadingMore;
    /** 下拉刷新状态 */
    private boolean isPullRefreshing;
    /**
     * Item clicked while it had no play URL, held until onQueryShenquInfo answers for its id;
     * cleared there, by timeoutRunnable and in onDestroy.
     */
    private AttentionInfo clickAttentionInfo;
    /**
     * View that was clicked with clickAttentionInfo, handed to openShenquVideo as the anchor view
     * once the detail answer arrives.
     */
    private View clickView;
    /**
     * Receives every pull-state change of the grid through the relay set up in onCreateView; set
     * by setStateListener and dropped in onDestroy.
     */
    private RefreshStateListener stateListener;

    /**
     * Turned false by the first onVideoStatusNotify that arrives while the network is available.
     */
    private boolean isFirstUploadNotify = true;
    /**
     * Set in onStop and read in onStart, so local videos are reloaded only when the fragment comes
     * back after being stopped, not on its first start.
     */
    private boolean isStopped = false;
    /**
     * Times list loads: refresh calls markFirstStart and load-more calls markSecondStart in
     * loadData, and the success callback reports the matching duration based on isLoadingMore.
     */
    private LoadStatHelper statRecorder = new LoadStatHelper("53001", "0022", "53004", "0005");

    /* 可见最顶部条目的项*/
    private int firstVisibleIndex = 0;
    /**
     * Written with firstVisibleIndex from onScroll and reset to 0 on refresh; together they give
     * the visible range first to first plus count minus one, which the label handler tests
     * against.
     */
    private int visibleItemCount = 0;


    /**
     * Fallback when no callback arrives. It is posted 5000 ms after a logged-in request or
     * refreshToHead, and 50 ms after a load attempt while logged out. It clears all request
     * flags, so the next loadData can run, and stops both loading indicators. It then shows the
     * logged-out view, or the empty view if logged in with no items.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isLoadingMore = false;
            isRequesting = false;
            isPullRefreshing = false;
            clickAttentionInfo = null;
            endlessScroll.finishLoad();
            attentionGrid.onRefreshComplete();
            hideStatus();
            if (isLogined()) {
                // A logged-in user keeps any items already shown and gets no status view; only an
                // empty or missing adapter leads to the empty view.
                if (attentionAdapter == null || attentionAdapter.getCount() == 0)
                    showEmptyView();

            } else {
                showNotLoggedInView();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shenqu_attention, container, false);
        attentionGrid = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.gv_shenqu_attention);
        // The endless scroll listener is built around the status container and fires load-more; it
        // must exist before setupListeners, which registers its callbacks and wraps it in the
        // grid's scroll listener.
        endlessScroll = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.statustype_container));
        // A new adapter is made each time the view is created, so items from an earlier view are
        // not kept.
        attentionAdapter = new AttentionAdapter(getActivity());
        attentionGrid.setAdapter(attentionAdapter);
        setupListeners();
        FunVideoStatistic.reportEventSingleKey("53001","0025","2");
        // Pull states from the grid are passed on to whoever called setStateListener; with no
        // listener they are dropped.
        attentionGrid.setPullStatelListener(new PullStateListener() {
            @Override
            public void onPullStateChanged(PullToRefreshBase.State state) {
                if (stateListener != null) {
                    stateListener.onRefreshStateChanged(state);
                }
            }
        });
        // Label events are observed on the main thread and bound to this fragment through the
        // event bus; only events whose count is 2 move the grid.
        EventBus.getDefault().with(LabelInfo.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LabelInfo>() {
                               @Override
                               public void accept(@NonNull LabelInfo o) {
                                   handleLabel(o);
                               }

                               public void handleLabel(@NonNull LabelInfo value) {
                                   // The index of the item whose cover matches the title is
                                   // rounded down to an even number, then moved back two when
                                   // exactly six items are visible, and clamped at 0. Example:
                                   // first visible 4, six visible gives the range 4 to 9; index 7
                                   // becomes 6, then 4, and the grid selects 4.
                                   if (value.count == 2) {
                                       int index = attentionAdapter.indexOfCover(value.title);
                                       if (index >= firstVisibleIndex && index <= (firstVisibleIndex + visibleItemCount - 1)) {//在可见范围内直接刷新
                                           if (index % 2 != 0) {
                                               index--;
                                           }
                                           // Inside the visible range the grid is repositioned
                                           // only when exactly six items are visible; with any
                                           // other count nothing changes.
                                           if (visibleItemCount == 6) {
                                               index -= 2;
                                               index = index < 0 ? 0 : index;
                                               attentionAdapter.notifyDataSetChanged();
                                               attentionGrid.getRefreshableView().setSelection(index);
                                           }
                                       } else {//不在可见范围内
                                           if (index % 2 != 0) {
                                               index--;
                                           }
                                           if (visibleItemCount == 6) {
                                               index -= 2;
                                           }
                                           index = index < 0 ? 0 : index;//避免负数
                                           attentionAdapter.notifyDataSetChanged();
                                           attentionGrid.getRefreshableView().setSelection(index);
                                       }
                                   }
                               }
                           }

                );
        // 监听播放列表的分页更新通知
        EventBus.getDefault().with(SmallVideoPlayList.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SmallVideoPlayList>() {
                               @Override
                               public void accept(@NonNull SmallVideoPlayList o) {
                                   handlePlayList(o);
                               }

                               public void handlePlayList(@NonNull SmallVideoPlayList value) {
                                   // Only play lists tagged with position 2 are taken here. Each
                                   // SmallVideoPlayInfo becomes an AttentionInfo with type 1, and
                                   // the extend map gets the keys the player reads when the item
                                   // is opened again.
                                   if (value.position == 2) {
                                       List<AttentionInfo> attentionInfoList = new ArrayList<>();
                                       for (SmallVideoPlayInfo info : value.videoList) {
                                           AttentionInfo attentionInfo = new AttentionInfo();
                                           attentionInfo.dip = info.dpi;
                                           attentionInfo.likeCount = info.likeCount;
                                           attentionInfo.author = info.ownerName;
                                           attentionInfo.videoLabelType = info.resourceType;
                                           attentionInfo.videoLabelTypeName = info.resourceTypeName;
                                           attentionInfo.watchCount = info.watchCount;
                                           // Type 1 makes the click handler also report the click
                                           // statistic for this item.
                                           attentionInfo.type = 1;
                                           attentionInfo.id = info.resId;
                                           attentionInfo.portrait = info.userLogoUrl;
                                           attentionInfo.cover = info.snapshotUrl;
                                           attentionInfo.playUrl = info.videoUrl;
                                           attentionInfo.title = info.resname;
                                           // 播放需要的参数，不一定有
                                           attentionInfo.extend.put("watchcount", String.valueOf(info.watchCount));
                                           if (info.videoUrl != null) {
                                               attentionInfo.extend.put("resurl", info.videoUrl);
                                           }
                                           if (info.createTime != null) {
                                               attentionInfo.extend.put("addtime", info.createTime);
                                           }
                                           // The extend entry for dpi is always this fixed string,
                                           // while the dip field above keeps the value from the
                                           // play info.
                                           attentionInfo.extend.put("dpi", "540*960");//默认值
                                           attentionInfo.extend.put("resourcetype", String.valueOf(info.resourceType));
                                           if(info.resourceTypeName != null){
                                               attentionInfo.extend.put("resourcetypename",info.resourceTypeName);
                                           }
                                           attentionInfo.extend.put("uid", String.valueOf(info.ownerId));
                                           if (info.resDesc != null) {
                                               attentionInfo.extend.put("resdesc", info.resDesc);// 视频描述
                                           }

                                           // 避免数据重复
                                           if (!attentionAdapter.containsPlayUrl(attentionInfo)) {
                                               // Duplicates are checked only against items already
                                               // in the adapter, not against earlier entries of
                                               // this same batch.
                                               attentionInfoList.add(attentionInfo);
                                           }
                                       }
                                       int newSize = attentionInfoList.size();

                                       if (attentionInfoList.size() > 0) {
                                           // loadedCount grows only by the items actually
                                           // appended, so the next load-more starts after them;
                                           // for example, 20 loaded plus 5 new out of 7 received
                                           // gives 25.
                                           loadedCount += newSize;
                                           attentionAdapter.appendItems(attentionInfoList);
                                       }
                                   }

                               }
                           }

                );
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load shows the loading view and starts at offset 0. With no network, the
        // status notify with an empty id and -1 values falls to the branch that reloads cached
        // local videos.
        loadData(true, true);
        if (!isNetworkAvailable()) {
            onVideoStatusNotify("", (long) -1, -1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("ShenquAttentionFragment", "isStop = " + isStopped);
        if (isNetworkAvailable() && isStopped) {
            // Passing false reads the local video map without the argument that server-driven
            // reloads pass.
            loadLocalVideos(false);
        }
        isStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    private void setupListeners() {
        attentionGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // A pull-down sets isPullRefreshing, so the success callback clears every item,
                // including local ones, and reloads local videos with true.
                if (checkNetToast()) {
                    isLoadingMore = false;
                    isPullRefreshing = true;
                    // showLoading is false, so the status area is hidden instead of showing the
                    // loading view while the pull header is visible.
                    loadData(false, true);
                    CoreFactory.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getLoginUid(), "53004", "0002");
                } else {
                    // With no network there will be no callback, so the pull header is closed
                    // here.
                    attentionGrid.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            }
        });
        endlessScroll.setOnLoadDataListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    isPullRefreshing = false;
                    // isLoadingMore selects reportSecondDuration and the no-more-content branch in
                    // the success callback.
                    isLoadingMore = true;
                    loadData(false, false);
                    CoreFactory.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getLoginUid(), "53004", "0003");
                } else {
                    // Without network the load-more state is finished at once so the listener can
                    // fire again later.
                    endlessScroll.finishLoad();
                }

            }

            @Override
            public boolean shouldLoadData() {
                // Always true, so the endless listener alone decides when to fire; overlapping
                // calls are dropped by the isRequesting guard in loadData.
                return true;
            }

        });
        endlessScroll.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCounts, int totalItemCount) {
                // Only the first index and count are kept; the label handler uses them to decide
                // whether to move the grid.
                firstVisibleIndex = firstVisibleItem;
                visibleItemCount = visibleItemCounts;
            }
        });
        // The grid's scroll events go through PauseOnScrollListener with endlessScroll as the
        // listener it forwards to, which drives load-more and the onScroll callback above.
        attentionGrid.setOnScrollListener(new PauseOnScrollListener(false, false, endlessScroll));
        attentionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no network a click only shows a toast; no item is opened.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ShenquToastHelper.showToast(view.getContext().getApplicationContext(), "网络不给力");
                } else if (attentionAdapter != null) {
                    FeedItem item = (FeedItem) attentionAdapter.getItem(position);
                    if (item != null) {
                        if (item instanceof AttentionInfo) {
                            AttentionInfo info = (AttentionInfo) item;
                            // An item with no play URL cannot open directly, so the click is
                            // stored and a detail query is sent; playback continues in
                            // onQueryShenquInfo when the answer arrives.
                            if (TextUtils.isEmpty(info.playUrl)) {
                                clickView = view;
                                clickAttentionInfo = info;
                                ICoreManagerBase.getCore(IShenquCore.class).reqQueryShenquInfo(clickAttentionInfo.id);
                                FunVideoStatistic.reportSmallVideoEvent("53004","0001",""+info.id);
                            } else {
                                Logger.info("ShenquAttentionFragment", "AttentionInfo videoLabelType = " + info.videoLabelType + " id = " + info.id);
                                HashMap<String, Object> extra = new HashMap<>();
                                extra.put("extra_key_play_snapshort_url", info.cover);
                                extra.put("extra_key_play_from", 2);
                                extra.put("extra_key_play_user_logo_url", info.portrait);
                                extra.put("extra_key_play_label_type", info.videoLabelType);
                                extra.put("extra_key_play_label_name", info.videoLabelTypeName);
                                // The list given to the player for scrolling is the adapter's
                                // items after SmallVideoHelper.removeAttentionInfos, unlike the
                                // detail path, which passes getItems unchanged.
                                extra.put("key_small_video_list_for_scroll", SmallVideoHelper.removeAttentionInfos(attentionAdapter.getItems()));
                                // 增加关注列表点击跳转
                                NavigationUtils.openShenquVideo(getActivity(), info.id, info.playUrl, info.dip, extra, info.cover, view);
                            }
                            if (info.type == 1) {
                                FunVideoStatistic.reportSmallVideoEvent("53004","0001",""+info.id);
                            }

                        } else if (item instanceof ShenquSquareInfo.LocalVideoInfo) {
                            ShenquSquareInfo.LocalVideoInfo localInfo = (ShenquSquareInfo.LocalVideoInfo) item;
                            // Local items are looked up by videoId in the video map read with
                            // false; a null map does nothing and a missing entry shows a toast.
                            Map<String, VideoInfo> mapStrVideo = ICoreManagerBase.getCore(IShenquVideoCore.class).getVideoInfoMap(false);
                            if (mapStrVideo != null) {
                                VideoInfo videoInfo = mapStrVideo.get(localInfo.videoId);
                                if (videoInfo != null) {
                                    // A local video whose state text equals this fixed value shows
                                    // a tip instead of opening.
                                    if ("合成中".equals(localInfo.stateText)) {
                                        toast(R.string.video_upload_state_tip);
                                    } else {
                                        // The order of checks matters: any nonzero errorCode with
                                        // a message shows that message, so the fixed texts for
                                        // codes 232, 231 and 199 appear only when the message is
                                        // empty; errorCode 0 with no message opens the player.
                                        if (localInfo.errorCode != 0 && !StringUtils.isEmpty(localInfo.message)) {
                                            toast(localInfo.message);
                                        } else if (232 == localInfo.errorCode) {
                                            toast("当天上传次数已达上限");
                                        } else if (231 == localInfo.errorCode) {
                                            toast("猜词答案无效");
                                        } else if (199 == localInfo.errorCode) {
                                            toast("猜词答案为空");
                                        } else {
                                            // The local video is turned into PlayVideoInfo for the
                                            // player, and the extras mark the source as 1, while
                                            // remote items use 2.
                                            PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(videoInfo);
                                            HashMap<String, Object> extra = new HashMap<>();
                                            extra.put("short_video_local_video_videoid", playVideoInfo.videoId);
                                            extra.put("short_video_local_video_state", playVideoInfo.state);
                                            extra.put("extra_key_play_from", 1);
                                            extra.put("extra_key_play_user_logo_url", localInfo.logoUrl);
                                            extra.put("extra_key_play_user_logo_index", localInfo.logoIndex);
                                            NavigationUtils.openShortVideoPlayActivity(getContext(), playVideoInfo.resId,
                                                    playVideoInfo.resurl, playVideoInfo.ratio, extra, playVideoInfo.snapshoturl, view);
                                            FunVideoStatistic.reportSmallVideoEvent("53004", "0001", "" + playVideoInfo.resId);
                                        }
                                    }
                                } else {
                                    toast("本地视频不存在");
                                }
                            }
                        }
                    }
                }
            }
        })
        ;
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryShenquInfo(int result, ShenquDetailMarshall info, Map<String, String> extendInfo) {
        // Null details and answers that arrive while the fragment is not resumed are ignored, and
        // clickAttentionInfo stays set in that case.
        if (info == null) return;
        if (isResumed()) {
            Logger.info("ShenquAttentionFragment", "onQueryShenquInfo result = " + result + " info = " + info + " mClickAttentionInfo = " + clickAttentionInfo);
            if (clickAttentionInfo != null) {
                // Result 0 counts as success, and a returned resId of 0 shows the deleted-video
                // toast and stops here.
                if (result == 0) {
                    if (info.resId.longValue() == 0) {
                        toast("视频已删除");
                        return;
                    }

                    // The id check makes sure the answer belongs to the clicked item; a different
                    // id opens nothing, but the stored click is still cleared below.
                    if (clickAttentionInfo.id == info.resId.longValue()) {
                        // The ratio handed to the player comes from ShenquUtils.parseHeightRatio
                        // applied to the extend entry stored under durationKey.
                        String duration = info.extend.get(ShenquExtendkeys.ExtendUintKeys.durationKey);
                        HashMap<String, Object> mapData = new HashMap<>();
                        mapData.put("extra_key_play_snapshort_url", info.getOriginalSnapshotUrl());
                        mapData.put("extra_key_play_from", 2);
                        mapData.put("extra_key_play_user_logo_url", clickAttentionInfo.portrait);
                        mapData.put("extra_key_play_label_type", clickAttentionInfo.videoLabelType);
                        mapData.put("extra_key_play_label_name", clickAttentionInfo.videoLabelTypeName);
                        mapData.put("key_small_video_list_for_scroll", attentionAdapter.getItems());
                        NavigationUtils.openShenquVideo(getActivity(), info.resId.longValue(), info.videoUrl, ShenquUtils.parseHeightRatio(duration), mapData, info.getOriginalSnapshotUrl(), clickView);
                    }
                }
                clickAttentionInfo = null;
            }

        }
    }

    /**
     * 加载订阅数据，并统计文描
     *
     * @param showLoading 是否显示加载状态
     * @param refresh     是刷新还是加载更多
     */
    public void loadData(boolean showLoading, boolean refresh) {
        // While a request is pending the whole call is skipped, including the offset reset and the
        // stat marks.
        if (!isRequesting) {
            if (refresh) {
                // A refresh resets the offset and the recorded visible range, so the request
                // starts at 0 and the label handler's range starts empty.
                loadedCount = 0;
                firstVisibleIndex = 0;
                visibleItemCount = 0;
                statRecorder.markFirstStart();
            } else {
                statRecorder.markSecondStart();
            }
            if (checkNetToast()) {
                if (isLogined()) {
                    // Asks for 20 items starting at loadedCount; after two full pages loadedCount
                    // is 40, so load-more asks for items from 40 onward.
                    ICoreManagerBase.getCore(VideoBufferListener.class).onVideoBufferEvent(LoginUtil.getLoginUid(), loadedCount, 20, refresh);
                    // The flag is set only here, and the 5000 ms timeout posted below clears it if
                    // neither callback arrives.
                    isRequesting = true;
                    StatisticCenter.getInstance().getService(PageStatistic.class).onPageStart();
                    // Removing before posting keeps one pending timeout for this request instead
                    // of stacking several.
                    getHandler().removeCallbacks(timeoutRunnable);
                    getHandler().postDelayed(timeoutRunnable, 5000);
                } else {
                    // Logged out, no request is sent; the 50 ms timeout soon shows the logged-out
                    // view.
                    getHandler().postDelayed(timeoutRunnable, 50);
                }
                // The status display changes only when checkNetToast passed; otherwise loadData
                // leaves it as it is.
                if (showLoading) {
                    showLoading();
                } else {
                    hideStatus();
                }
            }
        }
    }

    @CoreEvent(clientClass = ISmallVideoAttentionCoreClient.class)
    public void onQueryShenquAttentionError() {
        Logger.info("ShenquAttentionFragment", "onQueryShenquAttentionError");
        // Clearing the flags and cancelling the timeout lets the next loadData run at once.
        isPullRefreshing = false;
        isRequesting = false;
        isLoadingMore = false;
        getHandler().removeCallbacks(timeoutRunnable);
        // Null checks let this callback run even when the views were never created.
        if (endlessScroll != null) {
            endlessScroll.finishLoad();
        }
        if (attentionGrid != null) {
            attentionGrid.onRefreshComplete();
        }
        hideStatus();
        // Items already shown are kept after an error; only an empty adapter leads to the empty
        // view.
        if (attentionAdapter != null && attentionAdapter.isEmpty()) {
            showEmptyView();
        }
    }

    @CoreEvent(clientClass = ISmallVideoAttentionCoreClient.class)
    public void onQueryShenquAttentionSuccess(int offset, int counts, List<AttentionInfo> attentionInfoList) {
        Logger.info("ShenquAttentionFragment", "[onQueryShenquAttentionSuccess] offset=" + offset + ", counts=" + counts
                + " attentionInfoList = " + (attentionInfoList == null ? "null" : attentionInfoList.size())
                + " mIsPullDownToRefresh = " + isPullRefreshing + " mIsLoadMore = " + isLoadingMore);

        hideStatus();
        // The answer has arrived, so the fallback timeout must not fire and reset the view again.
        getHandler().removeCallbacks(timeoutRunnable);
        // A refresh or first load reports the first duration; a load-more reports the second one.
        if (!isLoadingMore) {
            statRecorder.reportFirstDuration();
        } else {
            statRecorder.reportSecondDuration();
        }
        // Offset 0 marks a first page. A pull refresh clears all items and reloads local videos
        // with true; any other first page calls clearListOnly and reloads local videos with false.
        if (attentionAdapter != null && offset == 0) {
            if (isPullRefreshing) {
                attentionAdapter.clearItems();
                if (isLogined()) {
                    loadLocalVideos(true);
                }
            } else {
                attentionAdapter.clearListOnly();
                if (isLogined()) {
                    loadLocalVideos(false);
                }
            }
        }
        // A non-empty page sets loadedCount to offset plus counts, so offset 20 with counts 20
        // gives 40, and appends the page.
        if (attentionAdapter != null && !CollectionUtils.isEmpty(attentionInfoList)) {
            loadedCount = offset + counts;
            attentionAdapter.appendItems(attentionInfoList);
        } else if (attentionAdapter != null && CollectionUtils.isEmpty(attentionInfoList) && isLoadingMore) {
            attentionAdapter.notifyDataSetChanged();
            if (attentionAdapter.isEmpty()) {

                // Posting the empty view lets it run after the current message, once the data
                // change above has been handled.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        showEmptyView();
                    }
                });
            }
            toast("没有更多内容哦~");
        } else if (attentionAdapter != null && attentionAdapter.isEmpty() && CollectionUtils.isEmpty(attentionInfoList)) {
            attentionAdapter.notifyDataSetChanged();

            getHandler().post(new Runnable() {
                @Override
                public void run() {

                    showEmptyView();
                }
            });
        }
        if (endlessScroll != null) {
            endlessScroll.finishLoad();
        }
        if (attentionGrid != null) {
            attentionGrid.onRefreshComplete();
        }
        // The flags are cleared last so that every check above still sees which kind of request
        // this answer belongs to.
        isPullRefreshing = false;
        isRequesting = false;
        isLoadingMore = false;
        // Pairs with the onPageStart call made when loadData sent the request.
        StatisticCenter.getInstance().getService(PageStatistic.class).onPageEnd();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState connectState) {
        // When the service connection becomes ready and nothing is listed, the list is reloaded
        // from offset 0 with the loading view.
        if (connectState == IEntClient.SvcConnectState.STATE_READY) {
            if (attentionAdapter != null && attentionAdapter.isEmpty()) {
                hideStatus();
                loadData(true, true);
            }
        }
    }

    protected void clearAttentionData() {
        if (attentionAdapter != null) {
            attentionAdapter.clearItems();
        }

        // The empty view is posted so it runs after the current message, once the cleared adapter
        // has settled.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                showEmptyView();
            }
        });
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        // Logging out clears every listed item and shows the empty view.
        clearAttentionData();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] yyKickOffReason, int hostId) {
        // Being kicked off is handled the same way as a logout.
        clearAttentionData();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Reloads only when the uid in the event matches the current login.
        if (uid == LoginUtil.getLoginUid()) {
            loadData(true, true);
        }
    }


    /**
     * Shared by the empty view and the logged-out view: logged in reloads with the loading view,
     * logged out opens the login dialog.
     */
    public View.OnClickListener getNoMobileLiveDataListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogined()) {
                    hideStatus();
                    loadData(true, true);
                } else {
                    showDefaultLoginDialog();
                }

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timeout keeps it from touching the views after destroy; the pull relay
        // and click references are then dropped.
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutRunnable);
        }
        stateListener = null;
        attentionGrid.setPullStatelListener(null);
        clickAttentionInfo = null;
        clickView = null;
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean bSuccess) {
        Logger.info(this, "alex onUnSubscribeResult anchorUid=" + uid + ",success=" + bSuccess);
        // A successful unsubscribe removes that uid's items from the adapter and shows the empty
        // view if nothing is left.
        if (bSuccess) {
            if (attentionAdapter != null) {
                attentionAdapter.removeByUid(uid);
                if (attentionAdapter.isEmpty()) {
                    showEmptyView();
                }
            }

        }


    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean bSuccess, String errorMsg) {
        Logger.info(this, "alex onSubscribeResult anchorUid=" + uid + ",success=" + bSuccess);
        // A successful subscribe reloads from offset 0 with the loading view so the new account's
        // videos appear.
        if (bSuccess) {
            loadData(true, true);
        }
    }


    protected void showEmptyView() {
        // The host state picks between a no-data view with a retry button and a plain no-data
        // image with text.
        if (HostStateChecker.isHostState35()){
            showNoDataWithBtn(R.drawable.img_wolf_no_live_data,getString(R.string.str_shenqu_attention_no_data),getString(R.string.smallvideo_attemp_to_refresh),getNoMobileLiveDataListener());
        }else{
            showNoData(R.drawable.bg_no_square_data, R.string.str_shenqu_attention_no_data);
        }
    }

    protected void showNotLoggedInView() {
        // Both branches show a button wired to getNoMobileLiveDataListener and differ only in the
        // image.
        if (HostStateChecker.isHostState35()){
            showNoDataWithBtn(R.drawable.img_wolf_no_live_data,getString(R.string.str_shenqu_attention_no_data_no_login),getString(R.string.smallvideo_attemp_to_refresh_no_login),getNoMobileLiveDataListener());
        }else{
            showNoDataWithBtn(R.drawable.bg_no_square_data_no_login, getString(R.string.str_shenqu_attention_no_data_no_login), getString(R.string.smallvideo_attemp_to_refresh_no_login), getNoMobileLiveDataListener());
        }
    }

    /**
     * 请求本地短视频列表
     */
    private void loadLocalVideos(boolean isStar) {
        Logger.info("ShenquAttentionFragment", "reqQueryLocalVideoList queryServer = " + isStar);
        // The argument goes straight to getVideoInfoMap; the log labels it queryServer.
        Map<String, VideoInfo> mapStrVideo = ICoreManagerBase.getCore(IShenquVideoCore.class).getVideoInfoMap(isStar);
        // Cached videos while offline clear all adapter items and hide the status; none while
        // offline shows reload; some while online hides the status; none while online leaves the
        // status as it is.
        if (mapStrVideo.size() > 0 && !isNetworkAvailable()) {
            if (attentionAdapter != null)
                attentionAdapter.clearItems();
            hideStatus();
        } else if (mapStrVideo.size() == 0 && !isNetworkAvailable()) {
            showReload();
        } else if (mapStrVideo.size() > 0 && isNetworkAvailable()) {
            hideStatus();
        }
        List<VideoInfo> videoInfos = new ArrayList<>(mapStrVideo.values());
        // Videos are sorted by VideoInfo's own ordering before being turned into list items.
        Collections.sort(videoInfos);
        handleLocalVideos(videoInfos);
        Logger.info("ShenquAttentionFragment", "reqQueryLocalVideoList over ");
    }

    /**
     * 本地视频上传状态变化时刷新列表
     */
    @CoreEvent(clientClass = ICameraClient.class)
    public void onVideoStatusNotify(String videoId, long resId, int result) {
        Logger.info("ShenquAttentionFragment", "onVideoStatusNotify videoId=%s,resId=%d,status=%d ", videoId, resId, result);

        if (attentionAdapter != null) {
            // Result 99 reloads the whole list without the loading view, 15 reloads local videos
            // with true, and any other value reloads them with false.
            if (result == 99) {
                loadData(false, true);
            } else if (result == 15) {
                loadLocalVideos(true);
            } else {
                loadLocalVideos(false);
            }
            if (isFirstUploadNotify && isNetworkAvailable()) { // 网络不可用时不需要通知
                Logger.info("ShenquAttentionFragment", "onVideoStatusNotify onUploadLocalVideo");
                isFirstUploadNotify = false;
            }
            // The empty view is shown only when no request is pending, so a reload just started by
            // result 99 is not covered by it.
            if (attentionAdapter.isEmpty() && !isRequesting) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        showEmptyView();
                    }
                });
            }
        }

    }

    // 将本地Video信息处理成UI可以显示的Item
    private void handleLocalVideos(List<VideoInfo> videoInfos) {
        if (attentionAdapter != null) {
            List<ShenquSquareInfo.LocalVideoInfo> newLocalInfos = new ArrayList<>();
            for (VideoInfo videoInfo : videoInfos) {
                newLocalInfos.add(ShenquSquareInfo.fromVideoInfo(videoInfo));
            }
            // replaceSquareItems swaps in the new local items and returns the previous ones, so
            // the two counts can be compared.
            List<ShenquSquareInfo.LocalVideoInfo> oldLocalInfos = attentionAdapter.replaceSquareItems(newLocalInfos);

            Logger.info("ShenquAttentionFragment", "handleLocalVideoInfos newlocalInfos.size = " + newLocalInfos.size() + " oldLocalInfos.size " + oldLocalInfos.size());
            // 本地视频增多时滚到顶部
            if (newLocalInfos.size() > 0 && oldLocalInfos.size() < newLocalInfos.size() && attentionAdapter != null) {
                Logger.info("ShenquAttentionFragment", "handleLocalVideoInfos newlocalInfos.toTop");
                attentionAdapter.refreshItems();// 放到顶
            }
        }
    }

    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        Logger.info("ShenquAttentionFragment", "onConnectivityChange currentState = " + currentState);
        if (currentState == IConnectivityCore.ConnectivityState.ConnectedViaWifi || currentState == IConnectivityCore.ConnectivityState.ConnectedViaMobile ||
                currentState == IConnectivityCore.ConnectivityState.ConnectedViaOther) {
            if (attentionAdapter != null && isNetworkAvailable()) {
            }
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onPlayVideoDeleted(long deleteVideo) {
        Logger.info("ShenquAttentionFragment", "onPlayVideoDeleted deleteVideo = " + deleteVideo);
        // A zero id is ignored.
        if (deleteVideo != 0 && attentionAdapter != null) {
            // Any error while removing is logged and swallowed, so the empty check below still
            // runs.
            try {
                attentionAdapter.removeById(deleteVideo);
            } catch (Throwable throwable) {
                Logger.error(this, throwable);
            }

            if (attentionAdapter.size() == 0) {
                showEmptyView();
            }
        }
    }

    @Override
    public void onSelected(int page) {
        super.onSelected(page);

        // Selecting this page while logged out with a network opens the login dialog.
        if (!isLogined() && isNetworkAvailable()) {
            showDefaultLoginDialog();
        }
    }


    @Override
    public void refreshToHead() {
        // Starts only when the grid is not already refreshing, no request is pending and the user
        // is logged in.
        if (attentionGrid != null && !attentionGrid.isRefreshing() && !isRequesting && LoginUtil.isLogin()) {
            // The 5000 ms timeout is the fallback that ends the refresh and clears the flags if no
            // callback arrives.
            attentionGrid.setRefreshing(true);
            getHandler().removeCallbacks(timeoutRunnable);
            getHandler().postDelayed(timeoutRunnable, 5000);
            FunVideoStatistic.reportEventSingleKey("53001", "0026", "2");
        }
    }

    /**
     * 设置下拉刷新状态的监听
     */

    public void setStateListener(RefreshStateListener stateListener) {
        // Replaces any earlier listener; passing null stops the pull-state relay.
        this.stateListener = stateListener;

    }

}
