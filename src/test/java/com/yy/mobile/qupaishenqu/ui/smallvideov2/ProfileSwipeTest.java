/*
 * Opens the player on video 500001 and feeds synthetic horizontal swipes through the activity's
 * touch dispatch. A 300-pixel swipe left must start HostPageActivity, and one of the same length
 * to the right must leave the activity finishing.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.host.HostPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** In the player a swipe left opens the author's profile, a swipe right leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileSwipeTest {

    /**
     * Builds one gesture at height 600 from x 360: a DOWN, five MOVEs 10 ms apart each stepping a
     * fifth of dx, and an UP at 60 ms. For dx = -300 the moves reach 300, 240, 180, 120 and 60.
     * Then 500 ms of looper time lets the page react.
     */
    static void swipe(SmallVideoPlayActivityV2 activity, float dx) throws Exception {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 600, 0));
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 360 + dx * i / 5, 600, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 360 + dx, 600, 0));
        SmallVideoPlayActivityV2Test.idle(500);
    }

    @Test
    public void leftOpensProfileRightLeaves() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        SmallVideoPlayActivityV2 activity = SmallVideoPlayActivityV2Test.open(500001);
        SmallVideoPlayActivityV2Test.idle(2000);

        swipe(activity, -300);
        // The profile is checked through the intent Robolectric recorded, without being launched.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostPageActivity.class.getName(), profile.getComponent().getClassName());

        swipe(activity, 300);
        assertTrue(activity.isFinishing());
    }
}
