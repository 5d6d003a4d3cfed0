/*
 * Signs in and asks a bottom-bar presenter to delete video 500008, polling until the recording
 * view hears back. It then fetches the square list through a separate list presenter, reusing
 * NextPageTest's Page recorder, and checks that no entry carries that id. Both waits idle the main
 * looper and sleep 20 ms per round, for up to 300 rounds.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.core.constant.SmallVideoPlayFrom;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.bottom.BottomCommonPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.bottom.BottomCommonView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.present.SmallVideoCommonPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.request.SmallVideoListRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "delete" in the player's more menu deletes the signed-in user's video at the backend. */
@RunWith(RobolectricTestRunner.class)
public class DeleteOwnVideoTest {

    /**
     * A failure is stored as the negated id, so one Long tells success (500008) from failure
     * (-500008). Null still means no answer.
     */
    static class Bar implements BottomCommonView {
        Long deleted;

        public void showTaskReward(int rewardTime) { }
        public void onVideoDeleted(long videoId) { deleted = videoId; }
        public void onVideoDeleteFailed(long videoId) { deleted = -videoId; }
    }

    @Test
    public void ownVideoIsDeletedAndLeavesTheList() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        Bar bar = new Bar();
        BottomCommonPresenter presenter = new BottomCommonPresenter();
        presenter.attachView(bar);
        // deleteVideo takes no id, so the target is given through the play info; only the id is
        // filled in.
        presenter.setVideoPlayInfo(new SmallVideoPlayInfo(500008, "", ""));
        presenter.deleteVideo();
        for (int i = 0; i < 300 && bar.deleted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Compared as a Long, so a failure (-500008) or a timeout (null) both fail here with the
        // value shown.
        assertEquals(Long.valueOf(500008), bar.deleted);

        NextPageTest.Page page = new NextPageTest.Page();
        SmallVideoCommonPresenter list = new SmallVideoCommonPresenter();
        list.attachView(page);
        list.setPlayInfo(new SmallVideoPlayInfo(500001, "", ""));
        SmallVideoListRequest request = new SmallVideoListRequest();
        // The list comes from the square source, and the check below runs over every entry it
        // returns.
        request.dataType = SmallVideoPlayFrom.SQUARE;
        list.requestVideoList(request);
        for (int i = 0; i < 300 && page.videos == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(page.videos);
        for (SmallVideoPlayInfo v : page.videos) {
            assertTrue(v.resId != 500008);
        }
    }
}
