/*
 * A LinearLayout that passes each size change on to one optional listener; measuring and layout
 * are left to LinearLayout unchanged.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout
{
	public interface KeyboardChangeListener {
		void onKeyboardChanged(int w, int h, int oldw, int oldh);
	}

	/**
	 * Only one listener is held; setting a new one replaces the old, and null turns the callback
	 * off.
	 */
	private KeyboardChangeListener keyboardListener;

	public CustomLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener hears about every size change with the new and old sizes, including the
		// first layout, where oldw and oldh are 0.
		if (keyboardListener != null) {
			keyboardListener.onKeyboardChanged(w, h, oldw, oldh);
		}
	}

	public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
		this.keyboardListener = listener;
	}
}
