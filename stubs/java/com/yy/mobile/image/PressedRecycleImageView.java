// Stand-in for the host app's PressedRecycleImageView: dims its image while pressed.
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;

public class PressedRecycleImageView extends RecycleImageView {

    public PressedRecycleImageView(Context context) {
        super(context);
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.7f : 1f);
    }
}
