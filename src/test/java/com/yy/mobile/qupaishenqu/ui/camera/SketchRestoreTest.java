/*
 * Checks that a recorded take survives as a draft and comes back when the recorder is reopened
 * from that draft. One RecordActivity records past the minimum, and SketchCore is read to confirm
 * the draft and its segment. That recorder is then destroyed. A second RecordActivity is built
 * from the intent that NavigationUtils starts after the draft is made current. SketchCore is
 * fetched from ICoreManagerBase in both halves, so the draft list is shared across both recorders.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.recordPastMinimum;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.forebackground.IForeBackgroundCore;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A segment recorded in the recorder is saved as a draft when the take stops; opening the
 * recorder from that draft (as the draft box does) brings the segment back.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchRestoreTest {

    /**
     * ShadowDialog reports the most recent dialog shown, or null if none. It is dismissed only
     * while still showing, so a guide that is already closed, or no guide at all, is left alone.
     */
    private static void dismissGuide() {
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            guide.dismiss();
        }
    }

    @Test
    public void savedDraftIsRestored() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        // The returned core is not kept; the fetch is done before any recorder starts.
        ICoreManagerBase.getCore(IForeBackgroundCore.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        start.putExtra("key_camera_workflow_strategy", 1);
        // The controller is kept, not just the activity, so this recorder can be paused, stopped
        // and destroyed before the second one opens.
        ActivityController<RecordActivity> first = Robolectric.buildActivity(RecordActivity.class, start).setup();
        settle(300);
        dismissGuide();
        recordPastMinimum(first.get());
        // The wait lets the stop of the take save its draft before the list is read.
        settle(1500);

        SketchCore sketches = (SketchCore) ICoreManagerBase.getCore(SketchCore.class);
        List<SketchInfo> list = sketches.getSketchList();
        // Exactly one draft is expected, since only one take was recorded here.
        assertEquals(1, list.size());
        SketchInfo draft = list.get(list.size() - 1);
        // A single recorded segment gives a single entry in mPointTime.
        assertEquals(1, draft.mPointTime.size());
        first.pause().stop().destroy();
        settle(300);

        // the draft box: pick the draft and open the recorder from it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The draft is made current before navigating, so the recorder that opens is the one tied
        // to this draft.
        sketches.setCurrentSketch(draft);
        NavigationUtils.openVideoRecord(host, 1, null, "vaule_form_sketch");
        settle(1000);
        // This takes the intent that openVideoRecord started from the host; it is null if nothing
        // was started.
        Intent again = shadowOf(host).getNextStartedActivity();
        assertNotNull(again);
        Activity restored = Robolectric.buildActivity(RecordActivity.class, again).setup().get();
        settle(2000);
        dismissGuide();
        // The finish and delete buttons show only when the recorder holds a segment, so their
        // visibility stands for the restored take.
        assertEquals(View.VISIBLE, restored.findViewById(R.id.btn_finish_video).getVisibility());
        assertEquals(View.VISIBLE, restored.findViewById(R.id.button_delete_video).getVisibility());
    }
}
