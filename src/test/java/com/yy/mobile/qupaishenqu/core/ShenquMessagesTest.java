/*
 * Sends the plug-in's own ent-channel messages and checks that the backend's answers follow the
 * state earlier messages changed. Every reply arrives through the Client as an IEntClient event
 * and is stored under its class. ask clears the stored reply, sends the request and pumps the main
 * looper until a reply of the wanted class shows up. Attention-feed results arrive by a separate
 * client event and are stored under List.class.
 */
package com.yy.mobile.qupaishenqu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.qupaishenqu.core.shenqu.ISmallVideoAttentionCoreClient;
import com.yy.mobile.qupaishenqu.core.shenqu.SmallVideoAttentionCore;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import local.backend.LocalBackend;

/** The plug-in's own messages over the ent channel: the backend's answers follow its state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShenquMessagesTest {
    /**
     * One slot per reply class, so each ask sees only the newest reply of the type it waits for.
     */
    private final Map<Class<?>, Object> replies = new ConcurrentHashMap<>();

    public class Client {
        @CoreEvent(coreClientClass = IEntClient.class)
        public void onReceive(IEntProtocol p) {
            replies.put(p.getClass(), p);
        }

        @CoreEvent(coreClientClass = ISmallVideoAttentionCoreClient.class)
        public void onQueryShenquAttentionSuccess(int count, int total, List<?> videos) {
            replies.put(List.class, videos);
        }
    }

    private final Client client = new Client();

    @Before
    public void setUp() {
        LocalBackend.start();
        // The plug-in's message classes are registered before any send, so the channel can map
        // replies to classes.
        ShenquProtocol.registerProtocols();
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.addClient(client);
    }

    @After
    public void tearDown() {
        ICoreManagerBase.removeClient(client);
        ICoreManagerBase.getAuthCore().logout();
        LocalBackend.stop();
    }

    @SuppressWarnings("unchecked")
    <T> T ask(IEntProtocol request, Class<T> reply) throws Exception {
        replies.remove(reply);
        ICoreManagerBase.getEntCore().send(request);
        for (int i = 0; i < 300 && !replies.containsKey(reply); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no " + reply.getSimpleName(), replies.get(reply));
        return (T) replies.get(reply);
    }

    /**
     * Reads the first page, up to 20 comments, of one video.
     */
    ShenquProtocol.PQueryShenquCommentPageRsp comments(long resId) throws Exception {
        ShenquProtocol.PQueryShenquCommentPageReq page = new ShenquProtocol.PQueryShenquCommentPageReq();
        page.resid = new Uint64(resId);
        page.curIndex = new Uint32(0);
        page.pageSize = new Uint32(20);
        return ask(page, ShenquProtocol.PQueryShenquCommentPageRsp.class);
    }

    @Test
    public void commentAddedIsInTheNextListAndCanBeDeleted() throws Exception {
        ShenquProtocol.PAddShenquCommentReq add = new ShenquProtocol.PAddShenquCommentReq();
        add.resid = new Uint64(500002);
        add.offset = new Uint32(0);
        add.comment = "跳得真好";
        ShenquProtocol.PAddShenquCommentRsp added = ask(add, ShenquProtocol.PAddShenquCommentRsp.class);
        assertEquals(0, added.result.intValue());

        ShenquProtocol.PQueryShenquCommentPageRsp list = comments(500002);
        // The new comment plus the one already on video 500002 make 2, with the new one first,
        // written by uid 10001.
        assertEquals(2, list.comments.size());
        assertEquals("跳得真好", list.comments.get(0).comContent);
        assertEquals(10001, list.comments.get(0).getUid());

        ShenquProtocol.PDelShenquCommentReq other = new ShenquProtocol.PDelShenquCommentReq();
        other.resid = new Uint64(500002);
        other.commentId = new Uint64(700003);
        assertEquals("another user's comment on another user's video stays", 1,
                ask(other, ShenquProtocol.PDelShenquCommentRsp.class).result.intValue());

        ShenquProtocol.PDelShenquCommentReq mine = new ShenquProtocol.PDelShenquCommentReq();
        mine.resid = new Uint64(500002);
        // The add reply returns the new comment's id as a string under "commentid" in extendInfo;
        // it is parsed to a long to delete that comment.
        mine.commentId = new Uint64(Long.parseLong(added.extendInfo.get("commentid")));
        assertEquals(0, ask(mine, ShenquProtocol.PDelShenquCommentRsp.class).result.intValue());
        // After the delete, only the earlier comment remains.
        assertEquals(1, comments(500002).comments.size());
    }

    @Test
    public void followPutsTheUsersVideosInTheAttentionFeed() throws Exception {
        ShenquProtocol.VideoAddFollowReq follow = new ShenquProtocol.VideoAddFollowReq();
        // Following user 10003 should add that user's videos to the attention feed.
        follow.uid = new Uint32(10003);
        assertEquals(0, ask(follow, ShenquProtocol.VideoAddFollowRsp.class).result.intValue());

        // An older feed result is dropped, so only answers to the request below count.
        replies.remove(List.class);
        // Asks the attention feed for user 10001 from index 0, 20 items.
        new SmallVideoAttentionCore().onVideoBufferEvent(10001, 0, 20, true);
        // other screens still registered may have asked too (before the follow): wait for the newest answer
        for (int i = 0; i < 300 && (!replies.containsKey(List.class) || ((List<?>) replies.get(List.class)).size() != 5); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("3 videos of 10002 and 2 of 10003", 5, ((List<?>) replies.get(List.class)).size());
    }
}
