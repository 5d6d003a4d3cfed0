package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentView;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.PlayerPlayInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.SmallVideoPlayer;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.VideoPlayerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Pieces of the swipeable player through the plug-in's own classes, against the local backend. */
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

    static class Comments implements CommentListView, CommentView.CommentActionView, CommentView.DeleteCommentView {
        List<ShenquCommentMarshall> list;
        Boolean added;
        Long deleted;

        public void refreshComments(boolean end, long time, List<ShenquCommentMarshall> comments) { list = comments; }
        public void appendComments(boolean end, long time, List<ShenquCommentMarshall> comments) { list = comments; }
        public void showLoadCommentListError() { }
        public void showEmptyComments() { }
        public void showCommentCount(int count) { }
        public void showCommentCountError() { }
        public void showAddCommentSuccess() { added = true; }
        public void showAddCommentFailed(String reason) { added = false; }
        public void showAnswerResult(GuessWordAnswerInfo info) { }
        public void showDeleteCommentSuccess(long commentId) { deleted = commentId; }
    }

    static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** P1: the player shows the first frame, advances, and stops advancing when paused. */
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
}
