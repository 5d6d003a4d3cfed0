/*
 * Calls ShenquCoreImpl the way the plug-in does, against a local backend, and checks the answers
 * that come back as IShenquClient events. The inner Client records each event's arguments under a
 * short name. The await helper pumps the main looper until that name appears, then takes it out.
 * setUp starts the backend, logs in and registers the client before building the core. tearDown
 * undoes each step in reverse order.
 */
package com.yy.mobile.qupaishenqu.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.yy.mobile.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import local.backend.LocalBackend;

/** The data core behind IShenquCore, called as the plug-in calls it, answered by the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShenquCoreTest {
    /**
     * A concurrent map, since events may be stored from another thread while await reads it; a
     * later event under the same name overwrites an earlier one.
     */
    private final Map<String, Object[]> events = new ConcurrentHashMap<>();

    public class Client {
        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onAddShenquComment(int result, boolean share, boolean like, Map<String, String> extend) {
            events.put("added", new Object[]{result});
        }

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onQueryShenquCommentList(int result, long resId, int endFlag, List<ShenquCommentMarshall> comments,
                                             Map<String, String> extend) {
            events.put("comments", new Object[]{endFlag, comments});
        }

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onQueryShenquInfo(int result, ShenquDetailMarshall detail, Map<String, String> extend) {
            events.put("info", new Object[]{result, detail});
        }

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onQueryShenquTagRank(int page, List<ShenquDetailMarshall> list, boolean isEnd, Map<String, String> extend) {
            events.put("tagRank", new Object[]{list, isEnd, extend});
        }

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onQueryShenquBarrage(int result, long resId, int block, int length, Map<Integer, ?> content, Map<String, String> extend) {
            events.put("bullets", new Object[]{result, block, content});
        }

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onQueryMyFollowList(int page, List<ShenquDetailMarshall> list, boolean isEnd) {
            events.put("followed", new Object[]{list, isEnd});
        }

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onQueryShenquCommentCount(int result, long resId, int count) {
            events.put("count", new Object[]{count});
        }

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void responseReportCode(String code, String resId) {
            events.put("report", new Object[]{code, resId});
        }
    }

    private final Client client = new Client();
    private ShenquCoreImpl core;

    @Before
    public void setUp() {
        // The app context is set before the core is created, for code that reads it from
        // AppConfig.
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        LocalBackend.start();
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.addClient(client);
        // The core is created last, after the backend runs, the user is logged in and the client
        // listens.
        core = new ShenquCoreImpl();
    }

    @After
    public void tearDown() {
        ICoreManagerBase.removeClient(client);
        // The core is taken out of the client registry too, so no instance from this test stays
        // subscribed into the next one.
        ICoreManagerBase.removeClient(core);
        ICoreManagerBase.getAuthCore().logout();
        LocalBackend.stop();
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 20 ms each time (about 6 s), then
     * fails if nothing came. Removing the entry makes the next await for the same name wait for a
     * new event.
     */
    Object[] await(String name) throws Exception {
        for (int i = 0; i < 300 && !events.containsKey(name); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no " + name, events.get(name));
        return events.remove(name);
    }

    @Test
    public void commentAddedIsInTheNextCommentList() throws Exception {
        for (int i = 0; i < 21; i++) { // with the 2 there: 23, a page of 20 and the last 3
            core.reqAddShenquComment(500001, 2, 0, "真好看", "", false);
            // Waiting for each add's answer keeps the 21 adds in sequence before the list is read.
            assertEquals(0, await("added")[0]);
        }
        // Offset 0 and size 20 of 23 comments give a full page of 20 with end flag 0; offset 20
        // then gives the remaining 3 with end flag 1.
        core.reqShenquCommentList(500001, 0, 20);
        Object[] list = await("comments");
        assertEquals(0, list[0]); // end flag: more to come
        assertEquals(20, ((List<?>) list[1]).size());
        assertEquals("真好看", ((List<ShenquCommentMarshall>) list[1]).get(0).comContent);
        core.reqShenquCommentList(500001, 20, 20);
        list = await("comments");
        assertEquals(1, list[0]); // the last page
        assertEquals(3, ((List<?>) list[1]).size());
        core.reqShenquCommentCount(500001);
        // 21 added plus the 2 seed comments give a count of 23.
        assertEquals(23, await("count")[0]);
    }

    @Test
    public void videoDetailCarriesItsCountsAndADeletedVideoSaysSo() throws Exception {
        // Video 500001 answers result 0 with like count "2"; id 123 answers result 1.
        core.reqQueryShenquInfo(500001);
        Object[] info = await("info");
        assertEquals(0, info[0]);
        assertEquals("2", ((ShenquDetailMarshall) info[1]).getLikeCount());
        core.reqQueryShenquInfo(123);
        assertEquals(1, await("info")[0]);
    }

    @Test
    public void aReportedVideoIsAnsweredByItsId() throws Exception {
        // The report answer carries code "0" and echoes the reported id as a string.
        core.reqReportShenqu("500001", "1", "2", "0", "15");
        assertArrayEquals(new Object[]{"0", "500001"}, await("report"));
    }

    @Test
    public void songRanksPageThroughTheVideosAndFollowedSingersWorks() throws Exception {
        // Asks for tag 10014, page 1, 5 per page: 5 videos come back, isEnd false says more
        // follow, and the extend map echoes the tag under "req_tagid".
        core.reqShenquSave(10014, 1, 5);
        Object[] rank = await("tagRank");
        assertEquals(5, ((List<?>) rank[0]).size());
        assertEquals(false, rank[1]);
        assertEquals("10014", ((Map<?, ?>) rank[2]).get("req_tagid"));
        // the seed data has user 10001 following 10002, who has 3 videos
        core.reqDetailPair(1, 10);
        Object[] followed = await("followed");
        // The 3 videos fit in a page of 10, so isEnd is true.
        assertEquals(3, ((List<?>) followed[0]).size());
        assertEquals(true, followed[1]);
    }

    @Test
    public void aCommentWrittenAtAPlaySecondIsABulletCommentOfItsBlock() throws Exception {
        // Written at play second 35, the comment becomes a bullet comment.
        core.reqAddShenquComment(500001, 2, 35, "弹幕来了", "", false);
        assertEquals(0, await("added")[0]);
        // The answer for block 1 holds exactly one entry, keyed by second 35.
        core.reqVideoTotalLikeCount(500001, 1);
        Object[] bullets = await("bullets");
        assertEquals(1, bullets[1]);
        assertEquals(1, ((Map<?, ?>) bullets[2]).size());
        assertNotNull(((Map<?, ?>) bullets[2]).get(35));
    }
}
