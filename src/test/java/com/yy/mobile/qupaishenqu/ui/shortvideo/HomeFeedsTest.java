/*
 * Drives the host's main Activity under Robolectric and checks that its feed lists fill from the
 * backend: the square grid on the home tab, the attention list before and after login, and the
 * music list. Each test opens the Activity through open, which keeps the controller so tearDown
 * can take it through pause, stop and destroy and then log the user out, so no sign-in carries
 * into the next test. Lists are read by polling with awaitItems, which runs the main looper
 * between short sleeps until enough adapter items appear.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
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

/** The home tab and the music tab, filled by the local backend through the plug-in's cores. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeFeedsTest {

    /**
     * Set by open; tearDown relies on every test having called open first.
     */
    private ActivityController<HostMainActivity> controller;

    private Activity open(Intent intent) {
        controller = Robolectric.buildActivity(HostMainActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ICoreManagerBase.getAuthCore().logout();
    }

    /** Items in the adapter of the pull-to-refresh list with this id, once the backend answered. */
    static int awaitItems(Activity activity, int listId, int atLeast) throws Exception {
        int count = 0;
        // Up to 300 rounds of about 20 ms, roughly six seconds, ending early once count reaches
        // atLeast. The last count is returned even if it falls short, so callers compare it
        // themselves. With atLeast 1 and a list that stays empty, as in the logged-out check, all
        // 300 rounds run before 0 comes back.
        for (int i = 0; i < 300 && count < atLeast; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View list = activity.findViewById(listId);
            // While the screen is still building, the view may be absent or not yet the
            // pull-to-refresh wrapper; count then keeps its previous value.
            if (list instanceof PullToRefreshAdapterViewBase) {
                AdapterView<?> view = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
                count = view.getAdapter() == null ? 0 : view.getAdapter().getCount();
            }
            Thread.sleep(20);
        }
        return count;
    }

    @Test
    public void homeTabShowsTheSquareFeedAndLoginButton() throws Exception {
        Activity home = open(new Intent());
        assertTrue("square tiles from the backend", awaitItems(home, R.id.shenqutypeList, 1) > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_smallvideo_login).getVisibility());
        // the square tab (shown first) draws its selected label, the attention tab its plain one
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs_smallvideo)).getChildAt(0);
        assertEquals(1f, ((ViewGroup) tabs.getChildAt(1).findViewById(R.id.mm_tab_item)).getChildAt(1).getAlpha(), 0f);
        assertEquals(0f, ((ViewGroup) tabs.getChildAt(0).findViewById(R.id.mm_tab_item)).getChildAt(1).getAlpha(), 0f);
        // a tile opens the player
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) home.findViewById(R.id.shenqutypeList)).getRefreshableView();
        // getView with a null convertView builds a fresh row from the adapter. The click therefore
        // reaches whatever listener the adapter attaches, without the grid having to be laid out.
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so the check after the next click
        // sees only that click's intent.
        assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("SmallVideoPlayActivityV2"));
        // the first page holds the topic rows after two videos: one opens its group
        grid.getAdapter().getView(2, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("VideoTopicGroupActivity"));
    }

    @Test
    public void attentionFeedListsFollowedUsersVideosAfterLogin() throws Exception {
        // EXTRA_CHILD_TAB selects the attention tab inside the home tab, while the music test uses
        // EXTRA_ROUTE to reach its page.
        Intent intent = new Intent().putExtra(HostMainActivity.EXTRA_CHILD_TAB, "/TinyVideo/Attention");
        Activity home = open(intent);
        assertEquals("logged out: nothing listed", 0, awaitItems(home, R.id.gv_shenqu_attention, 1));
        // Login happens while the Activity stays open, so the list must fill without the screen
        // being reopened.
        ICoreManagerBase.getAuthCore().login();
        // the seed has user 10001 following 10002, who has 3 videos
        assertEquals(3, awaitItems(home, R.id.gv_shenqu_attention, 3));
        assertEquals(View.GONE, home.findViewById(R.id.iv_smallvideo_login).getVisibility());
    }

    @Test
    public void musicTabListsTheBackendsSongs() throws Exception {
        Intent intent = new Intent().putExtra(HostMainActivity.EXTRA_ROUTE, "/TinyVideo/Music");
        Activity page = open(intent);
        assertTrue(awaitItems(page, R.id.music_list, 1) > 0);
        // each row is a song's video, with its plays
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) page.findViewById(R.id.music_list)).getRefreshableView();
        View row = grid.getAdapter().getView(0, null, grid);
        assertNotEquals("0", ((TextView) row.findViewById(R.id.playCountsTv)).getText().toString());
    }
}
