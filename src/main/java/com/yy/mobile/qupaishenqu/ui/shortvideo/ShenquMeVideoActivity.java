/*
 * Shows the user's short videos in three pager tabs (released, liked, drafts) and runs a shared
 * edit mode over them. A title-bar checkbox is the single switch: checking it shows a bottom bar
 * with cancel, delete and select-all, and each action goes to the pager's current fragment through
 * the FavorVideoEditor cast. Fragments report back through the FavorEditListener callbacks, which
 * update the delete button, the checkbox state and the checkbox visibility. The mutable
 * currentTabCode ties these together; the page listener rewrites it, and the mode switches, clicks
 * and statistics branch on it.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.qupaishenqu.ui.shenqu.widget.NewTabViewPager;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavoriteVideoFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavorVideoEditor;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavorEditListener;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;

public class ShenquMeVideoActivity extends BaseActivity implements View.OnClickListener,FavorEditListener{


    private SimpleTitleBar titleBar;

    private PagerSlidingTabStrip tabStrip;
    private NewTabViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Holds the dataCode of the visible tab; every branch in this class compares it by string
     * equality against the three tab codes.
     */
    private String currentTabCode = "tag_my_release_video";
    private CheckBox editCheckBox;

    private LinearLayout bottomBar;
    private TextView cancelButton;
    private TextView deleteButton;
    private CheckBox selectAllCheckBox;

    /**
     * Filled once in setupTabs; its order fixes the page positions (0 released, 1 liked, 2
     * drafts), and the adapter and tab listeners index into it.
     */
    private ArrayList<MenuInfo> tabList = new ArrayList<MenuInfo>();
    /**
     * Format for the delete label; for example, a count of 3 puts "(3)" after the word.
     */
    private String deleteTextFormat = "删除(%d)";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_shortvideo);
        // initViews must run first, because initData wires listeners that touch selectAllCheckBox,
        // bottomBar and deleteButton, and it creates the pagerAdapter those listeners read.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.top_tabs_tinyvideo);
        viewPager = (NewTabViewPager)findViewById(R.id.shortvideo_pager);
        bottomBar = (LinearLayout)findViewById(R.id.ll_contaier_btn);
        // Setting a click listener makes the bar clickable, so taps on its empty area are consumed
        // by the bar itself.
        bottomBar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            }
        });
        cancelButton = (TextView)findViewById(R.id.btn_cancel_select);
        cancelButton.setOnClickListener(this);
        deleteButton = (TextView)findViewById(R.id.btn_del_selected);
        deleteButton.setOnClickListener(this);

        selectAllCheckBox = (CheckBox)findViewById(R.id.chk_select_all);
        // Relabels the box, then forwards the choice to the current page. The cast needs
        // pagerAdapter to exist and the current fragment to implement FavorVideoEditor.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    selectAllCheckBox.setText("取消全选");
                } else {
                    selectAllCheckBox.setText("全选");
                }
                FavorVideoEditor fragment = (FavorVideoEditor)pagerAdapter.getCurrentFragment();
                fragment.selectAll(currentTabCode, isChecked);

            }
        });
        selectAllCheckBox.setChecked(false);

    }

    private void initData() {
        initTitleBar();
        setupTabs();
    }


    @Override
    public void onClick(View v) {
        FavorVideoEditor fragment = (FavorVideoEditor)pagerAdapter.getCurrentFragment();
        if (v.getId() == R.id.btn_cancel_select) {
            // Unchecking the title box fires its listener, which runs exitEditMode when the box
            // was checked, so the fragment's exitEditMode may run again on the next line.
            editCheckBox.setChecked(false);
            fragment.exitEditMode(currentTabCode);

            if (currentTabCode.equals("tag_my_release_video")) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53022", "0003");
            } else if (currentTabCode.equals("tag_my_favor_video")) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53023", "0003");
            }
        } else if (v.getId() == R.id.btn_del_selected) {
            fragment.deleteSelected(currentTabCode);

            if (currentTabCode.equals("tag_my_release_video")) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53022", "0004");
            } else if (currentTabCode.equals("tag_my_favor_video")) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53023", "0004");
            }
        }
    }
    private void initTitleBar() {
        titleBar.setTitlte("我的小视频");
        // The right button closes the screen, but only while the activity is still alive.
        titleBar.addRightButton(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityAlive()) {
                    finish();
                }

            }
        });

        editCheckBox = (CheckBox)findViewById(R.id.chk_title_right);
        // All mode changes pass through here, whether from a user tap, onEditModeChanged or a page
        // change. Select-all is cleared first so no stale selection carries into the new mode.
        editCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAllCheckBox.setChecked(false);
                if (isChecked) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }
        });
        editCheckBox.setText("编辑");
        editCheckBox.setChecked(false);
    }

    /**
     * Shows the bottom bar with delete greyed out, unclickable and at count 0 until
     * onSelectedCountChanged reports a selection. On the drafts tab the title box stays visible as
     * a done button and select-all is shown. On other tabs both are hidden and the cancel button
     * becomes the way out.
     */
    private void enterEditMode() {
        Logger.info("ShenquMeVideoActivity", "[toEditMode] mCurrentSelectTab=" + currentTabCode);

        bottomBar.setVisibility(View.VISIBLE);
        deleteButton.setText(String.format(deleteTextFormat, 0));
        deleteButton.setClickable(false);
        deleteButton.setTextColor(Color.parseColor("#E8E8E8"));

        if (currentTabCode.equals("tag_my_sketch_video")) {
            editCheckBox.setText("完成");
            editCheckBox.setBackgroundDrawable(null);
            editCheckBox.setBackgroundResource(0);
            editCheckBox.setVisibility(View.VISIBLE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {
            editCheckBox.setBackgroundDrawable(null);
            editCheckBox.setBackgroundResource(0);
            editCheckBox.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }

        FavorVideoEditor fragment = (FavorVideoEditor)pagerAdapter.getCurrentFragment();;

        fragment.enterEditMode(currentTabCode);

        // The tag tells a user tap apart from a fragment-driven entry. With no tag it counts as a
        // tap. onEditModeChanged stores false before checking the box, so the drafts event 53012
        // is skipped once, and the tag is then reset to true so the next tap reports again.
        boolean isClicked = true;
        if (editCheckBox.getTag(R.id.video_sketch_checkbox_clicked) != null) {
            isClicked = (Boolean)editCheckBox.getTag(R.id.video_sketch_checkbox_clicked);
        }

        if (currentTabCode.equals("tag_my_release_video")) {
            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53022", "0001");
        } else if (currentTabCode.equals("tag_my_favor_video")) {
            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53023", "0001");
        } else if (currentTabCode.equals("tag_my_sketch_video") && isClicked) {
            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53012", "0002");
        }

        if (!isClicked) {
            editCheckBox.setTag(R.id.video_sketch_checkbox_clicked, true);
        }
    }

    /**
     * Hides the bottom bar and restores the title box for the current tab: an icon background with
     * no text on drafts, the text label elsewhere. The fragment null check covers calls made
     * before the pager has set a primary item.
     */
    private void exitEditMode() {
        Logger.info("ShenquMeVideoActivity", "[toNormalMode] mCurrentSelectTab=" + currentTabCode);

        bottomBar.setVisibility(View.GONE);

        selectAllCheckBox.setChecked(false);
        editCheckBox.setVisibility(View.VISIBLE);
        if (currentTabCode.equals("tag_my_sketch_video")) {
            editCheckBox.setText("");
            editCheckBox.setBackgroundResource(R.drawable.smallvideo_sketch_del);
        } else {
            editCheckBox.setText("编辑");
            editCheckBox.setBackgroundDrawable(null);
            editCheckBox.setBackgroundResource(0);
        }

        FavorVideoEditor fragment = (FavorVideoEditor)pagerAdapter.getCurrentFragment();;
        if (fragment != null)
            fragment.exitEditMode(currentTabCode);

    }

    /**
     * Builds the three tabs in fixed order, hands them to the adapter and strip, and installs the
     * decorator, the text updater, the indicator length and the page listener. It ends on position
     * 0 with currentTabCode reset to match.
     */
    public void setupTabs() {
        MenuInfo sMenu = new MenuInfo();
        sMenu.tabName = "已发布";
        sMenu.dataCode = "tag_my_release_video";
        MenuInfo oMenu = new MenuInfo();
        oMenu.tabName = "喜欢的";
        oMenu.dataCode = "tag_my_favor_video";
        MenuInfo navMenu = new MenuInfo();
        navMenu.tabName = "草稿箱";
        navMenu.dataCode = "tag_my_sketch_video";

        tabList.add(sMenu);
        tabList.add(oMenu);
        tabList.add(navMenu);



        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabList);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        tabStrip.selectTab(null, 0);
        tabStrip.setTabBackground(R.drawable.shenqu_category_pager_tab_bg);
        tabStrip.setTabDecorator(new PagerSlidingTabStrip.TabDecorator() {

            @Override
            public void decorateTab(int index, boolean selected, View tabView) {
                TextView tabTitle = (TextView)tabView.findViewById(R.id.tv_title);
                if (selected) {
                    tabTitle.setTextColor(getResources().getColor(R.color.ui_common_font_theme_color1));
                } else {
                    tabTitle.setTextColor(getResources().getColor(R.color.ui_common_font_theme_color3));
                }

                if (tabList != null && tabList.size() > index) {
                    if (selected) {
                        MenuInfo info = tabList.get(index);
                        if (StringUtils.isEquals(info.dataCode, "tag_my_release_video")) {
                            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53013", "0003");

                        } else if (StringUtils.isEquals(info.dataCode, "tag_my_favor_video")) {
                            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53013", "0004");
                        }else if (StringUtils.isEquals(info.dataCode, "tag_my_sketch_video")) {
                            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUid(), "53013", "0002");
                        }
                    }

                }
            }
        });

        tabStrip.setTabUpdateTextDecorator(tabTextUpdater);
        tabStrip.setIndicatotLengthFetcher(new PagerSlidingTabStrip.IndicatorLengthFetcher() {
            @Override
            public float getIndicatorLength(int index) {
                // Indicator length is 16sp converted to pixels, times two; at a scaled density of
                // 3, 16sp is 48px, so the indicator is 96px.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()) * 2;
            }
        });
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        //小视频默认在tab:已发布的位置
        currentTabCode = "tag_my_release_video";

    }

    /**
     * Reapplies tab decorations on a text refresh. The dot is hidden first and shown only on the
     * liked tab when the per-user preference reads "show". The drafts title is rebuilt with its
     * count.
     */
    private PagerSlidingTabStrip.TabTextUpdater tabTextUpdater = new PagerSlidingTabStrip.TabTextUpdater() {
        @Override
        public void updateTabText(int index, String text, int validDigitCount, View tabView) {

        ImageView dot = (ImageView)tabView.findViewById(R.id.tab_dot);
        // The dot branch is guarded by the index bounds; the title branch below reads
        // tabList.get(index) directly.
        if (dot != null && tabList != null && index < tabList.size()) {
            dot.setVisibility(View.GONE);
                if (tabList.get(index).dataCode.equals("tag_my_favor_video")) {
                    String isNeedHideRed = PreferenceManager.getInstance().getString(LoginUtil.getUid() + "my_favor_video_red_state", "hide");
                    if (!StringUtils.isEmpty(isNeedHideRed) && isNeedHideRed.equals("show")) {
                        dot.setVisibility(View.VISIBLE);
                    }
                }
            }
            TextView textView = (TextView)tabView.findViewById(R.id.tv_title);
            if (textView != null) {
                MenuInfo menuInfo = tabList.get(index);
                if (menuInfo.dataCode.equals("tag_my_sketch_video")) {
                    String tabName = menuInfo.tabName;
                    SketchCore core = ICoreManagerBase.getCore(SketchCore.class);
                    // Called before the sketch list is read, so the count is taken after it runs;
                    // getTabView follows the same order.
                    core.tryRecoverSave();
                    int size = core.getSketchList().size();
                    if (size > 0) {
                        // Appends the draft count, capped in the label: 5 drafts gives "(5)", 150
                        // gives "(99+)".
                        tabName += "(" + (size > 99 ? "99+" : String.valueOf(size)) + ")";
                    }
                    SpannableString tabNameSS = new SpannableString(tabName);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                    // The span starts at 3, the length of the drafts tab name, so only the
                    // appended count is drawn red; for example, "(5)" is red.
                    tabNameSS.setSpan(colorSpan, 3, tabName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(tabNameSS);
                }
            }

        }
    };

    /**
     * Updates currentTabCode from the new position before anything else, so exitEditMode and
     * onTagEvent below see the new tab. Opening the liked tab while its dot is on stores the app
     * version and sets the state to "hide" so the dot stays off. Opening drafts resets the sketch
     * status. Both then clear the badge.
     */
    private PagerSlidingTabStrip.TabPageChangeListener pageChangeListener = new PagerSlidingTabStrip.TabPageChangeListener() {
        @Override
        public void onPageSelected(int index, int position) {
            //收藏、草稿箱红点处理
            if (tabList != null && position < tabList.size()) {
                MenuInfo menuInfo = tabList.get(position);
                currentTabCode = menuInfo.dataCode;

                if (menuInfo.dataCode.equals("tag_my_favor_video")) {
                    String isNeedHideRed = PreferenceManager.getInstance().getString(LoginUtil.getUid() + "my_favor_video_red_state", "hide");
                    Logger.info("ShenquMeVideoActivity", "[onPageSelected] my_favor_video_red_state=" + isNeedHideRed);
                    if (isNeedHideRed.equals("show")) {
                        // Builds "major_minor", for example "7_2", and stores it per user as the
                        // last version whose liked dot was seen.
                        String version = VersionUtils.getMajorVersion(AppConfig.getInstance().getContext())+"_"+VersionUtils.getMinorVersion(AppConfig.getInstance().getContext());
                        String lastLikeVersion = PreferenceManager.getInstance().getStoredString(LoginUtil.getUid() + "my_favor_video_like_red_last_version");
                        Logger.info("ShenquMeVideoActivity", "[onPageSelected] version=" + version + ", lastLikeVersion=" + lastLikeVersion + ", ver=" + String.valueOf(VersionUtils.getVersionCode(AppConfig.getInstance().getContext())));
                        PreferenceManager.getInstance().putString(LoginUtil.getUid() + "my_favor_video_like_red_last_version", version);
                        PreferenceManager.getInstance().putString(LoginUtil.getUid() + "my_favor_video_red_state", "hide");
                        tabStrip.setTabBadge(position, "", 0);

                    }
                } else if (menuInfo.dataCode.equals("tag_my_sketch_video")) {
                    ICoreManagerBase.getCore(SketchCore.class).resetLastStatus();
                    tabStrip.setTabBadge(position, "", 0);
                }
            }

            // The box listener fires only if the box was checked, so exitEditMode is also called
            // directly. It swaps the title box between icon and text per tab, so it must run on
            // every page change, not only when leaving edit mode.
            editCheckBox.setChecked(false);

            exitEditMode();
            bottomBar.setVisibility(View.GONE);
            // This block indexes by index, while the block above uses position. The fragment gets
            // the code at that index together with the now-current tab code.
            if (tabList != null && index < tabList.size()) {
                MenuInfo menuInfo = tabList.get(index);
                FavorVideoEditor fragment = (FavorVideoEditor) pagerAdapter.getCurrentFragment();
                if (fragment != null) {
                    fragment.onTagEvent(menuInfo.dataCode, currentTabCode);
                }
            }
        }

        @Override
        public void onPageScrolled(int index, float riffset, int rxioffset) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Inflates one tab item, sets its title and shows the dot only when isNeedMsgTips is true.
     */
    private View createTabView(String text, boolean isNeedMsgTips) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View tabView = inflater.inflate(R.layout.me_video_tab_item, null, false);
        TextView tv_title = ((TextView) tabView.findViewById(R.id.tv_title));
        tv_title.setText(text);
        ImageView tab_dot = ((ImageView) tabView.findViewById(R.id.tab_dot));
        if (isNeedMsgTips) {
            tab_dot.setVisibility(View.VISIBLE);
        } else {
            tab_dot.setVisibility(View.GONE);
        }
        return tabView;
    }

    /**
     * Same as createTabView but keeps the spans of a styled title, used for the drafts count.
     */
    private View createSpannableTabView(SpannableString text, boolean isNeedMsgTips) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View tabView = inflater.inflate(R.layout.me_video_tab_item, null, false);
        TextView tv_title = ((TextView) tabView.findViewById(R.id.tv_title));
        tv_title.setText(text);
        ImageView tab_dot = ((ImageView) tabView.findViewById(R.id.tab_dot));
        if (isNeedMsgTips) {
            tab_dot.setVisibility(View.VISIBLE);
        } else {
            tab_dot.setVisibility(View.GONE);
        }
        return tabView;
    }


    /**
     * Copies the tab list given at construction and records the page the pager marks as primary,
     * so the activity can reach the visible fragment.
     */
    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

        private ArrayList<MenuInfo> tabs = new ArrayList<MenuInfo>();

        public TabPagerAdapter(final FragmentManager fm, final ArrayList<MenuInfo> tabs) {
            super(fm);
            if (tabs != null) {
                this.tabs.clear();
                this.tabs.addAll(tabs);
            }
        }

        private Fragment primaryFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls setPrimaryItem whenever the shown page settles, so primaryFragment
            // follows the visible page. It stays null until the first such call.
            primaryFragment = (Fragment) object;
        }

        public Fragment getCurrentFragment() {
            return primaryFragment;
        }

        @Override
        public Fragment getItem(final int position) {

            ShenquPagerFragment mePagerFragment = null;
            if (tabList != null && tabList.size() > position) {
                MenuInfo menuInfo = tabList.get(position);
                if (menuInfo.dataCode.equals("tag_my_release_video")) {
                    mePagerFragment = ShenquMeVideoFragment.newInstance();
                } else if (menuInfo.dataCode.equals("tag_my_favor_video")) {
                    Bundle bundle = new Bundle();
                    mePagerFragment = FavoriteVideoFragment.newInstance(bundle);
                } else if (menuInfo.dataCode.equals("tag_my_sketch_video")) {
                    mePagerFragment = SmallVideoSketchFragment.newInstance();
                } else {
                    Bundle bundle = new Bundle();
                    mePagerFragment = FavoriteVideoFragment.newInstance(bundle);
                }

                ((FavorVideoEditor) mePagerFragment).setEditListener(ShenquMeVideoActivity.this);
            }

            return mePagerFragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the adapter's own copy, made once in the constructor.
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when the copy is empty.
            if (null == tabs || tabs.size() <= 0) {
                return "";
            }
            return tabs.get(position).tabName;
        }

        @Override
        public View getTabView(int position) {
            View customerTabView = null;
            if (null != tabs && tabs.size() > 0) {
                MenuInfo menuInfo = tabList.get(position);
                if (menuInfo.dataCode.equals("tag_my_release_video")) {
                    customerTabView = ShenquMeVideoActivity.this.createTabView(tabs.get(position).tabName, false);
                } else if (menuInfo.dataCode.equals("tag_my_favor_video")) {
                    String isNeedHideRed = PreferenceManager.getInstance().getString(LoginUtil.getUid() + "my_favor_video_red_state", "hide");
                    customerTabView = ShenquMeVideoActivity.this.createTabView(tabs.get(position).tabName, isNeedHideRed.equals("show"));
                } else if (menuInfo.dataCode.equals("tag_my_sketch_video")) {
                    String tabName = tabs.get(position).tabName;
                    SketchCore core = ICoreManagerBase.getCore(SketchCore.class);
                    core.tryRecoverSave();
                    int size = core.getSketchList().size();
                    if (size > 0) {
                        tabName += "(" + (size > 99 ? "99+" : String.valueOf(size)) + ")";
                    }
                    SpannableString tabNameSS = new SpannableString(tabName);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                    tabNameSS.setSpan(colorSpan, 3, tabName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    customerTabView = ShenquMeVideoActivity.this.createSpannableTabView(tabNameSS, false);
                } else {
                    customerTabView = ShenquMeVideoActivity.this.createTabView(tabs.get(position).tabName, false);
                }
            }
            return customerTabView;
        }
    }


    @Override
    public void onSelectedCountChanged(String tag, int count, boolean isAllSelected) {
        if (count == 0) {
            deleteButton.setClickable(false);
            deleteButton.setTextColor(Color.parseColor("#E8E8E8"));
            deleteButton.setText(String.format(deleteTextFormat, 0));
        } else {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(Color.parseColor("#ff4f4f"));
            deleteButton.setText(String.format(deleteTextFormat, count));
        }
    }

    @Override
    public void onEditModeChanged(String tag, boolean isEditMode) {
        if (editCheckBox != null) {
            if (isEditMode) {
                //标记为非点击进入，进入编辑模式时不上报草稿箱编辑点击
                editCheckBox.setTag(R.id.video_sketch_checkbox_clicked, false);
                editCheckBox.setChecked(true);
            } else {
                editCheckBox.setChecked(false);
            }
        }
    }

    @Override
    public void onSelectAllChanged(String tag, boolean isChecked) {
        if (!Logger.isDisabled())
            Logger.debug("ShenquMeVideoActivity", "[updateEditModeVisible] mCurrentSelectTab=" + currentTabCode + ", tabDataCode=" + tag + ", isVisible=" + isChecked);
        if (StringUtils.isEquals(currentTabCode, tag)) {
            if (editCheckBox != null) {
                if (isChecked) {
                    editCheckBox.setVisibility(View.VISIBLE);
                } else {
                    editCheckBox.setVisibility(View.GONE);
                }
            }
        }
    }
}
