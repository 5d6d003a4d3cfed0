package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The swipeable player opened with the backend's videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmallVideoPlayActivityV2Test {

    static SmallVideoPlayInfo video(long resId) {
        String url = System.getProperty("backend.url");
        SmallVideoPlayInfo info = new SmallVideoPlayInfo(resId, url + "/media/video/" + resId + ".mp4", url + "/media/cover/" + resId + ".png", 1.78f);
        info.playFrom = 1;
        return info;
    }

    /** The player as a feed opens it: the first of these videos shown, the others its list. */
    static SmallVideoPlayActivityV2 open(long... resIds) {
        ArrayList<SmallVideoPlayInfo> list = new ArrayList<>();
        for (long resId : resIds) {
            list.add(video(resId));
        }
        Intent intent = new Intent().putExtra("EXTRA_CURRENT_VIDEO", list.get(0))
                .putExtra("EXTRA_VIDEO_LIST", list).putExtra("EXTRA_FROM", 1);
        return Robolectric.buildActivity(SmallVideoPlayActivityV2.class, intent).setup().get();
    }

    /** Runs the main looper for ms of its time while the backend answers in real time (half as long). */
    public static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The page on screen: the one of the three that sits at translation 0. */
    static SmallVideoPlayView current(SmallVideoPlayActivityV2 activity) {
        ViewGroup pages = activity.findViewById(R.id.vertical_switch_layout);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View v = pages.getChildAt(i);
            if (v instanceof SmallVideoPlayView && v.getTranslationY() == 0 && v.getVisibility() == View.VISIBLE) {
                return (SmallVideoPlayView) v;
            }
        }
        throw new AssertionError("no page on screen");
    }

    static void swipeUp(SmallVideoPlayActivityV2 activity) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = 300, y = 1000;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 80, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 800, 0));
        idle(1500);
    }

    @Test
    public void playsShowsDetailsLikesAndSwipes() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        SmallVideoPlayActivityV2 activity = open(500001, 500002);
        idle(2000);

        // the video plays: the cover goes at the first frame. The details came from the backend.
        SmallVideoPlayView page = current(activity);
        assertEquals(500001, page.getPlayInfo().resId);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_play_cover).getVisibility());
        assertEquals("小鹿", ((TextView) page.findViewById(R.id.anchor_nick)).getText().toString());

        // a like raises the count shown.
        TextView likes = page.findViewById(R.id.tv_like_num);
        int before = Integer.parseInt(likes.getText().toString());
        page.findViewById(R.id.btn_like).performClick();
        idle(1000);
        assertEquals(before + 1, Integer.parseInt(likes.getText().toString()));
        // the like's answer names this video, so the liked-list marker is set
        assertEquals("show", PreferenceManager.getInstance().getString(LoginUtil.getUid() + "my_favor_video_red_state"));

        // a swipe up moves to the next video.
        swipeUp(activity);
        assertEquals(500002, current(activity).getPlayInfo().resId);
    }

    /** A video the backend no longer has is told as deleted, and the player closes. */
    @Test
    public void deletedVideoIsToldAndThePlayerCloses() throws Exception {
        SmallVideoPlayActivityV2 activity = open(599999);
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            idle(100);
        }
        assertEquals("该视频已被删除", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
