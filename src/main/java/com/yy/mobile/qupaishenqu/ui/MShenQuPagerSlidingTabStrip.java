/*
 * Draws a horizontally scrolling row of tabs tied to a ViewPager, with a rounded indicator bar
 * that slides between tabs as pages scroll. setViewPager installs an internal page listener and
 * builds one tab per adapter page. Each tab is an icon, a supplied view, a plain label or a pair
 * of cross-faded labels. A one-shot layout listener then syncs the selection once tab widths are
 * known. Page scroll callbacks update currentPosition and positionOffset, which onDraw and
 * scrollToChild read to move the indicator and keep the active tab in view, while selection
 * callbacks restyle labels or snap fade alphas.
 */
package com.yy.mobile.qupaishenqu.ui;

import android.annotation.SuppressLint;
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
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.widget.BadgeView;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TextSizeUtils;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MShenQuPagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Called from updateTabTextStyle and onPageSelected with the tab index, whether it counts as
     * selected, and the tab's root view, which is the outer FrameLayout for faded tabs.
     */
    public interface TabDecorator {
        void decorateTab(int position, boolean isSelected, View tabView);
    }

    public interface TabUpdateTextDecorator {
    }

    /**
     * Fired only when the tapped tab is already the pager's current item, before the pager is told
     * to move.
     */
    public interface TabClickCallback {
        void onTabClick(int position);
    }

    /**
     * Supplies the indicator length in pixels for a tab; onDraw widens it by
     * indicatorHorizontalInset on each side and centres it within the tab.
     */
    public interface IndicatorLengthFetcher {
        float getIndicatorLength(int position);
    }

    TabClickCallback tabClickCallback;
    /**
     * Style attributes read first in the constructor; entry 0 supplies both text sizes and entry 1
     * the normal text colour.
     */
    private static final int[] TEXT_ATTRS = new int[]{16842901, 16842904};
    /**
     * Receives each pager event after the strip has handled it; may be null.
     */
    public TabPageListener pageChangeListener;
    /**
     * Pager item recorded when a fade drag starts; compared with the scrolled position to tell the
     * drag direction.
     */
    private int scrollStartItem;
    /**
     * The single listener that setViewPager installs on the pager.
     */
    private final InternalPageListener internalPageListener;
    /**
     * Fade drag direction; it starts null, which updateFadeAlpha treats like a moving state, and
     * becomes IDLE whenever the offset returns to zero.
     */
    private State scrollState;
    private Context context;
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int tabCount;
    private final String normalTag;
    private final String selectedTag;
    /**
     * Left page of the pair being scrolled, or the clicked or restored tab; onDraw resets it to 0
     * when no child exists at that index.
     */
    private int currentPosition;
    /**
     * Fraction from 0 up to 1 of the way from currentPosition toward the next page, as reported by
     * onPageScrolled.
     */
    private float positionOffset;
    /**
     * Last page reported by onPageSelected; drives fade alphas and is passed as the previous
     * position to pageChangeListener.
     */
    private int selectedPosition;
    private Paint rectPaint;
    private Paint dividerPaint;
    private int indicatorColor;
    private int underlineColor;
    private int dividerColor;
    private boolean smoothScroll;
    private boolean shouldExpand;
    private boolean boldSelectedEnabled;
    private boolean allCaps;
    /**
     * Amount subtracted, whole or halved, from the scroll target in scrollToChild; starts as the
     * screen width.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPaddingLeftRight;
    private int indicatorHorizontalInset;
    private int dividerWidth;
    private int lineBottomPadding;
    private float indicatorRx;
    private float indicatorRy;
    private int textSize;
    private int pressTextSize;
    private int textColor;
    private int pressTextColor;
    private Typeface typeface;
    private int typefaceStyle;
    /**
     * Last target requested by scrollToChild, so a repeated identical target skips smoothScrollTo.
     */
    private int lastScrollX;
    private boolean centerTabs;
    private int tabBackground;
    /**
     * One map per fade tab, keyed "normal" and "selected", at the tab's index; stays empty unless
     * fade tabs were built.
     */
    List<Map<String, View>> tabStateViews;
    /**
     * When true at populateTabs time, text tabs are built as fade pairs, and updateTabStyles then
     * only adjusts alphas.
     */
    private boolean fadeEnabled;
    /**
     * When true, a selection snaps fade alphas, and the next idle scroll state switches
     * fadeEnabled on.
     */
    private boolean useFadeEffect;
    private boolean alignCenterScroll;
    /**
     * Cleared by onPageSelected in fade-effect mode so later scroll frames leave the snapped
     * alphas alone until the pager goes idle.
     */
    private boolean shouldUpdateFade;
    private IndicatorLengthFetcher indicatorLengthFetcher;
    private IndicatorLengthFetcher defaultIndicatorLength;
    private float zoomMax;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;
    private LinearLayout.LayoutParams matchParentLayoutParams;
    private TabDecorator tabDecorator;
    private TabUpdateTextDecorator tabUpdateTextDecorator;
    private OnTabClickListener onTabClickListener;
    private Locale locale;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private RectF indicatorRect;
    /**
     * Left padding captured once during construction and added to the indicator coordinates.
     */
    private int paddingLeft;

    public void setUseFadeEffect(boolean useFadeEffect) {
        this.useFadeEffect = useFadeEffect;
    }

    /**
     * Must be set before setViewPager or populateTabs for text tabs to be built as fade pairs.
     */
    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setTabUpdateTextDecorator(TabUpdateTextDecorator updateTextDecorator) {
        this.tabUpdateTextDecorator = updateTextDecorator;
    }

    /**
     * Replaces the fetcher that onDraw calls without a null check, so the argument must not be
     * null.
     */
    public void setIndicatotLengthFetcher(IndicatorLengthFetcher indicatorLengthFetcher) {
        this.indicatorLengthFetcher = indicatorLengthFetcher;
    }

    public void setOnClickCallBack(TabClickCallback callback) {
        this.tabClickCallback = callback;
    }

    public MShenQuPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MShenQuPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.internalPageListener = new InternalPageListener();
        this.normalTag = "normal";
        this.selectedTag = "selected";
        this.currentPosition = 0;
        this.positionOffset = 0.0F;
        this.selectedPosition = 0;
        this.indicatorColor = 0;
        this.underlineColor = -1;
        this.dividerColor = -259;
        this.smoothScroll = false;
        this.shouldExpand = false;
        this.boldSelectedEnabled = false;
        this.allCaps = false;
        this.indicatorHeight = 3;
        this.underlineHeight = 0;
        this.dividerPadding = 12;
        this.tabPaddingLeftRight = 16;
        this.indicatorHorizontalInset = 5;
        this.dividerWidth = 1;
        this.lineBottomPadding = 4;
        this.indicatorRx = 2.0F;
        this.indicatorRy = 2.0F;
        this.textSize = 16;
        this.pressTextSize = 16;
        this.textColor = -1;
        this.pressTextColor = -1;
        this.typeface = null;
        this.typefaceStyle = 0;
        this.lastScrollX = 0;
        this.centerTabs = false;
        this.tabBackground = 2130837652;
        this.tabStateViews = new ArrayList();
        this.fadeEnabled = false;
        this.useFadeEffect = false;
        this.alignCenterScroll = false;
        this.shouldUpdateFade = true;
        // Default fetcher: the same fixed 14sp length for every tab, whatever its label.
        this.indicatorLengthFetcher = new IndicatorLengthFetcher() {
            public float getIndicatorLength(int position) {
                return TypedValue.applyDimension(2, 14.0F, MShenQuPagerSlidingTabStrip.this.getResources().getDisplayMetrics());
            }
        };
        // Alternative fetcher based on the tab's measured label width, falling back to the 14sp
        // length.
        this.defaultIndicatorLength = new IndicatorLengthFetcher() {
            public float getIndicatorLength(int position) {
                float tabTextRectWidth = (float) MShenQuPagerSlidingTabStrip.this.getTabTextRect(position).width();
                return tabTextRectWidth == -1.0F ? TypedValue.applyDimension(2, 14.0F, MShenQuPagerSlidingTabStrip.this.getResources().getDisplayMetrics()) : tabTextRectWidth;
            }
        };
        this.zoomMax = 0.2F;
        this.context = context;
        // Fill-viewport lets the container stretch to the strip width. setWillNotDraw(false) is
        // needed for onDraw to run on this ViewGroup.
        this.setFillViewport(true);
        this.setWillNotDraw(false);
        this.tabsContainer = new LinearLayout(context);
        this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.scrollOffset = DensityUtils2.getScreenWidth(context);
        // The defaults above are dp or sp amounts, converted to pixels here; XML attributes read
        // below then override the converted values.
        this.indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.indicatorHeight, dm);
        this.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.underlineHeight, dm);
        this.dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.dividerPadding, dm);
        this.tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.tabPaddingLeftRight, dm);
        this.indicatorHorizontalInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.indicatorHorizontalInset, dm);
        this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.dividerWidth, dm);
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) this.textSize, dm);
        this.pressTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) this.pressTextSize, dm);
        this.lineBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) this.lineBottomPadding, dm);
        // Corner radii are truncated to whole pixels.
        this.indicatorRx = (float) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorRx, dm));
        this.indicatorRy = (float) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorRy, dm));
        // Generic text attributes are read first so the strip's own styleable entries below can
        // override size and colour.
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        this.textSize = a.getDimensionPixelSize(0, this.textSize);
        this.pressTextSize = a.getDimensionPixelSize(0, this.pressTextSize);
        this.textColor = a.getColor(1, this.textColor);
        a.recycle();
        // pressTextSize keeps the generic text size unless its own styleable entry is present.
        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        this.indicatorColor = a.getColor(0, this.indicatorColor);
        this.dividerColor = a.getColor(2, this.dividerColor);
        this.indicatorHeight = a.getDimensionPixelSize(4, this.indicatorHeight);
        this.underlineHeight = a.getDimensionPixelSize(5, this.underlineHeight);
        this.dividerPadding = a.getDimensionPixelSize(6, this.dividerPadding);
        this.tabPaddingLeftRight = a.getDimensionPixelSize(7, this.tabPaddingLeftRight);
        this.indicatorHorizontalInset = a.getDimensionPixelSize(9, this.indicatorHorizontalInset);
        this.tabBackground = a.getResourceId(11, this.tabBackground);
        this.shouldExpand = a.getBoolean(12, this.shouldExpand);
        this.boldSelectedEnabled = a.getBoolean(15, this.boldSelectedEnabled);
        this.allCaps = a.getBoolean(13, this.allCaps);
        this.smoothScroll = a.getBoolean(14, this.smoothScroll);
        this.textSize = a.getDimensionPixelSize(16, this.textSize);
        this.pressTextSize = a.getDimensionPixelSize(21, this.pressTextSize);
        this.lineBottomPadding = a.getDimensionPixelSize(17, this.lineBottomPadding);
        // Defaults to false here rather than to the field's current value.
        this.centerTabs = a.getBoolean(18, false);
        this.textColor = a.getColor(19, this.textColor);
        this.pressTextColor = a.getColor(20, this.pressTextColor);
        a.recycle();

        this.indicatorRect = new RectF();
        this.rectPaint = new Paint();
        this.rectPaint.setAntiAlias(true);
        this.rectPaint.setStyle(Paint.Style.FILL);
        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setStrokeWidth((float) this.dividerWidth);
        this.paddingLeft = this.getPaddingLeft();
        // Default tabs wrap their content width; expanded tabs match the parent with weight 1, so
        // they share the width equally.
        this.defaultTabLayoutParams = new LinearLayout.LayoutParams(-2, -1);
        this.expandedTabLayoutParams = new LinearLayout.LayoutParams(-1, -1, 1.0F);
        this.matchParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // locale is still null at this point in construction, so it always takes the configuration
        // locale.
        if (this.locale == null) {
            this.locale = this.getResources().getConfiguration().locale;
        }

        // Centring is decided once, from the XML attribute.
        if (this.centerTabs) {
            this.tabsContainer.setGravity(Gravity.CENTER);
        }

        this.addView(this.tabsContainer);
    }

    public void setTabTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Precondition: the pager must already have an adapter. Installing the internal listener
     * replaces any listener set on the pager, so page events reach callers through this strip's
     * setOnPageChangeListener.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        } else {
            pager.setOnPageChangeListener(this.internalPageListener);
            this.populateTabs();
        }
    }

    public void setOnPageChangeListener(TabPageListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter; call it again after the page count or titles change.
     */
    public void populateTabs() {
        this.tabsContainer.removeAllViews();
        this.tabStateViews.clear();
        this.tabCount = this.viewPager.getAdapter().getCount();

        // Adapters are checked in this order, so one implementing both provider interfaces gets
        // icon tabs. Titles must be non-null because toString is called on them.
        for (int i = 0; i < this.tabCount; ++i) {
            if (this.viewPager.getAdapter() instanceof TabIconProvider) {
                this.addIconTab(i, ((TabIconProvider) this.viewPager.getAdapter()).getTabIconResource(i));
            } else if (this.viewPager.getAdapter() instanceof TabViewProvider) {
                this.addTabView(i, ((TabViewProvider) this.viewPager.getAdapter()).getTabView(i));
            } else if (this.fadeEnabled) {
                String title = this.viewPager.getAdapter().getPageTitle(i).toString();
                this.addFadeTextTab(i, title);
            } else {
                String title = this.viewPager.getAdapter().getPageTitle(i).toString();
                this.addTextTab(i, title);
            }
        }

        // Child widths are zero until layout, so syncing the selection and the scroll waits for
        // the next global layout; the listener removes itself and runs once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint({"NewApi"})
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // deprecated name.
                if (Build.VERSION.SDK_INT < 16) {
                    MShenQuPagerSlidingTabStrip.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    MShenQuPagerSlidingTabStrip.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                MShenQuPagerSlidingTabStrip.this.currentPosition = MShenQuPagerSlidingTabStrip.this.viewPager.getCurrentItem();
                MShenQuPagerSlidingTabStrip.this.scrollToChild(MShenQuPagerSlidingTabStrip.this.currentPosition, 0);
                MShenQuPagerSlidingTabStrip.this.updateTabStyles();
            }
        });
    }

    /**
     * Colour and size are left to updateTabTextStyle, which runs after layout.
     */
    private void addTextTab(int position, String title) {
        TextView tab = new TextView(this.getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        this.addTabView(position, (View) tab);
    }

    // Two stacked labels whose alpha is cross-faded while paging.
    private void addFadeTextTab(int position, String title) {
        TextView normalTab = new TextView(this.getContext());
        normalTab.setText(title);
        normalTab.setGravity(Gravity.CENTER);
        normalTab.setSingleLine();
        normalTab.setTextColor(this.textColor);
        TextView selectedTab = new TextView(this.getContext());
        selectedTab.setText(title);
        selectedTab.setGravity(Gravity.CENTER);
        selectedTab.setSingleLine();
        selectedTab.setTextColor(this.pressTextColor);
        selectedTab.setTypeface((Typeface) null, Typeface.BOLD);
        // Both labels fill the same FrameLayout with the selected one on top; at first only the
        // normal label is visible.
        FrameLayout fl = new FrameLayout(this.context);
        fl.addView(normalTab, 0, this.matchParentLayoutParams);
        fl.addView(selectedTab, 1, this.matchParentLayoutParams);
        Map<String, View> map = new HashMap();
        normalTab.setAlpha(1.0F);
        map.put("normal", normalTab);
        selectedTab.setAlpha(0.0F);
        map.put("selected", selectedTab);
        // Inserted at the tab's index so that tabStateViews.get(i) matches container child i.
        this.tabStateViews.add(position, map);
        this.addTabView(position, fl);
    }

    /**
     * Measures at the normal textSize. Empty or null text yields an empty Rect, and a filter
     * failure is logged so the unfiltered text is measured instead.
     */
    private Rect getTextBounds(String text) {
        if (TextUtils.isEmpty(text)) {
            return new Rect();
        } else {
            String trim = text;

            try {
                trim = StringUtils.filterText(text);
            } catch (Exception e) {
                Logger.error(this, "getTextWidth text filter err = " + e.getMessage(), new Object[0]);
            }

            return TextSizeUtils.getTextBounds(trim, this.textSize);
        }
    }

    private void addIconTab(int position, int resId) {
        ImageButton tab = new ImageButton(this.getContext());
        tab.setImageResource(resId);
        this.addTabView(position, (View) tab);
    }

    /**
     * Shared by every tab kind. The tab root gets the tag_main_title id, so findViewById on a
     * container child returns that root; faded tabs therefore resolve to their FrameLayout, not a
     * label.
     */
    private void addTabView(final int position, View tabLayout) {
        tabLayout.setFocusable(true);
        tabLayout.setId(R.id.tag_main_title);
        tabLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View tabView) {
                // The re-click callback and the click listener both see the pager's item before it
                // changes. After that the pager moves and the strip scrolls at once, without
                // waiting for page callbacks.
                if (MShenQuPagerSlidingTabStrip.this.viewPager.getCurrentItem() == position && MShenQuPagerSlidingTabStrip.this.tabClickCallback != null) {
                    MShenQuPagerSlidingTabStrip.this.tabClickCallback.onTabClick(position);
                }

                if (MShenQuPagerSlidingTabStrip.this.onTabClickListener != null) {
                    MShenQuPagerSlidingTabStrip.this.onTabClickListener.onTabClicked(position, MShenQuPagerSlidingTabStrip.this.viewPager.getCurrentItem());
                }

                if (MShenQuPagerSlidingTabStrip.this.viewPager != null) {
                    MShenQuPagerSlidingTabStrip.this.viewPager.setCurrentItem(position, MShenQuPagerSlidingTabStrip.this.smoothScroll);
                }

                MShenQuPagerSlidingTabStrip.this.currentPosition = position;
                MShenQuPagerSlidingTabStrip.this.scrollToChild(position, 0);
            }
        });
        // Padding and layout params are applied only here, so later changes to tabPaddingLeftRight
        // or shouldExpand take effect on the next populateTabs.
        tabLayout.setPadding(this.tabPaddingLeftRight, 0, this.tabPaddingLeftRight, 0);
        tabLayout.setTag(position);
        this.tabsContainer.addView(tabLayout, position, this.shouldExpand ? this.expandedTabLayoutParams : this.defaultTabLayoutParams);
        // Badge offset is half the label's width plus 6.5dp and half its height plus 5dp; tabs
        // without a label measure as an empty Rect and keep only the fixed dp part.
        BadgeView badgeView = new BadgeView(this.getContext());
        badgeView.setBadgeGravity(17);
        badgeView.setTargetView(tabLayout);
        Rect bounds = this.getTabTextRect(position);
        badgeView.setBadgeMargin(bounds.width() / 2 + DensityUtils.dip2px(this.getContext(), 6.5F), 0, 0, bounds.height() / 2 + DensityUtils.dip2px(this.getContext(), 5.0F));
    }

    /**
     * Sets the background, calls the decorator, then sets typeface, colour and size. Because the
     * decorator runs first, any colour or size it sets is overwritten. For fade tabs the resolved
     * view is a FrameLayout, so only the background and the decorator apply.
     */
    private void updateTabTextStyle() {
        for (int i = 0; i < this.tabCount; ++i) {
            View view = this.tabsContainer.getChildAt(i);
            view = view.findViewById(R.id.tag_main_title);
            view.setBackgroundResource(this.tabBackground);
            // Selection here follows currentPosition, which during a drag is the left page rather
            // than necessarily the selected one.
            boolean isMainPage = i == this.currentPosition;
            if (this.tabDecorator != null) {
                this.tabDecorator.decorateTab(i, isMainPage, view);
            }

            if (view instanceof TextView) {
                TextView tab = (TextView) view;
                tab.setTypeface(this.typeface, this.typefaceStyle);
                if (isMainPage) {
                    tab.setTextColor(this.pressTextColor);
                    tab.setTextSize(0, (float) this.pressTextSize);
                } else {
                    tab.setTextColor(this.textColor);
                    tab.setTextSize(0, (float) this.textSize);
                }

                // From API 14 setAllCaps is used; older versions uppercase the text itself with
                // the locale captured at construction, and this is not undone if allCaps is turned
                // off later.
                if (this.allCaps) {
                    if (Build.VERSION.SDK_INT >= 14) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(this.locale));
                    }
                }
            }
        }

    }

    public void setPressTextSize(int pressTextSize) {
        this.pressTextSize = pressTextSize;
        this.updateTabTextStyle();
    }

    /**
     * Snaps each fade pair to fully shown or fully hidden based on selectedPosition; does nothing
     * when no fade tabs exist.
     */
    private void updateFadeAlphas() {
        for (int i = 0; i < this.tabCount; ++i) {
            if (this.tabsContainer.getChildAt(i) != null && !this.tabStateViews.isEmpty()) {
                if (i == this.selectedPosition) {
                    this.tabStateViews.get(i).get("normal").setAlpha(0.0F);
                    this.tabStateViews.get(i).get("selected").setAlpha(1.0F);
                } else {
                    this.tabStateViews.get(i).get("normal").setAlpha(1.0F);
                    this.tabStateViews.get(i).get("selected").setAlpha(0.0F);
                }
            }
        }

    }

    /**
     * In fade mode only alphas change, so size and colour setters that route through here do not
     * restyle fade labels.
     */
    private void updateTabStyles() {
        if (this.fadeEnabled) {
            this.updateFadeAlphas();
        } else {
            this.updateTabTextStyle();
        }

    }

    // Scrolls so that the given tab, shifted by offset pixels, sits near the scroll offset.
    private void scrollToChild(int position, int offset) {
        // An empty strip never scrolls.
        if (this.tabCount != 0) {
            View selectedChild = this.tabsContainer.getChildAt(position);
            int halfChildWidth = selectedChild != null ? selectedChild.getWidth() / 2 : 0;
            // Example: position 2, tab left 400, width 200, offset 50 and scrollOffset 1080 give
            // 400+50+100 = 550, minus 540 = 10, which puts the shifted tab midpoint at the screen
            // centre. With alignCenterScroll the full 1080 is subtracted instead.
            int newScrollX = position > 0 ? (selectedChild != null ? selectedChild.getLeft() : 0) + offset + halfChildWidth : (selectedChild != null ? selectedChild.getLeft() : 0);
            // Position 0 with no offset scrolls to the first tab's left edge unchanged.
            if (position > 0 || offset > 0) {
                if (this.alignCenterScroll) {
                    newScrollX -= this.scrollOffset;
                } else {
                    newScrollX -= this.scrollOffset / 2;
                }
            }

            if (newScrollX != this.lastScrollX) {
                this.lastScrollX = newScrollX;
                this.smoothScrollTo(newScrollX, 0);
            }

        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.isInEditMode() && this.tabCount != 0) {
            int height = 0;
            this.rectPaint.setColor(this.underlineColor);
            // Guards against a stale index, for example after tabs were rebuilt with fewer pages.
            if (this.tabsContainer.getChildAt(this.currentPosition) == null) {
                this.currentPosition = 0;
            }

            View currentTab = this.tabsContainer.getChildAt(this.currentPosition);
            float lineLeft = (float) currentTab.getLeft();
            float lineRight = (float) currentTab.getRight();
            // Example: a tab spanning 100 to 300 with indicator length 40 and inset 5 gives
            // lineInset (200-40)/2-5 = 75, so the bar spans 175 to 225, the length plus twice the
            // inset.
            float lineInset = (lineRight - lineLeft - this.indicatorLengthFetcher.getIndicatorLength(this.currentPosition)) / 2.0F - (float) this.indicatorHorizontalInset;
            float realLeft = lineLeft + lineInset;
            float realRight = lineRight - lineInset;
            // While paging, interpolate the indicator toward the next tab.
            if (this.positionOffset > 0.0F && this.currentPosition < this.tabCount - 1) {
                View nextTab = this.tabsContainer.getChildAt(this.currentPosition + 1);
                float nextTabLeft = (float) nextTab.getLeft();
                float nextTabRight = (float) nextTab.getRight();
                // Example: halfway (offset 0.5) toward a next tab spanning 300 to 400 with length
                // 40 gives nextInset 25 and a next bar of 325 to 375, so the blended bar spans 250
                // to 300.
                float nextInset = (nextTabRight - nextTabLeft - this.indicatorLengthFetcher.getIndicatorLength(this.currentPosition + 1)) / 2.0F - (float) this.indicatorHorizontalInset;
                realLeft = realLeft * (1.0F - this.positionOffset) + (nextTabLeft + nextInset) * this.positionOffset;
                realRight = realRight * (1.0F - this.positionOffset) + (nextTabRight - nextInset) * this.positionOffset;
            }

            // Tab coordinates are relative to tabsContainer, so the padding captured at
            // construction is added. Padding changed after construction does not move the
            // indicator. The vertical position is lineBottomPadding below this view's top, and the
            // fill colour is underlineColor.
            this.indicatorRect.left = realLeft + (float) this.paddingLeft;
            this.indicatorRect.top = (float) (height + this.lineBottomPadding);
            this.indicatorRect.right = realRight + (float) this.paddingLeft;
            this.indicatorRect.bottom = (float) (height + this.lineBottomPadding + this.indicatorHeight);
            canvas.drawRoundRect(this.indicatorRect, this.indicatorRx, this.indicatorRy, this.rectPaint);
        }
    }

    public void setLineBottomPadding(int lineBottomPadding) {
        this.lineBottomPadding = lineBottomPadding;
        this.invalidate();
    }

    public int getLineBottomPadding() {
        return this.lineBottomPadding;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        this.invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = this.getResources().getColor(resId);
        this.invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        this.invalidate();
    }

    public int getIndicatorHeight() {
        return this.indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        this.invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = this.getResources().getColor(resId);
        this.invalidate();
    }

    public int getUnderlineColor() {
        return this.underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        this.invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = this.getResources().getColor(resId);
        this.invalidate();
    }

    public int getDividerColor() {
        return this.dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        this.invalidate();
    }

    public int getUnderlineHeight() {
        return this.underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        this.invalidate();
    }

    public int getDividerPadding() {
        return this.dividerPadding;
    }

    /**
     * Read by the next scrollToChild call; invalidate alone does not rescroll.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        this.invalidate();
    }

    public int getScrollOffset() {
        return this.scrollOffset;
    }

    /**
     * Layout params are picked when tabs are built, so this applies to tabs added by the next
     * populateTabs.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        this.requestLayout();
    }

    public boolean getShouldExpand() {
        return this.shouldExpand;
    }

    /**
     * Read on the next updateTabTextStyle pass.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    /**
     * Restyles at once only in non-fade mode.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        this.updateTabStyles();
    }

    public int getTextSize() {
        return this.textSize;
    }

    public int getPressTextSize() {
        return this.pressTextSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.updateTabStyles();
    }

    public void setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
        this.updateTabStyles();
    }

    /**
     * Unlike setTextColor, this restyles through updateTabTextStyle even in fade mode.
     */
    public void setTextColorResource(int resId) {
        this.textColor = this.getResources().getColor(resId);
        this.updateTabTextStyle();
    }

    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Applied on the next updateTabTextStyle pass.
     */
    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public int getTabBackground() {
        return this.tabBackground;
    }

    /**
     * updateTabTextStyle does not reapply padding, so the new value reaches tabs built by the next
     * populateTabs.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        this.updateTabTextStyle();
    }

    public int getTabPaddingLeftRight() {
        return this.tabPaddingLeftRight;
    }

    /**
     * A TextView root is measured directly, and a FrameLayout root (a fade tab) by its first
     * child, the normal label. Any other view, such as an icon, gives an empty Rect. A child must
     * exist at position.
     */
    private Rect getTabTextRect(int position) {
        View tabView = this.tabsContainer.getChildAt(position);
        tabView = tabView.findViewById(R.id.tag_main_title);
        if (tabView != null && tabView instanceof TextView) {
            return this.getTextBounds(((TextView) tabView).getText().toString());
        } else {
            if (tabView != null && tabView instanceof FrameLayout) {
                FrameLayout fl = (FrameLayout) tabView;
                if (fl.getChildAt(0) != null && fl.getChildAt(0) instanceof TextView) {
                    return this.getTextBounds(((TextView) fl.getChildAt(0)).getText().toString());
                }
            }

            return new Rect();
        }
    }

    public void setTabDecorator(TabDecorator tabDecorator) {
        this.tabDecorator = tabDecorator;
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
    }

    /**
     * Offsets within 1e-4 of zero count as zero, so tiny float residues register as a settled
     * page.
     */
    private boolean isZeroOffset(float f) {
        return Math.abs(f) < 1.0E-4D;
    }

    /**
     * The current tab shows its normal label at alpha offset and its selected label at 1-offset,
     * and the next tab the reverse. At offset 0.3 the current tab is normal 0.3 and selected 0.7,
     * the next normal 0.7 and selected 0.3. It is skipped in IDLE, which onPageScrolled sets just
     * before calling when the offset is zero.
     */
    protected void updateFadeAlpha(View currentView, View nextView, float offset, int index) {
        if (this.scrollState != State.IDLE) {
            boolean isCurrentViewNull = currentView == null;
            int size = this.tabStateViews.size();
            if (!isCurrentViewNull && size != 0 && size >= index) {
                this.tabStateViews.get(index).get("normal").setAlpha(offset);
                this.tabStateViews.get(index).get("selected").setAlpha(1.0F - offset);
            }

            if (nextView != null && size != 0 && size >= index + 1) {
                this.tabStateViews.get(index + 1).get("normal").setAlpha(1.0F - offset);
                this.tabStateViews.get(index + 1).get("selected").setAlpha(offset);
            }

        }
    }

    /**
     * The state must be the SavedState built by onSaveInstanceState. Only currentPosition is
     * restored, so the indicator returns to that tab on redraw.
     */
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.currentPosition = savedState.currentPosition;
        this.requestLayout();
    }

    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = this.currentPosition;
        return savedState;
    }

    /**
     * Reports the pager's item, not currentPosition, which can differ mid-scroll; returns -1
     * without a pager.
     */
    public int getCurrentPosition() {
        return this.viewPager == null ? -1 : this.viewPager.getCurrentItem();
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        this.onTabClickListener = l;
    }

    /**
     * Drives the strip from pager events and then forwards each event to pageChangeListener.
     */
    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        private InternalPageListener() {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            MShenQuPagerSlidingTabStrip.this.currentPosition = position;
            MShenQuPagerSlidingTabStrip.this.positionOffset = positionOffset;
            if (MShenQuPagerSlidingTabStrip.this.fadeEnabled) {
                // On the first non-zero offset after idle the direction is fixed. The pager
                // reports the left page of the visible pair, so position equals the start item
                // when moving toward the next page.
                if (MShenQuPagerSlidingTabStrip.this.scrollState == State.IDLE && positionOffset > 0.0F) {
                    MShenQuPagerSlidingTabStrip.this.scrollStartItem = MShenQuPagerSlidingTabStrip.this.viewPager.getCurrentItem();
                    MShenQuPagerSlidingTabStrip.this.scrollState = position == MShenQuPagerSlidingTabStrip.this.scrollStartItem ? State.GOING_RIGHT : State.GOING_LEFT;
                }

                // If the reported position crosses the start item mid-drag, the recorded direction
                // flips.
                boolean onCurrentPage = position == MShenQuPagerSlidingTabStrip.this.scrollStartItem;
                if (MShenQuPagerSlidingTabStrip.this.scrollState == State.GOING_RIGHT && !onCurrentPage) {
                    MShenQuPagerSlidingTabStrip.this.scrollState = State.GOING_LEFT;
                } else if (MShenQuPagerSlidingTabStrip.this.scrollState == State.GOING_LEFT && onCurrentPage) {
                    MShenQuPagerSlidingTabStrip.this.scrollState = State.GOING_RIGHT;
                }

                float effectOffset = MShenQuPagerSlidingTabStrip.this.isZeroOffset(positionOffset) ? 0.0F : positionOffset;
                View currentView = MShenQuPagerSlidingTabStrip.this.tabsContainer.getChildAt(position);
                View nextView = MShenQuPagerSlidingTabStrip.this.tabsContainer.getChildAt(position + 1);
                // Reaching zero offset ends the drag, so updateFadeAlpha below skips this frame.
                if (effectOffset == 0.0F) {
                    MShenQuPagerSlidingTabStrip.this.scrollState = State.IDLE;
                }

                if (MShenQuPagerSlidingTabStrip.this.shouldUpdateFade) {
                    MShenQuPagerSlidingTabStrip.this.updateFadeAlpha(currentView, nextView, effectOffset, position);
                }

                int offset = 0;
                View currView = MShenQuPagerSlidingTabStrip.this.tabsContainer.getChildAt(position);
                if (currView != null) {
                    offset = currView.getWidth();
                }

                // Scrolling by the tab width times the offset keeps the strip in step with the
                // page; invalidate redraws the indicator at the new offset.
                MShenQuPagerSlidingTabStrip.this.scrollToChild(position, (int) ((float) offset * positionOffset));
                MShenQuPagerSlidingTabStrip.this.invalidate();
            } else {
                // Non-fade mode does the same scrolling and redraw, with no alpha changes.
                int offset = 0;
                View currView = MShenQuPagerSlidingTabStrip.this.tabsContainer.getChildAt(position);
                if (currView != null) {
                    offset = currView.getWidth();
                }

                MShenQuPagerSlidingTabStrip.this.scrollToChild(position, (int) ((float) offset * positionOffset));
                MShenQuPagerSlidingTabStrip.this.invalidate();
            }

            if (MShenQuPagerSlidingTabStrip.this.pageChangeListener != null) {
                MShenQuPagerSlidingTabStrip.this.pageChangeListener.onPageScrolled2(position, positionOffset, positionOffsetPixels);
            }

        }

        public void onPageScrollStateChanged(int state) {
            // State 0 is the pager's idle state. In fade-effect mode it re-enables per-frame
            // fading, scrolls back to the current tab, and turns fade mode on for later style
            // updates.
            if (MShenQuPagerSlidingTabStrip.this.useFadeEffect && state == 0) {
                MShenQuPagerSlidingTabStrip.this.shouldUpdateFade = true;
                MShenQuPagerSlidingTabStrip.this.scrollToChild(MShenQuPagerSlidingTabStrip.this.viewPager.getCurrentItem(), 0);
                MShenQuPagerSlidingTabStrip.this.fadeEnabled = true;
            }

            if (MShenQuPagerSlidingTabStrip.this.pageChangeListener != null) {
                MShenQuPagerSlidingTabStrip.this.pageChangeListener.onPageScrollStateChanged2(state);
            }

        }

        public void onPageSelected(int position) {
            int prevPosition = MShenQuPagerSlidingTabStrip.this.selectedPosition;
            MShenQuPagerSlidingTabStrip.this.selectedPosition = position;
            // Fade-effect mode snaps alphas to the new selection and suspends per-frame fading
            // until idle. Otherwise each label gets the pressed or normal colour and size, and the
            // decorator runs afterwards, so here it can override them.
            if (MShenQuPagerSlidingTabStrip.this.useFadeEffect) {
                MShenQuPagerSlidingTabStrip.this.updateFadeAlphas();
                MShenQuPagerSlidingTabStrip.this.shouldUpdateFade = false;
            } else {
                for (int i = 0; i <= MShenQuPagerSlidingTabStrip.this.tabCount - 1; ++i) {
                    View tab = MShenQuPagerSlidingTabStrip.this.tabsContainer.getChildAt(i);
                    // findViewById returns the tab root, so fade FrameLayouts skip text styling
                    // but are still decorated.
                    tab = tab.findViewById(R.id.tag_main_title);
                    if (tab instanceof TextView) {
                        if (i == position) {
                            ((TextView) tab).setTextColor(MShenQuPagerSlidingTabStrip.this.pressTextColor);
                            ((TextView) tab).setTextSize(0, (float) MShenQuPagerSlidingTabStrip.this.pressTextSize);
                        } else {
                            ((TextView) tab).setTextColor(MShenQuPagerSlidingTabStrip.this.textColor);
                            ((TextView) tab).setTextSize(0, (float) MShenQuPagerSlidingTabStrip.this.textSize);
                        }
                    }

                    if (MShenQuPagerSlidingTabStrip.this.tabDecorator != null) {
                        MShenQuPagerSlidingTabStrip.this.tabDecorator.decorateTab(i, i == position, tab);
                    }
                }
            }

            if (MShenQuPagerSlidingTabStrip.this.pageChangeListener != null) {
                MShenQuPagerSlidingTabStrip.this.pageChangeListener.onPageSelected2(prevPosition, position);
            }

        }
    }

    /**
     * Forwarded pager events; onPageSelected2 also gets the previously selected page, which starts
     * at 0.
     */
    public interface TabPageListener {
        void onPageSelected2(int previousPosition, int position);

        void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged2(int state);
    }

    /**
     * Adapter capability that supplies each tab view; it is checked after TabIconProvider.
     */
    public interface TabViewProvider {
        View getTabView(int position);
    }

    /**
     * Adapter capability that builds each tab as an ImageButton showing this drawable; it takes
     * priority over the other kinds.
     */
    public interface TabIconProvider {
        int getTabIconResource(int position);
    }

    /**
     * Called on every tab click with the tapped index and the pager's item before it changes.
     */
    public interface OnTabClickListener {
        void onTabClicked(int position, int currentItem);
    }

    /**
     * Writes currentPosition after the superclass state; reading and writing must keep the same
     * order.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.currentPosition = in.readInt();
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.currentPosition);
        }
    }

    /**
     * Direction of a fade drag relative to scrollStartItem; IDLE once the offset is zero.
     */
    private enum State {
        IDLE,
        GOING_LEFT,
        GOING_RIGHT
    }
}
