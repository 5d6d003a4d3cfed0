/*
 * Opens topic, topic-group, works, liked and own-video screens from the host through
 * NavigationUtils and checks that their lists fill from the backend. It then exercises what those
 * screens do: user cards, following a user, following and leaving a topic, the basketball join
 * bar, opening the player, pull-down refresh on an older page and deleting a video in edit mode.
 * itemsInStartedScreen builds the Activity the host last asked for, stores its controller and
 * polls the view tree with items until a list with the given id has items. tearDown destroys that
 * controller when one was built, then the host, and logs out. MoreScreensTest also uses the static
 * items helper.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvato.core.ICoreManagerBase;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.yy.mobile.host.HostMainActivity;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameRecordActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Topic, works and liked-list screens opened as the plug-in opens them, filled from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileScreensTest {
    /**
     * Holds the screen under test. Tests that swap screens reassign it, so tearDown closes the one
     * still open.
     */
    private ActivityController<? extends Activity> controller;
    private final ActivityController<HostMainActivity> main = Robolectric.buildActivity(HostMainActivity.class).setup();
    private final Activity home = main.get();

    @After
    public void tearDown() {
        // Null when a test never started a screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        ICoreManagerBase.getAuthCore().logout();
    }

    /** Starts the Activity the last NavigationUtils call asked for; counts the list's items once loaded. */
    @SuppressWarnings("unchecked")
    private int itemsInStartedScreen(int listId) throws Exception {
        // Consumes the intent from the host, so it must follow the NavigationUtils call that
        // recorded it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(c, intent).setup();
        int count = 0;
        // Up to 300 rounds of 20 ms, about six seconds, stopping as soon as any matching list has
        // an item; 0 comes back if none fills.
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
        // Only the pull-to-refresh wrapper is matched by id. Its adapter is read from the wrapped
        // AdapterView, and a null adapter counts as 0.
        if (view.getId() == listId && view instanceof PullToRefreshAdapterViewBase) {
            AdapterView<?> list = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView();
            count += list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        }
        // Recurses into every child, so matching lists on several tabs add up; for example, two
        // tabs with 3 and 2 items give 5.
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

    /** The user card that a tap on the view opens. */
    private static View userCard(FragmentActivity screen, int viewId) throws Exception {
        screen.findViewById(viewId).performClick();
        // 75 rounds of 20 ms let the card's data load before the dialog fragment is looked up by
        // its tag.
        idle(1500);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("VideoUserInfoPopupComponent"))
                .getDialog().getWindow().getDecorView();
    }

    private static void idle(int ms) throws Exception {
        // Steps of 20 ms, each with an idle round and a real sleep, so idle(1000) runs 50 rounds.
        for (int t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void memberCardFollowsTheUserAndTheTopicIsFollowedAndLeft() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        NavigationUtils.openVideoTopicGroup(home, "夏日", 0);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
        FragmentActivity group = (FragmentActivity) controller.get();
        idle(1000);
        // the head, whom the user follows in the backend's data, shows as followed
        View head = userCard(group, R.id.group_header);
        assertEquals("已关注", ((TextView) head.findViewById(R.id.tv_follow)).getText().toString());
        head.findViewById(R.id.iv_close).performClick();
        idle(200);
        // a member's card shows the user, their likes, fans and videos; following adds a fan
        View card = userCard(group, R.id.portrait01);
        assertEquals("Mia", ((TextView) card.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_likes_count)).getText().toString().endsWith("赞"));
        assertTrue(items(card, R.id.shenqutypeList) > 0);
        // The fans text is a number followed by a fixed suffix. Stripping the suffix gives, say,
        // 12 on this read, so the check after following expects 13 with the same suffix.
        int fans = Integer.parseInt(((TextView) card.findViewById(R.id.tv_fans_count)).getText().toString().replace("关注", ""));
        card.findViewById(R.id.tv_follow).performClick();
        idle(1000);
        assertEquals((fans + 1) + "关注", ((TextView) card.findViewById(R.id.tv_fans_count)).getText().toString());
        card.findViewById(R.id.iv_close).performClick();
        idle(200);
        // follow the topic, then leave it
        group.findViewById(R.id.right_title_collect).performClick();
        idle(500);
        // The collect button toggles: the first tap follows the group and the second leaves it,
        // each answered with its own toast.
        assertEquals("成功关注小组！", ShadowToast.getTextOfLatestToast());
        group.findViewById(R.id.right_title_collect).performClick();
        idle(500);
        assertEquals("取消关注小组！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void basketballGroupJoinsTheGame() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        NavigationUtils.openVideoTopicGroup(home, "篮球", 0);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
        Activity group = controller.get();
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) { // the bar joins once the game's resource is loaded
            // contentEquals compares directly against the view's CharSequence. The tap then goes
            // to the whole bottom bar, not the label inside it.
            if ("立即参加".contentEquals(((TextView) group.findViewById(R.id.bottom_bar_video_join)).getText())) {
                group.findViewById(R.id.bottom_bar).performClick();
                // Stays null when the tap starts nothing, so the loop tries again on the next
                // round.
                started = shadowOf(group).getNextStartedActivity();
            }
            idle(20);
        }
        assertEquals(BasketballGameRecordActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void topicPageListsItsVideos() throws Exception {
        NavigationUtils.openTinyVideoTopic(home, "街舞", 0);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
        // a listed video opens the player on it
        AdapterView<?> list = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) controller.get().findViewById(R.id.shenqutypeList)).getRefreshableView();
        // itemsInStartedScreen counts across the whole window, so this waits again on this
        // particular list before its first row is read.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            idle(20);
        }
        list.getAdapter().getView(0, null, list).performClick();
        idle(100);
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName().endsWith("SmallVideoPlayActivityV2"));
    }

    @Test
    public void userWorksListsTheUsersVideos() throws Exception {
        NavigationUtils.openProduction(home, 10002);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
    }

    @Test
    public void anEarlierWorksPageRefreshesItsOwnUsersVideos() throws Exception {
        NavigationUtils.openProduction(home, 10002);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
        // The first works screen is paused and stopped but kept, as if left behind in the back
        // stack, while the next call puts the second screen into controller.
        ActivityController<? extends Activity> first = controller.pause().stop();
        NavigationUtils.openProduction(home, 10003);
        assertTrue(itemsInStartedScreen(R.id.shenqutypeList) > 0);
        // The second screen is destroyed and the first is restarted and resumed. Assigning it back
        // to controller lets tearDown close it.
        controller.pause().stop().destroy();
        controller = first.start().resume();
        // a pull-down refresh of the first page lists 10002's three videos again
        PullToRefreshAdapterViewBase<?> works = (PullToRefreshAdapterViewBase<?>) first.get().findViewById(R.id.shenqutypeList);
        // Starts the refresh from code in place of a pull gesture.
        works.setRefreshing(false);
        idle(1000);
        // items is called on the wrapper itself, whose id matches, so only this page's list is
        // counted.
        assertEquals(3, items(works, R.id.shenqutypeList));
    }

    @Test
    public void likedListShowsTheUsersLikes() throws Exception {
        ICoreManagerBase.getAuthCore().login();
        // The liked list takes the user id as a string.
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
        // edit mode: pick the video, delete the selection at the backend
        Activity mine = controller.get();
        // The title's right check box puts the grid in edit mode, where a tile tap selects the
        // tile.
        mine.findViewById(R.id.chk_title_right).performClick();
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) mine.findViewById(R.id.shenqutypeList)).getRefreshableView();
        grid.getAdapter().getView(0, null, grid).performClick();
        // The delete button shows how many tiles are selected; one tap gives 1.
        assertEquals("删除(1)", ((TextView) mine.findViewById(R.id.btn_del_selected)).getText().toString());
        mine.findViewById(R.id.btn_del_selected).performClick();
        idle(1000);
        assertEquals("删除小视频成功!", ShadowToast.getTextOfLatestToast());
        // After the backend's reply, the list counted over the whole window must be empty, so the
        // signed-in user's works held only this video.
        assertEquals(0, items(mine.getWindow().getDecorView(), R.id.shenqutypeList));
    }

}
