/*
 * LinearLayout that shows each item of a ShortVideoCommentAdapter as a direct child view, with no
 * view recycling.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

class ShortViewLinearLayout extends LinearLayout {
    public ShortViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(ShortVideoCommentAdapter adapter) {
        // Old children are cleared first, so a second call replaces the rows rather than
        // appending; each view is built with no convert view and no parent.
        int count = adapter.getCount();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, null);
            this.addView(view, i);
        }
    }
}
