package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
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


/** C14: the recorder's play-style chooser lists the styles the served play-style config permits. */
@RunWith(RobolectricTestRunner.class)
public class PlayStyleChooserTest {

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
