/*
 * Shows a staggered grid of same-city short videos, fetched page by page from SameCityVideoCore
 * using the device's cached location. Requests can come from first visibility, pull-down, scroll
 * preload, endless scroll, a reload click or a service reconnect, and all of them go through
 * requestSameCityVideos, which the isRequesting flag gates. Responses arrive through the CoreEvent
 * methods, which cancel the timeouts, clear the busy flag, and either replace the items (when
 * isReloading) or append to them. Two Runnables posted on the fragment handler cover a request
 * that stalls and a service that is not yet ready, and onDestroyView removes both.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.samecity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.samecity.ISameCityVideoClient;
import com.yy.mobile.qupaishenqu.core.samecity.SameCityVideoCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.LoadStatHelper;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquSquareInfo;
import com.yy.mobile.ui.refreshutil.IRefreshToHead;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.IEntCore;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.List;

@Route(path = "/TinyVideo/SameCity")
public class SameCityVideoFragment extends ShenquPagerFragment implements IRefreshToHead {
    private static final String TAG = "SameCityVideoFragment";
    /**
     * Delay between readiness checks in entCoreTimeoutTask, which reposts itself at this interval
     * for as long as the service is not ready.
     */
    private static final long ENT_CORE_TIME_OUT = 1000 * 5;
    /**
     * How long a request that showed the loading status, or a refreshToHead, may wait before
     * loadTimeoutTask resets the busy state.
     */
    private static final long REQ_TIME_OUT = 1000 * 5;

    private SameCityVideoCore sameCityCore;

    private SameCityVideoAdapter adapter;
    /**
     * Paging cursor copied from the last non-empty response; when both are zero the next request
     * counts as a first page for the timing marks.
     */
    private int startIndex = 0, pageOffset = 0;
    /**
     * Query key returned by the server, reset to empty for a first page and replaced on every
     * successful response, even an empty one.
     */
    private String queryKey = "";
    private EndlessListScrollListener endlessScrollListener;

    /**
     * 是否重新加载
     */
    private boolean isReloading;
    /**
     * 是否正在请求服务端
     */
    private boolean isRequesting;

    /**
     * Time from elapsedRealtime of the last reload that a reconnect triggered, used to drop
     * repeated ready events that arrive within one second.
     */
    private long lastConnectTime = 0;
    /**
     * Offset taken only from a non-empty first-page response; the preload check passes it to
     * SmallVideoHelper.calcCenteredOffset.
     */
    private int listOffset;

    /**
     * 冷启动超时
     */
    private Runnable entCoreTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Once the service is ready, this requests only if the adapter exists and is still
            // empty. Otherwise it reposts itself, so polling goes on until the service is ready or
            // a response or onDestroyView removes it.
            if (ICoreManagerBase.getCore(IEntCore.class).getSvcConnectState() == IEntClient.SvcConnectState.STATE_READY) {
                if (null == adapter || !adapter.isEmpty()) {
                    return;
                }
                Logger.debug(TAG, "mEntCoreTimeoutTask  reqSameCityVideos");
                if (getHandler() != null) {
                    // The pending load timeout is dropped because requestFirstPage(true) posts a
                    // new one.
                    getHandler().removeCallbacks(loadTimeoutTask);
                }
                requestFirstPage(true);
            } else if (getHandler() != null) {
                getHandler().postDelayed(entCoreTimeoutTask, ENT_CORE_TIME_OUT);
            }
        }
    };

    /**
     * 页面请求超时
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Both flags are reset so that later loads are not blocked by isRequesting after a
            // request that never answered.
            isReloading = false;
            isRequesting = false;
            endlessScrollListener.finishLoading();
            gridView.onRefreshComplete();
            hideStatus();
            // A logged-in user gets the no-data status only when the list is empty; otherwise the
            // reload status is shown whatever the list holds.
            if (isLogined()) {
                if (adapter == null || adapter.getCount() == 0) {
                    showNoData();
                }
            } else {
                showReload();
            }
        }
    };
    /**
     * 是否可见
     */
    private boolean isVisibleToUser;

    /**
     * 首次显示标记
     */
    private boolean isFirstVisiblePending = true;
    private PullToRefreshStaggeredGridView gridView;
    /**
     * 统计
     */
    private LoadStatHelper listStat = new LoadStatHelper("53008", "0006", "53008", "0008");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sameCityCore = ICoreManagerBase.getCore(SameCityVideoCore.class);
        View root = inflater.inflate(R.layout.fragment_same_city_video, container, false);
        initViews(root);
        initViews();
        FunVideoStatistic.reportEventSingleKey("53001", "0025", "3");
        return root;
    }

    /**
     * 给控件设置属性
     *
     * @param root
     */
    private void initViews(View root) {
        gridView = (PullToRefreshStaggeredGridView) root.findViewById(R.id.grid_view_same_city);
        adapter = new SameCityVideoAdapter(getActivity());
        gridView.setAdapter(adapter);

        StatusLayout statusLayout = (StatusLayout) root.findViewById(R.id.status_layout_same_city);
        // This listener both fires endless loading and forwards scroll events to the preload
        // listener set below.
        endlessScrollListener = new EndlessListScrollListener(statusLayout);
        initListeners();
    }

    /**
     * 给控件设置监听
     */
    private void initListeners() {
        //刷新的监听
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // When the network check fails, no request is sent and no response will close the
                // header, so it is closed here.
                if (checkNetToast()) {
                    reportRefresh();
                    requestFirstPage(false);
                    CoreFactory.getCore(IHiidoStatisticCore.class)
                            .reportStatistic(LoginUtil.getUid(), "53008", "0004");
                } else {
                    gridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            }
        });
        //无线下滑事件监听
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                loadMore();
            }

            @Override
            public boolean shouldLoadData() {
                // Always true, so the only guard against duplicate loads is the isRequesting check
                // in requestSameCityVideos.
                return true;
            }
        });
        //监听滑动事件
        endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Preloads when the helper places the current scroll position at value 2 relative
                // to listOffset and nothing is in flight.
                if (shouldPreload(firstVisibleItem, totalItemCount)) {
                    Logger.debug(TAG, "preload same city list， first: %d, total: %d", firstVisibleItem, totalItemCount);
                    loadMore();
                }
            }
        });
        // PauseOnScrollListener wraps endlessScrollListener, so the grid's scroll events reach
        // both the endless trigger and the preload check.
        gridView.setOnScrollListener(new PauseOnScrollListener(false, false, endlessScrollListener));
    }

    /**
     * 是否应该加载(预加载)
     *
     * @param first
     * @param total
     * @return
     */
    private boolean shouldPreload(int first, int total) {
        return !isRequesting && 2 == SmallVideoHelper.calcCenteredOffset(listOffset, total, first);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (checkNetToast()) {
            // stat refresh or load more
            if (!isRequesting) {
                reportRefresh();
                isReloading = false;
            }
            requestSameCityVideos(false);
            CoreFactory.getCore(IHiidoStatisticCore.class)
                    .reportStatistic(LoginUtil.getUid(), "53008", "0005");
        } else {
            // Closes the endless-loading footer, because no request was sent.
            endlessScrollListener.finishLoading();
        }
    }

    /**
     * report refresh
     */
    private void reportRefresh() {
        // stat refresh or load more
        if (!Logger.isEnabled()) {
            Logger.info(TAG, "statRefreshOrLoadMore");
        }
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .reportStatistic(LoginUtil.getUid(), "53008", "0002");
    }

    private void reportFirstLoad() {
        //统计在广场输出短视频广场视频列表的加载情况
        if (!Logger.isEnabled()) {
            Logger.info(TAG, "statFirstLoad");
        }
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .reportStatistic(LoginUtil.getUid(), "53008", "0001");
    }

    /**
     * 首次可见时发起请求
     */
    private void requestOnFirstVisible() {
        Logger.debug(TAG, "request same city videos on first visible to user");
        reportFirstLoad();
        // The first page is requested at once even if the service is not ready. The timeout task
        // then retries for as long as the list stays empty.
        requestFirstPage(true);
        // if entCore not ready, load data after svc connected or ENT_CORE_TIME_OUT
        if (ICoreManagerBase.getCore(IEntCore.class).getSvcConnectState() != IEntClient.SvcConnectState.STATE_READY) {
            // Removing before posting keeps at most one pending copy of the task.
            getHandler().removeCallbacks(entCoreTimeoutTask);
            getHandler().postDelayed(entCoreTimeoutTask, ENT_CORE_TIME_OUT);
        }
    }

    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFirstPage(true);
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The request runs only on the first true hint, but isVisibleToUser is tracked on every
        // call because onSvcConnectChange depends on it.
        if (isVisibleToUser && isFirstVisiblePending) {
            requestOnFirstVisible();
            isFirstVisiblePending = false;
        }
        Logger.debug(TAG, "setUserVisibleHint  isVisibleToUser = " + isVisibleToUser);
    }

    /**
     * 刷新到首页
     */
    @Override
    public void refreshToHead() {
        // Acts only when no refresh or request is active. The timeout is posted so the refreshing
        // header is reset after REQ_TIME_OUT even if no response arrives.
        if (gridView != null && !gridView.isRefreshing() && !isRequesting) {
            gridView.setRefreshing(true);
            getHandler().removeCallbacks(loadTimeoutTask);
            getHandler().postDelayed(loadTimeoutTask, REQ_TIME_OUT);
            FunVideoStatistic.reportEventSingleKey("53001", "0026", "3");
        }
    }

    /**
     * Resets the cursor and query key. Clearing isRequesting lets this first-page request go
     * through even while another request is pending, and isReloading makes the response clear the
     * old items.
     */
    private void requestFirstPage(boolean showLoading) {
        queryKey = "";
        startIndex = 0;
        pageOffset = 0;
        isReloading = true;
        isRequesting = false;
        requestSameCityVideos(showLoading);
    }

    /**
     * 获取同城短视频后的响应
     *
     * @param rcode
     * @param queryKey
     * @param start
     * @param offset
     * @param city
     * @param sameCityVideoInfos
     */
    @CoreEvent(value = ISameCityVideoClient.class)
    public void onQuerySameCityVideosRsp(int rcode, String queryKey, int start, int offset,
                                         String city, List<ShenquSquareInfo> sameCityVideoInfos) {
        hideStatus();
        getHandler().removeCallbacks(loadTimeoutTask);
        getHandler().removeCallbacks(entCoreTimeoutTask);
        Logger.debug(TAG, "onQuerySameCityVideosRsp result = %d, queryKey = %s, start = %d, offset = %d, city = %s, sameCityVideoInfos.size = %d",
                rcode, queryKey, start, offset, city, CollectionUtils.size(sameCityVideoInfos));
        // The duration reported matches the choice requestSameCityVideos made between
        // markFirstStart and markSecondStart.
        if (isReloading) {
            listStat.reportFirstDuration();
        } else {
            listStat.reportSecondDuration();
        }
        if (rcode == 0) {
            this.queryKey = queryKey;
            // 数据加载成功，继续显示或隐藏无数据图标
            if (sameCityVideoInfos.size() > 0) {
                startIndex = start;
                pageOffset = offset;
                if (isReloading) {
                    // On a reload the old items are cleared only once new items have arrived, so a
                    // failed or empty reload keeps the list that is already shown.
                    listOffset = offset;
                    adapter.clearItems();
                }
                adapter.addItems(sameCityVideoInfos);
            } else {
                // An empty result shows the no-data status when the list is empty, or a
                // no-more-videos toast when it already has items.
                if (adapter.isEmpty()) {
                    showNoData();
                } else {
                    showNoMoreTips();
                }
            }
        } else {
            // A non-zero rcode keeps the existing items and cursor and offers a reload.
            showReload();
        }
        endlessScrollListener.finishLoading();
        gridView.onRefreshComplete();
        // The busy flag is cleared last, after the loading UI has been reset.
        isRequesting = false;
    }


    /**
     * 提示没有更多视频
     */
    private void showNoMoreTips() {
        toast(R.string.same_city_no_more_video_tips);
    }

    /**
     * 获取同城短视频错误后的响应
     *
     * @param error
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQuerySameCityVideosError(EntError error) {
        Logger.debug(TAG, "onQuerySameCityVideosError: %s", error);
        hideStatus();
        endlessScrollListener.finishLoading();
        gridView.onRefreshComplete();
        // An error keeps the existing items and cursor; the no-data status appears only when the
        // list is empty.
        if (adapter.isEmpty()) {
            showNoData();
        }
        isRequesting = false;
    }

    /**
     * 服务连接后的响应
     *
     * @param state
     */
    @CoreEvent(value = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        Logger.debug(TAG, "onSvcConnectChange--state=" + state + " mIsVisibleToUser = " + isVisibleToUser);
        // A ready event reloads only while the fragment is visible and its list is still empty.
        if (state == IEntClient.SvcConnectState.STATE_READY &&
                null != adapter && adapter.isEmpty() && isVisibleToUser) {
            hideStatus();
            long time = SystemClock.elapsedRealtime();
            long diff = time - lastConnectTime;
            // Example: a ready event at 10000 ms reloads and stores that time; one at 10600 ms
            // gives a diff of 600 and is ignored; one at 11200 ms reloads again. Because the field
            // starts at 0, the first event passes once uptime is past one second.
            if (diff > 1000 || diff < 0) {
                lastConnectTime = time;
                requestFirstPage(true);
            }
        }
    }

    private void requestSameCityVideos(boolean showLoading) {
        // Calls made while a request is in flight are dropped; only requestFirstPage clears this
        // flag beforehand.
        if (isRequesting) {
            return;
        }
        Logger.debug(TAG, "reqSameCityVideos" + listOffset);
        if (checkNetToast()) {
            // Only the loading path arms loadTimeoutTask. Pull-down and load-more requests rely on
            // a response or an error to finish.
            if (showLoading) {
                showLoading();
                getHandler().removeCallbacks(loadTimeoutTask);
                getHandler().postDelayed(loadTimeoutTask, REQ_TIME_OUT);
            } else {
                hideStatus();
            }
            // mark
            if (startIndex == 0 && pageOffset == 0) {
                listStat.markFirstStart();
            } else {
                listStat.markSecondStart();
            }
            ILocationCore locationCore = ICoreManagerBase.getCore(ILocationCore.class);
            LocationCache locationCache = locationCore.getLocationCache();
            // Without a cached location, all six location fields are sent as empty strings.
            if (locationCache != null) {
                sameCityCore.requestSameCityVideos(queryKey, startIndex, pageOffset,
                        String.valueOf(locationCache.longitude),
                        String.valueOf(locationCache.latitude),
                        locationCache.province, locationCache.city, locationCache.district, locationCache.street);
            } else {
                sameCityCore.requestSameCityVideos(queryKey, startIndex, pageOffset,
                        "", "", "", "", "", "");
            }
            // Set after sending. It is cleared by a response, an error, loadTimeoutTask or
            // requestFirstPage.
            isRequesting = true;
        } else {
            // When offline, the reload status is shown and nothing is sent.
            showReload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing both tasks stops them from touching views after the view has been destroyed.
        if (getHandler() != null) {
            getHandler().removeCallbacks(loadTimeoutTask);
            getHandler().removeCallbacks(entCoreTimeoutTask);
        }
    }

}
