package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** P8 (mended): on a guess video the comment entry shows the tip and sends the text as an answer; the answer popup follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessGameTest {

    @Test
    public void rightAndWrongAnswersShowTheirPopups() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        ArrayList<SmallVideoPlayInfo> list = new ArrayList<>();
        list.add(SmallVideoPlayActivityV2Test.video(500009));
        Intent intent = new Intent().putExtra("EXTRA_CURRENT_VIDEO", list.get(0))
                .putExtra("EXTRA_VIDEO_LIST", list).putExtra("EXTRA_FROM", 1);
        SmallVideoPlayActivityV2 activity = Robolectric.buildActivity(SmallVideoPlayActivityV2.class, intent).setup().get();
        SmallVideoPlayActivityV2Test.idle(2000);

        SmallVideoPlayView page = SmallVideoPlayActivityV2Test.current(activity);
        TextView entry = page.findViewById(R.id.tv_comment);
        assertTrue(entry.getText().toString(), entry.getText().toString().contains("一种宠物"));

        answer(activity, entry, "小狗");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GuessErrorComponent"));

        answer(activity, entry, "猫咪");
        Fragment right = activity.getSupportFragmentManager().findFragmentByTag("GuessAnswerComponent");
        assertNotNull(right);
        assertEquals("答案：猫咪", ((TextView) right.getView().findViewById(R.id.guess_answer_result)).getText().toString());
    }

    static void answer(SmallVideoPlayActivityV2 activity, TextView entry, String text) throws Exception {
        entry.performClick();
        SmallVideoPlayActivityV2Test.idle(300);
        EditText input = activity.findViewById(R.id.et_input);
        input.setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        SmallVideoPlayActivityV2Test.idle(1500);
    }
}
