package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.openEditorOnImportedClip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardCore;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardDataInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.VideoEditComponent;
import com.yy.mobile.qupaishenqu.ui.camera.label.OnTransformListener;
import com.yy.mobile.qupaishenqu.ui.camera.label.VideoEffectLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The edit screen's filter strip holds the six built-in filters unpacked from the assets and
 * the backend's scene list after them, and its current filter (the first, 原图) is applied to the
 * preview.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterStripTest {

    @Test
    public void builtInFilterAppliesInEdit() throws Exception {
        SmallVideoEditReleaseActivity editor = openEditorOnImportedClip();

        List<VideoEffectBoardDataInfo> filters = ((VideoEffectBoardCore) ICoreManagerBase.getCore(VideoEffectBoardCore.class)).getEffectFilterList();
        assertTrue("backend scenes follow the built-in ones", filters.size() > 6);
        for (int i = 0; i < 6; i++) {
            assertTrue(filters.get(i).getTitle(), new File(filters.get(i).getMyEffectPath()).exists());
        }
        assertEquals("美白", filters.get(1).getTitle());
        VideoEditComponent component = (VideoEditComponent) editor.editModule;
        String applied = component.getFilterPreview().getVideoView().getPlayerFilterSessionWrapper().getFilterInfo();
        assertNotNull(applied);
        assertTrue(applied, applied.contains(new File(filters.get(0).getMyEffectPath()).getName()));

        // leaving edit while it plays (e.g. for the music store) before the effect board was shown does not throw
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
    }

    /** A touch on the effect strip hands its listener the touch's x and y, with no scale or rotation. */
    @Test
    public void touchOnTheEffectStripReportsItsPosition() {
        VideoEffectLayout strip = new VideoEffectLayout(RuntimeEnvironment.getApplication());
        float[] got = new float[4];
        strip.setOnTouchListener(new OnTransformListener() {
            public void onTransformChanged(float x, float y, float scale, float rotation) {
                got[0] = x;
                got[1] = y;
                got[2] = scale;
                got[3] = rotation;
            }
        });
        strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30f, 40f, 0));
        assertArrayEquals(new float[]{30f, 40f, 0f, 0f}, got, 0f);
    }
}
