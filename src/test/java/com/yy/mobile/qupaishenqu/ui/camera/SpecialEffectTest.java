package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.openEditorOnImportedClip;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.hold;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garvato.core.shenqu.ShenquUtils;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.VideoEditComponent;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.SpecialEffectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Special effects: the edit screen's effect bar lists the backend's effects, each fetched and
 * unpacked; holding one while the video plays adds a section of that unpacked effect, as long as the
 * hold, to the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialEffectTest {

    @Test
    public void aHeldEffectIsAppliedWhileThePreviewPlays() throws Exception {
        SmallVideoEditReleaseActivity editor = openEditorOnImportedClip();

        editor.findViewById(R.id.video_record_to_special_effect).performClick();
        settle(2500);
        View icon = editor.findViewById(R.id.llSpecialEffectItemList).findViewById(R.id.ivIcon);
        assertNotNull("an effect of the backend's list", icon);
        hold(icon, 1200);
        settle(300);
        String applied = ((VideoEditComponent) editor.editModule).getFilterPreview().getVideoView()
                .getPlayerFilterSessionWrapper().getFilterInfo().replace("\\/", "/");
        String unzipped = new File(ShenquUtils.getRootDir(), "specialEffect").getPath();
        assertTrue(applied, applied.matches(".*\"last_pts\":[1-9]\\d*,\"parameter_id\":\\d+,\"EffectSectionDirectory\":\"" + unzipped + "/\\w+/1\\.ofeffect\".*"));
    }

    /** A second loading hint while the first is still up keeps that one dialog; adding it again threw. */
    @Test
    public void aSecondLoadingHintKeepsTheShownDialog() throws Exception {
        SmallVideoEditReleaseActivity editor = openEditorOnImportedClip();
        SpecialEffectView effects = editor.editModule.getSpecialEditor();
        effects.showLoadingDialog("加载中");
        effects.showLoadingDialog("加载中");
        settle(300);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("VideoSpecialEffectComponent"));
    }
}
