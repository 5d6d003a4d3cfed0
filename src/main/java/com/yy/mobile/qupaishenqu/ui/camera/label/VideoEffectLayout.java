/*
 * A full-screen container hosting one TextView that the user swipes sideways to step through a
 * list of video effects, using ViewDragHelper for capture, dragging and settle animation. Touches
 * pass through onInterceptTouchEvent and onTouchEvent into the helper, and computeScroll drives
 * the settle frame by frame. DragCallback turns the view's offset into a fraction of the width and
 * reports it to the select listener. When a settle lands a full width away, the selected index
 * steps with wraparound and the view is laid back at zero.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardDataInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoEffectLayout extends ViewGroup {
    TextView effectView;
    ViewDragHelper dragHelper;
    /**
     * Set on release and cleared once the settle reaches -1, 0 or 1 of the width, so a selection
     * change happens only once per gesture.
     */
    private boolean awaitingSettle;
    private int viewWidth;
    private int layoutTop;
    private int layoutBottom;
    /**
     * Horizontal offset of the effect view divided by the width, from -1 (fully off to the left)
     * to 1 (fully off to the right).
     */
    private float dragFraction;
    private float touchDownX;
    private float touchDownY;
    private int touchSlop;
    /**
     * Index into effectList; setEffectList stores it as given, and moveSelection wraps it at
     * either end.
     */
    private int currentIndex;

    private int flingThreshold;
    private OnTransformListener touchListener;
    private OnPlaybackListener selectListener;
    public void setOnTouchListener(OnTransformListener listener) {
        touchListener = listener;
    }

    public void setOnVideoEffectSelectListener(OnPlaybackListener listener) {
        selectListener = listener;
    }
    public VideoEffectLayout(Context context) {
        this(context, null);
    }
    public VideoEffectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEffectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Keeps a second pointer from being routed to a different child, so one child takes the
        // whole gesture.
        setMotionEventSplittingEnabled(false);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // A release faster than a quarter of the platform's maximum fling speed counts as a fling;
        // for example, a maximum of 8000 px/s gives 2000.
        flingThreshold = configuration.getScaledMaximumFlingVelocity() / 4;
        touchSlop = dragHelper.getTouchSlop();
        effectView = new TextView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        effectView.setLayoutParams(lp);
        addView(effectView);
    }

    private List<VideoEffectBoardDataInfo> effectList = new ArrayList<>();
    public void setEffectList(List<VideoEffectBoardDataInfo> list, int index) {
        effectList = list;
        currentIndex = index;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The effect view is added in the constructor, before any inflated children, so moving it
        // to the end of the child order draws it on top.
        bringChildToFront(effectView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out only while the view sits at left 0, so a layout pass during a drag or settle
        // does not yank it back; snapBack restores it later.
        if(effectView != null && effectView.getLeft() == 0) {
            layoutTop = 0;
            layoutBottom = b - t;
            effectView.layout(0, layoutTop, viewWidth, layoutBottom);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int maxWidth = parentWidth;
        final int maxHeight = parentHeight;
        setMeasuredDimension(
                resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
                resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
        // Kept for the drag range, the fraction denominator and the settle targets.
        viewWidth = parentWidth;
    }

    private void moveSelection(int direction) {
        int numImages = effectList != null ? effectList.size() : 0;
        final int prevSelectedIndex = currentIndex;
        // A rightward swipe (DIRECTION_LEFT) steps back one; from 0 it wraps to the last index,
        // e.g. size 5 gives 4. A leftward swipe steps forward and wraps from the last index to 0.
        if (direction == DIRECTION_LEFT) {
            if(currentIndex > 0)
                currentIndex--;
            else if(currentIndex == 0) {
                numImages -= 1;
                currentIndex = numImages;
            }
        }
        else if (direction == DIRECTION_RIGHT) {
            if(currentIndex < numImages - 1)
                currentIndex++;
            else if(currentIndex == numImages - 1) {
                numImages -= 1;
                currentIndex = 0;
            }
        }

        snapBack();
    }

    private void snapBack() {
        dragFraction = 0f;
        // Re-places the view at left 0 after a 50 ms delay rather than at once.
        postDelayed(new Runnable() {
            @Override public void run() {
                effectView.layout(0, layoutTop, viewWidth, layoutBottom);
            }
        }, 50);
    }

    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        float x = ev.getX();
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = x;
                touchDownY = y;
                // Reports the touch-down point with zero deltas before the drag helper sees the
                // event.
                if (touchListener != null)
                    touchListener.onTransformChanged(x, y, 0.0f, 0.0f);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float dx = x - touchDownX;
                final float dy = y - touchDownY;
                break;
            }
        }

        dragHelper.processTouchEvent(ev);
        // Claims every event so the helper keeps getting the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling view one step, which calls onViewPositionChanged until the
        // view reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * Lets only the effect view be captured, keeps it on one row and chooses where it settles on
     * release.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override public boolean tryCaptureView(View child, int pointerId) {
            return child == effectView;
        }

        @Override public int getViewHorizontalDragRange(View child) {
            return viewWidth;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragFraction = (float) left / viewWidth;
            if (selectListener != null) {
                // onViewDragStateChanged stores the helper's last state in this tag; once the
                // first move after dragging starts is reported, it is set to -1 so later moves
                // report false.
                Integer state = (Integer) effectView.getTag(R.id.effect_tag);
                // The first position change after a drag starts is reported with the flag set
                if (state != null && state == ViewDragHelper.STATE_DRAGGING) {
                    selectListener.onPlaybackChanged(
                            true,
                            left > 0 ? 1 : 0,
                            dragFraction);
                    effectView.setTag(R.id.effect_tag, -1);
                }
                else {
                    selectListener.onPlaybackChanged(
                            false,
                            left > 0 ? 1 : 0,
                            dragFraction);
                }
            }


            if (awaitingSettle) {
                // Exact comparisons work because the settle target is exactly plus or minus
                // viewWidth, or 0.
                if (dragFraction == 1f) { // Completed a move
                    awaitingSettle = false;
                    moveSelection(DIRECTION_LEFT);
                } else if (dragFraction == -1f) {
                    awaitingSettle = false;
                    moveSelection(DIRECTION_RIGHT);
                } else if (dragFraction == 0f) { // Rewind move

                    awaitingSettle = false;
                    snapBack();
                }
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            // No horizontal clamp, so the view can travel past either edge.
            return left;

        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Don't allow the effectView to be dragged vertically.
            return child.getTop();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            awaitingSettle = true;
            int settleToTop = layoutTop;
            int settleToLeft = 0;
            // Half the width or a fast fling decides the target. With width 1080, a release at
            // left 600 gives 0.56 and settles at 1080; at -300 (-0.28) with velocity -2500 against
            // a threshold of 2000 it settles at -1080; otherwise it returns to 0.
            if ((dragFraction < -0.5f) || (xvel < -flingThreshold)) { // Slide off to the left
                settleToLeft = -viewWidth;
            } else if ((dragFraction > 0.5f) || (xvel > flingThreshold)) { // Slide off to the right
                settleToLeft = viewWidth;
            }
            dragHelper.settleCapturedViewAt(settleToLeft, settleToTop);
            // Starts the redraw that makes computeScroll run the settle.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            if (effectView != null) {
                effectView.setTag(R.id.effect_tag, state);
            }

        }
    }
}
