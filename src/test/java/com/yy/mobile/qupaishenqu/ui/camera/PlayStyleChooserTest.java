package com.yy.mobile.qupaishenqu.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.MultiTypeItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter.MultiTypeAdapter;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** C14: the recorder's play-style chooser lists the styles the served play-style config permits. */
@RunWith(RobolectricTestRunner.class)
public class PlayStyleChooserTest {

    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void chooserShowsThePermittedStyles() throws Exception {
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
        assertNotNull(chooser);
        RecyclerView list = chooser.getView().findViewById(R.id.recycler);
        StringBuilder shown = new StringBuilder();
        for (MultiTypeItem item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            shown.append(item.getItem().getClass().getSimpleName()).append(' ');
        }
        assertEquals("GuessWordItem JoyScriptItem ", shown.toString());
    }
}
