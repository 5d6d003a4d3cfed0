package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.openRecorder;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.playStyles;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.MultiTypeItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter.MultiTypeAdapter;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** C14: the recorder's play-style chooser lists the styles the served play-style config permits. */
@RunWith(RobolectricTestRunner.class)
public class PlayStyleChooserTest {

    @Test
    public void chooserShowsThePermittedStyles() throws Exception {
        RecordActivity record = openRecorder();
        RecyclerView list = playStyles(record);
        StringBuilder shown = new StringBuilder();
        for (MultiTypeItem item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            shown.append(item.getItem().getClass().getSimpleName()).append(' ');
        }
        assertEquals("GuessWordItem JoyScriptItem ", shown.toString());
    }
}
