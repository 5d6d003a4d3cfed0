/*
 * Load-more footer that shows an inflated layout at a fixed size of 90 by 156 dp. It reports sizes
 * to VHRefreshLayout but ignores pull, loading and reset events.
 */
package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.footer;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.DensityUtils;

public class RecordTopicVideoFooterView extends FrameLayout implements LoadMoreFooter {

    /**
     * Both sizes are converted once at class load using the application context, so they follow
     * that context's density and not the density of the context passed to a constructor.
     */
    private static final int footerHeight = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 156.0f);
    private static final int footerWidth = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(), 90.0f);

    public RecordTopicVideoFooterView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RecordTopicVideoFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordTopicVideoFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.footer_record_topic_video, this);
        // Replaces any layout params set from XML with the fixed size.
        setLayoutParams(new LayoutParams(footerWidth,footerHeight));
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The maximum pull distance is the footer's width, not its height.
     */
    @Override
    public int getMaxSize() {
        return footerWidth;
    }

    /**
     * Loading starts at 65 percent of the width; for example, 90 dp at density 3 is 270 px, which
     * gives 175 px after truncation.
     */
    @Override
    public int getDistanceToStartLoadMore() {
        return (int) (footerWidth * 0.65f);
    }

    @Override
    public int getLoadingSize() {
        return 0;
    }

    @Override
    public void onPull(float offset) {
    }

    @Override
    public void onStartLoading() {
    }

    @Override
    public void onLoadingReset() {
    }

    @Override
    public int getLoadedOffset() {
        return 0;
    }
}
