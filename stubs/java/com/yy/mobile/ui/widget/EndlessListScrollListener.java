// Stand-in for the host app's EndlessListScrollListener: when a list is scrolled to its last item
// and the listener agrees, it shows loading in the status layout and asks for the next page
// until told the load is complete. Other scroll listeners can be chained behind it.
package com.yy.mobile.ui.widget;

import android.widget.AbsListView;

public class EndlessListScrollListener implements AbsListView.OnScrollListener {

    public interface EndlessListener {
        void onLoadData();

        boolean shouldLoadData();
    }

    private final StatusLayout statusLayout;
    private EndlessListener listener;
    private AbsListView.OnScrollListener outer;
    private boolean loading;

    public EndlessListScrollListener(StatusLayout statusLayout) {
        this.statusLayout = statusLayout;
    }

    public void setEndlessListener(EndlessListener listener) {
        this.listener = listener;
    }

    public void setListener(EndlessListener listener) {
        setEndlessListener(listener);
    }

    public void setOnLoadDataListener(EndlessListener listener) {
        setEndlessListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.outer = listener;
    }

    public void setOuterScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }

    public void setmListScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }

    /** Ends the current load: hides the loading page and lets the next end-of-list load again. */
    public void onLoadComplete() {
        loading = false;
        if (statusLayout != null) {
            statusLayout.hideStatus();
        }
    }

    public void loadComplete() {
        onLoadComplete();
    }

    public void finishLoad() {
        onLoadComplete();
    }

    public void finishLoading() {
        onLoadComplete();
    }

    public void stopLoading() {
        onLoadComplete();
    }

    public void hideLoading() {
        onLoadComplete();
    }

    public void hideLoadingView() {
        onLoadComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            loadMore();
        }
        if (outer != null) {
            outer.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outer != null) {
            outer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void loadMore() {
        if (!loading && listener != null && listener.shouldLoadData()) {
            loading = true;
            if (statusLayout != null) {
                statusLayout.showLoading();
            }
            listener.onLoadData();
        }
    }
}
