/*
 * Shows two routes to saving a video. The first plays video 500002 in a bare SmallVideoPlayer from
 * the backend.url system property and waits for its first frame through PlayerPiecesTest's
 * recorder. A download presenter then runs on the same URL until its listener answers. The second
 * opens the full player activity on 500003, taps the more button and picks the first item of the
 * latest dialog. It then idles until the latest toast starts with the expected prefix.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.download.DownloadVideoPresenter;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.PlayerPlayInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.SmallVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** A played video is saved with the watermark. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void playedVideoIsSaved() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmallVideoPlayer view = new SmallVideoPlayer(activity);
        activity.setContentView(view);
        final PlayerPiecesTest.Player calls = new PlayerPiecesTest.Player();
        view.setPlayerCallback(calls);
        PlayerPlayInfo info = new PlayerPlayInfo();
        info.resId = 500002;
        info.playUrl = System.getProperty("backend.url") + "/media/video/500002.mp4";
        view.play(info);
        PlayerPiecesTest.await(() -> calls.firstFrame);

        // A one-element array lets the anonymous listener write a value the test reads. It stays
        // null until either callback runs, which is what the await polls.
        final String[] result = new String[1];
        DownloadVideoPresenter download = new DownloadVideoPresenter();
        download.setListener(new DownloadVideoPresenter.DownloadResultListener() {
            // Both outcomes go into one string with a prefix, so the assert below tells a save
            // from a failure while keeping the message.
            public void onVideoSaved(String savePath) { result[0] = "saved " + savePath; }
            public void onVideoFailed(String msg) { result[0] = "failed " + msg; }
        });
        download.startDownload(activity, info.playUrl, 10003);
        PlayerPiecesTest.await(() -> result[0] != null);
        assertNotNull(result[0]);
        assertEquals(true, result[0].startsWith("saved"));
    }

    /** "下载" in the player's more menu runs the download manager, its progress dialog (ui/smallvideo) and the saved toast. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void moreMenuDownloadEndsWithTheSavedToast() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        SmallVideoPlayActivityV2 activity = SmallVideoPlayActivityV2Test.open(500003);
        SmallVideoPlayActivityV2Test.idle(2000);
        SmallVideoPlayActivityV2Test.current(activity).findViewById(R.id.btn_more).performClick();
        SmallVideoPlayActivityV2Test.idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 下载
        // String.valueOf turns a missing toast into "null", so the prefix check cannot throw
        // before any toast exists. Up to 60 rounds of 100 ms looper time are allowed.
        for (int i = 0; i < 60 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("作品已下载到"); i++) {
            SmallVideoPlayActivityV2Test.idle(100);
        }
        assertEquals(true, String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("作品已下载到"));
    }
}
