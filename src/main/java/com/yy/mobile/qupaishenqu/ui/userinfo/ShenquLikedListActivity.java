/*
 * Shows a paged list of the songs liked by the user whose id arrives in the intent, and keeps that
 * list in sync with like actions made from the rows. Each request goes through the shenqu core
 * with a page size of 20, and the answer comes back through @CoreEvent callbacks that append or
 * replace the adapter's items. After a page that is not the last one, those callbacks advance
 * pageNo. Pull-down refresh and login start again from page 1 with isRefresh set, so the next
 * answer replaces the list, while the endless scroll listener asks for the stored pageNo. A like
 * tap goes to the like core, and its result callback updates the matching row in place. Two touch
 * listeners, shared by every row, draw a pressed state and trigger the clicks.
 */
package com.yy.mobile.qupaishenqu.ui.userinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.PlayVideoInfo;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCore;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShenquLikedListActivity extends BaseActivity {

    /**
     * Raw "uid" extra from the intent, kept for logging; the number actually sent in requests is
     * userId.
     */
    private String uid;

    private SimpleTitleBar titleBar;// 标题栏
    private PullToRefreshListView listView;// 喜欢的神曲列表
    private View statusView;// 状态试图
    private LikedListAdapter adapter;// 喜欢列表数据适配器
    private EndlessListScrollListener endlessScrollListener;// 分页控制
    private RelativeLayout toShenquView;

    private View noDataView;

    /**
     * Next page to request. It starts at 1, moves up by one after each successful page that is not
     * the last, and is reset to 1 on pull-down refresh and on login.
     */
    private int pageNo = 1; // 页索引
    /**
     * Copied from each successful answer; while it is true, shouldLoadData refuses further page
     * loads.
     */
    private boolean isEnd = false; // 是否最后一页
    /**
     * When true, the next successful answer clears the items before adding its own, so the list is
     * replaced instead of extended.
     */
    private boolean isRefresh = false;// 是否是下拉刷新
    /**
     * Stays 0 when the uid extra is null or not all digits, and then 0 is what gets requested and
     * compared with the logged-in uid.
     */
    private long userId = 0;
    private boolean pendingFlag = false;
    public String subDataCode = "";

    /**
     * Filled only by onQueryShareRecommendList, with just the entries whose "type" value is "15".
     */
    List<Map<String, String>> recommendList = new ArrayList<Map<String, String>>();

    Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shenqu_liked_list);

        Logger.info(this, "  == ShenquLikedListActivity onCreate == ");

        uid = getIntent().getStringExtra("uid");
        Logger.info(this, "onCreate->uid=%s", uid);

        // Long.parseLong is reached only for a non-null string made of digits.
        if (uid != null && TextUtils.isDigitsOnly(uid)) {
            userId = Long.parseLong(uid);
            Logger.info(this, "mUid = " + userId);
        }

        initViews();

        // The first page is requested as soon as the views exist. showLoading comes after this
        // call because requestLikedList hides the status view, which would otherwise hide the
        // loading indicator at once.
        pageNo = 1;
        requestLikedList(pageNo, 20);

        showLoading();

    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info(this, "  == ShenquLikedListActivity onResume() == ");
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        // Keeps a reference to the activity for the back button, because inside the anonymous
        // listener "this" is the listener.
        final ShenquLikedListActivity that = this;

        statusView = findViewById(R.id.status_layout_id);

        toShenquView = (RelativeLayout) findViewById(R.id.toshenqu);

        noDataView = findViewById(R.id.noDataView);

        // This view is made visible only when a successful answer leaves the list empty. Tapping
        // it sends a statistic event and opens the main shenqu screen.
        toShenquView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IHiidoStatisticCore statistic = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                statistic.sendEventStatistic(LoginUtil.getUid(), "0211", "0003");

                NavigationUtils.openShenquMain(getContext());
            }
        });

        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);

        // If the logged-in uid equals userId, the title is the "my liked songs" text; otherwise it
        // is the one for another user.
        if (LoginUtil.getUid() == userId) {
            titleBar.setTitlte("我喜欢的神曲");
        } else {
            titleBar.setTitlte("TA喜欢的神曲");
        }

        titleBar.setLeftImageBtn(R.drawable.friend_icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.worksList);
        // Only pull-down is enabled on the pull-to-refresh list. Later pages come from the endless
        // scroll listener, which is why onPullUpToRefresh is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        adapter = new LikedListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting isRefresh and page 1 together makes the answer replace the whole list
                // with the first page.
                isRefresh = true;
                pageNo = 1;
                requestLikedList(pageNo, 20);
                checkNetworkAndToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // The endless listener works with the same status layout that statusView refers to, and
        // decides when the end of the list has been reached.
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) findViewById(R.id.status_layout_id));
        endlessScrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Scroll-driven loads append: isRefresh is cleared, and pageNo already holds the
                // page after the last one received.
                isRefresh = false;
                requestLikedList(pageNo, 20);
            }

            @Override
            public boolean shouldLoadData() {
                // On the last page no request is sent. onLoadComplete is still posted after 500
                // ms, on a Handler created on the UI thread, so the listener leaves its loading
                // state instead of waiting for an answer that will never come.
                boolean load = true;
                if (isEnd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                    load = false;
                }
                return load;
            }
        });
        // The endless listener is passed into the PauseOnScrollListener that the list uses as its
        // scroll listener.
        listView.setOnScrollListener(new PauseOnScrollListener(true, true, endlessScrollListener));
    }

    /**
     * Only sends the request; nothing is returned. The page arrives later in
     * onQueryShenquUserLikedListRank, and a failure arrives in
     * onQueryShenquUserLikedListRankError. The status view is hidden straight after sending.
     */
    private void requestLikedList(int reqPageNo, int pageSize) {
        IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
        shenquCore.reqUserLikedListAllRank(userId, reqPageNo, pageSize);
        hideStatus();

        Logger.info(this, "reqShenquUserLikedListRank reqPageNo=%d,pageSize=%d", reqPageNo, pageSize);
    }

    /**
     * Stops both loading indicators in every case. The reload view is shown only when no items
     * have been loaded; if items exist, the list is left as it is.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquUserLikedListRankError(EntError error) {
        Logger.info(this, " == onQueryShenquUserLikedListRankError == ");
        endlessScrollListener.onLoadComplete();
        listView.onRefreshComplete();
        if (adapter.getItems().isEmpty()) {
            Logger.info(this, " == onQueryShenquUserLikedListRankError showDataLoadFail() == ");
            statusView.setVisibility(View.VISIBLE);
            showLoadFailed();
        }
    }

    private void showLoadFailed() {
        showReload();
    }

    /**
     * Reload tap: shows loading, then asks again for the current pageNo. Neither pageNo nor
     * isRefresh is reset, so a failed first page is simply retried.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestLikedList(pageNo, 20);
            }
        };
    }

    /**
     * Load-more errors use the same retry as full reloads.
     */
    @Override
    public View.OnClickListener getLoadMoreListener() {
        return getLoadListener();
    }

    /**
     * Runs only when result is 0 and content is not blank; otherwise the previous recommendList is
     * kept. Example: content with types "15", "3" and "15" leaves two entries.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommendList(int result, List<Map<String, String>> content, Map<String, String> extendInfo) {
        Logger.info(this, "onQueryShareRecommend-->result="+ result + ", content="+content+", extendInfo="+extendInfo);
        if (result == 0 && !BlankUtil.isBlank(content)) {
            recommendList.clear();
            for (Map<String,String> recommend : content) {
                if ("15".equals(recommend.get("type"))){
                    recommendList.add(recommend);
                }
            }
        }
    }

    /**
     * Takes the four values out of content only to log them; no state changes.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShareRecommend(long result, Map<String, String> content, Map<String, String> extendInfo) {
        Logger.info(this, "onQueryShareRecommend-->result="+ result + ", content="+content+", extendInfo="+extendInfo);
        if (result == 0L && !BlankUtil.isBlankMap(content)) {
            String sourceId = content.get("ra");
            String sourceType = content.get("rb");
            String recommendId = content.get("rc");
            String positionFlag = content.get("rd");
            Logger.info(this,"ra=%s,rb=%s,rc=%s,rd=%s",sourceId,sourceType,recommendId,positionFlag);
        }
    }

    /**
     * Main page callback. It first resets the status, no-data and link views, then handles success
     * and failure separately. Progress indicators are ended only on success; the error callback
     * handles their failure case.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquUserLikedListRank(int result, int retPageNo, int pageSize, boolean isEnd, List<ShenquDetailMarshall> shenqulist, Map<String, String> extendInfo) {
        Logger.info(this, " onQueryShenquUserLikedListRank result = " + result
                + " uid = " + uid
                + " offset = " + retPageNo
                + " count = " + pageSize
                + " isEnd = " + isEnd
                + " list.size() = " + shenqulist.size());

        hideStatus();
        // Each answer starts from the same state: the status container is visible and the
        // empty-list views are hidden, before the branches below may turn them around.
        statusView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        toShenquView.setVisibility(View.GONE);

        if (result == 0) {
            // Items are cleared only on refresh answers. Scroll loads and retries keep what is
            // already shown.
            if (isRefresh) {
                adapter.getItems().clear();
            }
            this.isEnd = isEnd;
            // Example: pageNo is 1 and page 1 comes back with isEnd false, so pageNo becomes 2 and
            // the next scroll asks for page 2. If isEnd were true, pageNo would stay 1 and
            // shouldLoadData would block further loads.
            pageNo = this.isEnd ? pageNo : pageNo + 1;
            adapter.getItems().addAll(shenqulist);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();
            // An empty list after success shows the no-data view and the shenqu link in place of
            // the status layout. A page that adds nothing to an existing list shows a page error
            // instead.
            if (adapter.getCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                toShenquView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            } else if (BlankUtil.isBlank(shenqulist)) {
                showPageError(0);
            }
        } else {
            // On a non-zero result, the rows already loaded stay and a page error is shown; only
            // an empty list gets the full reload view.
            if (adapter.getCount() > 0) {
                showPageError(0);
            } else {
                showLoadFailed();
            }
        }
    }

    /**
     * After login the list is loaded again from page 1 and replaced, because isRefresh is set.
     */
    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        isRefresh = true;
        pageNo = 1;
        requestLikedList(pageNo, 20);
        checkNetworkAndToast();
    }

    /**
     * When the service connection becomes ready, a request is sent only if nothing has been loaded
     * yet. It uses the current pageNo, not page 1.
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        Logger.info(this, "onSvcConnectChange--state=" + state);
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            if (adapter != null && adapter.getCount() == 0) {
                requestLikedList(pageNo, 20);
            }
        }
    }

    /**
     * Answer to a like sent from a row. Failed likes are ignored. Otherwise the first item with
     * the same resId is marked liked and its count goes up by one; for example "41" becomes "42",
     * and a count that cannot be parsed is treated as safeParseLong returns it. The list is
     * redrawn only if an item matched.
     */
    @CoreEvent(coreClientClass = ILikeClient.class)
    public void onAddLikeResult(boolean result, boolean isFirstLike, boolean isCallbackOk, final Map<String, String> data, long resId) {
        Logger.info(this, "onAddLikeResult result=" + result);
        if (!result || adapter == null) {
            return;
        }
        boolean needUpdate = false;
        List<ShenquDetailMarshall> shenquDetailMarshalls = adapter.getItems();
        for (ShenquDetailMarshall detail : shenquDetailMarshalls) {
            if (resId == detail.resId.longValue()) {
                long likeCount = StringUtils.safeParseLong(detail.getLikeCount());
                detail.setIsILiked("1");
                detail.setLikeCount(String.valueOf(likeCount + 1));
                needUpdate = true;
                break;
            }
        }
        if (needUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the rows in memory. The activity changes items directly through getItems, so every
     * change has to be followed by notifyDataSetChanged.
     */
    private class LikedListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        /**
         * 缓存的列表数据
         */
        private List<ShenquDetailMarshall> items = new ArrayList<ShenquDetailMarshall>();

        public List<ShenquDetailMarshall> getItems() {
            return items;
        }

        public LikedListAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            context = ctx;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Returns null for any position outside 0..size-1 instead of throwing.
         */
        public ShenquDetailMarshall getItemAt(int position) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when items are cleared or reordered.
            return position;
        }

        /**
         * Builds one row using a ViewHolder. The click listeners are created once per inflated row
         * and stored as view tags keyed by view ids. Recycled rows get them back and rebind them
         * to the current item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShenquDetailMarshall shenquDetailMarshall = (ShenquDetailMarshall) getItem(position);
            ViewHolder holder = null;
            LikeClickListener listener;
            PlayItemClickListener playItemListener;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_shenqu_likelist, null);
                holder = new ViewHolder();
                holder.songName = (TextView) convertView.findViewById(R.id.song_name);
                holder.anchorNick = (TextView) convertView.findViewById(R.id.anchor_nick);
                holder.shenquRecom = (TextView) convertView.findViewById(R.id.shenqu_recom);
                holder.shareCount = (TextView) convertView.findViewById(R.id.share_cout);
                holder.hotIcon = (TextView) convertView.findViewById(R.id.hot_icon);
                holder.likeIcon = (RecycleImageView) convertView.findViewById(R.id.icon_like_img);
                holder.snapshotImage = (RecycleImageView) convertView.findViewById(R.id.shenqu_jietu);
                holder.shareViewGroup = (ViewGroup) convertView.findViewById(R.id.share_viewgroup);
                holder.watchCount = (TextView) convertView.findViewById(R.id.shenqu_watchcount);

                // The shared touch listeners draw the pressed state and call performClick; the
                // click listeners set below then handle the tap.
                holder.snapshotImage.setOnTouchListener(imageTouchListener);
                convertView.setOnTouchListener(itemTouchListener);
                listener = new LikeClickListener();
                playItemListener = new PlayItemClickListener();

                holder.shareViewGroup.setOnClickListener(listener);

                // The resource ids of the views serve as tag keys, so the listeners can be found
                // again alongside the holder stored with setTag(holder).
                convertView.setTag(holder.shareViewGroup.getId(), listener);

                holder.snapshotImage.setOnClickListener(playItemListener);
                convertView.setTag(holder.snapshotImage.getId(), playItemListener);
                convertView.setOnClickListener(playItemListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                listener = (LikeClickListener) convertView.getTag(holder.shareViewGroup.getId());
                playItemListener = (PlayItemClickListener) convertView.getTag(holder.snapshotImage.getId());
            }

            holder.songName.setText(shenquDetailMarshall.songname);
            holder.anchorNick.setText(shenquDetailMarshall.ownername);
            // Counts are parsed as long and clamped to int before formatting; for example, a value
            // above 2147483647 is shown as if it were 2147483647.
            holder.shareCount.setText(formatLikeCount((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, StringUtils.safeParseLong(shenquDetailMarshall.getLikeCount())))));
            holder.watchCount.setText(formatWatchCount((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, StringUtils.safeParseLong(shenquDetailMarshall.getWatchCount())))));

            // The liked icon is shown only when the flag is exactly "1"; any other value,
            // including null, shows the not-liked icon.
            if ("1".equals(shenquDetailMarshall.getIsILiked())) {
                holder.likeIcon.setImageResource(R.drawable.icon_liked);
            } else {
                holder.likeIcon.setImageResource(R.drawable.icon_like);
            }
            ImageLoader.loadImage(shenquDetailMarshall.snapshoturl, holder.snapshotImage, ImageOptions.defaultOptions(), R.drawable.default_work);

            // Listeners are rebound on every call, so a recycled row acts on the item it now
            // shows, not on the one it was built for.
            listener.setMarshall(shenquDetailMarshall);
            playItemListener.setMarshall(shenquDetailMarshall);
            playItemListener.setPosition(position);

            // The first row gets a top padding of 5sp converted to pixels. Other rows reset it to
            // 0, because a recycled view may still carry that padding.
            if (position == 0) {
                convertView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5,
                        context.getResources().getDisplayMetrics()), 0, 0);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }

            return convertView;
        }

        /**
         * Values below 10000 are shown as they are, and so are negative values. Larger ones are
         * divided by 10000, rounded to one decimal, stripped of a trailing ".0" and given the 万
         * suffix. Examples: 12345 becomes 1.2345, then round(12.345)/10 = 1.2, giving "1.2万";
         * 20000 becomes "2.0", then "2.", then "2万".
         */
        private String formatLikeCount(int fans) {
            String fansStr = fans + "";
            double fansFloat = fans / 10000.0;
            if (fansFloat >= 1) {
                fansStr = fansFloat + "";
                fansFloat = Math.round(fansFloat * 10);
                fansFloat = fansFloat / 10;
                fansStr = fansFloat + "";
                if (fansStr.indexOf(".") > 0) {
                    fansStr = fansStr.replaceAll("[0]$", "").replaceAll("[.]$", "");
                }
                fansStr = fansStr + "万";
            }
            return fansStr;
        }

        /**
         * Same rounding as formatLikeCount, with a play prefix in both cases. Examples: 9999 gives
         * "播放：9999"; 15000 gives "播放：1.5万".
         */
        private String formatWatchCount(int watchCount){
            String watchCountStr = "播放：" + watchCount;
            double watchCountFloat = watchCount / 10000.0;
            if (watchCountFloat >= 1) {
                watchCountStr = watchCountFloat + "";
                watchCountFloat = Math.round(watchCountFloat * 10);
                watchCountFloat = watchCountFloat / 10;
                watchCountStr = watchCountFloat + "";
                if (watchCountStr.indexOf(".") > 0) {
                    watchCountStr = watchCountStr.replaceAll("[0]$", "").replaceAll("[.]$", "");
                }
                watchCountStr = "播放：" + watchCountStr + "万";
            }
            return watchCountStr;
        }

        /**
         * Row views found once per inflation, so getView does not search the row again for
         * recycled rows.
         */
        private class ViewHolder {
            RecycleImageView snapshotImage;
            RecycleImageView likeIcon;
            TextView songName;
            TextView anchorNick;
            TextView shenquRecom;
            TextView shareCount;
            TextView hotIcon;
            ViewGroup shareViewGroup;
            TextView watchCount;
        }

        /**
         * Like button for one row. Network is checked first, then login; a logged-out user gets
         * the login dialog. An item already marked liked only gets a toast. Otherwise a statistic
         * event is sent and addLike is called with the item's resId. The icon changes only when
         * onAddLikeResult updates the item.
         */
        private class LikeClickListener implements View.OnClickListener {

            private ShenquDetailMarshall marshall;

            @Override
            public void onClick(View v) {
                if (checkNetworkAndToast()) {
                    if (isLoggedIn()) {
                        if ("1".equals(marshall.getIsILiked())) {
                            showToast("你已经点过赞了!");
                        } else {
                            IHiidoStatisticCore statistic = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                            statistic.sendEventStatistic(LoginUtil.getUid(), "0211", "0002");
                            LikeCore likeCore = ICoreManagerBase.getCore(LikeCore.class);
                            likeCore.addLike(marshall.resId.longValue(), 2);
                        }
                    } else {
                        showLoginDialog();
                    }
                }
            }

            public void setMarshall(ShenquDetailMarshall marshall) {
                this.marshall = marshall;
            }
        }

        /**
         * Opens the video player for the bound item. The request is marked as album playback and
         * carries the value 6 under extra_key_play_from. The tapped view is passed along with the
         * resId, URL, ratio and snapshot.
         */
        private class PlayItemClickListener implements View.OnClickListener {

            private ShenquDetailMarshall marshall;
            private int position;

            @Override
            public void onClick(View view) {
                PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(marshall);
                playVideoInfo.isAlbum = true;

                HashMap<String, Object> extInfo = new HashMap<String, Object>();
                extInfo.put("extra_key_play_from", 6);

                NavigationUtils.openShenquVideo(context, playVideoInfo.resId, playVideoInfo.videoUrl, playVideoInfo.ratio,
                        extInfo, playVideoInfo.snapshoturl, view);

                Logger.info(ShenquLikedListActivity.class.getSimpleName(), "ItemOnClick-->subDataCode=" + subDataCode);
            }

            public void setMarshall(ShenquDetailMarshall marshall) {
                this.marshall = marshall;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }

    /**
     * Pressed effect for the snapshot image. Down tints the drawable with translucent white using
     * SRC_ATOP and darkens the row two levels up. Up and cancel undo both and return false, and up
     * also calls performClick. Returning true for down and for other actions keeps the rest of the
     * gesture coming to this listener.
     */
    private View.OnTouchListener imageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ImageView view = (ImageView) v;
            ViewGroup parentView = null;
            ViewGroup parenetParentView = null;

            // The parent lookups are null-checked, so a detached image only loses the background
            // change; the tint still applies.
            if (v != null) {
                parentView = (ViewGroup) v.getParent();
                if (parentView != null) {
                    parenetParentView = (ViewGroup) parentView.getParent();
                }
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (view != null) {
                        if (view.getDrawable() != null) {
                            view.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff.Mode.SRC_ATOP);
                        }
                        view.invalidate();
                    }
                    if (parenetParentView != null) {
                        parenetParentView.setBackgroundColor(Color.parseColor("#1A000000"));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (view != null) {
                        if (view.getDrawable() != null) {
                            view.getDrawable().clearColorFilter();
                        }
                        view.invalidate();
                    }
                    if (parenetParentView != null) {
                        parenetParentView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    }
                    if (v != null) {
                        v.performClick();
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    if (view != null) {
                        if (view.getDrawable() != null) {
                            view.getDrawable().clearColorFilter();
                        }
                        view.invalidate();
                    }
                    if (parenetParentView != null) {
                        parenetParentView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    }
                    return false;
            }
            return true;
        }
    };

    /**
     * Pressed effect for the whole row. It expects the row's first child to be a ViewGroup whose
     * first child is the snapshot ImageView; the casts fail on any other layout. The down, up and
     * cancel handling mirrors imageTouchListener, but the row's own background is changed.
     */
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ViewGroup vg = (ViewGroup) v;
            ViewGroup shenquJiezhao = (ViewGroup) vg.getChildAt(0);
            ImageView jiezhao = (ImageView) shenquJiezhao.getChildAt(0);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    vg.setBackgroundColor(Color.parseColor("#1A000000"));
                    if (jiezhao != null) {
                        if (jiezhao.getDrawable() != null) {
                            jiezhao.getDrawable().setColorFilter(0x33FFFFFF, PorterDuff.Mode.SRC_ATOP);
                        }
                        jiezhao.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // performClick runs inside try/catch, so an exception in the click handler is
                    // logged and the background and tint are still restored below.
                    try {
                        v.performClick();
                    } catch (Exception e) {
                        Log.e(ShenquLikedListActivity.class.getSimpleName(), "Empty Catch on onTouch", e);
                    }

                    vg.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    if (jiezhao != null) {
                        if (jiezhao.getDrawable() != null) {
                            jiezhao.getDrawable().clearColorFilter();
                        }
                        jiezhao.invalidate();
                    }

                    return false;
                case MotionEvent.ACTION_CANCEL:
                    vg.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    if (jiezhao != null) {
                        if (jiezhao.getDrawable() != null) {
                            jiezhao.getDrawable().clearColorFilter();
                        }
                        jiezhao.invalidate();
                    }
                    return false;
            }
            return true;
        }
    };
}
