/*
 * Checks that NavigationUtils' openers start the expected Activity with the expected extras, each
 * resolvable through the package manager, and that recording while signed out starts nothing. One
 * host activity drives it all, and each started Intent is read in turn from Robolectric's record
 * instead of being launched. The recording call runs twice: the first, signed out, must end with
 * the user logged in, so the second reaches RecordActivity.
 */
package com.yy.mobile.qupaishenqu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic.TinyVideoTopicActivity;
import com.yy.mobile.qupaishenqu.ui.userinfo.ProductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** NavigationUtils opens declared Activities; recording is behind the login gate. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOpeningTest {

    @Test
    public void openersReachTheirActivitiesAndRecordingAsksForLogin() {
        // setup() takes the activity through create, start and resume, so it can serve as the
        // context every opener starts from.
        HostMainActivity main = Robolectric.buildActivity(HostMainActivity.class).setup().get();

        NavigationUtils.openProduction(main, 10002);
        Intent production = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductionActivity.class.getName(), production.getComponent().getClassName());
        // getLongExtra falls back to 0 when the extra is missing or stored as another type, so
        // this also checks that the uid went in as a long.
        assertEquals(10002, production.getLongExtra("QuPaiUid", 0));
        assertNotNull("declared in the manifest", main.getPackageManager().resolveActivity(production, 0));

        NavigationUtils.openTinyVideoTopic(main, "夏日", 0);
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(TinyVideoTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertNotNull(main.getPackageManager().resolveActivity(topic, 0));

        // signed out: the host's login runs instead, and this request opens nothing
        assertFalse(LoginUtil.isLogined());
        NavigationUtils.openVideoRecord(main, 1, null, null);
        // The start is checked only after a second of main-looper time, so work the opener posts,
        // such as the login, has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(LoginUtil.isLogined());

        // Same request, now logged in, so the gate lets it through.
        NavigationUtils.openVideoRecord(main, 1, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent record = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(1, record.getIntExtra("key_camera_workflow_strategy", 0));
        assertNotNull(main.getPackageManager().resolveActivity(record, 0));
    }
}
