/*
 * A TextView laid out and drawn turned by a quarter or half turn. Measuring is done with the width
 * and height specs swapped and the results swapped back. The frame is given swapped sides, and
 * draw turns the canvas to match the direction value.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewVertical extends TextView {
	/** 字体显示方向,0：自上而下,1：自下而上 */
	public int direction = 0;

	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopDown(int topDown) {
		direction = topDown;
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The sizes are swapped back so that the text's line length becomes the view's height.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// The frame keeps its top-left corner but swaps its sides; for example, l=0, t=0, r=100,
		// b=30 becomes a frame 30 wide and 100 high.
		return super.setFrame(l, t, l + b - t, t + r - l);
	}

	@Override
	public void draw(Canvas canvas) {
		if( direction == 0 ) {
			// After the rotation, the drawing would fall outside the view, so each translate moves
			// it back in.
			canvas.translate(getHeight(), 0);
			canvas.rotate(90);

		}
		else if( direction == 1 ) {
			canvas.translate(0, getWidth());
			canvas.rotate(-90);

		}
		else if( direction == 2 ) {
			canvas.translate(getWidth()*2/3, getHeight());
			canvas.rotate(180);
		}
		canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
		super.draw(canvas);
	}
}
