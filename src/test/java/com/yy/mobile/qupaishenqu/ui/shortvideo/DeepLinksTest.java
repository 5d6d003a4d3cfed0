/*
 * Routes deep-link strings through HostRouter from a live HostMainActivity and checks the intent
 * each one starts. A route lands either on a tab extra of the main screen or on a named activity.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.host.HostRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The plug-in's deep links (ShenquApiList, ShenquApiList2) open what they name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own main activity,
     * torn down after it.
     */
    private final ActivityController<HostMainActivity> main = Robolectric.buildActivity(HostMainActivity.class).setup();

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    private Intent open(String link) {
        HostRouter.navigate(link, main.get());
        // Idling the main looper runs any work the router posted, so the started intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is popped, so the next open call sees only its own; if nothing started it is
        // null and the caller's assertion throws.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreens() {
        assertEquals("/TinyVideo/Attention", open("yymobile://Shenqu/TinyVideo/Follow").getStringExtra(HostMainActivity.EXTRA_CHILD_TAB));
        assertEquals("/TinyVideo/Square", open("yymobile://Shenqu/TV/T").getStringExtra(HostMainActivity.EXTRA_CHILD_TAB));
        // The regex drops everything up to the last dot, leaving the simple class name.
        assertEquals("ShenquLikedListActivity", open("yymobile://Shenqu/UserPage/10003").getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("VideoTopicGroupActivity", open("yymobile://Shenqu/VG/D/夏日").getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void topicVideoDetailLinkOpensTheTopicPage() {
        assertEquals("TinyVideoTopicActivity", open("yymobile://TopicVideo/Detail/夏日").getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}
