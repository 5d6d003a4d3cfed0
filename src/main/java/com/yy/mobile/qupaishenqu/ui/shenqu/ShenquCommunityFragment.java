/*
 * Shows two pages in a ViewPager fed by PagerAdapter2, under a header of two tabs. Tab clicks set
 * the pager item and restyle the tabs. The page-change listener records the selected index in
 * currentTab and sends a statistic event. currentTab is saved and restored across recreation,
 * refreshToHead forwards to whichever page the adapter last made primary, and onDestroy drops the
 * adapter and pager references.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.ui.refreshutil.IRefreshToHead;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;

@Route(path = "/TinyVideo/Shenqu")
public class ShenquCommunityFragment extends BaseFragment implements View.OnClickListener, IRefreshToHead {

    private View rootView;

    private ControlTouchViewPager viewPager;

    private TextView ribangTab;
    private TextView jingxuanTab;

    /**
     * Index of the selected page, 0 or 1. It is written by onPageSelected and by the restore in
     * onCreateView, read when the pager is built, and saved in onSaveInstanceState.
     */
    private int currentTab;

    private PagerAdapter2 pagerAdapter;
    private ArrayList<MenuInfo> menuInfos = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("shenqu_current_tab", currentTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.shenqu_community_fragment, container, false);

        viewPager = (ControlTouchViewPager) rootView.findViewById(R.id.share_pager);
        ribangTab = (TextView) rootView.findViewById(R.id.shenqu_community_ribang);
        jingxuanTab = (TextView) rootView.findViewById(R.id.shenqu_community_jingxuan);

        ribangTab.setOnClickListener(this);
        jingxuanTab.setOnClickListener(this);

        // The tabs are styled from the restored index before the pager exists, and initViewPager
        // then opens the pager on that same index, so header and page agree after recreation.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("shenqu_current_tab");
        }
        updateTabs(currentTab);

        initViewPager();

        return rootView;
    }

    private void initViewPager() {
        // Clearing first stops a view recreated by the same fragment instance from appending a
        // second pair of entries.
        menuInfos.clear();

        // List order fixes page order: entry 0 becomes the dynamic list page and entry 1 the
        // discover page, as chosen in getItem. Only m1 gets a dataCode.
        MenuInfo m1 = new MenuInfo();
        m1.dataCode = "10003";
        m1.subDataCode = "label_daily_leaderboards";

        MenuInfo m2 = new MenuInfo();
        m2.subDataCode = "label_discover";

        menuInfos.add(m1);
        menuInfos.add(m2);

        // The adapter copies menuInfos into its own list, so later changes to this field do not
        // reach the pager.
        pagerAdapter = new PagerAdapter2(getChildFragmentManager(), menuInfos);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // false jumps to the restored page without a scroll animation.
        viewPager.setCurrentItem(currentTab, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shenqu_community_ribang:
                // The pager is moved before the tabs are restyled, and the page-change listener
                // then updates currentTab and sends the statistic for that page.
                viewPager.setCurrentItem(0, false);
                updateTabs(0);
                break;
            case R.id.shenqu_community_jingxuan:
                viewPager.setCurrentItem(1, false);
                updateTabs(1);
                break;
        }
    }

    /**
     * Only 0 and 1 are handled, and any other index leaves the styles unchanged. The two cases
     * swap the same pair of text colours between the tabs, so each tab takes the other's colour
     * when the selection flips.
     */
    private void updateTabs(int index) {
        switch (index) {
            case 0:
                ribangTab.setBackgroundResource(604112145);
                ribangTab.setTextColor(getResources().getColor(2131427444));
                jingxuanTab.setBackgroundResource(604112150);
                jingxuanTab.setTextColor(getResources().getColor(2131427443));
                break;
            case 1:
                ribangTab.setBackgroundResource(604112148);
                ribangTab.setTextColor(getResources().getColor(2131427443));
                jingxuanTab.setBackgroundResource(604112147);
                jingxuanTab.setTextColor(getResources().getColor(2131427444));
                break;
        }
    }

    @Override
    public void refreshToHead() {
        // pagerAdapter is null after onDestroy, and getCurrentFragment is null until the pager has
        // set a primary item, so in either case nothing happens. Pages that do not implement
        // IRefreshToHead are skipped.
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null && fragment instanceof IRefreshToHead) {
                ((IRefreshToHead)fragment).refreshToHead();
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Setting currentTab here covers every page change, not just tab clicks, so
            // onSaveInstanceState stores the index actually shown.
            currentTab = position;
            // Page 0 sends event "50404" with "0003" and page 1 sends it with "0006", each tagged
            // with the uid from LoginUtil.
            if (position == 0) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "50404", "0003");
            } else if (position == 1) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "50404", "0006");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds one page per MenuInfo and remembers which page the pager currently treats as primary.
     */
    public class PagerAdapter2 extends FixedFragmentStatePagerAdapter {

        private ArrayList<MenuInfo> menuInfos = new ArrayList<>();
        private Fragment currentFragment;

        public PagerAdapter2(FragmentManager fm, ArrayList<MenuInfo> _menuInfos) {
            super(fm);
            // A null list leaves the copy empty, which gives a pager with no pages.
            if (_menuInfos != null) {
                menuInfos.addAll(_menuInfos);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager passes the object created for the shown position, which here is a Fragment
            // from getItem. refreshToHead relies on this value.
            currentFragment = (Fragment) object;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its MenuInfo under the key "menuInfo". Position 0 builds a
            // ShenquDynamicListFragment and every other position builds a ShenquDiscoverFragment.
            Bundle bundle = new Bundle();
            bundle.putParcelable("menuInfo", menuInfos.get(position));
            return position == 0 ? ShenquDynamicListFragment.newInstance(bundle) : ShenquDiscoverFragment.newInstance(bundle);
        }

        @Override
        public int getCount() {
            return menuInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuInfos.get(position).tabName;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info("plugin", "shenqu community destroy");

        // With these cleared, refreshToHead does nothing after destroy.
        pagerAdapter = null;
        viewPager = null;
    }
}
