/*
 * Contract for a pull-up footer: its view, its height range, and its loading, no-more and hidden
 * states.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch.footer;

import android.view.View;

/**
 * 包含上拉加载更多的视图的接口
 */
public interface LoadMoreFooter {
    int getMinHeight();

    int getMaxHeight();

    View getView();

    void showLoading();

    void showNoMore();

    boolean isLoading();

    void hide();
}
