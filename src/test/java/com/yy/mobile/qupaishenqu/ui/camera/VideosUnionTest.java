package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.forebackground.IForeBackgroundCore;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.zalsaza.api.media.MediaInfoProber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The recorded take and the other performer's video are joined on one canvas while the union
 * screen shows its progress; the joined video then opens in the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosUnionTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String clip(String name, int w, int h) throws Exception {
        File f = dir.newFile(name);
        Map<String, String> values = new LinkedHashMap<>();
        values.put("width", String.valueOf(w));
        values.put("height", String.valueOf(h));
        values.put("durationMs", "9000");
        MediaInfoProber.writeClip(f.getPath(), values);
        return f.getPath();
    }

    @Test
    public void joinedClipsReachEdit() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.getCore(IForeBackgroundCore.class);
        CameraVideoManager core = (CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class);
        String mine = clip("take.mp4", 540, 960);
        String theirs = clip("performer.mp4", 540, 960);

        // as the join-performance recorder does on finish: join, then at once (as RecordVideoStrategy
        // does for resource type "2") open the union screen on the current video id, which must
        // already be the join's output while the join's watermark step still runs
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        core.getCurrentVideoId();
        core.publishVideo(new VideoInfo(), mine, theirs, 1);
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_resource_type", "2");
        NavigationUtils.openVideosUnion(host, 1, map, "", 1, 5, core.getCurrentVideoId(), null, true);
        Intent union = shadowOf(host).getNextStartedActivity();
        assertNotNull(union);
        Activity unionScreen = Robolectric.buildActivity(VideosUnionActvity.class, union).setup().get();

        Intent edit = null;
        for (int i = 0; i < 60 && edit == null; i++) {
            settle(100);
            edit = shadowOf(unionScreen).getNextStartedActivity();
        }
        assertNotNull(edit);
        assertEquals(SmallVideoEditReleaseActivity.class.getName(), edit.getComponent().getClassName());
        String joined = edit.getStringExtra("key_video_path");
        assertTrue(new File(joined).exists());
        assertEquals(9000, MediaInfoProber.durationMs(joined));
        assertEquals(960, MediaInfoProber.probe(joined, false).height);
    }
}
