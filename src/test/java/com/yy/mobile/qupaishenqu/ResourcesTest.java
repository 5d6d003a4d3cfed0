/*
 * Starts an AppCompat activity under Robolectric and checks that its layout, the views' attributes
 * and several resources resolve with the expected values. Some resources are looked up by
 * generated R constants and others by raw numeric ids.
 */
package com.yy.mobile.qupaishenqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resource build: plug-in layouts and strings (0x7d), the host's numbered resources (0x24, 0x7f), AppCompat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout is found by name at runtime, so the test fails here if no layout of that
            // name is packaged.
            setContentView(getResources().getIdentifier("test_recycler", "layout", getPackageName()));
        }
    }

    @Test
    public void pluginAndHostResourcesResolve() {
        // setup() runs the activity through create, start and resume, so the content view is
        // already inflated when it is read.
        ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.song_list);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        // The layout must give the list a plain colour background; any other drawable type fails
        // the cast.
        assertEquals(Color.parseColor("#D81B60"), ((ColorDrawable) list.getBackground()).getColor());

        Resources res = activity.getResources();
        assertEquals("确定", res.getString(R.string.str_button_ok));
        // Raw ids are used as they stand. Each must resolve in the runtime resources, to the
        // expected text or colour, or to a non-null drawable or decodable bitmap.
        assertEquals("关注", res.getString(604505548));
        assertEquals(Color.parseColor("#6D4C41"), res.getColor(2131427443));
        assertNotNull(res.getDrawable(604111891));
        assertNotNull(android.graphics.BitmapFactory.decodeResource(res, 2130837704));
    }
}
