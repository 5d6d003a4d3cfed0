package com.yy.mobile.qupaishenqu.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The host widget stand-ins on a list screen: title bar, pull-to-refresh, load-more status, ok/cancel dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HostWidgetsTest {

    @Test
    public void listScreenRefreshesLoadsMoreAndReturnsDialogChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(activity.getResources().getIdentifier("h5_widgets_screen", "layout", activity.getPackageName()));
        final List<String> events = new ArrayList<>();

        SimpleTitleBar titleBar = activity.findViewById(R.id.title_bar);
        titleBar.setTitlte("我的小视频");
        assertEquals("我的小视频", titleBar.getCenterTitleTextView().getText().toString());
        assertNotNull(((YYImageView) activity.findViewById(R.id.iv_header_loading)).getDrawable());

        PullToRefreshListView pullList = activity.findViewById(R.id.shenqutypeList);
        pullList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                events.add("refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                events.add("pull-up");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Pull down past the header height and let go: a refresh starts until completed.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            pullList.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        }
        assertEquals(Arrays.asList("refresh"), events);
        assertTrue(pullList.isRefreshing());
        pullList.onRefreshComplete();
        assertFalse(pullList.isRefreshing());

        // Scrolled to the end: loading shows in the status layout until the page arrives.
        StatusLayout status = activity.findViewById(R.id.statustype_container);
        final EndlessListScrollListener endless = new EndlessListScrollListener(status);
        endless.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                events.add("more");
            }

            @Override
            public boolean shouldLoadData() {
                return true;
            }
        });
        pullList.setOnScrollListener(endless);
        endless.onScrollStateChanged(pullList.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, status.getChildCount());
        endless.onLoadComplete();
        assertEquals(1, status.getChildCount());

        new DialogLinkManager(activity).showOkCancelDialog("确定删除？", "删除", "取消", new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                events.add("ok");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("refresh", "more", "cancel"), events);
    }
}
