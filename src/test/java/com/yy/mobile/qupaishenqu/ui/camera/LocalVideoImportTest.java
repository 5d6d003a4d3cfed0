/*
 * Imports a device video from start to finish. It writes an 8000 ms, 720x1280 clip under DCIM/Trip
 * in external storage, starts the album scan's dispatcher, and opens VideoLocalActivity. It waits
 * for the single album, picks it and then its single video, and polls for the started edit intent.
 * The intent must point at an existing transcoded file that still lasts 8000 ms, and the edit
 * screen is then built on it.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.forebackground.IForeBackgroundCore;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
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
 * A video in a folder of the device storage is found by the album scan, picked in its album's
 * grid, transcoded, and opened in the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoImportTest {

    @Test
    public void importedVideoReachesEdit() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        // the host's fore/background core counts started screens from the start on
        ICoreManagerBase.getCore(IForeBackgroundCore.class);
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip/beach.mp4");
        video.getParentFile().mkdirs();
        Map<String, String> clip = new LinkedHashMap<>();
        clip.put("width", "720");
        clip.put("height", "1280");
        clip.put("durationMs", "8000");
        MediaInfoProber.writeClip(video.getPath(), clip);
        // the recorder starts the scan's dispatcher when it opens (AbstractBaseRecordViewDelegate)
        ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).notifyPublished();
        settle(300);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoLocalActivity.class);
        start.putExtra("key_camera_workflow_strategy", 2);
        FragmentActivity local = Robolectric.buildActivity(VideoLocalActivity.class, start).setup().get();
        AdapterView<?> albums = local.findViewById(R.id.album_list);
        // Polls up to 60 times, with settle(100) each, while the album list is still empty. The
        // assertion that follows needs exactly one album, so any other folder holding a video
        // would make it fail.
        for (int i = 0; i < 60 && albums.getAdapter().getCount() == 0; i++) {
            settle(100);
        }
        assertEquals(1, albums.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);
        // Runs at once any fragment transaction queued by the album click, so album_grid can be
        // found on the next line.
        local.getSupportFragmentManager().executePendingTransactions();

        AdapterView<?> grid = local.findViewById(R.id.album_grid);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent edit = null;
        for (int i = 0; i < 60 && edit == null; i++) {
            settle(100);
            edit = shadowOf(local).getNextStartedActivity();
        }
        assertNotNull(edit);
        assertEquals(SmallVideoEditReleaseActivity.class.getName(), edit.getComponent().getClassName());
        String transcoded = edit.getStringExtra("key_video_path");
        assertTrue(new File(transcoded).exists());
        // 8000 ms, the duration written above, shows that the transcode kept the clip's full
        // length.
        assertEquals(8000, MediaInfoProber.durationMs(transcoded));
        // Building the edit screen from that intent makes its setup run with the transcoded path;
        // an exception there fails the test.
        Robolectric.buildActivity(SmallVideoEditReleaseActivity.class, edit).setup();
        settle(500);
    }
}
