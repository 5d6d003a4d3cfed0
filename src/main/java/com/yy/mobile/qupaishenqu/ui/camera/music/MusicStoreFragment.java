/*
 * Shows one music category of a paged store list, picked by typeId taken from the
 * MusicStoreNavInfo argument, and loads it only once per fragment through the isDataRequested
 * flag. The first request starts in onActivityCreated, or later in setUserVisibleHint if that
 * earlier attempt found no network. Pull-down reloads page 1, and the endless scroll listener
 * fetches the next page until isLastPage is set. Replies arrive as core events and are filtered by
 * typeId. Download-state events patch the matching item and redraw only its visible row.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.List;

/**
 * <p>
 * MusicStore Fragment
 */
public class MusicStoreFragment extends BaseLinkFragment{

    private final String TAG = "MusicStoreFragment";

    /**
     * Stores the nav info under the same "key_nav_info" key that onCreate reads back, so typeId
     * survives fragment re-creation through the arguments bundle.
     */
    public static MusicStoreFragment newInstance(MusicStoreNavInfo info) {
        MusicStoreFragment fragment = new MusicStoreFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_nav_info",info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            navInfo = args.getParcelable("key_nav_info");
            if(navInfo != null) {
                // If no arguments or nav info were supplied, typeId keeps its default of 0 and
                // requests are sent for category 0.
                typeId = navInfo.id;
            }
        }
    }

    private View rootView;
    private boolean isActivityCreated;
    private boolean isDataRequested;
    private boolean isVisibleToUser;

    private PullToRefreshListView pullRefreshList;
    private MusicStoreInfoAdapter musicAdapter;

    /**
     * Remembers the kind of the last request so that the asynchronous reply handler can tell the
     * adapter whether the page came from a refresh.
     */
    private boolean isRefresh;
    private boolean isLastPage;
    /**
     * Next page to request, starting at 1; it is advanced only when a reply arrives, not when a
     * request is sent.
     */
    private int pageNo = 1;
    private final int pageSize = 20;
    private int typeId;
    private EndlessListScrollListener scrollListener;

    private MusicStoreNavInfo navInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musicstore, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests even when the tab is not yet visible; if the network check fails, the flag
        // stays false so that setUserVisibleHint can retry later.
        if (!isDataRequested) {
            if (checkNetToast()) {
                isDataRequested = true;
                requestMusicList(true, true);
            } else {
                showReload();
            }
        }
        // Set after the request attempt, so a visibility change that comes before the activity
        // exists never starts a request.
        isActivityCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // All three conditions are needed: visible, views ready, and no successful request yet;
        // otherwise switching tabs would reload every time.
        if (isVisibleToUser && isActivityCreated && !isDataRequested) {
            if (checkNetToast()) {
                isDataRequested = true;
                requestMusicList(true, true);
            } else {
                showReload();
            }
        }
    }

    protected void initViews() {

        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.musicstoreList);
        musicAdapter = new MusicStoreInfoAdapter(getActivity());
        pullRefreshList.setAdapter(musicAdapter);
        pullRefreshList.getRefreshableView().setSelector(R.drawable.transparent_background);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No loading status here, because the pull-to-refresh header already shows
                // progress.
                requestMusicList(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        scrollListener = new EndlessListScrollListener((StatusLayout)rootView.findViewById(R.id.statustype_container));
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                requestMusicList(false, false);
            }

            @Override
            public boolean shouldLoadData() {
                // Once the final page has been received, no more requests are made for
                // scroll-to-end events.
                boolean shouldLoad = !isLastPage;
                if (!shouldLoad) {
                    // No reply will arrive to call loadComplete, so it is posted here after 500 ms
                    // to end the listener's pending load.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.loadComplete();
                        }
                    }, 500);
                }
                return shouldLoad;
            }
        });
        scrollListener.setOuterScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Paging is driven by this listener, which is why the pull-up callback above is empty.
        pullRefreshList.setOnScrollListener(scrollListener);
    }

    /**
     * @param isRefresh   reload from the first page
     * @param showLoading show the loading status
     */
    protected void requestMusicList(boolean isRefresh, boolean showLoading) {
        // Without a network, the method shows the error and leaves pageNo and isLastPage
        // unchanged, so a later attempt asks for the same page.
        if (checkNetToast()) {
            this.isRefresh = isRefresh;
            // A refresh clears the last-page flag and restarts at page 1. Without this, a finished
            // list could never load again.
            if (isRefresh) {
                isLastPage = false;
                pageNo = 1;
            }
            if (showLoading) {
                showLoading();
            }

            ICoreManagerBase.getCore(IMusicStoreCore.class).requestMusicStoreInfoData(typeId, pageNo, pageSize);
        } else {
            showNetworkErr();
            Logger.warn(this, "jdoe-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void onRequestMusicStoreInfoData(List<MusicStoreInfoData> list, int requestTypeId, int totalPage, int total, int currentPage) {
        // Every store fragment gets this event, so replies for other categories are dropped here.
        if(typeId!=requestTypeId){
            return;
        }
        hideStatus();
        Logger.info(TAG, "jdoe-musicstore onRequestMusicStoreInfoData  typeId=%d, totalPage=%d,total=%d, currentPage=%d , mPageNo = %d",requestTypeId,totalPage,total,currentPage,pageNo);

        // Only equality with totalPage marks the end. For example, with totalPage 3: the reply for
        // page 1 sets pageNo to 2, the reply for page 2 sets it to 3, and the reply for page 3
        // sets isLastPage while pageNo stays at 3.
        if (totalPage == pageNo) {
            isLastPage = true;
        } else {
            pageNo++;
        }

        // Passes the refresh flag saved by the last requestMusicList call along with the received
        // page.
        musicAdapter.updateList(isRefresh, list);

        if (musicAdapter.getCount() == 0) {
            showNoData();
        }
        // Both indicators are ended on every reply, since either the pull header or the scroll
        // listener may have started the request.
        pullRefreshList.onRefreshComplete();
        scrollListener.loadComplete();
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void onRequestMusicStoreInfoDataError(String error) {
        // No typeId filter and no page change on error, so the next scroll or pull asks for the
        // same pageNo again.
        hideStatus();
        if (musicAdapter.getCount() == 0) {
            showNoData();
        }
        pullRefreshList.onRefreshComplete();
        scrollListener.loadComplete();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button starts over from page 1 and shows the loading status.
                requestMusicList(true, true);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void refreshMusicDownloadState(MusicStoreInfoData data) {
        // Items are matched by id only. The four download and play fields are copied onto the
        // first match, and the search stops there.
        List<MusicStoreInfoData> datas = musicAdapter.getMusicList();
        for (int index = 0; index < datas.size(); index++) {
            MusicStoreInfoData item = datas.get(index);
            if (data.id != item.id) {
                continue;
            }
            item.musicPath = data.musicPath;
            item.musicProgress = data.musicProgress;
            item.playState = data.playState;
            item.state = data.state;

            updateItemView(index, item);
            break;
        }
    }

    private void updateItemView(int position, MusicStoreInfoData item) {
        int visiblePos = pullRefreshList.getRefreshableView().getFirstVisiblePosition(); //Get the first
        int lastPos = pullRefreshList.getRefreshableView().getLastVisiblePosition(); // get the last
        // Header views shift adapter positions. For example, with 1 header, item 4 is at list
        // position 5; if positions 3 to 8 are visible, child 2 is redrawn. Rows off screen are
        // skipped and get the new values when they are bound again.
        int listPos = position + pullRefreshList.getRefreshableView().getHeaderViewsCount();
        if (listPos < visiblePos || listPos > lastPos) {
            return;
        }
        // The child index is the distance of the row's list position, header views included,
        // from the first visible row.
        View view = pullRefreshList.getRefreshableView().getChildAt(listPos - visiblePos);
        musicAdapter.refreshItemView(view, item);
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void refreshMuiscInfoState(boolean isRefresh) {
        Logger.info(TAG, "jdoe-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        // The event can arrive before onCreateView has made the adapter, so nothing is done until
        // the adapter exists.
        if (musicAdapter != null) {
            // True resets every item's play state and hands each item to the core's downloadMusic;
            // false gives the whole list to updateMusicList. Either way the list is redrawn
            // afterwards.
            if (isRefresh) {
                List<MusicStoreInfoData> datas = musicAdapter.getMusicList();
                for (MusicStoreInfoData data : datas) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    IMusicStoreCore core = ICoreManagerBase.getCore(IMusicStoreCore.class);
                    core.downloadMusic(data);
                }
            } else {
                IMusicStoreCore core = ICoreManagerBase.getCore(IMusicStoreCore.class);
                core.updateMusicList(musicAdapter.getMusicList());
            }
            musicAdapter.notifyDataSetChanged();
        }
    }
}
