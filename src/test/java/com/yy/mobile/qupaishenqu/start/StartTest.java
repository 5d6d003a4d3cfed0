/*
 * Checks the app's start-up state in two stages. With no activity built yet, it queries the core
 * registry, the template manager and the router, so whatever registers them must already have run
 * before the test method begins. It then builds the main activity through its whole lifecycle and
 * drains the main looper before looking up the home fragment.
 */
package com.yy.mobile.qupaishenqu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvato.core.CoreFactory;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.IShenquCore;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.ui.SmallVideoFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquVideoSquareFragment;
import com.yy.mobile.ui.basicchanneltemplate.TemplateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's Application starts the plug-in; its cores and routes are there and the main screen shows the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void hostStartsPluginAndShowsHomeTab() {
        assertTrue(CoreFactory.isRegistered(IShenquCore.class));
        assertTrue(CoreFactory.isRegistered(IShenquVideoCore.class));
        assertNotNull(CoreFactory.getCore(IShenquCore.class));
        assertNotNull("ugc template 5", TemplateManager.getInstance().getTemplate(5L));
        // navigation() returns a plain Object, and its exact class is compared, so a subclass of
        // the square fragment would fail this check.
        assertEquals(ShenquVideoSquareFragment.class, ARouter.getInstance().build("/TinyVideo/Square").navigation().getClass());

        HostMainActivity main = Robolectric.buildActivity(HostMainActivity.class).setup().get();
        // A fragment commit posted to the main looper during setup is applied only once the looper
        // is idled; without this the "main" lookup can find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main");
        assertTrue(home instanceof SmallVideoFragment);
        // isResumed is true only after the activity and fragment lifecycles have both reached
        // resume.
        assertTrue(home.isResumed());
    }
}
