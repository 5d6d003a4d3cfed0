package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.forebackground.IForeBackgroundCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardCore;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardDataInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.VideoEditComponent;
import com.zalsaza.api.media.MediaInfoProber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * C2: the edit screen's filter strip holds the six built-in filters unpacked from the assets and
 * the backend's scene list after them, and its current filter (the first, 原图) is applied to the
 * preview.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterStripTest {

    @Test
    public void builtInFilterAppliesInEdit() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.getCore(IForeBackgroundCore.class);
        File video = new File(ShenquUtils.getVideoDir(), "import.mp4");
        video.getParentFile().mkdirs();
        Map<String, String> clip = new LinkedHashMap<>();
        clip.put("width", "540");
        clip.put("height", "960");
        clip.put("durationMs", "6000");
        MediaInfoProber.writeClip(video.getPath(), clip);

        // an imported video (type 4) gets the filter strip: pick it as the album grid does
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraWorkFlowActivity.class);
        start.putExtra("key_camera_workflow_strategy", 2);
        CameraWorkFlowActivity local = Robolectric.buildActivity(CameraWorkFlowActivity.class, start).setup().get();
        local.setWorkFlowCallback(FlowAction.of(2, video.getPath()));
        Intent edit = null;
        for (int i = 0; i < 60 && edit == null; i++) {
            settle(100);
            edit = shadowOf(local).getNextStartedActivity();
        }
        SmallVideoEditReleaseActivity editor = Robolectric.buildActivity(SmallVideoEditReleaseActivity.class, edit).setup().get();
        settle(2500);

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
    }
}
