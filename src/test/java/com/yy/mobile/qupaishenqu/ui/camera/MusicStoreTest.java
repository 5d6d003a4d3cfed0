package com.yy.mobile.qupaishenqu.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** C4: the music store shows the local tab plus the backend's categories, each filled with its music. */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreTest {

    private static void lists(View v, List<ListView> out) {
        if (v instanceof ListView) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void categoriesComeFromTheBackendWithTheirMusic() throws Exception {
        Activity store = Robolectric.buildActivity(MusicStoreActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        ViewPager pager = store.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("分类1", String.valueOf(pager.getAdapter().getPageTitle(1)));
        List<ListView> found = new ArrayList<>();
        lists(pager, found);
        int songs = 0;
        for (ListView l : found) {
            if (l.getId() == R.id.musicstoreList && l.getAdapter() != null) {
                android.widget.ListAdapter a = l.getAdapter();
                if (a instanceof android.widget.HeaderViewListAdapter) {
                    a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
                }
                songs += a.getCount();
            }
        }
        assertTrue("songs listed: " + songs, songs == 3);
    }
}
