/*
 * Opens the player on video 500009 and checks the comment entry's text carries the tip. It then
 * answers twice through the helper. A wrong answer must add the fragment tagged
 * GuessErrorComponent; a right one must add GuessAnswerComponent, whose result text names the
 * answer.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** On a guess video the comment entry shows the tip and sends the text as an answer; the answer popup follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessGameTest {

    @Test
    public void rightAndWrongAnswersShowTheirPopups() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        SmallVideoPlayActivityV2 activity = SmallVideoPlayActivityV2Test.open(500009);
        SmallVideoPlayActivityV2Test.idle(2000);

        SmallVideoPlayView page = SmallVideoPlayActivityV2Test.current(activity);
        TextView entry = page.findViewById(R.id.tv_comment);
        // The entry text is the assertion message, so a failure shows what was displayed.
        assertTrue(entry.getText().toString(), entry.getText().toString().contains("一种宠物"));

        answer(activity, entry, "小狗");
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GuessErrorComponent"));

        answer(activity, entry, "猫咪");
        Fragment right = activity.getSupportFragmentManager().findFragmentByTag("GuessAnswerComponent");
        assertNotNull(right);
        assertEquals("答案：猫咪", ((TextView) right.getView().findViewById(R.id.guess_answer_result)).getText().toString());
    }

    /**
     * Taps the entry so the input opens, fills the activity's input and taps send. It then gives
     * 1.5 s of looper time for the reply and the popup fragment.
     */
    static void answer(SmallVideoPlayActivityV2 activity, TextView entry, String text) throws Exception {
        entry.performClick();
        SmallVideoPlayActivityV2Test.idle(300);
        EditText input = activity.findViewById(R.id.et_input);
        input.setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        SmallVideoPlayActivityV2Test.idle(1500);
    }
}
