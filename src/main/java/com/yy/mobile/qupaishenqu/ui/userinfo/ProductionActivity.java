/*
 * Shows one user's videos as pager tabs, with a count in each tab title. The user id comes from
 * saved state or the launching intent, and comparing it with the logged-in id decides whether a
 * local-works tab comes first and which title is shown. The tabs list is built once and read by
 * the pager adapter, which makes both the fragments and the tab views. Count replies from the
 * user-info core set the count on the works tab or the likes tab, then rebuild the strip. A
 * successful video delete asks for the works count again.
 */
package com.yy.mobile.qupaishenqu.ui.userinfo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.BaseFragment;
import com.yy.mobile.qupaishenqu.ui.camera.VideoWorksFragment;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils3;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.IUserInfoCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人页的作品列表
 */
public class ProductionActivity extends BaseActivity {

    private SimpleTitleBar titleBar;
    private FixedTouchViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ProductionPagerAdapter pagerAdapter;

    /**
     * The order is fixed by initTabs and never changes afterwards, because the count replies find
     * their tab by its distance from the end of this list.
     */
    private List<TabInfo> tabs = new ArrayList<>();
    /**
     * Stays 0 when the intent carries no extra, and the value is then used as a real id in every
     * request.
     */
    private long userId;
    private boolean isSelf;

    /**
     * type picks the fragment in getItem, titleFormat holds one %s for the count suffix, and count
     * starts at 0 until a reply arrives.
     */
    private class TabInfo {
        int type;
        int count;
        String titleFormat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ta_production);

        // Reads the same key that onSaveInstanceState writes, so a recreated activity keeps
        // showing the same user even without its intent extra.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("QuPaiUid");
        } else {
            userId = getIntent().getLongExtra("QuPaiUid", 0l);
        }

        // Must be set before initTabs and initTitleBar, since both of them branch on it.
        isSelf = userId == LoginUtil.getCurrentUserId();

        // Must run before the adapter is created, because getCount and getItem read the tabs list.
        initTabs();
        initTitleBar();

        viewPager = (FixedTouchViewPager) findViewById(R.id.video_community_pager);
        pagerAdapter = new ProductionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Runs after setAdapter, so the strip binds to a pager that already has its adapter and
        // tab views.
        initTabStrip();

        // With no network the counts are never requested, so the titles stay at their bare form
        // such as "作品".
        if (isNetworkAvailable()) {
            ICoreManagerBase.getCore(IUserInfoCore.class).requestQupaiInfo(userId);
            ICoreManagerBase.getCore(IUserInfoCore.class).requestShenquInfo(userId);
        }

        // Index 1 is the works tab after the local works, so the logged-in user's own page opens on works.
        if (isSelf) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Types 2 (works) and 3 (likes) are the last two tabs, as the count replies expect; the user's
     * own page has type 1 (the local works) before them.
     */
    private void initTabs() {
        // Only the logged-in user's own page gets the local tab, so this list has three tabs for
        // self and two for others.
        if (isSelf) {
            TabInfo localTab = new TabInfo();
            localTab.type = 1;
            localTab.titleFormat = "本地作品%s";
            tabs.add(localTab);
        }

        TabInfo userTab = new TabInfo();
        userTab.type = 2;
        userTab.titleFormat = "作品%s";
        tabs.add(userTab);

        TabInfo likeTab = new TabInfo();
        likeTab.type = 3;
        likeTab.titleFormat = "喜欢%s";
        tabs.add(likeTab);
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        // The back button only finishes the activity.
        titleBar.setLeftImageButton(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (isSelf) {
            titleBar.setTitlte("我的短拍");
        } else {
            titleBar.setTitlte("Ta的短拍");
        }
    }

    private void initTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.top_tabs_vid);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTabBackground(604111891);
        // Colours the title text of each tab by whether it is selected.
        tabStrip.setTabDecorator(new PagerSlidingTabStrip.TabDecorator() {

            public void decorateTab(int position, boolean selected, View tabView) {
                TextView view = (TextView) tabView.findViewById(R.id.tab_title);

                if (selected) {
                    view.setTextColor(getResources().getColor(604897359));
                } else {
                    view.setTextColor(getResources().getColor(604897360));
                }
            }
        });
        tabStrip.setIndicatotLengthFetcher(new PagerSlidingTabStrip.IndicatorLengthFetcher() {

            @Override
            public float getIndicatorLength(int position) {
                // Gives every tab the same length, whatever the position: twice 20sp in pixels.
                // For example, with a scaled density of 3 this is 2 × 60 = 120 px.
                return 2 * TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 20f, getResources().getDisplayMetrics());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps userId across recreation under the key that onCreate reads back.
        outState.putLong("QuPaiUid", userId);
    }

    /**
     * 删除ID为smsVideoId的视频
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int code, long smsVideoId) {
        // Only a successful delete (code 0) asks for the works count again, and onQupaiInfoRsp
        // then updates the tab title.
        if (code == 0) {
            ICoreManagerBase.getCore(IUserInfoCore.class).requestQupaiInfo(userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Serves both the pages and the tab views from the same tabs list, so page and tab positions
     * always match.
     */
    private class ProductionPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

        public ProductionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            TabInfo tab = tabs.get(position);
            // Tab types 1, 2 and 3 give local works, the user's works and liked videos; any other
            // type falls back to the works fragment.
            switch (tab.type) {
                case 2:
                    fragment = ProductionFragment.newInstance(userId);
                    break;

                case 3:
                    fragment = UserLikeFragment.newInstance(userId);
                    break;

                case 1:
                    fragment = VideoWorksFragment.newInstance();
                    break;

                default:
                    fragment = ProductionFragment.newInstance(userId);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public View getTabView(int position) {
            View view = View.inflate(getContext(), R.layout.layout_shenqu_follow_tab, null);
            // The new-item badge in the shared tab layout is always hidden on these tabs.
            View newTotal = view.findViewById(R.id.new_count);
            newTotal.setVisibility(View.GONE);

            TabInfo tab = tabs.get(position);
            String tabLabel;

            // Count 0 gives the bare title; for example, a count of 5 with "作品%s" gives "作品(5)".
            if (tab.count == 0) {
                tabLabel = String.format(tab.titleFormat, "");
            } else {
                tabLabel = String.format(tab.titleFormat, "(" + String.valueOf(tab.count) + ")");
            }
            TextView textView = (TextView) view.findViewById(R.id.tab_title);
            textView.setText(tabLabel);

            return view;
        }
    }

    /**
     * Receives the works count.
     */
    @CoreEvent(coreClientClass = IUserInfoClient.class)
    public void onQupaiInfoRsp(int code, long uid, String msg, Map<String, String> data) {
        // Drops replies meant for another user, failed replies and replies with no "count" entry.
        if (userId == uid && code == 0 && data != null && data.containsKey("count")) {
            String countStr = data.get("count");
            // An empty count becomes 0; a count that is not numeric makes Integer.parseInt throw
            // NumberFormatException.
            int count = StringUtils3.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
            // The second-to-last tab is the works tab in both layouts: [local, works, likes] for
            // self and [works, likes] for others.
            if (tabs.size() >= 2) {
                TabInfo tab = tabs.get(tabs.size() - 2);
                tab.count = count;
                // Rebuilds the tab views so the new label from getTabView is shown.
                tabStrip.populateTabs();
            }
        }
    }

    /**
     * Receives the likes count and writes it to the last tab.
     */
    @CoreEvent(coreClientClass = IUserInfoClient.class)
    public void onShenquInfoRsp(int code, long uid, String msg, Map<String, String> data) {
        if (userId == uid && code == 0 && data != null && data.containsKey("count")) {
            String countStr = data.get("count");
            int count = 0;
            if (!StringUtils3.isEmpty(countStr)) {
                count = Integer.parseInt(countStr);
            }
            // Unlike the works reply, an empty count leaves the likes tab as it was instead of
            // setting it to 0.
            if (!StringUtils3.isEmpty(countStr) && tabs.size() >= 1) {
                TabInfo tab = tabs.get(tabs.size() - 1);
                tab.count = count;
                tabStrip.populateTabs();
            }
        }
    }
}
