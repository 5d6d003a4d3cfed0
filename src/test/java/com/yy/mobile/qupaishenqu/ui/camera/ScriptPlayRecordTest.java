package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.openRecorder;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.choosePlayStyle;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.hold;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.JoyScriptItem;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.script.VideoScriptPreviewActivity;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;


/**
 * Script play chosen in the recorder loads the backend's script; its scenes for the user's part are
 * recorded one by one and the takes open the script preview with its crew; "next" joins the scenes and
 * opens the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptPlayRecordTest {

    @Test
    public void aScriptIsRecordedSceneBySceneAndJoinedWithItsCrew() throws Exception {
        RecordActivity record = openRecorder();
        choosePlayStyle(record, JoyScriptItem.class);

        assertEquals("今天天气真好", ((TextView) record.findViewById(R.id.script_lines)).getText().toString());
        assertEquals("1", ((TextView) record.findViewById(R.id.ScriptCurrentLine)).getText().toString());
        assertEquals("2", ((TextView) record.findViewById(R.id.ScriptTotalLine)).getText().toString());

        // record the first scene; the next one of the same character comes up
        View capture = record.findViewById(R.id.button_capture_video);
        hold(capture, 3500);
        settle(1500);
        record.findViewById(R.id.btn_finish_video).performClick();
        settle(1500);
        assertEquals("好，现在出发", ((TextView) record.findViewById(R.id.script_lines)).getText().toString());

        // the last scene recorded, the takes open the script preview
        hold(capture, 2500);
        settle(1500);
        record.findViewById(R.id.btn_finish_video).performClick();
        settle(4000);
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(VideoScriptPreviewActivity.class.getName(), edit.getComponent().getClassName());
        FragmentActivity preview = (FragmentActivity) Robolectric.buildActivity(VideoScriptPreviewActivity.class, edit).setup().get();
        settle(1500);
        assertNotNull(preview.findViewById(R.id.video_view));

        // the preview lists the crew (the other part's scene from the backend); "next" fetches it and
        // joins the scenes in the script's order, and the edit screen opens on the joined video
        assertEquals(3, ((ViewGroup) preview.findViewById(R.id.ll_crew_list)).getChildCount());
        preview.findViewById(R.id.btnNext).performClick();
        Intent edited = null;
        for (int i = 0; i < 80 && edited == null; i++) {
            settle(100);
            edited = shadowOf(preview).getNextStartedActivity();
        }
        assertEquals(SmallVideoEditReleaseActivity.class.getName(), edited.getComponent().getClassName());
        String joined = new String(Files.readAllBytes(Paths.get(edited.getStringExtra("key_video_path"))), "UTF-8");
        assertTrue(joined, joined.matches("(?s).*\nsource=[^\n,]*_0\\.mp4,[^\n,]*/500002\\.mp4,[^\n,]*_1\\.mp4\n.*"));
    }
}
