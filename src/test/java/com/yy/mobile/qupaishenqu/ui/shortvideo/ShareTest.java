package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.yyprotocol.core.Uint64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing a video goes through the host's share sheet and the backend counts it (X2). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharedVideoIsSentAndItsCountRises() throws Exception {
        org.robolectric.android.controller.ActivityController<HostMainActivity> main = Robolectric.buildActivity(HostMainActivity.class).setup();
        Activity home = main.get();
        ShenquDetailMarshall video = new ShenquDetailMarshall();
        video.resId = new Uint64(500001);
        video.ownerId = new Uint64(10002);
        video.resdesc = "海边的风";
        TextView count = new TextView(home);
        count.setText("0");
        ShenquShareManager.ShareParams params = ShenquShareManager.createExtendInfo();
        params.platform = SharePlatform.QQ;
        params.shareCountView = count;
        ShenquShareManager.getInstance().share(home, video, params);
        for (int i = 0; i < 300 && "0".equals(count.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShareApi.recordedShares().get(ShareApi.recordedShares().size() - 1).startsWith("QQ"));
        assertEquals("1", count.getText().toString());
        main.pause().stop().destroy();
    }
}
