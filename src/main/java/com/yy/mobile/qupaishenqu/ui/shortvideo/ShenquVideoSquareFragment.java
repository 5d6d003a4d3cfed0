/*
 * Shows a paged, pull-to-refresh staggered grid of square videos and keeps it in step with the
 * shenqu core. A request goes out through reqSquareList with the start/offset cursor, and the
 * answer comes back through the onQueryShenquSquare or onQueryShenquSquareError core events.
 * isToClear decides whether a page replaces or extends the list, and isRequesting blocks
 * overlapping requests. Two handler runnables act as timeouts: one for a stalled load and one that
 * polls the service connection before reloading an empty list. Event-bus messages can scroll the
 * grid to a titled item or append videos sent from the player, and a login can raise a dialog to
 * resume a saved sketch.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.PullStateListener;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.EventBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.LoadStatHelper;
import com.yy.mobile.qupaishenqu.core.statistic.ShenquStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoSquareStatistic;
import com.yy.mobile.qupaishenqu.ui.b.LabelInfo;
import com.yy.mobile.qupaishenqu.ui.b.SmallVideoPlayList;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.refreshutil.IRefreshToHead;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.IEntCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 视频广场右滑列表页
 */

@Route(path = "/TinyVideo/Square")
public class ShenquVideoSquareFragment extends ShenquPagerFragment implements IRefreshToHead {
    private static final String TAG = "ShenquVideoSquareFragment";

    /**
     * Holds the ShenquSquareInfo items on screen; emptiness checks on it decide between the
     * no-data view and keeping the current list.
     */
    private ShenquSquareAdapter adapter;
    private PullToRefreshStaggeredGridView squareList;
    /**
     * Built around the StatusLayout; its onLoadData callback runs loadMore when scrolling reaches
     * the end, and onLoadComplete must be called after each attempt so it can fire again.
     */
    private EndlessListScrollListener endlessListener;

    /**
     * Sent as the first argument of every reqSquareList call and reset to empty by
     * refreshSquareList.
     */
    private String extra = "";

    private ShortVideoCore shortVideoCore;

    /**
     * start and offset form the paging cursor: both zero means the first page, a response
     * overwrites them with the server's values, and videos appended from the player advance both
     * by the number added.
     */
    private int start = 0;
    private int offset = 0;

    /**
     * True when the next successful response must replace the list rather than append;
     * refreshSquareList sets it, loadMore clears it and the load timeout recomputes it from the
     * cursor.
     */
    private boolean isToClear;
    /**
     * Set once reqSquareList is sent; cleared by a response, an error, the load timeout or
     * refreshSquareList, and checked to stop duplicate requests and preloads.
     */
    private boolean isRequesting;

    /**
     * Last value from setUserVisibleHint; onSvcConnectChange reloads only while this is true.
     */
    private boolean isVisibleToUser;

    /**
     * elapsedRealtime of the last reload triggered by a service connection, used to allow at most
     * one such reload per second.
     */
    private long lastSvcConnectTime = 0;

    /**
     * Times the first page through markFirstStart and reportFirstDuration, and later pages through
     * markSecondStart and reportSecondDuration.
     */
    private LoadStatHelper loadStat = new LoadStatHelper("53001", "0023", "53006", "0005");

    /**
     * firstVisibleItem and visibleItemCount are updated on each scroll and read by handleLabelInfo
     * to see whether a target item is already on screen.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;
    /**
     * Offset from the last response that replaced the list; shouldPreload passes it to
     * calcCenteredOffset.
     */
    private int lastOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The core registered for IShenquCore is cast to ShortVideoCore; a different
        // implementation would throw ClassCastException here.
        shortVideoCore = (ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class);
        View view = View.inflate(getContext(), R.layout.fragment_shenqu_stagger_list, null);
        squareList = (PullToRefreshStaggeredGridView) view.findViewById(R.id.shenqutypeList);
        StatusLayout statusLayout = (StatusLayout) view.findViewById(R.id.statustype_container);
        endlessListener = new EndlessListScrollListener(statusLayout);
        adapter = new ShenquSquareAdapter(getActivity());
        squareList.setAdapter(adapter);
        // initListeners needs squareList and endlessListener to exist, so it runs after they are
        // created.
        initViews();
        initListeners();
        // With notify false, showSketchTips skips the host-state and resumed checks and only asks
        // the sketch core.
        showSketchTips(false);
        FunVideoStatistic.reportEventSingleKey("53001", "0025", "1");
        // Passes pull-state changes to refreshStateListener if one is set; onDestroyView removes
        // this listener again.
        squareList.setPullStatelListener(new PullStateListener() {
            @Override
            public void onPullStateChanged(PullToRefreshBase.State state) {
                if(refreshStateListener != null) {
                    refreshStateListener.onRefreshStateChanged(state);
                }
            }
        });
        // Subscribed with this fragment as owner, and delivered on the main thread because
        // handlers touch the adapter and the grid.
        EventBus.getDefault().register(LabelInfo.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LabelInfo>() {
                    @Override
                    public void accept(@NonNull LabelInfo o) {
                        handleLabelInfo(o);
                    }

                    // Acts only when count is 1. An odd index is moved down by one, and with six
                    // visible items two more are taken off. An off-screen target is always
                    // selected; an on-screen one is selected only when six items are visible.
                    // Example: index 7 with first 0 and 4 visible is off-screen, becomes 6 and is
                    // selected; index 3 with 6 visible is on-screen and becomes 2, then 0. A
                    // negative result is clamped to 0.
                    public void handleLabelInfo(@NonNull LabelInfo labelInfo) {
                        int position = 0;
                        if (labelInfo.count == 1) {
                            int index = adapter.findPosition(labelInfo.title);
                            if (index < firstVisibleItem || index > firstVisibleItem + visibleItemCount - 1) {
                                if (index % 2 != 0) {
                                    index--;
                                }
                                if (visibleItemCount == 6) {
                                    index = index - 2;
                                }
                                position = index >= 0 ? index : 0;
                                adapter.notifyDataSetChanged();
                                (ShenquVideoSquareFragment.this.squareList.getRefreshableView()).setSelection(position);
                            } else {
                                if (index % 2 != 0) {
                                    index--;
                                }
                                if (visibleItemCount == 6) {
                                    index = index - 2;
                                    position = index >= 0 ? index : 0;
                                    adapter.notifyDataSetChanged();
                                    (ShenquVideoSquareFragment.this.squareList.getRefreshableView()).setSelection(position);
                                }
                            }
                        }
                    }
                });
        EventBus.getDefault().register(SmallVideoPlayList.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SmallVideoPlayList>() {
                    @Override
                    public void accept(@NonNull SmallVideoPlayList o) {
                        handleVideoPlayList(o);
                    }

                    // Handles only lists whose position is 1. Each video is turned into a
                    // NetVideoInfo, and only those the adapter does not already hold are appended.
                    // The cursor moves forward by the number added so later pages continue after
                    // them; for example, adding 3 to start 20 and offset 20 gives 23 and 23.
                    public void handleVideoPlayList(@NonNull SmallVideoPlayList videoInfo) {
                        try {
                            if (videoInfo.position == 1) {
                                List<ShenquSquareInfo> temp = new ArrayList<>();
                                for (SmallVideoPlayInfo video : videoInfo.videoList) {
                                    ShenquSquareInfo.NetVideoInfo netVideoInfo = new ShenquSquareInfo.NetVideoInfo();
                                    // The video URL is encoded so any slashes in it do not split
                                    // the detail route's path segments; URLEncoder.encode declares
                                    // a checked UnsupportedEncodingException, which is why the
                                    // body sits in try.
                                    netVideoInfo.redirectUrl = "ymobile://Shenqu/TinyVideo/Detail/" + video.resId + "/" + URLEncoder.encode(video.videoUrl, "UTF-8") + "/540*960";
                                    netVideoInfo.snapshotRatio = video.dpi;
                                    netVideoInfo.snapshotUrl = video.snapshotUrl;
                                    netVideoInfo.logoUrl = video.userLogoUrl;
                                    netVideoInfo.logoIndex = video.userLogoIndex;
                                    netVideoInfo.nickName = video.ownerName;
                                    netVideoInfo.playCount = video.watchCount;
                                    netVideoInfo.algorithmType = video.algorithmType;
                                    netVideoInfo.likeCount = video.likeCount;
                                    netVideoInfo.resDesc = video.resDesc;
                                    netVideoInfo.resourceType = video.resourceType;
                                    netVideoInfo.resourceTypeName = video.resourceTypeName;
                                    // Player videos carry no distance or location, so both are
                                    // blanked.
                                    netVideoInfo.distance = "";
                                    netVideoInfo.location = "";
                                    if (!adapter.containsVideo(netVideoInfo)) {
                                        temp.add(netVideoInfo);
                                    }
                                }
                                int count = temp.size();
                                if (temp.size() > 0) {
                                    start += count;
                                    offset += count;
                                    adapter.addItems(temp);
                                }
                            }
                        } catch (Throwable th) {
                            // Rethrows from inside accept, which cannot declare checked
                            // exceptions, so RxJava receives the original error.
                            throw sneakyThrow(th);
                        }
                    }

                    // rethrows the original throwable without wrapping it
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        // The cast to T is erased at runtime, so no cast check happens and the
                        // compiler accepts the checked throw.
                        throw (T) thrown;
                    }
                });
        return view;
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
    }

    /**
     * Starts the first full-screen load. If the service connection is not ready yet,
     * svcConnectTimeoutTask is scheduled for 3 s; removing it first keeps at most one copy
     * pending.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(TAG, "onViewCreated  mIsVisibleToUser = " + isVisibleToUser );
        refreshSquareList(true);
        if(ICoreManagerBase.getCore(IEntCore.class).getSvcConnectState() != IEntClient.SvcConnectState.STATE_READY) {
            getHandler().removeCallbacks(svcConnectTimeoutTask);
            getHandler().postDelayed(svcConnectTimeoutTask, 3000);
            Logger.info(TAG, "onViewCreated  getSvcConnectState  mEntCoreTimeoutTask ");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Logger.info(TAG, "setUserVisibleHint  mIsVisibleToUser = " + isVisibleToUser );
    }

    /**
     * When the connection is ready and the list is still empty, it cancels the load timeout and
     * reloads if the network is up. If the connection is not ready, it reposts itself every 5 s.
     * It stops once the connection is ready, or when a response or onDestroyView removes it.
     */
    private Runnable svcConnectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (ICoreManagerBase.getCore(IEntCore.class).getSvcConnectState() == IEntClient.SvcConnectState.STATE_READY) {
                if (adapter != null && adapter.isEmpty()) {
                    Logger.info(TAG, "mEntCoreTimeoutTask  reqStartSquareList");
                    if (getHandler() != null) {
                        getHandler().removeCallbacks(loadTimeoutTask);
                    }
                    if (isNetworkAvailable()) {
                        refreshSquareList(true);
                    }
                }
            } else {
                if (getHandler() != null) {
                    getHandler().postDelayed(svcConnectTimeoutTask, 5000);
                }
            }
        }
    };

    /**
     * Pull-down resets the exposure position and reloads from the first page without the full
     * loader; with no network it ends the pull animation at once. Reaching the end calls loadMore,
     * and each scroll event records the visible range and may preload.
     */
    private void initListeners() {
        squareList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<StaggeredGridView> refreshView) {
                if (checkNetToast()) {
                    VideoSquareStatistic.getInstance().setExposurePos(0);
                    refreshSquareList(false);
                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53006", "0002");
                } else {
                    squareList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<StaggeredGridView> refreshView) {
            }
        });
        endlessListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                loadMore();
            }

            @Override
            public boolean shouldLoadData() {
                return true;
            }
        });
        endlessListener.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                firstVisibleItem = first;
                visibleItemCount = count;
                if (shouldPreload(first, total)) {
                    Logger.info(TAG, "preload square list， first: %d, total: %d", first, total);
                    loadMore();
                }
            }
        });
        // squareList's scroll events go to a PauseOnScrollListener built around endlessListener,
        // which is how the endless and onScroll callbacks above receive them.
        squareList.setOnScrollListener(new PauseOnScrollListener(false, false, endlessListener));
    }

    //加载更多数据
    private void loadMore() {
        if (checkNetToast()) {
            isToClear = false;
            requestSquareList(false);
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53006", "0003");
        } else {
            endlessListener.onLoadComplete();
        }
    }

    /**
     * Preloads only while no request is in flight and calcCenteredOffset, given lastOffset, the
     * total count and the first visible position, returns 2.
     */
    private boolean shouldPreload(int first, int total) {
        return !isRequesting && SmallVideoHelper.calcCenteredOffset(lastOffset, total, first) == 2;
    }

    //播放删除视频通知
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onPlayVideoDeleted(final long videoId) {
        // An id of 0 is ignored; if removal throws, the error is logged and the adapter is told to
        // redraw from whatever data it now holds.
        if (videoId != 0 && adapter != null) {
            try {
                adapter.removeVideoById(videoId);
            } catch (Throwable e) {
                Logger.error(TAG, e);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //播放视频不喜欢通知
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onPlayVideoDisLike(final long videoId) {
        // Same handling as onPlayVideoDeleted, applied to the dislike notification.
        if (videoId != 0 && adapter != null) {
            try {
                adapter.removeVideoById(videoId);
            } catch (Throwable e) {
                Logger.error(TAG, e);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public View.OnClickListener getLoadListener() {
        // Used for the reload view; clicking restarts from the first page with the full-screen
        // loader.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSquareList(true);
            }
        };
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquSquare(int result, String message, final int start, int offset, final List<ShenquProtocol.ShenquSquareMarshall> list, Map<String, String> extendInfo) {
        // The status view and both timeout runnables are cleared first, so neither can fire after
        // a response has arrived.
        hideStatus();
        getHandler().removeCallbacks(loadTimeoutTask);
        getHandler().removeCallbacks(svcConnectTimeoutTask);
        Logger.info(TAG, "onQueryShenquSquare result = " + result + " list .size  = " + (list == null ? "" : list.size()) + " start = " + start + " offset = " + offset + " mStart = " + this.start + " mOffset = " + this.offset + " mIsToClear = " + this.isToClear + " extendInfo = " + extendInfo);
        if (result == 0) {
            if (list != null && list.size() > 0) {
                String source = "";
                if (extendInfo.containsKey("source")) {
                    source = extendInfo.get("source");
                }
                // The server's start and offset become the next cursor, so the next loadMore
                // continues from where this page ended.
                this.start = start;
                this.offset = offset;
                List<ShenquSquareInfo> temp = ShenquSquareInfo.fromMarshallList(list);
                if (isToClear) {
                    // lastOffset changes only on replacing responses; appended pages leave it as
                    // it was.
                    this.lastOffset = offset;
                    adapter.clearItems();
                    Property property = new Property();
                    property.putString("source", source);
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatisticWithProperty(LoginUtil.getUid(), "1101", "0017", property);
                    loadStat.reportFirstDuration();
                } else {
                    loadStat.reportSecondDuration();
                }
                adapter.addItems(temp);
                Property property = new Property();
                property.putString("source", source);
                property.putString("0001", message);
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatisticWithProperty(LoginUtil.getUid(), "1103", "0001", property);
            } else {
                // An empty page shows the no-data view only when nothing is listed yet, so items
                // already loaded stay visible.
                if (adapter.isEmpty()) {
                    showNoData();
                }
            }
        } else {
            showReload();
        }
        // These steps run for success, empty and failed results alike, so the endless listener and
        // pull-to-refresh can fire again and a new request is allowed.
        endlessListener.onLoadComplete();
        squareList.onRefreshComplete();
        isRequesting = false;
        ShenquStatistic stat = StatisticManager.getInstance().getStatistic(ShenquStatistic.class);
        stat.markRequestEnd();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquSquareBanner(int code) {
        if (!Logger.isLogLevelAboveDebug()) Logger.debug(TAG, "onQueryShenquSquareBanner code = " + code);
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void deleteVideoNotify() {
        refreshSquareList(false);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquSquareError(EntError error) {
        hideStatus();
        endlessListener.onLoadComplete();
        squareList.onRefreshComplete();
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            showNoData();
        }
        isRequesting = false;
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void notifyUpdateView(String viewName) {
        Logger.info(TAG, "notifyUpdateView name=" + viewName);
        if ("Video_Tab".equals(viewName)) {
            refreshSquareList(false);
        }
    }

    //列表数据刷新
    private void refreshSquareList(boolean showFullLoad) {
        this.extra = "";
        this.start = 0;
        this.offset = 0;
        this.firstVisibleItem = 0;
        this.visibleItemCount = 0;
        this.isToClear = true;
        this.isRequesting = false;
        requestSquareList(showFullLoad);
    }

    /**
     * Does nothing while a request is in flight. With showFullLoad it shows the loader and arms a
     * 5 s timeout; otherwise it hides the status view. A first-page request (cursor 0, 0) passes
     * the uid, or 0 when logged out, to setCurrentVideoId and starts first-page timing. Without
     * network it shows the reload view and leaves isRequesting as it was.
     */
    public void requestSquareList(boolean showFullLoad) {
        if (!isRequesting) {
            if (checkNetToast()) {
                if (showFullLoad) {
                    showLoading();
                    getHandler().removeCallbacks(loadTimeoutTask);
                    getHandler().postDelayed(loadTimeoutTask, 5000);
                } else {
                    hideStatus();
                }
                if (start == 0 && offset == 0) {
                    long uid = 0;
                    if (isLogined()) {
                        uid = LoginUtil.getUid();
                    }
                    shortVideoCore.setCurrentVideoId(uid);
                    Logger.info(TAG, "reqSquareBanner request uid = " + uid);
                    loadStat.markFirstStart();
                } else {
                    loadStat.markSecondStart();
                }
                ICoreManagerBase.getCore(IShenquCore.class).reqSquareList(this.extra, this.start, this.offset);
                ShenquStatistic stat = StatisticManager.getInstance().getStatistic(ShenquStatistic.class);
                stat.markRequestStart();
                isRequesting = true;
            } else {
                showReload();
            }
        }
    }
    /**
     * Runs 5 s after a full-screen load or refreshToHead unless a response cancels it. isToClear
     * is rederived from the cursor so a retry at (0, 0) still replaces the list. Requests are
     * unblocked and both indicators end; logged-in users with an empty list see no-data,
     * logged-out users see reload.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            isToClear = start == 0 && offset == 0;
            isRequesting = false;
            endlessListener.onLoadComplete();
            squareList.onRefreshComplete();
            hideStatus();
            if (isLogined()) {
                if (adapter == null || adapter.getCount() == 0) {
                    showNoData();
                }
            } else {
                showReload();
            }
        }
    };

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        Logger.info(TAG, "onSvcConnectChange--state=" + state + " mIsVisibleToUser = " + isVisibleToUser);
        if(state == IEntClient.SvcConnectState.STATE_READY && adapter != null && adapter.isEmpty() && isVisibleToUser) {
            long currTime = SystemClock.elapsedRealtime();
            long svcRefreshDuration = currTime - lastSvcConnectTime;
            if(svcRefreshDuration > 1000 || svcRefreshDuration < 0) {
                lastSvcConnectTime = currTime;
                refreshSquareList(true);
            }
        }
    }

    @Override
    public void refreshToHead() {
        if(squareList != null && !squareList.isRefreshing() && !isRequesting) {
            squareList.setRefreshing(true);
            getHandler().removeCallbacks(loadTimeoutTask);
            getHandler().postDelayed(loadTimeoutTask, 5000);
            FunVideoStatistic.reportEventSingleKey("53001", "0026", "1");
        }
    }

    @Override
    public void onDestroyView() {
        firstVisibleItem = 0;
        visibleItemCount = 0;
        super.onDestroyView();
        if (getHandler() != null) {
            getHandler().removeCallbacks(loadTimeoutTask);
            getHandler().removeCallbacks(svcConnectTimeoutTask);
        }
        squareList.setPullStatelListener(null);
        refreshStateListener = null;
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(final long uid) {
        showSketchTips(true);
    }

    /**
     * With notify true, the dialog is only considered when the host state is not 108 or the
     * fragment is resumed. The sketch core must also be ready, tryRecoverSave must succeed and at
     * least one sketch must exist. clearReady runs before the dialog appears, so it is not offered
     * again until the core is ready again.
     */
    private void showSketchTips(boolean notify) {
        final boolean isResumed = this.isResumed();
        Logger.info(TAG, "showSketchTips notify =" + notify + " resumed = " + isResumed);
        if (!notify || !HostStateChecker.isHostState108() || isResumed) {
            final List<SketchInfo> sketchList = ICoreManagerBase.getCore(SketchCore.class).getSketchList();
            if (ICoreManagerBase.getCore(SketchCore.class).isReady()) {
                if (ICoreManagerBase.getCore(SketchCore.class).tryRecoverSave()) {
                    if (sketchList.size() > 0) {
                        ICoreManagerBase.getCore(SketchCore.class).clearReady();
                        getLinkDialogManager().showOkCancelDialog(getString(R.string.str_sketch_content),
                                getString(R.string.str_button_continue),
                                getString(R.string.str_button_cancel),
                                true, true, new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                                // Resumes the last sketch in the list taken when showSketchTips
                                // ran, then opens the recorder with it.
                                SketchInfo sketch = sketchList.get(sketchList.size() - 1);
                                ICoreManagerBase.getCore(SketchCore.class).setCurrentSketch(sketch);
                                NavigationUtils.openVideoRecord(ShenquVideoSquareFragment.this.getActivity(), 1, null, "vaule_form_sketch");
                                ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                                        .sendEventStatistic(
                                                LoginUtil.getUid(),
                                                "53012",
                                                "0006");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Receives pull-state changes from squareList. It is null until setRefreshStateListener is
     * called and is cleared in onDestroyView.
     */
    private RefreshStateListener refreshStateListener;
    public void setRefreshStateListener(RefreshStateListener refreshStateListener) {
        this.refreshStateListener = refreshStateListener;
    }
}
