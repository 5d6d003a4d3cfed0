/*
 * Shows a pull-to-refresh list of ShenquDetailMarshall items for one anchor uid, read from the
 * launching intent, and fetches them in pages of pageSize through
 * IShenquCore.reqNewAnchorDetailPage. Requests are sent from onCreate, pull-down, endless
 * scrolling, the reload button and a service reconnect. Results come back asynchronously through
 * the @CoreEvent methods, which fill the adapter and update the shared paging state. The
 * refreshing flag decides whether a page replaces or extends the list, offset holds where the next
 * page starts, and endReached stops further loading. Share recommendation entries are also cached
 * here and logged when a row's share area is clicked.
 */
package com.yy.mobile.qupaishenqu.ui.anchorinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ScrollPauseListener;
import com.yy.mobile.imageloader.ImageManager;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.PlayVideoInfo;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyShenquInfoActivity extends BaseActivity {

    /**
     * Intent extra key for the anchor uid; when it is absent the uid stays 0, which initViews
     * treats as the current user's own list.
     */
    public static String EXTRA_YYUID = "key_yyuid";

    private SimpleTitleBar titleBar;
    private PullToRefreshListView listView;
    private WorkListAdapter adapter;

    private EndlessListScrollListener scrollListener;
    /**
     * Set from the endFlag of the latest successful page; while it is true, shouldLoadData refuses
     * to request more.
     */
    private boolean endReached = false;
    /**
     * True for a pull-down refresh and false for an endless-scroll load. The response handler
     * reads it to decide whether to clear the list before adding the new page.
     */
    private boolean refreshing = false;
    private int pageNo = 0;

    private boolean flag = false;

    List<Map<String, String>> recommendList = new ArrayList<Map<String, String>>();
    Random random = new Random();
    private long anchorUid = 0;
    private long resId = 0;

    /**
     * Start index for the next load-more request. It is advanced by each successful response to
     * the echoed offset plus the number of items returned.
     */
    private int offset = 0;
    private int pageSize = 20;

    /**
     * initViews must run before the requests, because the response handlers dereference listView,
     * adapter and scrollListener. The first page is requested from offset 0, and the loading state
     * is shown until a response or error callback hides it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shenqu_today_info);

        if (getIntent() != null) {
            anchorUid = getIntent().getLongExtra(EXTRA_YYUID, 0);
        }
        initViews();

        IShenquCore shenqu = ICoreManagerBase.getCore(IShenquCore.class);
        shenqu.reqShenquList();
        //获取作品列表详情
        queryWorkList(resId, anchorUid, 0, pageSize);

        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Logger.isLogLevelAboveDebug())
            Logger.debug(this, "  == ShenquInfoActivity onResume() == ");

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("我的神曲");
        // The default title is replaced only when a positive anchor uid was passed and it differs
        // from the logged-in uid. A missing extra (0) or the user's own uid keeps the first title.
        if (anchorUid > 0 && LoginUtil.getUid() != anchorUid) {
            titleBar.setTitlte("TA的神曲");
        }
        titleBar.setLeftImageBtn(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.worksList);
        // Only pull-down is enabled, so the empty onPullUpToRefresh is never the paging path;
        // further pages come from the endless scroll listener below.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        adapter = new WorkListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks this load as a refresh so the response clears the old rows. The request
                // restarts at offset 0 rather than the stored offset.
                refreshing = true;
                queryWorkList(resId, anchorUid, 0, pageSize);
                checkNetworkAndToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        StatusLayout statusLayout = (StatusLayout) findViewById(R.id.status_container);
        scrollListener = new EndlessListScrollListener(statusLayout);
        scrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // When the last page has been reached, no request is made, but the footer's
                // loading state still has to be ended. It is dismissed 500 ms later by posting
                // onLoadComplete on a new Handler.
                if (endReached) {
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

            @Override
            public void onLoadData() {
                // Clearing refreshing makes the response append to the existing rows instead of
                // replacing them.
                refreshing = false;
                queryWorkList(resId, anchorUid, offset, pageSize);
            }
        });
        // The endless listener is handed to a ScrollPauseListener, which is installed as the
        // list's scroll listener.
        listView.setOnScrollListener(new ScrollPauseListener(true, true, scrollListener));
    }

    /**
     * Logs all four arguments, but only the anchor id, offset and count are passed on to the core
     * request. The resId argument reaches the log only.
     */
    private void queryWorkList(long resId, long anchor_id, int offset, int count) {
        Logger.info(this, "queryTAWorkList resId=%d,anchorId=%d,offset=%d,count=%d", resId, anchor_id, offset, count);
        IShenquCore shenqu = ICoreManagerBase.getCore(IShenquCore.class);
        shenqu.reqNewAnchorDetailPage(anchor_id, offset, count);
    }

    /**
     * Ends both the pull-down and the footer loading indicators. The reload view replaces the list
     * only when nothing has been loaded yet, so rows already shown stay visible after a failed
     * page.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryNewAnchorDetailPageListError(EntError error) {
        Logger.error(this, " == onQueryAnchorDetailPageListError == ");
        scrollListener.onLoadComplete();
        listView.onRefreshComplete();
        if (adapter.getDataList().isEmpty()) {
            Logger.error(this, " == onQueryShenquTagRankError showDataLoadFail() == ");
            showLoadFailure();
        }
    }

    private void showLoadFailure() {
        showReload();
    }

    /**
     * The retry shows the loading state again, reissues reqShenquList and requests the page at the
     * current offset. On a first-load failure that offset is still 0.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                IShenquCore shenqu = ICoreManagerBase.getCore(IShenquCore.class);
                shenqu.reqShenquList();
                queryWorkList(resId, anchorUid, offset, pageSize);
            }
        };
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        // Load-more retries reuse the same action as the reload button.
        return getLoadListener();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommendList(int errCode, List<Map<String, String>> recommendList, Map<String, String> extend) {
        //保存推荐列表，分享时使用
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "onQueryShareRecommend-->result=" + errCode +
                    ", content=" + recommendList +
                    ", extendInfo=" + extend);
        }

        // The cached list is replaced only on success with a non-empty result; a failure or an
        // empty list keeps the previous entries. Of the returned entries, only those whose "type"
        // is "15" are kept. The parameter shadows the field, hence this.recommendList.
        if (errCode == 0 && !ValidUtil.isEmptyList(recommendList)) {
            this.recommendList.clear();
            for (Map<String, String> item : recommendList) {
                if ("15".equals(item.get("type"))) {
                    this.recommendList.add(item);
                }
            }
        }

    }

    //分享时调用
    public void logRandomRecommend() {
        // Picks one cached entry uniformly at random and logs its ra, rb, rc and rd values at
        // debug level. With an empty cache it does nothing.
        if (recommendList.size() > 0) {
            Map<String, String> recommond = recommendList.get(random.nextInt(recommendList.size()));
            String ra = recommond.get("ra");
            String rb = recommond.get("rb");
            String rc = recommond.get("rc");
            String rd = recommond.get("rd");
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, "ra=%s,rb=%s,rc=%s,rd=%s", ra, rb, rc, rd);
        }

    }

    /**
     * Logs the content's ra through rd only when result is 0 and the map is non-empty; nothing is
     * stored.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommend(long result, Map<String, String> content, Map<String, String> extendInfo) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "onQueryShareRecommend-->result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo);
        }
        if (result == 0 && !ValidUtil.isEmptyMap(content)) {
            String ra = content.get("ra");
            String rb = content.get("rb");
            String rc = content.get("rc");
            String rd = content.get("rd");
            if (!Logger.isLogLevelAboveDebug())
                Logger.debug(this, "ra=%s,rb=%s,rc=%s,rd=%s", ra, rb, rc, rd);
        }
    }

    /**
     * Loading indicators and status views are cleared first, so they end even if the activity is
     * no longer valid and the list is left untouched.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryNewAnchorDetailPage(int result, int endFlag, long anchorId, int offset, int count, long resId,
            Map<String, String> extendInfo, List<ShenquDetailMarshall> list) {
        Logger.info(this, "onQueryAnchorDetailPage result=%d,endflag=%d,list=%s, offset=%d, count=%d, anchor_id=%d",
                result, endFlag, list, offset, count, anchorId);
        listView.onRefreshComplete();
        scrollListener.onLoadComplete();
        hideStatus();
        if (checkActivityValid()) {
            if (result == 0) {
                // The next offset is the offset echoed by the response plus the items received.
                // For example, a request at offset 20 that returns 20 items sets offset to 40, and
                // a refresh at 0 that returns 7 sets it to 7.
                this.offset = list.size() + offset;
                // Clearing happens after offset is computed and before the new page is added, so a
                // refresh shows only the fresh first page.
                if (refreshing) {
                    adapter.getDataList().clear();
                }
                endReached = endFlag == 1;
                adapter.getDataList().addAll(list);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                scrollListener.onLoadComplete();
                // An empty adapter after a successful response means the anchor has no items and
                // shows the no-data view. If earlier rows exist but this page was empty,
                // showPageError(0) is used instead.
                if (adapter.getCount() == 0) {
                    showNoData(604111808, R.string.my_no_production_yet);
                } else if (ValidUtil.isEmptyList(list)) {
                    showPageError(0);
                }
            } else if (adapter.getCount() > 0) {
                showPageError(0);
            } else {
                showLoadFailure();
            }
        }
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "onSvcConnectChange--state=" + state);
        }
        //服务连接就绪且列表为空时重新请求
        if (state == IEntClient.SvcConnectState.STATE_READY && adapter != null && adapter.getCount() == 0) {
            IShenquCore shenqu = ICoreManagerBase.getCore(IShenquCore.class);
            shenqu.reqShenquList();
            queryWorkList(resId, anchorUid, offset, pageSize);
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; getView stores it as the
     * row's untagged tag.
     */
    private class ViewHolder {
        RecycleImageView snapshotView;
        ViewGroup shareGroup;
        TextView songName;
        TextView anchorNick;
        TextView recommendText;
        TextView shareCountText;
        TextView watchCountText;
        TextView hotIcon;
    }

    /**
     * The adapter owns dataList, but the activity mutates it directly through getDataList and must
     * call notifyDataSetChanged afterwards.
     */
    private class WorkListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ShenquDetailMarshall> dataList = new ArrayList<ShenquDetailMarshall>();
        private Context context;

        public WorkListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        public ShenquDetailMarshall getItemAt(int position) {
            // Returns null for any position outside the list instead of throwing.
            return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShenquDetailMarshall item = getItemAt(position);
            ViewHolder holder;
            ItemShareClickListener listener;
            ItemPlayClickListener itemClick;
            // A new row gets its holder and one share listener and one play listener. The
            // listeners are stored as keyed tags under the share group's and snapshot's view ids,
            // which are resource ids as setTag(int, Object) requires. A recycled row fetches the
            // same objects back and only rebinds them to the new item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_myshenqu_list, null);
                holder = new ViewHolder();
                holder.songName = (TextView) convertView.findViewById(R.id.song_name);
                holder.anchorNick = (TextView) convertView.findViewById(R.id.anchor_nick);
                holder.recommendText = (TextView) convertView.findViewById(R.id.shenqu_recom);
                holder.shareCountText = (TextView) convertView.findViewById(R.id.share_cout);
                holder.hotIcon = (TextView) convertView.findViewById(R.id.hot_icon);
                holder.snapshotView = (RecycleImageView) convertView.findViewById(R.id.shenqu_jietu);
                holder.shareGroup = (ViewGroup) convertView.findViewById(R.id.share_viewgroup);
                holder.watchCountText = (TextView) convertView.findViewById(R.id.shenqu_watchcount);

                holder.snapshotView.setOnTouchListener(imageTouchListener);
                convertView.setOnTouchListener(itemTouchListener);

                listener = new ItemShareClickListener();
                itemClick = new ItemPlayClickListener();
                holder.shareGroup.setOnClickListener(listener);
                convertView.setTag(holder.shareGroup.getId(), listener);

                holder.snapshotView.setOnClickListener(itemClick);
                convertView.setTag(holder.snapshotView.getId(), itemClick);

                // The whole row and the snapshot share one play listener, so tapping either opens
                // the same video.
                convertView.setOnClickListener(itemClick);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                listener = (ItemShareClickListener) convertView.getTag(holder.shareGroup.getId());
                itemClick = (ItemPlayClickListener) convertView.getTag(holder.snapshotView.getId());
            }

            holder.songName.setText(item.songname);
            holder.anchorNick.setText(item.ownername);
            holder.recommendText.setText(item.getRecommend());
            // The share count text must be a decimal integer, or Integer.parseInt throws
            // NumberFormatException. The parsed number is also kept as the count view's tag.
            holder.shareCountText.setText(formatShareCount(Integer.parseInt(item.getShareCount())));
            holder.shareCountText.setTag(Integer.parseInt(item.getShareCount()));
            holder.watchCountText.setText(formatWatchCount(Integer.valueOf(item.getWatchCount())));
            String sourceType = item.getSourceType();
            // The hot icon is shown only when the source type is exactly "1". It is set to GONE
            // otherwise, because a recycled row may still show it from an earlier item.
            if (sourceType != null && sourceType.equals("1")) {
                holder.hotIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hotIcon.setVisibility(View.GONE);
            }


            ImageManager.loadImage(item.snapshoturl, holder.snapshotView,
                    ImageConfig.defaultImageConfig(), 604111335);
            listener.setItem(item);
            listener.setShareCountView(holder.shareCountText);

            itemClick.setItem(item);
            itemClick.setPosition(position);

            // Only the first row gets a 5sp top padding, converted to pixels for the current
            // display. Other rows are reset to 0 because a recycled view may have been row 0
            // before.
            if (position == 0) {
                convertView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, this.context.getResources().getDisplayMetrics()), 0, 0);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }

            return convertView;
        }

        //格式化分享人数
        private String formatShareCount(int shareCount) {
            // Counts below 10000 are shown as plain digits. Larger ones are shown in units of
            // 10000, rounded to one decimal, with a trailing ".0" stripped. For example, 12345
            // gives d = 1.2345, Math.round(12.345) = 12, then 1.2, shown as "1.2万". 20000 gives
            // 2.0, then "2." after the zero is removed, then "2万".
            String count = shareCount + "";
            double d = (double) shareCount / 10000;
            if (d >= 1) {
                String str = Math.round(d * 10) / 10.0 + "";
                if (str.indexOf(".") > 0) {
                    str = str.replaceAll("[0]$", "").replaceAll("[.]$", "");
                }
                count = str + "万";
            }
            return count;
        }

        //格式化观看人数
        private String formatWatchCount(int watchCount) {
            // Uses the same one-decimal rounding by ten thousands as formatShareCount, but keeps
            // the play prefix in both branches. For example, 999 stays as the prefix plus "999",
            // and 15000 becomes the prefix plus "1.5万".
            String count = "播放：" + watchCount;
            double d = (double) watchCount / 10000;
            if (d >= 1) {
                String str = Math.round(d * 10) / 10.0 + "";
                if (str.indexOf(".") > 0) {
                    str = str.replaceAll("[0]$", "").replaceAll("[.]$", "");
                }
                count = "播放：" + str + "万";
            }
            return count;
        }


        public List<ShenquDetailMarshall> getDataList() {
            return dataList;
        }

        /**
         * Press feedback for the snapshot image: a translucent white SRC_ATOP filter on its
         * drawable and a dark tint on its grandparent view. Returning true on ACTION_DOWN keeps
         * the rest of the gesture coming to this listener. ACTION_UP and ACTION_CANCEL both
         * restore the filter and background, but only ACTION_UP calls performClick.
         */
        private View.OnTouchListener imageTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView snapshotView = (ImageView) v;
                //grandparent of the snapshot view
                ViewGroup parentGroup = null;
                // The grandparent lookup tolerates a detached view; parentGroup stays null and
                // only the image is tinted.
                if (v != null)
                    if ((ViewGroup) v.getParent() != null)
                        parentGroup = ((ViewGroup) v.getParent()).getParent() != null ? (ViewGroup) ((ViewGroup) v.getParent()).getParent() : null;

                boolean result = true;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (snapshotView != null) {
                            if (snapshotView.getDrawable() != null)
                                snapshotView.getDrawable().setColorFilter(0x33ffffff, PorterDuff.Mode.SRC_ATOP);
                            snapshotView.invalidate();
                        }
                        if (parentGroup != null)
                            parentGroup.setBackgroundColor(Color.parseColor("#1A000000"));
                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (snapshotView != null) {
                            if (snapshotView.getDrawable() != null)
                                snapshotView.getDrawable().clearColorFilter();
                            snapshotView.invalidate();
                        }
                        if (parentGroup != null)
                            parentGroup.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        if (v != null)
                            v.performClick();
                        result = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (snapshotView != null) {
                            if (snapshotView.getDrawable() != null)
                                snapshotView.getDrawable().clearColorFilter();
                            snapshotView.invalidate();
                        }
                        if (parentGroup != null)
                            parentGroup.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        result = false;
                        break;
                    default:

                        break;
                }
                return result;
            }

        };

        /**
         * The row has to be laid out with a ViewGroup as its first child and the snapshot
         * ImageView as that group's first child; any other structure makes these casts throw. The
         * tinting and restore steps mirror imageTouchListener, applied to the row itself.
         */
        private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup parentGroup = (ViewGroup) v;
                ViewGroup firstChild = (ViewGroup) parentGroup.getChildAt(0);
                ImageView snapshotView = (ImageView) firstChild.getChildAt(0);
                boolean result = true;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(Color.parseColor("#1A000000"));
                        if (snapshotView != null) {
                            if (snapshotView.getDrawable() != null)
                                snapshotView.getDrawable().setColorFilter(0x33ffffff, PorterDuff.Mode.SRC_ATOP);
                            snapshotView.invalidate();
                        }
                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Any exception thrown by the click handler is logged and swallowed, so
                        // the highlight below is still cleared.
                        try {
                            v.performClick();
                        } catch (Exception e) {
                            Log.e("MyShenquInfoActivity", "Empty Catch on onTouch", e);
                        }
                        v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        if (snapshotView != null) {
                            if (snapshotView.getDrawable() != null)
                                snapshotView.getDrawable().clearColorFilter();
                            snapshotView.invalidate();
                        }
                        result = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        if (snapshotView != null) {
                            if (snapshotView.getDrawable() != null)
                                snapshotView.getDrawable().clearColorFilter();
                            snapshotView.invalidate();
                        }
                        result = false;
                        break;
                }
                return result;
            }
        };

        /**
         * Bound per row in getView. A click logs a random cached recommendation, then passes the
         * share to ShenquShareManager together with the item and the row's share-count TextView.
         */
        private class ItemShareClickListener implements View.OnClickListener {
            private ShenquDetailMarshall item;
            private TextView shareCountView;

            @Override
            public void onClick(View v) {
                logRandomRecommend();
                ShenquShareManager.getInstance().shareWithCountView(context, item, shareCountView);
            }

            public void setItem(ShenquDetailMarshall item) {
                this.item = item;
            }

            public void setShareCountView(TextView shareCountView) {
                this.shareCountView = shareCountView;
            }
        }

        /**
         * Bound per row in getView. It converts the item to PlayVideoInfo and opens the video with
         * a play-from extra of 6, passing the clicked view along to the navigation call.
         */
        private class ItemPlayClickListener implements View.OnClickListener {
            private ShenquDetailMarshall item;
            private int position;

            @Override
            public void onClick(View v) {
                PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(item);
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("extra_key_play_from", 6);
                NavigationUtils.openShenquVideo(context, playVideoInfo.resId, playVideoInfo.resurl, playVideoInfo.ratio, extras, playVideoInfo.snapshoturl, v);
            }

            public void setItem(ShenquDetailMarshall item) {
                this.item = item;
            }

            public void setPosition(int position) {
                this.position = position;
            }

        }
    }


}
