package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * C15: a basketball game uses one of the day's plays (the limit shown by the star count), the SDK
 * stand-in throws its ten balls, and the result card shows the final score and best combo.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketballGameTest {

    @Test
    public void aGameUsesOnePlayAndShowsItsScore() throws Exception {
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
    }
}
