package com.yy.mobile.qupaishenqu.ui.camera;

import static com.yy.mobile.qupaishenqu.ui.camera.CameraTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.yy.mobile.qupaishenqu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A typed keyword is searched (host search core, type 115) and the list shows the keyword, then the
 * backend's topics that hold it; a keyword no topic holds leaves the keyword alone; a tapped topic is returned.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSearchTest {

    @Test
    public void aKeywordListsTheMatchingTopicsAndATappedOneIsReturned() throws Exception {
        TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.topic_search_result_lv);
        assertEquals("舞 街舞", searched(search, list, "舞"));
        assertEquals("足球", searched(search, list, "足球"));
        assertEquals("夏 夏日", searched(search, list, "夏"));

        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(10, shadowOf(search).getResultCode());
        assertEquals("夏日", shadowOf(search).getResultIntent().getStringExtra("topicNameKey"));
    }

    /** The list's texts once the search for the keyword has been answered. */
    private static String searched(TopicSearchActivity search, ListView list, String keyword) throws InterruptedException {
        ((EditText) search.findViewById(R.id.search_input)).setText(keyword);
        String shown = "";
        for (int i = 0; i < 100 && !shown.equals(keyword) && !shown.startsWith(keyword + " "); i++) {
            settle(100);
            StringBuilder texts = new StringBuilder();
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                texts.append(row > 0 ? " " : "").append(((TopicSearchActivity.TopicItem) list.getAdapter().getItem(row)).text);
            }
            shown = texts.toString();
        }
        return shown;
    }
}
