/*
 * Extends a pull-to-refresh library layout so the app's own header, footer and listener types can
 * be plugged in. setHeaderView and setFooterView wrap app objects in anonymous adapters that
 * forward each library callback to the matching app method. setRefreshListener does the same for
 * refresh and load-more events. The default header and footer are supplied by the app's
 * DefaultHeaderView and DefaultFooterView.
 */
package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.footer.DefaultFooterView;
import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.footer.LoadMoreFooter;
import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.header.DefaultHeaderView;

import net.lorvotia.kkrefreshlayout.KKRefreshLayout;
import net.lorvotia.kkrefreshlayout.LoadMoreView;
import net.lorvotia.kkrefreshlayout.RefreshHeader;
import net.lorvotia.kkrefreshlayout.IndicatorView;


public class VHRefreshLayout extends KKRefreshLayout {

    private RefreshListener refreshListener;

    public VHRefreshLayout(Context context) {
        super(context);
    }

    public VHRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
    }

    /**
     * Posts finishRefresh to this view's message queue after the given number of milliseconds, so
     * it runs on the UI thread and not inside the caller.
     */
    public void finishRefreshDelayed(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                VHRefreshLayout.this.finishRefresh();
            }
        }, delay);
    }

    @Override
    public void finishLoadMore() {
        super.finishLoadMore();
    }

    @Override
    public void setRefreshEnable(boolean refreshEnable) {
        super.setRefreshEnable(refreshEnable);
    }

    @Override
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        super.setLoadMoreEnable(loadMoreEnable);
    }

    /**
     * A null footer is ignored and the current footer stays in place. Some calls are renamed: the
     * library's minimum load-more size is the footer's distance to start loading, its loading
     * callback is onStartLoading, its reset is onLoadingReset, and its load-more state is the
     * footer's loaded offset.
     */
    public void setFooterView(final LoadMoreFooter footer) {
        if (footer != null) {
            super.setFooterView(new LoadMoreView() {
                @Override
                public View getView() {
                    return footer.getView();
                }

                @Override
                public int getMaxSize() {
                    return footer.getMaxSize();
                }

                @Override
                public int getMinLoadMoreSize() {
                    return footer.getDistanceToStartLoadMore();
                }

                @Override
                public int getLoadingSize() {
                    return footer.getLoadingSize();
                }

                @Override
                public void onPull(float offset) {
                    footer.onPull(offset);
                }

                @Override
                public void onLoading() {
                    footer.onStartLoading();
                }

                @Override
                public void onReset() {
                    footer.onLoadingReset();
                }

                @Override
                public int getLoadMoreState() {
                    return footer.getLoadedOffset();
                }
            });
        }
    }

    /**
     * Uses the same adapter pattern as setFooterView for headers. A null header is ignored, and
     * the library's release callback is forwarded to the header as onRefreshing.
     */
    public void setHeaderView(final com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.header.RefreshHeader header) {
        if (header != null) {
            super.setHeaderView(new RefreshHeader() {
                @Override
                public View getView() {
                    return header.getView();
                }

                @Override
                public int getMinRefreshSize() {
                    return header.getDistanceToStartRefresh();
                }

                @Override
                public int getRefreshingSize() {
                    return header.getRefreshingSize();
                }

                @Override
                public void onPull(float offset) {
                    header.onPull(offset);
                }

                @Override
                public void onRelease() {
                    header.onRefreshing();
                }

                @Override
                public void onReset() {
                    header.onReset();
                }
            });
        }
    }

    @Override
    public void setFooterView(LoadMoreView loadMoreView) {
        super.setFooterView(loadMoreView);
    }

    @Override
    public void setHeaderView(RefreshHeader refreshHeader) {
        super.setHeaderView(refreshHeader);
    }

    @Override
    public void setPageView(IndicatorView pageView) {
        super.setPageView(pageView);
    }


    /**
     * The wrapper reads the field at each callback instead of capturing the argument, so passing
     * null later installs a wrapper that drops every event. Calling the library-typed overload
     * afterwards replaces the wrapper, and this field is then no longer read.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        super.setRefreshListener(new net.lorvotia.kkrefreshlayout.RefreshListener() {
            @Override
            public void onRefresh() {
                if (VHRefreshLayout.this.refreshListener != null) {
                    VHRefreshLayout.this.refreshListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (VHRefreshLayout.this.refreshListener != null) {
                    VHRefreshLayout.this.refreshListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setRefreshListener(net.lorvotia.kkrefreshlayout.RefreshListener refreshListener) {
        super.setRefreshListener(refreshListener);
    }

    /**
     * Supplies the app's DefaultHeaderView as the layout's built-in header; createFooterView below
     * does the same with DefaultFooterView.
     */
    @Override
    protected RefreshHeader createHeaderView() {
        return new DefaultHeaderView(getContext());
    }

    @Override
    protected LoadMoreView createFooterView() {
        return new DefaultFooterView(getContext());
    }

    /**
     * Keeps the library's own page indicator unchanged.
     */
    @Override
    protected IndicatorView createPageView() {
        return super.createPageView();
    }

    /**
     * App-side pair of callbacks that setRefreshListener adapts to the library's listener type.
     */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

}
