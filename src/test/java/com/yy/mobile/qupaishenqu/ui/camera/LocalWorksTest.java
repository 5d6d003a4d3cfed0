/*
 * Tests the user's saved works. One test writes a 7000 ms clip into the local video dir and lists
 * it on the user's ProductionActivity page. It opens the clip in VideoWorkActivity, sends it to
 * edit, then deletes it through the title bar and the confirm dialog. The others check that adding
 * an uploading video stores a separate entry with an empty cvodid, that a video with no id sorts
 * last, and that an edit screen opened straight from a work can start a voice-over recording.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.shenqu.ShenquUtils;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.userinfo.ProductionActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.zalsaza.api.media.MediaInfoProber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A saved work is listed in "my local works" (the user's own page), opens in the work screen that plays it, goes to
 * the edit screen from there, and is deleted after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWorksTest {

    @Test
    public void workPlaysEditsAndDeletes() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        File work = new File(ShenquUtils.getLocalVideoDir(), "2026-12-01-10-30-00.mp4");
        // mkdirs creates the local video dir if it is absent, so the clip can be written on a
        // fresh run.
        work.getParentFile().mkdirs();
        Map<String, String> clip = new LinkedHashMap<>();
        clip.put("width", "540");
        clip.put("height", "960");
        clip.put("durationMs", "7000");
        MediaInfoProber.writeClip(work.getPath(), clip);

        // the user's own page: its first tab is the local works
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ProductionActivity.class).putExtra("QuPaiUid", LoginUtil.getCurrentUserId());
        FragmentActivity host = Robolectric.buildActivity(ProductionActivity.class, mine).setup().get();
        ((ViewPager) host.findViewById(R.id.video_community_pager)).setCurrentItem(0);
        settle(300);
        PullToRefreshStaggeredGridView list = host.findViewById(R.id.videoLocalList);
        // The adapter belongs to the inner refreshable grid, not to the pull-to-refresh wrapper,
        // so it is read through getRefreshableView.
        ListAdapter works = list.getRefreshableView().getAdapter();
        // Exactly one work is expected, so the local dir must hold only the file written above.
        assertEquals(1, works.getCount());
        // getView builds a fresh row with a null convertView, and that row is never attached to
        // the grid, so the click works only through a listener set on the row the adapter returns.
        works.getView(0, null, list.getRefreshableView()).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertNotNull(open);

        VideoWorkActivity screen = Robolectric.buildActivity(VideoWorkActivity.class, open).setup().get();
        settle(500);
        // The player fragment is found by its tag; null means the work screen had not added it by
        // the end of the wait.
        VideoPlayFragment player = (VideoPlayFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("com.yy.yyent.tag.VLCVideoFragment");
        assertNotNull(player);

        screen.findViewById(R.id.video_edit_share).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmallVideoEditReleaseActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the path of the work itself, the same file that is deleted
        // below.
        assertEquals(work.getPath(), edit.getStringExtra("key_video_path"));

        ((android.view.ViewGroup) ((SimpleTitleBar) screen.findViewById(R.id.title_bar)).getRightView()).getChildAt(0).performClick();
        // The latest alert dialog is the one opened by the title bar's first right child; its
        // positive button confirms the deletion.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        // Deletion is checked three ways: the screen is finishing, the file is gone, and the
        // core's map no longer has the file name as a key.
        assertTrue(screen.isFinishing());
        assertFalse(work.exists());
        assertFalse(((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class))
                .getVideoInfoMap().containsKey(work.getName()));
    }

    /** The recorder keeps a released video as a work while it uploads: the work is a copy without cvodid. */
    @Test
    public void keptWorkLeavesTheUploadItsCvodid() throws Exception {
        File video = new File(ShenquUtils.getVideoDir(), "kept.mp4");
        video.getParentFile().mkdirs();
        MediaInfoProber.writeClip(video.getPath(), new LinkedHashMap<String, String>());
        VideoInfo uploading = new VideoInfo();
        uploading.videoId = video.getName();
        uploading.url = video.getPath();
        uploading.cvodid = "900001";
        IShenquVideoCore core = (IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class);
        core.addVideoInfo(uploading);
        // The caller's object keeps "900001" while the entry stored under the file name has "".
        // The core therefore stored a different object, and clearing its cvodid leaves the
        // uploading one unchanged.
        assertEquals("900001", uploading.cvodid);
        assertEquals("", core.getVideoInfoMap().get(video.getName()).cvodid);
    }

    /** Local videos sort by id, largest first; one with no id yet goes after them. */
    @Test
    public void aVideoWithoutAnIdSortsLast() {
        VideoInfo saved = new VideoInfo();
        saved.videoId = "2026-12-01-10-30-00.mp4";
        VideoInfo noId = new VideoInfo();
        List<VideoInfo> videos = new ArrayList<>(Arrays.asList(saved, noId));
        // saved has a videoId and noId has none. Collections.sort is stable, so [saved, noId]
        // staying unchanged shows that, in VideoInfo's natural order, noId does not compare before
        // saved.
        Collections.sort(videos);
        assertEquals(Arrays.asList(saved, noId), videos);
    }

    /** A work opened in the edit screen, as its screen opens it with no recorder before, records a voice-over. */
    @Test
    public void anEditedWorkRecordsAVoiceOver() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        File work = new File(ShenquUtils.getLocalVideoDir(), "2026-12-01-10-30-00.mp4");
        work.getParentFile().mkdirs();
        Map<String, String> clip = new LinkedHashMap<>();
        clip.put("durationMs", "7000");
        MediaInfoProber.writeClip(work.getPath(), clip);
        // The bare FragmentActivity only serves as the context for NavigationUtils. Its started
        // intent then builds the edit screen, so no recorder runs before it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavigationUtils.openVideoEditWithType(host, null, 1, 5, work.getPath(), true);
        SmallVideoEditReleaseActivity editor = Robolectric.buildActivity(SmallVideoEditReleaseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle(2500);
        // Order matters: video_record_to_music is clicked first, then the record container inside
        // it.
        editor.findViewById(R.id.video_record_to_music).performClick();
        editor.findViewById(R.id.video_edit_music_icon_record_container).performClick();
        settle(500);
        View recording = editor.findViewById(R.id.video_edit_music_record_layout);
        // The null check makes a layout that is missing from this screen fail the assertion
        // instead of throwing.
        assertTrue(recording != null && recording.getVisibility() == View.VISIBLE);
    }
}
