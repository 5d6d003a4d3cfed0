/*
 * Contract for load-more footers that VHRefreshLayout.setFooterView adapts, call by call, to the
 * library's footer type.
 */
package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.footer;

import android.view.View;

public interface LoadMoreFooter {
    View getView();

    void onPull(float offset);

    void onStartLoading();

    void onLoadingReset();

    int getLoadedOffset();

    int getMaxSize();

    int getDistanceToStartLoadMore();

    int getLoadingSize();

}
