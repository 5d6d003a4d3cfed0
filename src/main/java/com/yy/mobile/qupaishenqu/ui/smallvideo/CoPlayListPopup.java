/*
 * Shows a full-width horizontal list of co-play users at the bottom of the screen and reports the
 * one tapped. The constructor inflates the layout and configures the window and list once. show
 * attaches the popup to an anchor's window, then posts the new user list to the adapter. A tap
 * forwards the user to the optional OnUserSelectListener and then dismisses.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.smallvideo.adapter.CoPlayAdapter;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.shenqu.CoPlayUserInfo;

import java.util.List;

/**
 * 合拍列表弹框
 */

public class CoPlayListPopup extends PopupWindow {
    private Context context;
    /**
     * Optional. It is read only when a user is tapped, so it can be set at any time before that.
     */
    private OnUserSelectListener listener;
    private View rootView;
    private RecyclerView coPlayList;
    private CoPlayAdapter adapter;

    public CoPlayListPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.fragment_co_play_list, null);

        this.setContentView(rootView);

        initWindow();
        // Needs rootView from the inflate above to find the list, so it must run after it.
        initRecyclerView();
    }

    private void initRecyclerView() {
        coPlayList = rootView.findViewById(R.id.rv_co_play_list);
        //设置布局管理器
        // 1. 水平布局
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        coPlayList.setLayoutManager(manager);
        //2. 创建适配器（数据源为空）
        adapter = new CoPlayAdapter();
        // Notifies first and then closes, so the listener gets the user while the popup is still
        // showing. With no listener set, a tap only dismisses.
        adapter.setOnUserClickListener(new CoPlayAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(CoPlayUserInfo item) {
                if (listener != null) {
                    listener.onUserSelected(item);
                }
                dismiss();
            }
        });
        //3. 设置Adapter给ReCyclerView
        coPlayList.setAdapter(adapter);
    }

    private void initWindow() {
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 198 dp converted to pixels for the device's density. The width spans the parent.
        this.setHeight((int) DensityUtils2.dpToPx(198, context));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.bottom_in_bottom_out);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 显示弹框
     */
    public void show(View anchorView, final List<CoPlayUserInfo> users) {
        Logger.info("CoPlayListPopup", "show CoPlayListPopup");
        // An anchor without a window token is not attached to a window, and showAtLocation needs
        // one, so the call is skipped with a warning.
        if (anchorView == null || anchorView.getWindowToken() == null) {
            Logger.warn("CoPlayListPopup", "show CoPlayListPopup, anchorView error");
            return;
        }
        // Calling show while already visible leaves the window in place and only refreshes the
        // list.
        if (!this.isShowing()) {
            this.showAtLocation(anchorView,
                    Gravity.BOTTOM, 0, 0);
        }
        //在anchorView上post一个消息来更新列表
        anchorView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs later from the anchor's UI message queue, after showAtLocation has
                        // returned, so the adapter gets the list once the window is up.
                        updateList(users);
                    }
                });

    }

    private void updateList(List<CoPlayUserInfo> users) {
        adapter.setUsers(users);
    }

    public void setOnUserSelectListener(OnUserSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped user just before the popup dismisses.
     */
    public interface OnUserSelectListener {
        void onUserSelected(CoPlayUserInfo user);
    }
}
