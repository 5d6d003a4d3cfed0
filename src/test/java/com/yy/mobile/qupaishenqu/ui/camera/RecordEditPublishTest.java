package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.VideoInfo;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * C1 record, C5 edit and C6 publish in one run: a held capture button records a segment through
 * the video SDK stand-in, "finish" joins it and opens the edit/release screen, "release" exports
 * the video and the upload chain (web token, cvodid, chunks, cover, video message) hands it to
 * the local backend, which gives it a resource id.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEditPublishTest {

    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void recordEditAndPublish() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        start.putExtra("key_camera_workflow_strategy", 1);
        Activity record = Robolectric.buildActivity(RecordActivity.class, start).setup().get();
        settle(300);
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            guide.dismiss();
        }

        // C1: hold the capture button past the 5 s minimum; the finish button appears
        View capture = record.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        settle(6000);
        touch(capture, MotionEvent.ACTION_UP);
        settle(500);
        View finish = record.findViewById(R.id.btn_finish_video);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        settle(2500);

        // C5: the joined recording opens in the edit/release screen
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(SmallVideoEditReleaseActivity.class.getName(), edit.getComponent().getClassName());
        String recorded = edit.getStringExtra("key_video_path");
        assertTrue(new File(recorded).length() > 0);
        Activity editor = Robolectric.buildActivity(SmallVideoEditReleaseActivity.class, edit).setup().get();
        settle(1500);

        // C6: describe and release; the upload chain runs to the backend's resource id
        ((EditText) editor.findViewById(R.id.video_desc_edittext)).setText("海边的风");
        editor.findViewById(R.id.video_release).performClick();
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
    }
}
