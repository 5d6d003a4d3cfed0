/*
 * Holds two tests. The first attaches one recording view to both a writer and a reader presenter,
 * then adds a comment to video 500002. It finds that comment by its text in the first query's
 * list, deletes it by id, and queries again to see it gone. The second registers the test object
 * as a core client, so the two annotated handlers count sent contents and add-comment answers. It
 * then drives the chat popup inside a plain FragmentActivity across a pause and resume. The await
 * helper pumps the main looper until a condition holds.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.VideoController;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.SmallVideoChatPopComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The player's comment presenters against the backend: a comment written is listed, and its writer deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Keeps only what the assertions read: the last list given by refresh or append, whether
     * adding succeeded, and the deleted comment's id. A null field means no answer yet, which is
     * what the await conditions poll; every other callback is a no-op.
     */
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

    /**
     * Each of up to 300 rounds idles the main looper, so replies posted from other threads run,
     * then sleeps 20 ms. That caps the wait near 6 s (300 × 20 ms) plus looper work. The final
     * assert fails the test if the condition never became true.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Exact match on the content text, first hit wins. Null when absent, which is what the
     * deletion check tests for.
     */
    static ShenquCommentMarshall find(List<ShenquCommentMarshall> list, String text) {
        for (ShenquCommentMarshall c : list) {
            if (text.equals(c.comContent)) return c;
        }
        return null;
    }

    @Test
    public void commentAddedIsListedAndDeleted() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        final Comments view = new Comments();
        CommentPresenter writer = new CommentPresenter();
        CommentListPresenter reader = new CommentListPresenter();
        writer.attachView(view);
        reader.attachView(view);
        // The reader is bound to video 500002 here; the later queries pass it no video id.
        reader.setResId(500002);

        writer.requestAddComment(500002, 10003, 3, "测试评论", "", false);
        await(() -> view.added != null);
        assertTrue(view.added);

        reader.queryCommentList(0, 20);
        await(() -> view.list != null);
        ShenquCommentMarshall mine = find(view.list, "测试评论");
        assertNotNull(mine);

        writer.requestDeleteComment(mine.getCommentId(), 500002, false);
        await(() -> view.deleted != null);
        // Clearing the list makes the next await wait for the fresh query's answer instead of
        // passing at once on the old list.
        view.list = null;
        reader.queryCommentList(0, 20);
        await(() -> view.list != null);
        assertTrue(find(view.list, "测试评论") == null);
    }

    final List<String> sent = new ArrayList<>();
    int answers;

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onSendVideoComment(String content) { sent.add(content); }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onAddShenquComment(int result, boolean a, boolean b, Map<String, String> extend) { answers++; }

    /**
     * Types into the popup's own input and taps its send button, the same path a user takes.
     */
    static void send(SmallVideoChatPopComponent pop, String text) {
        ((EditText) pop.getView().findViewById(R.id.et_input)).setText(text);
        pop.getView().findViewById(R.id.btn_send).performClick();
    }

    /** The older player's input: a comment answered while the screen is paused is not given to the next comment sent. */
    @Test
    public void commentAnsweredWhilePausedIsNotTakenForTheNext() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        // Without this registration sent stays empty and answers stays 0, so both awaits below
        // would time out.
        ICoreManagerBase.addClient(this);
        VideoController.VideoBaseInfo info = new VideoController.VideoBaseInfo();
        info.resId = 500002;
        Bundle args = new Bundle();
        args.putSerializable("com.yy.mobile.shortvideo.new_player_info", info);
        // The popup is added only after the controller holds the detail for video 500002, which
        // the await checks through getDetailMarshall.
        SmallVideoController.getInstance().onBundleParsed(args);
        await(() -> SmallVideoController.getInstance().getDetailMarshall() != null);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        SmallVideoChatPopComponent pop = SmallVideoChatPopComponent.newInstance();
        // commitNow attaches the fragment synchronously, so getView is non-null when send runs.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, pop).commitNow();

        send(pop, "离开前的评论");
        // Pausing right after the first send lets its answer arrive while the screen is paused.
        // The await then counts it as answer 1.
        screen.pause();
        await(() -> answers == 1);
        screen.resume();
        send(pop, "回来后的评论");
        await(() -> answers == 2);
        // Only the comment sent after resume may reach onSendVideoComment. A list holding the
        // paused one too, or instead, fails here.
        assertEquals(Arrays.asList("回来后的评论"), sent);
    }
}
