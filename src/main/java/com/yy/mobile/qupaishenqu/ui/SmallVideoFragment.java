/*
 * Hosts the short-video home screen: a tab strip over a view pager whose child fragments are built
 * from a list of tab ids, plus a login button and login prompts. onCreate fixes the tab order and
 * default index. onCreateView wires the views, and applyViewPagerData then turns the ids into
 * FragmentTabInfo entries, rebuilding the adapter only when the tab set changed or the pager is
 * empty. Core events for login, logout, kick-off and config updates refresh the login button, jump
 * to the second tab or show a pending dialog. On resume, an argument tag can route once to a child
 * tab, and the attention tab triggers a login check.
 */
package com.yy.mobile.qupaishenqu.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.ui.home.SubTabId;
import com.yy.mobile.qupaishenqu.ui.shenqu.widget.MPagerSlidingTabStrip;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquAttentionFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquVideoSquareFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.RefreshStateListener;
import com.yy.mobile.qupaishenqu.ui.widget.SelectedViewPagerEx;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.dialog.IDialogLinkManagerCore;
import com.yy.mobile.ui.home.FragmentTabInfo;
import com.yy.mobile.ui.home.ITabAction;
import com.yy.mobile.ui.home.ITabId;
import com.yy.mobile.ui.refreshutil.IRefreshToHead;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.config.Config;
import com.garvato.core.foundation.ITinyVideoConfigCore;
import com.garvato.core.foundation.TinyVideoConfigClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered under this ARouter path so other modules can open it by route. It also implements the
 * home tab actions used by the host screen.
 */
@Route(path = "/TinyVideo/Home")
public class SmallVideoFragment extends ShenquBaseFragment implements ITabAction {

    /**
     * Index into tabIds of defaultTab, set by initTabs. With the list [VIDEOATTENTION,
     * VIDEOSQUARE] and VIDEOSQUARE as default, it is 1.
     */
    private int selectedTabIndex;
    /**
     * Static, so the list is shared by all instances and each onCreate replaces it.
     */
    private static List<SubTabId> tabIds;

    private SubTabId defaultTab = SubTabId.VIDEOSQUARE;

    private View rootView;
    private MPagerSlidingTabStrip tabStrip;
    private SelectedViewPagerEx viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Built by buildTabInfos and null until the first applyViewPagerData. It can be shorter than
     * tabIds, because ids without a fragment are dropped.
     */
    private List<FragmentTabInfo> tabInfos;
    private TextView recordTipView;

    /**
     * Set by onKickOff, kept across recreation through the saved state, and makes
     * checkShowLoginDialog return without prompting.
     */
    private boolean isKickedOff = false; //被踢

    private boolean isFirstShow = true;
    /**
     * When true, getCurrentTabIndex asks ShortVideoRecordCore for the starting tab instead of
     * using selectedTabIndex.
     */
    private boolean useRecommendedTabIndex = false;

    private TextView loginButton;

    private YYRelativeLayout titleLayout;
    /**
     * Passed to the square and attention child fragments. RESET shows the title bar and
     * PULL_TO_REFRESH hides it. Other states leave the visibility unchanged, so the bar stays
     * hidden until the pull resets.
     */
    private RefreshStateListener refreshListener = new RefreshStateListener() {

        @Override
        public void onRefreshStateChanged(PullToRefreshBase.State state) {

            if (state == PullToRefreshBase.State.RESET) {
                titleLayout.setVisibility(View.VISIBLE);
            } else if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                titleLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so tabIds and selectedTabIndex exist when the pager is filled.
        initTabs();
    }

    private void initTabs() {

        // Copied into an ArrayList so the list is resizable. The order here is the tab order on
        // screen.
        tabIds = new ArrayList<>(Arrays.asList(SubTabId.VIDEOATTENTION, SubTabId.VIDEOSQUARE));
        // indexOf gives -1 if defaultTab is not in the list.
        selectedTabIndex = tabIds.indexOf(defaultTab);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_small_video, container, false);

        tabStrip = (MPagerSlidingTabStrip) rootView.findViewById(R.id.tabs_smallvideo);
        titleLayout = (YYRelativeLayout) rootView.findViewById(R.id.ll_smallvideo_title);
        tabStrip.setTextSizes(17, 19);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabTypeface(null, Typeface.NORMAL);
        tabStrip.setTabBackground(604111891);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.1f);

        viewPager = (SelectedViewPagerEx) rootView.findViewById(R.id.sp_smallvideo);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is above the two tabs built by initTabs, so every page stays created once
        // the pager has built it.
        viewPager.setOffscreenPageLimit(4);
        tabStrip.setOnPageChangeListener(new MPagerSlidingTabStrip.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onTabSelected(int oldPosition, int newPosition) {
                // The guard covers selections that arrive before tabInfos is built or at a
                // position past its end.
                if (tabInfos != null && newPosition < tabInfos.size()) {
                    SubTabId tabId = (SubTabId) tabInfos.get(newPosition).getTabId();
                    SmallVideoFragment.this.onTabSelected(tabId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        recordTipView = (TextView) rootView.findViewById(R.id.smallvideo_record_tip);
        loginButton = (TextView) rootView.findViewById(R.id.iv_smallvideo_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultLoginDialog();
            }
        });

        // Must come after the strip and pager are set up, because applyViewPagerData returns early
        // while tabStrip is null.
        initViewPagerData(); //开始加载页面,初始化ViewPager
        updateLoginButton(); //初始化登陆按钮


        return rootView;
    }

    private void onTabSelected(SubTabId tabId) {
        // Swiping between pages is disabled only while the VIDEO_FUN tab is current.
        viewPager.setCanScroll(!CollectionUtils.equal(SubTabId.VIDEO_FUN, tabId));

        switch (tabId) {
            case VIDEOATTENTION:
                // Selecting the attention tab while logged out and online opens the login dialog.
                // Offline, only the statistics are sent.
                if (!isLogined() && isNetworkAvailable()) {
                    showDefaultLoginDialog();
                }
                // Each case reports the tab selection to the statistics core under the current
                // uid. Tabs not listed fall to default and report nothing.
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53001", "0001");
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53001", "0018");
                break;

            case VIDEOSHENQU://深趣 tab
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53001", "0003");
                break;
            case VIDEOSQUARE://广场 tab
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53001", "0002");
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53001", "0019");
                break;
            case VIDEO_SAME_CITY:
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53001", "0021");
                break;
            case VIDEO_FUN://精选 Tab
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "53001", "0027");
                break;
            default:
                break;
        }
    }

    private void initViewPagerData() {
        // The value is three-state: null means the same-city config has not loaded yet.
        Boolean shouldShowSameCityTab = ICoreManagerBase.getCore(ITinyVideoConfigCore.class).shouldShowSameCityTab();
        if (shouldShowSameCityTab == null) {
            // Shows a loading state and builds the tabs at once with false.
            // onQuerySameCityVideoTabConfigRsp calls applyViewPagerData again when the config
            // arrives.
            showLoading();

            Logger.info("SmallVideoFragment", "initViewPagerData, loading same city tab config");
            applyViewPagerData(false);

        } else {
            applyViewPagerData(shouldShowSameCityTab);
        }
    }


    //初始化ViewPager
    private synchronized void applyViewPagerData(boolean shouldShowSameCityTab) {
        Logger.info("SmallVideoFragment", "realInitViewPagerData,shouldShowSameCityTab: %b", shouldShowSameCityTab);
        // Calls that arrive before onCreateView, for example from core events, do nothing because
        // there is no view to fill yet.
        if (tabStrip == null) {
            return;
        }

        // The tab list always comes from tabIds, in that order.
        ITabId[] tabArray = tabIds.toArray(new ITabId[tabIds.size()]);
        List<FragmentTabInfo> infos = buildTabInfos(getContext(), tabArray);

        // Rebuilds on the first call, when the tab ids differ from the current ones, or when the
        // adapter has no pages. The last case lets onHiddenChanged reload an empty pager.
        if (tabInfos == null || infos == null || !isTabListSame(tabInfos, infos) || pagerAdapter.getCount() == 0) {

            tabInfos = infos;
            // setTabInfos copies the entries into the adapter's own list. Because getItemPosition
            // returns POSITION_NONE, notifyDataSetChanged then recreates every page.
            pagerAdapter.setTabInfos(tabInfos);
            pagerAdapter.notifyDataSetChanged();

            // The current page is set before the strip is bound, so the strip shows the pager's
            // chosen position.
            viewPager.setCurrentItem(getCurrentTabIndex());

            tabStrip.setViewPager(viewPager);
            tabStrip.notifyDataSetChanged();

            // Clears the loading state that initViewPagerData may have shown.
            hideStatus();
        }
    }

    /**
     * 获得当前TabIndex
     * 需要时从ShortVideoRecordCore中取回推荐的 Tab，否则直接使用默认 Tab。
     */
    private int getCurrentTabIndex() {
        if (useRecommendedTabIndex) {
            // Passes the tab ids together with selectedTabIndex, the index the record core
            // receives alongside the tab ids.
            return ICoreManagerBase.getCore(ShortVideoRecordCore.class).findTabIndex(tabIds, selectedTabIndex);
        }
        return selectedTabIndex;
    }

    /**
     * 判断 Tab 是否相同. 数量相同且每个旧 tab 都出现在新列表中，才表示相同.
     * 如果不相同，需要更新Tab
     */
    private boolean isTabListSame(List<FragmentTabInfo> oldTabs, List<FragmentTabInfo> newTabs) {
        // Lists of different sizes, or a null list, never count as the same.
        if (oldTabs == null
                || newTabs == null
                || oldTabs.size() != newTabs.size()) {

            return false;
        }
        boolean isSame = true;
        // Order is ignored. For old [A, B] and new [B, A], A is found at j = 1 and B at j = 0, so
        // the result is true. An old id missing from the new list leaves isSame false, and the
        // next pass of the outer loop, or the final return, reports it.
        for (int i = 0; i < oldTabs.size(); i++) {
            if (!isSame) {
                return false;
            }

            for (int j = 0; j < newTabs.size(); j++) {
                // Ids are compared by reference, which matches the enum constants used as tab ids.
                if (oldTabs.get(i).getTabId() == newTabs.get(j).getTabId()) {
                    isSame = true;
                    break;
                }
                isSame = false;
            }
        }
        return isSame;
    }

    @CoreEvent(coreClientClass = TinyVideoConfigClient.class)
    public void onQuerySameCityVideoTabConfigRsp(boolean shouldShowSameCityTab) {
        // Config responses that arrive while the fragment is not resumed, or while its activity is
        // invalid, are dropped.
        if (!checkActivityValid() || !isResumed()) {
            return;
        }

        Logger.info("SmallVideoFragment", "onQuerySameCityVideoTabConfigRsp, shouldShowSameCityTab: %b", shouldShowSameCityTab);
        applyViewPagerData(shouldShowSameCityTab);
    }

    @CoreEvent(coreClientClass = TinyVideoConfigClient.class)
    public void onTinyVideoConfigUpdate(Config config) {
        // A config update only refreshes the login button; the tabs stay as they are.
        updateLoginButton();
    }

    protected void updateLoginButton() {
        // Core events can arrive before onCreateView creates the button.
        if (loginButton == null) {
            return;
        }

        if (!isLogined()) {
            loginButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the kick-off flag under "isKickOff", which onViewStateRestored reads back with a
        // default of false.
        if (outState != null) {
            outState.putBoolean("isKickOff", isKickedOff);
        }
        // Logs only when the logger's level allows debug output.
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "onSaveInstanceState isKickOff=" + isKickedOff);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the kick-off flag, so a recreated fragment still suppresses the login
            // prompt.
            isKickedOff = savedInstanceState.getBoolean("isKickOff", false);
        }
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(this, "onViewStateRestored isKickOff=" + isKickedOff);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String childFragmentTag = bundle.getString("tag_child_fragment");
            // 指定到子页面的路由跳转
            if (childFragmentTag != null) {
                // Matches the tag against each tab id's getId.
                int tabIndex = findTabIndexByTag(childFragmentTag);

                viewPager.setCurrentItem(tabIndex);
                // 跳转一次后清除，避免之后再次回到该子页面
                bundle.remove("tag_child_fragment");
            }
        }

        // Runs after any routed tab switch, so the check sees the page that is now current.
        checkShowLoginDialog();
    }

    @Override
    public void showDefaultLoginDialog() {
        if (checkActivityValid()) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "");
        }
    }

    public void showPendingDialog() {
        // Shows whatever dialog the dialog manager has queued.
        IDialogLinkManagerCore dialogLinkManagerCore = ICoreManagerBase.getCore(IDialogLinkManagerCore.class);
        // 显示等待弹出的Dialog
        dialogLinkManagerCore.getDialogManager().showPendingDialog();
    }

    public boolean needsLoginDialog() {
        // True only when the activity is valid and the dialog manager holds a pending dialog.
        return checkActivityValid() && ICoreManagerBase.getCore(IDialogLinkManagerCore.class)
                .getDialogManager().hasPendingDialog();
    }

    private int findTabIndexByTag(String stabId) {
        // Returns -1 when the tag is empty or matches no tab. Needs tabInfos to be built, which
        // onCreateView ensures before onResume.
        if (!CollectionUtils.isEmpty(stabId)) {
            for (int i = 0; i < tabInfos.size(); i++) {
                if (stabId.equals(tabInfos.get(i).getTabId().getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again with an empty pager, the tabs are rebuilt with
            // false.
            if (isResumed() && pagerAdapter != null && pagerAdapter.getCount() == 0) {
                Logger.info("SmallVideoFragment", "onHiddenChanged reload data");
                applyViewPagerData(false);
            }

            checkShowLoginDialog();
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        updateLoginButton();
        // With the tab order built by initTabs, position 1 is the square tab.
        viewPager.setCurrentItem(1); //设置成第二个tab：广场
    }

    // 被踢下线.
    // 注意被踢后不能再弹登录
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] atk, int serial) {
        // Set before anything else, so every later checkShowLoginDialog returns early.
        isKickedOff = true;
        updateLoginButton();
        viewPager.setCurrentItem(1); //设置成第二个tab：广场
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        Logger.info(this, "onLoginSucceed:" + (loginButton == null));
        // After a login, a dialog that was queued in the meantime is shown.
        if (needsLoginDialog()) {
            showPendingDialog();
        }
        updateLoginButton();
    }

    public void checkShowLoginDialog() {
        // Skips the check until the views and tabs exist, while the fragment is not visible, and
        // after a kick-off.
        if (viewPager == null || tabInfos == null || !isVisible() || isKickedOff) {
            return;
        }

        try {
            // This is the pager position, not a tab id.
            int currentTabId = viewPager.getCurrentItem();
            if (tabInfos.size() > currentTabId) {
                FragmentTabInfo tabInfo = tabInfos.get(currentTabId);
                if (tabInfo != null && SubTabId.VIDEOATTENTION.getId().equals(tabInfo.getTabId().getId())) {
                    if (isNetworkAvailable()) {
                        Logger.info(this, "alex onCheckShowLoginDialog isLogined=" + isLogined());
                        // Logged out with nothing pending opens the login dialog, and logged in
                        // with a dialog pending shows that dialog. The other two combinations do
                        // nothing.
                        if (!isLogined() && !needsLoginDialog()) {
                            showDefaultLoginDialog();
                        } else if (isLogined() && needsLoginDialog()) {
                            showPendingDialog();
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            // Any failure in the check is logged rather than thrown into the lifecycle callback.
            Logger.error(this, ex);
        }
    }

    /**
     * 当前子页面刷新回到顶部
     */
    public void refreshCurrentTab() {
        if (pagerAdapter != null) {
            // Null until the pager first reports a primary item.
            Fragment fragment = pagerAdapter.getPrimaryFragment();
            if (fragment instanceof IRefreshToHead) {
                ((IRefreshToHead) fragment).refreshToHead();
            }
        }
    }

    /**
     * 首页滑动到顶部
     */
    public void onScrollToTop() {
    }

    /**
     * Fills each entry's title from the tab id's string resource and keeps only ids whose
     * getFragment is not null. If the first of two ids had no fragment, the result would hold one
     * entry, and position 0 would be the second id.
     */
    private List<FragmentTabInfo> buildTabInfos(final Context context, final ITabId[] tabIds) {
        final List<FragmentTabInfo> infos = new ArrayList<>();
        for (int i = 0; i < tabIds.length; i++) {
            final FragmentTabInfo info = new FragmentTabInfo();
            info.setTitle(context.getString(tabIds[i].getFragmentNameId()));
            info.setTabId(tabIds[i]);
            // 只添加有对应 Fragment 的 TabId
            if (tabIds[i].getFragment() != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pager adapter that builds a child fragment for each FragmentTabInfo and remembers the page
     * the pager marks as primary.
     */
    private class TabPagerAdapter extends FixedFragmentStatePagerAdapter {

        /**
         * Shadows the outer field. It holds the adapter's own copy, filled only by setTabInfos.
         */
        private List<FragmentTabInfo> tabInfos;

        private Fragment primaryFragment;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.tabInfos = new ArrayList<FragmentTabInfo>();

            // Notifies once while the list is still empty, so the pager starts with zero pages.
            notifyDataSetChanged();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // Updated each time the pager settles on a page; refreshCurrentTab reads it.
            primaryFragment = (Fragment) object;
        }

        @Override
        public Fragment getItem(int index) {
            // Called by the parent adapter whenever a page has to be created, which is every page
            // after a rebuild.
            return createTabFragment(index);
        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        public void setTabInfos(List<FragmentTabInfo> tabInfos) {
            // The list is cleared before copying. A null argument leaves it empty, so getCount
            // becomes 0.
            this.tabInfos.clear();
            if (tabInfos != null)
                this.tabInfos.addAll(tabInfos);
        }

        public BaseLinkFragment createTabFragment(int position) {

            FragmentTabInfo tabInfo = tabInfos.get(position);
            BaseLinkFragment fragment = null;
            if (tabInfo != null) {
                // Instantiates the class named in the tab info with its bundle and casts the
                // result to BaseLinkFragment. The square and attention fragments get
                // refreshListener so the title bar follows their pull state.
                fragment = (BaseLinkFragment) Fragment.instantiate(getContext(), tabInfo.getFragmentName(), tabInfo.getBundle());

                if (fragment instanceof ShenquVideoSquareFragment) {
                    ((ShenquVideoSquareFragment) fragment).setRefreshStateListener(refreshListener);
                } else if (fragment instanceof ShenquAttentionFragment) {
                    ((ShenquAttentionFragment) fragment).setStateListener(refreshListener);
                }
            } else {
                // A null entry yields an empty BaseLinkFragment, so the pager still gets a page at
                // that position.
                fragment = new BaseLinkFragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabInfos.get(position).getTitle();
        }

        // 数据刷新时总是重建页面
        @Override
        public int getItemPosition(Object object) {
            // Recreated pages go through createTabFragment again, so the refresh listener is
            // attached to the new instances.
            return POSITION_NONE;
        }
    }
}
