/*
 * Draws a horizontally scrolling row of tabs bound to a ViewPager, with a rounded indicator under
 * the selected tab and a thin line spanning all tabs. setViewPager must run first: it registers
 * the inner PageListener and calls notifyDataSetChanged, which builds one tab view per adapter
 * page. After the next layout pass that rebuild syncs positions, scroll and styling. During drags
 * PageListener updates currentPosition and currentPositionOffset, scrolls the strip and
 * invalidates, so onDraw slides the indicator between neighbouring tabs; in fade mode it
 * cross-fades two overlaid labels per tab instead of restyling them. Selection and scroll events
 * are forwarded to an optional OnPageChangeCallback.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.ui.widget.BadgeView;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TextSizeUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hosts a single horizontal LinearLayout, tabsContainer, whose children are the tabs in adapter
 * order, so a child index equals a page index throughout this class.
 */
public class MPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Read with obtainStyledAttributes in this order, so in the constructor index 0 is
     * android:textSize and index 1 is android:textColor.
     */
    private static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    /**
     * Keys into each fadeViewMaps entry: normalKey maps to the unselected label and selectedKey to
     * the bold selected label stacked on top of it.
     */
    private final String normalKey = "normal";
    private final String selectedKey = "selected";
    private int tabCount;
    /**
     * Left page of the pair shown during a drag; drives the indicator in onDraw and the text
     * styling in updateTabStyles.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next tab, as reported by
     * onPageScrolled; onDraw blends the indicator edges with it.
     */
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;
    private Paint rectPaint;
    private Paint dividerPaint;
    private int indicatorColor = 0x00000000;
    private int underlineColor = 0xFFFFFFFF;
    private int dividerColor = 0xFFFFFEFD;
    /**
     * Passed to ViewPager.setCurrentItem on tab click, so true animates the page change.
     */
    private boolean smoothSwitch = false;
    /**
     * Makes addTab use expandTabLayoutParams (equal weight, filling the width) instead of
     * wrapTabLayoutParams.
     */
    private boolean shouldExpand = false;
    private boolean equalTabWidth = false;
    private boolean allCaps = false;
    /**
     * These dimension defaults are dp or sp counts that the constructor converts to pixels before
     * layout attributes can override them.
     */
    private int indicatorHeight = 3;
    private int underlineHeight = 0;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 16;
    /**
     * 指示器两端向外延伸的距离；indicatorInset越大，线越长
     */
    private int indicatorInset = 5;

    private int dividerWidth = 1;
    /**
     * 指示器和横线相对顶部的偏移
     */
    private int lineBottomPadding = 4;
    private float indicatorCornerRadiusX = 2f;
    private float indicatorCornerRadiusY = 2f;
    private int textSize = 16;
    private int pressTextSize = 16;
    private int textColor = 0x99FFFFFF;
    private int pressTextColor = 0xFFFFFFFF;
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;
    /**
     * Initialised to the screen width; scrollToChild subtracts half of it so the target tab's
     * centre lands mid-screen.
     */
    private int scrollOffset;
    /**
     * Last target passed to smoothScrollTo; a repeated identical target is skipped.
     */
    private int lastScrollX = 0;
    /**
     * When set from the layout, the container gets center gravity so a narrow set of tabs sits in
     * the middle.
     */
    private boolean centerTabs = false;
    private int tabBackgroundRes = com.yy.mobile.qupaishenqu.R.drawable.mm_common_tab_background;
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private final PageListener pageListener = new PageListener();
    /**
     * These LayoutParams instances are shared by every tab added with them.
     */
    private LinearLayout.LayoutParams wrapTabLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private LinearLayout.LayoutParams expandTabLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
    /**
     * Used for both stacked labels inside a fade tab so they fill the same FrameLayout area.
     */
    private LinearLayout.LayoutParams fadeTabLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private enum State {IDLE, GOING_LEFT, GOING_RIGHT}

    /**
     * Direction of the fade transition relative to transitionStartPosition; reset to IDLE when the
     * page offset reaches zero.
     */
    private State state;
    private Locale locale;
    /**
     * One entry per fade tab, indexed by page position; empty unless the tabs were built with
     * fadeEnabled.
     */
    List<Map<String, View>> fadeViewMaps = new ArrayList<Map<String, View>>();
    /**
     * fadeEnabled picks fade tabs at build time and fade handling in PageListener; useFadeEffect
     * switches onPageSelected to alpha updates and makes an idle pager turn fadeEnabled on;
     * fadeOnScroll pauses drag-driven fading after a selection until the pager is idle again.
     */
    private boolean fadeEnabled = false;
    private boolean useFadeEffect = false;
    private boolean fixedScrollOffset = false;
    private boolean fadeOnScroll = true;
    private Context context;

    /**
     * Registers the listener told when the already-current tab is clicked again.
     */
    public void setOnClickCallBack(OnTabReclickListener mOnTabReclickListener) {
        this.onTabReclickListener = mOnTabReclickListener;
    }

    private TabDecorator tabDecorator;
    private TabUpdateTextDecorator tabUpdateTextDecorator;

    public OnPageChangeCallback pageChangeCallback;
    private OnTabClickListener onTabClickListener;
    OnTabReclickListener onTabReclickListener;

    /**
     * Default indicator length: a constant 14sp converted to pixels for every position, which
     * onDraw weighs against each tab's width.
     */
    private IndicatorLengthFetcher indicatorLengthFetcher = new IndicatorLengthFetcher() {

        @Override
        public float getIndicatorLength(int position) {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        }
    };
    /**
     * Sizes the indicator from the measured label text of the tab at position, falling back to
     * 14sp when the width equals -1.
     */
    private IndicatorLengthFetcher textLengthFetcher = new IndicatorLengthFetcher() {

        @Override
        public float getIndicatorLength(int position) {
            float length = getTabBounds(position).width();
            if (length == -1) {
                return TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
            }
            return length;
        }
    };

    /**
     * Left padding captured once in the constructor; onDraw adds it to child edges, which are
     * relative to tabsContainer, to get this view's drawing coordinates.
     */
    private int basePaddingLeft;
    private float zoomMax = 0.2f;
    /**
     * Page that was current when a fade transition began; onPageScrolled compares the scrolled
     * position with it to tell the direction.
     */
    private int transitionStartPosition;

    public MPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public MPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the container and paints and resolves sizes: defaults are first converted from dp or
     * sp to pixels, then styled attributes, which arrive in pixels, replace them, so layout values
     * win.
     */
    public MPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 初始单元平分充满
        setFillViewport(true);
        // Needed because a HorizontalScrollView otherwise skips onDraw, and the indicator and line
        // are painted there.
        setWillNotDraw(false);
        // 单元水平排列
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width in pixels; see scrollToChild for how it offsets scrolling.
        scrollOffset = DensityUtils2.getScreenWidth(context);

        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        indicatorInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorInset, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        pressTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pressTextSize, dm);
        lineBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineBottomPadding, dm);
        // The radii are truncated to whole pixels by the int cast.
        indicatorCornerRadiusX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorCornerRadiusX, dm);
        indicatorCornerRadiusY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorCornerRadiusY, dm);

        // get system attrs (android:textSize and android:textColor)
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        // android:textSize seeds both the normal and the selected size; the custom attributes read
        // below can override each one separately.
        textSize = a.getDimensionPixelSize(0, textSize);
        pressTextSize = a.getDimensionPixelSize(0, pressTextSize);
        textColor = a.getColor(1, textColor);
        a.recycle();
        // get custom attrs
        a = context.obtainStyledAttributes(attrs,
                com.yy.mobile.qupaishenqu.R.styleable.MPagerSlidingTabStrip);
        underlineColor = a.getColor(1, underlineColor);
        dividerColor = a.getColor(4, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(6, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(7, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(8, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(9, tabPaddingLeftRight);
        indicatorInset = a.getDimensionPixelSize(11, indicatorInset);
        tabBackgroundRes = a.getResourceId(13, tabBackgroundRes);
        shouldExpand = a.getBoolean(14, shouldExpand);
        equalTabWidth = a.getBoolean(17, equalTabWidth);
        allCaps = a.getBoolean(15, allCaps);
        smoothSwitch = a.getBoolean(16, smoothSwitch);
        textSize = a.getDimensionPixelSize(18, textSize);
        pressTextSize = a.getDimensionPixelSize(19, pressTextSize);
        lineBottomPadding = a.getDimensionPixelSize(
                20, lineBottomPadding);
        // Defaults to false whatever the field held before.
        centerTabs = a.getBoolean(21, false);
        textColor = a.getColor(22, textColor);
        pressTextColor = a.getColor(
                23, pressTextColor);
        a.recycle();
        // Allocated once here so onDraw reuses the same RectF on every frame.
        indicatorRect = new RectF();
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
        basePaddingLeft = getPaddingLeft();
        // Locale used for upper-casing titles on platforms without TextView.setAllCaps.
        if (locale == null)
            locale = getResources().getConfiguration().locale;
        if (centerTabs) {
            tabsContainer.setGravity(Gravity.CENTER);
        }
        // The container is the scroll view's only child.
        addView(tabsContainer);
    }

    public void setTabTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Throws IllegalStateException when the pager has no adapter. Replaces the pager's single
     * page-change listener with PageListener, so other code must use setOnPageChangeListener to
     * keep receiving pager events.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(OnPageChangeCallback listener) {
        this.pageChangeCallback = listener;
    }

    /**
     * Rebuilds every tab from the current adapter; the adapter's type picks the tab kind, checked
     * in the order IconTabProvider, TabViewProvider, then page titles, which must be non-null
     * because toString is called on them. Syncing waits for the next global layout because
     * scrollToChild reads child widths and offsets that are zero before layout.
     */
    public void notifyDataSetChanged() {

        tabsContainer.removeAllViews();
        // Cleared together with the views so fadeViewMaps indices keep matching child indices.
        fadeViewMaps.clear();
        tabCount = viewPager.getAdapter().getCount();
        View tabView;
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter() instanceof IconTabProvider) {
                int resId = ((IconTabProvider) viewPager.getAdapter())
                        .getIconResId(i);
                addIconTab(i, resId);
            } else if (viewPager.getAdapter() instanceof TabViewProvider) {
                tabView = ((TabViewProvider) viewPager.getAdapter()).getTabView(i);
                addTab(i, tabView);
            } else {
                if (fadeEnabled) {
                    addFadeTextTab(i, viewPager.getAdapter().getPageTitle(
                            i).toString());
                } else {
                    addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
                }
            }
        }
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call so syncing happens once
                        // per rebuild; the older removal method is used below Jelly Bean.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        // Both positions restart from the pager, discarding any drag state from
                        // before the rebuild.
                        currentPosition = selectedPosition = viewPager.getCurrentItem();
                        scrollToChild(currentPosition, 0);
                        refreshTabAppearance();
                    }
                });
    }

    private void addTextTab(final int position, String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        addTab(position, textView);
    }

    /**
     * Stacks an unselected label and a bold selected label in one FrameLayout; afterwards only
     * their alpha changes, so switching tabs cross-fades rather than restyles. The map is inserted
     * at position, keeping it aligned with the child index that addTab uses.
     */
    private void addFadeTextTab(final int position, String title) {
        TextView normalText = new TextView(getContext());
        normalText.setText(title);
        normalText.setGravity(Gravity.CENTER);
        normalText.setSingleLine();
        normalText.setTextColor(textColor);
        normalText.setTextSize(textSize);

        TextView selectedText = new TextView(getContext());
        selectedText.setText(title);
        selectedText.setGravity(Gravity.CENTER);
        selectedText.setSingleLine();
        selectedText.setTextColor(pressTextColor);
        selectedText.setTextSize(pressTextSize);
        selectedText.setTypeface(null, Typeface.BOLD);

        FrameLayout tab = new FrameLayout(context);
        tab.addView(normalText, 0, fadeTabLayoutParams);
        tab.addView(selectedText, 1, fadeTabLayoutParams);

        Map<String, View> tabs = new HashMap<String, View>();
        // Starts in the unselected look; updateFadeTabs or applyFade set the real alphas later.
        normalText.setAlpha(1);
        tabs.put(normalKey, normalText);
        selectedText.setAlpha(0);
        tabs.put(selectedKey, selectedText);
        fadeViewMaps.add(position, tabs);
        addTab(position, tab);
    }

    /**
     * Returns an empty Rect for null or empty text. If StringUtils.filterText throws, the error is
     * logged and the unfiltered text is measured. Measurement uses the normal textSize, even for
     * the selected tab.
     */
    private Rect getTextBounds(String text) {
        if (TextUtils.isEmpty(text))
            return new Rect();
        try {
            text = StringUtils.filterText(text);
        } catch (Exception e) {
            Logger.error(this, "getTextWidth text filter err = " + e.getMessage());
        }
        return TextSizeUtils.getTextBounds(text, textSize);
    }

    private void addIconTab(final int position, int resId) {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageResource(resId);
        addTab(position, imageButton);

    }

    /**
     * Every tab view gets the shared id mm_tab_item, which updateTabStyles, getTabBounds and
     * onPageSelected look up with findViewById, and its position as a tag. The view is added
     * before getTabBounds runs because that method finds it by child index.
     */
    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setId(com.yy.mobile.qupaishenqu.R.id.mm_tab_item);
        tabView.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        tabView.setTag(position);
        tabsContainer.addView(tabView, position, shouldExpand ? expandTabLayoutParams : wrapTabLayoutParams);
        BadgeView badgeView = new BadgeView(getContext());
        badgeView.setBadgeGravity(Gravity.CENTER);
        badgeView.setTargetView(tabView);
        Rect bounds = getTabBounds(position);
        // Places the badge from the label's measured size: half the text width plus 6.5dp as the
        // left margin and half the text height plus 5dp as the bottom margin.
        badgeView.setBadgeMargin((bounds.width()) / 2 + DensityUtils.dip2px(getContext(), 6.5f), 0, 0, (bounds.height()) / 2 + DensityUtils.dip2px(getContext(), 5));
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 requires a logged-in user; otherwise a login dialog is shown through
                // BaseFragmentApi and the click goes no further. The cast requires this view's
                // context to be an Activity.
                if (position == 0 && !LoginUtil.isLoggedIn()) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) getContext(), "登录后才能使用该功能");
                    return;
                }
                // The reclick check runs before the page changes, so getCurrentItem still reports
                // the old page; the tab-click listener likewise gets the clicked position and the
                // page shown before the switch.
                if (viewPager.getCurrentItem() == position && onTabReclickListener != null) {
                    onTabReclickListener.onCurrentTabClicked(position);
                }
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClicked(position, viewPager.getCurrentItem());
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, smoothSwitch);
                }
                // currentPosition is set right away so the strip scrolls to the clicked tab before
                // PageListener reports the pager's scroll.
                currentPosition = position;
                scrollToChild(position, 0);
            }
        });
    }

    /**
     * Restyles every tab from currentPosition: background, optional TabDecorator call, then for
     * plain TextView tabs the typeface and the selected or normal color and pixel size. Views of
     * other kinds get only the background and the decorator call. Fade tabs are FrameLayouts, so
     * their labels are untouched here; refreshTabAppearance routes fade mode to updateFadeTabs
     * instead.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            // findViewById also matches the child itself, since addTab gave every tab this id.
            View v = tabsContainer.getChildAt(i).findViewById(
                    com.yy.mobile.qupaishenqu.R.id.mm_tab_item);
            v.setBackgroundResource(tabBackgroundRes);

            boolean selected = i == currentPosition;
            if (tabDecorator != null) {
                tabDecorator.decorateTab(i, selected, v);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                if (i == currentPosition) {

                    tab.setTextColor(pressTextColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, pressTextSize);
                } else {
                    tab.setTextColor(textColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (allCaps) {
                    // Below Ice Cream Sandwich the title text itself is replaced with its
                    // upper-case form in the strip's locale.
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
     * Size is in pixels, as updateTabStyles applies it with COMPLEX_UNIT_PX.
     */
    public void setPressTextSize(int tabTextPress) {
        this.pressTextSize = tabTextPress;
        updateTabStyles();
    }

    /**
     * Shows the selected label only on selectedPosition and the normal label on every other fade
     * tab; does nothing when no fade tabs were built.
     */
    private void updateFadeTabs() {
        for (int i = 0; i < tabCount; i++) {
            if (tabsContainer.getChildAt(i) != null && !fadeViewMaps.isEmpty()) {
                if (i == selectedPosition) {
                    fadeViewMaps.get(i).get(normalKey).setAlpha(0);
                    fadeViewMaps.get(i).get(selectedKey).setAlpha(1);
                } else {
                    fadeViewMaps.get(i).get(normalKey).setAlpha(1);
                    fadeViewMaps.get(i).get(selectedKey).setAlpha(0);
                }
            }
        }
    }

    /**
     * Common entry for restyling after a size or color change, choosing alpha updates for fade
     * tabs and direct restyling otherwise.
     */
    private void refreshTabAppearance() {
        if (fadeEnabled) {
            updateFadeTabs();
        } else {
            updateTabStyles();
        }
    }

    /**
     * For position > 0 the target is the tab's left edge plus the drag offset plus half its width,
     * minus half of scrollOffset, which centres that point on a screen-wide strip. Example with
     * scrollOffset 1080: a tab at left 600, width 200 and offset 0 gives 600 + 0 + 100 - 540 =
     * 160. Position 0 targets the first tab's left edge without the offset; a positive offset
     * there still subtracts half of scrollOffset, and the scroll view clamps the negative target
     * to its start.
     */
    private void scrollToChild(int position, int offset) {
        // No tabs yet, so there is nothing to scroll to.
        if (tabCount == 0) {
            return;
        }
        View selectedChild = this.tabsContainer.getChildAt(position);
        int newScrollX = selectedChild != null ? selectedChild.getWidth() / 2 : 0;
        if (position > 0) {
            newScrollX = (selectedChild != null ? (selectedChild.getLeft()) : 0) + offset + newScrollX;
        } else {
            newScrollX = selectedChild != null ? selectedChild.getLeft() : 0;
        }
        if (position > 0 || offset > 0) {
            if (fixedScrollOffset) {
                newScrollX -= scrollOffset;
            } else {
                newScrollX -= this.scrollOffset / 2;
            }
        }
        // Skipping an unchanged target avoids restarting the smooth scroll when onPageScrolled
        // reports the same value again.
        if (newScrollX != this.lastScrollX) {
            this.lastScrollX = newScrollX;
            smoothScrollTo(newScrollX, 0);
        }
    }

    private RectF indicatorRect;

    /**
     * Draws the rounded indicator under currentPosition, sliding it toward the next tab by
     * currentPositionOffset, then a line from where the first tab's indicator would start to where
     * the last tab's would end. Both sit lineBottomPadding pixels below the top of the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.isInEditMode() || tabCount == 0) {
            return;
        }

        rectPaint.setColor(underlineColor);
        int top = 0;
        // Falls back to the first tab when currentPosition is past the last child, for example
        // after a rebuild with fewer pages.
        if (tabsContainer.getChildAt(currentPosition) == null) {
            currentPosition = 0;
        }
        View currentChild = tabsContainer.getChildAt(currentPosition);

        float lineLeft = currentChild.getLeft();
        float lineRight = currentChild.getRight();
        float currentWidth = lineRight - lineLeft;
        // Each indicator edge is inset from the tab edge by a quarter of the spare width minus
        // indicatorInset. Example: a 120 px tab, a 42 px fetched length and a 15 px inset give
        // (120 - 42) / 4 = 19.5 and delta 4.5, so the indicator spans left + 4.5 to right - 4.5.
        float leaveSpace = (currentWidth - indicatorLengthFetcher.getIndicatorLength(currentPosition)) / 4.0f;
        float delta = leaveSpace - indicatorInset;
        lineLeft = lineLeft + delta;
        lineRight = lineRight - delta;

        // While dragging, both edges are blended linearly with the next tab's edges, computed the
        // same way; at offset 0.25 each edge is three quarters current tab and one quarter next
        // tab.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            final View nextChild = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextChild.getLeft();
            final float nextTabRight = nextChild.getRight();
            float nextWidth = nextTabRight - nextTabLeft;
            float nextleaveSpace = (nextWidth - indicatorLengthFetcher.getIndicatorLength(currentPosition + 1)) / 4.0f;
            float nextdelta = nextleaveSpace - indicatorInset;
            float nextTabLeft1 = nextTabLeft + nextdelta;
            float nextTabRight1 = nextTabRight - nextdelta;
            lineLeft = (currentPositionOffset * nextTabLeft1 + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTabRight1 + (1f - currentPositionOffset) * lineRight);
        }
        // basePaddingLeft converts container-relative child edges into this view's drawing
        // coordinates.
        indicatorRect.left = lineLeft + basePaddingLeft;
        indicatorRect.top = top + lineBottomPadding;
        indicatorRect.right = lineRight + basePaddingLeft;
        indicatorRect.bottom = top + lineBottomPadding + indicatorHeight;
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadiusX, indicatorCornerRadiusY, rectPaint);
        rectPaint.setColor(-285212673);
        //下划线左距头部的距离
        View currentChildFirst = tabsContainer.getChildAt(0);
        // The spanning line starts where the first tab's indicator would start, using the same
        // inset formula with that tab's fetched length.
        float lineLeftFirst = currentChildFirst.getLeft();
        float lineRightFirst = currentChildFirst.getRight();
        float currentWidthFirst = lineRightFirst - lineLeftFirst;
        float leaveSpaceFirst = (currentWidthFirst - indicatorLengthFetcher.getIndicatorLength(0)) / 4.0f;
        float lineLeftFirst2 = lineLeftFirst + (leaveSpaceFirst - indicatorInset);
        //下划线右距末尾的距离
        View currentChildLast = tabsContainer.getChildAt(tabsContainer.getChildCount() - 1);
        // It ends where the last tab's indicator would end, by the same formula.
        float lineLeftLast = currentChildLast.getLeft();
        float lineRightLast = currentChildLast.getRight();
        float currentWidthLast = lineRightLast - lineLeftLast;
        float leaveSpaceLast = (currentWidthLast - indicatorLengthFetcher.getIndicatorLength(tabsContainer.getChildCount() - 1)) / 4.0f;
        float lineRightLast2 = lineRightLast - (leaveSpaceLast - indicatorInset);

        // Drawn after the indicator, along the indicator's top edge, with rectPaint in the color
        // just set.
        canvas.drawLine(lineLeftFirst2 + basePaddingLeft, top + lineBottomPadding, lineRightLast2 + basePaddingLeft, top + lineBottomPadding, rectPaint);
    }

    /**
     * 设置指示器和横线相对顶部的偏移
     *
     * @param lineBottomPadding
     */
    public void setLineBottomPadding(int lineBottomPadding) {
        // Expects pixels, like the value read from the layout; invalidate makes onDraw use it on
        // the next frame.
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

    public void setUnderlineHeight(
            int underlineHeightPx) {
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

    /**
     * scrollToChild halves this value, so passing the strip's visible width centres the target
     * tab; it takes effect on the next scroll.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * addTab picks layout params per tab, so existing tabs change only after notifyDataSetChanged
     * rebuilds them.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    /**
     * Applied on the next updateTabStyles run, not immediately.
     */
    public void setAllCaps(boolean isAllCaps) {
        this.allCaps = isAllCaps;
    }

    /**
     * Pixel size; in fade mode it does not reach already built labels, since updateFadeTabs
     * changes only alpha.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        refreshTabAppearance();
    }

    public void setTextSizes(int textSizePx, int pressTextSizePx) {
        this.textSize = textSizePx;
        this.pressTextSize = pressTextSizePx;
        refreshTabAppearance();
    }

    public int getTextSize() {
        return textSize;
    }

    public int getPressTextSize() {
        return pressTextSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        refreshTabAppearance();
    }

    public void setPressTextColor(int textColor) {
        this.pressTextColor = textColor;
        refreshTabAppearance();
    }

    /**
     * Restyles through updateTabStyles directly, so fade tabs are not refreshed by this setter.
     */
    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTabTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    /**
     * Used by updateTabStyles, so it shows on the next restyle.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundRes = resId;
    }

    public int getTabBackground() {
        return tabBackgroundRes;
    }

    /**
     * Padding is set on tab views only in addTab, so this value reaches tabs built by the next
     * notifyDataSetChanged.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    /**
     * Measures the label of the tab at index: a TextView tab directly, a fade tab through its
     * first child (the unselected label); icon and other custom views give an empty Rect.
     */
    private Rect getTabBounds(int index) {
        View view = tabsContainer.getChildAt(index).findViewById(
                com.yy.mobile.qupaishenqu.R.id.mm_tab_item);
        if (view != null && (view instanceof TextView)) {
            return getTextBounds(((TextView) view).getText().toString());
        }
        if (view != null && (view instanceof FrameLayout)) {
            FrameLayout frameLayout = (FrameLayout) view;
            if (frameLayout.getChildAt(0) != null && frameLayout.getChildAt(0) instanceof TextView) {
                TextView textView = (TextView) frameLayout.getChildAt(0);
                return getTextBounds(textView.getText().toString());
            }
        }
        return new Rect();
    }

    /**
     * 设置指示器长度的计算方式
     *
     * @param indicatotLengthFetcher
     */
    public void setIndicatotLengthFetcher(IndicatorLengthFetcher indicatotLengthFetcher) {
        this.indicatorLengthFetcher = indicatotLengthFetcher;
    }

    public void setTabDecorator(TabDecorator tabDecorator) {
        this.tabDecorator = tabDecorator;
    }

    public void setTabUpdateTextDecorator(TabUpdateTextDecorator tabUpdateTextDecorator) {
        this.tabUpdateTextDecorator = tabUpdateTextDecorator;
    }

    /**
     * Read when tabs are built, so call it before setViewPager or notifyDataSetChanged to get fade
     * tabs.
     */
    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    /**
     * Turns on alpha updates in onPageSelected and lets an idle pager enable fadeEnabled.
     */
    public void setUseFadeEffect(boolean useFade) {
        this.useFadeEffect = useFade;
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
    }

    /**
     * Tolerance that treats tiny pager offsets as zero, which ends a fade transition.
     */
    private boolean isZero(float x) {
        return Math.abs(x) < 0.0001;
    }

    /**
     * Cross-fades the two tabs being dragged between: at value 0.3 the left tab shows its normal
     * label at alpha 0.3 and its selected label at 0.7, while the right tab shows 0.7 and 0.3.
     * Nothing changes while state is IDLE.
     */
    protected void applyFade(View prev, View next, float value, int position) {
        if (state == State.IDLE) return;
        int len = fadeViewMaps.size();
        if (prev != null && len != 0 && len >= position) {
            fadeViewMaps.get(position).get(normalKey).setAlpha(value);
            fadeViewMaps.get(position).get(selectedKey).setAlpha(1 - value);
        }
        if (next != null && len != 0 && len >= position + 1) {
            fadeViewMaps.get(position + 1).get(normalKey).setAlpha(1 - value);
            fadeViewMaps.get(position + 1).get(selectedKey).setAlpha(value);
        }
    }

    /**
     * Only currentPosition is restored; the cast requires the state to come from
     * onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    /**
     * Parcels currentPosition after the superclass state; the Parcel constructor must read fields
     * in that same order.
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

    /**
     * Single listener registered on the ViewPager; it keeps the strip's positions, scroll and tab
     * looks in step with the pager and forwards every event to pageChangeCallback.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (fadeEnabled) {
                // A new transition starts on the first non-zero offset: if the scrolled position
                // equals the current item the user is moving toward the next page (GOING_RIGHT),
                // otherwise toward the previous one.
                if (state == State.IDLE && positionOffset > 0) {

                    transitionStartPosition = viewPager
                            .getCurrentItem();

                    state = position == transitionStartPosition ? State.GOING_RIGHT
                            : State.GOING_LEFT;
                }
                boolean isStartPosition = position == transitionStartPosition;
                // Flips the direction when the drag crosses back over the start page.
                if (state == State.GOING_RIGHT && !isStartPosition) {

                    state = State.GOING_LEFT;
                } else if (state == State.GOING_LEFT && isStartPosition) {

                    state = State.GOING_RIGHT;
                }
                float effectOffset = isZero(positionOffset) ? 0 : positionOffset;
                View prev = tabsContainer.getChildAt(position);
                View next = tabsContainer
                        .getChildAt(position + 1);
                // A zero offset means a page is fully shown, so the transition ends.
                if (effectOffset == 0) {
                    state = State.IDLE;
                }
                if (fadeOnScroll) {
                    applyFade(prev, next, effectOffset, position);
                }
                View selectedChild = tabsContainer
                        .getChildAt(position);
                int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
                // The scroll target follows the drag by offset times tab width, e.g. 0.5 over a
                // 200 px tab moves it 100 px.
                scrollToChild(position, (int) (positionOffset * selectedWidth));
                invalidate();
            } else {
                View selectedChild = tabsContainer
                        .getChildAt(position);
                int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
                scrollToChild(position, (int) (positionOffset * selectedWidth));
                invalidate();
            }
            if (pageChangeCallback != null) {
                pageChangeCallback.onPageScrolled(position,
                        positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager settles, drag-driven fading resumes, the strip re-centres on the
            // current page and fade handling is switched on.
            if (useFadeEffect && state == ViewPager.SCROLL_STATE_IDLE) {
                fadeOnScroll = true;
                scrollToChild(viewPager.getCurrentItem(), 0);
                fadeEnabled = true;
            }

            if (pageChangeCallback != null) {
                pageChangeCallback.onPageScrollStateChanged(state);
            }
        }

        /**
         * Records the new selectedPosition and restyles: fade updates when useFadeEffect is set,
         * otherwise each TextView tab gets the selected or normal color and pixel size, plus a
         * TabDecorator call for every tab. The callback then receives the old and new positions.
         */
        @Override
        public void onPageSelected(int position) {
            // selectedPosition changes here and on a rebuild, while currentPosition tracks the left tab of the
            // pair being dragged.
            int oldPosition = selectedPosition;
            selectedPosition = position;
            if (useFadeEffect) {
                updateFadeTabs();
                // Keeps applyFade from running for the rest of this scroll, so the alphas just set
                // by updateFadeTabs stay until the pager goes idle.
                fadeOnScroll = false;
            } else {
                for (int i = 0; i <= tabCount - 1; i++) {
                    View skillTextView = tabsContainer.getChildAt(i).findViewById(com.yy.mobile.qupaishenqu.R.id.mm_tab_item);
                    if (skillTextView instanceof TextView) {
                        if (i == position) {
                            ((TextView) skillTextView).setTextColor(pressTextColor);
                            ((TextView) skillTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, pressTextSize);
                        } else {
                            ((TextView) skillTextView).setTextColor(textColor);
                            ((TextView) skillTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        }
                    }
                    if (tabDecorator != null) tabDecorator.decorateTab(i, i == position, skillTextView);
                }
            }
            if (pageChangeCallback != null) {
                pageChangeCallback.onTabSelected(oldPosition, position);
            }
        }
    }

    /**
     * Returns the pager's current item, or -1 before setViewPager.
     */
    public int getCurrentPosition() {
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * Told when the tab of the page already shown is clicked, before any page change.
     */
    public interface OnTabReclickListener {
        void onCurrentTabClicked(int clickedPosition);
    }

    /**
     * Adapters implementing this get ImageButton tabs showing the returned drawable.
     */
    public interface IconTabProvider {
        int getIconResId(int index);
    }

    /**
     * Adapters implementing this supply their own tab views, which get this strip's id, padding,
     * badge and click handling.
     */
    public interface TabViewProvider {
        View getTabView(int position);
    }

    /**
     * Receives the pager events forwarded by PageListener; onTabSelected gets the previous and the
     * new selected position.
     */
    public interface OnPageChangeCallback {
        void onTabSelected(int oldPosition, int currentPosition);

        void onPageScrolled(int position, float positionOffset,
                             int positionOffsetPixels);

        void onPageScrollStateChanged(int state);

    }

    /**
     * Called on each tab click that passes the login check, with the clicked position and the page
     * shown before the switch.
     */
    public interface OnTabClickListener {
        void onTabClicked(int selectedPos, int currentPos);
    }

    public interface TabUpdateTextDecorator {
    }

    /**
     * Returns the length in pixels that onDraw weighs against a tab's width to size the indicator
     * for that index.
     */
    public interface IndicatorLengthFetcher {
        float getIndicatorLength(int index);
    }

    /**
     * Called while restyling with each tab view and whether it is the selected one, so callers can
     * add their own styling.
     */
    public interface TabDecorator {
        void decorateTab(int position, boolean selected, View tab);
    }

}
