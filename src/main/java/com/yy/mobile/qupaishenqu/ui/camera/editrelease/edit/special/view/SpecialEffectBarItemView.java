/*
 * Draws one filled rectangle, whose edges, color string and alpha are set through public fields
 * before the next draw.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.yy.mobile.util.CollectionUtils;

public class SpecialEffectBarItemView extends View{
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
    public String colorString = "#FFFFFF";
    public int alpha = 255;

    private Paint paint ;

    public SpecialEffectBarItemView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty colorString falls back to transparent; a string Color.parseColor cannot read
        // throws IllegalArgumentException during drawing.
        if(!CollectionUtils.isEmpty(colorString)){
            paint.setColor(Color.parseColor(colorString));
        }else{
            paint.setColor(Color.TRANSPARENT);
        }
        // setAlpha runs after setColor, so it replaces any alpha the parsed color carried, even
        // from an #AARRGGBB string.
        paint.setAlpha(alpha);
        canvas.drawRect(left, top, right, bottom, paint);
    }

}
