/*
 * Attaches a recording view to a list presenter with video 500001 as the current play info. It
 * requests a page whose data type is converted from source 1, then idles until either callback
 * fires, for up to 300 rounds of 20 ms. The page must be non-null and non-empty.
 * DeleteOwnVideoTest reuses Page.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.mobile.qupaishenqu.core.constant.SmallVideoPlayFrom;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.present.SmallVideoCommonPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.present.SmallVideoCommonView;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.request.SmallVideoListRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The player's next-page request is sent and the backend's page reaches the view. */
@RunWith(RobolectricTestRunner.class)
public class NextPageTest {

    /**
     * Keeps the last list and the last error text; hasMore is ignored. Either field turning
     * non-null ends the wait.
     */
    static class Page implements SmallVideoCommonView {
        List<SmallVideoPlayInfo> videos;
        String error;

        public void showVideoList(List<SmallVideoPlayInfo> result, boolean hasMore) { videos = result; }
        public void showError(String e) { error = e; }
        public void showMobileNetworkTip() { }
    }

    @Test
    public void nextPageArrives() throws Exception {
        Page page = new Page();
        SmallVideoCommonPresenter presenter = new SmallVideoCommonPresenter();
        presenter.attachView(page);
        presenter.setPlayInfo(new SmallVideoPlayInfo(500001, "", ""));
        SmallVideoListRequest request = new SmallVideoListRequest();
        request.dataType = SmallVideoPlayFrom.convertFromSmallVideoSource(1);
        presenter.requestVideoList(request);
        for (int i = 0; i < 300 && page.videos == null && page.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The text given to showError goes into the message, so a failed request shows its reason.
        assertNotNull("no page: " + page.error, page.videos);
        assertFalse(page.videos.isEmpty());
        // Detaching at the end leaves the presenter without this view once the test is done.
        presenter.detachView();
    }
}
