/*
 * Holds four tests of the player's parts. The first plays a backend video in a bare
 * SmallVideoPlayer and checks that its reported position advances over two seconds and stops once
 * paused. The basketball tests share one single-player basketball video. The presenter turns it
 * into PK info, and the PK view over a real player activity shows a load toast on the first tap
 * and starts the game with that info on the second. The last test gives CoPlayView two co-play
 * owners and counts the rows of its popup list.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.CoPlayUserInfo;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.basketpk.BasketPkPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameRecordActivity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.BasketBallPKView;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.CoPlayView;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.PlayerPlayInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.SmallVideoPlayer;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.VideoPlayerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The swipeable player's pieces: its video view plays through the host player stand-in; its basketball PK buttons; its co-play list. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPiecesTest {

    /**
     * Records whether the first frame was shown and the last position from onPlayProgress. -1
     * means no progress yet. DownloadTest reuses it.
     */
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

    /**
     * Polls like CommentsTest's helper: up to 300 rounds of looper idle plus a 20 ms sleep, then
     * asserts.
     */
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
        // 16 / 9f is float division, about 1.78; 16 / 9 would give the integer 1.
        info.heightWidthRatio = 16 / 9f;
        view.play(info);
        await(() -> calls.firstFrame);
        // idleFor advances the looper clock two seconds, so progress callbacks scheduled on it
        // run. By then position must have reached at least 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(calls.position >= 1000);

        view.pausePlayer();
        // A snapshot after pausing. Equality after another two seconds means no progress callback
        // changed it.
        int paused = calls.position;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, calls.position);
    }

    /**
     * The extension is a JSON string with score and combo as strings; the PK info test reads the
     * score back as "12".
     */
    static SmallVideoPlayInfo basketballVideo() {
        SmallVideoPlayInfo video = new SmallVideoPlayInfo(500004, "v.mp4", "c.png");
        video.ownerId = 10002;
        video.resourceType = 4;
        video.singleBasketballVideoExtInfo = "{\"basketballGameScore\":\"12\",\"basketballGameCombo\":\"3\"}";
        return video;
    }

    /** A single-player basketball video's play info gives the PK entry against that video. */
    @Test
    public void basketballVideoGivesItsPkInfo() {
        BasketPkPresenter presenter = new BasketPkPresenter();
        presenter.setPlayInfo(basketballVideo());
        PKSelectedVideoInfo pk = presenter.getCoBasketballPkInfo();
        // vs_uid is the video's ownerId, 10002. vs_resid is a String, so the id 500004 comes back
        // as "500004".
        assertEquals(10002, pk.vs_uid);
        assertEquals("500004", pk.vs_resid);
        assertEquals("12", pk.vs_basketballGameScore);
    }

    /** A PK button given the video's play info loads the game, then opens it against that video. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pkButtonOpensTheGameAgainstTheVideo() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        SmallVideoPlayActivityV2 activity = SmallVideoPlayActivityV2Test.open(500001);
        SmallVideoPlayActivityV2Test.idle(1000);
        BasketBallPKView pk = new BasketBallPKView(activity, null);
        // -1 is MATCH_PARENT in both directions, so the PK view covers the content area.
        activity.addContentView(pk, new ViewGroup.LayoutParams(-1, -1));
        pk.setActivityInteractor(activity);
        pk.setPlayInfo(basketballVideo());
        pk.findViewById(R.id.btn_pk_right).performClick();
        // The first tap loads the game. This waits up to 100 rounds of 100 ms for the
        // load-complete toast.
        for (int i = 0; i < 100 && !"玩法加载完毕，请点击开始游戏！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            SmallVideoPlayActivityV2Test.idle(100);
        }
        Thread.sleep(1100);
        pk.findViewById(R.id.btn_pk_right).performClick();
        // Robolectric records the started intent instead of launching it, so the target class and
        // extras can be read.
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasketballGameRecordActivity.class.getName(), game.getComponent().getClassName());
        PKSelectedVideoInfo info = (PKSelectedVideoInfo) game.getSerializableExtra("basketball_game_pk_extra_info_key");
        assertEquals("500004", info.vs_resid);
    }

    /** A tap on the co-play text lists the video's co-play users. */
    @Test
    public void coPlayTextListsTheVideosCoPlayUsers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoPlayView coPlay = new CoPlayView(activity, null);
        activity.setContentView(coPlay);
        SmallVideoPlayInfo video = new SmallVideoPlayInfo(500001, "v.mp4", "c.png");
        CoPlayUserInfo first = new CoPlayUserInfo();
        first.uid = 10002;
        CoPlayUserInfo second = new CoPlayUserInfo();
        second.uid = 10003;
        video.coPlayOwners = Arrays.asList(first, second);
        coPlay.setPlayInfo(video);
        coPlay.findViewById(R.id.tv_co_play_info).performClick();
        // Idling runs any work the tap posted, so the popup exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_co_play_list);
        // One row per co-play owner: two owners set, two rows expected.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
