package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.GuessWordItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter.MultiTypeAdapter;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** C12: guess-word chosen in the recorder shows a word and its tips; the recording opens edit with that word. */
@RunWith(RobolectricTestRunner.class)
public class GuessWordRecordTest {

    @Test
    public void theGuessWordReachesEdit() throws Exception {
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
        while (!(adapter.getItems().get(guess).getItem() instanceof GuessWordItem)) {
            guess++;
        }
        list.findViewHolderForAdapterPosition(guess).itemView.performClick();
        settle(1000);

        String word = ((TextView) record.findViewById(R.id.guess_word_text)).getText().toString();
        assertFalse("a word is shown", word.isEmpty());
        assertNotNull("tips shown", record.getSupportFragmentManager().findFragmentByTag("VideoGuessWordTipsDialog"));
        ((VideoGuessWordTipsDialog) record.getSupportFragmentManager().findFragmentByTag("VideoGuessWordTipsDialog")).dismissAllowingStateLoss();
        settle(300);

        View capture = record.findViewById(R.id.button_capture_video);
        touch(capture, MotionEvent.ACTION_DOWN);
        settle(6000);
        touch(capture, MotionEvent.ACTION_UP);
        settle(500);
        record.findViewById(R.id.btn_finish_video).performClick();
        settle(2500);
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(word, edit.getStringExtra("key_video_guess_word"));
    }
}
