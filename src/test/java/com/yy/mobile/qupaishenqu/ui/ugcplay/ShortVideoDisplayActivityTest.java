package com.yy.mobile.qupaishenqu.ui.ugcplay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.VideoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

/** P13: the classic display page (template 5, registered at start) opens with its components in their areas. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoDisplayActivityTest {

    @Test
    public void templatePlacesItsComponents() {
        VideoController.VideoBaseInfo info = new VideoController.VideoBaseInfo();
        info.resId = 500001;
        info.resUrl = System.getProperty("backend.url") + "/media/video/500001.mp4";
        info.dpi = 4f / 3f;
        HashMap<String, Object> extend = new HashMap<>();
        extend.put("com.yy.mobile.shortvideo_key_from", 0);
        Intent intent = new Intent().putExtra("com.yy.mobile.shortvideo.new_player_info", info)
                .putExtra("com.yy.mobile.shortvideo_extend_info", extend);
        ShortVideoDisplayActivity activity = Robolectric.buildActivity(ShortVideoDisplayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.shortvideo_surfaceview).isShown());
        assertTrue(activity.findViewById(R.id.ugcplay_base_title).isShown());
        assertTrue(activity.findViewById(R.id.barrage_view).isShown());
        assertNotNull(activity.findViewById(R.id.et_input));
    }
}
