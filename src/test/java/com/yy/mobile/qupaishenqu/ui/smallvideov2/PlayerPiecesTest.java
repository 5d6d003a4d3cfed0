package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.basketpk.BasketPkPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.PlayerPlayInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.SmallVideoPlayer;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.VideoPlayerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The swipeable player's video view plays through the host player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPiecesTest {

    static class Player implements VideoPlayerCallback {
        boolean firstFrame;
        int position = -1;

        public void onVideoPlayerPosition(int l, int t, int r, int b) { }
        public void onVideoLoadStart() { }
        public void onFirstPicturePlay() { firstFrame = true; }
        public void onPlayProgress(int pos, int progress, int buffered) { position = pos; }
        public void onPlaying() { }
        public void onError(int code) { }
    }

    static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The player shows the first frame, advances, and stops advancing when paused. */
    @Test
    public void playerPlaysThenPauses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmallVideoPlayer view = new SmallVideoPlayer(activity);
        activity.setContentView(view);
        Player calls = new Player();
        view.setPlayerCallback(calls);
        PlayerPlayInfo info = new PlayerPlayInfo();
        info.resId = 500001;
        info.playUrl = System.getProperty("backend.url") + "/media/video/500001.mp4";
        info.heightWidthRatio = 16 / 9f;
        view.play(info);
        await(() -> calls.firstFrame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(calls.position >= 1000);

        view.pausePlayer();
        int paused = calls.position;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, calls.position);
    }

    /** A single-player basketball video's play info gives the PK entry against that video. */
    @Test
    public void basketballVideoGivesItsPkInfo() {
        SmallVideoPlayInfo video = new SmallVideoPlayInfo(500004, "v.mp4", "c.png");
        video.ownerId = 10002;
        video.resourceType = 4;
        video.singleBasketballVideoExtInfo = "{\"basketballGameScore\":\"12\",\"basketballGameCombo\":\"3\"}";
        BasketPkPresenter presenter = new BasketPkPresenter();
        presenter.setPlayInfo(video);
        PKSelectedVideoInfo pk = presenter.getCoBasketballPkInfo();
        assertEquals(10002, pk.vs_uid);
        assertEquals("500004", pk.vs_resid);
        assertEquals("12", pk.vs_basketballGameScore);
    }
}
