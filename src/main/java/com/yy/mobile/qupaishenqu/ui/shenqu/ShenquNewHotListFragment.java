/*
 * Shows a paged, pull-to-refresh list of hot video items that a core service supplies in pages of
 * 20. requestData only sends the request, and results come back later through the two @CoreEvent
 * callbacks. The success callback either replaces or appends the adapter's items, depending on
 * isRefreshing, then advances pageNo and adds or removes the end-of-list footer. A pull-down
 * resets the list to page 1, and the endless scroll listener asks for pageNo unless isEnd is set.
 * Scrolling also toggles the parent tab fragment's tab bar and the back-to-top button, while the
 * adapter binds rank badges, play counts, press highlights and reusable click listeners.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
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
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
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

/**
 * Relies on inherited members that are not declared here: showLoading, hideStatus, showReload,
 * showNoData, showPageError, getGestureDetector and backToTopButton.
 */
public class ShenquNewHotListFragment extends ShenquPagerFragment {
    private String logTag = "ShenquNewHotListFragment";

    private PullToRefreshListView pullToRefreshList;

    private ShenquListAdapter adapter;

    private EndlessListScrollListener endlessScrollListener;

    private View footerView;

    /**
     * Holds the next page to request, starting at 1. It is reset to 1 by onCreateView and by a
     * pull-down, and it advances only after a successful response that is not the last page.
     */
    private int pageNo = 1;//页号

    /**
     * Copied from the last successful response. While it is true, shouldLoadData blocks further
     * page loads and the end footer stays attached.
     */
    private boolean isEnd = false;//是否结束

    /**
     * Tells the success callback to clear the old items before appending. A pull-down sets it to
     * true and an endless load sets it to false; the first load keeps the default false, which is
     * harmless because the list is still empty.
     */
    private boolean isRefreshing = false;

    /**
     * Filled from menuInfo and sent with each item-click statistic event.
     */
    private String subDataCode = "";
    public MenuInfo menuInfo = null;

    private GestureDetectorCompat gestureDetector;

    /**
     * args must not be null and should carry a "menuInfo" parcelable, because initListView reads
     * getArguments() directly.
     */
    public static ShenquNewHotListFragment newInstance(Bundle args) {
        ShenquNewHotListFragment fragment = new ShenquNewHotListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shenqutype_list, container, false);
        footerView = inflater.inflate(R.layout.layout_shenqu_comment_list_foot, null, false);

        // initListView, which runs next, assigns menuInfo again from the arguments, so the
        // arguments value is the one that remains.
        if (savedInstanceState != null) {
            menuInfo = (MenuInfo) savedInstanceState.get("menuInfo");

            if (menuInfo != null) {
                subDataCode = menuInfo.subDataCode;
            }
        }

        initListView(view);
        initViews();

        gestureDetector = getGestureDetector();

        // Every touch on the list is passed to the detector. Returning false leaves the event
        // unconsumed, so the list still scrolls and the rows still receive their touches.
        pullToRefreshList.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);

                return false;
            }
        });

        // requestData calls hideStatus, so showLoading has to come after it; otherwise the loading
        // state would be cleared at once.
        pageNo = 1;
        requestData(pageNo, 20);
        showLoading(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved here so that onCreateView can read it back from savedInstanceState.
        outState.putParcelable("menuInfo", menuInfo);
    }

    private void initListView(View view) {
        menuInfo = getArguments().getParcelable("menuInfo");

        if (menuInfo != null) {
            subDataCode = menuInfo.subDataCode;
        }

        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.shenqutypeList);
        // Only pull-down refresh is enabled. Paging at the bottom is handled by
        // endlessScrollListener, which is why onPullUpToRefresh is empty.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pullToRefreshList.setScrollingWhileRefreshingEnabled(true);

        // The header sits at list position 0, which is why the back-to-top check below treats
        // positions up to 1 as the top.
        pullToRefreshList.getRefreshableView().addHeaderView(
                LayoutInflater.from(getActivity()).inflate(R.layout.shenqu_new_list_head, null));

        adapter = new ShenquListAdapter(getActivity());
        pullToRefreshList.setAdapter(adapter);

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Makes the next success callback discard the current items, so page 1 replaces
                // them rather than being appended.
                isRefreshing = true;
                pageNo = 1;
                requestData(pageNo, 20);
                checkNetToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.statustype_container));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // On the last page, returning false stops onLoadData from being called.
                // hideLoadingView is posted to run 500 ms later through a Handler bound to the
                // calling thread's looper.
                if (isEnd) {//是否最后一页//最后一页，不加载数据
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.hideLoadingView();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadData() {
                // pageNo already points to the next page, because the previous success callback
                // advanced it.
                isRefreshing = false;
                requestData(pageNo, 20);
            }
        });
        // Both callbacks act only while the parent tab fragment is visible and its menu is
        // visible, and parentTabFragment is fetched again each time.
        endlessScrollListener.setmListScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                parentTabFragment = (ShenquNewTabFragment) getParentFragment();
                if (parentTabFragment != null && parentTabFragment.isMenuVisible() && parentTabFragment.isVisible()) {

                    // The back-to-top button is hidden while the first visible position is 0 or 1
                    // (the header or the first row) and shown once the list scrolls further.
                    if (pullToRefreshList.getRefreshableView().getFirstVisiblePosition() <= 1) {
                        if (backToTopButton != null)
                            backToTopButton.setVisibility(View.GONE);
                    } else {
                        if (backToTopButton != null)
                            backToTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Ignores scroll events while this fragment is hidden or detached, so a tab that
                // is not shown cannot toggle the shared tab bar.
                if (isHidden() || isDetached()) {
                    return;
                }

                parentTabFragment = (ShenquNewTabFragment) getParentFragment();
                if (parentTabFragment != null && parentTabFragment.isMenuVisible() && parentTabFragment.isVisible()) {


                    // Scrolling past position 1 hides the tab bar; returning to the top shows it again.
                    if (firstVisibleItem > 1) {
                        parentTabFragment.hideTabBar();
                    } else {
                        parentTabFragment.showTabBar();
                    }
                }
            }
        });

        // The list accepts only one scroll listener, so endlessScrollListener is passed into this
        // wrapper instead of being set on the list directly.
        pullToRefreshList.setOnScrollListener(new PauseOnScrollListener(true, true, endlessScrollListener));
    }

    /**
     * Refreshed from getParentFragment inside the scroll callbacks. It stays null when this
     * fragment is not nested.
     */
    public ShenquNewTabFragment parentTabFragment;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns right after sending the request. The outcome arrives later in onPGetLatestHundredHot
     * or onPGetLatestHundredHotError, and hideStatus clears any status view that is currently
     * shown.
     */
    private void requestData(int pageNo, int pageSize) {
        ICoreManagerBase.getCore(IShenquCore.class).reqLatestHundredHot(pageNo, pageSize);
        hideStatus();
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "reqQueryShenquTagRank reqPageNo=%d,pageSize=%d", pageNo, pageSize);
        }
    }

    /**
     * Stops both the pull-down spinner and the endless loading view. The full-page reload view
     * appears only when no items are on screen, so rows that are already shown stay visible after
     * a failed page.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onPGetLatestHundredHotError(EntError error) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, " == onPGetLatestHundredHotError == ");
        }
        endlessScrollListener.hideLoadingView();
        pullToRefreshList.onRefreshComplete();

        if (adapter.getItems().isEmpty()) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug(this, " == onPGetLatestHundredHotError showDataLoadFail() == ");
            }
            showLoadFail();
        }
    }

    private void showLoadFail() {
        showReload();
    }

    /**
     * Retries the same pageNo. Because pageNo advances only on success, this is still the page
     * that failed.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestData(pageNo, 20);
            }
        };
    }

    public View.OnClickListener getLoadMoreListener() {
        return getLoadListener();
    }

    /**
     * On success, for example with pageNo 1, isEnd false and 20 items, the 20 items are appended
     * and pageNo becomes 2, so the next endless load asks for page 2. With isEnd true, pageNo
     * stays where it is. A nonzero result leaves items and pageNo unchanged.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onPGetLatestHundredHot(int result, int offset, int count, boolean isEnd,
                                    List<ShenquDetailMarshall> list, Map<String, String> passParam) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "onPGetLatestHundredHot result=%d,offset=%d,count=%d,isEnd=%s,listSize=%d",
                    result, offset, count, String.valueOf(isEnd), list.size());
        }
        hideStatus();
        if (result == 0) {
            // A pull-down clears the items only once a successful reply arrives, so the old rows
            // stay visible while the request is in flight and after a failure.
            if (isRefreshing) {
                adapter.getItems().clear();
            }
            this.isEnd = isEnd;
            // When the list is not finished, this stores pageNo plus 1; when isEnd is true, pageNo
            // keeps its value.
            pageNo = this.isEnd ? pageNo : ++pageNo;
            adapter.getItems().addAll(list);
            adapter.notifyDataSetChanged();
            pullToRefreshList.onRefreshComplete();
            endlessScrollListener.hideLoadingView();


            if (this.isEnd) {
                // The footer is added only when the list has exactly one footer, which stops
                // footerView from being added twice across repeated end pages.
                if (pullToRefreshList.getRefreshableView().getFooterViewsCount() == 1) {
                    pullToRefreshList.getRefreshableView().addFooterView(footerView);
                }
            } else {
                // Detaches the end footer when a refresh shows that more pages exist again.
                pullToRefreshList.getRefreshableView().removeFooterView(footerView);
            }

            // An empty adapter shows the no-data state. An empty page that arrives while older
            // rows remain shows a page error instead, and the rows are kept.
            if (adapter.getCount() == 0) {
                showNoData();
            } else if (StringUtils.isEmpty(list)) {
                showPageError(0);
            }
        } else {
            if (adapter.getCount() > 0) {
                showPageError(0);
            } else {
                showLoadFail();
            }
        }
    }

    /**
     * Created once for each inflated row and stored as the row's plain tag, so recycled rows skip
     * the findViewById lookups.
     */
    private class ViewHolder {
        RecycleImageView snapshotImage;
        TextView songName;
        ViewGroup hotIconLayout;
        ViewGroup hotDegreeLayout;
        TextView anchorNick;
        TextView shareCount;
        TextView hotIconText;
        TextView hotDegreeText;
        TextView recommendText;
        TextView watchCount;
        ViewGroup shareLayout;
        ImageView hotArrow;
    }

    /**
     * Owns the item list. The fragment changes it through getItems and then calls
     * notifyDataSetChanged itself.
     */
    private class ShenquListAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getMarshall(position);
        }

        private LayoutInflater inflater;
        private Context context;

        public ShenquListAdapter(Context c) {
            this.inflater = LayoutInflater.from(c);
            this.context = c;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        private List<ShenquDetailMarshall> items = new ArrayList<ShenquDetailMarshall>();

        /**
         * Returns null for a position outside 0 to size minus 1 instead of throwing.
         */
        public ShenquDetailMarshall getMarshall(int position) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShenquDetailMarshall item = getMarshall(position);
            final ViewHolder holder;
            ShareClickListener shareClickListener;
            ItemClickListener itemClickListener;

            // Each new row builds its click listeners once and stores them in keyed tags, using
            // the share layout id and the snapshot id as keys. Keys from R.id are required here,
            // because setTag(int, Object) rejects keys that are not resource ids. A recycled row
            // takes the same listeners back and only changes their target item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_shenqu_newtab, null);
                holder = new ViewHolder();

                holder.snapshotImage = (RecycleImageView) convertView.findViewById(R.id.shenqu_jietu);
                holder.songName = (TextView) convertView.findViewById(R.id.song_name);
                holder.anchorNick = (TextView) convertView.findViewById(R.id.anchor_nick);
                holder.shareCount = (TextView) convertView.findViewById(R.id.share_cout);
                holder.recommendText = (TextView) convertView.findViewById(R.id.shenqu_recom);
                holder.shareLayout = (ViewGroup) convertView.findViewById(R.id.share_viewgroup);
                holder.watchCount = (TextView) convertView.findViewById(R.id.shenqu_watchcount);
                holder.hotIconText = (TextView) convertView.findViewById(R.id.hot_icon);
                holder.hotIconLayout = (ViewGroup) convertView.findViewById(R.id.hot_icon_layout);
                holder.hotArrow = (ImageView) convertView.findViewById(R.id.hot_arrow);
                holder.hotDegreeLayout = (ViewGroup) convertView.findViewById(R.id.hot_degree_layout);
                holder.hotDegreeText = (TextView) convertView.findViewById(R.id.hot_degree);
                holder.snapshotImage.setOnTouchListener(imageTouchListener);
                convertView.setOnTouchListener(itemTouchListener);
                shareClickListener = new ShareClickListener();
                itemClickListener = new ItemClickListener();

                holder.shareLayout.setOnClickListener(shareClickListener);
                convertView.setTag(holder.shareLayout.getId(), shareClickListener);

                holder.snapshotImage.setOnClickListener(itemClickListener);
                convertView.setTag(holder.snapshotImage.getId(), itemClickListener);

                convertView.setOnClickListener(itemClickListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

                shareClickListener = (ShareClickListener) convertView.getTag
                        (holder.shareLayout.getId());
                itemClickListener = (ItemClickListener) convertView.getTag
                        (holder.snapshotImage.getId());
            }

            // Ranks 1 to 100 get a badge. Any other value, including 0, hides all four badge views
            // so that a recycled row does not keep an old badge.
            long curRank = item.getTodayRank();

            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug(this, "item.songname=" + item.songname);
                Logger.debug(this, "curRank=" + curRank);
            }
            if (curRank > 0 && curRank <= 100) {
                bindRankBadge(curRank, holder);
            } else {
                holder.hotDegreeLayout.setVisibility(View.GONE);
                holder.hotIconText.setVisibility(View.GONE);
                holder.hotIconLayout.setVisibility(View.GONE);
                holder.hotDegreeText.setVisibility(View.GONE);
            }

            holder.songName.setText(item.songname);
            holder.anchorNick.setText(item.ownername);
            holder.recommendText.setText(item.getRecommend());
            holder.shareCount.setText(item.getShareCount());
            holder.watchCount.setText(formatPlayCount(Integer.valueOf(item.getWatchCount())));

            // Shows the default head drawable until the snapshot loads or if it fails.
            ImageLoader.loadImage(item.snapshoturl, holder.snapshotImage, ImageOptions.defaultOptions(), R.drawable.yy_common_default_head_drawable);

            // The listeners are set to the current item on every bind, because a recycled row's
            // listeners still point to its previous item.
            shareClickListener.setMarshall(item);
            shareClickListener.setCountView(holder.shareCount);

            itemClickListener.setMarshall(item);
            itemClickListener.setPosition(position);

            return convertView;
        }

        /**
         * Ranks 1, 2 and 3 each get their own background and an empty text. Any other rank shows
         * its number; for example, 57 shows "57" on the generic background. The text is reset
         * first so a recycled row never keeps an old number. This method does not touch
         * hotDegreeLayout or hotDegreeText.
         */
        private void bindRankBadge(long curRank, ViewHolder holder) {
            holder.hotIconText.setText("");
            holder.hotIconText.setVisibility(View.VISIBLE);
            holder.hotIconLayout.setVisibility(View.VISIBLE);
            if (curRank == 1) {
                holder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top1);
            } else if (curRank == 2) {
                holder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top2);
            } else if (curRank == 3) {
                holder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_top3);
            } else {
                holder.hotIconText.setText("" + curRank);
                holder.hotIconLayout.setBackgroundResource(R.drawable.shenqu_topx);
            }
        }

        /**
         * Counts below 10000 are shown as is, so 9999 becomes "播放：9999". Larger counts are shown
         * in units of 10000 with one decimal place: 12345 gives 1.2345, which rounds to 1.2 and
         * shows "播放：1.2万". For 20000 the value 2.0 loses its trailing "0" and then its ".", giving
         * "播放：2万". For 100000 the value 10.0 becomes "10".
         */
        private String formatPlayCount(int count) {
            String result = "播放：" + count;

            double wan = (double) count / 10000;
            if (wan >= 1) {
                String strWan = "" + (double) Math.round(wan * 10) / 10;
                if (strWan.indexOf(".") > 0) {
                    strWan = strWan.replaceAll("[0]$", "");
                    strWan = strWan.replaceAll("[.]$", "");
                }
                result = "播放：" + strWan + "万";
            }
            return result;

        }

        public List<ShenquDetailMarshall> getItems() {
            return items;
        }

        /**
         * Assumes the row's first child is a ViewGroup whose first child is the snapshot
         * ImageView. DOWN falls through to the default branch and returns true, which consumes the
         * gesture so that UP and CANCEL arrive here too. Because the view's own touch handling is
         * skipped, UP calls performClick by hand and then removes the highlight. CANCEL removes
         * the highlight without clicking.
         */
        private View.OnTouchListener itemTouchListener =
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ViewGroup itemRoot = (ViewGroup) v;
                        ViewGroup itemContainer = (ViewGroup) itemRoot.getChildAt(0);
                        ImageView imageView = (ImageView) itemContainer.getChildAt(0);

                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(getResources().getColor(R.color.select_color));
                                if (imageView != null) {
                                    if (imageView.getDrawable() != null) {
                                        imageView.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff
                                                .Mode.SRC_ATOP);
                                    }
                                    imageView.invalidate();
                                }
                            default:
                                return true;
                            case MotionEvent.ACTION_UP:
                                try {
                                    v.performClick();
                                } catch (Exception e) {
                                    Logger.error(this, "performClick() exception occurs, e =" + e);
                                }
                                v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                                if (imageView != null) {
                                    if (imageView.getDrawable() != null) {
                                        imageView.getDrawable().clearColorFilter();
                                    }
                                    imageView.invalidate();
                                }
                                return false;
                            case MotionEvent.ACTION_CANCEL:
                                v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                                if (imageView != null) {
                                    if (imageView.getDrawable() != null) {
                                        imageView.getDrawable().clearColorFilter();
                                    }
                                    imageView.invalidate();
                                }
                        }
                        return false;
                    }
                };

        /**
         * Walks up two parents from the image to reach the row root, mirroring the row listener's
         * layout assumption. DOWN highlights both the image and the row and returns true to keep
         * the gesture. UP clears the highlight and calls performClick, which fires the
         * itemClickListener attached to the snapshot.
         */
        private View.OnTouchListener imageTouchListener =
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ViewGroup itemContainer = null;
                        ViewGroup itemRoot = null;
                        ImageView imageView = (ImageView) v;
                        if (v != null) {
                            itemContainer = (ViewGroup) v.getParent();
                            if (itemContainer != null) {
                                itemRoot = (ViewGroup) itemContainer.getParent();
                            }
                        }

                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                if (imageView != null && imageView.getDrawable() != null) {
                                    imageView.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff
                                            .Mode.SRC_ATOP);
                                    imageView.invalidate();
                                }
                                if (itemRoot != null) {
                                    itemRoot.setBackgroundColor(getResources().getColor(R.color.select_color));
                                }
                            default:
                                return true;
                            case MotionEvent.ACTION_UP:
                                if (imageView != null) {
                                    if (imageView.getDrawable() != null) {
                                        imageView.getDrawable().clearColorFilter();
                                    }
                                    imageView.invalidate();
                                }
                                if (itemRoot != null) {
                                    itemRoot.setBackgroundColor(Color.parseColor("#f8f8f8"));
                                }
                                if (v != null) {
                                    v.performClick();
                                }
                                return false;
                            case MotionEvent.ACTION_CANCEL:
                                if (imageView != null) {
                                    if (imageView.getDrawable() != null) {
                                        imageView.getDrawable().clearColorFilter();
                                    }
                                    imageView.invalidate();
                                }
                                if (itemRoot != null) {
                                    itemRoot.setBackgroundColor(Color.parseColor("#f8f8f8"));
                                }
                        }
                        return false;
                    }
                };

        /**
         * Hands the row's current item and its share-count TextView to ShenquShareManager. Both
         * are set again in getView each time the row is bound.
         */
        private class ShareClickListener implements View.OnClickListener {
            private ShenquDetailMarshall marshall;
            private TextView countView;

            @Override
            public void onClick(View v) {
                ShenquShareManager.getInstance().shareWithCountView(context, marshall, countView);
            }

            public void setMarshall(ShenquDetailMarshall marshall) {
                this.marshall = marshall;
            }

            public void setCountView(TextView countView) {
                this.countView = countView;
            }
        }

        /**
         * Opens the item's video with a fixed extra_key_play_from value and the clicked view. It
         * then sends a "ShenQuZPClick" statistic event tagged with the user id and subDataCode.
         */
        private class ItemClickListener implements View.OnClickListener {
            private ShenquDetailMarshall marshall;
            private int position;

            @Override
            public void onClick(View v) {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug(logTag, "ItemOnClick-->subDataCode=" + subDataCode);
                }
                HashMap<String, Object> otherParam = new HashMap<>();
                otherParam.put("extra_key_play_from", 6);

                NavigationUtils.openShenquVideo(context, marshall.resId.longValue(), marshall.resurl,
                        marshall.getHeightRatio(), otherParam, marshall.getOriginalSnapshotUrl(), v);
                ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                        .sendEventStatistic(LoginUtil.getUid(), "ShenQuZPClick", subDataCode);
            }

            public void setMarshall(ShenquDetailMarshall marshall) {
                this.marshall = marshall;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
