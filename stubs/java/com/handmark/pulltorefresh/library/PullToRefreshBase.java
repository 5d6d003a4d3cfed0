// Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh): a vertical
// layout holding a header, the refreshable view and a footer; pulling past the header height
// starts a refresh and calls the listener, onRefreshComplete() springs back.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Mode has no MANUAL_REFRESH_ONLY and State has no MANUAL_REFRESHING or OVERSCROLLING in this
     * stub, unlike the library's enums, so a refresh started from code by setRefreshing goes
     * through REFRESHING just like a pulled one.
     */
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /**
     * Header and footer are plain TextViews that show only a text label, unlike the library's
     * loading layouts with an indicator image and its animation.
     */
    private final TextView header;
    private final TextView footer;
    private final int loadingSize;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean fromStart = true;
    private boolean scrollingWhileRefreshing;
    private boolean dragging;
    private float downY;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private PullStateListener stateListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        loadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newLoadingView(context);
        footer = newLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        LayoutParams hp = new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize);
        hp.topMargin = -loadingSize;
        super.addView(header, -1, hp);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LayoutParams fp = new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize);
        fp.bottomMargin = -loadingSize;
        super.addView(footer, -1, fp);
    }

    private static TextView newLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    public void setPullStatelListener(PullStateListener listener) {
        this.stateListener = listener;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Starts a pull-down refresh and tells the listener; doScroll shows the header while it runs. */
    public void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            fromStart = true;
            // This stub jumps straight to each header or footer position with scrollTo, where the
            // library animates the header into view on refresh and back out on reset.
            scrollTo(0, doScroll ? -loadingSize : 0);
            setState(State.REFRESHING, true);
        }
    }

    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, false);
        }
    }

    private void setState(State newState, boolean notify) {
        state = newState;
        TextView label = fromStart ? header : footer;
        switch (newState) {
            case RESET:
                scrollTo(0, 0);
                label.setText("");
                break;
            case PULL_TO_REFRESH:
                label.setText(fromStart ? "下拉刷新" : "上拉加载");
                break;
            case RELEASE_TO_REFRESH:
                label.setText("松开刷新");
                break;
            case REFRESHING:
                label.setText("正在加载...");
                if (notify) {
                    callRefreshListener();
                }
                break;
        }
        if (stateListener != null) {
            stateListener.onPullStateChanged(newState);
        }
    }

    private void callRefreshListener() {
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean canPullStart() {
        return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart();
    }

    private boolean canPullEnd() {
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || (isRefreshing() && scrollingWhileRefreshing)) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        detectDrag(event);
        return dragging;
    }

    /** A drag starts once a move from the down position passes the touch slop toward an end that can pull. */
    private void detectDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && canPullStart()) {
                    fromStart = true;
                    dragging = true;
                } else if (dy < -touchSlop && canPullEnd()) {
                    fromStart = false;
                    dragging = true;
                }
                break;
            default:
                dragging = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return isRefreshing();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return canPullStart() || canPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // No child took the gesture (e.g. an empty list): follow it here.
                    detectDrag(event);
                    return true;
                }
                int distance = (int) ((event.getY() - downY) / 2);
                distance = fromStart ? Math.max(0, distance) : Math.min(0, distance);
                scrollTo(0, -distance);
                State next = Math.abs(distance) >= loadingSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (next != state) {
                    setState(next, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    scrollTo(0, fromStart ? -loadingSize : loadingSize);
                    setState(State.REFRESHING, true);
                } else {
                    setState(State.RESET, false);
                }
                return true;
        }
        return false;
    }
}
