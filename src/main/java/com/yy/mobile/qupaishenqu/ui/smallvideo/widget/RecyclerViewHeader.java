/*
 * Makes a view placed over a RecyclerView act like the list's leading row. attachTo reserves room
 * for it through an item decoration on the first row and moves it with the list's scroll offset
 * from a scroll listener. It also hides the view once position 0 scrolls away, and detach removes
 * all of these hooks. LayoutManagerInfo answers orientation, reversal, span count and
 * first-visible questions. RecyclerViewBinder owns every decoration and listener added to the
 * RecyclerView. Gestures the RecyclerView would intercept are forwarded to it with corrected
 * coordinates, so dragging on the header scrolls the list.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.util.log.Logger;

public class RecyclerViewHeader extends RelativeLayout {

    /**
     * Visibility requested by the caller; the real visibility is forced to INVISIBLE while
     * hiddenByScroll is true and restored from this value afterwards.
     */
    private int visibilityState = View.VISIBLE;

    @Nullable
    private RecyclerViewBinder binder;
    @Nullable
    private LayoutManagerInfo layoutInfo;

    private boolean vertical;
    private boolean attached;
    /**
     * True when the RecyclerView claimed the current gesture; onTouchEvent then forwards events
     * instead of handling them locally.
     */
    private boolean intercepting;
    private boolean hiddenByScroll = false;
    /**
     * Header offset recorded when the RecyclerView takes over a move, used to remove later header
     * movement from forwarded events.
     */
    private int touchStartOffset;
    @Nullable
    private RecyclerViewHeader.TranslationListener translationListener;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void attachTo(@NonNull RecyclerView recyclerView) {
        // The layout manager must already be set, or this throws. LayoutManagerInfo also throws
        // for any class other than exactly LinearLayoutManager or GridLayoutManager.
        this.checkLayoutManager(recyclerView);
        this.binder = RecyclerViewBinder.of(recyclerView);
        this.layoutInfo = LayoutManagerInfo.fromLayoutManager(recyclerView.getLayoutManager());
        this.vertical = this.layoutInfo.isVertical();
        this.attached = true;
        // The decoration reads the span count from layoutInfo when it is constructed, so it must
        // be created after layoutInfo is assigned above.
        this.binder.attachDecoration(new RecyclerViewHeader.HeaderItemDecoration());
        this.binder.attachScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerViewHeader.this.updateTranslation();
            }
        });
        this.binder.attachChildAttachListener(new RecyclerView.OnChildAttachStateChangeListener() {
            public void onChildViewAttachedToWindow(View view) {
            }

            public void onChildViewDetachedFromWindow(View view) {
                // Posted so the decoration refresh and translation update run after the current
                // layout pass; the binder null check covers a detach that happens before the
                // runnable runs.
                recyclerView.post(new Runnable() {
                    public void run() {
                        if (RecyclerViewHeader.this.binder != null) {
                            RecyclerViewHeader.this.binder.invalidateDecorations();
                            RecyclerViewHeader.this.updateTranslation();
                        }

                    }
                });
            }
        });
    }

    public final void detach() {
        // Only acts while attached; the header view keeps its last translation and visibility
        // after detaching.
        if (this.attached) {
            this.attached = false;
            this.intercepting = false;
            this.binder.release();
            this.binder = null;
            this.layoutInfo = null;
            this.translationListener = null;
        }

    }

    /**
     * The listener is called only for vertical lists, and detach clears it.
     */
    public void setTranslationLisListener(RecyclerViewHeader.TranslationListener listener) {
        this.translationListener = listener;
    }

    private void updateTranslation() {
        // Hidden once the adapter has items and item 0 is no longer visible.
        this.hiddenByScroll = this.binder.hasItems() && !this.layoutInfo.isAtStart();
        // With no adapter or an empty one, the header stays shown at the caller's visibility.
        super.setVisibility(this.hiddenByScroll ? View.INVISIBLE : this.visibilityState);
        if (!this.hiddenByScroll) {
            // Translation changes only while the header is shown; a hidden header keeps its last
            // offset until item 0 returns.
            int offset = this.computeOffset();
            if (this.vertical) {
                this.setTranslationY(offset);
                if (this.translationListener != null) {
                    this.translationListener.onTranslationChanged(offset);
                }
            } else {
                this.setTranslationX(offset);
            }
        }

    }

    private int computeOffset() {
        int scrollOffset = this.binder.getScrollOffset(this.vertical);
        // In a normal layout the result is minus the scroll offset, so scrolling 120 px moves the
        // header up 120. In a reversed layout it is measured from the far end: a range of 1200
        // with a scroll offset of 1000 gives 200.
        int ignoredRange = this.layoutInfo.isReversed() ? this.binder.getScrollRange(this.vertical) : 0;
        return ignoredRange - scrollOffset;
    }

    public final void setVisibility(int visibility) {
        // Stored even while hidden by scrolling, so the requested state is applied once the header
        // shows again.
        this.visibilityState = visibility;
        if (!this.hiddenByScroll) {
            super.setVisibility(this.visibilityState);
        }
    }

    public final int getVisibility() {
        // Returns the requested state, not the INVISIBLE forced by scrolling.
        return this.visibilityState;
    }

    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on a bounds change while attached, since it needs the binder.
        if (changed && this.attached) {
            int verticalMargin = 0;
            int horizontalMargin = 0;
            if (this.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.getLayoutParams();
                // Margins are added so the reserved space covers the whole header footprint: a
                // height of 200 with top and bottom margins of 10 gives a top offset of 220.
                verticalMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                horizontalMargin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }

            // Height feeds the top offset and width the left offset; the decoration picks one by
            // orientation.
            this.binder.setSize(this.getHeight() + verticalMargin, this.getWidth() + horizontalMargin);
            this.updateTranslation();
        }

    }

    @CallSuper
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks the RecyclerView whether it would take this gesture, so a drag that starts on the
        // header can scroll the list.
        this.intercepting = this.attached && this.binder.interceptTouch(ev);
        // The offset at the start of the intercepted move is remembered.
        if (this.intercepting && ev.getAction() == MotionEvent.ACTION_MOVE) {
            this.touchStartOffset = this.computeOffset();
        }

        // Returning true sends the rest of the gesture to onTouchEvent, and the framework stops
        // calling this method for it.
        return this.intercepting || super.onInterceptTouchEvent(ev);
    }

    @CallSuper
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean handled = false;
        if (this.intercepting) {
            // Removes header movement since the drag began. A start offset of -100 and a current
            // one of -130 give 30, so y is lowered by 30 and measured against where the header
            // stood when forwarding started.
            int offset = this.touchStartOffset - this.computeOffset();
            int offsetX = this.vertical ? 0 : offset;
            int offsetY = this.vertical ? offset : 0;

            try {
                // Any failure while building or dispatching the shifted event is logged, and the
                // event is reported as unhandled.
                MotionEvent shiftedEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX() - offsetX, event.getY() - offsetY, event.getMetaState());
                this.binder.dispatchTouch(shiftedEvent);
            } catch (Throwable e) {
                Logger.error(this, e);
            }
        } else {
            // Without interception the header handles the event as a normal RelativeLayout.
            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    private void checkLayoutManager(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            throw new IllegalStateException("Be sure to attach RecyclerViewHeader after setting your RecyclerView\'s LayoutManager.");
        }
    }

    private static class LayoutManagerInfo {
        @Nullable
        private final LinearLayoutManager linearManager;
        @Nullable
        private final GridLayoutManager gridManager;
        @Nullable
        private final StaggeredGridLayoutManager staggeredManager;

        private LayoutManagerInfo(@NonNull RecyclerView.LayoutManager layoutManager) {
            // Compared by exact class, so GridLayoutManager does not fall into the linear branch
            // even though it extends LinearLayoutManager, and subclasses and
            // StaggeredGridLayoutManager reach the exception.
            Class type = layoutManager.getClass();
            if (type == LinearLayoutManager.class) {
                this.linearManager = (LinearLayoutManager) layoutManager;
                this.gridManager = null;
                this.staggeredManager = null;
            } else if (type == GridLayoutManager.class) {
                this.linearManager = null;
                this.gridManager = (GridLayoutManager) layoutManager;
                this.staggeredManager = null;
            } else {
                throw new IllegalArgumentException("Currently RecyclerViewHeader supports only LinearLayoutManager and GridLayoutManager.");
            }

        }

        public static RecyclerViewHeader.LayoutManagerInfo fromLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager) {
            return new RecyclerViewHeader.LayoutManagerInfo(layoutManager);
        }

        public final int getSpanCount() {
            // A linear list counts as one span; the constructor guarantees one of the two managers
            // is set.
            return this.linearManager != null ? 1 : (this.gridManager != null ? this.gridManager.getSpanCount() : 0);
        }

        public final boolean isAtStart() {
            boolean result = false;
            if (this.linearManager != null) {
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION when nothing is
                // laid out, which reads as not at start.
                result = this.linearManager.findFirstVisibleItemPosition() == 0;
            } else if (this.gridManager != null) {
                result = this.gridManager.findFirstVisibleItemPosition() == 0;
            }

            return result;
        }

        public final boolean isReversed() {
            return this.linearManager != null ? this.linearManager.getReverseLayout() : (this.gridManager != null ? this.gridManager.getReverseLayout() : false);
        }

        public final boolean isVertical() {
            boolean result = false;
            if (this.linearManager != null) {
                result = this.linearManager.getOrientation() == LinearLayoutManager.VERTICAL;
            } else if (this.gridManager != null) {
                result = this.gridManager.getOrientation() == GridLayoutManager.VERTICAL;
            }

            return result;
        }
    }

    private static class RecyclerViewBinder {
        @NonNull
        private final RecyclerView recyclerView;
        private RecyclerViewHeader.HeaderItemDecoration itemDecoration;
        private RecyclerView.OnScrollListener scrollListener;
        private RecyclerView.OnChildAttachStateChangeListener childAttachListener;

        private RecyclerViewBinder(@NonNull RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public static RecyclerViewHeader.RecyclerViewBinder of(@NonNull RecyclerView recyclerView) {
            return new RecyclerViewHeader.RecyclerViewBinder(recyclerView);
        }

        /**
         * Sizes go to the top and left offsets; nothing happens before a decoration is attached.
         */
        public final void setSize(int verticalSize, int horizontalSize) {
            if (this.itemDecoration != null) {
                this.itemDecoration.setTopOffset(verticalSize);
                this.itemDecoration.setLeftOffset(horizontalSize);
                // setSize is called from the header's onLayout, so the decoration refresh is
                // posted to run after that pass.
                this.recyclerView.post(new Runnable() {
                    public void run() {
                        RecyclerViewBinder.this.invalidateDecorations();
                    }
                });
            }

        }

        private void invalidateDecorations() {
            // RecyclerView rejects invalidateItemDecorations during layout computation, so the
            // call is skipped at that time.
            if (!this.recyclerView.isComputingLayout()) {
                this.recyclerView.invalidateItemDecorations();
            }

        }

        public final int getScrollOffset(boolean vertical) {
            return vertical ? this.recyclerView.computeVerticalScrollOffset() : this.recyclerView.computeHorizontalScrollOffset();
        }

        public final int getScrollRange(boolean vertical) {
            // Total range minus the view's own size is the farthest scroll distance: content of
            // 2000 in an 800 px list gives 1200.
            return vertical ? this.recyclerView.computeVerticalScrollRange() - this.recyclerView.getHeight() : this.recyclerView.computeHorizontalScrollRange() - this.recyclerView.getWidth();
        }

        public final boolean hasItems() {
            return this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() != 0;
        }

        public final void attachDecoration(RecyclerViewHeader.HeaderItemDecoration itemDecoration) {
            // The previous decoration is removed first, so repeated calls on this binder never
            // stack decorations.
            this.detachDecoration();
            this.itemDecoration = itemDecoration;
            // Index 0 places the header spacing first among the RecyclerView's decorations.
            this.recyclerView.addItemDecoration(this.itemDecoration, 0);
        }

        public final void detachDecoration() {
            if (this.itemDecoration != null) {
                this.recyclerView.removeItemDecoration(this.itemDecoration);
                this.itemDecoration = null;
            }

        }

        public final void attachScrollListener(RecyclerView.OnScrollListener scrollListener) {
            this.detachScrollListener();
            this.scrollListener = scrollListener;
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }

        public final void detachScrollListener() {
            if (this.scrollListener != null) {
                this.recyclerView.removeOnScrollListener(this.scrollListener);
                this.scrollListener = null;
            }

        }

        public final void attachChildAttachListener(RecyclerView.OnChildAttachStateChangeListener listener) {
            this.detachChildAttachListener();
            this.childAttachListener = listener;
            this.recyclerView.addOnChildAttachStateChangeListener(this.childAttachListener);
        }

        public final void detachChildAttachListener() {
            if (this.childAttachListener != null) {
                this.recyclerView.removeOnChildAttachStateChangeListener(this.childAttachListener);
                this.childAttachListener = null;
            }

        }

        /**
         * Removes the decoration and both listeners; the RecyclerView reference itself is kept.
         */
        public final void release() {
            this.detachDecoration();
            this.detachScrollListener();
            this.detachChildAttachListener();
        }

        public boolean interceptTouch(MotionEvent event) {
            // Runs the RecyclerView's intercept logic on the header's event as is, without
            // shifting coordinates.
            return this.recyclerView.onInterceptTouchEvent(event);
        }

        public boolean dispatchTouch(MotionEvent event) {
            boolean result = false;

            try {
                result = this.recyclerView.onTouchEvent(event);
            } catch (Throwable e) {
                Logger.error(this, e);
            }

            return result;
        }
    }

    private class HeaderItemDecoration extends RecyclerView.ItemDecoration {
        private int leftOffset;
        private int topOffset;
        /**
         * Captured once at construction, so a later change to the grid's span count is not seen
         * here.
         */
        private int spanCount = RecyclerViewHeader.this.layoutInfo.getSpanCount();

        public HeaderItemDecoration() {
        }

        public void setLeftOffset(int leftOffset) {
            this.leftOffset = leftOffset;
        }

        public void setTopOffset(int topOffset) {
            this.topOffset = topOffset;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Positions below the span count form the first row: with 3 spans, items 0 to 2 each
            // get the offset, so the whole row sits after the header.
            boolean isHeaderView = parent.getChildLayoutPosition(view) < this.spanCount;
            int positionOffset = isHeaderView && RecyclerViewHeader.this.vertical ? this.topOffset : 0;
            int sizeOffset = isHeaderView && !RecyclerViewHeader.this.vertical ? this.leftOffset : 0;
            // Reversed layouts start from the bottom or right edge, so the reserved space goes on
            // that side instead.
            if (RecyclerViewHeader.this.layoutInfo.isReversed()) {
                outRect.bottom = positionOffset;
                outRect.right = sizeOffset;
            } else {
                outRect.top = positionOffset;
                outRect.left = sizeOffset;
            }

        }
    }

    /**
     * Receives the new vertical translation each time a shown header in a vertical list is moved.
     */
    public interface TranslationListener {
        void onTranslationChanged(int offset);
    }

}
