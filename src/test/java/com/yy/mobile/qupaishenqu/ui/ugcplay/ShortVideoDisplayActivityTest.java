package com.yy.mobile.qupaishenqu.ui.ugcplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.shenqu.ShenquTanmuInfo;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.VideoController;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoPlayActivityV2Test;
import com.yy.mobile.util.pref.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The classic display page (template 5, registered at start) opens with its components in their areas. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoDisplayActivityTest {

    static ShortVideoDisplayActivity open() {
        return Robolectric.buildActivity(ShortVideoDisplayActivity.class, intent()).setup().get();
    }

    static Intent intent() {
        VideoController.VideoBaseInfo info = new VideoController.VideoBaseInfo();
        info.resId = 500001;
        info.resUrl = System.getProperty("backend.url") + "/media/video/500001.mp4";
        info.dpi = 3f / 4f; // a ratio above 1 (as the opener's default 4/3) opens the page in full screen
        HashMap<String, Object> extend = new HashMap<>();
        extend.put("com.yy.mobile.shortvideo_key_from", 0);
        return new Intent().putExtra("com.yy.mobile.shortvideo.new_player_info", info)
                .putExtra("com.yy.mobile.shortvideo_extend_info", extend);
    }

    /** Lets the page and the backend run until the condition holds (at most about 15 s). */
    static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            SmallVideoPlayActivityV2Test.idle(100);
        }
    }

    /** Answers the page's mobile-data prompt with "play on". */
    static void playOnMobileData() throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A finger down and up at (x, y) of the view. */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void templatePlacesItsComponents() throws Exception {
        ShortVideoDisplayActivity activity = open();
        until(() -> activity.findViewById(R.id.ugcplay_base_title).isShown() && activity.findViewById(R.id.barrage_view).isShown());
        assertTrue(activity.findViewById(R.id.shortvideo_surfaceview).isShown());
        assertTrue(activity.findViewById(R.id.ugcplay_base_title).isShown());
        assertTrue(activity.findViewById(R.id.barrage_view).isShown());
        assertNotNull(activity.findViewById(R.id.et_input));
    }

    Map<Integer, List<ShenquTanmuInfo>> bullets;

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquBarrage(int result, long resId, int block, int blockLength, Map<Integer, List<ShenquTanmuInfo>> content, Map<String, String> extendInfo) {
        if (resId == 500001 && block == 0) bullets = content;
    }

    /** Bullet comments: the page asks for the video's first block and gets a comment at its play second. */
    @Test
    public void bulletCommentsOfTheFirstBlockArrive() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ((IShenquCore) ICoreManagerBase.getCore(IShenquCore.class)).reqAddShenquComment(500001, 10002, 3, "三秒弹幕", "", false);
        ICoreManagerBase.addClient(this);
        open();
        until(() -> bullets != null);
        assertNotNull(bullets);
        assertEquals("三秒弹幕", bullets.get(3).get(0).content);
    }

    /** Controls: a tap shows them, pause stops the clock. */
    @Test
    public void pauseButtonStopsThePlayback() throws Exception {
        ActivityController<ShortVideoDisplayActivity> page = Robolectric.buildActivity(ShortVideoDisplayActivity.class, intent()).setup();
        ShortVideoDisplayActivity activity = page.get();
        playOnMobileData();
        TextView time = activity.findViewById(R.id.controllview_currentTime);
        until(() -> !time.getText().toString().matches("0?0:00")); // playing: past the first second
        tap(activity.findViewById(R.id.shortvideo_controllerview), 10, 10);
        activity.findViewById(R.id.controllview_pause).performClick();
        String paused = time.getText().toString();
        SmallVideoPlayActivityV2Test.idle(3000);
        assertEquals(paused, time.getText().toString());
        assertTrue(!"0:00".equals(paused));
        page.pause().stop().destroy();
    }

    String sent;

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onSendVideoComment(String content) {
        sent = content;
    }

    /** Plays, turns the page to full screen and opens the bullet input from the controller. */
    private static void openBulletInputInFullScreen(ShortVideoDisplayActivity activity) throws Exception {
        playOnMobileData();
        View controller = activity.findViewById(R.id.shortvideo_controllerview);
        tap(controller, 10, 10);
        activity.findViewById(R.id.controllview_screen_scale).performClick();
        SmallVideoPlayActivityV2Test.idle(1500);
        tap(controller, 10, 10);
        activity.findViewById(R.id.controllview_comment).performClick();
    }

    /** Bullet input in full screen: it lies beside the like counter, and a finger on 发送 sends the bullet and closes the input. */
    @Test
    public void fullScreenBulletIsSentByAFingerOnSend() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ICoreManagerBase.addClient(this);
        ShortVideoDisplayActivity activity = open();
        openBulletInputInFullScreen(activity);
        ((EditText) activity.findViewById(R.id.et_input)).setText("好看的弹幕");
        SmallVideoPlayActivityV2Test.idle(600);
        Rect send = new Rect(), like = new Rect();
        activity.findViewById(R.id.btn_send).getGlobalVisibleRect(send);
        assertTrue(activity.findViewById(R.id.like_layout).getGlobalVisibleRect(like));
        assertFalse(Rect.intersects(send, like));
        tap(activity.getWindow().getDecorView(), send.exactCenterX(), send.exactCenterY());
        until(() -> sent != null);
        assertEquals("好看的弹幕", sent);
        assertFalse(activity.findViewById(R.id.input_layout).isShown());
    }

    /** Comments: a comment with an empty logo index shows its row. */
    @Test
    public void commentWithoutLogoIndexIsShown() {
        ShenquCommentMarshall comment = new ShenquCommentMarshall();
        comment.userName = "Mia";
        comment.comContent = "想去海边";
        comment.cdate = "2024-01-01 12:00:00";
        comment.logo_index = "";
        comment.logo_url = "";
        ShortVideoCommentAdapter adapter = new ShortVideoCommentAdapter(RuntimeEnvironment.getApplication(), 500001);
        adapter.addComments(List.of(comment), System.currentTimeMillis());
        View row = adapter.getView(0, null, null);
        assertEquals("想去海边", ((TextView) row.findViewById(R.id.comment)).getText().toString());
    }

    /** Back: emoticons, then the text field, then back closes the page, also when a listener leaves the key. */
    @Test
    public void backClosesThePageWhenTheBulletInputLeavesIt() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ShortVideoDisplayActivity activity = open();
        openBulletInputInFullScreen(activity);
        View input = activity.findViewById(R.id.input_layout);
        input.findViewById(R.id.btn_emoticon).performClick();
        tap(input.findViewById(R.id.et_input), 5, 5);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Play mode "stop at end": after the end, play starts the video again from its beginning. */
    @Test
    public void stopAtEndReplaysFromTheBeginning() throws Exception {
        PreferenceManager.getInstance().putInt("shortvideo_circle_mode", 3);
        System.setProperty("player.durationMs", "4000");
        ShortVideoDisplayActivity activity = open();
        System.clearProperty("player.durationMs");
        PreferenceManager.getInstance().putInt("shortvideo_circle_mode", 1);
        playOnMobileData();
        TextView time = activity.findViewById(R.id.controllview_currentTime);
        until(() -> time.getText().toString().matches("0?0:04"));
        activity.findViewById(R.id.controllview_pause).performClick();
        SmallVideoPlayActivityV2Test.idle(1000);
        assertTrue(time.getText().toString().matches("0?0:0[0-2]"));
    }
}
