/*
 * A pull-to-refresh header that inflates its layout and swaps the frame animation on one image as
 * a gesture goes from pull to release to reset. onPull starts the loading animation once per
 * gesture. onRelease marks the header as refreshing and switches to the refresh animation. onReset
 * clears both flags so the next pull starts the loading animation again.
 */
package com.yy.mobile.qupaishenqu.ui.widget.refreshlayout.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.utils.DensityUtils;

import net.lorvotia.kkrefreshlayout.RefreshHeader;

public class DefaultHeaderView extends FrameLayout implements RefreshHeader {

    /**
     * Computed once when the class loads from the application context held by AppConfig, so every
     * instance shares this pixel value, and it is used for both sizes.
     */
    private static final int refreshSize = DensityUtils.dip2px(AppConfig.getInstance().getAppContext(),57);
    private ImageView loadingImage;
    /**
     * Set by onRelease and cleared only by onReset; while it is true, onPull does nothing.
     */
    private boolean refreshing;
    /**
     * Keeps repeated onPull calls in one drag from resetting and restarting the loading drawable
     * on every move.
     */
    private boolean animating;

    public DefaultHeaderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DefaultHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DefaultHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_wolf_refresh_header, this);
        // The inflated layout must contain an ImageView with this id, or the cast fails.
        loadingImage = (ImageView) findViewById(R.id.iv_header_loading);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getMinRefreshSize() {
        return refreshSize;
    }

    @Override
    public int getRefreshingSize() {
        return refreshSize;
    }

    @Override
    public void onPull(float pullPercent) {
        // While refreshing, pull updates must not replace the idle animation started by onRelease.
        if (!refreshing) {
            playLoadingAnimation();
        }
    }

    @Override
    public void onRelease() {
        refreshing = true;
        playIdleAnimation();
    }

    private void playLoadingAnimation() {
        if (!animating) {
            animating = true;
            // The drawable resource must be an animation list for the cast below, and it must be
            // started explicitly because a frame animation does not play on its own.
            loadingImage.clearAnimation();
            loadingImage.setImageResource(R.drawable.ic_wolf_loading);
            ((AnimationDrawable) loadingImage.getDrawable()).start();
        }
    }

    private void playIdleAnimation() {
        animating = false;
        loadingImage.clearAnimation();
        loadingImage.setImageResource(R.drawable.ic_wolf_refresh);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
    }

    @Override
    public void onReset() {
        refreshing = false;
        animating = false;
        // clearAnimation only affects view animations on the image, so the current frame drawable
        // stays until the next setImageResource.
        loadingImage.clearAnimation();
    }
}
