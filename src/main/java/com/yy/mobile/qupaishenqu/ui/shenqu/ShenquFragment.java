/*
 * Hosts the swipeable tab bar that switches between the short-video list pages. The tab list comes
 * from the core either by a fresh request, guarded by a 15-second timeout, or from the saved
 * instance state. Each tab's template type picks which page fragment TabPagerAdapter builds.
 * Shared index fields (currentTabIndex, followIndex, saveFollowIndex, gotoTagIndex) decide which
 * tab is selected once the async tab-list and follow-check replies come in. The follow tab's
 * unread badge is driven by followHasNew together with tabUpdateDecorator. A floating button
 * scrolls the visible page's list back to its top.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.statistic.ShenquTabLoadStatistic;
import com.yy.mobile.qupaishenqu.ui.ShenquBaseFragment;
import com.yy.mobile.qupaishenqu.ui.shenqu.widget.NewTabViewPager;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShenquFragment extends ShenquBaseFragment {

    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    public NewTabViewPager shenquPager;



    /**
     * Updated by pageChangeListener on every valid selection, and used as the fallback tab
     * whenever no pending jump applies; on a recreated fragment it starts again at 0.
     */
    private int currentTabIndex = 0;
    /**
     * Source of truth for the tabs; saved and restored under "MENU_INFO_LIST", and each adapter
     * works on its own copy.
     */
    private ArrayList<MenuInfo> menuInfos = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    /**
     * Read by tabUpdateDecorator, so it must be set or cleared before setTabBadge is called for
     * the badge to show or hide.
     */
    public boolean followHasNew = false;//关注 是否有 是否有新主播开播
    /**
     * One-shot pending jump to the follow tab: set while parsing the tab list and reset to -1 once
     * used or after any successful follow check.
     */
    public int followIndex = -1;//关注 横向滑动的显示 为定位 关注
    /**
     * Lasting position of the follow tab, used for its badge and for onNotiyMoveToCare; -1 means
     * the list has no follow tab.
     */
    public int saveFollowIndex = -1;
    private ImageView oneKeyToTopView;
    private TextView newCountText;
    private boolean canUseCamera;
    private SimpleTitleBar titleBar;
    /**
     * Starts true so errors arriving during the first wait do not show the reload page; the
     * timeout, the service-ready retry, the tab-list reply and a manual reload all set it to
     * false.
     */
    private boolean isLoading = true;

    /**
     * 从标签入口进来的
     */
    private int gotoTagIndex = -1;



    public static ShenquFragment newInstance() {
        return new ShenquFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_shenqu, container, false);
        } catch (Throwable thr) {
            Logger.error(this, "devuser, onCreateView inflater.inflate exception occurs, e = " + thr);
            // When inflation fails, the fragment returns whatever rootView held before and skips
            // all of the setup below.
            return rootView;
        }
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.top_tabs_shenqu);
        shenquPager = (NewTabViewPager) rootView.findViewById(R.id.shenqu_pager);
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        newCountText = (TextView) rootView.findViewById(R.id.new_count);
        oneKeyToTopView = (ImageView) rootView.findViewById(R.id.one_key_to_top);
        initTabs();
        if (savedInstanceState != null) {
            Logger.info(this, "onCreateView----savedInstanceState!=null");
            try {
                // Restores the tabs written by onSaveInstanceState; a failure while reading or
                // binding them is only logged by the catch below.
                ArrayList<MenuInfo> tabListInfoTemp = savedInstanceState.getParcelableArrayList("MENU_INFO_LIST");
                // An empty saved list keeps the current menuInfos, so an adapter is still built
                // and the pager is still bound.
                if (tabListInfoTemp.size() > 0) {
                    menuInfos.clear();
                    menuInfos.addAll(tabListInfoTemp);
                }
                pagerAdapter = new TabPagerAdapter(getFragmentManager(), menuInfos);
                // 恢复关注标签的下标
                saveFollowIndex = savedInstanceState.getInt("MENU_FOLLOW_INFO");
                shenquPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(shenquPager);
                // The restore path selects currentTabIndex directly and sends neither a tab-list
                // request nor a follow check.
                shenquPager.setCurrentItem(currentTabIndex);
            } catch (Exception e) {
                Logger.error(this, "devuser, savedInstanceState.getParcelableArrayList exception occurs, e = " + e);
            }
        } else {
            //优先网络判断是否有网络
            if (isNetworkAvailable()) {
                showLoading(rootView);
                requestTabList();
                // Cancelled in onQueryShenquTabListRank, onSvcConnectChange and onDestroy; when it
                // does run, it shows the reload page only if no tabs have arrived.
                getHandler().postDelayed(loadTimeoutRunnable, 15 * 1000);
            } else {
                showReload(rootView, 0, 0);
            }
            if (isNetworkAvailable()) {
                // Load tracking starts only when a request was actually sent; it is stopped when a
                // successful tab-list reply arrives.
                StatisticManager.getInstance().getStatistic(ShenquTabLoadStatistic.class).startTracking();
            }
        }

        if (getActivity() != null) {
            oneKeyToTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = null;
                    // If the current page is a ShenquNewTabFragment, the list lives in its inner
                    // current fragment, so the code descends one level before searching for
                    // shenqutypeList.
                    if (pagerAdapter.getCurrentFragment() != null) {
                        Fragment dynamicFragment = pagerAdapter.getCurrentFragment();
                        if (dynamicFragment instanceof ShenquNewTabFragment) {
                            dynamicFragment = ((ShenquNewTabFragment) dynamicFragment).getCurrentFragment();
                        }
                        if (dynamicFragment != null) {
                            view = dynamicFragment.getView();
                        }
                        if (view != null) {
                            final PullToRefreshBase refreshView = (PullToRefreshBase) view.findViewById(R.id.shenqutypeList);
                            if (refreshView != null) {
                                // The scroll is posted 10 ms later instead of running inside the
                                // click handler.
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The refreshable view is cast to AbsListView inside
                                            // the try, so a page whose list is of another type is
                                            // only logged. setSelection(0) jumps straight to the
                                            // first row and smoothScrollToPosition(0) then
                                            // animates toward it.
                                            AbsListView actualListView = (AbsListView) refreshView.getRefreshableView();
                                            actualListView.setSelection(0);
                                            actualListView.smoothScrollToPosition(0);
                                        } catch (Exception e) {
                                            Logger.error(this, "not a ListView");
                                        }
                                    }
                                }, 10);
                            }
                        }
                    }
                }
            });
        }
        // The camera-permission reply arrives in onGetAnchorCanUseCamera; logged-out users get the
        // same request from onLoginSucceed.
        if (isLogined()) {
            //请求自定义礼物
            ICoreManagerBase.getCore(IShenquCore.class).reqAnchorCanUseCamera();
        }

        return rootView;
    }


    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        Logger.info(this, "onConnectivityChange previousState = "
                + previousState.name() + ", currentState = " + currentState.name());

    }

    /**
     * The flag is cleared before the badge text is set to "", so the decorator hides the count
     * view.
     */
    public void clearFollowNewCount() {
        followHasNew = false;
        tabStrip.setTabBadge(saveFollowIndex, "", 0);
    }

    @Override
    public void onResume() {
        super.onResume();


    }



    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] userId,int result) {
        // setPrimaryItem hides the to-top button on the follow page when the user is logged out;
        // kick-off does the same for the page that is already showing.
        if(pagerAdapter!=null&&oneKeyToTopView!=null) {
            if(pagerAdapter.getCurrentFragment() instanceof MyGodFragment){
                oneKeyToTopView.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Must run after titleBar and tabStrip are assigned in onCreateView.
     */
    public void initTabs() {
        //设置业务的顶部栏
        titleBar.setTitlte(getString(R.string.shenqu));
        titleBar.setLeftImageButton(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkActivityValid()) {
                    getActivity().finish();
                }

            }
        });



        // 设置tab 的文字
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTabBackground(604111891);
        // Colours the label of the selected tab with one colour resource and every other tab with
        // a second one.
        tabStrip.setTabDecorator(new PagerSlidingTabStrip.TabDecorator() {
            @Override
            public void decorateTab(int pos, boolean isSelect, View view) {
                TextView textView = (TextView) view.findViewById(R.id.label_name);
                if (isSelect) {
                    textView.setTextColor(getResources().getColor(604897359));
                } else {
                    textView.setTextColor(getResources().getColor(604897360));
                }
            }
        });

        //设置底部小红点
        tabStrip.setTabUpdateTextDecorator(tabUpdateDecorator);
        //设置底部小横线
        tabStrip.setIndicatotLengthFetcher(new PagerSlidingTabStrip.IndicatorLengthFetcher() {
            @Override
            public float getIndicatorLength(int position) {
                // Indicator width is twice 16sp converted to pixels; with a scaledDensity of 3,
                // 16sp is 48px, so the indicator is 96px.
                return 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                        getResources().getDisplayMetrics());
            }
        });

        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 更新tab小红点
     */
    private PagerSlidingTabStrip.TabTextUpdater tabUpdateDecorator = new PagerSlidingTabStrip.TabTextUpdater() {
        @Override
        public void updateTabText(int position, String updateText,
                                      int extraState, View view) {
            // The count view always receives the text, but it is visible only while followHasNew
            // is true, so every tab except one with a pending follow update hides it.
            if (null != view) {
                TextView new_count = (TextView) view.findViewById(R.id.new_count);
                if(new_count!=null){
                    new_count.setText(updateText);
                }
                if (followHasNew &&new_count!=null) {
                    new_count.setVisibility(View.VISIBLE);
                } else if(new_count!=null){
                    new_count.setVisibility(View.GONE);
                }
            }
        }

    };



    /**
     * 登出的
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Clears the follow badge and hides the to-top button on the follow page, matching the
        // logged-out rule in setPrimaryItem.
        followHasNew = false;
        tabStrip.setTabBadge(saveFollowIndex, "", 0);
        if(pagerAdapter!=null&&oneKeyToTopView!=null) {
            if(pagerAdapter.getCurrentFragment() instanceof MyGodFragment){
                oneKeyToTopView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 登录成功的
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // The follow-check reply picks the tab to select and may set the follow badge.
        requestMyFollowCheck();
        //请求自定义礼物
        ICoreManagerBase.getCore(IShenquCore.class).reqAnchorCanUseCamera();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }



    /**
     * Serves one page fragment per MenuInfo and provides the custom tab views used by tabStrip.
     */
    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

        private ArrayList<MenuInfo> tabInfos = new ArrayList<>();
        private Fragment currentFragment;
        public TabPagerAdapter(FragmentManager fm, ArrayList<MenuInfo> menuInfos) {
            super(fm);
            if (menuInfos != null) {
                tabInfos.clear();
                // Copies the list so that menuInfos.clear() in a later tab-list reply cannot
                // change a live adapter; a new adapter is built instead.
                tabInfos.addAll(menuInfos);
            }
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembers the visible page for the to-top button and the login handlers.
            currentFragment = (Fragment) object;
            if (currentFragment != null) {
                Fragment dynamicFragment = currentFragment;
                // A logged-out follow page hides the button; every other page shows it only when
                // its list exists, is scrolled away from the first row and has a non-empty
                // adapter.
                if(dynamicFragment instanceof MyGodFragment && !isLogined()){
                    oneKeyToTopView.setVisibility(View.GONE);
                }else {
                    View view = null;
                    if(dynamicFragment instanceof ShenquNewTabFragment){
                        dynamicFragment =((ShenquNewTabFragment)dynamicFragment).getCurrentFragment();
                    }
                    if(dynamicFragment!=null){
                        view = dynamicFragment.getView();
                    }
                    if (view != null) {
                        final PullToRefreshAdapterViewBase refreshView = (PullToRefreshAdapterViewBase) view.findViewById(R.id.shenqutypeList);
                        if(refreshView != null) {
                            // For example, a list of 20 rows whose first visible row is 5 shows
                            // the button, while the same list at row 0 hides it.
                            if (((AbsListView) refreshView.getRefreshableView()).getFirstVisiblePosition() != 0 && ((AbsListView) refreshView.getRefreshableView()).getAdapter() != null && ((AbsListView) refreshView.getRefreshableView()).getAdapter().getCount() > 0 ) {
                                oneKeyToTopView.setVisibility(View.VISIBLE);
                            } else {
                                oneKeyToTopView.setVisibility(View.GONE);
                            }
                        }else{
                            oneKeyToTopView.setVisibility(View.GONE);
                        }
                    }else{
                        oneKeyToTopView.setVisibility(View.GONE);
                    }
                }
            }
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        public Fragment getItem(int position) {
            Fragment tmp = null;
            Bundle bundle = new Bundle();
            // The template type in actionUrl selects the page class, and every page receives its
            // MenuInfo under "menuInfo".
            MenuInfo itemInfo = tabInfos.get(position);
            bundle.putParcelable("menuInfo", itemInfo);
            if (itemInfo != null && "template_hot".equals(itemInfo.actionUrl)) {
                tmp = ShenquHotTypeListFragment.newInstance(bundle);
            } else if (itemInfo != null && "template_leaderboards".equals(itemInfo.actionUrl)) {
                tmp = ShenquDynamicListFragment.newInstance(bundle);
            } else if (itemInfo != null && "template_new".equals(itemInfo.actionUrl)) {
                tmp = ShenquNewTabFragment.newInstance(bundle);
            } else if (itemInfo != null && "template_follows".equals(itemInfo.actionUrl)) {
               tmp = MyGodFragment.newInstance(bundle);
            }else if (itemInfo != null && "template_discover".equals(itemInfo.actionUrl)) {
                tmp = ShenquDiscoverFragment.newInstance(bundle);
            } else {
                // A null MenuInfo or an unknown template falls back to a dynamic list page with
                // fixed data codes, which replaces the bundled MenuInfo.
                MenuInfo info = new MenuInfo();
                info.dataCode = "10003";
                info.subDataCode = "label_daily_leaderboards";
                bundle.putParcelable("menuInfo", info);
                tmp = ShenquDynamicListFragment.newInstance(bundle);
            }
            return tmp;
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An empty tab list gives an empty title instead of reading an index.
            if (tabInfos != null && tabInfos.size() > 0) {
                return tabInfos.get(position).tabName;
            } else {
                return "";
            }
        }

        @Override
        public View getTabView(int position) {
            View view = null;
            if (tabInfos != null && tabInfos.size() > 0) {
                // Tabs are always built without a visible count; the count appears later through
                // setTabBadge and tabUpdateDecorator.
                view = createTabView(tabInfos.get(position).tabName,false);
            }
            return view;
        }
    }


    private View createTabView(String tabName, boolean hasMsg){
        // Inflated without a parent, so the caller decides where the tab view is attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_shenqu_follow_tab, null, false);
        TextView textView = (TextView) view.findViewById(R.id.label_name);
        textView.setText(tabName);
        TextView newCount =(TextView) view.findViewById(R.id.new_count);
        if(hasMsg){
            newCount.setVisibility(View.VISIBLE);
        }else {
            newCount.setVisibility(View.GONE);
        }
        return view;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(this, "==ShenquFragment--onSaveInstanceState==");
        // Both keys are read back in onCreateView when the fragment is recreated.
        outState.putParcelableArrayList("MENU_INFO_LIST", menuInfos);
        outState.putInt("MENU_FOLLOW_INFO", saveFollowIndex);
    }


    private void requestMyFollowCheck() {
        Logger.info(this, "reqCheckShenquMyFollow");
        // The reply arrives in onCheckShenquMyFollow, or in checkShenquMyFollowReqError on
        // failure.
        ICoreManagerBase.getCore(IShenquCore.class).reqCheckShenquMyFollow();
    }

    private void requestTabList() {
        Logger.info(this, "reqShenquTabList-->CoreManager.getEntCore().getSvcConnectState()=" + String.valueOf(ICoreManagerBase.getEntCore().getSvcConnectState()));
        IShenquCore core = ICoreManagerBase.getCore(IShenquCore.class);
        // The reply arrives in onQueryShenquTabListRank or onQueryShenquTabListRankError.
        core.reqShenquLabel();
    }

    /**
     * @brief（查询是否有新的主播开播）
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void checkShenquMyFollowReqError(EntError e) {
        Logger.info(this, "checkShenquMyFollowReqError-->");
        // A pending tag jump wins over currentTabIndex, and is cleared along with the session
        // label so that it runs only once.
        if (gotoTagIndex > 0) {
            shenquPager.setCurrentItem(gotoTagIndex);
            gotoTagIndex = -1;
            ShenquSessionState.getInstance().setValue("");
        } else {
            shenquPager.setCurrentItem(currentTabIndex);
        }
    }

    /**
     * @brief（查询是否有新的主播开播）
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onCheckShenquMyFollow(int result, boolean needRefresh, Map<String, String> attach) {
        Logger.info(this, "onCheckShenquMyFollow result=%d,needRefresh=%s", result, needRefresh);
        Logger.info(this, "onCheckShenquMyFollow new_count == " + attach.get("new_count"));
        String newCount = "";
        // A reply with new entries sets the badge on saveFollowIndex, capping the count text; for
        // example "150" becomes "99+" while "7" stays "7".
        if (result == 0) {
            if (needRefresh) {
                followHasNew = true;
                newCount = attach.get("new_count");
                if (tabStrip != null && newCount != null && TextUtils.isDigitsOnly(newCount)) {
                    if (Integer.parseInt(newCount) > 99) {
                        newCount = "99+";
                    }
                    tabStrip.setTabBadge(saveFollowIndex, newCount, 0);

                    Logger.info(this, "onCheckShenquMyFollow followIndex=" + followIndex);
                    //如何跳到关注界面的话才选定
                    if (followIndex >= 0) {
                        shenquPager.setCurrentItem(followIndex);
                        followIndex = -1;
                    }
                }else {
                    // A missing or non-numeric count leaves the badge alone and falls back to the
                    // current tab.
                    shenquPager.setCurrentItem(currentTabIndex);

                }
            } else {
                //没有新的要更新的就刷新一下吧 不做其他的
                followHasNew = false;
                shenquPager.setCurrentItem(currentTabIndex);
            }
            // Any successful reply clears the pending follow jump, whichever branch ran.
            followIndex = -1;
        } else {
            shenquPager.setCurrentItem(currentTabIndex);
        }
    }

    public void selectTabBySubDataCode(String subDataCode) {
        // Only the first tab whose subDataCode matches is selected; a missing list, pager or label
        // selects nothing.
        if (!StringUtils.isEmpty(menuInfos) && subDataCode != null && !subDataCode.equals("")) {
            if (shenquPager != null) {
                for (int i = 0; i < menuInfos.size(); i++) {
                    if (subDataCode.equals(menuInfos.get(i).subDataCode)) {
                        shenquPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
        // The session label is cleared whether or not a tab matched.
        ShenquSessionState.getInstance().setValue("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @brief（请求tab列表）
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquTabListRank(int result, List<Map<String, String>> rankingList, Map<String, String> attach) {
        Logger.info(this, "onQueryShenquTabListRank result=%d,listSize=%d,mNavId=%d", result, rankingList.size(), currentTabIndex);
        hideStatus();
        isLoading = false;
        // The reply arrived, so the pending timeout must not show the reload page afterwards.
        getHandler().removeCallbacks(loadTimeoutRunnable);
        if (result == 0) {
            if (StringUtils.isEmpty(rankingList)) {
                //请求错误展示错误页面
                showPageError(0);
            } else if (rankingList.size() == 0) {
                showNoData();
            } else {
                // Rebuilds the tabs from the reply maps: tab_name, tab_template_type, tab_label
                // and tab_source fill tabName, actionUrl, subDataCode and dataCode.
                menuInfos.clear();
                String tabLabel = ShenquSessionState.getInstance().getValue();
                Logger.info(this, "onQueryShenquTabListRank-->tabLabel=" + tabLabel);
                for (int i = 0; i < rankingList.size(); i++) {
                    Map<String, String> tablistItem = rankingList.get(i);
                    MenuInfo menuInfo = new MenuInfo();
                    menuInfo.tabName = tablistItem.get("tab_name");
                    menuInfo.actionUrl = tablistItem.get("tab_template_type");
                    // A follows template records its index both as the one-shot jump target and as
                    // the lasting badge position.
                    if ("template_follows".equals(menuInfo.actionUrl)) {
                        //固定这个订阅 开播提醒 的消息下标
                        followIndex = i;
                        saveFollowIndex = i;
                    }
                    menuInfo.subDataCode = tablistItem.get("tab_label");
                    Logger.info(this, "onQueryShenquTabListRank-->info.subDataCode=" + menuInfo.subDataCode);
                    // Compares each tab against the label stored in session state; when several
                    // tabs match, the last one wins.
                    if (tabLabel != null && !tabLabel.equals("") && tabLabel.equals(menuInfo.subDataCode)) {
                        gotoTagIndex = i;
                    }
                    menuInfo.dataCode = tablistItem.get("tab_source");
                    menuInfos.add(menuInfo);
                }
                // Reports the first tab's subDataCode under the same event name that
                // onPageSelected uses; the list is non-empty in this branch.
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "ShenQuZPClick",menuInfos.get(0).subDataCode);

                // A new adapter is built for each reply because every adapter holds its own copy
                // of the tabs.
                pagerAdapter = new TabPagerAdapter(getFragmentManager(), menuInfos);
                shenquPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(shenquPager);

                Logger.info(this, "onQueryShenquTabListRank-->gotoTagIndex=" + gotoTagIndex);
                Logger.info(this, "onQueryShenquTabListRank-->isLogined()=" + isLogined());
                // A matched session label jumps straight to its tab and cancels the pending follow
                // jump, so the follow check will not override it.
                if (gotoTagIndex >= 0) {
                    shenquPager.setCurrentItem(gotoTagIndex);
                    followIndex = -1;
                    gotoTagIndex = -1;
                    ShenquSessionState.getInstance().setValue("");
                }
                //有 关注 就需要去查询关注所以 很多场景都是 异步的 控制其 进行展示
                if (isLogined()) {
                    // With a follow tab, the tab selection is left to the follow-check reply;
                    // without one, the current tab is selected right away.
                    if (saveFollowIndex >= 0) {
                        requestMyFollowCheck();
                        Logger.info(this, "isLogined() reqCheckShenquMyFollow()");

                    } else {
                        shenquPager.setCurrentItem(currentTabIndex);
                    }
                } else {
                    shenquPager.setCurrentItem(currentTabIndex);
                }
            }
            StatisticManager.getInstance().getStatistic(ShenquTabLoadStatistic.class).stopTracking();

        } else {
            //请求错误展示错误页面
            showReload(rootView, 0, 0);
        }
    }


    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isLoading to false lets a later error reply show the reload page again.
                isLoading = false;
                showLoading();
                requestTabList();
            }
        };
    }

    public View.OnClickListener getLoadMoreListener() {
        return getLoadListener();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquTabListRankError(EntError entError) {
        Logger.error(this, "---onQueryShenquTabListRankError--entError=" + entError);
        //请求错误展示错误页面
        if(!isLoading) {
            showReload(rootView, 0, 0);
        }

    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState state) {
        Logger.info(this, "onSvcConnectChange--state=" + state);
        // When the service becomes ready during the first wait and no tabs have arrived, the
        // timeout is cancelled and the request is sent again.
        if (state == IEntClient.SvcConnectState.STATE_READY && isLoading && menuInfos != null && menuInfos.size() == 0) {
            getHandler().removeCallbacks(loadTimeoutRunnable);
            isLoading = false;
            requestTabList();
        }
    }

    Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only if the tab list is still empty when 15 seconds have passed.
            if (menuInfos != null && menuInfos.size() == 0) {
                toast("连接超时!");
                isLoading = false;
                showReload(rootView, 0, 0);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        isLoading = false;
        // Removes the pending timeout so it does not run after the fragment is destroyed.
        getHandler().removeCallbacks(loadTimeoutRunnable);
    }

    private PagerSlidingTabStrip.TabPageChangeListener pageChangeListener = new PagerSlidingTabStrip.TabPageChangeListener() {
        @Override
        public void onPageSelected(int oldPosition, int position) {
            // Ignores positions beyond the current tab list, so currentTabIndex always stays
            // within menuInfos.
            if (menuInfos == null || position >= menuInfos.size()) {
                return;
            }
            currentTabIndex = position;
            Logger.info("ShenquFragment", "onPageSelected position=%d, actionUrl=%s ,subDataCode=%s",
                    position, menuInfos.get(position).actionUrl, menuInfos.get(position).subDataCode);
            // The discover tab reports its own fixed event; every other tab reports ShenQuZPClick
            // with its subDataCode.
            if ("template_discover".equals(menuInfos.get(position).actionUrl)) {
                //发现主播点击上报
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0210","0001");
            }else {
                //统计 子频道点击
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "ShenQuZPClick",menuInfos.get(position).subDataCode);
            }
            // Opening the follow tab counts as reading its updates, so the badge is cleared.
            if ("template_follows".equals(menuInfos.get(position).actionUrl)) {
                followHasNew = false;
                tabStrip.setTabBadge(saveFollowIndex, "", 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onNotiyMoveToCare() {
        Logger.info(this, "devmate onNotiyMoveToCare, mPager=" + (shenquPager == null) + ",saveFollowIndex=" + saveFollowIndex);
        // Switches to the follow tab only when the pager exists and the tab list contained one.
        if(shenquPager!=null&&saveFollowIndex!=-1) {
            shenquPager.setCurrentItem(saveFollowIndex);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onGetAnchorCanUseCamera(int code,String msg) {
        Logger.info(this, "onGetAnchorCanUseCamera can =" + code, " reason = " + msg);
        // 0代表可以使用
        if(code == 0){
            canUseCamera = true;
        }else if(code == 1){
            canUseCamera = false;
        }else{
            canUseCamera = false;
        }
    }
}
