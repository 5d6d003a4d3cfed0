package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.hold;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.recordPastMinimum;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.shenqu.IShenquCore;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.camera.UploadZalsaZaRequest;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.cover.CoverComponent;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;
import com.zalsaza.api.media.MediaInfoProber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Record, edit and publish in one run: a held capture button records a segment through
 * the video SDK stand-in, "finish" joins it and opens the edit/release screen (original sound
 * turned off, a recorded frame chosen as the cover), "release" exports the video with that mix
 * and the upload chain (web token, cvodid, chunks, cover, video message) hands it to
 * the local backend, which gives it a resource id.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEditPublishTest {

    private RecordActivity openRecorder() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        start.putExtra("key_camera_workflow_strategy", 1);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, start).setup().get();
        settle(300);
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            guide.dismiss();
        }
        return record;
    }

    /** Two takes, "delete" twice (mark, then delete) takes off the last; "finish" joins only the first. */
    @Test
    public void deleteTakesOffTheLastSegment() throws Exception {
        RecordActivity record = openRecorder();
        RecordVideoStrategy strategy = (RecordVideoStrategy) record.getWorkFlow();
        String segment = strategy.getRecordPath() + File.separator + strategy.getRecordFilename() + "_";
        View capture = record.findViewById(R.id.button_capture_video);
        recordPastMinimum(record);
        settle(500);
        hold(capture, 1500);
        settle(500);
        assertTrue(new File(segment + "2.mp4").exists());
        View delete = record.findViewById(R.id.button_delete_video);
        delete.performClick();
        delete.performClick();
        assertFalse(new File(segment + "2.mp4").exists());

        record.findViewById(R.id.btn_finish_video).performClick();
        settle(2500);
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(MediaInfoProber.durationMs(segment + "1.mp4"), MediaInfoProber.durationMs(edit.getStringExtra("key_video_path")));
    }

    @Test
    public void recordEditAndPublish() throws Exception {
        Activity record = openRecorder();

        // hold the capture button past the 5 s minimum; the finish button appears and stays after the lift
        recordPastMinimum(record);
        settle(500);
        View finish = record.findViewById(R.id.btn_finish_video);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null, 10000);

        // the joined recording opens in the edit/release screen
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(SmallVideoEditReleaseActivity.class.getName(), edit.getComponent().getClassName());
        String recorded = edit.getStringExtra("key_video_path");
        assertTrue(new File(recorded).length() > 0);
        Activity editor = Robolectric.buildActivity(SmallVideoEditReleaseActivity.class, edit).setup().get();
        settle(1500);

        // a voice-over recorded in two presses (the second resumes it), original sound off in the
        // music board; a recorded frame, shown in the cover chooser, chosen as the cover
        editor.findViewById(R.id.video_record_to_music).performClick();
        editor.findViewById(R.id.video_edit_music_icon_record_container).performClick();
        settle(800);
        View voice = editor.findViewById(R.id.video_edit_music_record_button_record);
        hold(voice, 1500);
        hold(voice, 1500);
        editor.findViewById(R.id.music_record_complete).performClick();
        settle(800);
        editor.findViewById(R.id.video_edit_music_icon_noorg_container).performClick();
        editor.findViewById(R.id.change_image).performClick();
        settle(1000);
        CoverComponent cover = (CoverComponent) ((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("CoverComponent");
        assertTrue(((ViewGroup) cover.getView().findViewById(R.id.rv_snapshots)).getChildCount() > 0);
        cover.getView().findViewById(R.id.select).performClick();
        String chosen = cover.imagePaths.get(cover.selectedIndex);
        VideoInfo info = ((CameraWorkFlowActivity) editor).getVideoInfo();
        assertArrayEquals(Files.readAllBytes(new File(chosen).toPath()), Files.readAllBytes(new File(info.screenShot).toPath()));
        assertEquals("1", ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().coverSelect);

        // describe and release; the edit screen closes and the recorder takes its result (it
        // keeps the video as a local work) while the upload chain runs to the backend's resource id
        ((EditText) editor.findViewById(R.id.video_desc_edittext)).setText("海边的风");
        editor.findViewById(R.id.video_release).performClick();
        for (int i = 0; i < 50 && shadowOf(editor).getResultCode() != 3; i++) {
            settle(100);
        }
        shadowOf(record).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        assertTrue(record.isFinishing());
        VideoInfo published = null;
        for (int i = 0; i < 150 && published == null; i++) {
            settle(100);
            for (VideoInfo v : ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class)).getVideoInfoMap(false).values()) {
                if (v.resId > 0) {
                    published = v;
                }
            }
        }
        assertNotNull("video published", published);
        assertEquals("海边的风", java.net.URLDecoder.decode(published.describe, "UTF-8"));
        assertEquals(15, published.state);
        assertTrue(published.snapshotaddr.startsWith("http"));
        String edits = MediaInfoProber.readClip(published.url).get("edits");
        assertTrue(edits, edits.startsWith("volume=0.0;music=") && edits.contains(".wav;"));

        // once the backend lets the upload's copy go (asked as the attention feed asks), the take
        // kept as a local work still has its file
        IShenquVideoCore videos = (IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class);
        videos.getVideoInfoMap(true);
        assertTrue(waitFor(() -> videos.getVideoInfoMap(false).isEmpty(), 10000));
        assertTrue(new File(videos.getVideoInfoMap().get(published.videoId).url).exists());
    }

    /** A countdown stopped while its number shrinks reports the abort alone: no later step reports a finish. */
    @Test
    public void countdownStoppedMidNumberOnlyAborts() throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as the clock moves, so the number can be caught shrinking
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final List<String> reported = new ArrayList<>();
        ShortVideoCountdown countdown = ShortVideoCountdown.newInstance(1).setCountdownListener(new ShortVideoCountdown.CountdownListener() {
            @Override
            public void onCountdownFinished() {
                reported.add("finished");
            }

            @Override
            public void onCountdownAborted() {
                reported.add("aborted");
            }
        });
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, countdown).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        host.pause().stop();
        settle(1500);
        assertEquals(Collections.singletonList("aborted"), reported);
    }

    /** An upload whose file is gone tells its listener (error -6, which retries a cover) instead of leaving it waiting. */
    @Test
    public void uploadOfAMissingFileReportsAnError() throws Exception {
        UploadZalsaZaRequest upload = new UploadZalsaZaRequest(new Handler(Looper.getMainLooper()));
        UploadZalsaZaRequest.UploadResult[] result = new UploadZalsaZaRequest.UploadResult[1];
        upload.setListener(r -> result[0] = r);
        upload.startUpload(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath(),
                "appid", "token", 2, false, "image/png", null, null);
        settle(300);
        assertNotNull(result[0]);
        assertEquals(9, result[0].stateCode);
        assertEquals(-6, result[0].errorCode);
    }
}
