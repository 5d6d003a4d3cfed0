/*
 * Drives the data cores against a local backend and checks the answers that reach registered
 * client event handlers. setUp points the server URLs at the backend, logs in and registers an
 * Events recorder. Each test then makes a core call and polls until the matching recorder field is
 * set. Events arrive through worker threads that post to the main looper, so waiting means idling
 * that looper repeatedly.
 */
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
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.funvideo.FunVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.funvideo.IFunVideoClient;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoType;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.TopicModule;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquSquareInfo;
import com.yy.mobile.qupaishenqu.core.like.ILikeClient;
import com.yy.mobile.qupaishenqu.core.like.LikeCoreImpl;
import com.garvato.core.shenqu.IShenquClient;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordAnswerInfo;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordInfo;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballGameCoreImpl;
import com.yy.mobile.qupaishenqu.core.basketball.IBasketballGameClient;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballRankInfo;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.IScriptMaterialClient;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialCoreImpl;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserMaterials;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.qupaishenqu.core.camera.CameraRecordRequest;
import com.yy.mobile.qupaishenqu.core.samecity.ISameCityVideoClient;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCoreImpl;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;

import java.io.File;
import com.yy.mobile.qupaishenqu.core.samecity.SameCityVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.shenqu.GiftProtocols;
import com.yy.mobile.qupaishenqu.core.shenqu.IShenquGiftClient;
import com.yy.mobile.qupaishenqu.core.shenqu.ISmallVideoAttentionCoreClient;
import com.yy.mobile.qupaishenqu.core.shenqu.ShenquGiftCore;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.qupaishenqu.core.shenqu.SmallVideoAttentionCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavorTinyVideoDetail;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoCoreImpl;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.IFavorTinyVideoClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        /**
         * Each field starts as null and is filled by its handler. await looks fields up by name,
         * so renaming one breaks the string passed to await.
         */
        Object[] liked;
        Object[] attention;
        Object[] favourites;
        List<?> funBlocks;
        Object giftConfig;
        BasketballRankInfo basketball;

        @CoreEvent(coreClientClass = IBasketballGameClient.class)
        public void onRequestBasketballGameRankDefeat(BasketballRankInfo info) {
            basketball = info;
        }

        CameraRecordRequest.PVideoVideoBgMusicRsp officialMusic;

        /**
         * The ent client receives every decoded reply, so this handler keeps only the
         * background-music response.
         */
        @CoreEvent(coreClientClass = IEntClient.class)
        public void onReceive(IEntProtocol reply) {
            if (reply instanceof CameraRecordRequest.PVideoVideoBgMusicRsp) officialMusic = (CameraRecordRequest.PVideoVideoBgMusicRsp) reply;
        }

        ScriptInfo script;
        List<?> crew;

        @CoreEvent(coreClientClass = ICameraClient.class)
        public void parseMatchScriptAndScenes(ScriptInfo info) {
            script = info;
        }

        @CoreEvent(coreClientClass = IScriptMaterialClient.class)
        public void onRequestScriptCrewListSuccess(List<ScriptUserMaterials> list) {
            crew = list;
        }

        GuessWordAnswerInfo answer;
        GuessWordInfo guess;

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onShowAnswerResp(int result, GuessWordAnswerInfo info) {
            answer = info;
        }

        @CoreEvent(coreClientClass = IShenquClient.class)
        public void onGuessWordInfo(int result, GuessWordInfo info) {
            guess = info;
        }

        List<?> sameCity;

        @CoreEvent(coreClientClass = ISameCityVideoClient.class)
        public void onQuerySameCityVideosRsp(int result, String key, int start, int offset, String city, List<?> videos) {
            sameCity = videos;
        }

        Object moneyConfirm;

        @CoreEvent(coreClientClass = IShenquGiftClient.class)
        public void onGiftConfigGet() {
            // The event carries no data, so a non-null marker is stored just to show that it
            // fired.
            giftConfig = true;
        }

        @CoreEvent(coreClientClass = IShenquGiftClient.class)
        public void onMoneyMinConfirm(Object result) {
            moneyConfirm = result;
        }

        @CoreEvent(coreClientClass = ILikeClient.class)
        public void onAddLikeResult(boolean ok, boolean share, boolean comment, Map<String, String> extras, long count) {
            // Only the first flag and the count are kept, as indexes 0 and 1.
            liked = new Object[]{ok, count};
        }

        @CoreEvent(coreClientClass = ISmallVideoAttentionCoreClient.class)
        public void onQueryShenquAttentionSuccess(int count, int total, List<?> videos) {
            // Index 1 holds total and index 2 holds the video list; the attention test checks
            // both.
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

    /**
     * JUnit creates a new test instance per method, so each test starts with an empty recorder.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        // The app context is set before anything else runs, then the backend is started before the
        // Dev environment is pointed at its URL from the backend.url property. Login and handler
        // registration come last.
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        LocalBackend.start();
        ServerUrls.applyEnvironment(EnvUriSetting.Dev, System.getProperty("backend.url"));
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.addClient(events);
    }

    @After
    public void tearDown() {
        // tearDown undoes setUp in reverse order, so the handlers are gone before logout and the
        // backend stops last.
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
        // The test expects the count in the event to equal the id passed here, 500003.
        new LikeCoreImpl().addLike(500003, 2);
        await(events, "liked");
        assertEquals(true, events.liked[0]);
        assertEquals(500003L, events.liked[1]);

        // Cleared so the next await waits for the second reply instead of returning on the first.
        events.liked = null;
        new LikeCoreImpl().addLike(500003, 2);
        await(events, "liked");
        assertEquals("a second like of the same user is refused", false, events.liked[0]);
        assertEquals(500003L, events.liked[1]);
    }

    @Test
    public void attentionFeedHoldsFollowedUsersVideos() throws Exception {
        // the seed data has user 10001 following 10002, who has 3 videos
        new SmallVideoAttentionCore().onVideoBufferEvent(10001, 0, 20, true);
        await(events, "attention");
        // Matches the seed data noted above: the total and the list size are both 3.
        assertEquals(3, events.attention[1]);
        assertEquals(3, ((List<?>) events.attention[2]).size());
    }

    @Test
    public void favouriteAddedIsListed() throws Exception {
        FavoriteVideoCoreImpl core = new FavoriteVideoCoreImpl();
        // The add runs before the query; the list then holds 2 entries, with the one just added
        // first.
        core.addMyFavorTinyVideo(500005);
        core.queryMyFavorTinyVideo(0, 10);
        await(events, "favourites");
        List<?> videos = (List<?>) events.favourites[1];
        assertEquals(2, videos.size());
        assertEquals(500005L, ((FavorTinyVideoDetail) videos.get(0)).resid);
        assertFalse(videos.isEmpty());
        assertNotNull(((FavorTinyVideoDetail) videos.get(0)).resurl);
        // Video URLs must point at the local backend's address, not a fixed server.
        assertTrue(((FavorTinyVideoDetail) videos.get(0)).resurl.startsWith(System.getProperty("backend.url")));
    }

    @Test
    public void funFeedHasBannerTopicsAndRanking() throws Exception {
        new FunVideoCoreImpl().queryFunVideos(0, 10);
        await(events, "funBlocks");
        List<?> blocks = events.funBlocks;
        // Six blocks are expected: index 0 is the banner, index 1 the first topic and index 5 the
        // ranking.
        assertEquals("banner, four topics, ranking", 6, blocks.size());
        assertTrue(FunVideoType.isBanner(((FunVideoData) blocks.get(0)).type));
        TopicModule topic = (TopicModule) ((FunVideoData) blocks.get(1)).data;
        assertEquals("夏日", topic.topicInfo.name);
        assertEquals(2, topic.works.size());
        assertTrue("a work opens the player", ShenquCommonUtils.isDetailUri(topic.works.get(0).playUrl));
        assertTrue(FunVideoType.isRank(((FunVideoData) blocks.get(5)).type));
    }

    @Test
    public void giftConfigLoadsAndAPaidGiftStaysUnpaid() throws Exception {
        // Triggers the gift-config load; the recorder marks when the config event arrives.
        new ShenquGiftCore().onCacheEvent();
        await(events, "giftConfig");

        GiftProtocols.SendGiftReq gift = new GiftProtocols.SendGiftReq();
        gift.type = new Uint32(2);
        gift.num = new Uint32(1);
        gift.fromId = new Uint32(10001);
        gift.toId = new Uint32(10002);
        gift.channelId = new Uint32(0);
        // The gift request is sent straight through the ent core, and the money-confirm event must
        // report success false.
        ICoreManagerBase.getEntCore().send(gift);
        await(events, "moneyConfirm");
        assertFalse(((ShenquGiftCore.MoneyConfirmResult) events.moneyConfirm).success);
    }

    @Test
    public void sameCityFeedListsVideosShotNearby() throws Exception {
        new SameCityVideoCoreImpl().requestSameCityVideos("", 0, 20, "114.06", "22.54", "广东", "深圳", "", "");
        await(events, "sameCity");
        assertEquals(9, events.sameCity.size());
        // The delta of 1 accepts any distance from -1 to 1 for the first video.
        assertEquals("metres away", 0, Float.parseFloat(((ShenquSquareInfo.NetVideoInfo) events.sameCity.get(0)).distance), 1f);
    }

    @Test
    public void guessWordAnswerIsCheckedAgainstTheVideosWord() throws Exception {
        SmallVideoCoreImpl core = new SmallVideoCoreImpl();
        // Two answers are checked against the same video 500009: the first gets correct 0 and the
        // second correct 1.
        core.updateMaterial("小狗", 500009);
        await(events, "answer");
        assertEquals(0, events.answer.correct);

        events.answer = null;
        core.updateMaterial("猫咪", 500009);
        await(events, "answer");
        assertEquals(1, events.answer.correct);

        // The guess info for that video must afterwards show that it was once answered correctly,
        // and give its tips.
        core.setRecordDuration(500009);
        await(events, "guess");
        assertTrue(events.guess.everAnswerCorrect);
        assertEquals("一种宠物，两个字", events.guess.tips);
    }

    /**
     * The new core loads its drafts asynchronously, so this idles the main looper for a fixed 100
     * rounds of 20ms with no early exit before reading the list.
     */
    static List<SketchInfo> loadedDrafts() throws Exception {
        SketchCoreImpl core = new SketchCoreImpl();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return core.getSketchList();
    }

    @Test
    public void draftSavedIsListedAfterARestartAndDeleted() throws Exception {
        SketchInfo draft = new SketchInfo.SketchInfoBuilder().setUid("10001").setVideoId("draft-1").build();
        new SketchCoreImpl().saveVideoToSketch(draft, null);
        // a draft is kept only while its clip and cover are there
        File dir = new File(ShenquClientUtils.getSketchDir(), "draft-1");
        // Saved but without its clip and cover files, the draft is not listed.
        assertTrue(loadedDrafts().isEmpty());
        new File(dir, "camera").mkdirs();
        new File(dir, "cover").mkdirs();
        new File(dir, "camera/part1.mp4").createNewFile();
        new File(dir, "cover/cover.jpg").createNewFile();
        // With camera/part1.mp4 and cover/cover.jpg created, a fresh core lists exactly this
        // draft.
        List<SketchInfo> drafts = loadedDrafts();
        assertEquals(1, drafts.size());
        assertEquals("draft-1", drafts.get(0).mVideoId);

        SketchCoreImpl core = new SketchCoreImpl();
        // The drafts are loaded before deleting, so the delete works on a populated list.
        loadedDrafts();
        core.deleteVideoToSketch("draft-1");
        assertTrue(loadedDrafts().isEmpty());
    }

    @Test
    public void basketballScoreIsRankedAgainstTheOtherPlayers() throws Exception {
        // the seed data has bests 12 and 8
        new BasketballGameCoreImpl().selectPlayStyle(10);
        await(events, "basketball");
        assertEquals(10, events.basketball.score);
        assertEquals(50, events.basketball.defeatRate);
        assertEquals(2, events.basketball.ranking);
    }

    @Test
    public void scriptPlayGetsTheNextScriptAndOtherUsersRecordedParts() throws Exception {
        SmallVideoCoreImpl core = new SmallVideoCoreImpl();
        core.reloadScript();
        await(events, "script");
        assertEquals(1, events.script.getId());
        assertEquals(3, events.script.allScenesInfos.size());
        assertEquals("the first character's scenes to record", 2, events.script.userInfos.get(0).scenesInfos.size());

        events.script = null;
        // A second reload moves on from script 1 to script 2.
        core.reloadScript();
        await(events, "script");
        assertEquals("the script after the last one", 2, events.script.getId());

        // The request asks for one part of script 1; the expected reply is user 10002 with scene
        // 12.
        new ScriptMaterialCoreImpl().requestScriptMaterials("{\"scriptId\":1,\"character\":[\"小星\"],\"count\":1,\"offset\":0}", 1);
        await(events, "crew");
        ScriptUserMaterials part = (ScriptUserMaterials) events.crew.get(0);
        assertEquals(10002L, part.user.uid);
        assertEquals(12L, part.materials.get(0).sceneId);
    }

    @Test
    public void editorsOfficialMusicListsTheStoresSongs() throws Exception {
        // Must come before the send below.
        CameraRecordRequest.registerProtocols(); // as CameraCoreImpl does
        CameraRecordRequest.PVideoVideoBgMusicReq req = new CameraRecordRequest.PVideoVideoBgMusicReq();
        req.version = "1.0";
        // Result 0 and isEnd 1 are asserted on the reply to this request.
        req.pageSize = new Uint32(1000);
        ICoreManagerBase.getEntCore().send(req);
        await(events, "officialMusic");
        assertEquals(0, events.officialMusic.result.intValue());
        assertEquals(1, events.officialMusic.isEnd.intValue());
        assertEquals("轻快节拍", events.officialMusic.datas.get(0).title);
        assertTrue(events.officialMusic.datas.get(0).url.startsWith(System.getProperty("backend.url")));
    }

    @Test
    public void draftWithoutACoverFolderStillGetsItsOriginalCover() throws Exception {
        // The take folder has an orginCover folder with a file but no cover folder, and the
        // draft's cover path points at that missing folder.
        File taken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take-2");
        new File(taken, "orginCover").mkdirs();
        new File(taken, "orginCover/cover.jpg").createNewFile();
        SketchInfo draft = new SketchInfo.SketchInfoBuilder().setUid("10001").setVideoId("draft-2")
                .setCoverPath(new File(taken, "cover").getPath()).setOrginConver(new File(taken, "orginCover").getPath()).build();
        new SketchCoreImpl().saveVideoToSketch(draft, null);
        loadedDrafts();
        // After a save and a load, the orginCover file must be present under the draft's own
        // folder in the sketch directory.
        assertTrue(new File(ShenquClientUtils.getSketchDir(), "draft-2/orginCover/cover.jpg").exists());
    }
}
