/*
 * Exercises the short-video touch handling under Robolectric by feeding synthetic MotionEvents
 * straight to the handlers and advancing the paused main looper so that settle animations and
 * posted work run. The vertical-switch test chains its steps: setCurrentData, then two drags, then
 * updateData and resetDrag, then a third drag. It records every onSwitchFinished item and every
 * onDragStart call. The other tests each check one piece on its own: DirectionSwipeHelper's
 * reported directions, the touch fragment's detector view, and SwipeDetectorView's loading-view
 * translation.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.constant.Enums;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.SmallVideoTouchComponent;
import com.yy.mobile.qupaishenqu.ui.swipeloadingview.SwipeDetectorView;
import com.yy.mobile.qupaishenqu.ui.swipehelper.DirectionSwipeHelper;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.MoveDirection;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.NoOpSwitchListener;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.ScrollItem;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.SwitchAdapter;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.VerticalSwitchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The vertical switch between videos (pull past the last to load more) and the horizontal swipes. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAndSwipeTest {

    /**
     * Minimal adapter over the inherited items list. setData replaces the list and updateData
     * appends to it, which is how the manager gains a page after a load-more. Each page is a bare
     * TextView showing its string.
     */
    static class Pages extends SwitchAdapter<String, SwitchAdapter.ItemViewHolder> {
        public void setData(List<String> data) { items.clear(); items.addAll(data); }
        public void updateData(List<String> data) { items.addAll(data); }
        public String getData(int position) { return items.get(position); }
        public ItemViewHolder createViewHolder(ViewGroup container) { return new ItemViewHolder(new TextView(container.getContext())); }
        public void bindViewHolder(ItemViewHolder holder, int position) { ((TextView) holder.itemView).setText(items.get(position)); }
    }

    /**
     * Synthesises one vertical gesture at x = 300. It starts with a down at y = 1000, then ten
     * moves 10 ms apart, each a tenth further, then an up at 1000 + dy. For dy = -600 the moves
     * reach y = 940, 880 … 400, so a negative dy is a finger moving up.
     */
    static void drag(VerticalSwitchManager<?> manager, float dy) {
        long t = SystemClock.uptimeMillis();
        manager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1000, 0));
        for (int i = 1; i <= 10; i++) {
            manager.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, 1000 + dy * i / 10, 0));
        }
        manager.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, 1000 + dy, 0));
        // The looper is paused in this runner, so without this idle no settle animation or posted
        // switch callback would run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeUpShowsNextAndPullingPastTheLastAsksForMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final List<Object> shown = new ArrayList<>();
        final int[] loads = {0};
        final VerticalSwitchManager<String> manager = new VerticalSwitchManager<>(root, new Pages());
        manager.setSwitchListener(new NoOpSwitchListener<String>() {
            @Override
            public void onSwitchFinished(ScrollItem<String> current, ScrollItem<String> pre, ScrollItem<String> next, MoveDirection direction) {
                shown.add(current.data);
            }
        });
        manager.setDragStartListener(new VerticalSwitchManager.OnDragStartListener() {
            @Override
            public void onDragStart() {
                loads[0]++;
            }
        });
        List<String> videos = Arrays.asList("v1", "v2");
        // v1 is given as the current item among the two. The short idle lets the first
        // onSwitchFinished arrive, so shown is not empty when it is read below.
        manager.setCurrentData(videos, "v1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("v1", shown.get(shown.size() - 1));

        // A 600 px upward drag from v1 must land on v2, the item after it.
        drag(manager, -600);
        assertEquals("v2", shown.get(shown.size() - 1));

        // v2 is the last: pulling further up shows the load-more footer and asks for more once.
        drag(manager, -300);
        // The listener counts onDragStart calls over both drags so far, so exactly one call in
        // total must have fired.
        assertEquals(1, loads[0]);
        TextView footer = root.findViewById(R.id.tv_load_more_content);
        // The footer text's parent is the container whose visibility shows the load-more view.
        assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());
        assertEquals("正在加载…", footer.getText().toString());
        // v3 is appended after the pull, and resetDrag clears the pulled state. The 200 ms idle
        // lets that settle before the next drag, which must now move past v2 to v3.
        manager.updateData(Arrays.asList("v3"));
        manager.resetDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        drag(manager, -600);
        assertEquals("v3", shown.get(shown.size() - 1));
    }

    @Test
    public void horizontalSwipesGoBackOrToTheProfile() {
        final List<Enums.DIRECTION> swipes = new ArrayList<>();
        // Every swipe direction is recorded in order, and canSwipe always allows the gesture.
        DirectionSwipeHelper helper = new DirectionSwipeHelper(30f, new DirectionSwipeHelper.DirectionListener() {
            public void onSwipe(Enums.DIRECTION direction) { swipes.add(direction); }
            public boolean canSwipe() { return true; }
        });
        long t = SystemClock.uptimeMillis();
        // Three gestures, each a DOWN then a MOVE with no UP in between, so each new DOWN starts a
        // fresh gesture. The first moves 300 px right and 20 px down and gives EAST. The second
        // moves 300 px left and 20 px up and gives WEST. The third moves 20 px right and 500 px
        // down, and it must report nothing, since only two directions are expected.
        helper.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        helper.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 520, 0));
        helper.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_DOWN, 400, 500, 0));
        helper.onTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_MOVE, 100, 480, 0));
        helper.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        helper.onTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_MOVE, 120, 600, 0));
        assertEquals(Arrays.asList(Enums.DIRECTION.EAST, Enums.DIRECTION.WEST), swipes);
    }

    /** The older player's touch component shows a swipe detector that reports its swipes to it. */
    @Test
    public void touchComponentShowsItsSwipeDetector() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmallVideoTouchComponent touch = new SmallVideoTouchComponent();
        // commitNow attaches the fragment synchronously, so its view already exists when it is
        // read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, touch).commitNow();
        // The fragment's root view must be a SwipeDetectorView, and the fragment must be
        // registered as that detector's swipe listener.
        assertSame(touch, ((SwipeDetectorView) touch.getView()).getOnSwipeListener());
    }

    /** A down swipe dragged on past the loading view's rest position leaves it at rest, as an up swipe does. */
    @Test
    public void downSwipeStopsTheLoadingViewAtRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeDetectorView detector = new SwipeDetectorView(activity, null);
        View loading = new View(activity);
        detector.setLoadingView(loading);
        // The exact 1080 x 1920 measure gives the detector a known height, and the loading view's
        // offsets are expressed in that height.
        detector.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // After onPreTouch the loading view must sit one full detector height above, at -1920.
        detector.getTouchEventProxy().onPreTouch(3);
        assertEquals(-1920f, loading.getTranslationY(), 0f);
        // Ten offsets of 250 px add up to 2500 px, more than the 1920 px needed to reach rest. The
        // view must therefore stop at a translation of 0 instead of overshooting below it.
        for (int i = 0; i < 10; i++) {
            detector.getTouchEventProxy().onTouchOffsetY(250, 3);
        }
        assertEquals(0f, loading.getTranslationY(), 0f);
    }
}
