/*
 * Shows a paged leaderboard of short videos in a pull-to-refresh list, requested through
 * IShenquCore and answered through the @CoreEvent callbacks further down. refreshData resets to
 * page 1 and marks the next reply to replace the rows, while the endless-scroll listener asks for
 * the current pageNo with 20 items and appends. onQueryShenquLeaderBoardListRank ignores replies
 * for a different numeric board, moves pageNo forward unless the server reports the last page, and
 * switches the empty, error and reload status views. A 5-second timeout posted on each refresh
 * ends the spinners if no matching reply is handled. The inner adapter turns items into rows, adds
 * one divider title row after the first 100, and binds rank change, counts and per-row listeners.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.statistic.ShenquRankStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.ShenquTodayLoadStatistic;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.refreshutil.IRefreshToHead;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShenquDynamicListFragment extends ShenquPagerFragment implements IRefreshToHead {

    /**
     * Built by the base class's getGestureDetector in onCreateView and fed every touch on the
     * inner ListView.
     */
    private GestureDetectorCompat gestureDetector;
    private PullToRefreshListView pullListView;
    private EndlessListScrollListener scrollListener;
    private ShenquListAdapter listAdapter;
    /**
     * Next page to request, starting at 1. refreshData and the timeout reset it to 1, and each
     * successful reply that is not the last page adds one.
     */
    private int pageNo = 1;
    /**
     * Last-page flag from the most recent successful reply. While it is true, shouldLoadData
     * refuses further appends.
     */
    private boolean isEnd = false;
    /**
     * True for a refresh, so the next successful non-empty reply clears the old rows first.
     * Load-more sets it to false so replies append.
     */
    private boolean shouldClear = false;
    /**
     * Board type sent with every request and compared with boards_type in replies. It is set only
     * from a digits-only queryId and otherwise stays 0. The adapter also reads it to pick count
     * columns, for 10004 and 10005.
     */
    private int questType = 0;
    public String subDataCode = "";
    public String queryId = "";
    public MenuInfo menuInfo = null;
    /**
     * Holds only the type "15" entries from the last successful onQueryShareRecommendList.
     * logRandomShareRecommend reads from it.
     */
    private List<Map<String, String>> shareRecommendList = new ArrayList<>();
    private Random random = new Random();

    /**
     * The arguments bundle must not be null, because initListView calls getArguments() and reads
     * the "menuInfo" parcelable from it.
     */
    public static ShenquDynamicListFragment newInstance(Bundle arguments) {
        ShenquDynamicListFragment fragment = new ShenquDynamicListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("ShenquDynamicListFragment", "  == ShenquDynamicListFragment onCreate == ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Logger.info("ShenquDynamicListFragment", "  == ShenquDynamicListFragment onCreateView == ");
        View view = inflater.inflate(R.layout.fragment_shenqutype_list, container, false);
        // This bundle is the saved state written by onSaveInstanceState. initListView then reads
        // menuInfo again from the arguments, and those values replace whatever was restored here.
        if(null != bundle) {
            menuInfo = (MenuInfo) bundle.get("menuInfo");
            if(null != menuInfo) {
                queryId = menuInfo.dataCode;
                subDataCode = menuInfo.subDataCode;
            }
        }
        initListView(view);
        initViews();
        gestureDetector = getGestureDetector();
        // The detector only observes touches. Returning false lets the ListView still scroll and
        // deliver clicks.
        pullListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With no network only the reload view is shown. Otherwise it shows loading, asks the core
        // for the list, and requests page 1 without a toast.
        if (!isNetworkAvailable()) {
            showReload();
        } else {
            showLoading();
            ICoreManagerBase.getCore(IShenquCore.class).reqShenquList();
            refreshData(false);
            // Tracking starts only on a fresh creation, not a restore, and only for board 10003.
            // The success callback stops it when boards_type is "10003".
            if (savedInstanceState == null && isNetworkAvailable() && questType == 10003) {
                StatisticManager.getInstance().getStatistic(ShenquTodayLoadStatistic.class).startTracking();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info("ShenquDynamicListFragment", "  == onSaveInstanceState == ");
        // Saved so onCreateView can read menuInfo back from the bundle when the fragment is
        // re-created.
        outState.putParcelable("menuInfo", menuInfo);
        super.onSaveInstanceState(outState);
    }

    private void initListView(View view) {
        menuInfo = getArguments().getParcelable("menuInfo");
        if(null != menuInfo) {
            queryId = menuInfo.dataCode;
            subDataCode = menuInfo.subDataCode;
        }
        Logger.info("ShenquDynamicListFragment", " initListView subDataCode= " + subDataCode + ", queryId= " + queryId);
        // questType is parsed only for a non-empty, purely numeric queryId. For example, "10005"
        // gives 10005, while a non-numeric id leaves it at 0.
        if (!queryId.equals("")) {
            if(TextUtils.isDigitsOnly(queryId)) {
                questType = StringUtils.safeParseInt(queryId);
            }
        }
        pullListView = (PullToRefreshListView) view.findViewById(R.id.shenqutypeList);
        // Only pulling from the top is enabled. Loading at the bottom goes through the
        // EndlessListScrollListener instead.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setScrollingWhileRefreshingEnabled(true);
        listAdapter = new ShenquListAdapter(getActivity());
        pullListView.setAdapter(listAdapter);
        // Pulling down calls refreshData(true), which also shows the network toast. The pull-up
        // callback is empty because the mode never allows it.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ShenquDynamicListFragment.this.refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
        });

        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.statustype_container));
        scrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                shouldClear = false;
                requestRankList(pageNo, 20);
            }

            @Override
            public boolean shouldLoadData() {
                // At the end of the list no request is sent. The loading footer is closed after
                // 500 ms through a Handler on the current thread's looper.
                if (isEnd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        scrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Checked on each scroll-state change. The back-to-top button shows only when row
                // 0 is no longer the first visible row. backToTopButton comes from the base class
                // and may be null.
                if (pullListView.getRefreshableView().getFirstVisiblePosition() == 0) {
                    if(null != backToTopButton) {
                        backToTopButton.setVisibility(View.GONE);
                    }
                } else {
                    if(null != backToTopButton) {
                        backToTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // scrollListener is passed into the PauseOnScrollListener that becomes the list's only
        // scroll listener. Endless loading and the back-to-top toggle are driven through this
        // wrapper.
        pullListView.setOnScrollListener(new PauseOnScrollListener(false, true, scrollListener));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The reply arrives asynchronously in onQueryShenquLeaderBoardListRank or
     * onQueryShenquLeaderBoardListRankError. onRequestStart is paired with the onRequestEnd call
     * in the success callback.
     */
    private void requestRankList(int reqPageNo, int pageSize) {
        ICoreManagerBase.getCore(IShenquCore.class).reqQueryShenquLeaderBoardList(questType, reqPageNo, pageSize);
        Logger.info("ShenquDynamicListFragment","reqShenquLeaderBoardListAllRank queryType=%d,reqPageNo=%d,pageSize=%d", questType, reqPageNo, pageSize);
        StatisticManager.getInstance().getStatistic(ShenquRankStatistic.class).onRequestStart();
    }

    /*
     *
     * 刷新
     */
    private void refreshData(boolean withToast) {
        // Page state is reset before sending, so the reply replaces the rows instead of appending
        // page 1 again. Removing the callback before posting keeps only one pending timeout,
        // restarted at 5000 ms.
        shouldClear = true;
        pageNo = 1;
        requestRankList(pageNo, 20);

        if(withToast) {
            checkNetToast();
        }
        getHandler().removeCallbacks(timeoutRunnable);
        getHandler().postDelayed(timeoutRunnable, 5000);
    }

    /**
     * Runs on getHandler 5 s after a refresh unless a matching reply removed it. It resets paging,
     * stops both spinners and hides the status view. Reload is shown only when the adapter is
     * empty, so rows already loaded stay visible.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            shouldClear = true;
            pageNo = 1;
            scrollListener.onLoadComplete();
            pullListView.onRefreshComplete();
            hideStatus();
            if(listAdapter == null || listAdapter.getCount()==0) {
                showReload();
            }
        }
    };
    /**
     * Stops both spinners and shows the failure view only when no items are loaded. The pending
     * timeout is not removed here, so it still runs when its 5 s are up.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquLeaderBoardListRankError(EntError error) {
        Logger.info("ShenquDynamicListFragment", " == onQueryShenquLeaderBoardListRankError == ");
        scrollListener.onLoadComplete();
        pullListView.onRefreshComplete();
        if (listAdapter != null && listAdapter.getShenquList().isEmpty()) {
            Logger.info("ShenquDynamicListFragment", " == onQueryShenquLeaderBoardListRankError showDataLoadFail() == ");
            showDataLoadFail();
        }
    }


    private void showDataLoadFail() {
        showReload();
    }

    /**
     * The retry click repeats the onViewCreated network path, this time with the toast.
     * getLoadMoreListener returns the same kind of listener, so a load-more retry also restarts
     * from page 1.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                ICoreManagerBase.getCore(IShenquCore.class).reqShenquList();
                refreshData(true);
            }
        };
    }

    public View.OnClickListener getLoadMoreListener() {
        return getLoadListener();
    }

    /**
     * A non-zero code or empty list returns early and keeps the previous entries. Otherwise the
     * list is replaced by the entries whose "type" is "15", so it ends empty if none match.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommendList(int retCode, List<Map<String, String>> infos, Map<String, String> extendInfo){
        Logger.info("ShenquDynamicListFragment","onQueryShareRecommend-->result="+retCode+", content="+infos+", extendInfo="+extendInfo);
        if(retCode != 0 || BlankUtil.isEmptyList(infos)){
            return;
        }

        shareRecommendList.clear();
        for (Map<String, String> item : infos) {
            String type = item.get("type");
            if ("15".equals(type)) {
                shareRecommendList.add(item);
            }
        }
    }

    /**
     * nextInt(size) picks an index from 0 to size-1 with equal chance. Four fields of the chosen
     * entry are logged and nothing else.
     */
    public void logRandomShareRecommend() {
        if (shareRecommendList.size() > 0) {
            Map<String,String> randomItem = shareRecommendList.get(random.nextInt(shareRecommendList.size()));
            Logger.info("ShenquDynamicListFragment","ra=%s,rb=%s,rc=%s,rd=%s",randomItem.get("ra"),randomItem.get("rb"),randomItem.get("rc"),randomItem.get("rd"));
        }
    }

    /**
     * Only logs. A non-zero result or empty content stops before the field log.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommend(long result, Map<String, String> content, Map<String, String> extendInfo){
        Logger.info("ShenquDynamicListFragment","onQueryShareRecommend-->result="+result+", content="+content+", extendInfo="+extendInfo);

        if(result != 0 || BlankUtil.isEmptyMap(content)){
            return;
        }

        Logger.info("ShenquDynamicListFragment","ra=%s,rb=%s,rc=%s,rd=%s",content.get("ra"),content.get("rb"),content.get("rc"),content.get("rd"));

    }

    /**
     * shenquList keeps the raw items in arrival order, and lineDataList keeps the displayed rows
     * including the divider. Because of the divider, a row position and a shenquList index differ
     * after the first 100 items.
     */
    private class ShenquListAdapter extends BaseAdapter {
        private List<ShenquDetailMarshall> shenquList = new ArrayList<ShenquDetailMarshall>();
        private List<ShenquLineData> lineDataList = new ArrayList<ShenquLineData>();
        private LayoutInflater inflater;
        private Context context;

        public ShenquListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }


        /**
         * getItemViewType returns an ItemType ordinal, so every value it returns stays below this
         * count.
         */
        @Override
        public int getViewTypeCount() {
            return ShenquLineData.ItemType.values().length;
        }

        @Override
        public Object getItem(int position) {
            return getLineData(position);
        }

        @Override
        public int getCount() {
            return lineDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Guards the empty list, where get(position) would throw.
            if (lineDataList.size() == 0) {
                return 0;
            }

            ShenquLineData lineData = lineDataList.get(position);
            return lineData.type.ordinal();
        }

        /**
         * Returns null for any index outside the list instead of throwing.
         */
        public ShenquLineData getLineData(int index) {
            if (index < 0 || index >= lineDataList.size()) {
                return null;
            }

            return lineDataList.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when convertView is null. This relies on ListView recycling
            // views per view type, so a reused view always matches the row's type. Title rows get
            // an empty holder and no binding.
            ShenquLineData lineData = getLineData(position);
            if (convertView == null) {
                if (lineData.type == ShenquLineData.ItemType.Title) {
                    TitleViewHolder titleHolder = new TitleViewHolder();
                    convertView = inflater.inflate(R.layout.shenqu_layout_top_item, parent, false);
                    convertView.setTag(titleHolder);
                } else if (lineData.type == ShenquLineData.ItemType.Shenqu) {
                    convertView = inflater.inflate(R.layout.shenqu_newtop_layout, null);
                    ShenquItemViewHolder shenquHolder = new ShenquItemViewHolder();
                    shenquHolder.songName = (TextView) convertView.findViewById(R.id.song_name);
                    shenquHolder.anchorNick = (TextView) convertView.findViewById(R.id.anchor_nick);
                    shenquHolder.recommendText = (TextView) convertView.findViewById(R.id.shenqu_recom);
                    shenquHolder.shareCountText = (TextView) convertView.findViewById(R.id.share_cout);
                    shenquHolder.topNumText = (TextView) convertView.findViewById(R.id.top_num_text);
                    shenquHolder.snapshotImage = (RecycleImageView) convertView.findViewById(R.id.shenqu_jietu);
                    shenquHolder.shareLayout = (ViewGroup) convertView.findViewById(R.id.share_viewgroup);
                    shenquHolder.watchCountText = (TextView) convertView.findViewById(R.id.shenqu_watchcount);
                    shenquHolder.watch2CountText = (TextView) convertView.findViewById(R.id.shenqu_watch2count);
                    shenquHolder.hotDegreeText = (TextView) convertView.findViewById(R.id.hot_degree);
                    shenquHolder.topNumLayout = (ViewGroup) convertView.findViewById(R.id.top_num_layout);
                    shenquHolder.hotArrow = (ImageView) convertView.findViewById(R.id.hot_arrow);
                    shenquHolder.hotDegreeLayout = (ViewGroup) convertView.findViewById(R.id.hot_degree_layout);
                    shenquHolder.newTagImage = (RecycleImageView) convertView.findViewById(R.id.shenqu_new_tag_img);
                    shenquHolder.baseline = (View) convertView.findViewById(R.id.baseline);
                    shenquHolder.baseline2 = (ViewGroup) convertView.findViewById(R.id.baseline2);
                    // Each inflated Shenqu row gets its own press, share and play listeners. The
                    // two click listeners are stored as keyed tags under the view ids, which are
                    // resource ids as setTag(int, Object) requires. Recycled rows reuse them and
                    // only swap the bound item.
                    PressTouchListener pressListener = new PressTouchListener();
                    shenquHolder.snapshotImage.setOnTouchListener(pressListener);
                    convertView.setOnTouchListener(pressListener);
                    shenquHolder.snapshotImage.setTag(pressListener);
                    ShareClickListener shareListener = new ShareClickListener();
                    PlayClickListener playListener = new PlayClickListener();
                    shenquHolder.shareLayout.setOnClickListener(shareListener);
                    convertView.setTag(shenquHolder.shareLayout.getId(), shareListener);
                    shenquHolder.snapshotImage.setOnClickListener(playListener);
                    convertView.setTag(shenquHolder.snapshotImage.getId(), playListener);
                    // Tapping anywhere on the row plays the video, the same as tapping the
                    // snapshot.
                    convertView.setOnClickListener(playListener);
                    convertView.setTag(shenquHolder);
                }
            }

            Object holder = convertView != null ? convertView.getTag() : null;
            if (holder instanceof TitleViewHolder) {
                
            } else if (holder instanceof ShenquItemViewHolder) {
                ShenquItemViewHolder shenquItemViewHolder = (ShenquItemViewHolder) holder;
                PressTouchListener pressListener = (PressTouchListener) shenquItemViewHolder.snapshotImage.getTag();
                ShareClickListener shareListener = (ShareClickListener) convertView.getTag(shenquItemViewHolder.shareLayout.getId());
                PlayClickListener playListener = (PlayClickListener) convertView.getTag(shenquItemViewHolder.snapshotImage.getId());

                // Both rank strings must be digits only. For a current rank up to 100, the change
                // is current minus last: rank 5 with last 8 gives -3, a rise of three. Above 100
                // the rank views are hidden. With non-digit strings the views keep the state of
                // the recycled row.
                String topNumStr = ((ShenquDetailMarshall) lineData.data).getCurrRank();
                String lastRankStr = ((ShenquDetailMarshall) lineData.data).getLastRank();

                if(TextUtils.isDigitsOnly(topNumStr) && TextUtils.isDigitsOnly(lastRankStr)) {
                    int topNum = StringUtils.safeParseInt(topNumStr);
                    int lastRank = StringUtils.safeParseInt(lastRankStr);
                    if(topNum <= 100) {
                        int rankChange = topNum - lastRank;
                        bindRankChange(topNum, shenquItemViewHolder, rankChange, shenquItemViewHolder.hotDegreeText, lastRank);
                    } else {
                        shenquItemViewHolder.hotDegreeLayout.setVisibility(View.GONE);
                        shenquItemViewHolder.hotArrow.setVisibility(View.GONE);
                        shenquItemViewHolder.topNumText.setVisibility(View.GONE);
                        shenquItemViewHolder.topNumLayout.setVisibility(View.GONE);
                        shenquItemViewHolder.hotDegreeText.setVisibility(View.GONE);

                    }
                }

                // A null or empty song name shows an empty string, which clears any text left from
                // a recycled row. Other names are trimmed.
                if (((ShenquDetailMarshall) lineData.data).songname != null
                        &&  ((ShenquDetailMarshall) lineData.data).songname.length() > 0) {
                    String songname = ((ShenquDetailMarshall) lineData.data).songname;
                    shenquItemViewHolder.songName.setText(songname.trim());
                } else {
                    shenquItemViewHolder.songName.setText("");
                }
                shenquItemViewHolder.anchorNick.setText(((ShenquDetailMarshall) lineData.data).ownername);

                //分享荐词
                shenquItemViewHolder.recommendText.setText(((ShenquDetailMarshall) lineData.data).getRecommend());

                //分享数
                shenquItemViewHolder.shareCountText.setTag(((ShenquDetailMarshall) lineData.data).getShareCount());
                shenquItemViewHolder.shareCountText.setText(formatShareCount(StringUtils.safeParseInt(((ShenquDetailMarshall) lineData.data).getShareCount())));

                // 热度
                shenquItemViewHolder.watchCountText.setText(formatHotDegree(StringUtils.safeParseInt(((ShenquDetailMarshall) lineData.data).getHotDegree())));

                // The recommendation text is hidden by default and shown only for board 10004.
                // Board 10005 replaces the share layout with the play count, and all other boards
                // show the share layout.
                shenquItemViewHolder.recommendText.setVisibility(View.GONE);
                // 播放数，先默认隐藏
                if(questType == 10005) {
                    shenquItemViewHolder.watch2CountText.setText(formatPlayCount(StringUtils.safeParseInt(((ShenquDetailMarshall) lineData.data).getWatchCount())));
                    shenquItemViewHolder.shareLayout.setVisibility(View.GONE);
                    shenquItemViewHolder.watch2CountText.setVisibility(View.VISIBLE);
                } else {
                    shenquItemViewHolder.shareLayout.setVisibility(View.VISIBLE);
                    shenquItemViewHolder.watch2CountText.setVisibility(View.GONE);
                }
                if(questType == 10004) {
                    shenquItemViewHolder.recommendText.setVisibility(View.VISIBLE);
                }

                // Uses shenqudefault as the placeholder drawable while the snapshot loads.
                ImageLoader.loadImage(((ShenquDetailMarshall) lineData.data).snapshoturl, shenquItemViewHolder.snapshotImage,
                        ImageOptions.defaultOptions(), R.drawable.shenqudefault);
                // Points the reused listeners at this row's image, view, item and count view, so
                // clicks act on the item now displayed.
                pressListener.image = shenquItemViewHolder.snapshotImage;
                pressListener.itemView = convertView;
                shareListener.setShenqu((ShenquDetailMarshall) lineData.data);
                shareListener.setShareCountView(shenquItemViewHolder.shareCountText);
                playListener.setShenqu((ShenquDetailMarshall) lineData.data);
                // baseline2 is visible only at position 2. The second check then sets baseline for
                // every row and hides it only at position 99.
                if (position == 2) {
                    shenquItemViewHolder.baseline.setVisibility(View.GONE);
                    shenquItemViewHolder.baseline2.setVisibility(View.VISIBLE);
                } else {
                    shenquItemViewHolder.baseline2.setVisibility(View.GONE);
                    shenquItemViewHolder.baseline.setVisibility(View.VISIBLE);

                }
                if (position == 99) {
                    shenquItemViewHolder.baseline.setVisibility(View.GONE);
                } else {
                    shenquItemViewHolder.baseline.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Each item becomes a Shenqu row. When the list holds exactly 100 rows before an add, a
         * Title divider goes in first, so the next item lands at position 101. This happens once
         * per fill, and again only after the lists are cleared. Null or empty input adds nothing.
         * Callers must call notifyDataSetChanged afterwards.
         */
        private void addData(List<ShenquDetailMarshall> data) {
            if (data != null && data.size() > 0) {
                for (ShenquDetailMarshall shenquDetailMarshall : data) {
                    ShenquLineData lineData = new ShenquLineData();
                    lineData.type = ShenquLineData.ItemType.Shenqu;
                    lineData.data = shenquDetailMarshall;

                    if (lineDataList.size() == 100) {
                        ShenquLineData divideData = new ShenquLineData();
                        divideData.type = ShenquLineData.ItemType.Title;
                        lineDataList.add(divideData);
                    }

                    shenquList.add(shenquDetailMarshall);
                    lineDataList.add(lineData);
                }
            }
        }

        /**
         * Caches the views of one Shenqu row so binding does no findViewById calls.
         */
        private class ShenquItemViewHolder {
            TextView songName;
            TextView anchorNick;
            TextView recommendText;
            TextView shareCountText;
            TextView watchCountText;
            TextView watch2CountText;
            ImageView hotArrow;
            RecycleImageView snapshotImage;
            ViewGroup hotDegreeLayout;
            ViewGroup shareLayout;
            RecycleImageView newTagImage;
            TextView topNumText;
            ViewGroup topNumLayout;
            TextView hotDegreeText;
            View baseline;
            ViewGroup baseline2;

        }

        /**
         * The new tag is hidden first to reset recycled rows. A last rank of 0 shows the new tag
         * instead of a change. A negative change is a rise: -3 shows "3", and -1500 shows "999+".
         * A positive change shows the down style with the plain number. Zero hides the change
         * views. The rank number is always shown, and ranks 1 to 3 get their own backgrounds.
         */
        private void bindRankChange(int topNum, ShenquItemViewHolder holder, int rankChange, TextView rankChangeText,
                                    int lastRank) {

            holder.newTagImage.setVisibility(View.GONE);

            if(lastRank == 0) {
                holder.hotDegreeLayout.setVisibility(View.GONE);
                holder.newTagImage.setVisibility(View.VISIBLE);
                ImageLoader.loadResImage(R.drawable.shenqu_new_tag, holder.newTagImage, ImageOptions.resourceOptions());
            } else {
                if(rankChange < 0) {
                    int rankRise = Math.abs(rankChange);
                    holder.hotDegreeLayout.setVisibility(View.VISIBLE);
                    holder.hotDegreeLayout.setBackgroundResource(R.drawable.shenqu_icon_up_bg);
                    holder.hotArrow.setBackgroundResource(R.drawable.shenqu_up_arrow);
                    holder.hotArrow.setVisibility(View.VISIBLE);
                    rankChangeText.setVisibility(View.VISIBLE);
                    if(rankRise > 1000) {
                        rankChangeText.setText("999+");
                    } else {
                        rankChangeText.setText(rankRise +"");
                    }
                } else if(rankChange > 0) {
                    holder.hotDegreeLayout.setBackgroundResource(R.drawable.shenqu_icon_down_bg);
                    holder.hotArrow.setBackgroundResource(R.drawable.shenqu_down_arrow);
                    holder.hotArrow.setVisibility(View.VISIBLE);
                    holder.hotDegreeLayout.setVisibility(View.VISIBLE);
                    rankChangeText.setVisibility(View.VISIBLE);
                    rankChangeText.setText(rankChange+"");
                } else {
                    holder.hotDegreeLayout.setBackgroundResource(R.drawable.shenqu_balance_bg);
                    holder.hotArrow.setBackgroundResource(R.drawable.shenqu_icon_on);
                    holder.hotArrow.setVisibility(View.GONE);
                    holder.hotDegreeLayout.setVisibility(View.GONE);
                    rankChangeText.setVisibility(View.GONE);
                }
            }


            holder.topNumText.setVisibility(View.VISIBLE);
            holder.topNumLayout.setVisibility(View.VISIBLE);
            holder.topNumText.setText(topNum + "");
            if (topNum == 1) {
                holder.topNumLayout.setBackgroundResource(R.drawable.shenqu_top_no1);
            } else if (topNum == 2) {
                holder.topNumLayout.setBackgroundResource(R.drawable.shenqu_top_no2);
            } else if (topNum == 3) {
                holder.topNumLayout.setBackgroundResource(R.drawable.shenqu_top_no3);
            } else {
                holder.topNumLayout.setBackgroundResource(R.drawable.shenqu_top_no);
            }
        }

        /**
         * Values below 10000 are shown plainly. Larger ones are divided by 10000 and rounded to
         * one decimal, then a trailing "0" and a trailing "." are stripped. For example, 12345
         * gives 1.2 and 20000 gives "2.0", then "2", followed by the 万 suffix.
         */
        private String formatHotDegree(int hotDegree) {
            String result = "热度 : " + hotDegree;
            double hotDegreeInWan = hotDegree / 10000.0;
            if (hotDegreeInWan >= 1) {
                String temp = Math.round(hotDegreeInWan * 10) / 10.0 + "";
                if(temp.indexOf(".") > 0) {
                    temp = temp.replaceAll("0$", "").replaceAll("[.]$","");
                }
                result = "热度 : " + temp + "万";
            }
            return result;
        }


        /**
         * Same rounding with no prefix. For example, 9999 stays "9999" and 105000 becomes "10.5万".
         */
        private String formatShareCount(int shareCount) {
            String result = "" + shareCount;
            double shareCountInWan = shareCount / 10000.0;
            if (shareCountInWan >= 1) {
                String temp = Math.round(shareCountInWan * 10) / 10.0 + "";
                if(temp.indexOf(".") > 0) {
                    temp = temp.replaceAll("0$", "").replaceAll("[.]$","");
                }
                result = temp + "万";
            }
            return result;
        }

        /**
         * Same rounding with the play prefix. For example, 30000 becomes "播放 : 3万".
         */
        private String formatPlayCount(int playCount) {
            String result = "播放 : " + playCount;
            double playCountInWan = playCount / 10000.0;
            if (playCountInWan >= 1) {
                String temp = Math.round(playCountInWan * 10) / 10.0 + "";
                if(temp.indexOf(".") > 0) {
                    temp = temp.replaceAll("0$", "").replaceAll("[.]$","");
                }
                result = "播放 : " + temp + "万";
            }
            return result;
        }


        /**
         * An empty marker, so getView can recognise divider rows by the holder type.
         */
        private class TitleViewHolder {

        }

        /**
         * On click it logs one random share recommendation, shares the bound item through
         * ShenquShareManager with the row's count view, and sends an event statistic with the
         * current uid.
         */
        private class ShareClickListener implements View.OnClickListener {

            private ShenquDetailMarshall shenqu;
            private TextView shareCountView;

            @Override
            public void onClick(View v) {
                logRandomShareRecommend();
                ShenquShareManager.getInstance().shareWithCountView(context, shenqu, shareCountView);

                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(
                        LoginUtil.getUid(),
                        "50404",
                        "0005");
            }

            public void setShenqu(ShenquDetailMarshall shenqu) {
                this.shenqu = shenqu;
            }

            public void setShareCountView(TextView shareCountView) {
                this.shareCountView = shareCountView;
            }
        }

        /**
         * On click it records the item's index in shenquList, sends an event statistic and opens
         * the player. The whole shenquList is passed in the play map under the scroll-list key,
         * and resId must be non-null because longValue is called on it.
         */
        private class PlayClickListener implements View.OnClickListener {

            private ShenquDetailMarshall shenqu;
            private int position;

            @Override
            public void onClick(View v) {
                position = shenquList.indexOf(shenqu);
                Logger.info("ShenquDynamicListFragment", "ItemOnClick-->mQuestType="+questType+", subDataCode="+subDataCode);

                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(
                        LoginUtil.getUid(),
                        "50404",
                        "0004");
                playVideo(v);
            }


            private void playVideo(View v) {
                HashMap<String, Object> playMap = new HashMap<>();
                playMap.put("com.yy.mobile.shortvideo_key_from", 1);
                playMap.put("key_small_video_list_for_scroll", shenquList);
                playMap.put("extra_key_play_from", 6);
                NavigationUtils.openShenquVideo(context, shenqu.resId.longValue(), shenqu.resurl, shenqu.getHeightRatio(),playMap,shenqu.getOriginalSnapshotUrl(),v);
            }

            public void setShenqu(ShenquDetailMarshall shenqu) {
                this.shenqu = shenqu;
            }
        }

        /**
         * Returns the live list, not a copy. The success callback clears it directly through this
         * getter.
         */
        public List<ShenquDetailMarshall> getShenquList() {
            return shenquList;
        }

        public List<ShenquLineData> getLineDataList() {
            return lineDataList;
        }

        /**
         * On ACTION_DOWN it tints the snapshot translucent white with SRC_ATOP and sets the
         * pressed background. UP and CANCEL clear the tint and restore the light grey background.
         * Returning false lets the click listeners still fire.
         */
        class PressTouchListener implements View.OnTouchListener {
            ImageView image;
            View itemView;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (image != null) {
                            if (image.getDrawable() != null) {
                                image.getDrawable().setColorFilter(0x33ffffff, PorterDuff.Mode.SRC_ATOP);
                            }
                            image.invalidate();
                        }
                        if (itemView != null) {
                            itemView.setBackgroundColor(getResources().getColor(R.color.shenqu_list_item_pressed));
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (image != null) {
                            if (image.getDrawable() != null) {
                                image.getDrawable().clearColorFilter();
                            }
                            image.invalidate();
                        }
                        if (itemView != null) {
                            itemView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        }
    }

    /**
     * Handles a reply unless boards_type is numeric and differs from questType. For example, with
     * questType 10003 a reply for "10005" is ignored, while "10003" is handled.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquLeaderBoardListRank(long result, List<ShenquDetailMarshall> shenquDetailMarshalls, Map<String, String> properties,
                                        boolean isLastPage) {
        hideStatus();
        Logger.info("ShenquDynamicListFragment","onQueryShenquLeaderBoardListRank result = "+result+", list.size = "+ shenquDetailMarshalls.size() +" isEnd = " + isLastPage);
        StatisticManager.getInstance().getStatistic(ShenquRankStatistic.class).onRequestEnd();
        String boardsType = properties.get("boards_type");
        String offset = properties.get("offset");
        Logger.info("ShenquDynamicListFragment","onQueryShenquLeaderBoardListRank offset = "+offset+",boardsType = "+boardsType + ", mPageNo = "+pageNo + " , shouldClear = "+ shouldClear + " mQuestType = "+questType);

        // 是当前的需求boardType
        if(!(TextUtils.isDigitsOnly(boardsType) && (questType != StringUtils.safeParseInt(boardsType)))) {
            // A response for this board cancels the pending timeout, so the fallback never runs
            // after the reply has been handled.
            getHandler().removeCallbacks(timeoutRunnable);
            if(result == 0) {
                // Old rows are cleared only for a refresh that brought items. An empty refresh
                // reply keeps what is already shown.
                if(shouldClear && shenquDetailMarshalls.size() > 0) {
                    listAdapter.getShenquList().clear();
                    listAdapter.getLineDataList().clear();
                    listAdapter.notifyDataSetChanged();
                }
                isEnd = isLastPage;
                // For example, page 1 that is not the last page moves pageNo to 2. On the last
                // page it stays put, and isEnd blocks further loads.
                pageNo = isEnd ? pageNo : (pageNo+1);
                listAdapter.addData(shenquDetailMarshalls);
                listAdapter.notifyDataSetChanged();
                pullListView.onRefreshComplete();
                scrollListener.onLoadComplete();
                // A reply for offset "0" is the first page, so the list jumps back to the top.
                if("0".equals(offset)) {
                    pullListView.getRefreshableView().setSelection(0);
                }


                // No rows at all shows the no-data view. Rows present while this page came back
                // empty shows a page error.
                if (listAdapter.getCount() == 0) {
                    showNoData();
                } else if (BlankUtil.isEmptyList(shenquDetailMarshalls)) {
                    showPageError(0);
                }


                if("10003".equals(boardsType)) {
                    StatisticManager.getInstance().getStatistic(ShenquTodayLoadStatistic.class).stopTracking();
                }
            } else {
                // 错误
                pullListView.onRefreshComplete();
                scrollListener.onLoadComplete();
                // On failure, loaded rows stay and a page error shows. With nothing loaded the
                // reload view shows instead.
                if (listAdapter.getCount() > 0) {
                    showPageError(0);
                } else {
                    showDataLoadFail();
                }
            }
        }
    }


    @Override
    public void refreshToHead() {
        // Does nothing while a refresh is running. Otherwise it shows the toast, scrolls to the
        // top and starts the header refresh.
        if( pullListView != null && !pullListView.isRefreshing() ) {
            checkNetToast();
            pullListView.getRefreshableView().setSelection(0);
            pullListView.setRefreshing(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the pending timeout so it does not touch the list or status views after the view
        // is destroyed.
        super.onDestroyView();
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutRunnable);
        }
    }
}
