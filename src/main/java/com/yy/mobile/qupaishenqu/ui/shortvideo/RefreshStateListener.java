package com.yy.mobile.qupaishenqu.ui.shortvideo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 功能：列表刷新时的状态监听器。
 */
public interface RefreshStateListener {

    /**
     * 功能：下拉刷新状态改变。
     * @param state : 下拉刷新的状态
     */
    void onRefreshStateChanged(PullToRefreshBase.State state);
}
