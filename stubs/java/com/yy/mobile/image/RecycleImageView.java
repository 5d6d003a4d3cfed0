// Stand-in for the host app's RecycleImageView: an ImageView that drops its drawable when detached
// from the window (unless told not to), so recycled list items don't keep bitmaps alive.
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecycleImageView extends ImageView {

    private boolean detachResetDrawable = true;

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDetachResetDrawableFlag(boolean reset) {
        detachResetDrawable = reset;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachResetDrawable) {
            setImageDrawable(null);
        }
    }
}
