/*
 * Clips the image view's drawing to a rounded rectangle that covers the whole view. The outline
 * path is rebuilt on every size change, so each onDraw clips to the current bounds before the
 * normal image drawing runs.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners (8dp).
 */
public class CircleCornerImageView extends ImageView {

    private final Path clip = new Path();
    private final float radius;

    public CircleCornerImageView(Context context) {
        this(context, null);
    }

    public CircleCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels once, at construction; at density 3.0 the corner radius is 24px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing first matters: addRoundRect appends, so without it each resize would add
        // another outline to the path.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving before the clip and restoring afterwards keeps the rounded clip from reaching
        // anything drawn on this canvas after the image.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
