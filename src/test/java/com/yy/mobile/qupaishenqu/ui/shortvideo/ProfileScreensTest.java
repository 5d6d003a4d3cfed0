package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.garvato.core.ICoreManagerBase;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Topic, works and liked-list screens opened as the plug-in opens them, filled from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileScreensTest {
    private ActivityController<? extends Activity> controller;
    private final ActivityController<HostMainActivity> main = Robolectric.buildActivity(HostMainActivity.class).setup();
    private final Activity home = main.get();

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        ICoreManagerBase.getAuthCore().logout();
    }

    /** Starts the Activity the last NavigationUtils call asked for; counts the list's items once loaded. */
    @SuppressWarnings("unchecked")
    private int itemsInStartedScreen(int listId) throws Exception {
        Intent intent = shadowOf(home).getNextStartedActivity();
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(c, intent).setup();
        int count = 0;
        for (int i = 0; i < 300 && count == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            count = items(controller.get().getWindow().getDecorView(), listId);
            Thread.sleep(20);
        }
        return count;
    }

    /** Items in all lists with this id (a screen's tabs each hold one). */
    static int items(View view, int listId) {
        int count = 0;
        if (view.getId() == listId && view instanceof PullToRefreshAdapterViewBase) {
            AdapterView<?> list = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView();
            count += list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                count += items(((android.view.ViewGroup) view).getChildAt(i), listId);
            }
        }
        return count;
    }

    @Test
    public void topicGroupListsItsVideos() throws Exception {
        NavigationUtils.openVideoTopicGroup(home, "夏日", 0);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
    }

    @Test
    public void topicPageListsItsVideos() throws Exception {
        NavigationUtils.openTinyVideoTopic(home, "街舞", 0);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
    }

    @Test
    public void userWorksListsTheUsersVideos() throws Exception {
        NavigationUtils.openProduction(home, 10002);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
    }

    @Test
    public void likedListShowsTheUsersLikes() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        NavigationUtils.openLikedList(home, "10003");
        assertTrue(itemsInStartedScreen(R.id.worksList) > 0);
    }

    @Test
    public void anotherUsersVideosAreListed() throws Exception {
        NavigationUtils.openShenquOtherVideo(home, 10002, 0);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
    }
    @Test
    public void myVideosListTheSignedInUsersWorks() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        NavigationUtils.openMeVideo(home, "");
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
    }

}
