/*
 * Drives a full-screen vertical pager that reuses three item views stacked one screen height
 * apart. Touch events enter through onTouchEvent, and vertical moves reach the gesture detector.
 * Its scroll callback either shifts all views and adds to scrollOffset, or hands the motion to the
 * drag helper when switching is blocked or a drag is already running. On release the views spring
 * back, or currentIndex moves by one and the animator starts. The animator's completion callback
 * runs updateViews, which repositions the views, recomputes each view's data position from
 * currentIndex and rebinds them. The animating flag is set before each animation and cleared at
 * its end, and it blocks scrolls and drags in between.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yy.mobile.qupaishenqu.ui.navigation.ScreenUtils;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.SmallVideoTouchInterceptRelativeLayout;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.animation.TranslateSwitcher;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.footer.DragHelper;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.model.SwitchCallback;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.model.SwitchController;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.model.SwitchParams;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多三个view，如果数据不够，不滑动。
 * viewPosition 0对应 -1 * Height，1对应 0，2对应 Height。
 * <p>
 * 更新数据：检查每个view，更新位置，更新数据
 */
public class VerticalSwitchManager<T> {
    private static final String TAG = "VerticalSwitchManager";
    /**
     * 当前、上一个、下一个Item的快照。
     */
    private static class ItemSnapshot<T> {
        /**
         * A new snapshot is built on every updateViews pass, so the delayed callback reports which
         * item sat in which slot during that pass.
         */
        ScrollItem<T> current;
        ScrollItem<T> pre;
        ScrollItem<T> next;
    }

    /**
     * canSwitch is asked on scroll steps, on release and before drags, and false stops both
     * switching and dragging; onMove receives the distance applied to the views in each step,
     * positive when the finger moves up.
     */
    public interface OnSwitchListener<T> {

        void onSwitchFinished(@Nullable ScrollItem<T> current, @Nullable ScrollItem<T> pre,
                              @Nullable ScrollItem<T> next, MoveDirection moveDirection);

        /**
         * 被拖动
         */
        void onMove(float offsetY);

        /**
         * 如果不能切换，返回false。
         */
        boolean canSwitch();
    }
    private GestureDetectorCompat gestureDetector;
    private float touchDownX;
    private float touchDownY;
    /**
     * Holds exactly three items after construction, with viewIndex 0, 1 and 2; this same list is
     * handed to the animator.
     */
    private List<ScrollItem<T>> items = new ArrayList<>();
    private final float[] slotOffsets = new float[3];
    private MoveDirection moveDirection;
    /**
     * Screen height, not the root layout's height; every item view is laid out at this height.
     */
    private int itemHeight;
    private ViewGroup rootLayout;
    private SwitchAdapter adapter;
    private Context context;
    private SwitchController animator;
    private int currentIndex;
    /**
     * Finger travel since ACTION_DOWN, positive when the finger moves down toward the previous
     * item, because each scroll step subtracts the detector's distance.
     */
    private float scrollOffset = 0;
    /**
     * One seventh of itemHeight with integer division, e.g. 1920 gives 274 px of travel needed to
     * switch.
     */
    private final int flingThreshold;
    private boolean animating;
    private OnSwitchListener switchListener;
    private List<View> extraViews = new ArrayList<>();
    /**
     * Stays null until the first updateViews pass places an item in the centre slot.
     */
    private ScrollItem<T> centerItem;
    private DragHelper dragHelper;
    private OnDragStartListener dragStartListener; 

    public VerticalSwitchManager(ViewGroup rootLayout, SwitchAdapter switchAdapter) {
        // Any other parent type throws before a view is added.
        if (!(rootLayout instanceof FrameLayout) && !(rootLayout instanceof RelativeLayout)) {
            throw new IllegalArgumentException("rootLayout must be FrameLayout or RelativeLayout");
        }
        this.context = rootLayout.getContext();
        this.adapter = switchAdapter;
        this.rootLayout = rootLayout;
        itemHeight = ScreenUtils.getScreenHeight(context);
        flingThreshold = itemHeight / 7;
        slotOffsets[0] = -itemHeight;
        slotOffsets[1] = 0;
        slotOffsets[2] = itemHeight;
        // initItems also creates the drag helper and the three views; the animator is built last
        // so the items list it receives is already filled.
        initGestureDetector();
        initItems();
        createAnimator();
    }
    private void createAnimator() {
        animator = new TranslateSwitcher(itemHeight, new SwitchCallback() {
            @Override
            public void onSwitchFinished(SwitchParams animParams) {
                VerticalSwitchManager.this.onAnimationEnd(animParams);
            }
        }, items, extraViews);
    }
    public void setSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Views added here only go into extraViews, the list given to the animator; translateViews
     * does not move them.
     */
    public void addExtraView(View view) {
        extraViews.add(view);
    }
    private void initItems() {
        initDragHelper();
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        itemHeight);
        // Each holder's view is added at full width and itemHeight; no data is bound until
        // updateViews runs.
        for (int i = 0; i < 3; i++) {
            SwitchAdapter.ItemViewHolder holder = adapter.createViewHolder(rootLayout);
            View view = holder.itemView;
            rootLayout.addView(view, params);
            items.add(new ScrollItem(view, i, holder));
        }
    }
    private void initDragHelper() {
        // Drag steps shift the item views like a normal scroll, and release animates through
        // springBack with the released distance, which makes showVideo true whenever that distance
        // is nonzero.
        dragHelper = new DragHelper(rootLayout, new DragHelper.DragCallback() {
            @Override
            public void onDragStart() {
                if(dragStartListener != null) {
                    dragStartListener.onDragStart();
                }
            }

            @Override
            public void onRelease(float distanceY) {
                springBack(distanceY);
            }

            @Override
            public void onDrag(float distance) {
                translateViews(distance);
            }
        });
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports distanceY as the previous Y minus the current Y, so it is
                // positive when the finger moves up.
                handleScroll(distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    private boolean isVerticalSwipe(float startX, float endX, float startY, float endY) {
        // Upward travel counts as positive here, so only moves within 30 degrees of vertical pass:
        // 10 px right and 100 px up gives about 84 degrees and is accepted, while 100 px right and
        // 50 px up gives about 27 degrees and is rejected.
        float angle = (float) (Math.atan2(startY - endY, endX - startX) * 180 / Math.PI);
        return (angle >= 60 && angle <= 120) || (angle >= -120 && angle <= -60);
    }

    public void setCurrentData(List<T> list, T data) {
        // indexOf uses equals and returns the first match, so with duplicates the first equal
        // element becomes current; a null list or missing element only logs.
        if(list != null && list.indexOf(data) != -1) {
            moveDirection = MoveDirection.NONE;
            currentIndex = list.indexOf(data);
            adapter.setData(list);
            updateViews(true, true);
        }else {
            Logger.error(TAG, "setData, illegal arguments");
        }

    }

    public void updateData(List<T> list) {
        // A null or empty list is ignored, keeping the old data.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        moveDirection = MoveDirection.NONE;
        adapter.updateData(list);
        ScrollItem<T> centerItem = getCenterItem();
        if(centerItem != null) {
            // Keeps the centre's old position index rather than its element; if that index is out
            // of range, or no pass has run yet, the adapter changes but nothing is rebound.
            if (adapter.getCount() > centerItem.dataPosition && centerItem.dataPosition >= 0) {
                currentIndex = centerItem.dataPosition;
                updateViews(true, true);
            }
        }


    }
    private void onAnimationEnd(SwitchParams animParams) {
        Logger.info(TAG, "onAnimationEnd");
        animating = false;
        // A reversed animation skips rebinding, but every end clears animating and lets the parent
        // intercept touches again.
        if (!animParams.reverse) {
            updateViews(false, animParams.autoPlay);
        }
        allowParentTouch();
    }
    /**
     * @param forceUpdateData 是否强制更新数据
     */

    private void updateViews(boolean forceUpdateData, final boolean showVideo) {
        boolean hasSwitched = false;
        final ItemSnapshot<T> snapshot = new ItemSnapshot<>();
        // Each item's slot comes from its viewIndex, and its data position comes from currentIndex
        // for that slot, e.g. currentIndex 5 gives 4, 5 and 6 for the upper, centre and lower
        // slots.
        for (ScrollItem<T> item : items) {
            float preferredY = slotOffsetFor(item.viewIndex);
            assignDataPosition(item, preferredY);
            View view = item.view;
            float sourceOffsetY = view.getY();
            item.offsetY = preferredY;
            // getY is the view's top plus its translation; a view off its slot is moved by setting
            // its translation and always rebound, while a view already in place is rebound only
            // when forced.
            if (sourceOffsetY != preferredY) {
                Log.d(TAG, "updateView, diff position, update position and data, y:" + preferredY);
                view.setTranslationY(preferredY);
                bindItem(item, view);
                hasSwitched = true;
            } else if (forceUpdateData) {
                Log.d(TAG, "updateView, same position, forceUpdateData");
                bindItem(item, view);
                hasSwitched = true;
            } else {
                Log.d(TAG, "updateView, same position, skip");
            }
            // The centre item also becomes centerItem, which clampDelta, canMove and updateData
            // read.
            if (preferredY == slotOffsets[2]) {
                snapshot.next = item;
            } else if (preferredY== slotOffsets[0]) {
                snapshot.pre = item;
            } else if (preferredY == slotOffsets[1]) {
                snapshot.current = item;
                centerItem = item;
            }

        }
        boolean toPlay = false;
        // The listener is told only when showVideo is set and at least one item was rebound, so a
        // forced setCurrentData pass always notifies.
        if (showVideo && hasSwitched) {
            toPlay = true;
        }
        if (this.switchListener != null && toPlay) {
            // The runnable reads moveDirection when it runs, not when it is posted.
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchListener.onSwitchFinished(snapshot.current, snapshot.pre, snapshot.next, moveDirection);
                }
            }, 50);
        }
    }

    private void bindItem(ScrollItem item, View view) {
        int dataPosition = item.dataPosition;
        // Out-of-range positions, such as -1 above the first item or count below the last, hide
        // the view and leave item.data unchanged.
        if (dataPosition < 0 || dataPosition >= adapter.getCount()) {
            view.setVisibility(View.INVISIBLE);
            Log.d(TAG, "skip bind view, invalid position:" + dataPosition);
            return;
        }
        view.setVisibility(View.VISIBLE);
        item.data = adapter.getData(item.dataPosition);
        adapter.bindViewHolder(item.holder, item.dataPosition);
    }

    private void assignDataPosition(ScrollItem item, float preferredY) {
        if (preferredY == slotOffsets[0]) {
            item.dataPosition = currentIndex - 1;
        } else if (preferredY == slotOffsets[1]) {
            item.dataPosition = currentIndex;
        } else if (preferredY == slotOffsets[2]) {
            item.dataPosition = currentIndex + 1;
        }
    }

    /**
     * DOWN resets the accumulated offset; MOVE reaches the detector only while the swipe stays
     * vertical; UP or CANCEL decides drag release, switch or spring-back.
     */
    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                scrollOffset = 0;
                // The detector needs the DOWN event as the start of later scroll reports.
                gestureDetector.onTouchEvent(ev);
                dragHelper.onDown();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();

                //垂直滑动
                if (isVerticalSwipe(touchDownX, currentX, touchDownY, currentY)) {
                    gestureDetector.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(ev);
                // A running drag owns the release; otherwise canMovePre gets scrollOffset, whose
                // sign matches its rule, and a blocked release only lets the parent intercept
                // again.
                if(dragHelper.isDragging()) {
                    dragHelper.onUp();
                }else if(!canMovePre(scrollOffset)) {
                    allowParentTouch();
                }else{
                    // With a 1920 px item the threshold is 274: a 300 px downward release gives
                    // scrollOffset +300 and moves to the previous item, and 200 px either way
                    // springs back.
                    if (Math.abs(scrollOffset) < flingThreshold) {
                        springBack(0);
                    } else if (scrollOffset > 0) {
                        moveToPre();
                    } else {
                        moveToNext();
                    }
                    scrollOffset = 0;
                }
                break;
        }
    }
    private void handleScroll(float distanceY) {
        // The parent stops intercepting as soon as scrolling starts, and it is re-enabled on a
        // blocked release or when an animation ends.
        blockParentTouch();
        if(!canMoveNext(distanceY) || dragHelper.isDragging()) {
            tryStartDrag(distanceY);
        }else {
            // The step is clamped before it is both accumulated and applied, so scrollOffset
            // matches the actual view movement.
            distanceY = clampDelta(distanceY);
            scrollOffset -= distanceY;
            translateViews(distanceY);
        }
    }

    private void translateViews(float distanceY) {
        for (ScrollItem<T> item : items) {
            View view = item.view;
            // Every item view moves by the same amount, which keeps their one-screen spacing.
            view.setTranslationY(-distanceY + view.getY());
        }
        if(switchListener != null) {
            switchListener.onMove(distanceY);
        }
    }

    private void blockParentTouch() {
        if (rootLayout instanceof SmallVideoTouchInterceptRelativeLayout) {
            ((SmallVideoTouchInterceptRelativeLayout) rootLayout).setInterceptTouch(true);
        }
    }

    private void allowParentTouch() {
        if (rootLayout instanceof SmallVideoTouchInterceptRelativeLayout) {
            ((SmallVideoTouchInterceptRelativeLayout) rootLayout).setInterceptTouch(false);
        }
    }


    private void tryStartDrag(float distanceY) {
        if (!animating && (switchListener == null || switchListener.canSwitch())) {
            // Only upward finger motion can start a drag; once a drag is running, motion in either
            // direction goes to the helper.
            if (distanceY > 0 || dragHelper.isDragging()) {
                dragHelper.dragBy(distanceY);
            }
        }
    }
    /**
     * 在首尾位置时，限制拖动不越过边界
     */
    private float clampDelta(float delta) {
        // Lets the centre view return to rest but not pass it: at the first index with centerY -20
        // and a step of -50, -20 + 50 > 0, so delta becomes -20 and the view stops at exactly 0.
        // The last index mirrors this for upward steps.
        boolean deltaPositive = delta > 0;
        boolean deltaNegative = delta < 0;
        boolean firstIndex = currentIndex == 0;
        boolean lastIndex = currentIndex == adapter.getCount() - 1;
        ScrollItem<T> centerItem = getCenterItem();
        if (centerItem != null) {
            float centerY = centerItem.view.getY();
            if (firstIndex && deltaNegative) {
                if (centerY - delta > 0) {
                    delta = centerY;
                }
            } else if (lastIndex && deltaPositive) {
                if (centerY - delta < 0) {
                    delta = centerY;
                }
            }
        }
        return delta;
    }
    private void moveToNext() {
        // currentIndex changes before the animation, and the data positions catch up only when
        // updateViews runs at an unreversed animation end.
        moveDirection = MoveDirection.MOVE_TO_NEXT;
        currentIndex++;
        animating = true;
        animator.scrollBackward(new SwitchParams(300L));
    }
    private void moveToPre() {
        moveDirection = MoveDirection.MOVE_TO_PRE;
        currentIndex--;
        animating = true;
        animator.scrollForward(new SwitchParams(300L));
    }

    private void springBack(float distanceY) {
        moveDirection = MoveDirection.NONE;
        // Releases from onTouchEvent pass 0, so only drag releases with a nonzero distance request
        // showVideo.
        boolean showVideo = distanceY != 0;
        animating = true;
        animator.scrollByOffset(new SwitchParams(50, false, showVideo, distanceY));
    }

    private float slotOffsetFor(int viewIndex) {
        // Negative indexes are normalised into 0 to 2, e.g. -1 becomes 2 (one screen below) and 4
        // becomes 1 (centre).
        while (viewIndex < 0) {
            viewIndex += 3;
        }
        return slotOffsets[Math.abs(viewIndex % 3)];
    }

    private boolean canMoveNext(float delta) {
        return canMove(delta, false);
    }

    private boolean canMovePre(float delta) {
        return canMove(delta, true);
    }

    private boolean canMove(float delta, boolean preMove) {
        if (!animating && adapter.getCount() > 1 && (switchListener == null || switchListener.canSwitch())) {
            // preMove flips the sign test: canMoveNext gets a step distance (positive moving up)
            // and canMovePre the accumulated offset (positive moving down), and both send motion
            // toward the previous item to the first-index check and motion toward the next item to
            // the last-index check.
            boolean realDeltaPositive = preMove ? (delta > 0) : (delta < 0);
            boolean realDeltaNegative = preMove ? (delta < 0) : (delta > 0);
            ScrollItem<T> centerItem = getCenterItem();
            if(centerItem != null) {
                float centerY = centerItem.view.getY();
                if (realDeltaPositive) {
                    // An end blocks motion only while the centre view rests exactly at 0, so a
                    // view already pulled away can still move back.
                    if (currentIndex == 0 && centerY == 0) {
                        Log.d(TAG, "can not move to pre");
                        return false;
                    }
                } else if (realDeltaNegative) {
                    if (currentIndex == adapter.getCount() - 1 && centerY == 0) {
                        Log.d(TAG, "can not move to next");
                        return false;
                    }
                }
            }
            return !animating;
        }
        return false;
    }

    public int getDataSize() {
        return adapter.getCount();
    }

    @Nullable
    private ScrollItem<T> getCenterItem() {
        return centerItem;
    }

    public interface OnDragStartListener {
        void onDragStart();
    }

    public void setDragStartListener(OnDragStartListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    public void setDragEnabled(boolean enabled) {
        dragHelper.setEnabled(enabled);
    }
    
    public void resetDrag() {
        dragHelper.reset();
    }
}
