/*
 * Checks two flows that pass from the plug-in to the host. In the first, a video is shared through
 * ShenquShareManager on the QQ platform: ShareApi records the share, and the count view goes from
 * 0 to 1. In the second, a report is made from the player's more menu, and the last log under the
 * DialogLinkManager tag must name the video's owner, its resource and the reason. Each test builds
 * its own Activities; the report test logs in and out itself.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoPlayActivityV2;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.yyprotocol.core.Uint64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Sharing a video goes through the host's share sheet and the backend counts it; reporting one reaches the host's report dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharedVideoIsSentAndItsCountRises() throws Exception {
        org.robolectric.android.controller.ActivityController<HostMainActivity> main = Robolectric.buildActivity(HostMainActivity.class).setup();
        Activity home = main.get();
        // A marshall with only the resource, owner and description set is enough for the share
        // call.
        ShenquDetailMarshall video = new ShenquDetailMarshall();
        video.resId = new Uint64(500001);
        video.ownerId = new Uint64(10002);
        video.resdesc = "海边的风";
        // A detached TextView starting at 0. The share flow writes the new count into it, and the
        // wait below watches for that.
        TextView count = new TextView(home);
        count.setText("0");
        ShenquShareManager.ShareParams params = ShenquShareManager.createExtendInfo();
        params.platform = SharePlatform.QQ;
        params.shareCountView = count;
        ShenquShareManager.getInstance().share(home, video, params);
        // Up to 300 rounds, until the text is no longer 0.
        for (int i = 0; i < 300 && "0".equals(count.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The last recorded share must be for the platform chosen above.
        assertTrue(ShareApi.recordedShares().get(ShareApi.recordedShares().size() - 1).startsWith("QQ"));
        assertEquals("1", count.getText().toString());
        main.pause().stop().destroy();
    }

    /** Runs the main looper for ms of its time while the backend answers. */
    private static void idle(int ms) throws Exception {
        // Each step moves the looper's clock 100 ms forward and sleeps 50 ms of real time.
        // idle(1500) thus runs 15 steps: 1.5 s of looper time in about 0.75 s.
        for (int t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void reportFromThePlayersMoreMenuNamesTheVideo() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        String url = System.getProperty("backend.url");
        // The media URLs are built from the backend.url system property, so the run must set it.
        SmallVideoPlayInfo video = new SmallVideoPlayInfo(500001, url + "/media/video/500001.mp4", url + "/media/cover/500001.png", 1.78f);
        ArrayList<SmallVideoPlayInfo> list = new ArrayList<>();
        list.add(video);
        // A one-video list with that video as the current one.
        Activity player = Robolectric.buildActivity(SmallVideoPlayActivityV2.class, new Intent().putExtra("EXTRA_CURRENT_VIDEO", video)
                .putExtra("EXTRA_VIDEO_LIST", list).putExtra("EXTRA_FROM", 1)).setup().get();
        idle(1500);
        ViewGroup pages = player.findViewById(R.id.vertical_switch_layout);
        // Only a visible page with no vertical offset, the one on screen, gets its more button
        // tapped.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getTranslationY() == 0 && page.getVisibility() == View.VISIBLE) {
                page.findViewById(R.id.btn_more).performClick();
            }
        }
        idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 举报 (another user's video)
        idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3); // a reason
        idle(300);
        // The last message logged under this tag holds the report's parameters.
        String report = ShadowLog.getLogsForTag("DialogLinkManager").get(ShadowLog.getLogsForTag("DialogLinkManager").size() - 1).msg;
        assertTrue(report, report.contains("principal=10002") && report.contains("rpt&RA@500001") && report.contains("reason=4"));
        ICoreManagerBase.getAuthCore().logout();
    }
}
