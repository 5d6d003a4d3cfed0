// Stand-in for the host app's MelonTitleBar: the simple title bar with a first right icon button.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The constructor adds a hidden icon, at least 48 dp square, as the right view. setRightIcon1 sets
 * its image and click listener and shows it.
 */
public class MelonTitleBar extends SimpleTitleBar {

    private final ImageView rightIcon1;

    public MelonTitleBar(Context context) {
        this(context, null);
    }

    public MelonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightIcon1 = new ImageView(context);
        rightIcon1.setScaleType(ImageView.ScaleType.CENTER);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        rightIcon1.setMinimumWidth(size);
        rightIcon1.setMinimumHeight(size);
        setRightView(rightIcon1);
        rightIcon1.setVisibility(GONE);
    }

    public void setRightIcon1(int imageResId, View.OnClickListener listener) {
        rightIcon1.setImageResource(imageResId);
        rightIcon1.setOnClickListener(listener);
        rightIcon1.setVisibility(VISIBLE);
    }

    public ImageView getIv_right1() {
        return rightIcon1;
    }
}
