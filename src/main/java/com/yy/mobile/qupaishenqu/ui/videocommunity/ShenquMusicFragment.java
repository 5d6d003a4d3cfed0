/*
 * Shows a pull-to-refresh grid of music videos and pages through results with a cursor, a page
 * number and an item offset. Each request goes out through the IShenquCore core, and its answer
 * arrives later as a CoreEvent in onQueryShenquMusic or onQueryShenquMusicError. isRequesting lets
 * only one request run at a time, and isRefreshing decides whether the answer replaces the list or
 * extends it. The first load, pull-down and the reload click reset the paging state and refresh,
 * while reaching the end of the list loads the next page.
 */
package com.yy.mobile.qupaishenqu.ui.videocommunity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/TinyVideo/Music")
public class ShenquMusicFragment extends ShenquPagerFragment {

    private PullToRefreshGridView musicGrid;

    private MusicListAdapter adapter;
    private List<ShenquMusicInfo> musicList;
    /**
     * Paging state sent with each request; an empty cursor with zero page and zero offset asks for
     * the first page, and each successful answer advances all three.
     */
    private String cursor = "";
    private EndlessListScrollListener scrollListener;
    private boolean isRefreshing;
    private boolean isRequesting;
    private int pageIndex = 0;
    private int pageOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(getContext(), R.layout.fragment_shenqu_music_list, null);
        musicGrid = (PullToRefreshGridView) layout.findViewById(R.id.music_list);

        StatusLayout statusLayout = (StatusLayout) layout.findViewById(R.id.statustype_container);
        // The end-of-list listener is given the StatusLayout, and it receives scroll events only
        // through the PauseOnScrollListener wrapper set in initListeners.
        scrollListener = new EndlessListScrollListener(statusLayout);

        musicList = new ArrayList<>();
        adapter = new MusicListAdapter(getActivity(), musicList);
        musicGrid.setAdapter(adapter);

        initListeners();
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load counts as a refresh and passes show true, so the loading status appears;
        // the reload click does the same.
        isRefreshing = true;
        requestMusicList(true);
    }

    private void initListeners() {
        musicGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (checkNetToast()) {
                    isRefreshing = true;
                    // Paging restarts from the first page, but the old items stay on screen until
                    // a successful answer clears them.
                    cursor = "";
                    pageIndex = 0;
                    pageOffset = 0;
                    requestMusicList(false);
                } else {
                    // Without a network there is no answer to call onRefreshComplete, so the pull
                    // gesture is ended here.
                    musicGrid.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });

        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // Always asks to load, so each end-of-list notice reaches onLoadData.
                return true;
            }

            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    // isRefreshing is left alone while a request is in flight, so a pending
                    // refresh still replaces the list; requestMusicList then returns at once.
                    if (!isRequesting) {
                        isRefreshing = false;
                    }
                    requestMusicList(false);
                }
            }
        });

        musicGrid.setOnScrollListener(new PauseOnScrollListener(true, true, scrollListener));
    }

    private void requestMusicList(boolean show) {
        if (!Logger.isDebugOff()) {
            Logger.debug(this, "rowan reqMusicList");
        }

        // Guards against overlapping requests; only the success or error event clears
        // isRequesting.
        if (isRequesting) {
            return;
        }

        // The network is checked again here because onViewCreated and the reload click call in
        // without checking it first.
        if (!checkNetToast()) {
            showReload();
            return;
        }

        if (show) {
            showLoading();
        } else {
            hideStatus();
        }
        isRequesting = true;
        // The answer comes back later through a CoreEvent, not as a return value.
        ICoreManagerBase.getCore(IShenquCore.class).reqMusicList(cursor, pageIndex, pageOffset);
    }

    /**
     * A page of songs' videos: a refresh replaces the list, a load-more appends; the cursor and
     * page counters move on to the next page.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquMusic(int result, String nextCursor, int pageNo, int totalCount,
                                   List<ShenquDetailMarshall> musics, Map<String, String> extras) {
        // Cleared first so that another request is allowed again, even when the result is a
        // failure.
        isRequesting = false;
        musicGrid.onRefreshComplete();
        scrollListener.onLoadComplete();
        // Any nonzero result counts as failure; the list, cursor and page counters stay as they
        // were, so a retry asks for the same page.
        if (result != 0) {
            showReload();
            return;
        }
        // Clearing only here, after a successful answer, keeps the old items on screen when a
        // refresh fails.
        if (isRefreshing) {
            musicList.clear();
        }
        for (ShenquDetailMarshall detail : musics) {
            ShenquMusicInfo.NormalMusicInfo info = new ShenquMusicInfo.NormalMusicInfo();
            info.musicId = detail.resId.longValue();
            info.url = detail.videoUrl;
            info.path = detail.snapshoturl;
            info.coverUrl = detail.getCustomUserLogoUrl();
            info.type = detail.getCustomUserLogoIndex();
            // The watch count string is parsed as a long, and a non-numeric value throws
            // NumberFormatException here.
            info.size = Long.parseLong(detail.getWatchCount());
            info.tag = detail.songname;
            info.title = detail.ownername;
            info.author = detail.getTagName();
            musicList.add(info);
        }
        cursor = nextCursor;
        pageIndex = pageNo;
        // pageOffset counts every item received since the last reset: pages of 20 and then 15 give
        // 35.
        pageOffset += musics.size();
        adapter.notifyDataSetChanged();
        // An empty load-more page leaves the earlier items in place, so no-data shows only when
        // the whole list is empty.
        if (musicList.isEmpty()) {
            showNoData();
        } else {
            hideStatus();
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquMusicError(EntError error) {
        // Frees the request guard and ends the pull gesture; the paging state is unchanged, so the
        // next load-more asks for the same page again.
        isRequesting = false;
        musicGrid.onRefreshComplete();
        showReload();
    }

    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as pull-down, but the request passes show true so the loading status
                // appears.
                cursor = "";
                pageIndex = 0;
                pageOffset = 0;
                isRefreshing = true;
                requestMusicList(true);
            }
        };
    }

}
