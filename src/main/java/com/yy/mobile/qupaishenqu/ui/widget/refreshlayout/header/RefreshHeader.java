/*
 * A header supplies its view and sizes and receives pull, refreshing and reset callbacks.
 */
package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.header;

import android.view.View;

public interface RefreshHeader {

    View getView();

    int getDistanceToStartRefresh();

    int getRefreshingSize();

    void onPull(float pullPercent);

    void onRefreshing();

    void onReset();

}
