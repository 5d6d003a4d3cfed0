/*
 * Adds one favor to the layout per requested like by calling the inherited addFavor(false)
 * repeatedly; a count of zero or less adds nothing.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.ui.widget.FavorLayout;

public class ShortVideoLikeView extends FavorLayout {

    public ShortVideoLikeView(Context context) {
        super(context);
    }

    public ShortVideoLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts down to zero, so playLikes(3) makes three addFavor calls.
     */
    public void playLikes(long count) {
        if (count > 0) {
            while (count > 0) {
                addFavor(false);
                count--;
            }
        }
    }

}
