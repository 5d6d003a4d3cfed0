package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentListView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.comment.CommentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The player's comment presenters against the backend: a comment written is listed, and its writer deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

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

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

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
        view.list = null;
        reader.queryCommentList(0, 20);
        await(() -> view.list != null);
        assertTrue(find(view.list, "测试评论") == null);
    }
}
