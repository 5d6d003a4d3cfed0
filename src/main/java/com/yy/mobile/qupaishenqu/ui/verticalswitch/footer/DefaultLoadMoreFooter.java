/*
 * Inflates a footer with a text line and a progress bar, and switches it between loading, no-more
 * and hidden states. Two flags track which of loading or no-more is shown. Each show call sets one
 * flag, clears the other, and skips the view updates when its state is already on. The minimum and
 * maximum heights are fixed dp values, converted to pixels once in the constructor.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.DensityUtils;

/**
 * 默认的上拉加载View实现
 */
public class DefaultLoadMoreFooter implements LoadMoreFooter {

    private View footerView;
    private TextView contentText;
    private ProgressBar progressBar;
    private int minHeight, maxHeight;
    private boolean isLoading, isNoMore;

    public DefaultLoadMoreFooter(ViewGroup parent) {
        Context context = parent.getContext();
        maxHeight = DensityUtils.dip2px(context, 100.0F);
        minHeight = DensityUtils.dip2px(context, 50.0F);
        initView(parent);
    }

    private void initView(ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the root its layout params without
        // adding it; the footer starts GONE until a show call.
        footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_small_video_footer, parent, false);
        contentText = (TextView) footerView.findViewById(R.id.tv_load_more_content);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public View getView() {
        return footerView;
    }


    @Override
    public void showLoading() {
        if (!isLoading) {
            footerView.setVisibility(View.VISIBLE);
            contentText.setText(R.string.small_video_footer_loading);
            progressBar.setVisibility(View.VISIBLE);
            isLoading = true;
            isNoMore = false;
        }
    }

    @Override
    public void showNoMore() {
        if (!isNoMore) {
            footerView.setVisibility(View.VISIBLE);
            contentText.setText(R.string.small_video_footer_no_more);
            progressBar.setVisibility(View.GONE);
            isNoMore = true;
            isLoading = false;
        }
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the footer's space in the layout, unlike the GONE it starts with;
        // clearing both flags lets the next show call update the views again.
        footerView.setVisibility(View.INVISIBLE);
        isLoading = isNoMore = false;
    }
}
