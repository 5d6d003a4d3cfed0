// Stand-in for the host app's SimpleTitleBar: a bar with a left image button, a centred title
// and a right area that holds a button, a given view or an inflated layout.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SimpleTitleBar extends RelativeLayout {

    private final ImageView leftButton;
    private final TextView titleView;
    private final FrameLayout rightLayout;

    public SimpleTitleBar(Context context) {
        this(context, null);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(height, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftButton, lp);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.addRule(CENTER_IN_PARENT);
        addView(titleView, tp);
        rightLayout = new FrameLayout(context);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rp.addRule(ALIGN_PARENT_RIGHT);
        rp.addRule(CENTER_VERTICAL);
        addView(rightLayout, rp);
        setMinimumHeight(height);
    }

    public void setTitlte(String title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(String title, int color) {
        titleView.setText(title);
        titleView.setTextColor(color);
    }

    public void setTitleText(String title, int color) {
        setTitle(title, color);
    }

    public void setTitleWithColor(String title, int color) {
        setTitle(title, color);
    }

    public TextView getCenterTitleTextView() {
        return titleView;
    }

    public void setLeftBtn(int imageResId) {
        leftButton.setImageResource(imageResId);
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftBtn(int imageResId, View.OnClickListener listener) {
        setLeftBtn(imageResId);
        leftButton.setOnClickListener(listener);
    }

    public void setLeftImageBtn(int imageResId, View.OnClickListener listener) {
        setLeftBtn(imageResId, listener);
    }

    public void setLeftImageButton(int imageResId, View.OnClickListener listener) {
        setLeftBtn(imageResId, listener);
    }

    public void setLeftButton(int imageResId, View.OnClickListener listener) {
        setLeftBtn(imageResId, listener);
    }

    public void setLeftIcon(int imageResId, View.OnClickListener listener) {
        setLeftBtn(imageResId, listener);
    }

    public void setLeftListener(int imageResId, View.OnClickListener listener) {
        setLeftBtn(imageResId, listener);
    }

    public void setLeftClickListener(int imageResId, View.OnClickListener listener) {
        setLeftBtn(imageResId, listener);
    }

    public void setRightView(View view) {
        rightLayout.removeAllViews();
        rightLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setRightLayout(int layoutResId) {
        setRightView(LayoutInflater.from(getContext()).inflate(layoutResId, rightLayout, false));
    }

    /** The right area; its content is what setRightView/setRightLayout/the right button put there. */
    public View getRightView() {
        return rightLayout;
    }

    public void setRightBtn(int imageResId, View.OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageResource(imageResId);
        button.setOnClickListener(listener);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        button.setMinimumWidth(size);
        button.setMinimumHeight(size);
        setRightView(button);
    }

    public void setRightButton(int imageResId, View.OnClickListener listener) {
        setRightBtn(imageResId, listener);
    }

    public void addRightButton(int imageResId, View.OnClickListener listener) {
        setRightBtn(imageResId, listener);
    }

    public void setBg(int resId) {
        try {
            setBackgroundResource(resId);
        } catch (Resources.NotFoundException e) {
            android.util.Log.w("SimpleTitleBar", "no background resource " + resId);
        }
    }
}
