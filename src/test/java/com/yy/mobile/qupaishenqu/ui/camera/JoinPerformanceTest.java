/*
 * Covers the duet flow in two tests. The first writes a 540x960, 8000 ms clip with MediaInfoProber
 * and wraps it in a finished duet-type VideoDownloadInfo. It starts the recorder with it, checks
 * the split layout and records a take. It then follows the started intents from the recorder
 * through VideosUnionActvity to the edit screen and reads the joined file. The second opens the
 * player on a video info, picks the first item of the menu behind iv_report, and checks the
 * recorder intent it starts.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.recordPastMinimum;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.VideoController;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;
import com.yy.mobile.qupaishenqu.ui.smallvideo.SmallVideoPlayActivity;
import com.zalsaza.api.media.MediaInfoProber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A duet opens the recorder with the other video playing beside the camera, each half the width;
 * the finished take is joined with the other video side by side and the edit screen opens on the result.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinPerformanceTest {

    @Test
    public void aDuetIsRecordedBesideTheOtherVideoAndJoined() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "500001.mp4");
        Map<String, String> clip = new HashMap<>();
        clip.put("width", "540");
        clip.put("height", "960");
        clip.put("durationMs", "8000");
        clip.put("frameRate", "30");
        // writeClip returns whether the clip was written; asserting it stops the test here rather
        // than later inside the recorder.
        assertTrue(MediaInfoProber.writeClip(other.getPath(), clip));
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.resId = 500001;
        info.downloadPath = other.getPath();
        // The entry is marked FINISH and points at the local file written above, so the recorder
        // receives an already downloaded video.
        info.state = IMusicStoreClient.DownLoadState.FINISH;
        info.type = VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY;
        ArrayList<VideoDownloadInfo> join = new ArrayList<>();
        join.add(info);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        start.putExtra("key_camera_workflow_strategy", 1);
        start.putExtra("key_videoplay_type", VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY);
        start.putParcelableArrayListExtra("key_joinperformance_info", join);
        FragmentActivity record = (FragmentActivity) Robolectric.buildActivity(RecordActivity.class, start).setup().get();
        settle(2000);
        View joinLayout = record.findViewById(R.id.joinLayout);
        assertEquals(View.VISIBLE, joinLayout.getVisibility());
        View otherVideo = record.findViewById(R.id.video_view_layout);
        View camera = record.findViewById(R.id.joinsurfaceView);
        // Equal widths for the other video and the camera surface give the half-and-half split.
        // The next check rules out both being 0 or the same negative layout constant (MATCH_PARENT
        // -1 or WRAP_CONTENT -2).
        assertEquals(otherVideo.getLayoutParams().width, camera.getLayoutParams().width);
        assertTrue(otherVideo.getLayoutParams().width > 0);

        // the take is recorded and, on finish, joined with the other video; the edit screen opens on it
        recordPastMinimum(record);
        settle(500);
        record.findViewById(R.id.btn_finish_video).performClick();
        Intent next = null;
        // Polls up to 100 times, with settle(20) each, until the recorder has started an activity;
        // if none is started, next stays null and the test fails on it.
        for (int i = 0; i < 100 && next == null; i++) {
            settle(20);
            next = shadowOf(record).getNextStartedActivity();
        }
        assertEquals(VideosUnionActvity.class.getName(), next.getComponent().getClassName());
        // The union screen is built from the intent the recorder sent, so it receives the
        // recorder's extras.
        FragmentActivity union = (FragmentActivity) Robolectric.buildActivity(VideosUnionActvity.class, next).setup().get();
        Intent edit = null;
        // Up to 60 polls of settle(100) for the join to end and the edit screen to be started.
        for (int i = 0; i < 60 && edit == null; i++) {
            settle(100);
            edit = shadowOf(union).getNextStartedActivity();
        }
        assertEquals(SmallVideoEditReleaseActivity.class.getName(), edit.getComponent().getClassName());
        // The joined output is read back as UTF-8 text. The checked substrings put the other
        // video's path at 0,0 and a second source at 270,0, each 270x480, which is half of 540 and
        // half of 960.
        String joined = new String(Files.readAllBytes(Paths.get(edit.getStringExtra("key_video_path"))), "UTF-8");
        assertTrue(joined, joined.contains(other.getPath() + "@0,0 270x480;") && joined.contains("@270,0 270x480;"));
    }

    /** The player's "合拍" (the first of its more menu) opens the recorder as a duet with the video. */
    @Test
    public void thePlayersCoPlayItemOpensTheDuetRecorder() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        VideoController.VideoBaseInfo info = new VideoController.VideoBaseInfo();
        info.resId = 500001;
        // The video URL is built from the backend.url system property.
        info.resUrl = System.getProperty("backend.url") + "/media/video/500001.mp4";
        FragmentActivity player = Robolectric.buildActivity(SmallVideoPlayActivity.class,
                new Intent().putExtra("com.yy.mobile.shortvideo.new_player_info", info)).setup().get();
        settle(1500);
        // Clicking iv_report opens the more menu; performItemClick at position 0 then picks the
        // first row of the latest dialog's list.
        player.findViewById(R.id.iv_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent record = shadowOf(player).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY, record.getSerializableExtra("key_videoplay_type"));
        ArrayList<VideoDownloadInfo> join = record.getParcelableArrayListExtra("key_joinperformance_info");
        assertEquals(500001, join.get(0).resId);
    }
}
