package com.yy.mobile.qupaishenqu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.core.funvideo.FunVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.funvideo.IFunVideoClient;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoType;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.TopicModule;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCoreImpl;
import com.yy.mobile.qupaishenqu.core.shenqu.ISmallVideoAttentionCoreClient;
import com.yy.mobile.qupaishenqu.core.shenqu.SmallVideoAttentionCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavorTinyVideoDetail;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.IFavorTinyVideoClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import local.backend.LocalBackend;

/** Each core sends its request as the plug-in does; the local backend answers from its state; the client event carries the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCoresTest {

    /** Records the events the cores send. */
    public static class Events {
        Object[] liked;
        Object[] attention;
        Object[] favourites;
        List<?> funBlocks;

        @CoreEvent(coreClientClass = ILikeClient.class)
        public void onAddLikeResult(boolean ok, boolean share, boolean comment, Map<String, String> extras, long count) {
            liked = new Object[]{ok, count};
        }

        @CoreEvent(coreClientClass = ISmallVideoAttentionCoreClient.class)
        public void onQueryShenquAttentionSuccess(int count, int total, List<?> videos) {
            attention = new Object[]{count, total, videos};
        }

        @CoreEvent(coreClientClass = IFavorTinyVideoClient.class)
        public void onQueryMyFavorTinyVideo(int result, boolean end, List<FavorTinyVideoDetail> videos, Map<String, String> extras) {
            favourites = new Object[]{result, videos};
        }

        @CoreEvent(coreClientClass = IFunVideoClient.class)
        public void onQueryFunVideosSuccess(List<FunVideoData> blocks) {
            funBlocks = blocks;
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        LocalBackend.start();
        ServerUrls.applyEnvironment(EnvUriSetting.Dev, System.getProperty("backend.url"));
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.addClient(events);
    }

    @After
    public void tearDown() {
        ICoreManagerBase.removeClient(events);
        ICoreManagerBase.getAuthCore().logout();
        LocalBackend.stop();
    }

    /** Lets the worker threads answer and runs what they posted to the main thread. */
    static void await(Events e, String field) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Events.class.getDeclaredField(field).get(e) != null) return;
            Thread.sleep(20);
        }
        throw new AssertionError("no " + field + " event");
    }

    @Test
    public void likeRaisesTheCount() throws Exception {
        new LikeCoreImpl().addLike(500003, 2);
        await(events, "liked");
        assertEquals(true, events.liked[0]);
        assertEquals(1L, events.liked[1]);

        events.liked = null;
        new LikeCoreImpl().addLike(500003, 2);
        await(events, "liked");
        assertEquals("a second like of the same user is refused", false, events.liked[0]);
        assertEquals(1L, events.liked[1]);
    }

    @Test
    public void attentionFeedHoldsFollowedUsersVideos() throws Exception {
        // the seed data has user 10001 following 10002, who has 3 videos
        new SmallVideoAttentionCore().onVideoBufferEvent(10001, 0, 20, true);
        await(events, "attention");
        assertEquals(3, events.attention[1]);
        assertEquals(3, ((List<?>) events.attention[2]).size());
    }

    @Test
    public void favouriteAddedIsListed() throws Exception {
        FavoriteVideoCoreImpl core = new FavoriteVideoCoreImpl();
        core.addMyFavorTinyVideo(500005);
        core.queryMyFavorTinyVideo(0, 10);
        await(events, "favourites");
        List<?> videos = (List<?>) events.favourites[1];
        assertEquals(2, videos.size());
        assertEquals(500005L, ((FavorTinyVideoDetail) videos.get(0)).resid);
        assertFalse(videos.isEmpty());
        assertNotNull(((FavorTinyVideoDetail) videos.get(0)).resurl);
        assertTrue(((FavorTinyVideoDetail) videos.get(0)).resurl.startsWith(System.getProperty("backend.url")));
    }

    @Test
    public void funFeedHasBannerTopicsAndRanking() throws Exception {
        new FunVideoCoreImpl().queryFunVideos(0, 10);
        await(events, "funBlocks");
        List<?> blocks = events.funBlocks;
        assertEquals(4, blocks.size());
        assertTrue(FunVideoType.isBanner(((FunVideoData) blocks.get(0)).type));
        TopicModule topic = (TopicModule) ((FunVideoData) blocks.get(1)).data;
        assertEquals("夏日", topic.topicInfo.name);
        assertEquals(2, topic.works.size());
        assertTrue(FunVideoType.isRank(((FunVideoData) blocks.get(3)).type));
    }
}
