/*
 * Shows a paged, pull-to-refresh list of fun videos and loads its first page when both the view
 * exists and the fragment has become visible, whichever happens later. Every request goes through
 * reqFunVideos to funVideoCore.queryFunVideos(startIndex, 10). Results come back through the two
 * @CoreEvent callbacks, which clear the requesting flag and stop the refresh layout's indicators.
 * startIndex is shared state: it is reset to 0 by refresh, raised by 10 on load more and lowered
 * by 10 on failure. The success callback reads it to choose between replacing and appending the
 * list.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.funvideo.IFunVideoClient;
import com.yy.mobile.qupaishenqu.core.funvideo.FunVideoCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.FunVideoAdapter;
import com.yy.mobile.qupaishenqu.ui.widget.VRecyclerView;
import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.VHRefreshLayout;
import com.yy.mobile.ui.refreshutil.IRefreshToHead;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.List;

/**
 * @desc:短视频首页 - 趣fragment
 */
@Route(path = "/smallVideoTab/fun")
public class FunVideoFragment extends ShenquPagerFragment implements VHRefreshLayout.RefreshListener, IRefreshToHead {

    private static final String TAG = "FunVideoFragment";
    private FunVideoAdapter adapter;
    private FunVideoCore funVideoCore;
    private VRecyclerView videoList;
    private VHRefreshLayout refreshLayout;
    /**
     * Offset of the page being requested. It moves in steps of 10 to match the page size passed at
     * the query call.
     */
    private int startIndex = 0;
    /**
     * True from the query call until either callback arrives. It blocks a second refresh or
     * load-more while a page is in flight, which also keeps startIndex unchanged until the answer
     * arrives.
     */
    private boolean requesting;
    private Context context;
    private View rootView;
    /**
     * Lets the visibility hint trigger loading only once. It is cleared even when the view did not
     * exist yet and no request was sent.
     */
    private boolean firstVisible = true;
    private boolean visibleToUser;
    /**
     * Records whether the first load really ran, so onViewCreated can run it when visibility
     * arrived before the view.
     */
    private boolean dataLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        funVideoCore = ICoreManagerBase.getCore(FunVideoCore.class);
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_fun_video, container, false);
        initListView();
        FunVideoStatistic.reportEventSingleKey("53001", "0025", "4");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // The hint can arrive before onCreateView. In that case reqVideosOnFirstVisible only sets
        // dataLoaded to false, and initData starts the load once the view is ready.
        if (isVisibleToUser && firstVisible) {
            reqVideosOnFirstVisible();
            firstVisible = false;
        }
        Logger.info(TAG, "setUserVisibleHint  isVisibleToUser = " + isVisibleToUser);
    }

    private void initListView() {
        videoList = (VRecyclerView) rootView.findViewById(R.id.rv_fun_videos);
        videoList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        HorizontalDividerItemDecoration decor = new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(0xFFF5F5F5).sizeResId(R.dimen.divider_fun_tab).build();
        videoList.addItemDecoration(decor);
        adapter = new FunVideoAdapter();
        videoList.setAdapter(adapter);

        refreshLayout = (VHRefreshLayout) rootView.findViewById(R.id.vhrl_fun_videos);
        refreshLayout.setRefreshListener(this);
        // Load-more is switched off when an appended page comes back empty, and switched on again
        // by onRefresh.
        refreshLayout.setLoadMoreEnable(true);
    }
    private void initData() {
        // Covers the case where the fragment became visible before its view was created. If it is
        // not visible yet, the later setUserVisibleHint call does the load instead.
        if (!dataLoaded && visibleToUser) {
            Logger.info(TAG, "initData");
            reqVideosOnFirstVisible();
        }
    }

    private void reqVideosOnFirstVisible() {
        Logger.info(TAG, "reqVideosOnFirstVisible");
        //此时视图可能还未创建
        if (rootView != null) {
            refreshVideos(true);
            dataLoaded = true;
        } else {
            dataLoaded = false;
        }
    }

    @Override
    public void onRefresh() {
        //刷新时重新开启加载更多
        refreshLayout.setLoadMoreEnable(true);

        // No loading view here, since the pull-to-refresh header already shows progress.
        refreshVideos(false);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginUtil.getUid(), "53017", "0006");
    }

    private void refreshVideos(boolean showLoading) {
        Logger.info(TAG, "refreshVideos, showLoading:" + showLoading);
        boolean netConn = checkNetToast();
        if (netConn && !requesting) {
            // A refresh always restarts from the first page, so the success callback will replace
            // the list.
            startIndex = 0;
            reqFunVideos(showLoading);
        } else {
            if (!netConn) {
                showReloadIfEmpty();
            }
            // No request was sent, so the header is closed after 500 ms instead of waiting for a
            // callback that never comes.
            refreshLayout.finishRefreshDelayed(500);
        }
    }

    @Override
    public void onLoadMore() {
        if (checkNetToast() && !requesting) {
            // The offset moves before the request is sent and is rolled back on failure. For
            // example, 20 becomes 30 for the request and returns to 20 if it fails.
            startIndex += 10;
            reqFunVideos(false);
            CoreFactory.getCore(IHiidoStatisticCore.class)
                    .sendEventStatistic(LoginUtil.getUid(), "53017", "0005");
        } else {
            // Stops the footer spinner when no request was sent.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void refreshToHead() {
        // refreshLayout and videoList are both set in initListView, so checking one also guards the
        // other before the view exists.
        if (refreshLayout != null) {
            videoList.scrollToPosition(0);
            refreshLayout.autoRefresh();
            FunVideoStatistic.reportEventSingleKey("53001", "0026", "4");
        }
    }

    /**
     * Used by the reload state to retry a full first-page load with the loading view.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVideos(true);
            }
        };
    }

    @CoreEvent(coreClientClass = IFunVideoClient.class)
    public void onQueryFunVideosFailed(String error) {
        Logger.warn(TAG, "onQueryFunVideosFailed: " + error);
        hideStatus();
        // A failed first page stays at 0 because of the Math.max floor.
        reduceStartIndexOnFailed();
        requesting = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        showReloadIfEmpty();
    }

    private void reduceStartIndexOnFailed() {
        startIndex = Math.max(0, startIndex - 10);
        Logger.info(TAG, "reduceStartIndexOnRequestFailed, start: " + startIndex);
    }

    @CoreEvent(coreClientClass = IFunVideoClient.class)
    public void onQueryFunVideosSuccess(final List<FunVideoData> funVideos) {
        Logger.info(TAG, "onQueryFunVideosSuccess, size: %d", CollectionUtils.size(funVideos));
        hideStatus();
        requesting = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();

        // startIndex 0 marks a first-page answer, which replaces the list. An empty first page
        // shows the no-data state instead.
        if (startIndex == 0) {
            if (CollectionUtils.isEmpty(funVideos)) {
                showEmptyView();
            } else {
                adapter.setData(funVideos);
            }
            FunVideoStatistic.endRefresh();
        } else {
            adapter.appendData(funVideos);
            // An empty follow-up page means the end of the list, so load-more stays off until the
            // next refresh.
            if (CollectionUtils.isEmpty(funVideos)) {
                refreshLayout.setLoadMoreEnable(false);
            }
            FunVideoStatistic.endLoadMore();
        }
    }

    /**
     * 请求视频
     */
    private boolean reqFunVideos(boolean showLoading) {
        if (requesting) {
            return false;
        }
        Logger.info(TAG, "reqFunVideos");
        if (!checkNetToast()) {
            showReloadIfEmpty();
            return false;
        }
        if (showLoading) {
            showLoading();
        } else {
            hideStatus();
        }
        funVideoCore.queryFunVideos(startIndex, 10);
        if (startIndex == 0) {
            FunVideoStatistic.startRefresh();
        } else {
            FunVideoStatistic.startLoadMore();
        }
        // Set only after the query has been issued. Only the two callbacks reset it.
        requesting = true;
        return true;
    }

    /**
     * The reload prompt appears only when nothing is on screen, so a failed refresh keeps the
     * existing list visible.
     */
    private void showReloadIfEmpty() {
        if (adapter != null && adapter.isEmpty()) {
            showReload();
        }
    }

    public void showEmptyView() {
        if (adapter != null && adapter.isEmpty()) {
            showNoData();
        }
    }
}
