// Stand-in for the host app's memory-recycling YYFrameLayout: a plain FrameLayout (the host's recycling of
// drawables on detach is not needed here).
package com.yy.mobile.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YYFrameLayout extends FrameLayout {

    public YYFrameLayout(Context context) {
        super(context);
    }

    public YYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
