/*
 * Drives a music search screen shown as a popup component: text typed into the search box is
 * trimmed and debounced, then sent to the music store core as a paged query of 20 items per page.
 * Results come back through the core-event callbacks, which update the adapter, the result count,
 * the page counter and the end-of-list flag. Pull-down starts again from page 1, and scrolling to
 * the end fetches the next page until the last page is reached. Download and play-state events
 * from the core are written into the adapter's items, and only visible rows are redrawn.
 */
package com.yy.mobile.qupaishenqu.ui.camera.music;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.List;

public class MusicStoreSearchFragment extends BasePopupComponent {
    /**
     * Next page to request. It is reset to 1 by a refreshing search and advanced after each
     * response that is not the last page.
     */
    protected int pageNo                 = 1;
    protected String searchKeyword;
    protected boolean landscape;
    protected boolean searching          = false;
    /**
     * Set by requestSearch and read when the response arrives: true makes the adapter replace its
     * list, false makes it append.
     */
    protected boolean refreshing         = false;

    private View contentView;
    private View backButton;
    private EasyClearEditText searchInput;
    private PullToRefreshListView listView;
    private MusicStoreInfoAdapter adapter;
    private EndlessListScrollListener scrollListener;
    /**
     * Once true, end-of-list scrolling issues no further requests until a refreshing search clears
     * it.
     */
    private boolean lastPageLoaded       = false;
    private View resultContainer;
    private TextView resultCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the shared core to start playback once a download finishes while this screen is in
        // use.
        ICoreManagerBase.getCore(IMusicStoreCore.class).setAutoPlayAfterDownload(true);

        landscape = getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if(landscape) {
            setStyle(BasePopupComponent.STYLE_NO_TITLE, 604700705);
        }else {
            setStyle(BasePopupComponent.STYLE_NO_TITLE, 604700734);
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_musicstore_search, container, false);
        initViews();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clearing the text runs the watcher's empty branch, so a restored view starts with no
        // results and an empty keyword in the core.
        searchInput.setText("");
    }

    protected void initViews() {
        resultContainer = contentView.findViewById(R.id.search_view);
        resultCountText = (TextView) contentView.findViewById(R.id.search_result);
        backButton = contentView.findViewById(R.id.search_back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideKeyboard(getActivity());
                if(isAdded()) {
                    dismissComponent();
                }
            }
        });
        searchInput = (EasyClearEditText) contentView.findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.setBackgroundResource(604111032);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ActivityUtils.hideKeyboardFor(getActivity(), searchInput);
                // Returns true only for an Enter key event, so other editor actions still get
                // their default handling after the keyboard is hidden.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        searchInput.requestFocus();
        listView = (PullToRefreshListView) contentView.findViewById(R.id.MusicSearchList);
        adapter = new MusicStoreInfoAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(604112181);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and relies on the pull-to-refresh indicator
                // instead of the loading view.
                requestSearch(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        scrollListener = new EndlessListScrollListener(
                (StatusLayout) contentView.findViewById(R.id.sl_music_search_layout));
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // When the last page is already loaded, no request is made and the load indicator
                // is stopped 500 ms later.
                if(lastPageLoaded) {
                    // 已到最后一页，延迟结束加载状态
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadData() {
                requestSearch(false, false);
            }
        });
        scrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

        });
        listView.setOnScrollListener(scrollListener);
    }

    public static MusicStoreSearchFragment newInstance() {
        return new MusicStoreSearchFragment();
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Repeatedly strips the literal character from both ends, trimming ordinary whitespace
            // again after each cut, so mixed runs of both kinds are removed.
            String str = editable.toString().trim();
            try {
                while(str.startsWith("　")) {
                    str = str.substring(1, str.length()).trim();
                }
                while(str.endsWith("　")) {
                    str = str.substring(0, str.length() - 1).trim();
                }
            }catch (Exception e) {
                Logger.error("searchMusic", "数据越界异常: ", e);
            }
            if(str != null && str.length() > 0)
                searchInput.setBackgroundResource(604111032);
            else
                searchInput.setBackgroundResource(604111032);

            try {
                // Debounce: every edit cancels the pending search, so typing "a" then "ab" within
                // 500 ms sends a single search for "ab".
                getHandler().removeCallbacks(searchRunnable);
                if(!StringUtils.isEmpty(str)) {
                    searchKeyword = str;
                    getHandler().postDelayed(searchRunnable, 500);
                }else {
                    // An empty query clears the list, hides the result count and resets the core's
                    // keyword, with no request sent.
                    if(adapter != null) {
                        adapter.clearList();
                        resultContainer.setVisibility(View.GONE);
                        ICoreManagerBase.getCore(IMusicStoreCore.class).setSearchKeyword("");
                    }
                }
            }catch(Exception e) {
                Logger.warn(this, "startSearchRunable:" + e);
            }
        }
    };

    /**
     * Runs 500 ms after the last edit and always issues a fresh first-page search with the loading
     * view.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if(checkNetToast()) {
                // Uses the trimmed keyword stored by the watcher.
                if (!CollectionUtils.isEmpty(searchKeyword)) {
                    showLoading(contentView, 0, 0);
                }
                requestSearch(true, true);
            }
        }
    };

    protected void requestSearch(boolean refreshState, boolean showLoadingView) {
        if(checkNetToast()) {
            // The flag is stored before the request so the matching response knows whether to
            // replace or append.
            refreshing = refreshState;
            if(refreshState) {
                lastPageLoaded = false;
                pageNo = 1;
            }
            if(showLoadingView) {
                showLoading();
            }
            // The keyword is handed to the core before the request and is cleared again when the
            // text empties or the fragment is destroyed.
            ICoreManagerBase.getCore(IMusicStoreCore.class).setSearchKeyword(searchKeyword);
            ICoreManagerBase.getCore(IMusicStoreCore.class)
                    .requestMusicStoreSearchInfo(searchKeyword, pageNo, 20);
        }else {
            // Without network, both the pull-to-refresh and end-of-list indicators are stopped so
            // neither keeps spinning.
            showNetworkErr();
            listView.onRefreshComplete();
            scrollListener.onLoadComplete();
            Logger.warn(this, "wangwu-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void onRequestMusicStoreSearchInfo(List<MusicStoreInfoData> data, int totalPage, int totalCount, int currentPageNo) {
        hideStatus();
        Logger.info("MusicStoreSearchFragment", "wangwu-musicstore onRequestMusicStoreSearchInfo totalPage=%d,"
                + " total=%d, currentPage=%d , mPageNo = %d", totalPage, totalCount, currentPageNo, pageNo);

        if(totalCount > 0) {
            resultContainer.setVisibility(View.VISIBLE);
            resultCountText.setText(String.format("搜索到%d个结果", totalCount));
        }else {
            resultContainer.setVisibility(View.GONE);
        }

        // Example: with totalPage 3 and pageNo 1, pageNo becomes 2. When pageNo later equals 3,
        // only lastPageLoaded is set and pageNo stays 3.
        if(totalPage == pageNo) {
            lastPageLoaded = true;
        }else {
            pageNo++;
        }

        adapter.updateList(refreshing, data);
        // The empty state depends on the adapter's whole list after the update, not just on this
        // page.
        if(adapter.getCount() == 0) {
            resultContainer.setVisibility(View.GONE);
            showNoData(604111567, "Sorry,没有搜到相关信息");
        }
        listView.onRefreshComplete();
        scrollListener.onLoadComplete();
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void onRequestMusicStoreSearchInfoError(String error) {
        hideStatus();
        if(adapter.getCount() == 0) {
            resultContainer.setVisibility(View.GONE);
            showNoData(604111567, "Sorry,没有搜到相关信息");
        }
        listView.onRefreshComplete();
        scrollListener.onLoadComplete();
    }

    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSearch(true, true);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Clears the shared keyword, then drops every pending handler task, including a queued
        // debounced search.
        ICoreManagerBase.getCore(IMusicStoreCore.class).setSearchKeyword("");
        ActivityUtils.hideKeyboard(getActivity());
        super.onDestroy();
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void refreshMusicDownloadState(MusicStoreInfoData info) {
        if (isResumed()) {
            List<MusicStoreInfoData> list = adapter.getMusicList();
            MusicStoreInfoData data;
            for (int i = 0; i < list.size(); i++) {
                data = list.get(i);
                if (info.id == (data.id)) {
                    data.state = info.state;
                    data.musicPath = info.musicPath;
                    data.musicProgress = info.musicProgress;
                    refreshItemView(i, data);
                    return;
                }
            }
        }
    }

    private void refreshItemView(int position, MusicStoreInfoData data) {
        int first = listView.getRefreshableView().getFirstVisiblePosition();
        int last = listView.getRefreshableView().getLastVisiblePosition();
        // 只刷新可见范围内的条目
        if (position >= first && position <= last) {
            // Maps the adapter position to a child of the list view with an offset of one. For
            // example, position 5 with first visible position 3 gives child index 3.
            int childIndex = position - first + 1;
            View view = listView.getRefreshableView().getChildAt(childIndex);
            adapter.refreshItemView(view, data);
        }
    }

    @CoreEvent(coreClientClass = IMusicStoreClient.class)
    public void refreshMuiscInfoState(boolean isRefressh) {
        Logger.info("MusicStoreSearchFragment", "wangwu-musicstore refreshMuiscInfoState isRefressh = %b", isRefressh);
        if(adapter != null) {
            if(isRefressh){
                for (MusicStoreInfoData data : adapter.getMusicList()) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    ICoreManagerBase.getCore(IMusicStoreCore.class).downloadMusic(data);
                }

            }else {
                ICoreManagerBase.getCore(IMusicStoreCore.class).updateMusicList(adapter.getMusicList());
            }
            adapter.notifyDataSetChanged();

        }
    }
}
