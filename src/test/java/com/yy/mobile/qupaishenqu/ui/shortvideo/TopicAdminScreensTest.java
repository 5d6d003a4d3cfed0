/*
 * Opens the topic-group admin screens from the host through NavigationUtils and drives them
 * against the backend. It covers the share screen, applying to head a group with and without a
 * head, reporting a head, and editing a group's description within its 140-character limit.
 * started() builds the Activity the host last asked for from its intent and idles the looper for
 * about a second, so every NavigationUtils call is paired with one started(). The first test runs
 * its screens in order within one host; tearDown destroys that host and logs out.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The topic-group admin screens open from their NavigationUtils entries; applying and reporting are answered by the backend. */
@RunWith(RobolectricTestRunner.class)
public class TopicAdminScreensTest {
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
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return a;
    }

    @Test
    public void shareApplyReportAndEditScreensOpen() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        // Only the presence of a share button is checked; the other arguments need only open the
        // screen.
        NavigationUtils.openGroupShare(home, "夏日", "", 10002, "800001", "2", "1", "夏天的样子", false, "", false);
        assertTrue(started().findViewById(R.id.share_qq) != null);

        NavigationUtils.openContractTopicGroup(home, "夏日", 10002, 800001, false);
        Activity apply = started();
        apply.findViewById(R.id.group_manager_txt).performClick();
        // Waits until any dialog exists; before the first one appears, Robolectric's latest dialog
        // is null.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the group has a head (10002) already
        assertEquals("对不起，本小组已有组长", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The dismissed dialog stays the latest one until another is shown, so the next wait
        // checks isShowing rather than null.
        ShadowDialog.getLatestDialog().dismiss();
        NavigationUtils.openContractTopicGroup(home, "萌宠", 0, 800003, false); // a group without a head
        started().findViewById(R.id.group_manager_txt).performClick();
        for (int i = 0; i < 50 && !ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("审核通过，你已成为该小组组长", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        NavigationUtils.openGroupHeaderReport(home, "夏日", 800001, 10002); // group id, then its head, as the apply page passes them
        Activity report = started();
        ((EditText) report.findViewById(R.id.video_desc_edittext)).setText("内容");
        shadowOf(Looper.getMainLooper()).idle();
        // The counter shows the typed length over 140, so two characters give 2/140.
        assertEquals("2/140", ((TextView) report.findViewById(R.id.video_desc_count)).getText().toString());
        ((EditText) report.findViewById(R.id.video_desc_edittext)).setText("组长从不管理小组");
        report.findViewById(R.id.group_manager_txt).performClick();
        // A successful report finishes the screen, so the wait ends within 50 rounds once
        // isFinishing turns true.
        for (int i = 0; i < 50 && !report.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());

        NavigationUtils.openGroupHeaderManager(home, "夏日", 800001, "夏天的样子", "", "");
        assertTrue(started().findViewById(R.id.video_save_txt) != null);
    }

    @Test
    public void groupHeaderDescriptionOverTheLimitIsCutTo140() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        NavigationUtils.openGroupHeaderManager(home, "夏日", 800001, "夏天的样子", "", "");
        Activity edit = started();
        EditText desc = (EditText) edit.findViewById(R.id.video_desc_edittext);
        StringBuilder text = new StringBuilder();
        // 150 characters, ten over the limit.
        for (int i = 0; i < 150; i++) {
            text.append('a');
        }
        desc.setText(text);
        // One idle round lets posted work run, cutting the text and updating the counter before
        // either is read.
        shadowOf(Looper.getMainLooper()).idle();
        // plain text has no emoticon to split, so it is cut rather than rolled back
        assertEquals(140, desc.getText().length());
        assertEquals("140/140", ((TextView) edit.findViewById(R.id.video_desc_count)).getText().toString());
    }
}
