/*
 * A passive header view fixed at 90dp wide by 156dp tall, which only inflates its layout. It
 * reports a start distance of 65% of its width and a refreshing size of 0. Its pull, refreshing
 * and reset callbacks do nothing.
 */
package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.DensityUtils;

public class RecordTopicVideoHeaderView extends FrameLayout implements RefreshHeader {

    private static final int headerHeight = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(),156);
    private static final int headerWidth = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(),90);

    public RecordTopicVideoHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public RecordTopicVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordTopicVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.header_record_topic_video, this);
        // The size is set as this view's own FrameLayout layout params right after inflation.
        setLayoutParams(new LayoutParams(headerWidth, headerHeight));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getDistanceToStartRefresh() {
        // The distance comes from the width, not the height, and the cast truncates it; for
        // example, 270 pixels wide gives 175.5, which returns 175.
        return (int) (headerWidth * 0.65f);
    }

    @Override
    public int getRefreshingSize() {
        return 0;
    }

    @Override
    public void onPull(float pullPercent) {
    }

    @Override
    public void onRefreshing() {

    }

    @Override
    public void onReset() {
    }
}
