/*
 * Supplies a load-more footer whose sizes all derive from one 50dp length. The refresh layout
 * reads those sizes to decide how far the footer may be pulled, when a release starts loading, and
 * how far it stays open. The pull, loading and reset callbacks only toggle the progress bar and
 * set the text.
 */
package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.DensityUtils;

import net.lorvotia.kkrefreshlayout.LoadMoreView;

/**
 * Default load-more footer of VHRefreshLayout: a progress bar and a "loading more" line, held
 * open at its own height while loading.
 */
public class DefaultFooterView extends FrameLayout implements LoadMoreView {

    private final int size;
    private final View progress;
    private final TextView info;

    public DefaultFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.kk_rl_default_footer_view, this);
        progress = findViewById(R.id.loadingPb);
        info = (TextView) findViewById(R.id.infoTv);
        // The single size drives three values: the loading and minimum load-more sizes use it as
        // is, and the maximum pull uses it doubled. At density 2.0 these are 100px, 100px and
        // 200px.
        size = DensityUtils.dip2px(context, 50);
    }

    @Override
    public void onPull(float pullDistance) {
        // The progress bar stays hidden while the user is still dragging. Only onLoading shows it.
        progress.setVisibility(INVISIBLE);
        info.setText(R.string.kk_rl_loading_more);
    }

    @Override
    public void onLoading() {
        progress.setVisibility(VISIBLE);
    }

    @Override
    public void onReset() {
        progress.setVisibility(INVISIBLE);
    }

    @Override
    public int getLoadingSize() {
        return size;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getMaxSize() {
        // Caps how far the footer can be dragged out, at twice its loading height.
        return size * 2;
    }

    @Override
    public int getLoadMoreState() {
        // Always reports state 0, whatever the pull or loading progress.
        return 0;
    }

    @Override
    public int getMinLoadMoreSize() {
        // A release needs at least the full footer height of pull to start loading. With the
        // layout's halving, that means dragging twice that far.
        return size;
    }
}
