package com.yy.mobile.qupaishenqu.ui.ugcplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquTanmuInfo;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.VideoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** P13: the classic display page (template 5, registered at start) opens with its components in their areas. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoDisplayActivityTest {

    static ShortVideoDisplayActivity open() {
        VideoController.VideoBaseInfo info = new VideoController.VideoBaseInfo();
        info.resId = 500001;
        info.resUrl = System.getProperty("backend.url") + "/media/video/500001.mp4";
        info.dpi = 4f / 3f;
        HashMap<String, Object> extend = new HashMap<>();
        extend.put("com.yy.mobile.shortvideo_key_from", 0);
        Intent intent = new Intent().putExtra("com.yy.mobile.shortvideo.new_player_info", info)
                .putExtra("com.yy.mobile.shortvideo_extend_info", extend);
        return Robolectric.buildActivity(ShortVideoDisplayActivity.class, intent).setup().get();
    }

    @Test
    public void templatePlacesItsComponents() {
        ShortVideoDisplayActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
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

    /** P13 bullet comments: the page asks for the video's first block and gets a comment at its play second. */
    @Test
    public void bulletCommentsOfTheFirstBlockArrive() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ((IShenquCore) ICoreManagerBase.getCore(IShenquCore.class)).reqAddShenquComment(500001, 10002, 3, "三秒弹幕", "", false);
        ICoreManagerBase.addClient(this);
        open();
        for (int i = 0; i < 40 && bullets == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull(bullets);
        assertEquals("三秒弹幕", bullets.get(3).get(0).content);
    }
}
