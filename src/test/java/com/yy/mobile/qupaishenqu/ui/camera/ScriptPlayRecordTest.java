package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.JoyScriptItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter.MultiTypeAdapter;
import com.yy.mobile.qupaishenqu.ui.camera.script.VideoScriptPreviewActivity;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * C10: script play chosen in the recorder loads the backend's script; its scenes for the user's part are
 * recorded one by one and the takes open the script preview (crew and materials).
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptPlayRecordTest {

    @Test
    public void aBackendScriptIsShownSceneByScene() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        start.putExtra("key_camera_workflow_strategy", 1);
        FragmentActivity record = (FragmentActivity) Robolectric.buildActivity(RecordActivity.class, start).setup().get();
        settle(1000);
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        record.findViewById(R.id.img_video_play_type_entry).performClick();
        settle(1500);
        VideoPlayTypeComponentNew chooser = (VideoPlayTypeComponentNew) record.getSupportFragmentManager().findFragmentByTag("VideoPlayTypeComponentNew");
        RecyclerView list = chooser.getView().findViewById(R.id.recycler);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        int guess = 0;
        while (!(adapter.getItems().get(guess).getItem() instanceof JoyScriptItem)) {
            guess++;
        }
        list.findViewHolderForAdapterPosition(guess).itemView.performClick();
        settle(1000);

        assertEquals("今天天气真好", ((TextView) record.findViewById(R.id.script_lines)).getText().toString());
        assertEquals("1", ((TextView) record.findViewById(R.id.ScriptCurrentLine)).getText().toString());
        assertEquals("2", ((TextView) record.findViewById(R.id.ScriptTotalLine)).getText().toString());

        // record the first scene; the next one of the same character comes up
        View capture = record.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        settle(3500);
        touch(capture, MotionEvent.ACTION_UP);
        settle(1500);
        record.findViewById(R.id.btn_finish_video).performClick();
        settle(1500);
        assertEquals("好，现在出发", ((TextView) record.findViewById(R.id.script_lines)).getText().toString());

        // the last scene recorded, the scenes are joined and open in edit
        touch(capture, MotionEvent.ACTION_DOWN);
        settle(2500);
        touch(capture, MotionEvent.ACTION_UP);
        settle(1500);
        record.findViewById(R.id.btn_finish_video).performClick();
        settle(4000);
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(VideoScriptPreviewActivity.class.getName(), edit.getComponent().getClassName());
        FragmentActivity preview = (FragmentActivity) Robolectric.buildActivity(VideoScriptPreviewActivity.class, edit).setup().get();
        settle(1500);
        assertNotNull(preview.findViewById(R.id.video_view));
    }
}
