package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballGameCoreImpl;
import com.yy.mobile.qupaishenqu.core.basketball.IBasketballGameClient;
import com.yy.mobile.qupaishenqu.core.basketball.LoadCallback;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGamePkShareEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameResInfo;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameStarShareEntity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameHelper;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGamePKPresenter;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameRecordActivity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameSharePopupComponent;
import com.yy.mobile.qupaishenqu.ui.camera.base.ui.WrapperPopupCompoent;
import com.yy.mobile.util.pref.PreferenceManager;
import com.zalsaza.api.media.MediaInfoProber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;


/**
 * A basketball game uses one of the day's plays (the limit shown by the star count), the SDK
 * stand-in throws its ten balls, and the result card shows the final score, best combo and the share
 * of players beaten from the backend's ranking; uploading the game brings the share card, whose "再玩一次"
 * lets a second round be played.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketballGameTest {

    @Test
    public void aGameUsesOnePlayAndShowsItsScoreRankAndShareCard() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BasketballGameRecordActivity.class);
        start.putExtra("key_camera_workflow_strategy", 1);
        start.putExtra("basketball_game_play_from_type", 1);
        Activity game = Robolectric.buildActivity(BasketballGameRecordActivity.class, start).setup().get();
        settle(500);
        TextView plays = game.findViewById(R.id.tv_play_star_num);
        assertEquals("5", plays.getText().toString());

        game.findViewById(R.id.btn_start_basketball_record).performClick();
        settle(6000);
        assertEquals("4", plays.getText().toString());
        Dialog result = ShadowDialog.getLatestDialog();
        assertNotNull(result);
        assertEquals("10", ((TextView) result.findViewById(R.id.tv_basketball_score)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.tv_basketball_combo)).getText().toString());
        // the backend ranks the score among the players' bests (12 and 8): half of them beaten
        assertEquals("50%", ((TextView) result.findViewById(R.id.tv_basketball_defeat)).getText().toString());

        // its exit, record-again and upload buttons show, with a size to see and tap
        for (int id : new int[]{R.id.img_basketball_game_exit, R.id.img_basketball_game_record_again, R.id.img_upload_basketball_game_video}) {
            assertTrue(result.findViewById(id).isShown() && result.findViewById(id).getWidth() > 0 && result.findViewById(id).getHeight() > 0);
        }

        // uploading the game's video brings the share card with the score, percent beaten and rank
        result.findViewById(R.id.img_upload_basketball_game_video).performClick();
        Fragment share = null;
        for (int i = 0; i < 80 && share == null; i++) {
            settle(100);
            share = ((FragmentActivity) game).getSupportFragmentManager().findFragmentByTag("BusketballGameSharePopupComponent");
        }
        View card = share.getView();
        assertEquals("10", ((TextView) card.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals("击败 50% 人", ((TextView) card.findViewById(R.id.tv_defeat_rate)).getText().toString());
        assertEquals("全国排 2 位", ((TextView) card.findViewById(R.id.tv_ranking)).getText().toString());

        // "再玩一次", then start: a second round with its own score uses another play
        card.findViewById(R.id.tv_replay).performClick();
        settle(500);
        game.findViewById(R.id.btn_start_basketball_record).performClick();
        Dialog second = null;
        for (int i = 0; i < 150 && (second == null || second == result || !second.isShowing()); i++) {
            settle(100);
            second = ShadowDialog.getLatestDialog();
        }
        assertEquals("3", plays.getText().toString());
        assertEquals("13", ((TextView) second.findViewById(R.id.tv_basketball_score)).getText().toString());
    }

    /** Shows the result share popup for the entity, as the game's result does, and returns its view. */
    private static View showSharePopup(Parcelable entity) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BasketballGameSharePopupComponent popup = WrapperPopupCompoent.createFragment(BasketballGameSharePopupComponent.class);
        Bundle args = new Bundle();
        args.putParcelable("arg_item", entity);
        popup.setArguments(args);
        popup.show(host.getSupportFragmentManager(), "share");
        settle(300);
        return popup.getView();
    }

    /** The share card of a result against stars shows the score (and its shadow) and the stars beaten. */
    @Test
    public void aStarResultShowsItsShareCard() throws Exception {
        BasketballGameStarShareEntity star = new BasketballGameStarShareEntity();
        star.nick = "小明";
        star.score = 12;
        star.starNameList = Arrays.asList("甲", "乙");
        View card = showSharePopup(star);
        assertEquals("12", ((TextView) card.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals("12", ((TextView) card.findViewById(R.id.tv_shadow_score)).getText().toString());
        assertEquals("甲 乙 ", ((TextView) card.findViewById(R.id.tv_star_names)).getText().toString());
    }

    /** A star result with no stars beaten (no defeatStar list) shows its card without the names line. */
    @Test
    public void aStarResultWithoutStarsShowsItsShareCard() throws Exception {
        View card = showSharePopup(BasketballGameStarShareEntity.newEmptyInstance());
        assertEquals("0", ((TextView) card.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tv_star_names).getVisibility());
    }

    /** The PK share card shows the player's score and the opponent's name, asked of the host's user info. */
    @Test
    public void aPkResultShowsItsShareCard() throws Exception {
        BasketballGamePkShareEntity pk = new BasketballGamePkShareEntity();
        pk.vs_uid = 10002;
        pk.basketballGameScore = "8";
        pk.vs_basketballGameScore = "12";
        View card = showSharePopup(pk);
        assertEquals("8", ((TextView) card.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals("小鹿", ((TextView) card.findViewById(R.id.tv_pk_vs_name)).getText().toString());
        // 8 against 12 is the player's loss: the card shows the failed label
        Drawable label = ((ImageView) card.findViewById(R.id.img_pk_result_label2)).getDrawable();
        Drawable failed = card.getContext().getDrawable(R.drawable.label_basket_pk_failed);
        assertEquals(((GradientDrawable) failed).getColor().getDefaultColor(), ((GradientDrawable) label).getColor().getDefaultColor());
    }

    /** Asked for the game's resource before the config has named it, the caller hears of the failure. */
    @Test
    public void loadingTheGameBeforeItsConfigArrivesReportsAnError() {
        BasketballGameCoreImpl core = new BasketballGameCoreImpl();
        core.gameResInfo = null;
        String[] answer = new String[1];
        core.loadGameRes(new LoadCallback<BasketballGameResInfo>() {
            public void onProgress(long progress) {
            }

            public void onError(String errorMsg) {
                answer[0] = errorMsg;
            }

            public void onSuccess(BasketballGameResInfo result) {
                answer[0] = "success";
            }
        });
        assertEquals("找不到对应的信息，请重启应用重试！", answer[0]);
    }

    /** Plays added by a share before the day's first game stay in the day's count. */
    @Test
    public void aShareBeforeTheDaysFirstGameKeepsItsPlays() {
        // signed out, the counts are kept for the last signed-in user: one with no plays stored yet
        ICoreManagerBase.getAuthCore().logout();
        PreferenceManager.getInstance().putLong("basketball_game_last_login_user_id", 10004);
        assertEquals(1, BasketballGameHelper.shareVideoAddPlayTimes());
        assertEquals(10, BasketballGameHelper.getCurrentRestPlayTimes());
    }

    /** A PK video whose export fails ends the upload's wait with a failed upload event. */
    @Test
    public void aPkVideoWhoseExportFailsReportsAFailedUpload() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BasketballGameRecordActivity.class);
        start.putExtra("key_camera_workflow_strategy", 1);
        start.putExtra("basketball_game_play_from_type", 1);
        Activity game = Robolectric.buildActivity(BasketballGameRecordActivity.class, start).setup().get();
        VideoRecordEventResult[] heard = new VideoRecordEventResult[1];
        Object client = new Object() {
            @CoreEvent(coreClientClass = IBasketballGameClient.class)
            public void onBasketballGameUpload(VideoRecordEventResult result) {
                heard[0] = result;
            }
        };
        ICoreManagerBase.addClient(client);
        // a clip with no picture size: the export's check refuses it
        File clip = new File(game.getCacheDir(), "pk_game.mp4");
        MediaInfoProber.writeClip(clip.getPath(), Collections.singletonMap("durationMs", "8000"));
        VideoInfo video = new VideoInfo();
        video.resourceType = "5";
        video.mExportUrl = clip.getPath();
        video.duration = 8;
        new BasketballGamePKPresenter(game, null).prepareUploadPKVideo(video);
        waitFor(() -> heard[0] != null, 5000);
        ICoreManagerBase.removeClient(client);
        assertNotNull(heard[0]);
        assertTrue(heard[0].isError());
    }
}
