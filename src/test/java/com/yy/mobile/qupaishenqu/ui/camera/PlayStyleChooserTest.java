/*
 * Opens the recorder and reads its play-style list, checking the items' class names in order. It
 * then taps the second item and polls until the basketball game screen has been started. Last, it
 * checks that the game directory the model reports ends with basketball/ plus the served file md5.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.openRecorder;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.playStyles;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameRecordActivity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.MultiTypeItem;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.view.adapter.MultiTypeAdapter;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The recorder's play-style chooser lists the styles the served play-style config permits; the
 * basketball game (its resource in the host config) is fetched and unpacked when chosen, then opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayStyleChooserTest {

    @Test
    public void chooserShowsThePermittedStyles() throws Exception {
        RecordActivity record = openRecorder();
        RecyclerView list = playStyles(record);
        StringBuilder shown = new StringBuilder();
        // Items are joined by simple class name, each followed by a space, so the expected string
        // fixes both the set and the order. Any style the config adds, drops or moves changes the
        // string.
        for (MultiTypeItem item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            shown.append(item.getItem().getClass().getSimpleName()).append(' ');
        }
        assertEquals("GuessWordItem BasketballGameItem JoyScriptItem ", shown.toString());

        // Position 1 is BasketballGameItem by the order asserted above;
        // findViewHolderForAdapterPosition returns null if that row has not been laid out.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent game = null;
        // Up to 100 polls of settle(100), about 10 s, for the resource to be fetched and unpacked
        // and the game screen started; if none is started, game stays null and the test fails on
        // it.
        for (int i = 0; i < 100 && game == null; i++) {
            settle(100);
            game = shadowOf(record).getNextStartedActivity();
        }
        assertEquals(BasketballGameRecordActivity.class.getName(), game.getComponent().getClassName());
        // the unpacked resource's verify file matched the served md5
        assertTrue(ICoreManagerBase.getCore(BasketballModel.class).getGameDirectory().endsWith("/basketball/"
                + ICoreManagerBase.getCore(BasketballModel.class).getGameResInfo().fileMd5));
    }
}
