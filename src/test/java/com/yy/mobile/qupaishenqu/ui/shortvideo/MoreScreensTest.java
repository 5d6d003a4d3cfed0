/*
 * Opens secondary screens through NavigationUtils from a live host Activity and checks each one in
 * its own Robolectric Activity: the song-ranking pager, the draft box, an anchor's works and
 * profile page, and the favourites tab. started() takes the intent the host last recorded, builds
 * that Activity with it and gives the looper about a second. Each NavigationUtils call must
 * therefore be followed by one started() before the next call. Two further checks reach private
 * code by reflection: the hot list's play-count text and the favourites fragment's initData.
 * tearDown closes the host and logs out.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.anchorinfo.MyShenquInfoActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquNewHotListFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavoriteVideoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The song-ranking main screen, the draft box and an anchor's works page open from their entries. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own host Activity from
     * these initialisers.
     */
    private final ActivityController<HostMainActivity> main = Robolectric.buildActivity(HostMainActivity.class).setup();
    private final Activity home = main.get();

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        ICoreManagerBase.getAuthCore().logout();
    }

    @SuppressWarnings("unchecked")
    private Activity started() throws Exception {
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        // A fixed 50 rounds of idling plus a 20 ms sleep, about one second, with no early exit.
        // This gives the backend time to answer before the caller reads views.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return a;
    }

    @Test
    public void shenquMainDraftBoxAndAnchorWorksOpen() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        NavigationUtils.openShenquMain(home);
        ViewPager tabs = started().findViewById(R.id.shenqu_pager);
        assertEquals("the backend's five song-ranking tabs", 5, tabs.getAdapter().getCount());
        NavigationUtils.openMShenquMeVideo(home);
        assertNotNull(started().findViewById(R.id.small_sketch_video_fragment));
        NavigationUtils.openMyShenquInfo(home, 10002);
        assertTrue("the anchor's works are listed", ProfileScreensTest.items(started().getWindow().getDecorView(), R.id.worksList) > 0);
        // the host's profile page holds the anchor's works (IShenquCore.showAnchor*Fragment); their title opens that list
        NavigationUtils.openProfile(home, 10002, 0);
        Activity profile = started();
        ListView works = profile.findViewById(R.id.list_anchor_info_works);
        // The profile's works list can still be unset or empty after started()'s fixed wait, so
        // this polls up to 100 more rounds until it has items.
        for (int i = 0; i < 100 && (works.getAdapter() == null || works.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(works.getAdapter().getCount() > 0);
        profile.findViewById(R.id.title_anchor_page_shenqu).performClick();
        assertTrue(shadowOf(profile).getNextStartedActivity().getComponent().getClassName().endsWith("MyShenquInfoActivity"));
    }

    @Test
    public void anEarlierAnchorPageKeepsItsOwnAnchor() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        NavigationUtils.openProfile(home, 10002, 0);
        Activity first = started();
        // A second profile for another anchor opens while the first stays alive. The click below
        // checks that the first page still passes 10002, not the 10003 opened last.
        NavigationUtils.openProfile(home, 10003, 0);
        started();
        first.findViewById(R.id.title_anchor_page_shenqu).performClick();
        assertEquals(10002, shadowOf(first).getNextStartedActivity().getLongExtra(MyShenquInfoActivity.EXTRA_YYUID, 0));
    }

    @Test
    public void hotListPlayCountKeepsATrailingOne() throws Exception {
        // ShenquListAdapter is a non-static inner class, so its constructor takes the enclosing
        // fragment as its first argument, then a Context.
        Object rows = ReflectionHelpers.callConstructor(Class.forName(ShenquNewHotListFragment.class.getName() + "$ShenquListAdapter"),
                ClassParameter.from(ShenquNewHotListFragment.class, new ShenquNewHotListFragment()), ClassParameter.from(android.content.Context.class, home));
        // 11000 gives 1.1 in units of ten thousand and keeps its decimal. 20000 gives an even 2
        // and is shown with no trailing zero.
        assertEquals("播放：1.1万", ReflectionHelpers.callInstanceMethod(rows, "formatPlayCount", ClassParameter.from(int.class, 11000)));
        assertEquals("播放：2万", ReflectionHelpers.callInstanceMethod(rows, "formatPlayCount", ClassParameter.from(int.class, 20000)));
    }

    @Test
    public void favouritesFirstPageEndsTheLoadingStatus() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        NavigationUtils.openMeVideo(home, null);
        FragmentActivity me = (FragmentActivity) started();
        ((ViewPager) me.findViewById(R.id.shortvideo_pager)).setCurrentItem(1);
        Fragment favourites = null;
        // Keeps the last FavoriteVideoFragment in the manager's list; other fragments leave the
        // current pick unchanged.
        for (Fragment f : me.getSupportFragmentManager().getFragments()) {
            favourites = f instanceof FavoriteVideoFragment ? f : favourites;
        }
        // what the fragment does when it opens (loading shown, first page asked), now that its view is there
        ReflectionHelpers.callInstanceMethod(favourites, "initData");
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the favourite is listed", ProfileScreensTest.items(favourites.getView(), R.id.list_favor_tiny_video) > 0);
        // The status child fragment is found by its tag; once the first page has loaded, it must
        // no longer be a LoadingFragment.
        assertFalse("no loading left over the list",
                favourites.getChildFragmentManager().findFragmentByTag("STATUS_TAG") instanceof com.yy.mobile.ui.common.LoadingFragment);
    }
}
