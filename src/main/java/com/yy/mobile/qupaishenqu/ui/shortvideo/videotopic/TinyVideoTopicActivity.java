/*
 * Shows a video topic page: a header with a banner, counts and an introduction sits above a
 * two-tab ViewPager (hot and latest), and a vertical drag can collapse the header up to the title
 * bar. Touches reach TouchCallbackLayout, which hands them to HeaderScrollHelper. The helper calls
 * back into dragListener, which moves the header, pager and the pages' sticky views together and
 * settles them fully expanded or fully collapsed. Pages register their scroll and sticky listeners
 * from TabPagerAdapter.instantiateItem. The topic-list core event fills the header, then measures
 * it on the next layout to set scrollRange, which every drag step depends on.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.StickyViewListener;
import com.yy.mobile.ui.widget.headerviewpager.TouchCallbackLayout;
import com.yy.mobile.ui.widget.headerviewpager.HeaderScrollHelper;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.artist.AnchorTabInfo;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyVideoTopicActivity extends BaseActivity {

    private TouchCallbackLayout rootLayout;
    private View headerView;
    private FixedTouchViewPager viewPager;

    private FrameLayout.LayoutParams headerParams;//手动设置头部布局参数
    private FrameLayout.LayoutParams pagerParams;//手动设置容器布局参数

    private HeaderScrollHelper dragHelper;
    /**
     * Height in pixels the header can travel: the header height minus the navigation bar and tab
     * strip heights. It stays 0 until the first updateHeaderVisibility layout pass has run.
     */
    private int scrollRange;
    private int topOffset;
    private Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Keyed by page position and filled in TabPagerAdapter.instantiateItem; isViewBeingDragged
     * asks the current page's entry whether its content is being dragged.
     */
    private SparseArray<ScrollableListener> scrollableListeners = new SparseArray<>();
    private HeaderViews headerViews = new HeaderViews();

    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;

    private String videoTopic = "";
    private int navId = 0;
    private SimpleTitleBar titleBar;
    /**
     * Maps color strings to the matching topic color-block drawables; filled once in onCreate and
     * handed out through getColorIconMap.
     */
    public HashMap<String,Integer> colorIconMap = new HashMap<>();

    //触发touch事件
    private TouchCallbackLayout.TouchEventListener touchEventListener = new TouchCallbackLayout.TouchEventListener() {
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // The helper gets the header's full collapsible extent, so that it can decide whether
            // this gesture belongs to the header and not to the page.
            return dragHelper.shouldInterceptTouch(ev, topOffset + scrollRange);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return dragHelper.onTouchEvent(event);
        }
    };
    //解析手势
    private HeaderScrollHelper.HeaderScrollCallback dragListener = new HeaderScrollHelper.HeaderScrollCallback() {

        // Minimum finger travel in pixels before onDragEnd treats the gesture as a deliberate up
        // or down swipe; it is read once from the application context.
        private int touchSlop;

        {
            Context c = AppConfig.getInstance().getAppContext();
            ViewConfiguration vc = ViewConfiguration.get(c);
            touchSlop = vc.getScaledTouchSlop();
        }

        @Override
        public boolean isViewBeingDragged(MotionEvent ev) {

            try {
                // If no listener is registered yet for the current position, get returns null and
                // the call below throws; the catch turns that, or any other failure, into "not
                // dragging".
                ScrollableListener listener = scrollableListeners.get(viewPager.getCurrentItem());
                return listener.getViewDelegate().isDragging(ev, listener.getDelegateView());
            } catch (Throwable ex) {
                Logger.error("TinyVideoTopicActivity", "isViewBeingDragged error! " + ex);
                return false;
            }
        }

        @Override
        public void onDragStart(float initialY) {

        }

        @Override
        public void onDragging(float distanceY, float deltaY) {

            // Example on API 11+, with scrollRange 400, a 100 px nav bar and an 80 px tab strip: a
            // header at -100 dragged by -20 gives -120. The pager then moves to -120+400+180 =
            // 460, which is the header's new bottom edge (580-120).
            float translation = headerView.getTranslationY() + deltaY;
            int listTranslation = scrollRange;
            // Before Honeycomb the resting positions come from layout margins, not translations,
            // so the expanded threshold is scrollRange and the pager needs no extra offset.
            int expandThreshold;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                expandThreshold = scrollRange;
                listTranslation = 0;
            } else {
                expandThreshold = 0;
            }
            // 状态检查
            if (translation >= expandThreshold) { // 直接设置为展开状态(如果是向下拖动图片长度，在超过顶部临界点的时候)
                expand(0);
                return;
            }
            if (translation <= -scrollRange) { // 直接设置为合闭状态(如果是向上滑动图片长度，在超过顶部临界点的时候)
                collapse(0);
                return;
            }

            headerView.animate().translationY(translation).setDuration(0).start();//移动头部
            viewPager.animate().translationY(translation + listTranslation + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                    + getResources().getDimensionPixelSize(R.dimen.page_sliding_tab_height)).setDuration(0).start();//移动Tab布局
            // Progress is the collapsed fraction. At -100 of 400 it is 0.25. Positive translations
            // only occur on the pre-Honeycomb path, and there the value is measured from the other
            // end.
            float progress = Math.abs(translation / scrollRange);
            if (translation > 0) {
                progress = 1 - progress;
            }
            if (translation < -getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                    || (translation > 0 && translation < scrollRange - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height))) {
                updateRightViewVisibility(progress, true);
            } else {
                updateRightViewVisibility(progress, false);
            }
            // Sticky views move opposite to the header. At -120 with scrollRange 400 they go to
            // 120-400 = -280, which reaches -400 when expanded and 0 when collapsed, matching
            // expand and collapse.
            animateStickyViews(-translation - listTranslation, 0, null);
        }

        @Override
        public void onDragEnd(boolean isFling, float velocityY) {

            // A header already resting fully open (0) or fully closed (-scrollRange) needs no
            // settling animation.
            float translation = headerView.getTranslationY();
            if (translation == 0 || translation == -scrollRange) {
                return;
            }
            // 转态完成
            if (dragHelper.getCurrentY() - dragHelper.getInitialY() < -touchSlop) {
                collapse(computeDuration(false, translation, isFling, velocityY));
            } else if (dragHelper.getCurrentY() - dragHelper.getInitialY() > touchSlop) {
                expand(computeDuration(true, translation, isFling, velocityY));
            } else if (translation > -scrollRange / 2.0f) {
                expand(computeDuration(true, translation, isFling, velocityY));
            } else {
                collapse(computeDuration(false, translation, isFling, velocityY));
            }
        }

        // For a fling, the time is the remaining distance divided by the speed in px/ms, times
        // 1.5, capped at 300 ms. Example: expanding from -100 with scrollRange 400 and 2000 px/s
        // gives 300/2*1.5 = 225 ms. A velocity of 0 gives an infinite float, which the long cast
        // turns into the maximum long, so the cap returns 300.
        private long computeDuration(boolean isExpanding, float translation, boolean isFling, float velocityY) {

            if (isFling) {
                long duration = (long) (
                        (isExpanding ? Math.abs(scrollRange) - Math.abs(translation) : Math.abs(translation))
                                / (Math.abs(velocityY) / 1000) * 1.5f);
                return duration > 300 ? 300 : duration;
            } else {
                return 300;
            }
        }

        // Before Honeycomb the end position is set through top margins and the translations are
        // reset to 0. From Honeycomb on, only translations change: the header goes to -scrollRange
        // and the pager sits just below the title bar and tab strip.
        private void collapse(long duration) {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                headerParams.topMargin = -scrollRange;
                headerView.setLayoutParams(headerParams);
                headerView.animate().translationY(0).setDuration(duration).setInterpolator(interpolator).start();
                pagerParams.topMargin = topOffset;
                viewPager.setLayoutParams(pagerParams);
                viewPager.animate().translationY(0).setDuration(duration).setInterpolator(interpolator).start();
            } else {
                headerView.animate().translationY(-scrollRange).setDuration(duration).setInterpolator(interpolator).start();
                viewPager.animate().translationY(getResources().getDimensionPixelSize(R.dimen.page_sliding_tab_height)
                        + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)).setDuration(duration).setInterpolator(interpolator).start();
                animateStickyViews(0, duration, interpolator);
            }
            // The expanded flag must follow every settle, because the tab listener checks
            // isHeaderCollapsed when snapping sticky views.
            dragHelper.setExpanded(false);
            updateRightViewVisibility(1, true);
        }

        // This mirrors collapse. The header goes back to 0 and the pager to the header's full
        // height (scrollRange plus nav bar plus tab strip), and the sticky views return to
        // -scrollRange.
        private void expand(long duration) {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                headerParams.topMargin = 0;
                headerView.setLayoutParams(headerParams);
                headerView.animate().translationY(0).setDuration(duration).setInterpolator(interpolator).start();
                pagerParams.topMargin = scrollRange + topOffset;
                viewPager.setLayoutParams(pagerParams);
                viewPager.animate().translationY(0).setDuration(duration).setInterpolator(interpolator).start();
            } else {
                headerView.animate().translationY(0).setDuration(duration).setInterpolator(interpolator).start();
                viewPager.animate().translationY(scrollRange + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                        + getResources().getDimensionPixelSize(R.dimen.page_sliding_tab_height)).setDuration(duration).setInterpolator(interpolator).start();
                animateStickyViews(-scrollRange, duration, interpolator);
            }
            dragHelper.setExpanded(true);
            updateRightViewVisibility(0, false);
        }
    };
    private SparseArray<StickyViewListener> stickyListeners = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topicvideo_info);
        // The helper is created before initViews, because the touch listener installed there calls
        // dragHelper on the first touch.
        dragHelper = new HeaderScrollHelper(this, dragListener);

        // The extras are read before initViews, so the fragments the adapter creates get this
        // topic in their bundle. A missing NAV_ID reads as 0, which opens the first tab.
        if (getIntent().getExtras() != null) {
            videoTopic = getIntent().getExtras().getString("video_topic");
            navId = getIntent().getExtras().getInt("NAV_ID");
        }
        initColorIcons();
        initViews();
        if (navId >= 0) {
            viewPager.setCurrentItem(navId);
        }
    }
    //初始话短视频话题的色块
    public void initColorIcons() {
        colorIconMap.put("0xff8e65ff",R.drawable.temp01_icon);
        colorIconMap.put("0xffff291f",R.drawable.temp02_icon);
        colorIconMap.put("0xff31b0ff",R.drawable.temp03_icon);
        colorIconMap.put("0xffff648c",R.drawable.temp04_icon);
        colorIconMap.put("0xffffc164",R.drawable.temp05_icon);
        colorIconMap.put("0xffeb31ff",R.drawable.temp06_icon);
        colorIconMap.put("0xff6cc751",R.drawable.temp07_icon);
        colorIconMap.put("0xff59ddad",R.drawable.temp08_icon);
        colorIconMap.put("0xff6fc2f2",R.drawable.temp09_icon);
        colorIconMap.put("0xff455c6a",R.drawable.temp10_icon);
        colorIconMap.put("0xff6b6b6b",R.drawable.temp11_icon);
        colorIconMap.put("0xffb4b03e",R.drawable.temp12_icon);
    }
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            videoTopic = intent.getExtras().getString("video_topic");
            navId = intent.getExtras().getInt("NAV_ID");
        }
        if (navId >= 0) {
            viewPager.setCurrentItem(navId);
        }
    }

    //初始化视图变量
    private void initViews() {

        rootLayout = (TouchCallbackLayout) findViewById(R.id.fl_root);
        rootLayout.setTouchEventListener(touchEventListener);
        headerView = findViewById(R.id.rl_header);
        headerParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_anchor_info);//tab导航栏
        viewPager = (FixedTouchViewPager) findViewById(R.id.pager_anchor_info_tab);//容器页
        pagerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();//容器页参数

        // A limit of 2 keeps both tabs alive, so their scroll and sticky listeners stay
        // registered.
        viewPager.setOffscreenPageLimit(2);//加载2页
        // The tabType values 0 and 1 are what TabPagerAdapter.getItem switches on to choose the
        // hot or the latest fragment.
        List<AnchorTabInfo> tabList = new ArrayList<>();
        AnchorTabInfo infoTab = new AnchorTabInfo();
        infoTab.tabName = getString(R.string.video_hot);
        infoTab.tabType = 0;
        tabList.add(infoTab);
        infoTab = new AnchorTabInfo();
        infoTab.tabName = getString(R.string.video_latest);
        infoTab.tabType = 1;
        tabList.add(infoTab);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabList);//初始化
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.TabPageChangeListener() {

            @Override
            public void onPageSelected(int lastPage, int currentPage) {

                // The bounds check skips page indexes that have no tab entry.
                if (pagerAdapter != null && pagerAdapter.getTabInfos() != null
                        && currentPage < pagerAdapter.getTabInfos().size()) {
                    // While collapsed, sticky views of the newly selected page jump to
                    // 0 without animation.
                    if (dragHelper.isHeaderCollapsed()) {
                        animateStickyViews(0, 0, null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }
        });
        //顶部标题栏
        initTitleBar();
        initHeaderViews();//初始化透明头部布局
    }

    //初始化右边按钮
    public void initTitleRightView() {

        View RightView = getLayoutInflater().inflate(R.layout.layout_title_bar_right_tinyvideo_info, null);
        TextView join = (TextView) RightView.findViewById(R.id.join);
        join.setText(getString(R.string.video_join));

        titleBar.setRightView(RightView);
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    showLoginDialog();
                } else {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportEvent(LoginUtil.getUserId(),"1110","0003");
                    // The recorder gets the topic wrapped in '#' as a hashtag, plus a link back to
                    // this topic's detail page.
                    NavigationUtils.openVideoRecord(getContext(),21,"#"+videoTopic+"#","garvato://TopicVideo/Detail/"+videoTopic+"/1");//拍摄界面
                }
            }
        });

        titleBar.getRightView().setVisibility(View.GONE);
    }

    //初始化顶部标题栏
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.sticky_title_bar);
        titleBar.setTitle("短视频话题", -1);
        titleBar.setLeftListener(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTitleRightView();
    }

    public HashMap<String,Integer> getColorIconMap() {
        return colorIconMap;
    }
    /**
     * Moves the bottom sticky view of every registered page. Without an interpolator, the view
     * animator's current one is left in place.
     */
    private void animateStickyViews(float translationY, long duration, Interpolator interpolator) {

        for (int i = 0; i < stickyListeners.size(); i++) {
            StickyViewListener listener = stickyListeners.valueAt(i);
            if (listener != null && listener.getStickyBottomView() != null) {
                if (interpolator == null) {
                    listener.getStickyBottomView().animate().translationY(translationY).setDuration(duration).start();
                } else {
                    listener.getStickyBottomView().animate().translationY(translationY).setDuration(duration).setInterpolator(interpolator).start();
                }
            }
        }
    }

    //透明的头部视图初始化
    private void initHeaderViews() {

        headerViews.bannerView = (RecycleImageView) findViewById(R.id.tv_banner);
        headerViews.peopleSumView = (TextView) findViewById(R.id.people_sum);
        headerViews.videoSumView = (TextView) findViewById(R.id.video_sum);
        headerViews.videoNoticeView = (TextView) findViewById(R.id.video_notice);
    }


    /**
     * The progress alone decides visibility. (1-progress)^1.5 is zero only when progress is
     * exactly 1, so the right view shows only when fully collapsed; any lower progress hides it,
     * and values outside 0..1 change nothing.
     */
    private void updateRightViewVisibility(float progress, boolean animation) {
        if (progress < 0 || progress > 1) {
            return;
        }
        float difValue = (float) Math.pow(1 - progress, 1.5);
        if (difValue == 0) {
            titleBar.getRightView().setVisibility(View.VISIBLE);
        } else {
            titleBar.getRightView().setVisibility(View.GONE);
        }
    }

    /**
     * On failure, the banner and introduction are hidden and the header is measured again, unless
     * the header is already collapsed (right view visible).
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryTinyVideoTopicListError(EntError entError) {
        Logger.info("TinyVideoTopicActivity", "onQueryTinyVideoTopicListError entError = " + entError);
        if (titleBar != null && titleBar.getRightView().getVisibility() != View.VISIBLE) {
            updateHeaderVisibility("", "");
        }
    }
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryTinyVideoTopicList(int result, long topic_id, String bannerUrl, String topic_name, String introduction, int userCnt, int workCount,
                                          int PageCount, int page, List<ShenquProtocol.TinyVideoTopicMarshall> lt, int topic_type, String errorInfo, int isLast,Map<String,String> extendInfo) {

        Logger.info("TinyVideoTopicActivity", "onQueryTinyVideoTopicList result = " + result + " topic_id = " + topic_id +
                " bannerUrl = " + bannerUrl + " topic_name = " + topic_name + " introduction = " + introduction + " userCnt = " + userCnt +
                " workCount = " + workCount + " PageCount = " + PageCount + " page = " + page + " topic_type = " + topic_type +
                " errorInfo = " + errorInfo + " isLast = " + isLast + " lt.size() = " + lt.size() + " extendInfo = " + extendInfo);

        // Only a successful reply for the first page (page 0) of topic_type 1 updates the header;
        // other pages and types are ignored here.
        if (result != 0 || page != 0 || topic_type != 1) {
            return;
        }
        // Each field is set only when it is non-empty or positive, so earlier values stay when the
        // reply leaves a field blank.
        if (topic_name.length() > 0) {
            titleBar.getCenterTitleTextView().setText(topic_name);
        }
        if (bannerUrl.length() > 0) {
            ImageLoader.displayImage(bannerUrl,headerViews.bannerView, ImageOptions.getDefaultOptions(), R.drawable.default_rect_banner_icon);
        }
        if (userCnt > 0) {
            headerViews.peopleSumView.setText(ShenquUtils.formatCount(userCnt));
        }
        if (workCount > 0) {
            headerViews.videoSumView.setText(ShenquUtils.formatCount(workCount));
        }
        if (introduction.length() > 0) {
            headerViews.videoNoticeView.setText(introduction);
        }
        // A collapsed header (join button visible) is not re-measured. This keeps the collapsed
        // layout from being pushed back to expanded positions.
        if (titleBar != null && titleBar.getRightView().getVisibility() != View.VISIBLE) {
            updateHeaderVisibility(bannerUrl, introduction);
        }
    }
    /**
     * Empty strings hide the banner or introduction, which changes the header height. The new
     * height is then read on the next layout pass and used to set scrollRange and the pager's
     * starting offset.
     */
    private void updateHeaderVisibility(String bannerUrl, String introduction) {

        if (bannerUrl.length() == 0) {
            headerViews.bannerView.setVisibility(View.GONE);
        } else {
            headerViews.bannerView.setVisibility(View.VISIBLE);
        }
        if (introduction.length() == 0) {
            headerViews.videoNoticeView.setVisibility(View.GONE);
        } else {
            headerViews.videoNoticeView.setVisibility(View.VISIBLE);
        }

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself first, so each call measures exactly once. The older
                // method name is used below Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int height = headerView.getHeight();
                scrollRange = height - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                        - getResources().getDimensionPixelSize(R.dimen.page_sliding_tab_height);
                // This places the pager directly under the fully expanded header, which is the
                // expanded resting position.
                viewPager.setTranslationY(height);
            }
        });
    }

    /**
     * Holds the header widgets found in initHeaderViews and updated by the topic-list callbacks.
     */
    public class HeaderViews {

        private RecycleImageView bannerView;
        private TextView peopleSumView;
        private TextView videoSumView;
        private TextView videoNoticeView;
    }

    /**
     * 主页面TAB适配器
     */
    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter {

        private List<AnchorTabInfo> tabInfos = new ArrayList<>();

        /**
         * The given list becomes the adapter's own list, so later changes to it change the tab
         * count and titles.
         */
        public TabPagerAdapter(FragmentManager fm, List<AnchorTabInfo> lt) {

            super(fm);
            tabInfos = lt;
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

            // A null entry or an unknown tabType falls back to the hot fragment. Each fragment
            // gets the videoTopic current at creation time.
            AnchorTabInfo ati = tabInfos.get(position);
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putString("video_topic", videoTopic);
            if (ati != null) {
                switch (ati.tabType) {

                    case 0: //热门
                        fragment = HotVideoTopicFragment.newInstance(bundle);
                        break;
                    case 1: //最新
                        fragment = LatestVideoTopicFragment.newInstance(bundle);
                        break;
                }
            }
            if (fragment == null) {
                fragment = HotVideoTopicFragment.newInstance(bundle);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabInfos.get(position).tabName;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Every page fragment has to implement ScrollableListener, because dragging asks it
            // about its content. Otherwise this throws IllegalStateException.
            Object object = super.instantiateItem(container, position);
            if (object instanceof ScrollableListener) {
                scrollableListeners.put(position, (ScrollableListener) object);
            } else {
                throw new IllegalStateException("Fragment must implements ScrollableListener.");
            }
            // Sticky views are tracked only on API 11+, matching the translation-based path in
            // expand, collapse and onDragging.
            if (object instanceof StickyViewListener && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                stickyListeners.put(position, (StickyViewListener) object);
            }
            return object;
        }
    }
}
