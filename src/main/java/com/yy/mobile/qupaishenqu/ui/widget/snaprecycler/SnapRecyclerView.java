/*
 * Snaps a RecyclerView so one child rests at its centre and tells a listener which child that is.
 * A LinearSnapHelper does the settling. A scroll listener reacts when scrolling goes idle, asks
 * the helper for the centred child, and passes it through the internal SnapListener to the
 * external listener. An optional item decoration pads the first and last items so they can reach
 * the centre as well.
 */
package com.yy.mobile.qupaishenqu.ui.widget.snaprecycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that settles with one item at its centre and reports that item after each
 * scroll. With centre forcing on, the first and last items get room to reach the centre too.
 */
public class SnapRecyclerView extends RecyclerView {

    public interface CenterItemSelectedListener {
        void onCenterItemSelected(@Nullable View view);
    }

    /**
     * Attached in the constructor. findSnapView later returns the child whose centre is nearest
     * the view's centre, or null if there is none.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private CenterItemSelectedListener centerItemSelectedListener;
    private final SnapListener snapListener = new SnapListener() {
        @Override
        public void onSnapped(View view, RecyclerView recyclerView) {
            if (centerItemSelectedListener != null) {
                centerItemSelectedListener.onCenterItemSelected(view);
            }
        }
    };
    /**
     * Adds start padding to the first item and end padding to the last, each half of the leftover
     * width. A lone item that is both first and last gets both.
     */
    private final ItemDecoration centerForce = new ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            if (position == 0 || position == count - 1) {
                // The child is measured here with an unspecified spec so its natural width is
                // known while offsets are computed.
                view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                // With a parent 1080px wide and an item 300px wide, edge is 390, so item 0 can
                // rest centred. An item wider than the parent gives a negative value, which is
                // clamped to 0.
                int edge = Math.max(0, (parent.getWidth() - view.getMeasuredWidth()) / 2);
                outRect.set(position == 0 ? edge : 0, 0, position == count - 1 ? edge : 0, 0);
            }
        }
    };

    public SnapRecyclerView(Context context) {
        this(context, null);
    }

    public SnapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reports only once scrolling stops, which includes after the snap helper's settle
                // scroll. Reports are not made during the drag.
                if (newState == SCROLL_STATE_IDLE) {
                    notifyCenterItem();
                }
            }
        });
    }

    public void setNeedCenterForce(boolean needCenterForce) {
        // Removing first means repeated calls with true never add the decoration twice. Removing a
        // decoration that is not present does nothing.
        removeItemDecoration(centerForce);
        if (needCenterForce) {
            addItemDecoration(centerForce);
        }
    }

    /** The list here never repeats its items; callers turn looping off. */
    public void setNeedLoop(boolean needLoop) {
    }

    public void setOnCenterItemSelectedListener(CenterItemSelectedListener listener) {
        // A null listener turns reporting off; the SnapListener checks for null before calling it.
        centerItemSelectedListener = listener;
    }

    /** Shows the first item at the centre and reports it once laid out. */
    public void scrollToInitialPosition() {
        scrollToPosition(0);
        // Posting defers the report until after the layout that scrollToPosition requests, so the
        // helper can find the laid-out first child.
        post(new Runnable() {
            @Override
            public void run() {
                notifyCenterItem();
            }
        });
    }

    private void notifyCenterItem() {
        // Without a layout manager the listener still gets a call, with a null view.
        snapListener.onSnapped(getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager()), this);
    }
}
