/*
 * Hosts a two-page pager of short-video lists, a hot list at index 0 and a latest list at index 1,
 * under a title bar with two tab buttons. Both pages get the same subDataCode, taken from the
 * MenuInfo in the arguments. A tab tap or a pager swipe goes through selectTab, which recolours
 * the labels and points currentFragment at the matching child. On each primary-item change the
 * adapter shows the inherited back-to-top button only when that page's list has scrolled past its
 * first row. showTabBar and hideTabBar post delayed runnables on the shared handler, each
 * cancelling the other's pending one.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.shenqu.widget.NewTabViewPager;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.live.gson.MenuInfo;

import java.util.ArrayList;

/**
 * 最新Tab
 *
 */
public class ShenquNewTabFragment extends ShenquPagerFragment implements View.OnClickListener {

    private String logTag = "ShenquNewTabFragment";

    /**
     * Filled by the adapter's getItem, so each stays null until the pager has created that page.
     */
    ShenquNewListFragment newListFragment;                               // 最后
    ShenquNewHotListFragment hotListFragment;                            // 12小时最热
    Fragment currentFragment;

    private NewTabViewPager tabViewPager;
    private TabPagerAdapter pagerAdapter;
    private int currentPosition = 0;
    private ArrayList<MenuInfo> tabs = new ArrayList<>();

    /**
     * Copied into both tab MenuInfo objects; stays empty when neither saved state nor the
     * arguments supply a MenuInfo.
     */
    public String subDataCode = "";
    public MenuInfo menuInfo = null;

    private RelativeLayout titleBar = null;
    private RelativeLayout hotTabLayout = null;
    private RelativeLayout lastTabLayout = null;
    private TextView hotTabText = null;
    private TextView lastTabText = null;
    TabTouchListener tabTouchListener = null;
    /**
     * Gates hideTabBar only; no shown code sets it to false.
     */
    private boolean hideTabBarEnabled = true;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public static ShenquNewTabFragment newInstance(Bundle args) {
        ShenquNewTabFragment fragment = new ShenquNewTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!Logger.isRelease()) {
            Logger.debug(this, "onCreateView-->");
        }
        // initViews runs before inflation because it looks up the back-to-top button in the
        // activity's view, not in this fragment's view.
        initViews();
        View view = inflater.inflate(R.layout.shenqu_new_list, container, false);

        titleBar = (RelativeLayout) view.findViewById(R.id.song_title);

        hotTabLayout = (RelativeLayout) view.findViewById(R.id.new_12hot);
        lastTabLayout = (RelativeLayout) view.findViewById(R.id.new_12last);
        hotTabLayout.setOnClickListener(this);
        lastTabLayout.setOnClickListener(this);

        hotTabText = (TextView) view.findViewById(R.id.new_hot);
        lastTabText = (TextView) view.findViewById(R.id.new_last);

        tabTouchListener = new TabTouchListener();
        hotTabLayout.setOnTouchListener(tabTouchListener);
        lastTabLayout.setOnTouchListener(tabTouchListener);

        tabViewPager = (NewTabViewPager) view.findViewById(R.id.linktab_view_page);

        // The restored MenuInfo is read here, but initTabs then replaces it with the one from the
        // arguments; subDataCode keeps the restored value only when the arguments hold no
        // MenuInfo.
        if (savedInstanceState != null) {
            menuInfo = (MenuInfo) savedInstanceState.get("menuInfo");
            if (menuInfo != null) {
                subDataCode = menuInfo.subDataCode;
            }
        }
        initTabs();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initTabs() {
        // Requires arguments to be set, as newInstance does; the "menuInfo" key matches the one
        // written by onSaveInstanceState and by getItem.
        menuInfo = getArguments().getParcelable("menuInfo");
        if (menuInfo != null) {
            subDataCode = menuInfo.subDataCode;
        }

        MenuInfo first = new MenuInfo();
        first.tabName = getString(R.string.str_shenqu_menu_new_hot);
        first.subDataCode = this.subDataCode;
        MenuInfo second = new MenuInfo();
        second.tabName = getString(R.string.str_shenqu_menu_new_last);
        second.subDataCode = this.subDataCode;


        // Clearing first keeps the list at exactly two entries when initTabs runs again for a
        // re-created view.
        tabs.clear();
        tabs.add(first);
        tabs.add(second);

        // The adapter copies tabs when it is built, so later changes to tabs reach the pager only
        // through a new adapter.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        tabViewPager.setOnPageChangeListener(pageChangeListener);
        tabViewPager.setAdapter(pagerAdapter);
        tabViewPager.setCurrentItem(currentPosition, false);
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions outside the tab list are ignored, leaving currentPosition unchanged.
            if (null == tabs || position >= tabs.size())
                return;
            if (!Logger.isRelease()) {
                Logger.debug(logTag, "onPageSelected-->position=" + position);
            }
            currentPosition = position;
            ShenquNewTabFragment.this.selectTab(currentPosition);
            showTabBar();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    public void onClick(View v) {
        // The pager jumps without animation after the labels are recoloured; if the page actually
        // changes, its callback runs selectTab again with the same index, which only resets the
        // same colours and reference.
        if (v.getId() == R.id.new_12hot) {
            selectTab(0);
            tabViewPager.setCurrentItem(0, false);
        } else if (v.getId() == R.id.new_12last) {
            selectTab(1);
            tabViewPager.setCurrentItem(1, false);
        }
    }

    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter {
        private ArrayList<MenuInfo> tabList = new ArrayList<MenuInfo>();

        public TabPagerAdapter(FragmentManager fm, ArrayList<MenuInfo> tabList) {
            super(fm);
            if (tabList != null) {
                this.tabList.addAll(tabList);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own Bundle wrapping its tab's MenuInfo, which is handed to the
            // child's newInstance.
            Bundle bundle = new Bundle();
            MenuInfo info = tabList.get(position);
            bundle.putParcelable("menuInfo", info);
            ShenquPagerFragment fragment;
            // Index 0 yields the hot list and any other index the latest list; creating a page
            // also overwrites currentFragment, which setPrimaryItem then sets to the page actually
            // shown.
            if (position == 0) {
                hotListFragment = ShenquNewHotListFragment.newInstance(bundle);
                hotListFragment.parentTabFragment = ShenquNewTabFragment.this;
                currentFragment = hotListFragment;
                fragment = hotListFragment;
            } else {
                newListFragment = ShenquNewListFragment.newInstance(bundle);
                newListFragment.parentTabFragment = ShenquNewTabFragment.this;
                currentFragment = newListFragment;
                fragment = newListFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            MenuInfo info = tabList.get(position);
            return info.tabName;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = (Fragment) object;
            // The shared activity button is touched only while this host is attached, visible and
            // showing its menu.
            if (!isDetached() && isVisible() && isMenuVisible()) {
                View parentView = currentFragment != null ? currentFragment.getView() : null;
                if (parentView != null) {
                    PullToRefreshListView listView = (PullToRefreshListView) parentView.findViewById(R.id.shenqutypeList);
                    if (listView != null) {
                        // For example, a list whose first visible row is 0 hides the button, and a
                        // list scrolled to row 5 shows it; a page without a view or without the
                        // list also hides it.
                        if (listView.getRefreshableView().getFirstVisiblePosition() == 0) {
                            backToTopButton.setVisibility(View.GONE);
                        } else {
                            backToTopButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        backToTopButton.setVisibility(View.GONE);
                    }
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showTabBar() {
        if (!Logger.isRelease()) {
            Logger.debug(this, "showTabBar");
        }
        // Removing the opposite runnable first means the later of two calls within the 100 ms
        // delay decides the bar's final state.
        getHandler().removeCallbacks(hideTabBarRunnable);
        getHandler().postDelayed(showTabBarRunnable, 100);
    }

    public void hideTabBar() {
        if (hideTabBarEnabled) {
            if (!Logger.isRelease()) {
                Logger.debug(this, "hideTabBar");
            }
            getHandler().removeCallbacks(showTabBarRunnable);
            getHandler().postDelayed(hideTabBarRunnable, 100);
        }
    }

    private Runnable showTabBarRunnable = new Runnable() {

        @Override
        public void run() {
            // The visibility check makes repeated posts of the same runnable harmless.
            if (titleBar.getVisibility() != View.VISIBLE) {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
    };

    private Runnable hideTabBarRunnable = new Runnable() {

        @Override
        public void run() {
            if (titleBar.getVisibility() != View.GONE) {
                titleBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads back.
        outState.putParcelable("menuInfo", menuInfo);
    }

    /**
     * 选择Tab
     */
    public void selectTab(int currentPosition) {
        // Index 1 selects the latest list and every other value selects the hot list; the selected
        // label gets the first colour and the other label the second. The child reference may
        // still be null if the adapter has not created that page yet.
        if (currentPosition == 1) {
            currentFragment = newListFragment;
            if (lastTabText != null) {
                lastTabText.setTextColor(Color.parseColor("#ffc200"));
            }
            if (hotTabText != null) {
                hotTabText.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            currentFragment = hotListFragment;
            if (lastTabText != null) {
                lastTabText.setTextColor(Color.parseColor("#999999"));
            }
            if (hotTabText != null) {
                hotTabText.setTextColor(Color.parseColor("#ffc200"));
            }
        }
    }

    class TabTouchListener implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Masking strips the pointer index, so the multi-touch forms of down and up still
            // match; other actions leave the background alone.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (v != null)
                        v.setBackgroundColor(Color.parseColor("#1A000000"));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (v != null)
                        v.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
            }// switch
            // Returning false leaves the event unconsumed, so the click listener on the same
            // layout still fires.
            return false;
        }
    }// TabTouchListener

}
