/*
 * Drives the recorder's sticker panel in a Robolectric run. It opens the recorder and taps the
 * sticker button, then looks up the panel as a dialog fragment by its tag. It collects the panel's
 * shown cells by walking the dialog's view tree with find, taps the second cell, and then checks
 * that the expression core holds a current expression with stickers enabled.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.openRecorder;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The recorder's sticker panel lists the backend's stickers; a tapped one is fetched, unpacked and applied. */
@RunWith(RobolectricTestRunner.class)
public class FaceStickerTest {

    /**
     * Depth-first walk that appends, in tree order, v and each descendant whose id equals id and
     * whose isShown is true. A hidden parent still has its children walked, but isShown is false
     * for them too, so none of them are added.
     */
    private static void find(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void aBackendStickerIsApplied() throws Exception {
        RecordActivity record = openRecorder();
        record.findViewById(R.id.button_expression_video).performClick();
        settle(2500);
        // The panel is a support-library DialogFragment, so its cells sit in its dialog's window
        // and not in the activity's view tree; that is why the search below starts at the dialog's
        // decor view.
        android.support.v4.app.DialogFragment panel = (android.support.v4.app.DialogFragment) record.getSupportFragmentManager().findFragmentByTag("ExpressionContainerComponent");
        assertNotNull(panel);
        List<View> cells = new ArrayList<>();
        find(panel.getDialog().getWindow().getDecorView(), R.id.face_sticker_item_layout_one, cells);
        assertTrue("the backend's stickers after the \"none\" cell: " + cells.size(), cells.size() > 1);
        // Index 0 is the "none" cell named in the assertion message, so index 1 is the first
        // sticker from the backend; a count of 1 or less fails the assertion before this line.
        cells.get(1).performClick();
        settle(3000);
        assertNotNull(ICoreManagerBase.getCore(ExpressionCore.class).getCurrentExpression());
        assertTrue("sticker applied", ICoreManagerBase.getCore(ExpressionCore.class).isStickerEnabled());
    }
}
