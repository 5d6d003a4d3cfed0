/*
 * Draws a horizontally scrolling row of tabs bound to a ViewPager, with a rounded, gradient-filled
 * indicator that slides between tabs as pages scroll. setViewPager installs an internal page
 * listener and calls notifyDataSetChanged. That call rebuilds one tab per adapter page: an icon, a
 * supplied view, plain text, or two-layer fading text. After the next layout it scrolls to the
 * current tab and styles it. During swipes the listener records the left page and offset, which
 * onDraw interpolates and scrollToChild uses to keep the tab in view. On selection it restyles the
 * tabs or snaps the fade layers. Outside code hears page events and tab taps through this class's
 * own listener interfaces.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.widget.BadgeView;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TextMeasureUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 标准Tab生成，具体样式在提供的TabView/图标中实现
 */
public class MelonPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Read with obtainStyledAttributes, so index 0 of the resulting TypedArray is the text size
     * and index 1 the text color, matching the order of this array.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    /**
     * When the pager's adapter implements this, each tab is an ImageButton showing the returned
     * drawable resource; this check comes before TabViewProvider.
     */
    public interface IconProvider {
        int getIconResId(int index);
    }

    /**
     * An adapter implementing this, and not IconProvider, supplies each tab view itself; the view
     * gets the same id, padding, click handling and badge as built-in tabs.
     */
    public interface TabViewProvider {
        View getTabView(int index);
    }

    /**
     * Called from updateTabStyles and from onPageSelected for every tab, with whether it is the
     * selected one, letting callers restyle views beyond text color and size.
     */
    public interface TabDecorator {
        void decorateTab(int index, boolean selected, View view);
    }

    public static interface TabUpdateTextDecorator{
    }


    /**
     * 获取标签底部指示器长度的接口类。
     */
    public interface IndicatorLengthFetcher {
        /**
         * Returns the indicator length in pixels for a tab; onDraw asks for the current tab and,
         * mid-swipe, the next one, and centers the line under each.
         */
        float getLength(int position);
    }

    /**
     * Direction of a swipe, tracked only when fading is on; IDLE means no swipe is in progress and
     * blocks applyFadeAlpha.
     */
    private enum State {IDLE, GOING_LEFT, GOING_RIGHT}

    /**
     * One listener reused for every pager passed to setViewPager; it updates this strip and then
     * forwards each event to pageChangeListener.
     */
    private final PageListener pageListener = new PageListener();
    /**
     * Keys into each tabViewStates map: the normal layer and the bold selected layer of a fading
     * tab.
     */
    private final String normalTag = "normal";
    private final String selectedTag = "selected";
    private LinearLayout tabsContainer;
    /**
     * Outside page listener; the pager's own listener slot is taken by pageListener, so callers
     * register here and receive forwarded events.
     */
    public TabPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    /**
     * Number of adapter pages at the last notifyDataSetChanged; each loop over tabs uses it as the
     * child count.
     */
    private int tabCount;
    /**
     * Fraction from 0 up to 1 of the way from selectedPosition's page to the next, as last
     * reported by onPageScrolled; onDraw blends the indicator between the two tabs by it.
     */
    private float currentPositionOffset = 0f;
    private Paint indicatorPaint;
    private Paint dividerPaint;


    /**
     * 点击已选中的tab时，用户设置的回调接口
     */
    TabClickCallBack clickCallBack;


    /**
     * 设置点击已选中tab时的回调接口
     */
    public void setOnClickCallBack(TabClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * 点击已选中的tabView时回调的接口
     */
    public interface TabClickCallBack {
        void onTabReselected(int position);
    }


    /**
     * Page most recently selected, set from the pager in notifyDataSetChanged and in
     * onPageSelected; it decides which fading tab is shown bold and is reported as the previous
     * page to TabPageChangeListener.
     */
    private int lastSelectedPosition = 0;

    private int indicatorColor = 0xffff8900;
    private int underlineColor = 0xffffdd00;
    private int dividerColor = 0xfffffefd;
    private int gradientEndColor = 0xffff6316;
    /**
     * The indicator is filled with a gradient from gradientStartColor to gradientEndColor across
     * its own rectangle; both can be set from XML.
     */
    private int gradientStartColor = 0xffffa731;
    /**
     * Passed to setCurrentItem on tab taps, choosing an animated or an instant page change.
     */
    private boolean smoothScroll = false;
    /**
     * When true, tabs are added with equal weight so they share the strip width; chosen per tab in
     * addTab.
     */
    private boolean shouldExpand = false;
    private boolean scrollToTabEnabled = false;

    private boolean textAllCaps = false;
    private int indicatorHeight = 3;
    private int underlineHeight = 0;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 16;
    /**
     * Extra length added on each side of the indicator beyond the fetched length; see onDraw.
     */
    private int indicatorInset = 5;
    private int dividerWidth = 1;
    /**
     * Gap in pixels between the bottom of the strip and the bottom of the indicator.
     */
    private int lineBottomPadding = 4;
    private float indicatorRadiusX = 2F;
    private float indicatorRadiusY = 2F;
    private int textSize = 16;
    private int pressTextSize = 16;
    private int textColor = 0xff999999;
    private int pressTextColor = 0xff1d1d1d;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private int lastScrollX = 0;
    private boolean centerContent = false;
    private int tabBackgroundResId = R.drawable.bg_tab;

    /**
     * Reused on each draw; its previous left edge tells onDraw whether the gradient shader must be
     * rebuilt.
     */
    private RectF indicatorRect;
    /**
     * Indexed by tab position, each map holds the normal and selected text layers of a fading tab;
     * only addFadeTextTab fills it, so it stays empty for other tab kinds.
     */
    List<Map<String, View>> tabViewStates = new ArrayList<Map<String, View>>();

    private TabDecorator tabDecorator;
    private TabUpdateTextDecorator tabUpdateTextDecorator;
    private boolean fadeEnabled = false;
    private boolean useFadeEffect = false;
    /**
     * Pager item at the start of a fading swipe; comparing the scrolled position to it gives the
     * swipe direction.
     */
    private int pageAtScrollStart;
    private State scrollState;

    /**
     * When false, scrollToChild subtracts half of scrollOffset instead of all of it.
     */
    private boolean scrollOffsetAbsolute = false;
    /**
     * Cleared by onPageSelected when useFadeEffect is on, so alphas stay snapped to the new page
     * until the pager goes idle, when it is set again.
     */
    private boolean updateFadeOnScroll = true;

    /**
     * 标签底部指示栏自定义长度的接口
     */
    private IndicatorLengthFetcher indicatorLengthFetcher = new IndicatorLengthFetcher() {
        @Override
        public float getLength(int index) {
            // Default: every tab gets the same 14sp length converted to pixels for the current
            // display, whatever its text.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources()
                    .getDisplayMetrics());
        }
    };

    /**
     * 按标签文字宽度获取标签底部指示器的长度
     */
    private IndicatorLengthFetcher textWidthFetcher = new IndicatorLengthFetcher() {
        @Override
        public float getLength(int index) {
            // Measures the tab's title with measureText at the normal text size, so the length
            // follows the text width; the 14sp value is the fallback for a width of -1.
            float width = getTabTextBounds(index).width();
            if (width == -1) {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources()
                        .getDisplayMetrics());
            }
            return width;
        }
    };

    private LinearLayout.LayoutParams defaultTabParams;
    private LinearLayout.LayoutParams expandedTabParams;
    private LinearLayout.LayoutParams fillTabParams;
    /**
     * Pixel distance scrollToChild uses to pull the target left; the constructor seeds it from
     * DensityUtils2.getScreenWidth.
     */
    private int scrollOffset;


    /**
     * Tab the indicator starts from: it follows the left page during swipes, tab taps and restored
     * state, and drives updateTabStyles.
     */
    private int selectedPosition = 0;

    private float zoomMax = 0.2f;

    private Locale locale;


    /**
     * Left padding at construction, added to the indicator's x coordinates in onDraw because tab
     * positions are relative to the container.
     */
    private int basePaddingLeft;
    private Context context;

    public MelonPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public MelonPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelonPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Fill viewport lets the tab container stretch to the strip width when the tabs are
        // narrower, which expanded and centered tabs rely on.
        setFillViewport(true);
        // A scroll view is a ViewGroup and skips onDraw by default; turning this off lets the
        // indicator be drawn.
        setWillNotDraw(false);


        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        DisplayMetrics dm = getResources().getDisplayMetrics();

        scrollOffset = DensityUtils2.getScreenWidth(context);
        // Field defaults are dp or sp numbers; convert them to pixels now so XML values, read next
        // in pixels, can replace them.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        indicatorInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorInset, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        pressTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pressTextSize, dm);
        lineBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineBottomPadding, dm);
        // The radii are truncated to whole pixels by the int cast before being stored as floats.
        indicatorRadiusX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorRadiusX, dm);
        indicatorRadiusY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorRadiusY, dm);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);

        // Android's standard textSize attribute seeds both the normal and the pressed size, and
        // textColor seeds the normal color; the strip's own attributes below override them if
        // present.
        textSize = a.getDimensionPixelSize(0, textSize);
        pressTextSize = a.getDimensionPixelSize(0, pressTextSize);
        textColor = a.getColor(1, textColor);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.MelonPagerSlidingTabStrip);

        indicatorColor = a.getColor(R.styleable.MelonPagerSlidingTabStrip_melon_pstsIndicatorColor, indicatorColor);
        dividerColor = a.getColor(R.styleable.MelonPagerSlidingTabStrip_melon_pstsDividerColor, dividerColor);
        gradientEndColor = a.getColor(R.styleable.MelonPagerSlidingTabStrip_melon_pstsUnderlineEndColor, gradientEndColor);
        gradientStartColor = a.getColor(R.styleable.MelonPagerSlidingTabStrip_melon_pstsUnderlineStartColor, gradientStartColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.MelonPagerSlidingTabStrip_melon_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.MelonPagerSlidingTabStrip_melon_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.MelonPagerSlidingTabStrip_melon_pstsDividerPadding, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(R.styleable.MelonPagerSlidingTabStrip_melon_pstsTabPaddingLeftRight, tabPaddingLeftRight);
        indicatorInset = a.getDimensionPixelSize(R.styleable.MelonPagerSlidingTabStrip_melon_pstsIndicatorPadding, indicatorInset);
        tabBackgroundResId = a.getResourceId(R.styleable.MelonPagerSlidingTabStrip_melon_pstsTabBackground, tabBackgroundResId);
        shouldExpand = a.getBoolean(R.styleable.MelonPagerSlidingTabStrip_melon_pstsShouldExpand, shouldExpand);
        // The melon_pstsScrollOffset attribute sets scrollToTabEnabled, not the scrollOffset
        // distance.
        scrollToTabEnabled = a.getBoolean(R.styleable.MelonPagerSlidingTabStrip_melon_pstsScrollOffset, scrollToTabEnabled);
        textAllCaps = a.getBoolean(R.styleable.MelonPagerSlidingTabStrip_melon_pstsTextAllCaps, textAllCaps);
        smoothScroll = a.getBoolean(R.styleable.MelonPagerSlidingTabStrip_melon_pstsSmoothScroll, smoothScroll);
        textSize = a.getDimensionPixelSize(R.styleable.MelonPagerSlidingTabStrip_melon_pstsTextSize, textSize);
        pressTextSize = a.getDimensionPixelSize(R.styleable.MelonPagerSlidingTabStrip_melon_pstsPressTextSize, pressTextSize);
        lineBottomPadding = a.getDimensionPixelSize(R.styleable.MelonPagerSlidingTabStrip_melon_pstsLineBottomPadding, lineBottomPadding);
        // Center mode centers the tabs in the container; it is applied once just below, so it can
        // only come from XML.
        centerContent = a.getBoolean(R.styleable.MelonPagerSlidingTabStrip_melon_pstsCenterMode, false);
        textColor = a.getColor(R.styleable.MelonPagerSlidingTabStrip_melon_pstsTextColor, textColor);
        pressTextColor = a.getColor(R.styleable.MelonPagerSlidingTabStrip_melon_pstsTextPressColor, pressTextColor);

        a.recycle();

        indicatorRect = new RectF();
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);

        basePaddingLeft = getPaddingLeft();//记录原本左边内衬

        defaultTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        expandedTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        fillTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if (locale == null) {
            // Used for upper-casing tab text on platforms without setAllCaps.
            locale = getResources().getConfiguration().locale;
        }

        if (centerContent) {
            tabsContainer.setGravity(Gravity.CENTER);
        }
        addView(tabsContainer);


    }

    /**
     * Stores the color only; it shows on tabs the next time they are styled or rebuilt.
     */
    public void setTabTextColor(int color) {
        textColor = color;
    }


    /**
     * Must be called before notifyDataSetChanged can work, since that reads the pager's adapter;
     * throws if the pager has no adapter, then takes the pager's listener slot and builds the
     * tabs.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Replaces any listener already set on the pager; outside listeners should use
        // setOnPageChangeListener on this strip.
        pager.setOnPageChangeListener(pageListener);

        notifyDataSetChanged();
    }


    public void setOnPageChangeListener(TabPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter; call it after setViewPager and whenever the adapter's
     * page count or titles change. Tab kind and fade mode are decided here, so setFadeEnabled must
     * come before it.
     */
    public void notifyDataSetChanged() {

        tabsContainer.removeAllViews();
        tabViewStates.clear();
        tabCount = viewPager.getAdapter().getCount();//返回tab总数量
        // Seeds the fade selection from the pager so the right tab is bold before any page event
        // arrives.
        lastSelectedPosition = viewPager.getCurrentItem();
        View tabView;
        //这里需要Viewpager适配器对处理的额外条件。1、确定Icon 2、确定TabView 3、确定View的文字是否渐变处理
        for (int i = 0; i < tabCount; i++) {

            if (viewPager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) viewPager.getAdapter()).getIconResId(i));
            } else if (viewPager.getAdapter() instanceof TabViewProvider) {
                tabView = ((TabViewProvider) viewPager.getAdapter()).getTabView(i);
                addTab(i, tabView);
            } else {
                if (fadeEnabled) {// fadeEnabled默认false
                    // Each title is turned into text with toString, so in text mode the adapter
                    // must return a non-null title for every page.
                    addFadeTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
                } else {
                    addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());//添加文字的方案

                }
            }

        }///每个tabview对应一个填充方案


        // Tab widths and lefts are unknown until layout, so scrolling to and styling the current
        // tab waits for the next layout pass.
        viewTreeObserver(); //用于坐标的处理

    }


    /**
     * 布局完成后调整位置
     */
    private void viewTreeObserver() {
        // Registered anew on every rebuild and removed on its first call, so each
        // notifyDataSetChanged gets exactly one post-layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed in API 16; the old name is used below that level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Reads the pager again at layout time, so a page change between the rebuild and
                // the layout is still honored.
                selectedPosition = viewPager.getCurrentItem();

                scrollToChild(selectedPosition, 0);
                updateTabAppearance();
            }
        });
    }

    /**
     * 添加一个文字的tab
     *
     * @param position index中的第几个
     * @param title    需要设置的文字
     */
    private void addTextTab(int position, String title) {

        //TextView构建，然后执行addTab的内容。
        TextView tab = new TextView(getContext());
        // Color and size are not set here; updateTabStyles applies them after layout, because
        // plain tabs are TextViews.
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();

        addTab(position, tab);
    }

    /**
     * Builds a tab from two overlapping copies of the title: one in the normal color and size, one
     * bold in the pressed color and size. Cross-fading their alphas shows selection without
     * resizing a single view, and index 0 is the layer getTabTextBounds measures.
     */
    private void addFadeTextTab(int position, String title) {

        TextView textView = new TextView(getContext());


        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView textViewFade = new TextView(getContext());
        textViewFade.setText(title);
        textViewFade.setGravity(Gravity.CENTER);
        textViewFade.setSingleLine();
        textViewFade.setTextColor(pressTextColor);
        textViewFade.setTypeface(null, Typeface.BOLD);
        textViewFade.setTextSize(TypedValue.COMPLEX_UNIT_PX, pressTextSize);


        //tab标签view采用FrameLayout填充。
        FrameLayout tab = new FrameLayout(context);
        //层次0是normal，层次1是selected。
        tab.addView(textView, 0, fillTabParams);
        tab.addView(textViewFade, 1, fillTabParams);

        Map<String, View> fadeViews = new HashMap<String, View>();
        // Every fading tab starts unselected; updateFadeAlphas later makes lastSelectedPosition
        // bold.
        textView.setAlpha(1f);
        fadeViews.put(normalTag, textView);
        textViewFade.setAlpha(0f);
        fadeViews.put(selectedTag, textViewFade);

        // Tabs are added in ascending position, so this insert keeps the list index equal to the
        // tab position.
        tabViewStates.add(position, fadeViews);
        addTab(position, tab);

    }

    /**
     * Returns the text's bounds at the normal text size, or an empty Rect of width 0 for null or
     * empty text. If StringUtils.filterText throws, the error is logged and the unfiltered text is
     * measured.
     */
    private Rect measureText(String text) {
        Rect rect;
        if (TextUtils.isEmpty(text)) {
            rect = new Rect();
        } else {
            try {
                text = StringUtils.filterText(text);
            } catch (Exception e) {
                Logger.error(this, "getTextWidth text filter err = " + e.getMessage());
            }
            rect = TextMeasureUtils.getTextBounds(text, textSize);
        }
        return rect;
    }

    /**
     * 添加一个图标的tab
     */
    private void addIconTab(int position, int iconResId) {
        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(iconResId);
        addTab(position, tab);
    }

    /**
     * Adds a tab at its position in the container and attaches a badge. The id R.id.bottom_tab
     * marks the view that styling and measuring look up, and the tag holds its position.
     */
    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setId(R.id.bottom_tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == position && clickCallBack != null)
                    clickCallBack.onTabReselected(position);  //点击已选中的tab
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position, viewPager.getCurrentItem());
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, smoothScroll);
                }
                selectedPosition = position;
                scrollToChild(position, 0);
            }
        });

        tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        tab.setTag(position);

        // Must come before getTabTextBounds below, which finds the tab through the container by
        // position.
        tabsContainer.addView(tab, position, shouldExpand ? expandedTabParams : defaultTabParams);

        BadgeView badgeView = new BadgeView(getContext());
        badgeView.setBadgeGravity(Gravity.CENTER);
        badgeView.setTargetView(tab);
        Rect textBounds = getTabTextBounds(position);
        // The badge sits about half the text's width right of center plus 6.5dp, and half its
        // height up plus 5dp; if dip2px gives 13 px for 6.5dp, text 120 px wide gets a left margin
        // of 60 + 13 = 73.
        int width = textBounds.width() / 2 + DensityUtils.dip2px(getContext(), 6.5f);
        int height = textBounds.height() / 2 + DensityUtils.dip2px(getContext(), 5f);
        badgeView.setBadgeMargin(width, 0, 0, height);

        // A tap on the first tab while logged out only shows the login dialog and the page stays
        // put; the context must then be an Activity, since it is cast. Otherwise the reselect
        // callback and the click listener run before setCurrentItem, because afterwards the
        // current item would always equal position and the old page would be lost.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0 && !LoginUtil.isLoggedIn()) {//未登录时第一个tab需要先登录
                    BaseFragmentApi iBaseFragmentApi = CoreApiManager.getInstance().getApi(BaseFragmentApi.class);
                    iBaseFragmentApi.showLoginDialogWithText((Activity) getContext(), "登录后才能使用该功能");
                } else {
                    if (viewPager.getCurrentItem() == position && clickCallBack != null)
                        clickCallBack.onTabReselected(position);  //点击已选中的tab
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position, viewPager.getCurrentItem());
                    }
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position, smoothScroll);
                    }
                    // Updated directly so the indicator and the strip's scroll follow the tap at
                    // once.
                    selectedPosition = position;
                    scrollToChild(position, 0);
                }
            }
        });
    }

    /**
     * Restyles each tab for selectedPosition: background, then the decorator, then typeface, color
     * and size for TextView tabs. Because the decorator runs first, the color and size set here
     * replace any it gave a TextView. Each tab carries R.id.bottom_tab itself, so findViewById
     * returns the tab view.
     */
    private void updateTabStyles() {

        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i).findViewById(R.id.bottom_tab);
            v.setBackgroundResource(tabBackgroundResId);
            boolean isSelected = i == selectedPosition;
            if (tabDecorator != null) {
                tabDecorator.decorateTab(i, isSelected, v);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                if (i == selectedPosition) {
                    tab.setTextColor(pressTextColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, pressTextSize);

                } else {
                    tab.setTextColor(textColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//字体大小以px为单位
                }

                if (textAllCaps) {
                    // setAllCaps exists from API 14; older platforms get the text upper-cased once
                    // using the stored locale.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }
            }
        }

    }

    /**
     * Takes pixels and restyles at once; fading tabs are not TextViews, so their bold layer keeps
     * the size it got when built.
     */
    public void setPressTextSize(int pressTextSize) {
        this.pressTextSize = pressTextSize;
        updateTabStyles();
    }

    /**
     * Snaps every fading tab to its resting state: the tab at lastSelectedPosition shows only its
     * bold layer, and the rest show only their normal layer. Nothing happens if no fading tabs
     * were built.
     */
    private void updateFadeAlphas() {

        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v == null || tabViewStates.isEmpty()) {
                continue;
            }
            // The selected tab is taken from lastSelectedPosition, which notifyDataSetChanged and
            // onPageSelected update.
            if (i == lastSelectedPosition) {
                tabViewStates.get(i).get(normalTag).setAlpha(0f);
                tabViewStates.get(i).get(selectedTag).setAlpha(1f);

            } else {
                tabViewStates.get(i).get(normalTag).setAlpha(1f);
                tabViewStates.get(i).get(selectedTag).setAlpha(0f);
            }

        }
    }

    /**
     * Fade mode only resets alphas, otherwise tabs are fully restyled; so the text setters that
     * call this do not resize or recolor fading tabs.
     */
    private void updateTabAppearance() {
        if (fadeEnabled) {
            updateFadeAlphas();
        } else {
            updateTabStyles();
        }
    }

    /**
     * Scrolls so a point inside the tab lands scrollOffset/2 from the left edge, or scrollOffset
     * if scrollOffsetAbsolute is set. For position > 0 that point is the tab's left plus half its
     * width plus offset: left 400, width 200, offset 0 and scrollOffset 1080 give 400 + 100 - 540
     * = -40, which the scroll view clamps. Position 0 uses only the tab's left and is pulled back
     * only when offset > 0.
     */
    private void scrollToChild(int position, int offset) {

        if (tabCount == 0) {
            return;
        }

        View selectedChild = tabsContainer.getChildAt(position);

        int halfWidth = selectedChild != null ? selectedChild.getWidth() / 2 : 0;

        int newScrollX;

        if (position > 0) {
            newScrollX = (selectedChild != null ? selectedChild.getLeft() : 0) + offset + halfWidth;
        } else {
            newScrollX = selectedChild != null ? selectedChild.getLeft() : 0;
        }

        if (position > 0 || offset > 0) {
            if (scrollOffsetAbsolute) {
                newScrollX -= scrollOffset;

            } else {

                newScrollX -= scrollOffset / 2;//使用一半的偏移
            }
        }

        // Skips repeated calls with the same target, which onPageScrolled makes often.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            smoothScrollTo(newScrollX, 0);
        }
    }

    /**
     * Draws only the indicator: a rounded, gradient-filled bar centered under selectedPosition's
     * tab and, mid-swipe, blended toward the next tab.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // draw indicator line
        // default: line below current tab

        if (tabsContainer.getChildAt(selectedPosition) == null) {
            // selectedPosition can point past the tabs after a rebuild with fewer pages or a
            // restored state; fall back to the first tab.
            selectedPosition = 0;
        }
        View currentTab = tabsContainer.getChildAt(selectedPosition);
        float lineLeft = currentTab.getLeft();//原本tabView的左边起始位置
        float lineRight = currentTab.getRight();

        // 更新起点和终点坐标
        float indicatorWidth = indicatorLengthFetcher.getLength(selectedPosition);//标签底部指示器宽度
        // Centers the fetched length under the tab and widens it by indicatorInset on each side.
        // Tab from 100 to 300, length 42, inset 15: (200 - 42) / 2 - 15 = 64, so the line runs
        // from 164 to 236, 72 wide.
        float lineInset = ((lineRight - lineLeft) - indicatorWidth) / 2 - indicatorInset;
        lineLeft += lineInset;
        lineRight -= lineInset;


        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (currentPositionOffset > 0f && selectedPosition < (tabCount - 1)) {


            View nextTab = tabsContainer.getChildAt(selectedPosition + 1);
            float nextTabLeft = nextTab.getLeft();//左边距起始位置
            float nextTabRight = nextTab.getRight();

            //更新偏移后的终点坐标
            float nextLineWidth = indicatorLengthFetcher.getLength(selectedPosition + 1);
            float nextLineInset = ((nextTabRight - nextTabLeft) - nextLineWidth) / 2 - indicatorInset;
            nextTabLeft += nextLineInset;
            nextTabRight -= nextLineInset;


            // Linear blend by the swipe fraction: with offset 0.25, a current left of 164 and a
            // next left of 364 give 0.25 * 364 + 0.75 * 164 = 214.
            lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
        }

        float old = indicatorRect.left;
        // Tab coordinates are relative to the container, so the strip's original left padding is
        // added.
        indicatorRect.left = lineLeft + basePaddingLeft;
        // The bar sits lineBottomPadding above the bottom and is indicatorHeight tall.
        indicatorRect.top = height - lineBottomPadding - indicatorHeight;
        indicatorRect.right = lineRight + basePaddingLeft;
        indicatorRect.bottom = height - lineBottomPadding;
        // The gradient spans the bar's own rectangle, so it is rebuilt whenever the left edge
        // moves; a change in width alone, with the same left, keeps the old shader.
        if (old != indicatorRect.left) {
            LinearGradient linearGradient = new LinearGradient(indicatorRect.left, indicatorRect.top, indicatorRect.right, indicatorRect.bottom, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR);
            indicatorPaint.setShader(linearGradient);
        }

        canvas.drawRoundRect(indicatorRect, indicatorRadiusX, indicatorRadiusY, indicatorPaint);
    }


    /*====setter getter setting function========*/

    public void setLineBottomPadding(int lineBottomPadding) {
        this.lineBottomPadding = lineBottomPadding;
        invalidate();
    }

    public int getLineBottomPadding() {
        return this.lineBottomPadding;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        // The new distance applies from the next scrollToChild; invalidate does not re-scroll by
        // itself.
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setShouldExpand(boolean shouldExpand) {
        // Layout params are chosen per tab in addTab, so the new value shows on tabs built by the
        // next notifyDataSetChanged.
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setAllCaps(boolean textAllCaps) {
        // Read by updateTabStyles, so it shows on TextView tabs at the next restyle.
        this.textAllCaps = textAllCaps;
    }

    public void setTextSize(int textSizePx) {
        // Pixels, unlike the sp default; updateTabAppearance decides what is refreshed.
        this.textSize = textSizePx;
        updateTabAppearance();
    }

    public int getTextSize() {
        return textSize;
    }

    public int getPressTextSize() {
        return pressTextSize;

    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabAppearance();
    }

    public void setPressTextColor(int textColor) {
        this.pressTextColor = textColor;
        updateTabAppearance();
    }

    public void setTextColorResource(int resId) {
        // Restyles TextView tabs directly even in fade mode, where fading tabs are not TextViews
        // and keep their color.
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTabTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        tabTypefaceStyle = style;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        // Applied as each tab's background by updateTabStyles, so it shows after the next restyle.
        this.tabBackgroundResId = resId;
    }

    public int getTabBackground() {
        return tabBackgroundResId;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        // Padding is set on each tab in addTab, so the value reaches tabs built by the next
        // notifyDataSetChanged.
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    /**
     * 获取tabView文本的边界矩形。
     */
    private Rect getTabTextBounds(int position) {
        // Measures a TextView tab's text, or for a fading tab the text of its normal layer at
        // index 0; any other tab gives an empty Rect, which leaves the badge margins with only
        // their fixed dp parts.
        Rect rect;
        View view = tabsContainer.getChildAt(position).findViewById(R.id.bottom_tab);
        if (view != null && view instanceof TextView) {
            rect = measureText(((TextView) view).getText().toString());
        } else {
            if (view != null && view instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) view;
                if (frame.getChildAt(0) != null && frame.getChildAt(0) instanceof TextView) {
                    return measureText(((TextView) frame.getChildAt(0)).getText().toString());
                }
            }
            rect = new Rect();
        }
        return rect;
    }

    public void setIndicatotLengthFetcher(IndicatorLengthFetcher fetcher) {
        // Replaces the default 14sp length; the fetcher must not be null, since onDraw calls it on
        // every draw while tabs exist.
        this.indicatorLengthFetcher = fetcher;
    }

    public void setTabDecorator(TabDecorator tabDecorator) {
        this.tabDecorator = tabDecorator;
    }

    public void setTabUpdateTextDecorator(TabUpdateTextDecorator tabUpdateTextDecorator){
        this.tabUpdateTextDecorator=tabUpdateTextDecorator;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        // Read in notifyDataSetChanged to pick fading text tabs, so set it before setViewPager; it
        // also gates the fade tracking in onPageScrolled.
        this.fadeEnabled = fadeEnabled;
    }

    public void setUseFadeEffect(boolean useFadeEffect) {
        // When on, onPageSelected snaps fade alphas instead of restyling text, and reaching idle
        // turns fadeEnabled on.
        this.useFadeEffect = useFadeEffect;
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
    }

    private boolean isZero(float zeroVal) {
        // Offsets within 0.0001 of zero count as zero, which ends a fading swipe.
        return Math.abs(0f - zeroVal) < 0.0001;
    }

    /**
     * Keeps the strip in step with the pager: scroll events move the indicator, the scroll and the
     * fade, and selection restyles the tabs; each event is then forwarded to pageChangeListener.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        //页卡滑动时调用的方法。

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // The pager reports the left of the two pages on screen, so while swiping back from
            // page 3 to 2 this is already 2, with an offset falling from 1 to 0.
            selectedPosition = position;
            currentPositionOffset = positionOffset;

            if (fadeEnabled) {

                // At the start of a swipe, a scrolled position equal to the current item means the
                // next page is coming in from the right.
                if (scrollState == State.IDLE && positionOffset > 0) {
                    pageAtScrollStart = viewPager.getCurrentItem();
                    scrollState = position == pageAtScrollStart ? State.GOING_RIGHT : State.GOING_LEFT;
                }

                // The direction can flip mid-swipe when the finger reverses past the start page.
                final boolean goingRight = position == pageAtScrollStart;
                if (scrollState == State.GOING_RIGHT && !goingRight) {
                    scrollState = State.GOING_LEFT;
                } else if (scrollState == State.GOING_LEFT && goingRight) {
                    scrollState = State.GOING_RIGHT;
                }
                final float effectOffset = isZero(positionOffset) ? 0f : positionOffset;

                View currentTab = tabsContainer.getChildAt(position);
                View nextTab = tabsContainer.getChildAt(position + 1);

                // A zero offset means the pager rests on a page, so the swipe is over.
                if (effectOffset == 0) {
                    scrollState = State.IDLE;
                }
                if (updateFadeOnScroll) {
                    applyFadeAlpha(currentTab, nextTab, effectOffset, position);
                }

            }

            View selectedChild = tabsContainer.getChildAt(position);
            // The scroll target moves across the tab with the swipe: a 200 px tab at offset 0.5
            // adds 100 px.
            int extraOffset = (selectedChild != null ? selectedChild.getWidth() : 0);
            scrollToChild(position, (int) (positionOffset * extraOffset));

            // Redraw so onDraw uses the new selectedPosition and offset.
            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }//页卡滑动方法结束

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager settles, per-scroll fading resumes, the strip scrolls to the settled
            // page, and fade mode turns on for later scroll events.
            if (useFadeEffect && state == ViewPager.SCROLL_STATE_IDLE) {
                updateFadeOnScroll = true;
                scrollToChild(viewPager.getCurrentItem(), 0);
                fadeEnabled = true;
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Captured before overwriting so listeners get the page being left.
            int fromPosition = lastSelectedPosition;
            lastSelectedPosition = position;
            if (useFadeEffect) {

                updateFadeAlphas();
                // Stops onPageScrolled from changing alphas for the rest of this swipe, so the
                // snapped state holds until idle.
                updateFadeOnScroll = false;
            } else {

                // Without the fade effect, only TextView tabs get the pressed or normal color and
                // size, while every tab of any kind is offered to the decorator.
                for (int i = 0; i <= tabCount - 1; i++) {

                    View view = tabsContainer.getChildAt(i).findViewById(R.id.bottom_tab);
                    if (view instanceof TextView) {

                        if (i == position) {
                            ((TextView) view).setTextColor(pressTextColor);
                            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, pressTextSize);
                        } else {
                            ((TextView) view).setTextColor(textColor);
                            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        }

                    }
                    if (tabDecorator != null) {
                        tabDecorator.decorateTab(i, i == position, view);
                    }
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(fromPosition, position);
            }
        }
    }

    /**
     * Cross-fades two tabs by the swipe fraction: the left tab's bold layer gets 1 - offset and
     * the next tab's bold layer gets offset, with the normal layers the reverse. At 0.3 the left
     * tab is 70% bold and the next 30%. Runs only while a swipe direction is known.
     */
    protected void applyFadeAlpha(View currentTab, View nextTab, float offset, int currentPos) {

        if (scrollState != State.IDLE) {
            int selectedStoreSize = tabViewStates.size();//保存的tab标签数量
            if (currentTab != null && selectedStoreSize != 0 && selectedStoreSize >= currentPos) {
                tabViewStates.get(currentPos).get(normalTag).setAlpha(offset);//透明度修改
                tabViewStates.get(currentPos).get(selectedTag).setAlpha(1f - offset);
            }
            if (nextTab != null && selectedStoreSize != 0 && selectedStoreSize >= (currentPos + 1)) {
                tabViewStates.get(currentPos + 1).get(normalTag).setAlpha(1f - offset);
                tabViewStates.get(currentPos + 1).get(selectedTag).setAlpha(offset);
            }
        }
    }


    /**
     * Carries selectedPosition across a saved instance state alongside the scroll view's own
     * state; the field is written after the parent's data and read back in the same order.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedPosition = savedState.currentPosition;
        // The restored tab is used by the next draw and restyle.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = selectedPosition;
        return savedState;
    }

    /**
     * Mirrors the pager listener, except that onPageSelected also receives the page that was
     * selected before.
     */
    public interface TabPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageSelected(int lastPosition, int newPosition);

        public void onPageScrollStateChanged(int state);
    }


    public int getCurrentPosition() {
        // -1 means no pager has been set.
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    /**
     * Told of a tap with the tapped position first and, second, the pager's current item before
     * the change.
     */
    public interface TabClickListener {
        public void onTabClick(int newPosition, int oldPosition);
    }

    private TabClickListener tabClickListener;

    public void setOnTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }
}
