/*
 * Opens the player on video 500003 after signing in and works on the page on screen. The follow
 * button must go from visible to gone once its request is answered. Then the share button opens a
 * dialog, its item at position 3 is picked, and the log lines tagged ShareApi are scanned. One of
 * them must start with "shared" and contain the video's share path.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/** Follow the author from the player; share from the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowAndShareTest {

    @Test
    public void followHidesTheButtonAndShareReachesTheHost() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        SmallVideoPlayActivityV2 activity = SmallVideoPlayActivityV2Test.open(500003);
        SmallVideoPlayActivityV2Test.idle(2000);
        SmallVideoPlayView page = SmallVideoPlayActivityV2Test.current(activity);

        View follow = page.findViewById(R.id.btn_attention);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        SmallVideoPlayActivityV2Test.idle(3000);
        assertEquals(View.GONE, follow.getVisibility());

        Thread.sleep(1100);
        page.findViewById(R.id.btn_share).performClick();
        // The dialog can appear only after queued work runs, so this polls up to 50 rounds of 100
        // ms.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            SmallVideoPlayActivityV2Test.idle(100);
        }
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        sheet.getListView().performItemClick(null, 3, 3); // Wechat
        SmallVideoPlayActivityV2Test.idle(1500);
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareApi")) {
            // With |= the flag stays true once any entry matches, so later log lines cannot reset
            // it.
            shared |= item.msg.startsWith("shared") && item.msg.contains("/share/d/500003");
        }
        assertTrue("the host was asked to share the video", shared);
    }
}
