/*
 * Frame layout that swaps its content for a centred loading view. The constructor inflates the
 * loading layout, taken from the first LoadingLayout styleable attribute or else
 * layout_progress_bar, and adds it hidden. onFinishInflate then records one content child from the
 * XML. showLoading and hideLoading toggle visibility between that child and the loading view.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yy.mobile.memoryrecycle.views.YYFrameLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadingLayout extends YYFrameLayout {

    private List<View> contentViews;
    private LinearLayout loadingView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoadingView(context, attrs);
    }

    private void initLoadingView(Context context, AttributeSet attrs) {
        // Index 0 is the first attribute in the LoadingLayout styleable; when it is absent, the
        // default progress bar layout is used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        int layoutId = ta.getResourceId(0, R.layout.layout_progress_bar);
        ta.recycle();

        contentViews = new ArrayList<>(1);
        // Inflated without a parent, so the root's own layout params are dropped and replaced by
        // the centred WRAP_CONTENT params below. The root must be a LinearLayout or the cast
        // throws.
        loadingView = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
        loadingView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(loadingView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children are added after the constructor, so the loading view is child 0. Only the
        // first child that is neither a LinearLayout nor the loading view is kept. A LinearLayout
        // content root is never picked, and views added later in code are not tracked.
        for (int i = 0; i< getChildCount();i++) {
            View view = getChildAt(i);
            if (!(view instanceof LinearLayout) && !view.equals(loadingView)) {
                contentViews.add(view);
                break;
            }
        }
    }

    /**
     * With no recorded content view, only the loading view changes.
     */
    public void showLoading() {
        if (!CollectionUtils.isEmpty(contentViews)) {
            for (View view : contentViews) {
                view.setVisibility(View.GONE);
            }
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (!CollectionUtils.isEmpty(contentViews)) {
            for (View view : contentViews) {
                view.setVisibility(View.VISIBLE);
            }
        }
        loadingView.setVisibility(View.GONE);
    }
}
