package com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.basketball.LoadCallback;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameResInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserInfoPopupComponent;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.StickyViewListener;
import com.yy.mobile.ui.widget.headerviewpager.TouchCallbackLayout;
import com.yy.mobile.ui.widget.headerviewpager.HeaderScrollHelper;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.artist.AnchorTabInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.config.Config;
import com.garvato.core.ent.EntError;
import com.garvato.core.foundation.ITinyVideoConfigCore;
import com.garvato.core.foundation.TinyVideoConfigClient;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTopicGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Layout params of the header and the pager, kept so the pre-Honeycomb paths of collapseHeader
     * and expandHeader can move both by topMargin instead of by translation.
     */
    private FrameLayout.LayoutParams headerLayoutParams;
    private FrameLayout.LayoutParams pagerLayoutParams;
    private TopicPagerAdapter pagerAdapter;
    private DialogLinkManager dialogManager;
    /**
     * Holder for the header's banner and text views; its fields are bound in initHeaderListeners
     * and read directly by the share click and the topic-list handler.
     */
    private HeaderViews headerViews = new HeaderViews();
    /**
     * Distance in pixels the header can travel upward: header height minus navigation bar, status
     * bar and shadow heights. It stays 0 until the first global-layout callback in
     * applyIntroduction or updateHeaderOffset runs.
     */
    private int headerScrollRange;
    /**
     * One decelerating curve shared by every non-zero-length header, pager and sticky-view
     * animation in collapseHeader and expandHeader.
     */
    private Interpolator scrollInterpolator = new DecelerateInterpolator();
    // 可滚动的Fragment集合
    private SparseArray<ScrollableListener> scrollableListeners = new SparseArray<ScrollableListener>();
    /**
     * Read from the intent extras, replaced by the server's name on the page-0 topic response, and
     * passed to requests, statistics, the collapsed title and each fragment's bundle.
     */
    private String topicName = "";//topic名字
    /**
     * Turns root-layout touches into scrollCallback calls and tracks the initial and current Y and
     * whether the header is expanded; it is created in onCreate before initViews, whose page
     * listener calls it.
     */
    private HeaderScrollHelper scrollHelper;
    private ImageView collectButton; // 收藏按钮
    private View rightTitleView;
    private ImageView shareButton; // 分享按钮
    /**
     * getInt returns 0 when NAV_ID is absent, so the hot tab is the fallback selection.
     */
    private int navId = 0;      //默认选中的tab
    //主持人头像uid
    private long ownerUid;
    /**
     * Uids behind the four participant portraits, in slot order; each is set when
     * onQueryVideoTopicGroupMemberList fills that slot and read when that portrait is tapped.
     */
    private long firstMemberUid;
    private long secondMemberUid;
    private long thirdMemberUid;
    private long fourthMemberUid;

    private PagerSlidingTabStrip tabStrip;
    private FixedTouchViewPager viewPager;
    private TextView joinButtonText;//立即参加的button文字
    private View bottomBar;//立即参加的背景
    private TouchCallbackLayout rootLayout;
    private View headerLayout;
    private View divider;
    private CircleImageView groupHeaderImage;
    private TextView memberEmptyText;//成员为空显示

    private TextView memberTitleText; // “参加者”
    private CircleImageView firstMemberImage; // 第一个参加者
    private CircleImageView secondMemberImage; // 第二个参加者
    private CircleImageView thirdMemberImage; // 第三个参加者
    private CircleImageView fourthMemberImage; // 第四个参加者
    /**
     * Extra top offset added to the pager's topMargin in the pre-Honeycomb paths and to the
     * intercept bound in touchListener.
     */
    private int topOffset;

    /**
     * Taken from the page-0 topic response's extendInfo; topicIcon goes to the share screen and
     * bannerLinkUrl opens in a web view when the banner is tapped.
     */
    private String topicIcon = "";
    private String bannerLinkUrl = "";

    /**
     * Returns the live map itself, so callers see and can change the entries put by
     * initTemplateIcons.
     */
    public HashMap<String, Integer> getTemplateIconMap() {
        return templateIconMap;
    }

    /**
     * Maps the fixed string keys set in initTemplateIcons to drawable resource ids; it is empty
     * until onCreate calls initTemplateIcons.
     */
    public HashMap<String, Integer> templateIconMap = new HashMap<String, Integer>();

    private SimpleTitleBar titleBar;
    private View topicNameLayout;

    private TextView topicNameText;
    /**
     * Set by the topic-list handler; while true, taps on the portraits and the host image only
     * show a toast.
     */
    private boolean isBlocked = false;

    //是否存在主持人
    public boolean hasHeaderMember = false;
    //关注
    private boolean isFollowing = false;
    /**
     * True only after onTopicAdminList reports result 0 with status 1; it adds a confirmation
     * dialog before unfollowing and is passed to the share screen.
     */
    private boolean isTopicAdmin = false;

    /**
     * Read from the type entry of the page-0 topic response and null until then, so a bottom-bar
     * tap before that takes the default recorder branch.
     */
    private String topicType; // 话题类型 1：猜词，2：合演，3：剧本，4：篮球
    /**
     * Time of the last accepted collect-button click, the reference point for its 500 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * Overwritten only when a topic response carries a non-empty banner URL; it is passed to the
     * share screen.
     */
    private String bannerUrl = "";// banner图标链接
    /**
     * Topic id as text, empty until the page-0 response; it is parsed back with Long.parseLong for
     * admin-list and contract requests, which first check it is not blank.
     */
    private String topicIdText = "";

    /**
     * True while the title bar shows its opaque collapsed look; selects which icon set
     * updateCollectButton and updateShareButton use.
     */
    private boolean isTitleCollapsed = false;

    /**
     * Order matters here: scrollHelper must exist before initViews registers a page listener that
     * calls it, and the extras are read before initViews so topicName is set when the adapter
     * builds fragments. A bundle without group_topic makes getString return null, so topicName
     * becomes null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_group_info);

        dialogManager = getLinkDialog();

        // Sends one statistic event for opening the page, keyed by the logged-in uid.
        ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0012");

        //滚动帮助类
        scrollHelper = new HeaderScrollHelper(this, scrollCallback);

        if(getIntent().getExtras()!=null) {
            topicName = getIntent().getExtras().getString("group_topic");
            navId = getIntent().getExtras().getInt("NAV_ID");
        }

        initTemplateIcons();
        initViews();

        // A negative NAV_ID leaves the pager on its first page.
        if(navId>=0){
            viewPager.setCurrentItem(navId);
        }
        // Bolding waits for the first pre-draw, when the strip's tab views exist; the listener
        // removes itself so this runs once, and returning true lets that frame draw.
        tabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                highlightTab(tabStrip,navId);

                tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Visibility of the join bar depends on isTinyVideoEnabled, so a config change re-runs
     * refreshBottomBar.
     */
    @CoreEvent(value = TinyVideoConfigClient.class)
    public void onTinyVideoConfigUpdate(Config config) {
        refreshBottomBar();
    }

    /**
     * After login the bar switches from the logged-out rule to the config-dependent rule, so it is
     * recomputed.
     */
    @Override
    public void onLoginSucceed(long passUid) {
        super.onLoginSucceed(passUid);
        refreshBottomBar();
    }

    /**
     * Below API 18 the join bar is hidden outright. Logged-out users see it so a tap can prompt
     * login; logged-in users see it only when tiny video is enabled, and for topic type 3 the
     * record core's startRecord is called before it is shown.
     */
    private void refreshBottomBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        if (isLoggedIn()) {
            ITinyVideoConfigCore tinyVideoConfigCore = ICoreManagerBase.getCore(ITinyVideoConfigCore.class);
            if (tinyVideoConfigCore.isTinyVideoEnabled()) {
                if ("3".equals(topicType)) {
                    ShortVideoRecordCore shortVideoRecordCore = ICoreManagerBase.getCore(ShortVideoRecordCore.class);
                    shortVideoRecordCore.startRecord();
                }
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logout is received but leaves the page as it is.
     */
    @CoreEvent(value = IAuthClient.class)
    public void onLogout() {

    }

    /**
     * Reuses this activity for a new launch: reads the same extras as onCreate and switches tab,
     * without re-querying or rebuilding the header.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.getExtras()!=null) {
            topicName = intent.getExtras().getString("group_topic");
            navId = intent.getExtras().getInt("NAV_ID");
        }
        if(navId>=0){
            viewPager.setCurrentItem(navId);
        }
    }

    // Helpers
    //===========================================================================================
    private void initViews() {
        // Binds header, member and bar views, then builds the two-tab pager and strip. The four
        // portraits and the host image share this activity's onClick. initTitleBar must run before
        // initRightTitle, which puts its view into titleBar.
        divider = findViewById(R.id.diver_line);
        memberEmptyText = (TextView) findViewById(R.id.zan_que_txt);
        memberTitleText = (TextView) findViewById(R.id.user_txt);
        groupHeaderImage = (CircleImageView) findViewById(R.id.group_header);
        firstMemberImage = (CircleImageView) findViewById(R.id.portrait01);
        secondMemberImage = (CircleImageView) findViewById(R.id.portrait02);
        thirdMemberImage = (CircleImageView) findViewById(R.id.portrait03);
        fourthMemberImage = (CircleImageView) findViewById(R.id.portrait04);
        groupHeaderImage.setOnClickListener(this);
        firstMemberImage.setOnClickListener(this);
        secondMemberImage.setOnClickListener(this);
        thirdMemberImage.setOnClickListener(this);
        fourthMemberImage.setOnClickListener(this);

        topicNameLayout = findViewById(R.id.topic_name_layout);
        topicNameText = (TextView) findViewById(R.id.topic_name);
        // Caps the topic name at 12 characters; the topic-list handler sets 13 in its blocked
        // branch and 12 again in the normal one.
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};//最多12长度
        topicNameText.setFilters(filters);

        bottomBar = findViewById(R.id.bottom_bar);
        joinButtonText = (TextView) findViewById(R.id.bottom_bar_video_join);
        rootLayout = (TouchCallbackLayout) findViewById(R.id.fl_root);
        headerLayout = findViewById(R.id.rl_header);
        headerLayoutParams = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_anchor_info);
        viewPager = (FixedTouchViewPager) findViewById(R.id.pager_anchor_info_tab);
        pagerLayoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // With only two tabs, a limit of 2 keeps both fragments alive, so both stay recorded in
        // the scroll and sticky listener maps.
        viewPager.setOffscreenPageLimit(2);

        // Tab type picks the fragment in getItem: 0 builds the hot list and 1 the latest list;
        // list order sets tab order.
        List<AnchorTabInfo> tabInfos = new ArrayList<AnchorTabInfo>();
        AnchorTabInfo futureTab = new AnchorTabInfo();
        futureTab.title = getString(R.string.video_hot);
        futureTab.type = 0;
        tabInfos.add(futureTab);

        AnchorTabInfo previousTab = new AnchorTabInfo();
        previousTab.title = getString(R.string.video_latest);
        previousTab.type = 1;
        tabInfos.add(previousTab);

        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), tabInfos);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.TabPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position, int index) {
                // The guard skips the handler while scrollHelper has scrolling disabled or for an
                // index outside the tab list. On selection the sticky views snap to
                // -headerScrollRange with zero duration, the offset expandHeader gives them, and a
                // statistic tagged by tab index and topic name is sent.
                if (pagerAdapter != null && pagerAdapter.getTabInfos() != null && index < pagerAdapter.getTabInfos().size() && scrollHelper.isScrollEnabled()) {
                    highlightTab(tabStrip, index);// tab字体加粗
                    animateStickyViews(-headerScrollRange, 0, null);// sticky滚到最顶端
                    FunVideoStatistic.reportEvent("53009", index == 0 ? "0007" : "0006", topicName);
                }
            }
        });
        initTitleBar();
        initHeaderListeners();
        initRightTitle();
    }

    /**
     * 设置选中哪一个Tab的字体加粗.
     */
    public void highlightTab(ViewGroup viewGroup, int index) {
        // Takes the first LinearLayout child of the strip as the tab container, sets fake bold on
        // the TextView whose child index equals index and clears it on every other TextView. index
        // counts all children of that container, e.g. index 1 over two TextViews bolds the second.
        // With no LinearLayout child nothing changes.
        LinearLayout layout = null;
        int childCount = viewGroup.getChildCount();
        int childIndex;
        //找到第一个LinearLayout作为tab容器，如果没有找到这个容器，不设置加粗
        for (childIndex = 0; childIndex < childCount; childIndex++) {
            View viewChild = viewGroup.getChildAt(childIndex);
            if (viewChild instanceof LinearLayout) {
                layout = (LinearLayout) viewChild;
                break;
            }
        }
        if (layout != null) {// 找到了tab布局，设置加粗
            childCount = layout.getChildCount();
            for (childIndex = 0; childIndex < childCount; childIndex++) {
                View child = layout.getChildAt(childIndex);
                if (child instanceof TextView) {
                    TextView txt = (TextView) child;
                    if (childIndex == index)
                        txt.getPaint().setFakeBoldText(true);// 加粗
                    else {
                        txt.getPaint().setFakeBoldText(false);
                    }
                }
            }
        }
    }

    /**
     * Puts twelve fixed string keys into templateIconMap, each mapped to one template drawable;
     * calling it again overwrites the same keys.
     */
    public void initTemplateIcons() {
        templateIconMap.put("0xff8e65ff", R.drawable.temp01_icon);
        templateIconMap.put("0xffff291f", R.drawable.temp02_icon);
        templateIconMap.put("0xff31b0ff", R.drawable.temp03_icon);
        templateIconMap.put("0xffff648c", R.drawable.temp04_icon);
        templateIconMap.put("0xffffc164", R.drawable.temp05_icon);
        templateIconMap.put("0xffeb31ff", R.drawable.temp06_icon);
        templateIconMap.put("0xff6cc751", R.drawable.temp07_icon);
        templateIconMap.put("0xff59ddad", R.drawable.temp08_icon);
        templateIconMap.put("0xff6fc2f2", R.drawable.temp09_icon);
        templateIconMap.put("0xff455c6a", R.drawable.temp10_icon);
        templateIconMap.put("0xff6b6b6b", R.drawable.temp11_icon);
        templateIconMap.put("0xffb4b03e", R.drawable.temp12_icon);
    }

    /**
     * Chooses among four icons: the collapsed title uses the icon_video_group set and the expanded
     * title the white set, each in followed or not-followed form. It needs collectButton from
     * initRightTitle.
     */
    private void updateCollectButton() {
        if (isTitleCollapsed) {
            if (isFollowing) {
                collectButton.setBackgroundResource(R.drawable.icon_video_group_collect_select);
            } else {
                collectButton.setBackgroundResource(R.drawable.icon_video_group_collect);
            }
        } else {
            if (isFollowing) {
                collectButton.setBackgroundResource(R.drawable.video_topic_nav_btn_collect_on_white_nor);
            } else {
                collectButton.setBackgroundResource(R.drawable.video_topic_nav_btn_collect_off_white_nor);
            }
        }
    }

    /**
     * Collapsed title uses the icon_video_group share icon and the expanded title the white one;
     * it needs shareButton from initRightTitle.
     */
    private void updateShareButton() {
        if (isTitleCollapsed) {
            shareButton.setBackgroundResource(R.drawable.icon_video_group_share);
        } else {
            shareButton.setBackgroundResource(R.drawable.video_topic_nav_btn_share_white_nor);
        }
    }

    /**
     * Inflates the collect and share buttons into the title bar's right slot. The collect click is
     * debounced: a click 500 ms or less after the last accepted one only shows a toast, e.g.
     * accepted at 1000 ms then tapped at 1400 ms gives a 400 ms gap and is refused, and
     * lastClickTime moves only on accepted clicks.
     */
    public void initRightTitle() {
        rightTitleView = getLayoutInflater().inflate(R.layout.layout_video_group_title_right, null, false);
        titleBar.setRightView(rightTitleView);
        collectButton = (ImageView) rightTitleView.findViewById(R.id.right_title_collect);
        updateCollectButton();
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    lastClickTime = System.currentTimeMillis();
                    if (isLoggedIn()) {
                        // Follow state does not flip here; the request sends 2 while following and
                        // 1 otherwise, and onQueryVideoTopicFollowRank toggles isFollowing when
                        // the result arrives.
                        if (isFollowing) {
                            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0014");
                            // Admins confirm before the unfollow request is sent; cancelling sends
                            // nothing.
                            if (isTopicAdmin) {
                                dialogManager.showOkCancelDialog("你是该小组的管理员，确定取消关注小组？", "确定", 0, "取消", 0, true, new DialogLinkManager.OkCancelDialogListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onOk() {
                                        ICoreManagerBase.getCore(IShenquCore.class).reqVideoGroupIsFollow(topicName, 2);
                                    }
                                });
                            } else {
                                ICoreManagerBase.getCore(IShenquCore.class).reqVideoGroupIsFollow(topicName, 2);
                            }
                        } else {
                            //   收藏话题小组
                            FunVideoStatistic.reportEvent("53009", "0008", topicName);
                            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0013");
                            ICoreManagerBase.getCore(IShenquCore.class).reqVideoGroupIsFollow(topicName, 1);
                        }
                    } else {
                        showLoginDialog();
                    }
                } else {
                    Toast.makeText(getContext(), "您的点击过于频繁", Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareButton = (ImageView) rightTitleView.findViewById(R.id.right_title_share);
        updateShareButton();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share passes the header texts exactly as currently displayed, together with
                // bannerUrl, ownerUid, topicIdText, topicIcon and the host and admin flags.
                if (isLoggedIn()) {
                    FunVideoStatistic.reportEvent("53009", "0003", topicName);
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0015");
                    //分享话题小组
                    NavigationUtils.openGroupShare(VideoTopicGroupActivity.this, topicNameText.getText().toString(), bannerUrl, ownerUid,
                            topicIdText, headerViews.videoNoticeText.getText().toString(),
                            headerViews.videoSumText.getText().toString(), headerViews.peopleSumText.getText().toString(),
                            hasHeaderMember, topicIcon, isTopicAdmin);
                    // Type 4 topics send one more statistic event after opening share.
                    if (!StringUtils.isEmpty(topicType) && "4".equals(topicType)) {
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "53019", "0006");
                    }
                } else {
                    showLoginDialog();
                }
            }
        });

    }

    /**
     * Sets the expanded title look: empty title capped at 12 characters, background alpha 0 so the
     * header shows through, and a close button that finishes the activity. updateTitleAlpha later
     * swaps these for the collapsed look and back.
     */
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.sticky_title_bar);
        // Consuming every touch the bar's children leave unhandled keeps those touches from
        // reaching the header beneath the bar.
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //禁用标题栏点击
                return true;
            }
        });
        titleBar.setTitlte("");
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};//最多12长度
        titleBar.getCenterTitleTextView().setFilters(filters);

        titleBar.getBackground().setAlpha(0);
        titleBar.setLeftButton(R.drawable.nav_btn_close1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Moves every recorded fragment's sticky bottom view to translationY destY. A null
     * interpolator leaves the view animator's current interpolator in place, and zero duration
     * makes the move immediate. stickyListeners is filled only on Honeycomb or later, so below
     * that the loop has nothing to move.
     */
    private void animateStickyViews(float destY, long duration, Interpolator interpolator) {
        for (int i = 0; i < stickyListeners.size(); ++i) {
            StickyViewListener stickyViewListener = stickyListeners.valueAt(i);
            if (stickyViewListener != null && stickyViewListener.getStickyBottomView() != null) {
                if (interpolator == null) {
                    stickyViewListener.getStickyBottomView().animate().translationY(destY).setDuration(duration).start();
                } else {
                    stickyViewListener.getStickyBottomView().animate().translationY(destY).setDuration(duration).setInterpolator(interpolator).start();
                }
            }
        }
    }

    /**
     * Sets the bottom bar's visibility and click routing and binds headerViews. A click checks
     * login, then network, then routes on topicType: 2, 3 and 1 open the recorder in their own
     * play types, 4 opens the basketball recorder once resources and the switch allow, and
     * anything else, including a null type before the topic response, opens the plain recorder
     * tagged with #topic#.
     */
    private void initHeaderListeners() {
        refreshBottomBar();
        //内容进入
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    if (!isNetworkAvailable()) {
                        Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("2".equals(topicType)) {
                            HiidoStatistic.reportPlayEvent("1", 0L, 0L, "0", 0L);
                            //合演
                            NavigationUtils.openVideoRecordWithType(getContext(), VideoConstants.VideoPlayType.START_JOINPERFORMANCE_TOPIC, 21,
                                    "#" + topicName + "#", "garvato://TopicVideoGroup/Detail/" + topicName + "/1");
                        } else if ("4".equals(topicType)) {
                            //联赛
                            if (BlankUtil.isBlank(ICoreManagerBase.getCore(BasketballModel.class).getGameDirectory())) {
                                //玩法资源未就绪，加载玩法资源
                                initBasketballGame();
                                // With resources missing the tap only starts loading, so another
                                // tap is needed to open the recorder.
                                return;
                            }
                            if (!isBasketballEnabled()) {
                                //玩法已被关闭
                                showToast("欢乐篮球玩法已关闭");
                                return;
                            }
                            //直接进入
                            ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "53019", "0001");//联赛
                            // Reached only when the game directory is set and isBasketballEnabled
                            // holds.
                            NavigationUtils.openBasketballRecord(getContext(), 0, 2);
                        } else if ("3".equals(topicType)) {
                            //剧本合演
                            NavigationUtils.openVideoRecordWithType(getContext(), VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY, 21,
                                    "#" + topicName + "#", "");
                        } else if ("1".equals(topicType)) {
                            NavigationUtils.openVideoRecordWithType(getContext(), VideoConstants.VideoPlayType.JOY_GUESS_WORD, 21,
                                    "#" + topicName + "#", "");
                        } else {
                            //默认
                            NavigationUtils.openVideoRecord(getContext(), 21,
                                    "#" + topicName + "#", "garvato://TopicVideoGroup/Detail/" + topicName + "/1");
                        }
                        // Skipped only when the type-4 branch returns early for missing resources
                        // or a closed switch.
                        FunVideoStatistic.reportEvent("53001", "0006", topicName);
                    }
                } else {
                    showLoginDialog();
                }
            }
        });
        headerViews.bannerImage = (RecycleImageView) findViewById(R.id.tv_banner);
        headerViews.peopleSumText = (TextView) findViewById(R.id.people_sum);
        headerViews.videoSumText = (TextView) findViewById(R.id.video_sum);
        headerViews.videoNoticeText = (TextView) findViewById(R.id.video_notice);
        headerViews.videoTopicText = (TextView) findViewById(R.id.video_topic);
    }

    /**
     * Sticky-view providers keyed by pager position, filled in TopicPagerAdapter.instantiateItem
     * on Honeycomb and later.
     */
    private SparseArray<StickyViewListener> stickyListeners = new SparseArray<StickyViewListener>();

    /**
     * Receives drag events from scrollHelper and moves header, pager and sticky views; on
     * Honeycomb and later it moves them by translationY, while below that collapse and expand also
     * set topMargins.
     */
    private HeaderScrollHelper.HeaderScrollCallback scrollCallback = new HeaderScrollHelper.HeaderScrollCallback() {
        // Touch slop from the app context: the minimum net finger travel onRelease treats as a
        // deliberate up or down drag.
        private int touchSlop = ViewConfiguration.get(AppConfig.getInstance().getContext()).getScaledTouchSlop();

        // Asks the current page's scrollable delegate whether this event drags its content. Any
        // throwable, such as no listener recorded yet for that position, yields false.
        @Override
        public boolean isViewBeingDragged(MotionEvent event) {
            boolean isDragging;
            try {
                ScrollableListener scrollableListener = scrollableListeners.get(viewPager.getCurrentItem());
                isDragging = scrollableListener.getViewDelegate().isDragging(event, scrollableListener.getDelegateView());
            } catch (Throwable e) {
                Logger.error("VideoTopicGroupActivity", "isViewBeingDragged error! " + e);
                isDragging = false;
            }
            return isDragging;
        }

        // No pre-scroll handling; all movement happens in onScroll.
        @Override
        public void onPreScroll(float delta) {

        }

        // Adds deltaY to the header's translation and clamps: at or past lowerLimit the header
        // snaps open, at or past -headerScrollRange it snaps shut, both with zero duration. In
        // between, header and pager move by that amount and the title and sticky views follow.
        // Example on Honeycomb or later with range 600 and translation -100: deltaY -150 gives
        // -250, inside the range, so the header moves to -250.
        @Override
        public void onScroll(float deltaX, float deltaY) {
            float destHeaderLayoutY = headerLayout.getTranslationY() + deltaY;
            // On Honeycomb and later spaceY is headerScrollRange and lowerLimit is 0; below it the
            // two swap, so the pager offset and the expand threshold depend on API level.
            int spaceY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? headerScrollRange : 0;
            int lowerLimit = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? headerScrollRange : 0;
            if (destHeaderLayoutY >= lowerLimit) {
                // 向下滑过头，头向下完全展开
                expandHeader(0);
            } else if (destHeaderLayoutY <= -headerScrollRange) {
                // 向上滑过头，头向上完全隐藏
                collapseHeader(0);
            } else {
                headerLayout.animate().translationY(destHeaderLayoutY).setDuration(0).start();
                // Pager top is spaceY plus header translation plus the navigation and status bar
                // heights; with range 600 and translation -250 on Honeycomb or later that is 350
                // plus both bar heights, keeping the pager right under the header.
                viewPager.animate().translationY(spaceY + destHeaderLayoutY + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) + getResources().getDimensionPixelSize(R.dimen.status_bar_height)).setDuration(0).start();
                // Fraction of the range scrolled: -250 of 600 gives about 0.42. The flip for
                // positive values is reachable only when lowerLimit is above 0, which is below
                // Honeycomb.
                float alphaProgress = Math.abs(destHeaderLayoutY / headerScrollRange);
                if (destHeaderLayoutY > 0) {
                    alphaProgress = 1 - alphaProgress;
                }
                if (destHeaderLayoutY < -getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) ||
                        (destHeaderLayoutY > 0 && destHeaderLayoutY < headerScrollRange - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height))) {
                    updateTitleAlpha(alphaProgress, true);
                } else {
                    updateTitleAlpha(alphaProgress, false);
                }
                // Sticky views move opposite to the header: translation -250 with range 600 places
                // them at 250 - 600 = -350.
                animateStickyViews(-destHeaderLayoutY - spaceY, 0, null);
            }
        }

        // Settles a header left partway after the finger lifts; at exactly 0 or -headerScrollRange
        // nothing happens. A net drag beyond touch slop picks the drag's direction, a smaller one
        // picks the nearer end.
        @Override
        public void onRelease(boolean isScrollingFastForward, float velocityY) {
            float headerLayoutTranslationY = headerLayout.getTranslationY();
            if (headerLayoutTranslationY != 0 && headerLayoutTranslationY != -headerScrollRange) {
                if (scrollHelper.getCurrentY() - scrollHelper.getInitialY() < -touchSlop) {
                    // 手势向上拖
                    collapseHeader(computeDuration(false, headerLayoutTranslationY, isScrollingFastForward, velocityY));
                } else if (scrollHelper.getCurrentY() - scrollHelper.getInitialY() > touchSlop) {
                    // 向下拖动
                    expandHeader(computeDuration(true, headerLayoutTranslationY, isScrollingFastForward, velocityY));
                } else {
                    // 否则向哪边靠近则移向哪边
                    if (headerLayoutTranslationY > -headerScrollRange / 2f) {
                        // With range 600 the midpoint is -300: a translation of -250 lies above it
                        // and expands, while -350 collapses.
                        expandHeader(computeDuration(true, headerLayoutTranslationY, isScrollingFastForward, velocityY));
                    } else {
                        collapseHeader(computeDuration(false, headerLayoutTranslationY, isScrollingFastForward, velocityY));
                    }
                }
            }
        }

        /**
         * Computes a reasonable duration for the animation. Uses the initial velocity of the
         * animation so that the animation is consistent with the users' finger speed.
         */
        private long computeDuration(boolean isExpand, float headerLayoutTranslationY, boolean isScrollingFastForward, float velocityY) {
            // A release that is not fast animates for 300 ms. A fast one divides the distance left
            // by the speed in pixels per millisecond, scales by 1.5 and caps at 300. Example:
            // expanding from -300 with range 600 at 2000 px/s leaves 300 px at 2 px/ms, so 150 ms
            // times 1.5 gives 225 ms. A zero velocity with distance left makes the float ratio
            // infinite, which casts to Long.MAX_VALUE and is capped to 300.
            if (!isScrollingFastForward) {
                return 300;
            }
            long duration;
            float distanceRatio;
            if (isExpand) {
                distanceRatio = (Math.abs(headerScrollRange) - Math.abs(headerLayoutTranslationY)) / (Math.abs(velocityY) / 1000);
            } else {
                // Collapsing must cover the header's whole current offset, e.g. a translation of
                // -400 needs 400 px.
                distanceRatio = Math.abs(headerLayoutTranslationY) / (Math.abs(velocityY) / 1000);
            }
            duration = (long) (distanceRatio * 1.5f);
            return duration > 300 ? 300 : duration;
        }

        // On Honeycomb and later the header is translated to -headerScrollRange, the pager placed
        // just below the status and navigation bars and sticky views set to 0; below Honeycomb
        // topMargins move instead and translations animate back to 0. Afterwards scrollHelper
        // records the collapsed state and the title turns opaque.
        private void collapseHeader(long duration) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerLayoutParams.topMargin = -headerScrollRange;
                headerLayout.setLayoutParams(headerLayoutParams);
                headerLayout.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
                pagerLayoutParams.topMargin = topOffset;
                viewPager.setLayoutParams(pagerLayoutParams);
                viewPager.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
            } else {
                headerLayout.animate().translationY(-headerScrollRange).setDuration(duration).setInterpolator(scrollInterpolator).start();
                viewPager.animate().translationY(getResources().getDimensionPixelSize(R.dimen.status_bar_height) + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)).setDuration(duration).setInterpolator(scrollInterpolator).start();
                animateStickyViews(0, duration, scrollInterpolator);
            }
            // Keeps scrollHelper's expanded flag in step with where the header now sits.
            scrollHelper.setHeaderExpanded(false);
            // Progress 1.0 gives (1 - 1)^1.5 = 0, which selects the collapsed title look.
            updateTitleAlpha(1.0f, true);
        }

        // Mirror of collapseHeader: header back to translation 0, pager pushed down by
        // headerScrollRange plus both bar heights, sticky views to -headerScrollRange, then the
        // expanded flag and the transparent title.
        private void expandHeader(long duration) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerLayoutParams.topMargin = 0;
                headerLayout.setLayoutParams(headerLayoutParams);
                headerLayout.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
                pagerLayoutParams.topMargin = headerScrollRange + topOffset;
                viewPager.setLayoutParams(pagerLayoutParams);
                viewPager.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
            } else {
                headerLayout.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
                viewPager.animate().translationY(headerScrollRange + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) + getResources().getDimensionPixelSize(R.dimen.status_bar_height)).setDuration(duration).setInterpolator(scrollInterpolator).start();
                animateStickyViews(-headerScrollRange, duration, scrollInterpolator);
            }
            scrollHelper.setHeaderExpanded(true);
            // Progress 0 gives 1, a non-zero value, so the transparent title with the close button
            // returns.
            updateTitleAlpha(0.0f, false);
        }
    };

    /**
     * Maps progress in [0,1] through (1 - p)^1.5 but uses the result only as a two-state switch:
     * exactly 0, which only p = 1 yields, shows the opaque title with the topic name and back icon
     * and hides topicNameLayout; any other value restores the transparent title. Example: p = 0.75
     * gives 0.125, so the title stays transparent. Values outside [0,1] change nothing.
     */
    private void updateTitleAlpha(float progress, boolean isNotAnim) {
        if (progress >= 0 && progress <= 1) {
            // y=(1-x)^1.5
            float value = (float) Math.pow(1 - progress, 1.5);
            if (value == 0) {
                isTitleCollapsed = true;
                // Hiding topicNameLayout also stops member and topic responses from re-measuring
                // the header while collapsed, since those calls check this view's visibility.
                topicNameLayout.setVisibility(View.GONE);

                titleBar.getCenterTitleTextView().setText(topicName);
                titleBar.getBackground().setAlpha(255);
                titleBar.setLeftBtn(R.drawable.btn_return_default);
                updateCollectButton();
                updateShareButton();
            } else {
                isTitleCollapsed = false;
                topicNameLayout.setVisibility(View.VISIBLE);
                titleBar.getCenterTitleTextView().setText("");
                titleBar.getBackground().setAlpha(0);
                titleBar.setLeftBtn(R.drawable.nav_btn_close1);
                updateCollectButton();
                updateShareButton();
            }
        }
    }

    /**
     * Clears all four participant slots; the member handler then refills them in order, using
     * visibility to find the next free slot.
     */
    public void hideMemberPortraits() {
        firstMemberImage.setVisibility(View.GONE);
        secondMemberImage.setVisibility(View.GONE);
        thirdMemberImage.setVisibility(View.GONE);
        fourthMemberImage.setVisibility(View.GONE);
    }

    /**
     * Handles the four portraits and the host image. While blocked each only shows a toast.
     * Otherwise two statistics are sent and a user popup opens for that slot's uid, unless a popup
     * with the same tag is already added or the activity is no longer alive. The host image
     * without a host instead opens the contract application, only once topicIdText holds an id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portrait01:
                if (isBlocked) {
                    showToast(R.string.progress_no_progress);
                } else {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0016");
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1118", "0001");
                    // The tag check stops a second tap from stacking another popup while one is
                    // showing.
                    if (((getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent") instanceof VideoUserInfoPopupComponent) && getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent").isAdded()) || !isActivityAlive()) {
                        return;
                    }
                    VideoUserInfoPopupComponent
                            .newInstance(firstMemberUid)
                            .show(getSupportFragmentManager(), "VideoUserInfoPopupComponent");
                }
                break;
            case R.id.portrait02:
                if (isBlocked) {
                    showToast(R.string.progress_no_progress);
                } else {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0016");
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1118", "0001");
                    if (((getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent") instanceof VideoUserInfoPopupComponent) && getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent").isAdded()) || !isActivityAlive()) {
                        return;
                    }
                    VideoUserInfoPopupComponent
                            .newInstance(secondMemberUid)
                            .show(getSupportFragmentManager(), "VideoUserInfoPopupComponent");
                }
                break;
            case R.id.portrait03:
                if (isBlocked) {
                    showToast(R.string.progress_no_progress);
                } else {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0016");
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1118", "0001");
                    if (((getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent") instanceof VideoUserInfoPopupComponent) && getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent").isAdded()) || !isActivityAlive()) {
                        return;
                    }
                    VideoUserInfoPopupComponent
                            .newInstance(thirdMemberUid)
                            .show(getSupportFragmentManager(), "VideoUserInfoPopupComponent");
                }
                break;
            case R.id.portrait04:
                if (isBlocked) {
                    showToast(R.string.progress_no_progress);
                } else {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0016");
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1118", "0001");
                    if (((getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent") instanceof VideoUserInfoPopupComponent) && getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent").isAdded()) || !isActivityAlive()) {
                        return;
                    }
                    VideoUserInfoPopupComponent
                            .newInstance(fourthMemberUid)
                            .show(getSupportFragmentManager(), "VideoUserInfoPopupComponent");
                }
                break;
            case R.id.group_header:
                if (isBlocked) {
                    showToast(R.string.progress_no_progress);
                } else if (hasHeaderMember) {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0016");
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1118", "0001");
                    if (((getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent") instanceof VideoUserInfoPopupComponent) && getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent").isAdded()) || !isActivityAlive()) {
                        return;
                    }
                    VideoUserInfoPopupComponent
                            .newInstance(ownerUid)
                            .show(getSupportFragmentManager(), "VideoUserInfoPopupComponent");
                } else {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getUid(), "1110", "0018");
                    // 签约合演申请
                    if (!BlankUtil.isBlank(topicIdText)) {
                        // topicIdText comes from String.valueOf of a long, so parseLong reads back
                        // the same id.
                        NavigationUtils.openContractTopicGroup(this, topicName, ownerUid, Long.parseLong(topicIdText), false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A failed topic list still lays out the header with no introduction, which hides the notice,
     * measures headerScrollRange and attaches the touch listener.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryTinyVideoTopicListError(EntError entError) {
        Logger.info("VideoTopicGroupActivity", "onQueryTinyVideoTopicListError entError = " + entError);
        applyIntroduction("", "");
    }


    /**
     * Follow-state query failures are only logged, so the collect icon keeps its last state.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryVideoGroupFollowError(EntError entError) {
        Logger.info("VideoTopicGroupActivity", "onQueryVideoGroupFollowError entError = " + entError);
    }

    /**
     * Member query failures are only logged; the portraits keep what they showed.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryVideoGroupMemberError(EntError entError) {
        Logger.info("VideoTopicGroupActivity", "onQueryVideoGroupMemberError entError = " + entError);
    }

    /**
     * Rebuilds the member area, only while resumed and only for result 0. Type 2 entries fill the
     * four participant slots in list order and any beyond four are skipped; a type 1 entry is the
     * host, and if several appear the last one wins. Without a host the default header image and
     * the empty text are shown.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryVideoTopicGroupMemberList(int result, String topic_name, final List<ShenquProtocol.VideoTopicGroupMemberMarshall> list, Map<String, String> extendInfo) {
        Logger.info("VideoTopicGroupActivity", "onQueryVideoTopicGroupMemberList result = " + result + " topic_name = " + topic_name + " list.size() = " + list.size());
        if (!isResumed()) {
            return;
        }
        if (result == 0) {
            hasHeaderMember = false;
            hideMemberPortraits();
            // postCount becomes 1 only for a one-entry list; if that entry turns out to be the
            // host, the participant title and divider are hidden further down.
            int postCount = 0;
            if (list.size() > 1) {
                memberTitleText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else if (list.size() == 1) {
                memberTitleText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                postCount = 1;
            } else {
                memberTitleText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            //最多显示四个参加者
            for (ShenquProtocol.VideoTopicGroupMemberMarshall memberMarshall : list) {
                // A slot counts as free while its portrait is not visible; hideMemberPortraits
                // above cleared all four, so they fill first to fourth.
                if (memberMarshall.type.intValue() == 2) {
                    //参加者
                    if (firstMemberImage.getVisibility() != View.VISIBLE) {
                        firstMemberUid = memberMarshall.uid.longValue();
                        firstMemberImage.setVisibility(View.VISIBLE);
                        loadMemberLogo(memberMarshall.logo, firstMemberImage, (HashMap) memberMarshall.extendInfo);
                    } else if (secondMemberImage.getVisibility() != View.VISIBLE) {
                        secondMemberUid = memberMarshall.uid.longValue();
                        secondMemberImage.setVisibility(View.VISIBLE);
                        loadMemberLogo(memberMarshall.logo, secondMemberImage, (HashMap) memberMarshall.extendInfo);
                    } else if (thirdMemberImage.getVisibility() != View.VISIBLE) {
                        thirdMemberUid = memberMarshall.uid.longValue();
                        thirdMemberImage.setVisibility(View.VISIBLE);
                        loadMemberLogo(memberMarshall.logo, thirdMemberImage, (HashMap) memberMarshall.extendInfo);
                    } else if (fourthMemberImage.getVisibility() != View.VISIBLE) {
                        fourthMemberUid = memberMarshall.uid.longValue();
                        fourthMemberImage.setVisibility(View.VISIBLE);
                        loadMemberLogo(memberMarshall.logo, fourthMemberImage, (HashMap) memberMarshall.extendInfo);
                    }
                } else if (memberMarshall.type.intValue() == 1) {
                    //主持人
                    hasHeaderMember = true;
                    ownerUid = memberMarshall.uid.longValue();
                    loadMemberLogo(memberMarshall.logo, groupHeaderImage, (HashMap) memberMarshall.extendInfo);
                }
            }

            if (hasHeaderMember) {
                memberEmptyText.setVisibility(View.GONE);
            } else {
                groupHeaderImage.setImageResource(R.drawable.group_header);
                memberEmptyText.setVisibility(View.VISIBLE);
            }


            if (postCount != 0 && hasHeaderMember == true) {
                memberTitleText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            // Re-measures only while the header is expanded, after the member rows have changed
            // visibility.
            if (topicNameLayout.getVisibility() == View.VISIBLE) {
                updateHeaderOffset();
            }
        }
    }

    /**
     * 解析成员头像类型
     * icon类型不对，则默认返回-1
     */
    public int parseLogoIndex(HashMap<String, String> extendInfo) {
        // Returns the logoIndex entry as an int when it is a non-empty string of digits, e.g. "3"
        // gives 3; a missing or non-numeric entry such as "a3" gives -1. extendInfo itself must
        // not be null.
        String index = extendInfo.get("logoIndex");
        if (!CollectionUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
            return Integer.parseInt(index);
        }

        return -1;
    }

    /**
     * Loads a member avatar as a friend face with avatar options and the default portrait as
     * fallback, using the logo index parsed from extendInfo.
     */
    public void loadMemberLogo(String logo, CircleImageView portrait, HashMap<String, String> extendInfo) {
        FaceHelperFactory.loadFace(logo, parseLogoIndex(extendInfo), FaceHelperFactory.FaceType.FriendFace, portrait,
                ImageOptions.getAvatarOptions(), R.drawable.touxiang_def_default);
    }

    /**
     * Result of a follow or unfollow request. isFollow marks success, and the new state is the
     * opposite of the current isFollowing, not a value from the response. After an unfollow the
     * member list, and for admins the admin list, are requested again. Result 1 shows a failure
     * toast; any other result, or a false flag, changes nothing.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryVideoTopicFollowRank(int result, String topic_id, boolean isFollow, Map<String, String> extendInfo) {
        Logger.info("VideoTopicGroupActivity", "onQueryVideoTopicFollowRank result = " + result + " topic_name = " + topic_id + " isSuccess = " + isFollow + " extendInfo = " + extendInfo);
        if (result == 0 && isFollow) {
            if (collectButton != null && isFollowing == true) {
                isFollowing = false;
                updateCollectButton();
                ICoreManagerBase.getCore(IShenquCore.class).reqVideoGroupMember(topic_id);
                if (isTopicAdmin && !BlankUtil.isBlank(topicIdText)) {
                    ICoreManagerBase.getCore(IShenquCore.class).reqTopicAdminList(Long.parseLong(topicIdText));
                }
                Toast.makeText(getContext(), "取消关注小组！", Toast.LENGTH_SHORT).show();
            } else if (collectButton != null && isFollowing == false) {
                isFollowing = true;
                updateCollectButton();
                Toast.makeText(getContext(), "成功关注小组！", Toast.LENGTH_SHORT).show();
            }
        } else if (result == 1) {
            Toast.makeText(getContext(), "操作失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follow-toggle request errors are only logged; isFollowing is not changed.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryVideoGroupIsFollowError(EntError entError) {
        Logger.info("VideoTopicGroupActivity", "onQueryVideoGroupIsFollowError entError = " + entError);
    }

    /**
     * Only result 0 with isFollow true marks the topic followed; anything else resets it to not
     * followed. The icon refresh is skipped while the title buttons are not yet inflated.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryVideoTopicIsFollowRank(int result, String topic_id, boolean isFollow, Map<String, String> extendInfo) {
        Logger.info("VideoTopicGroupActivity", "onQueryVideoTopicIsFollowRank result = " + result + " topic_name = " + topic_id + " isSuccess = " + isFollow + " extendInfo = " + extendInfo);
        if (result == 0 && isFollow) {
            isFollowing = true;
            if (collectButton != null) {
                updateCollectButton();
            }
        } else {
            isFollowing = false;
            if (collectButton != null) {
                updateCollectButton();
            }
        }
    }

    /**
     * Main topic response. It closes the page for a missing topic, any Isblocking entry or result
     * 504. Otherwise it acts only while resumed, for result 0 on page 0 with topic_type 1: it
     * starts the follow-state, member and admin-list requests, records id, icon, banner link and
     * type, then fills the banner, counts, introduction and #topic# title, and re-measures the
     * header if expanded. Other pages and types are ignored here.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onQueryTinyVideoTopicList(int result, long topic_id, String bannerUrl, final String topic_name, String introduction, int userCnt, int workCount, int pageCount,
                                          int page, List<ShenquProtocol.TinyVideoTopicMarshall> lt, int topic_type, String errorInfo, int isLast, final Map<String, String> extendInfo) {
        Logger.info("VideoTopicGroupActivity", "onQueryTinyVideoTopicList result = " + result + " topic_id = " + topic_id + " bannerUrl = " + bannerUrl + " topic_name = " + topic_name + " introduction = " + introduction
                + " userCnt = " + userCnt + " workCount = " + workCount + " PageCount = " + pageCount + " page = " + page + " topic_type = " + topic_type + " errorInfo = " + errorInfo + " isLast = " + isLast + " lt.size() = " + lt.size() + " extendInfo = " + extendInfo);

        // Optional link word and target appended to the introduction; Map.get returns null for
        // either when absent.
        final String descriptionLinkWord = extendInfo.get("descriptionLinkWord");
        final String descriptionLinkWordLink = extendInfo.get("descriptionLinkWordLink");
        Logger.info("VideoTopicGroupActivity", "hello onQueryTinyVideoTopicList descriptionLinkWord=" + descriptionLinkWord + ",descriptionLinkWordLink=" + descriptionLinkWordLink);

        // && binds tighter than ||, so this reads (result 1, the name test and id 0 together) or
        // the Isblocking key is present or result is 504; any one of them shows a toast and
        // finishes the page.
        if (result == 1 && StringUtils.isEmpty(topic_name) != null && topic_id == 0 || extendInfo.containsKey("Isblocking") || result == 504) {
            showToast("该话题不存在!");
            finish();
        } else if (isResumed() && result == 0 && (page == 0 && topic_type == 1)) {
            Logger.info("VideoTopicGroupActivity", "onQueryTinyVideoTopicList  reqVideoTopicGroupIsFollow");
            //收藏按钮刷新
            ICoreManagerBase.getCore(IShenquCore.class).reqVideoGroupFollow(topic_name);
            if (!extendInfo.containsKey("Isblocking")) {
                ICoreManagerBase.getCore(IShenquCore.class).reqVideoGroupMember(topic_name);
            }
            // topicIdText is set here, before the admin and contract requests read it.
            topicIdText = String.valueOf(topic_id);
            ICoreManagerBase.getCore(IShenquCore.class).reqTopicAdminList(topic_id);
            bannerLinkUrl = extendInfo.get("bannerLinkUrl");
            topicIcon = extendInfo.get("topicIcon");
            topicType = extendInfo.get("type");
            // Type 2 relabels the join button; other types keep their current label.
            if ("2".equals(topicType)) {
                joinButtonText.setText("发起合演");
            }

            // Type 4 topics prepare game resources only when basketball is enabled;
            // initBasketballGame disables the bar until resources are ready.
            if (isBasketballEnabled()) {
                if ("4".equals(topicType)) {
                    initBasketballGame();
                }
            }

            // The server's name replaces the one from the intent and is used by later requests,
            // fragments built afterwards and the collapsed title.
            topicName = topic_name;
            topicNameText.setText(topicName);//这里设置title的topic
            // When the Isblocking entry equals that word, this hides the title buttons, allows 13
            // characters for the placeholder text, sets isBlocked, clears introduction and banner,
            // and hides the bar if the centre title is empty.
            if ("Isblocking".equals(extendInfo.get("Isblocking"))) {
                rightTitleView.setVisibility(View.GONE);
                InputFilter[] filters = {new InputFilter.LengthFilter(13)};
                topicNameText.setFilters(filters);

                isBlocked = true;
                TextView centerTitleTextView = titleBar.getCenterTitleTextView();
                if (centerTitleTextView == null || centerTitleTextView.getText() == null || centerTitleTextView.getText().length() == 0) {
                    bottomBar.setVisibility(View.GONE);
                }
                introduction = "";
                bannerUrl = "";
                topicNameText.setText(getString(R.string.progress_no_progress));
            } else {
                // Normal path: title buttons shown, bar visibility recomputed and the 12-character
                // cap restored.
                rightTitleView.setVisibility(View.VISIBLE);
                refreshBottomBar();
                InputFilter[] filters = {new InputFilter.LengthFilter(12)};
                topicNameText.setFilters(filters);
                isBlocked = false;
            }


            // Only a non-empty URL replaces the field and loads the banner, with the group
            // background as placeholder.
            if (bannerUrl.length() > 0) {
                this.bannerUrl = bannerUrl;
                ImageLoader.displayImage(bannerUrl, headerViews.bannerImage, ImageOptions.getBannerOptions(), R.drawable.video_group_bg);
            }

            // The banner opens its link in a web view only when a link exists and the topic is not
            // blocked.
            if (!BlankUtil.isBlank(bannerLinkUrl) && !isBlocked) {
                headerViews.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.info("VideoTopicGroupActivity", "onClick bannerView bannerLinkUrl:" + bannerLinkUrl);
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(VideoTopicGroupActivity.this, bannerLinkUrl);
                    }
                });
            }

            // Counts of 0 or less leave the previous text in place.
            if (userCnt > 0) {
                headerViews.peopleSumText.setText(ShenquUtils.formatCount(userCnt));
            }
            if (workCount > 0) {
                headerViews.videoSumText.setText(ShenquUtils.formatCount(workCount));
            }

            // Any exception while building the introduction is logged and the notice text is left
            // as it was.
            if (introduction.length() > 0) {
                try {

                    Logger.info("VideoTopicGroupActivity", "[onQueryTinyVideoTopicList] introduction=" + introduction);
                    // The link is only added when both the word and its target are present and the
                    // target starts with "garvato". Otherwise the plain introduction is shown.
                    if (com.yy.mobile.util.StringUtils.isEmpty(descriptionLinkWord) || com.yy.mobile.util.StringUtils.isEmpty(descriptionLinkWordLink) ||
                            !descriptionLinkWordLink.toString().startsWith("garvato")) {
                        headerViews.videoNoticeText.setText(introduction);
                    } else {
                        // 添加后面的icon及链接点击
                        // 中间两个空格的位置放icon
                        SpannableString spanString = new SpannableString(introduction + "  " + descriptionLinkWord);
                        // Link icon drawn 14 dp square in the two-space gap.
                        Drawable drawable = getResources().getDrawable(R.drawable.video_topic_link);
                        drawable.setBounds(0, 0, (int) DensityUtils2.dpToPx(14f, getContext()), (int) DensityUtils2.dpToPx(14f, getContext()));
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        // Example: introduction "abc" and word "Go" give "abc  Go"; the icon spans
                        // 3..5 and the colour, 13 dip size and click spans cover 5..7.
                        spanString.setSpan(imageSpan, introduction.length(), introduction.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#fac200")), introduction.length() + 2, spanString.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        int textSize = 13;
                        spanString.setSpan(new AbsoluteSizeSpan(textSize, true), introduction.length() + 2, spanString.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        // Tapping the word navigates to its link target; updateDrawState removes
                        // the default underline.
                        spanString.setSpan(new ClickableSpan() {

                            @Override
                            public void onClick(View view) {
                                Logger.info("VideoTopicGroupActivity", "[onQueryTinyVideoTopicList] spannable Click" + view.getId());
                                NavigationUtils.navigateTo(VideoTopicGroupActivity.this, descriptionLinkWordLink);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, introduction.length() + 2, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its
                        // onClick.
                        headerViews.videoNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
                        headerViews.videoNoticeText.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
                        headerViews.videoNoticeText.setText(spanString);
                    }
                } catch (Exception ex) {
                    Logger.info("VideoTopicGroupActivity", "introduction ex =" + ex);
                }
            }
            //#TOPIC_NAME#
            if (!StringUtils.isEmpty(topicName)) {
                // buildTopicTitle wraps the name in # marks.
                headerViews.videoTopicText.setText(buildTopicTitle(topicName));
            }
            // Re-measures only while the header is expanded; the introduction passed may have been
            // cleared above, which hides the notice.
            if (topicNameLayout != null && topicNameLayout.getVisibility() == View.VISIBLE) {
                applyIntroduction(bannerUrl, introduction);
            }

        }

    }


    /**
     * Basketball needs both the play-style permission and game resource info with gameSwitch 1;
     * missing info counts as off.
     */
    private boolean isBasketballEnabled() {
        BasketballGameResInfo gameResInfo = ICoreManagerBase.getCore(BasketballModel.class).getGameResInfo();
        ShortVideoRecordCore shortVideoRecordCore = ICoreManagerBase.getCore(ShortVideoRecordCore.class);
        boolean hasPermission = shortVideoRecordCore.getPlayStyleConfig().hasBasketBallPermission();
        boolean enable = gameResInfo != null && gameResInfo.gameSwitch == 1;
        return hasPermission && enable;
    }

    /**
     * Returns the name wrapped in # marks, e.g. "dance" becomes "#dance#".
     */
    private SpannableStringBuilder buildTopicTitle(String topicName) {
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        sb.append("#").append(topicName).append("#");
        return sb;
    }

    /**
     * Shows the notice only for a non-empty introduction, then waits for the next global layout to
     * measure the header. Example: header height 900, bars of 144 and 72 and a 6 px shadow give
     * headerScrollRange 678. The pager is placed headerHeight down and the root touch listener
     * attached here, so dragging starts after this has run once; the listener removes itself, so
     * each call measures once.
     */
    private void applyIntroduction(String bannerUrl, String introduction) {
        if (introduction == null || introduction.length() == 0) {
            headerViews.videoNoticeText.setVisibility(View.GONE);
        } else {
            headerViews.videoNoticeText.setVisibility(View.VISIBLE);
        }
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int headerHeight = headerLayout.getHeight();
                headerScrollRange = headerHeight - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                        - getResources().getDimensionPixelSize(R.dimen.status_bar_height) - getResources().getDimensionPixelSize(R.dimen.view_line_shadow_height);
                // Places the pager directly below the full header.
                viewPager.setTranslationY(headerHeight);
                rootLayout.setTouchEventListener(touchListener);
            }
        });
    }

    /**
     * Routes the root layout's touches to scrollHelper; the intercept call gets topOffset +
     * headerScrollRange as its bound.
     */
    private TouchCallbackLayout.TouchEventListener touchListener = new TouchCallbackLayout.TouchEventListener() {
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return scrollHelper.interceptTouch(event, topOffset + headerScrollRange);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return scrollHelper.handleTouch(event);
        }
    };

    /**
     * Same one-shot measurement as applyIntroduction for later header height changes such as new
     * member rows; it leaves notice visibility and the touch listener alone.
     */
    public void updateHeaderOffset() {
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int headerHeight = headerLayout.getHeight();
                headerScrollRange = headerHeight - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                        - getResources().getDimensionPixelSize(R.dimen.status_bar_height) - getResources().getDimensionPixelSize(R.dimen.view_line_shadow_height);
                viewPager.setTranslationY(headerHeight);
            }
        });

    }

    /**
     * A contract-group response with result 0 and status 0 requests the member list again for the
     * current topicName.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onContractGroupList(int result, String errorInfo, int applyStatus, long topicId, long uid, Map<String, String> extendInfo) {
        Logger.info("VideoTopicGroupActivity", "onContractGroupList result = " + result + " errorInfo = " + errorInfo + " applyStatus = " + applyStatus
                + " topicId = " + topicId + " applyUid = " + uid);
        if (result == 0 && applyStatus == 0) {
            ICoreManagerBase.getCore(IShenquCore.class).reqVideoGroupMember(topicName);
        }
    }

    /**
     * Only result 0 with status 1 grants admin; any other response clears it.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onTopicAdminList(int result, String errorInfo, int applyStatus, long topicId, long uid, Map<String, String> extendInfo) {
        Logger.info("VideoTopicGroupActivity", "onTopicAdminList result = " + result + " errorInfo = " + errorInfo + " isAdmin = " + applyStatus
                + " topicId = " + topicId + " applyUid = " + uid);
        if (result == 0 && applyStatus == 1) {
            isTopicAdmin = true;
        } else {
            isTopicAdmin = false;
        }
    }

    /**
     * Admin-list request errors are only logged, so isTopicAdmin keeps its last value.
     */
    @CoreEvent(value = IShenquClient.class)
    public void onTopicAdminReqError(EntError entError) {
        Logger.info("VideoTopicGroupActivity", "onTopicAdminReqError entError = " + entError);
    }

    /**
     * Disables the bar under a loading label, then enables it at once when the game directory
     * exists, or starts loadGameRes with a callback that re-enables it on success, shows a retry
     * label and toast on error, and writes the progress percentage.
     */
    private void initBasketballGame() {
        //联赛
        joinButtonText.setText("加载玩法中");
        if (!Logger.isDebug()) {
            Logger.debug("VideoTopicGroupActivity", "clickable one:" + bottomBar.isClickable());
        }
        bottomBar.setClickable(false);
        if (!Logger.isDebug()) {
            Logger.debug("VideoTopicGroupActivity", "clickable two:" + bottomBar.isClickable());
        }

        String resPath = ICoreManagerBase.getCore(BasketballModel.class).getGameDirectory();
        Logger.info("VideoTopicGroupActivity", "initHappyBasketball,resPath:" + resPath);
        if (BlankUtil.isBlank(resPath)) {
            WeakReference<LoadCallback> weakReference =
                    new WeakReference<LoadCallback>(new LoadCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onGameInfoLoaded((BasketballGameResInfo) result);
                        }

                        public void onGameInfoLoaded(BasketballGameResInfo basketballGameResInfo) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    joinButtonText.setText("立即参加");
                                    bottomBar.setClickable(true);
                                    Logger.info("VideoTopicGroupActivity", "initHappyBasketball,path:" + ICoreManagerBase.getCore(BasketballModel.class).getGameDirectory());
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("异常请重试");
                                    bottomBar.setClickable(true);
                                    joinButtonText.setText("异常请重试");
                                }
                            });
                        }

                        @Override
                        public void onProgress(long progress) {
                            // Example: progress 40 shows the loading label followed by 40%.
                            joinButtonText.setText("加载玩法中 " + progress + "%");
                        }
                    });


            ICoreManagerBase.getCore(BasketballModel.class).loadGameRes(weakReference.get());

        } else {
            if (!Logger.isDebug()) {
                Logger.debug("VideoTopicGroupActivity", "clickable before:" + bottomBar.isClickable());
            }
            joinButtonText.setText("立即参加");
            bottomBar.setClickable(true);
            if (!Logger.isDebug()) {
                Logger.debug("VideoTopicGroupActivity", "clickable after:" + bottomBar.isClickable());
            }
        }
    }

    /**
     * Script permission result shows or hides the bar; the null check guards a bar that is not yet
     * bound.
     */
    @CoreEvent(value = ICameraClient.class)
    public void checkVideoScriptPermission(boolean isPass) {
        Logger.info("VideoTopicGroupActivity", "checkVideoScriptPermission isPass = " + isPass + ", mBottom_Bar = " + bottomBar);
        if (null != bottomBar) {
            bottomBar.setVisibility(isPass ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds one fragment per tab info and records each instantiated fragment in
     * scrollableListeners and, on Honeycomb and later, stickyListeners, keyed by position;
     * scrollCallback and animateStickyViews read these maps.
     */
    public class TopicPagerAdapter extends FixedFragmentStatePagerAdapter {
        private List<AnchorTabInfo> tabInfos = new ArrayList<AnchorTabInfo>();

        public TopicPagerAdapter(FragmentManager fm, List<AnchorTabInfo> tabInfoList) {
            super(fm);
            // The list is kept as passed, so changes to the caller's list change the tab count.
            tabInfos = tabInfoList;
        }

        public List<AnchorTabInfo> getTabInfos() {
            return tabInfos;
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets topicName as it is when the pager asks for it; an unknown tab
            // type or a null entry falls back to the hot list.
            AnchorTabInfo tabInfo = tabInfos.get(position);
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putString("group_topic", topicName);
            if (tabInfo != null) {
                switch (tabInfo.type) {

                    case 0:
                        fragment = HotVideoTopicFragment.newInstance(bundle);
                        break;
                    case 1:
                        fragment = LatestVideoTopicFragment.newInstance(bundle);
                        break;
                    default:
                        break;
                }
            }
            if (fragment == null) {
                fragment = HotVideoTopicFragment.newInstance(bundle);
            }
            return fragment;
        }

        /**
         * Each page the pager instantiates is recorded by position, overwriting any earlier entry;
         * a fragment that is not a ScrollableListener throws IllegalStateException.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof ScrollableListener) {
                scrollableListeners.put(position, (ScrollableListener) obj);
            } else {
                throw new IllegalStateException("Fragment must implements ScrollableListener.");
            }

            if (obj instanceof StickyViewListener && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                stickyListeners.put(position, (StickyViewListener) obj);
            }

            return obj;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Tab strip titles come from the same list, so tabs and pages line up by index.
            return tabInfos.get(position).title;
        }
    }

    /**
     * Holder for the header views; as an inner class its private fields are read and written
     * directly by the enclosing activity.
     */
    public class HeaderViews {
        private RecycleImageView bannerImage;
        private TextView videoNoticeText;
        private TextView videoTopicText;
        private TextView peopleSumText;
        private TextView videoSumText;
    }
}
