/*
 * Checks how route paths and deep links from the plug-in's start map to screens through the host
 * router. resolve gives a path's fragment or activity class, or null for an unknown path. SubTabId
 * maps a path with a trailing id to its tab and a tab to its fragment. navigate on the host main
 * activity starts an intent for tab links and page links, and nothing for an unknown link.
 */
package com.yy.mobile.qupaishenqu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.host.HostRouter;
import com.yy.mobile.qupaishenqu.ui.SmallVideoFragment;
import com.yy.mobile.qupaishenqu.ui.home.SubTabId;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquCommunityActivity;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquCommunityFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquAttentionFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquVideoSquareFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.FunVideoFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.samecity.SameCityVideoFragment;
import com.yy.mobile.qupaishenqu.ui.userinfo.ShenquLikedListActivity;
import com.yy.mobile.qupaishenqu.ui.videocommunity.ShenquMusicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Routes and deep links, as the plug-in's start hands them to the host's router. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Test
    public void routePathsResolveToTheirScreens() {
        assertEquals(SmallVideoFragment.class, HostRouter.resolve("/TinyVideo/Home"));
        assertEquals(ShenquVideoSquareFragment.class, HostRouter.resolve("/TinyVideo/Square"));
        assertEquals(ShenquAttentionFragment.class, HostRouter.resolve("/TinyVideo/Attention"));
        assertEquals(SameCityVideoFragment.class, HostRouter.resolve("/TinyVideo/SameCity"));
        assertEquals(ShenquMusicFragment.class, HostRouter.resolve("/TinyVideo/Music"));
        assertEquals(ShenquCommunityFragment.class, HostRouter.resolve("/TinyVideo/Shenqu"));
        assertEquals(ShenquCommunityActivity.class, HostRouter.resolve("/TinyVideo/openShenqu"));
        assertEquals(FunVideoFragment.class, HostRouter.resolve("/smallVideoTab/fun"));
        // An unknown path resolves to null rather than a default screen.
        assertNull(HostRouter.resolve("/TinyVideo/Nothing"));
        // A path with an extra segment, "/TinyVideo/Music/123", still maps to the music tab.
        assertEquals(SubTabId.VIDEOMUSIC, SubTabId.getTabId("/TinyVideo/Music/123"));
        assertEquals(ShenquVideoSquareFragment.class, SubTabId.VIDEOSQUARE.getFragment());
    }

    @Test
    public void deepLinksOpenWhatTheyName() {
        HostMainActivity main = Robolectric.buildActivity(HostMainActivity.class).setup().get();

        // A tab link starts the host main activity again, with the child tab path as an extra.
        HostRouter.navigate("yymobile://TinyVideo/Attention", main);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
        // the intent from its own navigate call.
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(HostMainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("/TinyVideo/Attention", tab.getStringExtra(HostMainActivity.EXTRA_CHILD_TAB));

        // A user page link with user id 10001 opens ShenquLikedListActivity.
        HostRouter.navigate("yymobile://Shenqu/UserPage/10001", main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShenquLikedListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        HostRouter.navigate("yymobile://Shenqu/NoSuchPage", main);
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown Shenqu page starts nothing, so the queue is empty.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
