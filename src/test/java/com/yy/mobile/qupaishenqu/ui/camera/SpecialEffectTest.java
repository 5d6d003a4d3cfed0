package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.touch;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.forebackground.IForeBackgroundCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.yy.mobile.qupaishenqu.R;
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
import java.util.Map;

/**
 * C5 special effects: the edit screen's effect bar lists the backend's effects, each fetched and
 * unpacked; holding one while the video plays adds a section of that unpacked effect, as long as the
 * hold, to the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialEffectTest {

    @Test
    public void aHeldEffectIsAppliedWhileThePreviewPlays() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.getCore(IForeBackgroundCore.class);
        File video = new File(ShenquUtils.getVideoDir(), "import.mp4");
        video.getParentFile().mkdirs();
        Map<String, String> clip = new LinkedHashMap<>();
        clip.put("width", "540");
        clip.put("height", "960");
        clip.put("durationMs", "6000");
        MediaInfoProber.writeClip(video.getPath(), clip);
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

        editor.findViewById(R.id.video_record_to_special_effect).performClick();
        settle(2500);
        View icon = editor.findViewById(R.id.llSpecialEffectItemList).findViewById(R.id.ivIcon);
        assertNotNull("an effect of the backend's list", icon);
        touch(icon, MotionEvent.ACTION_DOWN);
        settle(1200);
        touch(icon, MotionEvent.ACTION_UP);
        settle(300);
        String applied = ((VideoEditComponent) editor.editModule).getFilterPreview().getVideoView()
                .getPlayerFilterSessionWrapper().getFilterInfo().replace("\\/", "/");
        String unzipped = new File(ShenquUtils.getRootDir(), "specialEffect").getPath();
        assertTrue(applied, applied.matches(".*\"last_pts\":[1-9]\\d*,\"parameter_id\":\\d+,\"EffectSectionDirectory\":\"" + unzipped + "/\\w+/1\\.ofeffect\".*"));
    }
}
