/*
 * Inflates the fun-video layout in a plain Activity and drives its VHRefreshLayout with synthetic
 * vertical drags. It records, in order, whether the refresh listener was asked to refresh or to
 * load more. Short pulls must trigger nothing. A long downward pull refreshes, and after the
 * refresh is finished an upward pull loads more.
 */
package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The fun-video refresh layout: a pull shorter than the header's refresh size springs back; longer ones refresh or load more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VHRefreshLayoutTest {

    /**
     * Sends four events through dispatchTouchEvent at x = 50, all stamped with the same time: a
     * down at fromY, a move 20 px toward toY, a move to toY, and an up there.
     */
    private static void drag(VHRefreshLayout layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float[][] events = {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, fromY + (toY > fromY ? 20 : -20)},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}};
        for (float[] e : events) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        }
    }

    @Test
    public void pullPastHeaderRefreshesAndPullUpLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.getInstance().setAppContext(activity.getApplicationContext());
        activity.setContentView(R.layout.fragment_fun_video);
        // Runs the work posted during inflation and layout before the view is looked up and
        // dragged.
        shadowOf(Looper.getMainLooper()).idle();
        VHRefreshLayout layout = activity.findViewById(R.id.vhrl_fun_videos);
        final List<String> events = new ArrayList<>();
        layout.setRefreshListener(new VHRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });

        drag(layout, 10, 100);  // 45 px after damping: below the 57 px the default header needs
        assertEquals(0, events.size());
        // A 390 px downward pull must reach the refresh size and call onRefresh.
        drag(layout, 10, 400);
        // The refresh is finished with no delay, and the idle runs that posted work. This lets the
        // layout leave its refreshing state before the upward drag.
        layout.finishRefreshDelayed(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A 300 px upward pull must call onLoadMore, so the listener sees refresh followed by
        // more.
        drag(layout, 400, 100);
        assertEquals(Arrays.asList("refresh", "more"), events);
    }
}
