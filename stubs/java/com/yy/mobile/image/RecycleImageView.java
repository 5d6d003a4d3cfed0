// Stand-in for the host app's RecycleImageView: an ImageView that lets go of its drawable while detached
// from the window (unless told not to) and shows it again when attached.
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecycleImageView extends ImageView {

    private boolean detachResetDrawable = true;
    private android.graphics.drawable.Drawable detached;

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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (detached != null && getDrawable() == null) {
            setImageDrawable(detached);
        }
        detached = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachResetDrawable && getDrawable() != null) {
            detached = getDrawable();
            setImageDrawable(null);
        }
    }
}
