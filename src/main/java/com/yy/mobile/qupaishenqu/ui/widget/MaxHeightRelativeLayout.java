/*
 * Relative layout whose measured height is capped at a pixel value set with setMaxHeight.
 * onMeasure rewrites the height MeasureSpec before handing it to RelativeLayout. A value of zero,
 * the default, leaves measuring unchanged.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MaxHeightRelativeLayout extends RelativeLayout {

    /**
     * Zero until setMaxHeight is called; no XML attribute sets it.
     */
    private int maxHeight;

    public MaxHeightRelativeLayout(Context context) {
        super(context);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }




    /**
     * In pixels, like any MeasureSpec size. It is read only on the next measure pass, as nothing
     * here requests a new layout.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Zero means no cap.
        if( maxHeight != 0 ){


            int heightMode = MeasureSpec.getMode(heightMeasureSpec); // heightMeasureSpec的模式
            int heightSize = MeasureSpec.getSize(heightMeasureSpec); // heightMeasureSpec的最大高度


            // AT_MOST and EXACTLY are clamped and keep their mode, e.g. AT_MOST 1200 with maxHeight
            // 800 becomes AT_MOST 800. EXACTLY 1200 becomes EXACTLY 800, overriding the parent's
            // exact size. UNSPECIFIED becomes AT_MOST maxHeight.
            if(heightMode == MeasureSpec.AT_MOST && heightSize>maxHeight) {
                heightSize = maxHeight;
            }
            if(heightMode == MeasureSpec.UNSPECIFIED) {
                heightSize = maxHeight;
                heightMode = MeasureSpec.AT_MOST;
            }

            if(heightMode == MeasureSpec.EXACTLY && heightSize>maxHeight){
                heightSize = maxHeight;
            }

            // RelativeLayout measures its children against this capped spec, so they are laid out
            // within the cap too.
            heightMeasureSpec= MeasureSpec.makeMeasureSpec(heightSize,heightMode);
                // 创建新的高度限制的heightMeasureSpec
                // 将将模式和新的最大高度赋给heightMeasureSpec

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
