// Stand-in for the host app's PagerSlidingTabStrip: a horizontally scrolling row of tabs bound to
// a ViewPager (tab views from the adapter or its page titles), with an indicator line under the
// selected tab, tab decorators, badges and page-change callbacks.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * setViewPager hooks a page listener that tracks currentPosition and pageOffset, scrolls the strip
 * to centre the tab under the swipe, restyles the tabs on selection and forwards each event to the
 * TabPageChangeListener. notifyDataSetChanged rebuilds the tabs from the adapter, using its own
 * views if it is a TabViewProvider and otherwise title TextViews; with no pager or adapter it only
 * clears them. updateTabStyles applies the background, the TextView font and colour, the selection
 * state and the decorator. onDraw draws a one-dp underline and a three-dp indicator, slid toward
 * the next tab by pageOffset and resized to the fetched length when a fetcher is set.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Gives the view of each tab. */
    public interface TabViewProvider {
        View getTabView(int position);
    }

    public interface TabDecorator {
        void decorateTab(int position, boolean selected, View tabView);
    }

    public interface TabTextUpdater {
        void updateTabText(int position, String text, int extra, View tabView);
    }

    public interface IndicatorLengthFetcher {
        float getIndicatorLength(int position);
    }

    /** Listeners override the callbacks they need. */
    public interface TabPageChangeListener {
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        default void onPageSelected(int lastPosition, int position) {
        }

        default void onPageScrollStateChanged(int state) {
        }
    }

    public interface TabClickCallback {
        void onTabClick(int position);
    }

    /** Told of a tab tap with the tapped position and the page shown before it. */
    public interface OnTabClickListener {
        void onTabClick(int position, int shownPosition);
    }

    protected final LinearLayout tabsContainer;
    protected ViewPager pager;
    protected int currentPosition;
    protected boolean smoothScroll = true;
    protected TabClickCallback tabClickCallback;
    protected OnTabClickListener tabClickListener;
    private TabPageChangeListener pageChangeListener;
    private TabDecorator tabDecorator;
    private TabTextUpdater tabTextUpdater;
    private IndicatorLengthFetcher indicatorLengthFetcher;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pageOffset;
    private boolean shouldExpand;
    private int tabBackground;
    private int textColor = Color.GRAY;
    private int pressTextColor = Color.BLACK;
    private int indicatorColor = Color.RED;
    private int underlineColor = 0x1A000000;
    private int textSize;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                pageOffset = positionOffset;
                scrollToChild(position, (int) (positionOffset * widthOf(position)));
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int last = currentPosition;
                currentPosition = position;
                updateTabStyles();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(last, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (adapter instanceof TabViewProvider) {
                tab = ((TabViewProvider) adapter).getTabView(i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void populateTabs() {
        notifyDataSetChanged();
    }

    public void notifyTabsChanged() {
        notifyDataSetChanged();
    }

    /** Adds one tab; tapping it shows its page. */
    public void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickCallback != null) {
                    tabClickCallback.onTabClick(position);
                }
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position, pager.getCurrentItem());
                }
                pager.setCurrentItem(position, smoothScroll);
            }
        });
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tabView.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tabView, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == currentPosition;
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            }
            tab.setSelected(selected);
            if (tab instanceof TextView) {
                TextView text = (TextView) tab;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTypeface(typeface, typefaceStyle);
                text.setTextColor(selected ? pressTextColor : textColor);
            }
            if (tabDecorator != null) {
                tabDecorator.decorateTab(i, selected, tab);
            }
        }
    }

    private int widthOf(int position) {
        View tab = tabsContainer.getChildAt(position);
        return tab == null ? 0 : tab.getWidth();
    }

    protected void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - density, tabsContainer.getWidth(), height, paint);
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && pageOffset > 0f) {
            left += pageOffset * (next.getLeft() - left);
            right += pageOffset * (next.getRight() - right);
        }
        if (indicatorLengthFetcher != null) {
            float length = indicatorLengthFetcher.getIndicatorLength(currentPosition);
            float center = (left + right) / 2;
            left = center - length / 2;
            right = center + length / 2;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - 3 * density, right, height, paint);
    }

    public void setOnPageChangeListener(TabPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setTabDecorator(TabDecorator decorator) {
        tabDecorator = decorator;
        updateTabStyles();
    }

    public void setTabUpdateTextDecorator(TabTextUpdater updater) {
        tabTextUpdater = updater;
    }

    /** Hands the badge text of one tab to the text updater. */
    public void setTabBadge(int position, String text, int extra) {
        if (tabTextUpdater != null) {
            tabTextUpdater.updateTabText(position, text, extra, tabsContainer.getChildAt(position));
        }
    }

    public void setIndicatotLengthFetcher(IndicatorLengthFetcher fetcher) {
        indicatorLengthFetcher = fetcher;
        invalidate();
    }

    public void setOnClickCallBack(TabClickCallback callback) {
        tabClickCallback = callback;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    public void setTabTypeface(Typeface typeface, int style) {
        setTypeface(typeface, style);
    }

    public void selectTab(Typeface typeface, int style) {
        setTypeface(typeface, style);
    }

    public void setTabConfig(Typeface typeface, int style) {
        setTypeface(typeface, style);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setTabBackground(int resId) {
        tabBackground = resId;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setPressTextColor(int color) {
        pressTextColor = color;
        updateTabStyles();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    /** The host scales the selected tab's text by this much; tabs here keep one size. */
    public void setZoomMax(float zoomMax) {
    }
}
