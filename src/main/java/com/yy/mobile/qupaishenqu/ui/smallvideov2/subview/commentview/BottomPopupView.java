/*
 * A full-size layer that, while visible, holds popup content inside fl_popup_view and hides itself
 * when its own area is clicked. Subclasses supply the default content layout, which a layout
 * attribute may override. It starts GONE, and show and hide only toggle visibility.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview.commentview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.yy.mobile.memoryrecycle.views.YYFrameLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.log.Logger;

/**
 * 从底部弹出或隐藏的 PopupView
 */
public abstract class BottomPopupView extends YYFrameLayout {

    protected YYFrameLayout popupContainer;
    private Context context;
    protected int popupContentLayoutId;

    public BottomPopupView(Context context) {
        this(context, null);
    }

    public BottomPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_popup_view, this);
        popupContainer = findViewById(R.id.fl_popup_view);
        // Only clicks handled by this root view hide it; clickable children inside the content
        // consume their own clicks.
        bindDismissClick();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomPopupView);
        // Reads index 1 of the BottomPopupView styleable and falls back to the subclass default.
        // That abstract method runs during this constructor, before subclass fields are
        // initialised.
        popupContentLayoutId = typedArray.getResourceId(1, getDefaultPopupContentLayoutId());
        typedArray.recycle();
        addPopupContentLayout();
        // Starts hidden until show is called.
        setVisibility(GONE);
    }

    /**
     * 弹出框内容view的 layout id
     */
    protected abstract int getDefaultPopupContentLayoutId();

    private void bindDismissClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void addPopupContentLayout() {
        try {
            // If inflating fails, the error is logged and the popup stays empty instead of
            // crashing.
            LayoutInflater.from(context).inflate(popupContentLayoutId, popupContainer);
        } catch (Exception e) {
            Logger.error("BottomPopupView", "addPopupContentLayout ", e);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
