/*
 * Shows a paged, two-column list of short videos in a pull-to-refresh list: each server page is
 * paired into rows and appended to the adapter, and tapping a cell opens the video. A first-page
 * request comes from view creation, a pull-down, a reload click or refreshToHead; scrolling near
 * the end asks for the next page. The core service's answer arrives through
 * onQueryShenquDiscoverListRank, which updates the paging cursor fields that the next request
 * sends back. A 5-second timer, armed only for first-page requests, ends the spinners and offers a
 * reload if nothing ever arrived.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.refreshutil.IRefreshToHead;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.CollectionUtils;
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

public class ShenquDiscoverFragment extends ShenquPagerFragment implements IRefreshToHead {
    private static final String TAG = "ShenquDiscoverFragment";
    private static final String EXTRA_MARSHALL_MENU = "menuInfo";
    /**
     * Number of items asked for per request; with two items per row, a full page gives 10 rows.
     */
    private static final int PAGE_SIZE = 20;

    private EndlessListScrollListener endlessScrollListener;
    private PullToRefreshListView refreshListView;
    private ShenquDiscoverAdapter listAdapter;
    /**
     * Page counter sent with each request; reset to 1 for a first page and advanced by the
     * response handler only while the server reports more data.
     */
    private int pageIndex = 1;
    /**
     * Last end-of-data flag from the server; while true, shouldLoadData refuses to request more.
     */
    private boolean isEnd = false;
    private int itemImageHeight;
    private GestureDetectorCompat gestureDetector;
    /**
     * True when the pending request is a first-page load, so that a non-empty answer replaces the
     * list instead of being appended.
     */
    private boolean isRefreshing = false;
    /**
     * Cursor key echoed from the last successful response; it starts empty and is never reset, so
     * even a first-page request sends the latest value.
     */
    private String switchKey = "";
    /**
     * Set to 1 for first-page requests and to 0 for load-more requests before each call.
     */
    private int start = 1;
    /**
     * Server-returned position copied from each successful response and sent back unchanged with
     * the next request.
     */
    private int returnStart = 0;
    public String subDataCode = "";
    public MenuInfo menuInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because the adapter's pair rows read itemImageHeight when they are
        // first inflated, which happens after this.
        calcItemImageHeight();
    }

    public static ShenquDiscoverFragment newInstance(Bundle args) {
        ShenquDiscoverFragment fragment = new ShenquDiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "  == ShenquDiscoverFragment onCreateView == ");

        View rootView = inflater.inflate(R.layout.fragment_shenqudiscover_list, container, false);

        initViews(rootView);
        initViews();
        // The detector comes from the parent class; the touch listener below feeds it every list
        // touch.
        gestureDetector =  getGestureDetector();

        refreshListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning false lets the list still handle the touch, so the detector only
                // observes gestures and never blocks scrolling.
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without a network, no request is sent and the reload state is shown; its click listener
        // can later start loading.
        if (!isNetworkAvailable()) {
            showReload();
            return;
        }
        showLoading();

        loadFirstPage();
    }

    /**
     * Shared by the first load, pull-down, reload click and refreshToHead; only this path arms the
     * timeout, so load-more requests have none.
     */
    public void loadFirstPage() {
        isRefreshing = true;
        pageIndex = 1;

        start = 1;
        requestShenquList(start, switchKey, returnStart, pageIndex, PAGE_SIZE);

        // Removing first keeps one pending timeout even when refreshes follow each other quickly;
        // the response handler and onDestroyView remove it too.
        getHandler().removeCallbacks(timeoutRunnable);
        getHandler().postDelayed(timeoutRunnable, 5 * 1000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info(TAG, "  == onSaveInstanceState == ");
        // Saved under the same key that initViews reads, but initViews reads from the fragment
        // arguments, not from the saved bundle.
        outState.putParcelable(EXTRA_MARSHALL_MENU, menuInfo);
        super.onSaveInstanceState(outState);
    }

    private void calcItemImageHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Half the screen width after a 2-dip gap between the two columns; for example, 1080
        // pixels with a 6-pixel gap gives 537.
        float itemImageWidth = (metrics.widthPixels - DensityUtils.dip2px(getActivity(), 2)) / 2;
        // The cast applies to the width alone, so the width is cut to a whole number before
        // scaling by 10/11; 537 gives 5370 / 11 = 488 pixels.
        itemImageHeight = (int) itemImageWidth * 10 / 11;
    }

    private void initViews(final View rootView) {
        // getArguments() must not be null here; the menu is optional and subDataCode stays empty
        // without it.
        menuInfo = getArguments().getParcelable(EXTRA_MARSHALL_MENU);
        if (menuInfo != null)
            subDataCode = menuInfo.subDataCode;
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.shenqutypeList);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Lets the user keep scrolling during a pull refresh; shouldLoadData then blocks load-more
        // until the refresh completes.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        listAdapter = new ShenquDiscoverAdapter(getActivity());

        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(),
                        "0210", "0003");

                // Goes through the same first-page path as a reload, so the old rows stay visible
                // until a non-empty answer replaces them.
                loadFirstPage();
                checkNetToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        StatusLayout statusLayout = (StatusLayout) rootView.findViewById(R.id.statustype_container);
        endlessScrollListener = new EndlessListScrollListener(statusLayout);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // No request while at the end or during a pull refresh; the footer spinner that
                // the scroll listener may have shown is hidden 500 ms later.
                if (isEnd || refreshListView.isRefreshing()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.hideLoading();
                        }
                    }, 500);
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onLoadData() {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(),
                        "0210", "0003");

                isRefreshing = false;
                // Load-more keeps the current pageIndex, which the previous successful response
                // already advanced.
                start = 0;
                requestShenquList(start, switchKey, returnStart, pageIndex, PAGE_SIZE);
            }
        });

        endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The back-to-top button, held by the parent class and possibly absent, shows only
                // once the first row has scrolled out of view, checked each time the scroll state
                // changes.
                if (refreshListView.getRefreshableView().getFirstVisiblePosition() == 0) {
                    if (backToTopButton != null) {
                        backToTopButton.setVisibility(View.GONE);
                    }
                } else {
                    if (backToTopButton != null) {
                        backToTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Chains the image loader's pause-on-scroll behaviour with the endless-scroll listener, so
        // the one list listener drives both.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(false, true, endlessScrollListener));
    }

    private void showLoadFailed() {
        showReload();
    }

    /**
     * Builds a new listener on each call; a click shows the loading state and restarts from the
     * first page.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadFirstPage();
            }
        };
    }

    /**
     * Load-more failures recover by reloading from the first page, not by retrying the next page.
     */
    public View.OnClickListener getLoadMoreListener() {
        return getLoadListener();
    }

    @Override
    public void refreshToHead() {
        // Does nothing before the view exists or while a refresh is already running.
        if (refreshListView != null && !refreshListView.isRefreshing()) {
            checkNetToast();
            // Scrolls to the top first so the refresh header is in view when the list is put into
            // refreshing state.
            refreshListView.getRefreshableView().setSelection(0);
            refreshListView.setRefreshing(true);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquDiscoverListRankError(EntError entError) {
        Logger.info(TAG, " == onQueryShenquDiscoverListRankError == ");

        // Ends both spinners on error; the timeout stays armed and fires later, but it shows
        // reload only when the list is empty.
        endlessScrollListener.hideLoading();
        refreshListView.onRefreshComplete();
        // With items already shown, the error only ends the spinners; the failure page appears
        // only for an empty list.
        if (listAdapter != null && listAdapter.getCount() == 0) {
            Logger.info(TAG, " == onQueryShenquDiscoverListRankError showDataLoadFail() == ");
            showLoadFailed();
        }
    }

    /**
     * Only forwards the paging values to the core service; the answer comes back through the event
     * handlers below.
     */
    public void requestShenquList(int start, String switchKey, int returnStart, int pageIndex, int pageSize) {
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquDiscoverList(start, switchKey, returnStart, pageIndex,
                pageSize);
    }

    /**
     * Response callback for every request; result 0 means success, and returnSwitchKey,
     * returnStart and isEnd become the cursor for the next request.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquDiscoverListRank(final int result, final int refreshFlag, final String switchKey,
                                              final int start, final int offset, final int count, final boolean isEnd, final String returnSwitchKey,
                                              final int returnStart, final List<ShenquDetailMarshall> list, Map<String, String> map) {
        Logger.info(TAG, " onQueryShenquDiscoverListRank result = " + result + ", refresh_flag = " + refreshFlag + " switch_key = " + switchKey + " start = " + start
                + " offset = " + offset + " count = " + count + " isEnd = " + isEnd + " return_switch_key = " + returnSwitchKey + " return_start = "
                + returnStart + " list.size() = " + list.size());

        // Hides the status overlay and cancels the timeout before checking the result, so any
        // answer, even a failed one, stops the timeout's reload fallback.
        hideStatus();
        getHandler().removeCallbacks(timeoutRunnable);
        if (result == 0) {
            // Clears only for a non-empty first page, so a refresh that returns nothing keeps the
            // old rows. A late answer after the timeout still replaces the rows, because the
            // timeout also leaves isRefreshing true.
            if (isRefreshing == true && list.size() > 0) { // 首页刷新时，需要清空已加载数据
                listAdapter.clearItems();
                listAdapter.notifyDataSetChanged();
            }

            // The cursor is updated before the rows are added, so a load-more triggered by the
            // notifyDataSetChanged below already sends the new values.
            this.switchKey = returnSwitchKey;
            this.returnStart = returnStart;
            this.isEnd = isEnd;
            // Stays put on the last page: pageIndex 3 with isEnd false becomes 4, with isEnd true
            // it stays 3.
            pageIndex = isEnd ? pageIndex : pageIndex + 1;
            listAdapter.addDetailItems(list);
            refreshListView.onRefreshComplete();
            endlessScrollListener.hideLoading();

            // An empty list after a successful answer shows the no-data state; with rows present,
            // an empty page shows the page error instead.
            if (listAdapter.getCount() == 0) {
                showNoData();
            }
            else if (BlankUtil.isBlank(list)) {
                showPageError(0);
            }
        } else {
            // A failed result keeps existing rows and shows a page error; only an empty list falls
            // back to the reload state.
            if(listAdapter.getCount() > 0) {
                showPageError(0);
            } else {
                showLoadFailed();
            }
        }
    }

    /**
     * Fires 5 seconds after a first-page request unless a response cancels it; it ends both
     * spinners and resets the paging state to the first page.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isRefreshing = true;

            pageIndex = 1;
            endlessScrollListener.hideLoading();
            refreshListView.onRefreshComplete();
            hideStatus();
            // Shows reload only when nothing is displayed; rows from an earlier load stay on
            // screen.
            if (listAdapter == null || listAdapter.getCount() == 0) {
                showReload();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending timeout so it cannot touch views after they are destroyed.
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Each adapter row holds two items side by side; the touch listeners below give cells a
     * pressed tint that is removed on release or cancel.
     */
    private class ShenquDiscoverAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Map<ShenquLineData.ItemType, Integer> itemTypePositions = new HashMap<>();
        /**
         * One entry per list row; getCount and getItem work on this list.
         */
        private List<ShenquLineData> lineItems = new ArrayList<>();
        /**
         * Flat list of every item in arrival order, kept in step with lineItems; click listeners
         * look items up here.
         */
        private List<ShenquDetailMarshall> detailItems = new ArrayList<>();
        private Context mContext;

        public ShenquDiscoverAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the row's enum ordinal, which always lies within getViewTypeCount, so recycled
            // views match the row kind.
            ShenquLineData lineData = (ShenquLineData) getItem(position);
            return lineData.type.ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return ShenquLineData.ItemType.values().length;
        }

        @Override
        public int getCount() {
            return lineItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range positions return null rather than throwing.
            if (i >= 0 && i < lineItems.size()) {
                return lineItems.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void clearItems() {
            lineItems.clear();
            detailItems.clear();
            itemTypePositions.clear();
        }

        /**
         * On press, tints the cell's cover image and sets a pressed background. Returning true for
         * the press is what lets the release and cancel events reach this listener.
         */
        private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Expects the touched view's first child to be a group whose first child is the
                // cover image; another layout would throw a ClassCastException.
                ImageView clildImage = (ImageView) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(0);
                boolean consumeEvent = true;
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(getResources().getColor(604897416));
                        if (clildImage != null) {
                            if (clildImage.getDrawable() != null)
                                clildImage.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff.Mode.SRC_ATOP);
                            clildImage.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Performs the click itself on release; any exception from the click is
                        // logged instead of passed up.
                        if (v != null) {
                            try {
                                v.performClick();
                            } catch (Throwable e) {
                                Logger.error(TAG, "performClick() exception occurs, e =" + e);
                            }
                        }
                        v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        if (clildImage != null) {
                            if (clildImage.getDrawable() != null)
                                clildImage.getDrawable().clearColorFilter();
                            clildImage.invalidate();
                        }
                        // Returns false on release and cancel, so the view's own handling still
                        // runs after the highlight is cleared.
                        consumeEvent = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        if (clildImage != null) {
                            if (clildImage.getDrawable() != null)
                                clildImage.getDrawable().clearColorFilter();
                            clildImage.invalidate();
                        }
                        consumeEvent = false;
                        break;
                }
                // Moves and other actions return true.
                return consumeEvent;
            }
        };

        /**
         * Same pressed effect when the cover image itself is touched; the background is set on the
         * image's grandparent, which is the row view.
         */
        private View.OnTouchListener coverTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView clildImage = ((ImageView) v);
                ViewGroup parent = null;
                if (v != null && v.getParent() != null) {
                    parent = (ViewGroup) v.getParent();
                    parent = (ViewGroup) parent.getParent();
                }
                boolean consumeEvent = true;
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (clildImage != null) {
                            if (clildImage.getDrawable() != null)
                                clildImage.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff.Mode.SRC_ATOP);
                            clildImage.invalidate();
                        }
                        if (parent != null)
                            parent.setBackgroundColor(getResources().getColor(604897416));

                        break;
                    case MotionEvent.ACTION_UP:
                        if (clildImage != null) {
                            if (clildImage.getDrawable() != null)
                                clildImage.getDrawable().clearColorFilter();
                            clildImage.invalidate();
                        }
                        if (parent != null)
                            parent.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        if (v != null) {
                            v.performClick();
                        }
                        consumeEvent = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (clildImage != null) {
                            if (clildImage.getDrawable() != null)
                                clildImage.getDrawable().clearColorFilter();
                            clildImage.invalidate();
                        }
                        if (parent != null)
                            parent.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        consumeEvent = false;
                        break;
                }
                return consumeEvent;
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Views are built only when none is recycled; a recycled view keeps its holder tag and
            // click listeners, and only the data is bound again.
            View retView = convertView;
            ShenquLineData lineData = (ShenquLineData) getItem(position);
            ShenquDetailClickListener mItemClickListener = null;
            if (convertView == null) {
                if (lineData.type == ShenquLineData.ItemType.Shenqu) {
                    ShenquItemViewHolder shenquItem = new ShenquItemViewHolder();
                    retView = mInflater.inflate(R.layout.item_shenqu_discoverlist, container, false);
                    shenquItem.songNameView = (TextView) retView.findViewById(R.id.song_name);
                    shenquItem.anchorNickView = (TextView) retView.findViewById(R.id.anchor_nick);
                    shenquItem.recommendView = (TextView) retView.findViewById(R.id.shenqu_recom);
                    shenquItem.shareCountView = (TextView) retView.findViewById(R.id.share_cout);
                    shenquItem.hotIconView = (TextView) retView.findViewById(R.id.hot_icon);
                    shenquItem.coverView = (RecycleImageView) retView.findViewById(R.id.shenqu_jietu);
                    shenquItem.shareLayout = (ViewGroup) retView.findViewById(R.id.share_viewgroup);
                    shenquItem.watchCountView = (TextView) retView.findViewById(R.id.shenqu_watchcount);
                    shenquItem.baselineView = retView.findViewById(R.id.baseline);
                    shenquItem.hotDegreeView = (TextView) retView.findViewById(R.id.hot_degree);
                    shenquItem.hotIconLayout = (ViewGroup) retView.findViewById(R.id.hot_icon_layout);
                    shenquItem.hotArrowView = (ImageView) retView.findViewById(R.id.hot_arrow);
                    shenquItem.hotDegreeLayout = (ViewGroup) retView.findViewById(R.id.hot_degree_layout);

                    shenquItem.coverView.setOnTouchListener(coverTouchListener);
                    retView.setOnTouchListener(itemTouchListener);
                    mItemClickListener = new ShenquDetailClickListener();

                    shenquItem.coverView.setOnClickListener(mItemClickListener);
                    // Stores the listener under the cover's id as a tag, because on reuse the
                    // local listener is null and the bind step must find it from the view.
                    retView.setTag(shenquItem.coverView.getId(), mItemClickListener);
                    retView.setOnClickListener(mItemClickListener);

                    // The holder's class tells the binding code below which layout this view has.
                    retView.setTag(shenquItem);
                } else if (lineData.type == ShenquLineData.ItemType.Changjiang) {
                    ShenquPairViewHolder pair = new ShenquPairViewHolder();
                    retView = mInflater.inflate(
                            R.layout.item_shenqu_discover, null);
                    pair.topBaseline = retView.findViewById(R.id.topbaseline);
                    pair.leftContainer = retView.findViewById(R.id.leftcontainer);
                    pair.leftCover = (DynamicHeightImageView) retView.findViewById(R.id.leftimg);
                    // Fixes each cover's height to the value from calcItemImageHeight so both
                    // columns line up.
                    pair.leftCover.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, itemImageHeight));
                    pair.leftWatchCount = (TextView) retView.findViewById(R.id.leftwatchcout);
                    pair.leftSongName = (TextView) retView.findViewById(R.id.leftsongname);
                    pair.rightContainer = retView.findViewById(R.id.rightcontainer);
                    pair.rightCover = (DynamicHeightImageView) retView.findViewById(R.id.rightimg);
                    pair.rightCover.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, itemImageHeight));
                    pair.rightWatchCount = (TextView) retView.findViewById(R.id.rightwatchcout);
                    pair.rightSongName = (TextView) retView.findViewById(R.id.rightsongname);

                    mItemClickListener = new ShenquDetailClickListener();
                    pair.leftContainer.setOnClickListener(mItemClickListener);
                    // One listener per half, each stored under its container's id, so bindPairView
                    // can point each at its own item.
                    retView.setTag(pair.leftContainer.getId(), mItemClickListener);

                    mItemClickListener = new ShenquDetailClickListener();
                    pair.rightContainer.setOnClickListener(mItemClickListener);
                    retView.setTag(pair.rightContainer.getId(), mItemClickListener);
                    retView.setTag(pair);
                }
            }

            // On reuse the holder comes from the recycled view's tag.
            Object pairViewHolder = retView != null ? retView.getTag() : null;
            if (pairViewHolder instanceof ShenquItemViewHolder)
                bindShenquItem((ShenquItemViewHolder) pairViewHolder, lineData, retView, mItemClickListener);
            else if (pairViewHolder instanceof ShenquPairViewHolder && lineData.data instanceof ShenquLineData.LineDataMarshalls)
                bindPairView(retView,
                        (ShenquPairViewHolder) pairViewHolder,
                        (ShenquLineData.LineDataMarshalls) lineData.data,
                        mItemClickListener);

            final int current_position = position;

            // set the top line for pairView
            if ((position + 1) < getCount() && pairViewHolder != null) {
                // The divider above a pair row shows only when the next row is a single-item row;
                // before another pair row or on the last row it is hidden.
                ShenquLineData nextlineData = (ShenquLineData) getItem(current_position + 1);
                // if not pairView next,the pairView hides the topline
                if (nextlineData.type == ShenquLineData.ItemType.Shenqu
                        && pairViewHolder instanceof ShenquPairViewHolder) {
                    ((ShenquPairViewHolder) pairViewHolder).topBaseline.setVisibility(View.VISIBLE);
                } else if (pairViewHolder instanceof ShenquPairViewHolder) {
                    ((ShenquPairViewHolder) pairViewHolder).topBaseline.setVisibility(View.GONE);
                }
            } else if (pairViewHolder instanceof ShenquPairViewHolder) {
                ((ShenquPairViewHolder) pairViewHolder).topBaseline.setVisibility(View.GONE);
            }

            // set the bottom margin
            if (current_position == (getCount() - 1)
                    && lineData.type == ShenquLineData.ItemType.Changjiang
                    && pairViewHolder instanceof ShenquPairViewHolder) {
                ((LinearLayout.LayoutParams) ((ShenquPairViewHolder) pairViewHolder).leftContainer.getLayoutParams()).bottomMargin = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                8, mContext.getResources().getDisplayMetrics());
                ((LinearLayout.LayoutParams) ((ShenquPairViewHolder) pairViewHolder).rightContainer.getLayoutParams()).bottomMargin = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                8, mContext.getResources().getDisplayMetrics());
            } else if (pairViewHolder instanceof ShenquPairViewHolder) {
                ((LinearLayout.LayoutParams) ((ShenquPairViewHolder) pairViewHolder).leftContainer.getLayoutParams()).bottomMargin = 0;
                ((LinearLayout.LayoutParams) ((ShenquPairViewHolder) pairViewHolder).rightContainer.getLayoutParams()).bottomMargin = 0;
            } else {
                // Last-row spacing is set on every bind and reset to 0 otherwise, since a recycled
                // view may keep the 8-dip margin from a previous last row.
                if (current_position == (getCount() - 1)
                        && lineData.type == ShenquLineData.ItemType.Shenqu
                        && pairViewHolder instanceof ShenquItemViewHolder) {
                    ((RelativeLayout.LayoutParams) ((ShenquItemViewHolder) pairViewHolder).watchCountView.getLayoutParams()).bottomMargin = (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    8, mContext.getResources().getDisplayMetrics());
                } else if (pairViewHolder instanceof ShenquItemViewHolder) {
                    ((RelativeLayout.LayoutParams) ((ShenquItemViewHolder) pairViewHolder).watchCountView.getLayoutParams()).bottomMargin = 0;
                }
            }

            // Returns null when no view was recycled and the row type matches neither branch.
            return retView;
        }

        // formats counts of 10000 and more in units of 10000, e.g. 15000 to 1.5\u4e07
        private String formatCount(int count) {
            // Counts under 10000 are returned as plain digits; 9999 gives "9999".
            String countstr = count + "";
            double countdouble = count / (double) 10000;
            if (countdouble >= 1.0) {
                // Rounds to one decimal place: 15460 gives 1.546, then round(15.46) = 15, then
                // 1.5.
                countdouble = Math.round(countdouble * 10) / (double) 10;
                countstr = countdouble + "";
                if (countstr.indexOf(".") > 0) {
                    // strip a trailing ".0"
                    countstr = countstr.replaceAll("0$", "");
                    // Removes a trailing zero and then a trailing dot, so 2.0 becomes "2." and
                    // then "2", while 1.5 is kept.
                    countstr = countstr.replaceAll("[.]$", "");
                }
                // A fixed suffix is added only in this branch.
                countstr = countstr + "\u4e07";
            }
            return countstr;
        }

        /**
         * Same rounding as formatCount, but a fixed prefix is added in both branches, so small
         * counts such as 800 are labelled as well.
         */
        private String formatPlayCount(int count) {
            String countstr = count + "";
            double countdouble = count / (double) 10000;
            if (countdouble >= 1.0) {
                countdouble = Math.round(countdouble * 10) / (double) 10;
                countstr = countdouble + "";
                if (countstr.indexOf(".") > 0) {
                    // strip a trailing ".0"
                    countstr = countstr.replaceAll("0$", "");
                    countstr = countstr.replaceAll("[.]$", "");
                }
                countstr = "\u64ad\u653e : " + countstr + "\u4e07";
            } else {
                countstr = "\u64ad\u653e : " + countstr;
            }
            return countstr;
        }

        class ShenquPairViewHolder {
            View topBaseline;
            View leftContainer;
            DynamicHeightImageView leftCover;
            TextView leftWatchCount;
            TextView leftSongName;
            View rightContainer;
            DynamicHeightImageView rightCover;
            TextView rightWatchCount;
            TextView rightSongName;
        }

        /**
         * A missing first or second item makes that half INVISIBLE rather than GONE, so an odd
         * last item keeps its column width.
         */
        private void bindPairView(View convertView, ShenquPairViewHolder pairVH, ShenquLineData.LineDataMarshalls marshalls,
                                  ShenquDetailClickListener mItemClickListener) {
            if (marshalls.first != null) {
                if (!Logger.isLogLevelAboveVerbose()) {
                    Logger.verbose(TAG, "handleSquareView info.first.snapshoturl=%s", marshalls.first.snapshoturl);
                }
                pairVH.leftContainer.setVisibility(View.VISIBLE);
                // Looks up the listener stored when the view was built and points it at the
                // current item, because recycled views keep their old listeners.
                ShenquDetailClickListener mLeftItemClickListener = (ShenquDetailClickListener) convertView.getTag(pairVH.leftContainer.getId());
                if (mLeftItemClickListener != null) {
                    mLeftItemClickListener.bindMarshall(marshalls.first);
                }

                pairVH.leftSongName.setText(marshalls.first.songname);
                ImageLoader.loadImage(marshalls.first.snapshoturl, pairVH.leftCover, ImageOptions.defaultOptions(), 604111335);
                // A watch count that is empty or not made only of digits leaves the text blank,
                // and a stale value from a recycled view does not stay.
                if (CollectionUtils.isEmpty(marshalls.first.getWatchCount())
                        || !TextUtils.isDigitsOnly(marshalls.first.getWatchCount())) {
                    pairVH.leftWatchCount.setText("");
                } else {
                    String strwatchCount = formatCount(StringUtils.safeParseInt(marshalls.first
                            .getWatchCount()));
                    pairVH.leftWatchCount.setText(strwatchCount + "\u6b21");
                }
            } else {
                pairVH.leftContainer.setVisibility(View.INVISIBLE);
            }

            if (marshalls.second != null) {
                pairVH.rightContainer.setVisibility(View.VISIBLE);
                ShenquDetailClickListener mRightItemClickListener = (ShenquDetailClickListener) convertView.getTag(pairVH.rightContainer.getId());
                if (mRightItemClickListener != null) {
                    mRightItemClickListener.bindMarshall(marshalls.second);
                }

                pairVH.rightSongName.setText(marshalls.second.songname);
                ImageLoader.loadImage(marshalls.second.snapshoturl, pairVH.rightCover, ImageOptions.defaultOptions(), 604111335);
                if (CollectionUtils.isEmpty(marshalls.second.getWatchCount())
                        || !TextUtils.isDigitsOnly(marshalls.second.getWatchCount())) {
                    pairVH.rightWatchCount.setText("");
                } else {
                    String strwatchCount = formatCount(StringUtils.safeParseInt(marshalls.second
                            .getWatchCount()));
                    pairVH.rightWatchCount.setText(strwatchCount + "\u6b21");
                }
            } else {
                pairVH.rightContainer.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The row's data must be a single item here; the cast throws if a pair is stored instead.
         */
        public void bindShenquItem(ShenquItemViewHolder itemVH, ShenquLineData lineData, View convertView,
                                   ShenquDetailClickListener mItemClickListener) {
            // The cover listener is found through the view tag, so rebinding works the same for
            // new and recycled views.
            ShenquDetailClickListener mCoverClickListener = (ShenquDetailClickListener) convertView.getTag(itemVH.coverView.getId());
            if (itemVH.songNameView != null) {
                itemVH.songNameView.setText(((ShenquDetailMarshall) lineData.data).songname);
            }
            // Hot and share areas are hidden on every bind, so recycled views never show them.
            itemVH.hotDegreeLayout.setVisibility(View.GONE);
            itemVH.hotIconLayout.setVisibility(View.GONE);
            itemVH.hotDegreeView.setVisibility(View.GONE);
            itemVH.shareLayout.setVisibility(View.GONE);
            // The count is parsed with safeParseInt, so the text is not checked for digits first
            // as in the pair cells.
            itemVH.watchCountView.setText(formatPlayCount(StringUtils.safeParseInt(
                    ((ShenquDetailMarshall) lineData.data).getWatchCount())));
            itemVH.anchorNickView.setText(((ShenquDetailMarshall) lineData.data).ownername);
            itemVH.recommendView.setText(((ShenquDetailMarshall) lineData.data).getRecommend());
            ImageLoader.loadImage(((ShenquDetailMarshall) lineData.data).snapshoturl, itemVH.coverView,
                    ImageOptions.defaultOptions(), 604111335);
            if (mCoverClickListener != null) {
                mCoverClickListener.bindMarshall((ShenquDetailMarshall) lineData.data);
            }
        }

        /**
         * One instance per cell; its item changes through bindMarshall each time the cell is
         * bound, and bindMarshall must have run before a click.
         */
        private class ShenquDetailClickListener implements View.OnClickListener {

            ShenquDetailMarshall marshall;
            int position;
            @Override
            public void onClick(View v) {
                // Finds the item's index in the flat list by equality; it is not passed to the
                // video screen.
                position = detailItems.indexOf(marshall);
                HashMap<String, Object> extras = new HashMap<>();
                // Tells the opened video screen where playback started, with a fixed value.
                extras.put("extra_key_play_from", 6);
                NavigationUtils.openShenquVideo(mContext, marshall.resId.longValue(),marshall.resurl,marshall.getHeightRatio(), extras, marshall.getOriginalSnapshotUrl(),v);
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "50404",
                        "0007");
            }
            /**
             * Replaces the item this listener opens; called from the bind methods on each getView.
             */
            public void bindMarshall(ShenquDetailMarshall m) {
                marshall = m;
            }
        }

        class ShenquItemViewHolder {
            TextView songNameView;
            TextView anchorNickView;
            TextView recommendView;
            TextView shareCountView;
            TextView watchCountView;
            TextView hotDegreeView;
            ImageView hotArrowView;
            RecycleImageView coverView;
            ViewGroup shareLayout;
            ViewGroup hotDegreeLayout;
            ViewGroup hotIconLayout;
            TextView hotIconView;
            View baselineView;
        }

        /**
         * Pairs consecutive items into rows and appends them: 5 items give rows (0,1), (2,3) and
         * (4,empty), and all 5 go into detailItems in order.
         */
        public void addDetailItems(List<ShenquDetailMarshall> marshalls) {
            List<ShenquLineData> tmpAddedItems = new ArrayList<>();

            // An empty list adds no rows but still notifies the list view.
            int size = marshalls.size();
            for (int i = 0; i < size; i++) {
                ShenquDetailMarshall marshall = marshalls.get(i);
                ShenquLineData lineData = new ShenquLineData();
                lineData.type = ShenquLineData.ItemType.Changjiang;
                detailItems.add(marshall);

                ShenquLineData.LineDataMarshalls lineDataMarshalls;
                // The loop counter is even at this point: the pairing step below skips the second
                // item of each pair, so each row takes a new even index.
                if (i % 2 == 0) {
                    lineDataMarshalls = new ShenquLineData.LineDataMarshalls();
                    lineDataMarshalls.first = marshall;
                    // The second slot stays null when the page has an odd count, and bindPairView
                    // then hides that half.
                    if (i + 1 < size) {
                        marshall = marshalls.get(i + 1);
                        detailItems.add(marshall);
                        lineDataMarshalls.second = marshall;
                        i++;
                    }
                } else {
                    lineDataMarshalls = null;
                }

                if (lineDataMarshalls != null) {
                    lineData.data = lineDataMarshalls;
                    tmpAddedItems.add(lineData);
                }
            }

            // Rows are only appended; earlier pages stay until clearItems runs on a first-page
            // refresh.
            lineItems.addAll(tmpAddedItems);

            // One notification per page, after all rows are added.
            notifyDataSetChanged();
        }
    }

}
