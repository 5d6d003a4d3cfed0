/*
 * Shows a pull-to-refresh list of entries built from one main-page response, then pages in more
 * entries of tag 10014 as the user scrolls, and refreshes itself when a countdown from the server
 * runs out. The main-page handler clears and refills the inner adapter, which flattens the
 * response into typed rows: titles, single entries, paired entries, album triples and one row of
 * hour tabs. The paging handler appends rows through appendList and advances pageNo until the
 * server reports the end. Clicking an hour tab asks for a five-entry list that replaces the
 * entries directly below the tab row. The fragment and its adapter share pageNo, isEnd,
 * hasPushNewItem, currentHour, timeString, the countdown timer and its text view.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Html;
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
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.widget.ShenquNewTimeLayout;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 热门
 *
 */

public class ShenquHotTypeListFragment extends ShenquPagerFragment {
    private static final String TAG = "ShenquHotTypeListFragment";
    private PullToRefreshListView pullToRefreshList;
    private ShenquHotTypeListAdapter adapter;
    private EndlessListScrollListener endlessScrollListener;
    /**
     * Page to request on the next load-more call. It starts at 1 and is reset to 1 by every
     * successful main-page response. It grows by one after each successful paged response that is
     * not the last. A value below 2 marks the first page for appendList.
     */
    private int pageNo = 1;
    /**
     * Page size of the tag 10014 load-more request. The hour-tab request passes its own size of 5
     * instead.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Footer inflated once in onCreateView. It is added to the ListView when the last page arrives
     * and removed again by each main-page response.
     */
    private View footView;
    private TextView footTextView;
    /**
     * Mirrors whether the latest convertData produced a row of hour tabs. It gates both starting
     * the countdown timer and updateTimePoint.
     */
    private boolean hasPushNewItem = true;
    private GestureDetectorCompat gestureDetector;
    /**
     * Copied from the paged response. While it is true, shouldLoadData refuses further load-more
     * calls. Each successful main-page response clears it.
     */
    private boolean isEnd = false;
    private boolean loadingFlag = false;
    /**
     * Only one timer is meant to run at a time: a new one starts only while this is null.
     * onFinish, onDestroyView and a response without an hour-tab row all set it back to null.
     */
    private RefreshCountDownTimer countDownTimer;
    /**
     * Text view of the hour-tab row, handed over from getView through setCountDownView. The timer
     * skips writing while it is null.
     */
    private TextView countDownView;
    /**
     * One listener is shared by every tab of the same container; buildTimeTabs replaces it when
     * the container changes.
     */
    private TimeTabClickListener timeTabClickListener;
    /**
     * Hour of the highlighted tab. A value of 0 or less means no tab has been chosen yet;
     * buildTimeTabs then takes the hour of the second timeString entry.
     */
    public int currentHour = 0;
    /**
     * Both are read from the main-page extendInfo. timeString is a comma-separated list, and the
     * part of each entry before its first colon is parsed as an hour.
     */
    public String todayDate = "";
    public String timeString = "";
    /**
     * Static, so it applies to every instance at once. When false, hour-tab responses are ignored.
     */
    public static boolean timePointEnabled = true;
    /**
     * Set by buildTimeTabs from the first two hours in timeString. While false, no hour tabs are
     * built.
     */
    private boolean isNormalTimeZone = true;
    /**
     * Copied from menuInfo. It is sent with entry-click statistics and given to every
     * AlbumClickListener.
     */
    public String subDataCode = "";
    public MenuInfo menuInfo = null;
    /**
     * Set by loadMoreTagRank. It is cleared only once a tag 10014 response with a numeric
     * req_offset is handled. Tag-rank responses that arrive while it is false are dropped.
     */
    private boolean isWaitingTagRank = false;


    /**
     * Pixel sizes for the album row, computed in onAttach before any row view exists.
     */
    private int outerMargin;
    private int innerMargin;
    private int albumWidth;


    /**
     * The bundle should hold a MenuInfo parcelable under the key menuInfo, because initViews reads
     * it from the arguments.
     */
    public static ShenquHotTypeListFragment newInstance(Bundle bundle) {
        ShenquHotTypeListFragment fragment = new ShenquHotTypeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The outer margins sit at the screen edges and the inner margins between the three album
        // cells; the rest is split three ways. Example at density 3 on a 1080-pixel-wide screen:
        // outer 24, inner 21, cell side (1080 - 42 - 48) / 3 = 330 pixels. getView uses the result
        // for both the width and the height of each thumbnail, so the thumbnails are square.
        outerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        innerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dm);
        albumWidth = (dm.widthPixels - innerMargin * 2 - outerMargin * 2) / 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!Logger.isLogLevelAboveDebug())
            Logger.debug(this, "--onCreateView--");
        View view = inflater.inflate(R.layout.fragment_shenqutype_list, container, false);
        // Inflated without a parent because the footer is attached to the ListView only later,
        // when the last page arrives.
        footView = inflater.inflate(R.layout.layout_shenquhot_song_list_foot, null, false);
        footTextView = (TextView) footView.findViewById(R.id.show_txt);
        initViews(view);
        initViews();
        gestureDetector = getGestureDetector();
        // The listener feeds every touch to the gesture detector but returns false, so the
        // ListView still scrolls and handles clicks.
        pullToRefreshList.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // Runs after initViews has read menuInfo from the arguments, so a saved copy wins over the
        // original argument.
        if(savedInstanceState !=null){
            menuInfo = (MenuInfo) savedInstanceState.get("menuInfo");
            if(menuInfo!=null){
                subDataCode =menuInfo.subDataCode;
            }
        }
        // The config request goes out first, then the main-page request. showLoading follows, and
        // the handlers hide the status again when the response comes in.
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquConfig();
        requestMainPageRank();
        showLoading(view);
        return view;
    }

    /**
     * Reads menuInfo and sets up the list, adapter and listeners. The arguments must be set before
     * this runs, as newInstance does.
     */
    private void initViews(View view) {
        menuInfo = (MenuInfo)getArguments().getParcelable("menuInfo");
        if(menuInfo!=null){
            subDataCode = menuInfo.subDataCode;
        }
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.shenqutypeList);
        // Only pull-down is enabled. Paging comes from the endless scroll listener rather than
        // pull-up, so onPullUpToRefresh is left empty.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshList.setScrollingWhileRefreshingEnabled(true);
        footView.setOnClickListener(new FootViewClickListener());
        adapter = new ShenquHotTypeListAdapter(getActivity());
        pullToRefreshList.setAdapter(adapter);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down repeats the main-page request. The main-page handler then resets paging
            // and rebuilds the rows.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestMainPageRank();
                checkNetToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.statustype_container));
        // The endless listener asks shouldLoadData first, then calls onLoadData when the user
        // nears the list end.
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                loadMoreTagRank();
            }

            // After the last page, the load is refused. onLoadComplete is posted 500 ms later on a
            // new Handler, so the listener's loading state still ends.
            @Override
            public boolean shouldLoadData() {
                if (isEnd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The back-to-top button, when present, is hidden only while the first row is the
                // first visible position. It is checked each time the scroll state changes.
                if (pullToRefreshList.getRefreshableView().getFirstVisiblePosition() == 0) {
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The endless listener is wrapped, so every scroll callback reaches it through
        // PauseOnScrollListener.
        pullToRefreshList.setOnScrollListener(new PauseOnScrollListener(true, true, endlessScrollListener));
    }

    /**
     * Requests page pageNo of tag 10014 and marks a response as awaited. Its reply comes back
     * through onQueryShenquTagRank.
     */
    private void loadMoreTagRank() {
        isWaitingTagRank = true;
        // The tag literal here must match the req_tagid that onQueryShenquTagRank compares
        // against, or responses are ignored.
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquSave(Long.parseLong("10014"), pageNo, PAGE_SIZE);
        hideStatus();
        Logger.info(this, "reqShenquTagRank reqPageNo=%d,pageSize=%d", pageNo, PAGE_SIZE);
    }

    /**
     * Requests the main page. Its reply comes back through onQueryShenquMainPageRankAllRank, which
     * replaces every row.
     */
    private void requestMainPageRank() {
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquTag();
        hideStatus();
        Logger.info(this, "reqQueryShenquMainPagAllRank");
    }

    /**
     * Sends the hour-tab request. TimeTabClickListener calls it with queryType 0, page 1, size 5
     * and a time such as 09:00:00.
     */
    private void requestTimePointRank(int queryType, int pageNo, int pageSize, String hoursMinuteSecond) {
        Logger.info(this, "reqQueryShenquTimePointRank queryType=%d,pageNo=%d, pageSize=%d,queryStr=%s", queryType, pageNo, pageSize, hoursMinuteSecond);
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquDraft(queryType, pageNo, pageSize, hoursMinuteSecond);
    }


    private void showReloadStatus() {
        showReload();
    }

    /**
     * Retry handler for the status layout. It shows loading and repeats the two requests made in
     * onCreateView.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                ICoreManagerBase.getCore(IShenquCore.class).reqShenquConfig();
                requestMainPageRank();
            }
        };
    }

    public View.OnClickListener getLoadMoreListener() {
        return getLoadListener();
    }

    /**
     * A failed paged request only ends both loading indicators. The rows already shown stay, and
     * isWaitingTagRank stays set.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquTagRankError(EntError error) {
        Logger.error(this, "onQueryShenquTagRankError", error);
        endlessScrollListener.onLoadComplete();
        pullToRefreshList.onRefreshComplete();
    }

    /**
     * Appends one page of tag 10014 entries. It also records isEnd and attaches the footer once
     * the last page is in.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquTagRank(int result, List<ShenquDetailMarshall> list, boolean isEnd, Map<String, String> extendInfo) {
        Logger.info(this, " onQueryShenquTagRank result = " + result + ", list.size = " + list.size() + " isEnd = " + isEnd + ", req_tagid=" + extendInfo.get("req_tagid") + ", req_offset=" + extendInfo.get("req_offset"));
        // Drops the response when no load-more call is awaiting one, so it cannot add rows twice.
        if (!isWaitingTagRank)
            return;
        hideStatus();
        pullToRefreshList.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        String tagId = extendInfo.get("req_tagid");
        // A response for another tag, or one whose req_offset is missing or not all digits,
        // returns before isWaitingTagRank is cleared.
        if ("10014".equals(tagId)) {
            String reqOffset = extendInfo.get("req_offset");
            if (StringUtils.isNullOrEmpty(reqOffset) || !TextUtils.isDigitsOnly(reqOffset)) {
                return;
            }

            isWaitingTagRank = false;
            if (result == 0) {
                this.isEnd = isEnd;
                // pageNo below 2 marks the first page, which appendList handles in its own way.
                adapter.appendList(list, pageNo < 2);
                // Example: pageNo 1 with isEnd false gives 2 for the next request. With isEnd true
                // it stays at 1.
                pageNo = isEnd ? pageNo : ++pageNo;
                if (isEnd) {
                    if (!Logger.isLogLevelAboveDebug())
                        Logger.debug(this, "mListView.getRefreshableView().getFooterViewsCount()=" + pullToRefreshList.getRefreshableView().getFooterViewsCount());
                    // The footer is added only when exactly one footer is already present. Once
                    // added the count is 2, so a repeated end response does not add it again.
                    if (pullToRefreshList.getRefreshableView().getFooterViewsCount() == 1) {
                        pullToRefreshList.getRefreshableView().addFooterView(footView);
                    }
                }
            } else {
                // On failure, an error is shown when rows are already shown; otherwise the reload
                // view appears.
                if (adapter.getCount() > 0) {
                    showPageError(0);
                } else {
                    showReloadStatus();
                }
            }
        }
    }

    /**
     * Rebuilds the whole list from the main-page response. It resets paging, reads the countdown
     * and time strings from extendInfo, and starts or stops the refresh timer.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquMainPageRankAllRank(int resultCode, List<ShenquDetailMarshall> list, List<Uint32> tagIdList, Map<String, String> extendInfo) {
        Logger.info(this, "result=%d,listSize=%d,tagIdListSize=%d", resultCode, list.size(), tagIdList.size());
        hideStatus();
        pullToRefreshList.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        // Removing the footer pairs with the reset below: after a refresh, the paged list can grow
        // again.
        pullToRefreshList.getRefreshableView().removeFooterView(footView);
        if (resultCode == 0) {
            long _hurryUPTime = 0;
            // Paging starts over, so the next load-more call asks for the first page again.
            pageNo = 1;
            isEnd = false;
            if (!extendInfo.isEmpty()) {
                String mSecond = extendInfo.get("secondLeft");
                Logger.info(this, "onQueryShenquMainPageAllRank secondLeft mSecond=" + mSecond);
                // secondLeft counts seconds until the next refresh. The string 90 becomes a 90000
                // ms countdown. A missing or non-numeric value leaves 0, so no timer starts.
                if (!StringUtils.isNullOrEmpty(mSecond) && TextUtils.isDigitsOnly(mSecond)) {
                    _hurryUPTime = Integer.parseInt(mSecond) * 1000;
                }
                todayDate = extendInfo.get("todayDate");
                timeString = extendInfo.get("timeString");
                Logger.info(this, "mTodayDate = " + todayDate + " , mTimeStr = " + timeString);
            } else {
                if (!Logger.isLogLevelAboveDebug())
                    Logger.debug(this, "==onQueryShenquMainPageAllRank extendInfo.isEmpty()==");
            }

            // Old rows are cleared only when the new list has rows. An empty success therefore
            // keeps the rows already shown.
            if(list.size()>0){
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            if (list.size() > 0) {
                adapter.setData(list, tagIdList, extendInfo);
            }
            // A timer starts only when an hour-tab row exists, rows are shown, no timer is running
            // and the countdown is positive. Its onFinish sends the next main-page request.
            if (hasPushNewItem && adapter.getCount() != 0 && StringUtils.isNull(countDownTimer) && _hurryUPTime > 0) {
                countDownTimer = new RefreshCountDownTimer(_hurryUPTime, 1000);
                countDownTimer.start();
            }
            // When the new data has no hour-tab row, a running timer is stopped, so no refresh
            // fires for it.
            if (!hasPushNewItem && countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // An empty adapter shows the no-data view. An empty response over rows that are still
            // shown shows the page error instead.
            if (adapter.getCount() == 0) {
                showNoData();
            } else if (StringUtils.isEmpty(list)) {
                showPageError(0);
            }
        } else {
            if (adapter.getCount() > 0) {
                showPageError(0);
            } else {
                showReloadStatus();
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquActivityRankError(EntError error) {

    }

    /**
     * Ends both loading indicators. The reload view appears only when no rows are shown; otherwise
     * the existing rows stay.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquTimePointAllRankError(EntError error) {
        Logger.info(this, "onQueryShenquTimePointAllRankError", error);
        endlessScrollListener.onLoadComplete();
        pullToRefreshList.onRefreshComplete();
        if (adapter.getCount() <= 0) {
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, " == onQueryShenquTimePointAllRankError  mAdapter.getData().isEmpty() == ");
            showReloadStatus();
        }
    }

    /**
     * Same handling as the hour-tab error. The existing rows stay, and the reload view appears
     * only on an empty adapter.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquMainPageRankAllRankError(EntError error) {
        Logger.error(this, "onQueryShenquMainPageRankAllRankError  ", error);
        endlessScrollListener.onLoadComplete();
        pullToRefreshList.onRefreshComplete();
        if (adapter.getCount() <= 0) {
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, "==onQueryShenquMainPageRankAllRankError mAdapter.getData().isEmpty() == ");
            showReloadStatus();
        }
    }

    /**
     * Handles the reply to an hour-tab click. A successful, non-empty list replaces the entries
     * under the hour-tab row through updateTimePoint.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquTimePointRank(long result, List<ShenquDetailMarshall> list, Map<String, String> extendInfo, boolean isEnd) {
        if (timePointEnabled) {
            Logger.info(this, "onQueryShenquTimePointRank result=%d,listSize=%d,extendInfo isEmpty=%b,isEnd=%b", result, list.size(), extendInfo.isEmpty(), isEnd);
            if (result == 0 && list.size() > 0) {
                adapter.updateTimePoint(list);
            }
        }
    }

    /**
     * Saves menuInfo so onCreateView can restore it and derive subDataCode again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("menuInfo",menuInfo);
    }

    /**
     * Cancels the timer before the view goes away; otherwise onFinish would still fire and send a
     * request.
     */
    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Turns the server entries into rows of five kinds and binds them. lineDataList holds the rows
     * in display order. detailList holds the entries they show, and ItemClickListener looks up a
     * click position in it.
     */
    private class ShenquHotTypeListAdapter extends BaseAdapter {
        /**
         * Rows in display order. getCount, getItem and getView all read from this list.
         */
        private List<ShenquLineData> lineDataList = new ArrayList<>();
        /**
         * Entries in the order their rows show them. convertData, appendList and updateTimePoint
         * keep it in step with lineDataList.
         */
        private List<ShenquDetailMarshall> detailList = new ArrayList<>();
        /**
         * Records which row kinds have been produced. Only the keys matter: getItemViewType tests
         * membership and then returns the enum ordinal, not the stored value.
         */
        private Map<ShenquLineData.ItemType, Integer> viewTypeMap = new HashMap<>();
        /**
         * Maps a list position to a top rank from 0 upward. Numbers are handed out in the order
         * rows are first bound, so the first five bound positions get the five top drawables.
         */
        private Map<Integer, Integer> hotRankMap = new HashMap<>();
        /**
         * Next rank number for hotRankMap. clearData resets it to 0.
         */
        private int hotRankCounter = 0;
        // Press effect on the cover of a hot item: tints the image and highlights the row
        private View.OnTouchListener coverTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // v is the cover image. The row is the cover's grandparent, so the press highlight
                // covers the whole entry.
                ImageView image = (ImageView) v;
                ViewGroup itemView = null;
                if (v != null) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    if (parent != null) {
                        itemView = (ViewGroup) parent.getParent();
                    }
                }
                boolean result;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (image != null) {
                            if (image.getDrawable() != null) {
                                image.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff.Mode.SRC_ATOP);
                            }
                            image.invalidate();
                        }
                        if (itemView != null) {
                            itemView.setBackgroundColor(Color.parseColor("#1A000000"));
                        }
                        // Returning true on DOWN keeps the rest of the gesture coming to this
                        // listener. UP then triggers the click itself and returns false.
                        result = true;
                        break;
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
                        if (v != null) {
                            v.performClick();
                        }
                        result = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (image != null) {
                            if (image.getDrawable() != null) {
                                image.getDrawable().clearColorFilter();
                            }
                            image.invalidate();
                        }
                        if (itemView != null) {
                            itemView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        }
                        result = false;
                        break;
                    default:
                        result = true;
                        break;
                }
                return result;
            }
        };
        // Press effect on a whole hot item row
        private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The image is found by position: the first child of the row's first child. A
                // change to the structure of the entry layout breaks this cast.
                ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(0);
                boolean result;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(Color.parseColor("#1A000000"));
                        if (image != null) {
                            if (image.getDrawable() != null) {
                                image.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff.Mode.SRC_ATOP);
                            }
                            image.invalidate();
                        }
                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The click runs before the press colours are reset. An exception thrown
                        // by the click is logged, and the colours are still reset.
                        try {
                            v.performClick();
                        } catch (Exception e) {
                            Logger.warn(this, "performClick() exception occurs, e =" + e);
                        }
                        v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        if (image != null) {
                            if (image.getDrawable() != null) {
                                image.getDrawable().clearColorFilter();
                            }
                            image.invalidate();
                        }
                        result = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        if (image != null) {
                            if (image.getDrawable() != null) {
                                image.getDrawable().clearColorFilter();
                            }
                            image.invalidate();
                        }
                        result = false;
                        break;
                    default:
                        result = true;
                        break;
                }
                return result;
            }
        };
        private LayoutInflater inflater;
        private Context context;
        /**
         * The hour-tab row built by convertData. updateTimePoint finds its index by reference, so
         * it must be the same object that lineDataList holds.
         */
        private ShenquLineData pushNewLine;

        public ShenquHotTypeListAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Resets every list and map, the rank counter and the hour-tab row. The main-page handler
         * calls this before setData, which only adds rows.
         */
        public void clearData() {
            lineDataList.clear();
            detailList.clear();
            viewTypeMap.clear();
            hotRankMap.clear();
            hotRankCounter = 0;
            pushNewLine = null;
        }

        /**
         * Rows whose kind is in viewTypeMap get the enum ordinal; others get 0. getViewTypeCount
         * returns the enum size, so every ordinal stays within the allowed range.
         */
        @Override
        public int getItemViewType(int position) {
            ShenquLineData data = (ShenquLineData) getItem(position);
            if (viewTypeMap.get(data.type) == null) {
                return 0;
            }
            return data.type.ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return ShenquLineData.ItemType.values().length;
        }

        @Override
        public int getCount() {
            return lineDataList.size();
        }

        /**
         * Out-of-range positions give null instead of throwing.
         */
        @Override
        public Object getItem(int position) {
            return position >= 0 && position < lineDataList.size() ? lineDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Called from getView while it binds the hour-tab row. The timer then writes its countdown
         * into this view.
         */
        public void setCountDownView(TextView view) {
            countDownView = view;
        }

        /**
         * Fills the given container with up to five hour tabs, taken from timeString and
         * highlighting currentHour. Nothing is added when the first two hours fall outside the
         * normal window.
         */
        public void buildTimeTabs(final LinearLayout statusLayout) {
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, "setStatusLayout statusLayout=" + statusLayout);
            // The rebuild is posted instead of run inline. Each run first empties the container,
            // so repeated posts from getView do not pile up tabs.
            getHandler().post(new Runnable() {
                @Override
                public void run() {

                    if (statusLayout != null) {
                        if (statusLayout != null) {
                            statusLayout.removeAllViews();
                        }
                        if (!StringUtils.isNullOrEmpty(timeString)) {
                            // Example: 10:00:00,12:00:00,14:00:00 gives curHH 10 and nextHH 12.
                            // That is the normal case, so with currentHour 0 the hour becomes 12.
                            // Tabs are then added for 14 and 12, with 12 highlighted.
                            String[] timeStrArray = timeString.split(",");
                            int len = timeStrArray.length;
                            if (len >= 2) {
                                String curHH = timeStrArray[0].split(":")[0];
                                String nextHH = timeStrArray[1].split(":")[0];
                                if (!Logger.isLogLevelAboveDebug())
                                    Logger.debug(this, "setStatusLayout mTimeStr=%s, nextHH=%s, curHH=%s", timeString, curHH, nextHH);
                                // The first hour must be at most 12 and the second at least 21 for
                                // the window to count as not normal. Example: 10:00:00,21:00:00
                                // sets isNormalTimeZone to false, and the container stays empty.
                                if (TextUtils.isDigitsOnly(curHH) && Integer.parseInt(curHH) <= 12 && TextUtils.isDigitsOnly(nextHH) && Integer.parseInt(nextHH) >= 21) {
                                    isNormalTimeZone = false;
                                } else {
                                    isNormalTimeZone = true;
                                }
                                if (isNormalTimeZone) {
                                    if (!Logger.isLogLevelAboveDebug())
                                        Logger.debug(this, "setCurTimeZone  TimeZone=%d", currentHour);
                                    // An hour chosen earlier is kept, so a rebuild after a tab
                                    // click still highlights that tab.
                                    if (currentHour <= 0) {
                                        setCurrentHour(Integer.parseInt(nextHH));
                                    }
                                    if (!Logger.isLogLevelAboveDebug())
                                        Logger.debug(this, "setCurTimeZone  TimeZone=%d", currentHour);

                                    // Walks from the last entry down to index 1. The tabs
                                    // therefore appear in reverse order, and the first entry never
                                    // gets a tab.
                                    for (int j = len - 1; j > 0; j--) {
                                        int hour = Integer.parseInt(timeStrArray[j].split(":")[0]);
                                        ShenquNewTimeLayout shenquNewTimeLayout = new ShenquNewTimeLayout(getActivity());
                                        // A new TimeTabClickListener is created whenever the
                                        // current one holds a different container.
                                        if (StringUtils.isNull(timeTabClickListener) || timeTabClickListener.timeContainer != statusLayout) {
                                            timeTabClickListener = new TimeTabClickListener(statusLayout);
                                        }
                                        shenquNewTimeLayout.setOnClickListener(timeTabClickListener);
                                        shenquNewTimeLayout.setTextHour(hour);
                                        shenquNewTimeLayout.setTextViewText(hour + "点整");
                                        if (hour != currentHour) {
                                            shenquNewTimeLayout.setTextViewColor("#ffd29e");
                                            shenquNewTimeLayout.setTextViewBround(R.drawable.shenqu_pushnew_newtime);
                                        } else {
                                            shenquNewTimeLayout.setTextViewColor("#ffffff");
                                            shenquNewTimeLayout.setTextViewBround(R.drawable.shenqu_pushnew_nowtime);
                                        }
                                        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // Stops adding once five tabs exist. Extra entries in
                                        // timeString are dropped, and because the loop runs
                                        // backwards these are the entries nearest the start of the
                                        // list.
                                        if (statusLayout.getChildCount() + 1 < 6) {
                                            statusLayout.addView(shenquNewTimeLayout, layParams);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Replaces the run of entry rows just below the hour-tab row with the given list. It
         * returns early on an empty list, when there is no hour-tab row, or when that row is no
         * longer in lineDataList.
         */
        public synchronized void updateTimePoint(List<ShenquDetailMarshall> detailList) {
            if (StringUtils.isEmpty(detailList) || pushNewLine == null || !hasPushNewItem) {
                return;
            }
            int startIndex = lineDataList.indexOf(pushNewLine);
            if (startIndex < 0) {
                return;
            }
            int firstPosShenquInserted = -1;
            int totalCount = lineDataList.size();
            List<ShenquLineData> removeList = new ArrayList<>();
            // The run ends at the first row that is not an entry. Example: hour-tab row at 1,
            // entries at 2 to 4 and a title at 5 means rows 2 to 4 are removed.
            for (int i = startIndex + 1; i < totalCount; i++) {
                ShenquLineData lineData = lineDataList.get(i);
                if (lineData.type == ShenquLineData.ItemType.Shenqu) {
                    // Remembers where the first removed entry sat in detailList, so the new
                    // entries go into that same place.
                    if (firstPosShenquInserted < 0) {
                        firstPosShenquInserted = this.detailList.indexOf(lineData.data);
                    }
                    this.detailList.remove(lineData.data);
                    removeList.add(lineData);
                } else {
                    break;
                }
            }
            lineDataList.removeAll(removeList);
            // detailList gets the new entries in place of the removed ones. That keeps
            // ItemClickListener's indexOf lookups in step with the visible order.
            this.detailList.addAll(firstPosShenquInserted, detailList);
            removeList.clear();
            notifyDataSetChanged();

            for (ShenquDetailMarshall detail : detailList) {
                ShenquLineData lineData = new ShenquLineData();
                lineData.type = ShenquLineData.ItemType.Shenqu;
                lineData.data = detail;
                removeList.add(lineData);
            }
            // The new rows go right after the hour-tab row. removeList is reused here to hold
            // them.
            lineDataList.addAll(startIndex + 1, removeList);
            notifyDataSetChanged();
        }

        /**
         * Flattens the response into rows. Shown tags get a title, tag 10001 also gets the
         * hour-tab row, tag 10014 is packed two per row, and other tags get one row per entry.
         * Rows built before the first tag 10014 run come first, then album rows, then the rest.
         * Example: tags 10001,10001,10014×5,10003 give title, tab row, two entries and title, then
         * two paired rows. The fifth 10014 is skipped. Album rows follow, then title and entry for
         * 10003.
         */
        private List<ShenquLineData> convertData(List<ShenquDetailMarshall> data, List<Uint32> tagIdList, Map<String, String> extendInfo) {
            List<ShenquLineData> ret = new ArrayList<>();
            List<ShenquLineData> albumData = new ArrayList<>();
            List<ShenquLineData> remainingData = new ArrayList<>();
            Map<String, String> tagNameMap = new LinkedHashMap<>();
            boolean isTop5Song = true;
            boolean defaultShow = true;
            // detailList is rebuilt here from scratch, while lineDataList is added to by setData.
            // That is why callers clear the adapter first.
            detailList.clear();
            int len = data.size();
            for (int i = 0; i < len; i++) {
                ShenquDetailMarshall detailMarshall = data.get(i);
                String tagId = detailMarshall.getTagId().trim();
                // Entries of these four tags are always shown, whatever tagIdList contains.
                if ("10001".equals(tagId)
                        || "10002".equals(tagId)
                        || "10003".equals(tagId)
                        || "10006".equals(tagId)) {
                    defaultShow = true;
                } else {
                    // without a tag id list the previous decision is kept
                    if (tagIdList != null && tagIdList.size() > 0) {
                        // defaultShow ends false unless some id in tagIdList matches this tag.
                        // With no tagIdList, the value from the previous entry carries over.
                        for (Uint32 uint32 : tagIdList) {
                            if (tagId.equals(String.valueOf(uint32.intValue()))) {
                                defaultShow = true;
                                break;
                            }
                            defaultShow = false;
                        }
                    }
                }
                if (defaultShow) {
                    // Keeps the first name seen for each shown tag, in order of first appearance.
                    // The album rows are built from this map.
                    if(!tagNameMap.containsKey(tagId)){
                        tagNameMap.put(tagId,detailMarshall.getTagName());
                    }
                    // A title row starts each run of one tag. Because the check compares with the
                    // entry just before it, a tag that appears again later gets a second title.
                    if (i == 0 || !tagId.equals(data.get(i - 1).getTagId().trim())) {
                        ShenquLineData lineData = new ShenquLineData();
                        lineData.type = ShenquLineData.ItemType.Title;
                        lineData.data = detailMarshall;
                        if (isTop5Song) {
                            ret.add(lineData);
                        } else {
                            remainingData.add(lineData);
                        }
                        if (!viewTypeMap.containsKey(ShenquLineData.ItemType.Title)) {
                            viewTypeMap.put(ShenquLineData.ItemType.Title, viewTypeMap.keySet().size());
                        }
                        // Only tag 10001 gets an hour-tab row, placed right after its title.
                        // pushNewLine keeps the last one built.
                        if ("10001".equals(tagId)) {
                            ShenquLineData pushNewData = new ShenquLineData();
                            pushNewData.type = ShenquLineData.ItemType.PushNew;
                            pushNewData.data = detailMarshall;
                            if (isTop5Song) {
                                ret.add(pushNewData);
                            } else {
                                remainingData.add(pushNewData);
                            }
                            if (!viewTypeMap.containsKey(ShenquLineData.ItemType.PushNew)) {
                                viewTypeMap.put(ShenquLineData.ItemType.PushNew, viewTypeMap.keySet().size());
                            }
                            pushNewLine = pushNewData;
                        }
                    }
                    if (!"10014".equals(tagId)) {
                        ShenquLineData lineData = new ShenquLineData();
                        lineData.type = ShenquLineData.ItemType.Shenqu;
                        lineData.data = detailMarshall;
                        detailList.add(detailMarshall);
                        if (isTop5Song) {
                            ret.add(lineData);
                        } else {
                            remainingData.add(lineData);
                        }
                        if(!viewTypeMap.containsKey(ShenquLineData.ItemType.Shenqu)){
                            viewTypeMap.put(ShenquLineData.ItemType.Shenqu,viewTypeMap.keySet().size());
                        }
                    } else {
                        // Tag 10014 entries are packed two per row. The first pair gets id 1 and a
                        // second pair id 2, and bindChangjiangRow turns these ids into
                        // click-location codes.
                        if (!viewTypeMap.containsKey(ShenquLineData.ItemType.Changjiang)) {
                            viewTypeMap.put(ShenquLineData.ItemType.Changjiang, viewTypeMap.keySet().size());
                        }
                        ShenquLineData changjiangLine = new ShenquLineData();
                        changjiangLine.id = 1;
                        changjiangLine.type = ShenquLineData.ItemType.Changjiang;
                        ShenquLineData.LineDataMarshalls marshalls = new ShenquLineData.LineDataMarshalls();
                        marshalls.first = detailMarshall;
                        detailList.add(detailMarshall);
                        if (i + 1 < len) {
                            ShenquDetailMarshall secondDetail = data.get(i + 1);
                            if ("10014".equals(secondDetail.getTagId().trim())) {
                                marshalls.second = secondDetail;
                                detailList.add(secondDetail);
                                i++;
                            }
                        }
                        changjiangLine.data = marshalls;
                        if (isTop5Song) {
                            ret.add(changjiangLine);
                        } else {
                            remainingData.add(changjiangLine);
                        }
                        if (i + 1 < len) {
                            ShenquDetailMarshall thirdDetail = data.get(i + 1);
                            if ("10014".equals(thirdDetail.getTagId().trim())) {
                                changjiangLine = new ShenquLineData();
                                changjiangLine.id = 2;
                                changjiangLine.type = ShenquLineData.ItemType.Changjiang;
                                marshalls = new ShenquLineData.LineDataMarshalls();
                                marshalls.first = thirdDetail;
                                detailList.add(thirdDetail);
                                i++;
                                if (i + 1 < len) {
                                    ShenquDetailMarshall secondDetail = data.get(i + 1);
                                    if ("10014".equals(secondDetail.getTagId().trim())) {
                                        marshalls.second = secondDetail;
                                        detailList.add(secondDetail);
                                        i++;
                                    }
                                }
                                changjiangLine.data = marshalls;
                                if (isTop5Song) {
                                    ret.add(changjiangLine);
                                } else {
                                    remainingData.add(changjiangLine);
                                }
                            }
                        }
                        // Any further tag 10014 entries in the same run are skipped and never
                        // shown.
                        while (i + 1 < len) {
                            ShenquDetailMarshall fourthDetail = data.get(i + 1);
                            if ("10014".equals(fourthDetail.getTagId().trim())) {
                                i++;
                            } else {
                                break;
                            }
                        }
                        // From here on, rows go to remainingData, so they end up after the album
                        // rows.
                        isTop5Song = false;
                    }
                }
            }

            // hasPushNewItem follows viewTypeMap. Since that map is only emptied by clearData, an
            // earlier build's hour-tab row still counts until the adapter is cleared.
            if (!viewTypeMap.containsKey(ShenquLineData.ItemType.PushNew)) {
                hasPushNewItem = false;
            } else {
                hasPushNewItem = true;
            }

            // Packs tags that have an album_url_ entry in extendInfo three to a row, in order of
            // first appearance.
            Iterator<Map.Entry<String,String>> iterator=tagNameMap.entrySet().iterator();
            int count=0;
            ShenquLineData.LineDataGroup album=null;
            while(iterator.hasNext()){
                // The counter wraps to 0 after the third cell, and a new album row begins on the
                // next tag that has a picture.
                if(count>2){
                    count=0;
                }
                Map.Entry<String,String>entry= iterator.next();
                String tagId = entry.getKey();
                String picurl = extendInfo.get(String.format("album_url_%s",tagId));
                if (!Logger.isLogLevelAboveDebug())
                    Logger.debug(this, " ShenquLineData.Album tagid=%s, url=%s", String.format("album_url_%s",tagId), picurl);
                // Tags with no picture URL are skipped without moving count, so the cells stay
                // packed without gaps.
                if (StringUtils.isNullOrEmpty(picurl)){
                    continue;
                }
                // One title row with templateId -1 goes before the first album row. Registering
                // Album in viewTypeMap is what stops a second title.
                if(!viewTypeMap.containsKey(ShenquLineData.ItemType.Album)){
                    ShenquLineData lineData=new ShenquLineData();
                    lineData.type= ShenquLineData.ItemType.Title;
                    lineData.templateId = -1;
                    lineData.title="精选集";
                    viewTypeMap.put(ShenquLineData.ItemType.Album,viewTypeMap.size());
                    albumData.add(lineData);
                }
                if(count==0){
                    ShenquLineData lineData=new ShenquLineData();
                    lineData.type= ShenquLineData.ItemType.Album;
                    album = new ShenquLineData.LineDataGroup();
                    lineData.data=album;
                    albumData.add(lineData);
                }

                // Cell texts: firstText holds the tag id, secondText the tag name, thirdText the
                // picture URL and fourthText the album_desc_ text. bindAlbumRow reads them in this
                // layout.
                ShenquLineData.LineDataTexts datas=new ShenquLineData.LineDataTexts();
                datas.firstText=tagId;
                datas.secondText=entry.getValue();
                String recommend=extendInfo.get(String.format("album_desc_%s",tagId));
                datas.fourthText=recommend;
                datas.thirdText=picurl;
                if(count==0){
                    album.first=datas;
                }else if(count==1){
                    album.second=datas;
                }else if(count==2){
                    album.third=datas;
                }
                count++;
            }
            // Final order: rows built before the first tag 10014 run, then album rows, then every
            // later row.
            List<ShenquLineData> temp = new ArrayList<>();
            temp.addAll(ret);
            temp.addAll(albumData);
            temp.addAll(remainingData);

            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, "convertData mViewType.size() = " + viewTypeMap.size());
            return temp;
        }

        /**
         * Adds one page of tag 10014 entries as single rows. Empty input adds nothing.
         */
        public synchronized void appendList(List<ShenquDetailMarshall> data, boolean isFirstPage) {
            if (StringUtils.isEmpty(data)) {
                return;
            }
            List<ShenquLineData> toAppend = new ArrayList<>();
            if (isFirstPage) {
                // The first page must have at least five entries, and its first four are dropped.
                // Example: 20 entries give one title row plus 16 entry rows; 4 entries give
                // nothing.
                if (data.size() < 5) {
                    return;
                }
                // data now points to the kept entries, so detailList gets the same ones as the
                // rows.
                data = data.subList(4, data.size());

                ShenquLineData lineData = new ShenquLineData();
                lineData.type = ShenquLineData.ItemType.Title;
                lineData.templateId = -1;
                // The title uses templateId -1, so getView shows it without the more arrow and
                // without a click handler.
                lineData.title = "唱将红曲馆";
                toAppend.add(lineData);
                for (ShenquDetailMarshall detailMarshall : data) {
                    lineData = new ShenquLineData();
                    lineData.type = ShenquLineData.ItemType.Shenqu;
                    lineData.data = detailMarshall;
                    toAppend.add(lineData);
                }
            } else {
                // NOT first page
                for (ShenquDetailMarshall detailMarshall : data) {
                    ShenquLineData lineData = new ShenquLineData();
                    lineData.type = ShenquLineData.ItemType.Shenqu;
                    lineData.data = detailMarshall;
                    toAppend.add(lineData);
                }
            }
            // Rows and entries are added to the end of both lists, keeping them in the same order.
            lineDataList.addAll(toAppend);
            detailList.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Adds the converted rows without clearing first. An empty list does nothing.
         */
        public synchronized void setData(List<ShenquDetailMarshall> data, List<Uint32> tagIdList, Map<String, String> extendInfo) {
            if (CollectionUtils.isEmpty(data)) {
                if (!Logger.isLogLevelAboveVerbose())
                    Logger.verbose(this, "ShenquHotListTypeAdapter setData is EMPTY");
                return;
            }
            // pushNewLine is reset before convertData, so it ends up set only when this build
            // creates an hour-tab row.
            pushNewLine = null;
            // Do data convert here
            lineDataList.addAll(convertData(data, tagIdList, extendInfo));
            notifyDataSetChanged();
        }

        /**
         * Sets one of five top drawables on the left of the song name, for ranks 0 to 4; other
         * ranks add nothing. hotRankMap must already hold pos, which getView ensures.
         */
        private void setHotTopDrawable(TextView songNameTv, int pos) {
            int hotTopValue = hotRankMap.get(pos).intValue();
            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, context.getResources().getDisplayMetrics());
            switch (hotTopValue) {
                case 0:
                    songNameTv.setCompoundDrawablePadding(offset);
                    songNameTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shenqu_hottop1), null, null, null);
                    break;
                case 1:
                    songNameTv.setCompoundDrawablePadding(offset);
                    songNameTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shenqu_hottop2), null, null, null);
                    break;
                case 2:
                    songNameTv.setCompoundDrawablePadding(offset);
                    songNameTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shenqu_hottop3), null, null, null);
                    break;
                case 3:
                    songNameTv.setCompoundDrawablePadding(offset);
                    songNameTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shenqu_hottop4), null, null, null);
                    break;
                case 4:
                    songNameTv.setCompoundDrawablePadding(offset);
                    songNameTv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shenqu_hottop5), null, null, null);
                    break;
                default:
                    break;
            }
        }

        /**
         * currentRank and lastRank are the current and previous ranks, and rankChange is current
         * minus last. A lastRank of 0 shows the new badge with no arrow or number. A negative
         * rankChange means the rank number fell, which is shown with the up arrow and the size of
         * the change: current 2 and last 5 give -3, shown as 3. A positive value shows the down
         * arrow; zero shows the balance arrow with no number.
         */
        private void bindRankBadge(int currentRank, HotItemViewHolder holder, int rankChange, TextView watchCount, TextView hotDegree, int lastRank) {
            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, context.getResources().getDisplayMetrics());
            if (lastRank == 0) {
                holder.hotDegreeLayout.setVisibility(View.VISIBLE);
                holder.hotDegreeLayout.setBackgroundResource(R.drawable.shenqu_hot_new);
                holder.hotArrow.setVisibility(View.GONE);
                hotDegree.setVisibility(View.GONE);
            } else {
                if (rankChange < 0) {
                    holder.hotDegreeLayout.setBackgroundResource(R.drawable.shenqu_up_bg);
                    holder.hotArrow.setBackgroundResource(R.drawable.shenqu_up_arrow);
                    int rankRise = Math.abs(rankChange);
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getActivity().getResources().getDisplayMetrics());
                    lParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getActivity().getResources().getDisplayMetrics());
                    holder.hotArrow.setLayoutParams(lParams);
                    hotDegree.setVisibility(View.VISIBLE);
                    hotDegree.setText("" + rankRise);
                } else if (rankChange > 0) {
                    holder.hotDegreeLayout.setBackgroundResource(R.drawable.shenqu_down_bg);
                    holder.hotArrow.setBackgroundResource(R.drawable.shenqu_down_arrow);
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getActivity().getResources().getDisplayMetrics());
                    lParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getActivity().getResources().getDisplayMetrics());
                    holder.hotArrow.setLayoutParams(lParams);
                    hotDegree.setVisibility(View.VISIBLE);
                    hotDegree.setText("" + rankChange);
                } else {
                    holder.hotDegreeLayout.setBackgroundResource(R.drawable.shenqu_balance_bg);
                    holder.hotArrow.setBackgroundResource(R.drawable.shenqu_balance_arrow);
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getActivity().getResources().getDisplayMetrics());
                    lParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getActivity().getResources().getDisplayMetrics());
                    holder.hotArrow.setLayoutParams(lParams);
                    hotDegree.setVisibility(View.GONE);
                }
                holder.hotArrow.setVisibility(View.VISIBLE);
                holder.hotDegreeLayout.setVisibility(View.VISIBLE);
            }
            // Ranks 1 to 3 use their own background with no text. Every other rank shows its
            // number on the shared background.
            holder.hotIcon.setText("");
            holder.hotIcon.setVisibility(View.VISIBLE);
            holder.hotIconLayout.setVisibility(View.VISIBLE);
            if (currentRank == 1) {
                holder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top1);
            } else if (currentRank == 2) {
                holder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top2);
            } else if (currentRank == 3) {
                holder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top3);
            } else {
                holder.hotIcon.setText(currentRank + "");
                holder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_topx);
            }
            // Only ranks 1 to 3 get the extra drawable on the right of the count. Other ranks
            // clear it, so a recycled row does not keep the old one.
            if (currentRank <= 3) {
                watchCount.setCompoundDrawablePadding(offset);
                watchCount.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.shenqu_fire), null);
            } else {
                watchCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        /**
         * Creates or reuses a row view based on the row kind, then binds the data to the holder
         * found in the view tag. A reused view always matches its kind, because getItemViewType
         * separates the kinds.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShenquLineData data = (ShenquLineData) getItem(position);
            View view = convertView;
            // A holder is built only for a new view. Reused views carry their holder and listeners
            // in their tags.
            if (view == null) {
                if (data.type == ShenquLineData.ItemType.Title) {
                    final TitleViewHolder holder = new TitleViewHolder();
                    view = inflater.inflate(R.layout.item_shenqu_type, parent, false);
                    holder.container = (RelativeLayout) view.findViewById(R.id.shenqu_type);
                    holder.title = (TextView) view.findViewById(R.id.shenqu_type_title);
                    holder.moreArrow = view.findViewById(R.id.more_arrow);
                    view.setTag(holder);
                } else if (data.type == ShenquLineData.ItemType.Shenqu) {
                    final HotItemViewHolder holder = new HotItemViewHolder();
                    view = inflater.inflate(R.layout.item_shenqu_hotlist, parent, false);
                    holder.songName = (TextView) view.findViewById(R.id.song_name);
                    holder.anchorNick = (TextView) view.findViewById(R.id.anchor_nick);
                    holder.recommend = (TextView) view.findViewById(R.id.shenqu_recom);
                    holder.shareCount = (TextView) view.findViewById(R.id.share_cout);
                    holder.hotIcon = (TextView) view.findViewById(R.id.hot_icon);
                    holder.cover = (RecycleImageView) view.findViewById(R.id.shenqu_jietu);
                    holder.shareLayout = (ViewGroup) view.findViewById(R.id.share_viewgroup);
                    holder.watchCount = (TextView) view.findViewById(R.id.shenqu_watchcount);
                    holder.baseline = view.findViewById(R.id.baseline);
                    holder.hotDegree = (TextView) view.findViewById(R.id.hot_degree);
                    holder.hotIconLayout = (ViewGroup) view.findViewById(R.id.hot_icon_layout);
                    holder.hotArrow = (ImageView) view.findViewById(R.id.hot_arrow);
                    holder.hotDegreeLayout = (ViewGroup) view.findViewById(R.id.hot_degree_layout);
                    holder.cover.setOnTouchListener(coverTouchListener);
                    view.setOnTouchListener(itemTouchListener);
                    ShareClickListener shareListener = new ShareClickListener();
                    ItemClickListener itemListener = new ItemClickListener();
                    holder.shareLayout.setOnClickListener(shareListener);
                    // Listeners are stored on the row under their child views' ids. A reused row
                    // can then find them again and only swap in the new entry.
                    view.setTag(holder.shareLayout.getId(), shareListener);
                    holder.cover.setOnClickListener(itemListener);
                    view.setTag(holder.cover.getId(), itemListener);
                    view.setOnClickListener(itemListener);
                    view.setTag(holder);
                } else if (data.type == ShenquLineData.ItemType.PushNew) {
                    NewTimeViewHolder newTimeHolder = new NewTimeViewHolder();
                    view = inflater.inflate(R.layout.item_shenqu_newtime, parent, false);
                    newTimeHolder.timeDown = (TextView) view.findViewById(R.id.timedown);
                    newTimeHolder.timeLayout = (LinearLayout) view.findViewById(R.id.timelayout);
                    newTimeHolder.newTimeLayout = (LinearLayout) view.findViewById(R.id.newtimelayout);
                    view.setTag(newTimeHolder);
                } else if (data.type == ShenquLineData.ItemType.Changjiang) {
                    final ChangjiangViewHolder holder = new ChangjiangViewHolder();
                    view = inflater.inflate(R.layout.item_shenqu_changjiang, null);
                    holder.divider = view.findViewById(R.id.divider);
                    holder.container1 = view.findViewById(R.id.container1);
                    holder.title1 = (TextView) view.findViewById(R.id.name1);
                    holder.count1 = (TextView) view.findViewById(R.id.count1);
                    holder.cover1 = (RecycleImageView) view.findViewById(R.id.thumb1);
                    holder.playingIcon1 = view.findViewById(R.id.yinyin1);
                    holder.description1=(TextView) view.findViewById(R.id.shenqu_recom1);
                    holder.container2 = view.findViewById(R.id.container2);
                    holder.title2 = (TextView) view.findViewById(R.id.name2);
                    holder.count2 = (TextView) view.findViewById(R.id.count2);
                    holder.description2=(TextView)view.findViewById(R.id.shenqu_recom2);
                    holder.cover2 = (RecycleImageView) view.findViewById(R.id.thumb2);
                    holder.playingIcon2 = view.findViewById(R.id.yinyin2);
                    ItemClickListener itemClickListener = new ItemClickListener();
                    holder.container1.setOnClickListener(itemClickListener);
                    view.setTag(holder.container1.getId(), itemClickListener);
                    itemClickListener = new ItemClickListener();
                    holder.container2.setOnClickListener(itemClickListener);
                    view.setTag(holder.container2.getId(), itemClickListener);
                    view.setTag(holder);
                } else if (data.type == ShenquLineData.ItemType.Album) {
                    view = inflater.inflate(R.layout.item_shenqu_album, null);
                    AlbumViewHolder holder = new AlbumViewHolder();
                    holder.container1 = view.findViewById(R.id.container1);
                    holder.thumb1 = (RecycleImageView) view.findViewById(R.id.thumb1);
                    holder.desc1 = (TextView) view.findViewById(R.id.shenqu_recom1);
                    // The album cells are sized once, when they are created: square thumbnails of
                    // side albumWidth, outer margins at both edges, inner margins in between.
                    holder.container1.setOnTouchListener(new CoverTouchListener(holder.container1, holder.thumb1));
                    ((LinearLayout.LayoutParams)holder.container1.getLayoutParams()).leftMargin = outerMargin;
                    ((RelativeLayout.LayoutParams)holder.thumb1.getLayoutParams()).width = albumWidth;
                    ((RelativeLayout.LayoutParams)holder.thumb1.getLayoutParams()).height = albumWidth;
                    holder.container2 = view.findViewById(R.id.container2);
                    holder.thumb2 = (RecycleImageView) view.findViewById(R.id.thumb2);
                    holder.desc2 = (TextView) view.findViewById(R.id.shenqu_recom2);
                    holder.container2.setOnTouchListener(new CoverTouchListener(holder.container2, holder.thumb2));
                    ((LinearLayout.LayoutParams)holder.container2.getLayoutParams()).leftMargin = innerMargin;
                    ((RelativeLayout.LayoutParams)holder.thumb2.getLayoutParams()).width = albumWidth;
                    ((RelativeLayout.LayoutParams)holder.thumb2.getLayoutParams()).height = albumWidth;
                    holder.container3 = view.findViewById(R.id.container3);
                    holder.thumb3 = (RecycleImageView) view.findViewById(R.id.thumb3);
                    holder.desc3 = (TextView) view.findViewById(R.id.shenqu_recom3);
                    holder.container3.setOnTouchListener(new CoverTouchListener(holder.container3, holder.thumb3));
                    ((LinearLayout.LayoutParams)holder.container3.getLayoutParams()).leftMargin = innerMargin;
                    ((LinearLayout.LayoutParams)holder.container3.getLayoutParams()).rightMargin = outerMargin;
                    ((RelativeLayout.LayoutParams)holder.thumb3.getLayoutParams()).width = albumWidth;
                    ((RelativeLayout.LayoutParams)holder.thumb3.getLayoutParams()).height = albumWidth;
                    view.setTag(holder);

                }
            }
            Object tag = null;
            if (view != null) {
                tag = view.getTag();
            }
            if (tag instanceof TitleViewHolder) {
                // Titles with templateId -1 show a fixed text with no arrow or click handler.
                // Other titles take their name and click handler from the entry.
                if (data.templateId == -1) {
                    ((TitleViewHolder) tag).title.setText(data.title);
                    ((TitleViewHolder) tag).moreArrow.setVisibility(View.GONE);
                    ((TitleViewHolder) tag).container.setOnClickListener(null);
                } else {
                    ShenquDetailMarshall detail = (ShenquDetailMarshall) data.data;
                    bindTitle((TitleViewHolder) tag, detail, position);
                }
                // Title rows of tag 10014 get 7 dp above and below. All other titles get 6 dp
                // above and 1 dp below.
                if (data.data != null && "10014".equals(((ShenquDetailMarshall) data.data).getTagId())) {
                    view.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7,getResources().getDisplayMetrics()),0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7,getResources().getDisplayMetrics()));
                } else {
                    view.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6,getResources().getDisplayMetrics()),0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,getResources().getDisplayMetrics()));
                }
            } else if (tag instanceof HotItemViewHolder) {
                // These are the listeners saved on the row when it was created. They are reused
                // here for the current entry.
                ShareClickListener shareListener = (ShareClickListener) view.getTag(((HotItemViewHolder) tag).shareLayout.getId());
                ItemClickListener itemListener = (ItemClickListener) view.getTag(((HotItemViewHolder) tag).cover.getId());
                if (((HotItemViewHolder) tag).songName != null) {
                    ((HotItemViewHolder) tag).songName.setText(((ShenquDetailMarshall) data.data).songname);
                }
                // Entries whose tag name equals the shenqu_hot string get a top-rank drawable.
                // Their rank number is fixed the first time the position is bound.
                if (!(((ShenquDetailMarshall) data.data).getTagName() == null || !((ShenquDetailMarshall) data.data).getTagName().equals(getResources().getString(R.string.shenqu_hot)))) {
                    if (!hotRankMap.containsKey(position)) {
                        hotRankMap.put(position, hotRankCounter++);
                    }
                    setHotTopDrawable(((HotItemViewHolder) tag).songName, position);
                } else {
                    ((HotItemViewHolder) tag).songName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // Only tag 10003 entries get the rank badge. Every other entry hides the badge
                // views and clears the extra drawables.
                if (!(((ShenquDetailMarshall) data.data).getTagId() == null || !((ShenquDetailMarshall) data.data).getTagId().equals("10003"))) {
                    if (!Logger.isLogLevelAboveDebug())
                        Logger.debug(this, "songname=" + ((ShenquDetailMarshall) data.data).songname);
                    if (!Logger.isLogLevelAboveDebug())
                        Logger.debug(this, "TagId=" + ((ShenquDetailMarshall) data.data).getTagId());
                    String curRank = ((ShenquDetailMarshall) data.data).getCurrRank();
                    String preRank = ((ShenquDetailMarshall) data.data).getLastRank();
                    if (!Logger.isLogLevelAboveDebug())
                        Logger.debug(this, "curRank=" + curRank);
                    if (!Logger.isLogLevelAboveDebug())
                        Logger.debug(this, "lastRank=" + preRank);

                    // Both rank strings must be all digits before they are parsed. Example:
                    // current 2 and last 5 give a change of -3, passed to bindRankBadge.
                    if (TextUtils.isDigitsOnly(curRank) && TextUtils.isDigitsOnly(preRank)) {
                        int current = Integer.parseInt(curRank);
                        int last = Integer.parseInt(preRank);
                        int rankChange = current - last;
                        bindRankBadge(current, (HotItemViewHolder) tag, rankChange, ((HotItemViewHolder) tag).watchCount, ((HotItemViewHolder) tag).hotDegree, last);
                    }
                } else {
                    ((HotItemViewHolder) tag).hotDegreeLayout.setVisibility(View.GONE);
                    ((HotItemViewHolder) tag).hotIconLayout.setVisibility(View.GONE);
                    ((HotItemViewHolder) tag).watchCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    ((HotItemViewHolder) tag).hotDegree.setVisibility(View.GONE);
                    ((HotItemViewHolder) tag).hotDegree.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // The count text depends on the tag: 10003 shows the hot degree, 10006 the vote
                // count, and any other tag the play count.
                if (!(((ShenquDetailMarshall) data.data).getTagId() == null || !((ShenquDetailMarshall) data.data).getTagId().equals("10003"))) {
                    ((HotItemViewHolder) tag).watchCount.setText("" + formatHotDegree(Integer.valueOf(((ShenquDetailMarshall) data.data).getHotDegree()).intValue()));
                } else if (!(((ShenquDetailMarshall) data.data).getTagId() == null || !((ShenquDetailMarshall) data.data).getTagId().equals("10006"))) {
                    ((HotItemViewHolder) tag).watchCount.setText("" + formatVoteCount(Integer.valueOf(((ShenquDetailMarshall) data.data).getVoteCount()).intValue()));
                } else {
                    ((HotItemViewHolder) tag).watchCount.setText("" + formatPlayCount(Integer.valueOf(((ShenquDetailMarshall) data.data).getWatchCount()).intValue()));
                }
                ((HotItemViewHolder) tag).anchorNick.setText(((ShenquDetailMarshall) data.data).ownername);
                ((HotItemViewHolder) tag).recommend.setText(((ShenquDetailMarshall) data.data).getRecommend());
                ((HotItemViewHolder) tag).shareCount.setText(formatCount(Integer.parseInt(((ShenquDetailMarshall) data.data).getShareCount())));
                ((HotItemViewHolder) tag).shareCount.setTag(Integer.valueOf(Integer.parseInt(((ShenquDetailMarshall) data.data).getShareCount())));
                ((ShenquDetailMarshall) data.data).getSourceType();
                ImageLoader.loadImage(((ShenquDetailMarshall) data.data).snapshoturl, ((HotItemViewHolder) tag).cover, ImageOptions.defaultOptions(), R.drawable.shenqu_jiezhao_default);
                shareListener.setDetail((ShenquDetailMarshall) data.data);
                shareListener.setShareCountView(((HotItemViewHolder) tag).shareCount);
                itemListener.setDetail((ShenquDetailMarshall) data.data);
                itemListener.setPosition(position);
                // Only the first row gets top padding, 5 sp. Every other row gets none and shows
                // its baseline.
                if (position == 0) {
                    view.setPadding(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5,context.getResources().getDisplayMetrics()),0,0);
                } else {
                    view.setPadding(0,0,0,0);
                    ((HotItemViewHolder) tag).baseline.setVisibility(View.VISIBLE);
                }
            } else if (tag instanceof NewTimeViewHolder) {
                ((NewTimeViewHolder) tag).newTimeLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returns true, so every touch on this layout is consumed there.
                        return true;
                    }
                });
                // Hands the countdown view to the timer, then rebuilds the tabs. Each time this
                // row is bound, the tabs are built again from timeString.
                setCountDownView(((NewTimeViewHolder) tag).timeDown);
                buildTimeTabs(((NewTimeViewHolder) tag).timeLayout);
            } else if (tag instanceof ChangjiangViewHolder && data.data instanceof ShenquLineData.LineDataMarshalls) {
                bindChangjiangRow(view, (ChangjiangViewHolder) tag, (ShenquLineData.LineDataMarshalls) data.data, data.id);
                // The divider shows when the next row is of a different kind, so it appears only
                // at the end of a run of paired rows.
                if ((position + 1) < this.getCount()) {
                    ShenquLineData nextData = (ShenquLineData) getItem(position + 1);
                    if (nextData.type != data.type) {
                        ((ChangjiangViewHolder) tag).divider.setVisibility(View.VISIBLE);
                    } else {
                        ((ChangjiangViewHolder) tag).divider.setVisibility(View.GONE);
                    }
                }
            } else if (tag instanceof AlbumViewHolder && data.data instanceof ShenquLineData.LineDataGroup) {
                bindAlbumRow(view, (AlbumViewHolder) tag, (ShenquLineData.LineDataGroup) data.data);
            }
            return view;
        }

        /**
         * Binds up to three album cells. Missing cells become INVISIBLE, not GONE, so the cells
         * that are shown keep their place in the row. Each cell that is shown gets a new click
         * listener with its tag id, tag name and subDataCode.
         */
        private void bindAlbumRow(View view, AlbumViewHolder holder, ShenquLineData.LineDataGroup marshalls){
            if(marshalls.first!=null){
                holder.container1.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(marshalls.first.thirdText, holder.thumb1, ImageOptions.defaultOptions(), R.drawable.shenqu_album_default);
                holder.desc1.setText(marshalls.first.fourthText);
                holder.container1.setOnClickListener(new AlbumClickListener(marshalls.first.firstText,marshalls.first.secondText,subDataCode));
            }else{
                holder.container1.setOnClickListener(null);
                holder.container1.setVisibility(View.INVISIBLE);
            }
            if(marshalls.second!=null){
                holder.container2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(marshalls.second.thirdText,holder.thumb2,ImageOptions.defaultOptions(),R.drawable.shenqu_album_default);
                holder.desc2.setText(marshalls.second.fourthText);
                holder.container2.setOnClickListener(new AlbumClickListener(marshalls.second.firstText,marshalls.second.secondText,subDataCode));
            }else{
                holder.container2.setOnClickListener(null);
                holder.container2.setVisibility(View.INVISIBLE);
            }
            if(marshalls.third!=null){
                holder.container3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(marshalls.third.thirdText,holder.thumb3,ImageOptions.defaultOptions(),R.drawable.shenqu_album_default);
                holder.desc3.setText(marshalls.third.fourthText);
                holder.container3.setOnClickListener(new AlbumClickListener(marshalls.third.firstText,marshalls.third.secondText,subDataCode));
            }else{
                holder.container3.setOnClickListener(null);
                holder.container3.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Binds the one or two entries of a paired row to its two halves. Each half gets its own
         * click location and touch listener. A missing second entry leaves its half invisible and
         * removes its touch listener.
         */
        private void bindChangjiangRow(View view, ChangjiangViewHolder holder, ShenquLineData.LineDataMarshalls marshalls, int id) {
            if (marshalls.first != null) {
                if (!Logger.isLogLevelAboveDebug())
                    Logger.debug(this, "handleChangjiang info.first.snapshoturl=%s", marshalls.first.snapshoturl);
                holder.container1.setVisibility(View.VISIBLE);
                ItemClickListener listener = (ItemClickListener) view.getTag(holder.container1.getId());
                listener.setDetail(marshalls.first);
                // The location code sent with the click event depends on the row id and the half.
                // Row 1 gives 0001 and 0002, row 2 gives 0003 and 0004.
                if (id == 2) {
                    listener.location = "0003";
                } else {
                    listener.location = "0001";
                }
                ImageLoader.loadImage(marshalls.first.snapshoturl, holder.cover1, ImageOptions.defaultOptions(), R.drawable.shenqu_jiezhao_default);
                holder.title1.setText(marshalls.first.songname);
                holder.description1.setText(marshalls.first.getRecommend());
                holder.count1.setText(formatCount(Integer.valueOf(marshalls.first.getWatchCount()).intValue()));

                // A new touch listener is made on every bind and holds the views of this half, so
                // the press effect and the click go to the right container.
                YinyinTouchListener yinyinTouchListener = new YinyinTouchListener();
                yinyinTouchListener.container = holder.container1;
                yinyinTouchListener.cover = holder.cover1;
                yinyinTouchListener.yinyinView = holder.playingIcon1;
                holder.cover1.setOnTouchListener(yinyinTouchListener);
            } else {
                holder.container1.setVisibility(View.INVISIBLE);
                holder.cover1.setOnTouchListener(null);
            }
            if (marshalls.second != null) {
                holder.container2.setVisibility(View.VISIBLE);
                ItemClickListener listener = (ItemClickListener) view.getTag(holder.container2.getId());
                listener.setDetail(marshalls.second);
                if (id == 2) {
                    listener.location = "0004";
                } else {
                    listener.location = "0002";
                }
                // The second cover loads with different image options and a different default
                // drawable than the first.
                ImageLoader.loadImage(marshalls.second.snapshoturl, holder.cover2, ImageOptions.alternateOptions(), R.drawable.shenqu_jiezhao_default2);
                holder.title2.setText(marshalls.second.songname);
                holder.description2.setText(marshalls.second.getRecommend());
                holder.count2.setText(formatCount(Integer.valueOf(marshalls.second.getWatchCount()).intValue()));

                YinyinTouchListener yinyinTouchListener = new YinyinTouchListener();
                yinyinTouchListener.container = holder.container2;
                yinyinTouchListener.cover = holder.cover2;
                yinyinTouchListener.yinyinView = holder.playingIcon2;
                holder.cover2.setOnTouchListener(yinyinTouchListener);
            } else {
                holder.container2.setVisibility(View.INVISIBLE);
                holder.cover2.setOnTouchListener(null);
            }
        }

        /**
         * Press effect for a paired-row cover: DOWN darkens the cover and makes the icon's
         * background transparent. UP clicks the container and restores both, and CANCEL restores
         * without clicking.
         */
        private class YinyinTouchListener implements View.OnTouchListener {
            View container;
            ImageView cover;
            View yinyinView;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and unlisted actions return true. UP and CANCEL return false after the
                // colours are restored.
                boolean isConsumed = false;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (cover.getDrawable() != null) {
                            cover.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            cover.invalidate();
                        }
                        yinyinView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        isConsumed = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            container.performClick();
                            yinyinView.setBackgroundResource(R.drawable.shenqu_yinyin);
                        } catch (Exception e) {
                            Logger.warn(this, "performClick() exception occurs, e =" + e);
                        }
                        if (cover.getDrawable() != null) {
                            cover.getDrawable().clearColorFilter();
                            cover.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        yinyinView.setBackgroundResource(R.drawable.shenqu_yinyin);
                        if (cover.getDrawable() != null) {
                            cover.getDrawable().clearColorFilter();
                            cover.invalidate();
                        }
                        break;
                    default:
                        isConsumed = true;
                        break;
                }
                return isConsumed;
            }
        }

        /**
         * Share button handler. detail and shareCountView are swapped in on every bind, so a
         * reused row shares the entry it is currently showing.
         */
        private class ShareClickListener implements View.OnClickListener {
            private ShenquDetailMarshall detail;
            private TextView shareCountView;

            @Override
            public void onClick(View v) {
                // Picks a random share suggestion first, then hands the entry and its count view
                // to the share manager.
                showRandomShareRecommend();
                ShenquShareManager.getInstance().shareWithCountView(context, detail, shareCountView);
            }

            public void setDetail(ShenquDetailMarshall detail) {
                this.detail = detail;
            }

            public void setShareCountView(TextView shareCountView) {
                this.shareCountView = shareCountView;
            }
        }

        /**
         * Press effect for an album cell. DOWN tints the cell and darkens the picture, and UP
         * clicks the cell before restoring both. Exceptions are logged so a failed touch does not
         * fail the gesture.
         */
        private class CoverTouchListener implements View.OnTouchListener {
            View view;
            ImageView image;

            public CoverTouchListener(View view, ImageView image) {
                this.view = view;
                this.image = image;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            view.setBackgroundColor(Color.parseColor("#1A000000"));
                            if (image != null) {
                                if (image.getDrawable() != null) {
                                    image.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                                }
                                image.invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            try {
                                view.performClick();
                            } catch (Exception e) {
                                Logger.warn(this, "performClick() exception occurs, e =" + e);
                            }
                            view.setBackgroundColor(Color.parseColor("#f8f8f8"));
                            if (image != null) {
                                if (image.getDrawable() != null) {
                                    image.getDrawable().clearColorFilter();
                                }
                                image.invalidate();
                            }
                            return false;
                        case MotionEvent.ACTION_CANCEL:
                            view.setBackgroundColor(Color.parseColor("#f8f8f8"));
                            if (image != null) {
                                if (image.getDrawable() != null) {
                                    image.getDrawable().clearColorFilter();
                                }
                                image.invalidate();
                            }
                            return false;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Logger.warn(this, "onTouch exception occurs, e =" + e);
                }
                // Every action except UP and CANCEL returns true, which keeps the gesture's later
                // events coming here.
                return true;
            }
        }

        /**
         * Opens the entry's video and reports two statistic events. location is set by
         * bindChangjiangRow; single-entry rows keep it empty.
         */
        private class ItemClickListener implements View.OnClickListener {
            ShenquDetailMarshall detail;
            int position;
            String location = "";

            @Override
            public void onClick(View view) {
                // The position comes from detailList when the click happens, not from the stored
                // value. It is -1 when the entry is no longer in the list.
                position = detailList.indexOf(detail);
                HashMap<String, Object> extrasMap = new HashMap<>();
                extrasMap.put("extra_key_play_from", 6);

                NavigationUtils.openShenquVideo(context, detail.resId.longValue(), detail.resurl, detail.getHeightRatio(), extrasMap, detail.getOriginalSnapshotUrl(),view);
                if (!Logger.isLogLevelAboveDebug())
                    Logger.debug(TAG, "[ItemOnClick][onClick] location=%s", location);
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "ShenQuZPClick", subDataCode);
                //被点击位置上报
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0208", location);
            }

            public void setDetail(ShenquDetailMarshall detail) {
                this.detail = detail;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }

        /**
         * Counts below 10000 are shown as they are. Larger counts are divided by 10000 and rounded
         * to one decimal, and a trailing .0 is dropped before the suffix is added. Examples: 9999
         * stays 9999, 12345 gives 1.2, and 20000 gives 2.
         */
        private String formatCount(int count) {
            String ret = count + "";
            double div = ((double) count) / 10000;
            if (div >= 1.0) {
                String temp = "" + (Math.round(div * 10) / 10.0);
                if (temp.indexOf(".") > 0) {
                    temp = temp.replaceAll("0$", "").replaceAll("[.]$", "");
                }
                ret = temp + "万";
            }
            return ret;
        }

        /**
         * Like formatCount with a prefix, but a trailing .0 is kept. Example: 20000 gives 2.0 plus
         * the suffix.
         */
        private String formatHotDegree(int count) {
            String ret = "热度：" + count;
            double div = ((double) count) / 10000;
            if (div >= 1.0) {
                ret = "热度：" + Math.round(div * 10) / 10.0 + "万";
            }
            return ret;
        }

        /**
         * Uses a strict greater-than, so exactly 10000 still prints in full. 10001 gives 1.0 plus
         * the suffix.
         */
        private String formatVoteCount(int count) {
            String ret = "票数：" + count;
            double div = ((double) count) / 10000;
            if (div > 1.0) {
                ret = "票数：" + Math.round(div * 10) / 10.0 + "万";
            }
            return ret;
        }

        /**
         * Same rounding and trimming as formatCount, with the play-count prefix. Example: 150000
         * gives 15 plus the suffix.
         */
        private String formatPlayCount(int count) {
            String ret = "播放：" + count;
            double div = ((double) count) / 10000;
            if (div >= 1.0) {
                String temp = "" + (Math.round(div * 10) / 10.0);
                if (temp.indexOf(".") > 0) {
                    temp = temp.replaceAll("0$", "").replaceAll("[.]$", "");
                }
                ret = "播放：" + temp + "万";
            }
            return ret;
        }

        /**
         * Shows the tag name with the more arrow. Clicking the title sends a ShenQuPageTagClick
         * statistic with tag id and tag name joined by a dash.
         */
        private void bindTitle(final TitleViewHolder holder, final ShenquDetailMarshall detail, final int position) {
            holder.title.setText(detail.getTagName());
            holder.moreArrow.setVisibility(View.VISIBLE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("tagid", detail.getTagId());
                    params.putString("tabname", detail.getTagName());
                    if ("10003".equals(detail.getTagId())) {
                        IHiidoStatisticCore iHiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                        iHiidoStatisticCore.sendEventStatistic(LoginUtil.getUid(), "ShenQuPageTagClick", detail.getTagId() + "-" + detail.getTagName());
                    } else if ("10006".equals(detail.getTagId())) {
                        IHiidoStatisticCore iHiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                        iHiidoStatisticCore.sendEventStatistic(LoginUtil.getUid(), "ShenQuPageTagClick", detail.getTagId() + "-" + detail.getTagName());
                    } else {
                        IHiidoStatisticCore iHiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                        iHiidoStatisticCore.sendEventStatistic(LoginUtil.getUid(), "ShenQuPageTagClick", detail.getTagId() + "-" + detail.getTagName());
                    }
                }
            });
        }
    }

    /**
     * The footer click only writes a debug log.
     */
    private class FootViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, "--FootViewOnClick--");
        }
    }

    /**
     * Counts down to the next main-page refresh. It writes the remaining time into countDownView
     * once per interval, and when it finishes it clears itself and sends the main-page request.
     */
    class RefreshCountDownTimer extends CountDownTimer {
        public RefreshCountDownTimer(long millisInFuture,
                                     long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (!StringUtils.isNull(countDownView)) {
                countDownView.setText("00:00:00");
            }
            // Nulling the field before the request lets the next main-page response start a fresh
            // timer.
            countDownTimer = null;
            requestMainPageRank();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!StringUtils.isNull(countDownView)) {
                // The remaining time sits in a coloured font tag, so Html.fromHtml is needed to
                // show it.
                String showStr = "还有<font color=#ff8900>" + formatCountdown(millisUntilFinished) + "</font>更新";
                countDownView.setText(Html.fromHtml(showStr));
            }
        }
    }

    /**
     * Splits a millisecond count into hours, minutes and seconds, each padded to two digits.
     * Example: 3725000 gives 01:02:05. Hours of 100 or more print with more than two digits.
     */
    public String formatCountdown(long timeUs) {
        long hours = timeUs / (60 * 60 * 1000);
        long minutes = (timeUs - hours * 60 * 60 * 1000) / (60 * 1000);
        long seconds = (timeUs - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
        return (hours < 10 ? "0" + hours : hours + "") + ":" + (minutes < 10 ? "0" + minutes : minutes + "") + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
    }

    /**
     * Highlights the tapped hour tab and dims the others. It stores the hour as currentHour and
     * asks for that hour's five entries.
     */
    private class TimeTabClickListener implements View.OnClickListener {
        private LinearLayout timeContainer;

        public TimeTabClickListener(LinearLayout timeContainer) {
            this.timeContainer = timeContainer;
        }

        @Override
        public void onClick(View v) {
            for (int j = 0; j < timeContainer.getChildCount(); j++) {
                ShenquNewTimeLayout layout = (ShenquNewTimeLayout) timeContainer.getChildAt(j);
                if (v == layout) {
                    layout.setTextViewColor("#ffffff");
                    layout.setTextViewBround(R.drawable.shenqu_pushnew_nowtime);
                    int textHour = ((ShenquNewTimeLayout) v).getTextHour();
                    setCurrentHour(textHour);
                    // Pads single-digit hours. Example: hour 9 requests 09:00:00.
                    String hour = textHour < 10 ? "0" + textHour + "" : textHour + "";
                    requestTimePointRank(0, 1, 5, hour + ":00:00");
                    if (!Logger.isLogLevelAboveDebug())
                        Logger.debug(this, " StatusLayoutListener onClick textHour == " + textHour);
                } else {
                    layout.setTextViewBround(R.drawable.shenqu_pushnew_newtime);
                    layout.setTextViewColor("#ffd29e");
                }
            }
        }
    }

    /**
     * Views of one album row, cells 1 to 3 from left to right.
     */
    static class AlbumViewHolder{

        View container1;
        RecycleImageView thumb1;
        TextView desc1;
        View container2;
        RecycleImageView thumb2;
        TextView desc2;
        View container3;
        RecycleImageView thumb3;
        TextView desc3;
    }


    /**
     * Click handler for one album cell. It sends the 0207 statistic with tag id and tag name
     * joined by a dash.
     */
    public class AlbumClickListener implements View.OnClickListener{

        String tagId;
        String tagName;
        String dataCode;

        public AlbumClickListener(String tagId,String tagName,String dataCode){
            this.tagId = tagId;
            this.tagName = tagName;
            this.dataCode = dataCode;
        }

        @Override
        public void onClick(View v) {
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, "AlbumOnClickListene tagId=%s, tagName=%s , datacode=%s", tagId, tagName, dataCode);
            if ("10003".equals(tagId)) {
                IHiidoStatisticCore iHiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                iHiidoStatisticCore.sendEventStatistic(LoginUtil.getUid(), "0207", tagId + "-" + tagName);
            } else if ("10006".equals(tagId)) {
                IHiidoStatisticCore iHiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                iHiidoStatisticCore.sendEventStatistic(LoginUtil.getUid(), "0207", tagId + "-" + tagName);
            } else {
                IHiidoStatisticCore iHiidoStatisticCore = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                iHiidoStatisticCore.sendEventStatistic(LoginUtil.getUid(), "0207", tagId + "-" + tagName);
            }
        }
    }

    /**
     * Views of one paired row: two halves with their own cover, title, count, description and
     * icon, plus a divider below.
     */
    static class ChangjiangViewHolder {
        View divider;
        View container1;
        RecycleImageView cover1;
        TextView title1;
        TextView count1;
        TextView description1;
        View container2;
        RecycleImageView cover2;
        TextView title2;
        TextView count2;
        TextView description2;
        View playingIcon1;
        View playingIcon2;
    }

    /**
     * Title row views; moreArrow is hidden for titles with templateId -1.
     */
    public static class TitleViewHolder {
        public RelativeLayout container;
        public TextView title;
        public View moreArrow;
    }

    /**
     * Hour-tab row views: timeDown shows the countdown and timeLayout holds the tabs.
     */
    public static class NewTimeViewHolder {
        public TextView timeDown;
        public LinearLayout timeLayout;
        public LinearLayout newTimeLayout;
    }

    /**
     * Views of one single-entry row, including the rank badge parts that bindRankBadge sets.
     */
    private class HotItemViewHolder {
        TextView songName;
        TextView anchorNick;
        TextView recommend;
        TextView shareCount;
        TextView watchCount;
        TextView hotDegree;
        ImageView hotArrow;
        RecycleImageView cover;
        ViewGroup shareLayout;
        ViewGroup hotIconLayout;
        ViewGroup hotDegreeLayout;
        TextView hotIcon;
        View baseline;
    }


    /**
     * Share suggestions of type 15 from the last successful list response. mRandom picks one of
     * them on each share click.
     */
    List<Map<String, String>> shareRecommendList = new ArrayList<>();
    Random mRandom = new Random();

    /**
     * Does nothing when no suggestions are stored. Otherwise it picks one at random and logs its
     * four fields.
     */
    public void showRandomShareRecommend() {
        if (shareRecommendList.size() > 0) {
            int index = mRandom.nextInt(shareRecommendList.size());
            Map<String, String> item = shareRecommendList.get(index);
            String ra = item.get("ra");
            String rb = item.get("rb");
            String rc = item.get("rc");
            String rd = item.get("rd");
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, "ra=%s,rb=%s,rc=%s,rd=%s", ra, rb, rc, rd);
        }
    }

    /**
     * Replaces the stored suggestions with the type 15 entries of a successful, non-empty
     * response. A failed or empty response keeps the old list.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommendList(int result, List<Map<String, String>> list, Map<String, String> extendInfo) {
        if (!Logger.isLogLevelAboveDebug())
            Logger.debug(this, "onQueryShareRecommend-->result=" + result + ", content=" + list + ", extendInfo=" + extendInfo);
        if (result != 0 || StringUtils.isEmpty(list)) {
            return;
        }
        shareRecommendList.clear();
        for (Map<String, String> map : list) {
            if ("15".equals(map.get("type"))) {
                shareRecommendList.add(map);
            }
        }
    }

    /**
     * Reads the four fields of a single suggestion and logs them. A failed result or null content
     * is ignored.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommend(long result, Map<String, String> content, Map<String, String> extendInfo) {
        if (!Logger.isLogLevelAboveDebug())
            Logger.debug(this, "onQueryShareRecommend-->result=" + result + ", content=" + content + ", extendInfo=" + extendInfo);
        if (result != 0 || StringUtils.isNull(content)) {
            return;
        }
        String ra = content.get("ra");
        String rb = content.get("rb");
        String rc = content.get("rc");
        String rd = content.get("rd");
        if (!Logger.isLogLevelAboveDebug())
            Logger.debug(this, "ra=%s,rb=%s,rc=%s,rd=%s", ra, rb, rc, rd);
    }
}
