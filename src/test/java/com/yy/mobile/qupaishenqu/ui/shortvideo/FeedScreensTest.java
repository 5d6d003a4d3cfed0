/*
 * Opens HostMainActivity on a route extra and polls the main looper until a feed list gets items
 * from the local backend. The list may be an AdapterView, one wrapped in a pull-to-refresh view,
 * or a RecyclerView. A shared controller is set by itemsAfterOpening and torn down after each
 * test, so every test calls that helper first. One test drives the same-city fragment's private
 * requests by reflection to check the order of a reload and a load-more.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The feeds opened by their routes show what the local backend holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedScreensTest {
    private ActivityController<HostMainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Polls up to 300 rounds, each idling the main looper and then sleeping 20 ms, and stops at
     * the first nonzero count. It returns 0 if the list never fills or never appears.
     */
    private int itemsAfterOpening(String route, int listId) throws Exception {
        controller = Robolectric.buildActivity(HostMainActivity.class,
                new Intent().putExtra(HostMainActivity.EXTRA_ROUTE, route)).setup();
        Activity activity = controller.get();
        int count = 0;
        for (int i = 0; i < 300 && count == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View list = activity.findViewById(listId);
            if (list instanceof PullToRefreshAdapterViewBase) {
                // The pull-to-refresh wrapper holds the real list, whose adapter carries the
                // count.
                list = ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
            }
            if (list instanceof AdapterView && ((AdapterView<?>) list).getAdapter() != null) {
                count = ((AdapterView<?>) list).getAdapter().getCount();
            } else if (list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null) {
                count = ((RecyclerView) list).getAdapter().getItemCount();
            }
            // The real-time sleep gives responses arriving off the main thread a chance to post
            // back before the next idle.
            Thread.sleep(20);
        }
        return count;
    }

    @Test
    public void sameCityFeedListsNearbyVideos() throws Exception {
        assertTrue(itemsAfterOpening("/TinyVideo/SameCity", R.id.grid_view_same_city) > 0);
    }

    @Test
    public void sameCityReloadReplacesTheListWhenItsEndIsReachedMeanwhile() throws Exception {
        itemsAfterOpening("/TinyVideo/SameCity", R.id.grid_view_same_city);
        // The same-city screen is the fragment tagged "main"; its private fields and methods are
        // reached by reflection below.
        Object sameCity = controller.get().getSupportFragmentManager().findFragmentByTag("main");
        AdapterView<?> grid = ((PullToRefreshAdapterViewBase<?>) controller.get().findViewById(R.id.grid_view_same_city)).getRefreshableView();
        // This waits, up to 50 rounds, for the first load to finish so listed is a settled
        // first-page count.
        for (int i = 0; i < 50 && ReflectionHelpers.<Boolean>getField(sameCity, "isRequesting"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        int listed = grid.getAdapter().getCount();
        // a pull-down reload is in flight when the list's end asks for the next page
        ReflectionHelpers.callInstanceMethod(sameCity, "requestFirstPage", ClassParameter.from(boolean.class, false));
        // The load-more is issued right after the reload starts, while isRequesting is still set.
        ReflectionHelpers.callInstanceMethod(sameCity, "loadMore");
        for (int i = 0; i < 100 && ReflectionHelpers.<Boolean>getField(sameCity, "isRequesting"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An equal count means the reloaded first page replaced the list rather than the next page
        // being appended to it.
        assertEquals("the reloaded first page replaces the list", listed, grid.getAdapter().getCount());
    }

    @Test
    public void funFeedShowsBannerRankAndTopics() throws Exception {
        assertTrue(itemsAfterOpening("/smallVideoTab/fun", R.id.rv_fun_videos) > 1);
    }

    @Test
    public void communityDayRankListsSongs() throws Exception {
        assertTrue(itemsAfterOpening("/TinyVideo/Shenqu", R.id.shenqutypeList) > 0);
        // The first rank row shows "1".
        assertEquals("1", ((TextView) controller.get().findViewById(R.id.top_num_text)).getText().toString());
        // the selection tab lists videos too
        controller.get().findViewById(R.id.shenqu_community_jingxuan).performClick();
        ViewGroup pages = controller.get().findViewById(R.id.share_pager);
        int selection = 0;
        for (int i = 0; i < 300 && selection == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Until the pager holds two pages the count stays 0. Page index 1 is taken as the
            // selection tab's list.
            selection = pages.getChildCount() < 2 ? 0 : ProfileScreensTest.items(pages.getChildAt(1), R.id.shenqutypeList);
            Thread.sleep(20);
        }
        assertTrue(selection > 0);
    }
}
