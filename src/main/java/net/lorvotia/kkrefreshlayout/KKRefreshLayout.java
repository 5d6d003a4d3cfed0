/*
 * Adds pull-to-refresh and pull-to-load-more by translating the content child, header and footer
 * together along one axis. Touch handling first detects a pull past the touch slop toward an edge
 * the content can no longer scroll. It then turns finger distance into a signed offset, positive
 * for the header and negative for the footer. On release the offset either passes the view's
 * threshold and is held at the loading size until finishRefresh or finishLoadMore, or it snaps
 * back to 0. applyOffset is the one place the offset becomes view translations, and it runs again
 * after every layout.
 */
package net.lorvotia.kkrefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yy.mobile.qupaishenqu.R;

/**
 * Pull-to-refresh and pull-to-load-more around one content child, vertical or horizontal
 * (attribute rlOrientation). Pulling the content away from its start edge past the header's
 * minimum refresh size starts a refresh; pulling it away from its end edge past the footer's
 * minimum load-more size starts a load. Both stay open until finished.
 */
public class KKRefreshLayout extends FrameLayout {

    private static final int HORIZONTAL = 0;

    /**
     * Fixed at construction from rlOrientation; the default value 1 means vertical.
     */
    private final boolean horizontal;
    private final int touchSlop;
    private boolean refreshEnable;
    private boolean loadMoreEnable;
    private RefreshHeader header;
    private LoadMoreView footer;
    private IndicatorView pageView;
    private RefreshListener refreshListener;
    private View content;
    private float downPos;
    /**
     * Also tells onTouchEvent whether a drag is being handled as a pull.
     */
    private int pulling;  // 1 header, -1 footer, 0 none
    /**
     * Positive values show the header, negative values show the footer, and 0 is the resting
     * position.
     */
    private float offset;
    private boolean refreshing;
    private boolean loading;

    public KKRefreshLayout(Context context) {
        this(context, null);
    }

    public KKRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KKRefreshLayout);
        horizontal = a.getInt(R.styleable.KKRefreshLayout_rlOrientation, 1) == HORIZONTAL;
        refreshEnable = a.getBoolean(R.styleable.KKRefreshLayout_rlRefreshEnable, true);
        loadMoreEnable = a.getBoolean(R.styleable.KKRefreshLayout_rlLoadMoreEnable, true);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Subclasses supply default header, footer and page views by overriding the create
        // methods, which run here during construction.
        setHeaderView(createHeaderView());
        setFooterView(createFooterView());
        setPageView(createPageView());
    }

    /** Header used until setHeaderView; none here. */
    protected RefreshHeader createHeaderView() {
        return null;
    }

    /** Footer used until setFooterView; none here. */
    protected LoadMoreView createFooterView() {
        return null;
    }

    /** Page view used until setPageView; none here. */
    protected IndicatorView createPageView() {
        return null;
    }

    public void setHeaderView(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = refreshHeader;
        if (header != null) {
            // The header and footer are added as extra children. content() therefore has to skip
            // them when looking for the content view.
            addView(header.getView(), edgeParams(header.getView(), true));
        }
        applyOffset();
    }

    public void setFooterView(LoadMoreView loadMoreView) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = loadMoreView;
        if (footer != null) {
            addView(footer.getView(), edgeParams(footer.getView(), false));
        }
        applyOffset();
    }

    public void setPageView(IndicatorView indicatorView) {
        if (pageView != null) {
            removeView(pageView.getContentView());
        }
        pageView = indicatorView;
        if (pageView != null) {
            addView(pageView.getContentView());
            // The page view starts hidden.
            pageView.hide();
        }
    }

    private LayoutParams edgeParams(View view, boolean start) {
        // Along the pull axis the view keeps any size from its own FrameLayout params. Across the
        // axis it always fills the layout.
        LayoutParams given = view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams() : null;
        LayoutParams lp = horizontal
                ? new LayoutParams(given != null ? given.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, given != null ? given.height : LayoutParams.WRAP_CONTENT);
        lp.gravity = horizontal ? (start ? Gravity.LEFT : Gravity.RIGHT) : (start ? Gravity.TOP : Gravity.BOTTOM);
        return lp;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    /** Opens the header and starts a refresh as if pulled. */
    public void autoRefresh() {
        // Refused while a load is running, so a refresh and a load-more never run at the same
        // time.
        if (refreshEnable && header != null && !refreshing && !loading) {
            startRefresh();
        }
    }

    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            // onReset is called before the offset goes back to 0, so the header can change its
            // look before it slides away.
            header.onReset();
            setOffset(0);
        }
    }

    public void finishLoadMore() {
        if (loading) {
            loading = false;
            footer.onReset();
            setOffset(0);
        }
    }

    /**
     * Caches the first child that is not the header, footer or page view. If none is found, the
     * result stays null and the search runs again on the next call.
     */
    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())
                        && (pageView == null || child != pageView.getContentView())) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    /**
     * A direction of -1 asks whether the content can still move toward its start, and 1 toward its
     * end. With no content child the answer is false, so a pull is allowed.
     */
    private boolean canScroll(int direction) {
        View view = content();
        return view != null && (horizontal ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction));
    }

    private float pos(MotionEvent event) {
        return horizontal ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing or loading, gestures go to the children untouched and no new pull can
        // start.
        if (refreshing || loading) {
            return false;
        }
        detectPull(event);
        // Once pulling is non-zero, the gesture is taken from the child and the later events
        // arrive in onTouchEvent.
        return pulling != 0;
    }

    /** Starts a pull once a move from the down position passes the touch slop toward an open end. */
    private void detectPull(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = pos(event);
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = pos(event) - downPos;
                // With a touch slop of 8px, a 12px drag toward the end while the content is at its
                // start begins a header pull. A 12px drag the other way, with the content at its
                // end, begins a footer pull.
                if (delta > touchSlop && refreshEnable && header != null && !canScroll(-1)) {
                    pulling = 1;
                } else if (delta < -touchSlop && loadMoreEnable && footer != null && !canScroll(1)) {
                    pulling = -1;
                }
                break;
            default:
                // Up, cancel and pointer events all clear the pull, so the next gesture starts
                // fresh.
                pulling = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == 0) {
            // No child took the gesture (e.g. empty content): follow it here.
            detectPull(event);
            // Returning true keeps the move events coming here, so detectPull can still start a
            // pull when no child consumed the down event.
            return !refreshing && !loading && (refreshEnable || loadMoreEnable);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halving gives resistance: a 200px finger drag moves the views 100px.
                float distance = (pos(event) - downPos) / 2;
                if (pulling > 0) {
                    // The header offset has no upper limit. The footer offset is held between the
                    // negative maximum size and 0; with a 200px maximum, a -500px drag gives -250
                    // and is clamped to -200.
                    setOffset(Math.max(0, distance));
                    header.onPull(offset);
                } else {
                    setOffset(Math.max(-footer.getMaxSize(), Math.min(0, distance)));
                    // The footer receives the pull as a positive distance.
                    footer.onPull(-offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                // The pull is cleared after release so the next gesture starts fresh.
                pulling = 0;
                return true;
        }
        return true;
    }

    private void release() {
        // Thresholds are checked against the halved offset, not the finger distance.
        if (pulling > 0 && offset >= header.getMinRefreshSize()) {
            startRefresh();
        } else if (pulling < 0 && -offset >= footer.getMinLoadMoreSize()) {
            loading = true;
            // The footer is held open at its loading size until finishLoadMore.
            setOffset(-footer.getLoadingSize());
            footer.onLoading();
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        } else {
            // Below the threshold, the pulled view is reset and everything snaps back to 0.
            if (pulling > 0) {
                header.onReset();
            } else {
                footer.onReset();
            }
            setOffset(0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        // The offset is set before onRelease and the listener, so the header is already held at
        // its refreshing size when they run.
        setOffset(header.getRefreshingSize());
        header.onRelease();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    /** Moves the content by the offset, with the header before it and the footer after it. */
    private void applyOffset() {
        View view = content();
        if (view != null) {
            translate(view, offset);
        }
        if (header != null) {
            View h = header.getView();
            // The header's far edge sits against the content's start. With a 150px header, offset
            // 0 translates it to -150, out of sight, and offset 150 brings it to 0.
            translate(h, offset - (horizontal ? h.getWidth() : h.getHeight()));
            h.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            View f = footer.getView();
            // The footer is placed just past the content's end. With a 100px footer, offset -100
            // brings it fully into view at translation 0.
            translate(f, offset + (horizontal ? f.getWidth() : f.getHeight()));
            f.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void translate(View view, float value) {
        if (horizontal) {
            view.setTranslationX(value);
        } else {
            view.setTranslationY(value);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Header and footer sizes are 0 before the first layout, so translations applied earlier
        // are wrong until they are recomputed here.
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }
}
