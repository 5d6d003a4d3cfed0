package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.footer.DefaultFooterView;
import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.footer.LoadMoreFooter;
import com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.header.DefaultHeaderView;

import net.lorvotia.kkrefreshlayout.KKRefreshLayout;
import net.lorvotia.kkrefreshlayout._7d_aawl;
import net.lorvotia.kkrefreshlayout._7d_aawm;
import net.lorvotia.kkrefreshlayout._7d_aawn;
import net.lorvotia.kkrefreshlayout._7d_aawo;

/**
 * Adapts the app's LoadMoreFooter, RefreshHeader and RefreshListener to KKRefreshLayout's own
 * types, and supplies default header and footer views.
 */
public class VHRefreshLayout extends KKRefreshLayout {

    private RefreshListener refreshListener;

    public VHRefreshLayout(Context context) {
        super(context);
    }

    public VHRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void _7d_aonl() {
        super._7d_aonl();
    }

    @Override
    public void _7d_aonm() {
        super._7d_aonm();
    }

    /**
     * delay is in milliseconds. The runnable is posted on this view's queue and is not cancelled
     * by later calls.
     */
    public void finishRefreshDelayed(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                VHRefreshLayout.this._7d_aonm();
            }
        }, delay);
    }

    @Override
    public void _7d_aono() {
        super._7d_aono();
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
     * A null footer is ignored, so the previous footer stays. Every library callback forwards to
     * the footer on each call, and getMinLoadMoreSize reads getDistanceToStartLoadMore.
     */
    public void setFooterView(final LoadMoreFooter footer) {
        if (footer != null) {
            super.setFooterView(new _7d_aawl() {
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
                public void _7d_aonw(float offset) {
                    footer.onPull(offset);
                }

                @Override
                public void _7d_aonx() {
                    footer.onStartLoading();
                }

                @Override
                public void _7d_aony() {
                    footer.onLoadingReset();
                }

                @Override
                public int _7d_aonz() {
                    return footer.getLoadedOffset();
                }
            });
        }
    }

    /**
     * A null header is ignored, so the previous header stays. getMinRefreshSize reads
     * getDistanceToStartRefresh.
     */
    public void setHeaderView(final com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.header.RefreshHeader header) {
        if (header != null) {
            super.setHeaderView(new _7d_aawm() {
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
                public void _7d_aooc(float offset) {
                    header.onPull(offset);
                }

                @Override
                public void _7d_aood() {
                    header.onRefreshing();
                }

                @Override
                public void _7d_aooe() {
                    header.onReset();
                }
            });
        }
    }

    /**
     * A bare null argument to setFooterView or setHeaderView does not compile, because both
     * overloads match; cast it to pick one.
     */
    @Override
    public void setFooterView(_7d_aawl loadMoreView) {
        super.setFooterView(loadMoreView);
    }

    @Override
    public void setHeaderView(_7d_aawm refreshHeader) {
        super.setHeaderView(refreshHeader);
    }

    @Override
    public void setPageView(_7d_aawn pageView) {
        super.setPageView(pageView);
    }


    /**
     * The adapter reads the field on each callback, so the listener can be null without a crash.
     * Calling the library-type overload replaces this adapter, after which the field is no longer
     * consulted.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        super.setRefreshListener(new _7d_aawo() {
            @Override
            public void _7d_aoog() {
                if (VHRefreshLayout.this.refreshListener != null) {
                    VHRefreshLayout.this.refreshListener.onRefresh();
                }
            }

            @Override
            public void _7d_aooh() {
                if (VHRefreshLayout.this.refreshListener != null) {
                    VHRefreshLayout.this.refreshListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setRefreshListener(_7d_aawo refreshListener) {
        super.setRefreshListener(refreshListener);
    }

    /**
     * Base-class hook that returns a new DefaultHeaderView on every call; the footer hook below
     * does the same with DefaultFooterView.
     */
    @Override
    protected _7d_aawm _7d_aonp() {
        return new DefaultHeaderView(getContext());
    }

    @Override
    protected _7d_aawl _7d_aonq() {
        return new DefaultFooterView(getContext());
    }

    @Override
    protected _7d_aawn _7d_aonr() {
        return super._7d_aonr();
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

}
