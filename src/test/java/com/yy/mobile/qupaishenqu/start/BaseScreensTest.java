/*
 * Drives the plug-in's base activity through a minimal subclass and checks three of its services.
 * A no-data status page appears and is removed again, a toast shows its text, and the login dialog
 * shows its message and logs the user in. Each step that posts work to the main thread is followed
 * by idling the looper before checking.
 */
package com.yy.mobile.qupaishenqu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.ui.ShenquBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The plug-in's base screen shows status pages in the host's status container, toasts, and the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Gives the base activity a content view whose frame carries the fixed id the status pages are
     * placed in.
     */
    public static class Screen extends ShenquBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout status = new FrameLayout(this);
            status.setId(604963040);
            setContentView(status);
        }
    }

    @Test
    public void statusPagesToastAndLogin() {
        // setup runs the activity through create, start and resume, so onCreate has set the frame
        // before any status page is shown.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showNoData();
        // The looper is idled so the status fragment is committed before its text is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(StartPlugin.findText(screen.getWindow().getDecorView(), "暂无数据"));
        screen.hideStatus();
        shadowOf(Looper.getMainLooper()).idle();
        // After hideStatus, no fragment with tag "STATUS_TAG" is left.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("STATUS_TAG"));

        screen.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // The user must start logged out, or the login dialog would show nothing to check.
        assertFalse(LoginUtil.isLogined());
        screen.showLoginDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录更精彩，免费送鲜花",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button logs in, which both LoginUtil and the screen then report.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginUtil.isLogined());
        assertTrue(screen.isLoggedIn());
    }
}
