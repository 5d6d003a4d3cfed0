/*
 * A RelativeLayout that inflates the item_shenqu_addnewtime layout and wraps its timetext
 * TextView, exposing setters for its text, background, color and size. Every constructor calls
 * initView, so timeTextView is bound before any setter can run. An integer hour is stored
 * alongside, apart from the displayed text.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;

public class ShenquNewTimeLayout extends RelativeLayout {
    private TextView timeTextView;
    /**
     * Only stored and returned here; setting it does not change what timeTextView shows.
     */
    private int textHour;

    public ShenquNewTimeLayout(Context context) {
        super(context);
        initView();
    }

    public ShenquNewTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShenquNewTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        // Inflated with a null root, so the XML root's layout params are dropped and addView
        // applies default params.
        View view = mLayoutInflater.inflate(R.layout.item_shenqu_addnewtime, null);
        timeTextView = (TextView) view.findViewById(R.id.timetext);
        this.addView(view);
    }

    public String getTextViewText() {
        return timeTextView.getText().toString();
    }

    public void setTextHour(int textHour) {
        this.textHour = textHour;
    }

    public int getTextHour() {
        return textHour;
    }

    public void setTextViewText(String text) {
        this.timeTextView.setText(text);
    }

    public void setTextViewBround(int woyaofayibgbgblue) {
        timeTextView.setBackgroundResource(woyaofayibgbgblue);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, e.g.
     * "#FF0000" works but "red0" does not.
     */
    public void setTextViewColor(String s) {
        this.timeTextView.setTextColor(Color.parseColor(s));

    }

    /**
     * TextView.setTextSize(float) treats the value as scaled pixels (sp).
     */
    public void setTextSize(int textsize) {
        this.timeTextView.setTextSize(textsize);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
