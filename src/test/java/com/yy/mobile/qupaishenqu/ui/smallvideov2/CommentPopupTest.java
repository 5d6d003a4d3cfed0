/*
 * Drives the full player activity on video 500001 after signing in. It taps the comment button on
 * the page currently on screen, checks the popup and its list, then opens the input from the
 * popup's entry and taps the emoticon button. Each tap is followed by an idle, so the main looper
 * and the backend replies settle before the next assertion.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvato.core.ICoreManagerBase;
import com.yy.mobile.qupaishenqu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The comment button opens the player's comment list with the video's comments from the backend; its entry
 * opens the input, whose emoticon button switches the input's state and leaves it open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentPopupTest {

    @Test
    public void commentButtonShowsTheList() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        SmallVideoPlayActivityV2 activity = SmallVideoPlayActivityV2Test.open(500001);
        SmallVideoPlayActivityV2Test.idle(2000);
        SmallVideoPlayActivityV2Test.current(activity).findViewById(R.id.btn_comment).performClick();
        SmallVideoPlayActivityV2Test.idle(2000);

        View popup = activity.findViewById(R.id.comment_popup_view);
        assertEquals(View.VISIBLE, popup.getVisibility());
        RecyclerView comments = popup.findViewById(R.id.recycler_view);
        // The adapter is null-checked first. The count of at least two holds only once the comment
        // query for this video has answered.
        assertTrue("comments listed", comments.getAdapter() != null && comments.getAdapter().getItemCount() >= 2);

        popup.findViewById(R.id.tv_comment).performClick();
        SmallVideoPlayActivityV2Test.idle(300);
        // performClick returns true only when a click listener is attached, so this fails if the
        // emoticon button has none.
        assertTrue("the emoticon button is handled", activity.findViewById(R.id.btn_emoticon).performClick());
        SmallVideoPlayActivityV2Test.idle(300);
        assertTrue("the input stays open", activity.findViewById(R.id.et_input).isShown());
    }
}
