/*
 * Runs the guess-word play style through the recorder. The shown word is read from
 * guess_word_text, and the tips dialog is checked by tag and then dismissed. A take is recorded
 * past the minimum and finished, and the edit intent the recorder starts must carry that same word
 * in its key_video_guess_word extra.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.openRecorder;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.choosePlayStyle;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.recordPastMinimum;
import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item.GuessWordItem;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Guess-word chosen in the recorder shows a word and its tips; the recording opens edit with that word. */
@RunWith(RobolectricTestRunner.class)
public class GuessWordRecordTest {

    @Test
    public void theGuessWordReachesEdit() throws Exception {
        RecordActivity record = openRecorder();
        choosePlayStyle(record, GuessWordItem.class);

        // The word is captured before recording, so the later extra is compared with exactly the
        // text that was on screen.
        String word = ((TextView) record.findViewById(R.id.guess_word_text)).getText().toString();
        assertFalse("a word is shown", word.isEmpty());
        assertNotNull("tips shown", record.getSupportFragmentManager().findFragmentByTag("VideoGuessWordTipsDialog"));
        ((VideoGuessWordTipsDialog) record.getSupportFragmentManager().findFragmentByTag("VideoGuessWordTipsDialog")).dismissAllowingStateLoss();
        settle(300);

        recordPastMinimum(record);
        settle(500);
        record.findViewById(R.id.btn_finish_video).performClick();
        settle(2500);
        // getNextStartedActivity returns null if finishing started nothing; assertNotNull turns
        // that into a failure before the extra is read.
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(word, edit.getStringExtra("key_video_guess_word"));
    }
}
