// Stand-in for the host app's AdGallery: a banner Gallery that, once started, moves to the next
// item every flip interval.
package com.yy.mobile.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class AdGallery extends Gallery {

    private int flipInterval = 3000;
    private boolean flipping;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (flipping && getAdapter() != null && getCount() > 1) {
                setSelection(getSelectedItemPosition() + 1, true);
                postDelayed(this, flipInterval);
            }
        }
    };

    public AdGallery(Context context) {
        super(context);
    }

    public AdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlipInterval(int millis) {
        flipInterval = millis;
    }

    public void startFlipping() {
        stopFlipping();
        flipping = true;
        postDelayed(flip, flipInterval);
    }

    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flip);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlipping();
        super.onDetachedFromWindow();
    }
}
