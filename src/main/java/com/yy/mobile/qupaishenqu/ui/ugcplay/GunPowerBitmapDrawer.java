/*
 * Draws a comment's text into a fresh ARGB_8888 bitmap and stores it in the inherited bitmap
 * field. The bitmap is 24dp tall. Its width is the measured text plus a 10dp margin on each side,
 * widened further when EmoticonUtils reports the text as too long. The text is bold with a black
 * shadow, white by default and orange when isChoose is set.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.ui.basicgunview.newgunpower.GunNewPower;
import com.yy.mobile.util.DensityUtils;

/**
 * 将文字绘制为弹幕bitmap
 */
public class GunPowerBitmapDrawer extends GunNewPower {
    /**
     * Size in sp. buildBitmap converts it to pixels on every call, so a change shows up only in
     * the next bitmap built.
     */
    public float textSize = 16f;

    public GunPowerBitmapDrawer(int type, String text, boolean chooseGun) {
        super(type, text, chooseGun);
    }


    @Override
    public void buildBitmap(Context context) {
        Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setTextSize(DensityUtils.spToPx(AppConfig.getInstance().getContext(), textSize));
        defaultPaint.setColor(Color.parseColor("#ffffffff"));
        defaultPaint.setTextAlign(Paint.Align.LEFT);
        defaultPaint.setTypeface(Typeface.DEFAULT_BOLD);
        defaultPaint.setShadowLayer(4F, 3F, 0F, Color.BLACK);
        defaultPaint.setStyle(Paint.Style.FILL);

        Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextSize(DensityUtils.spToPx(AppConfig.getInstance().getContext(), textSize));
        highlightPaint.setColor(Color.parseColor("#FF8900"));
        highlightPaint.setTextAlign(Paint.Align.LEFT);
        highlightPaint.setTypeface(Typeface.DEFAULT_BOLD);
        highlightPaint.setShadowLayer(4F, 3F, 0F, Color.BLACK);
        highlightPaint.setStyle(Paint.Style.FILL);

        float padding = (int) (7.5f + (-defaultPaint.ascent()));
        // ascent() is negative, so negating it gives the distance from the top to the baseline;
        // the +0.5 and the int cast round it. For example, an ascent of -14.8 gives 15.3, which
        // becomes 15.
        float baseline = (int) (0.5f + (-defaultPaint.ascent()));

        // A null text measures as 0 wide; the +0.5 rounds the float width to the nearest pixel.
        int titleWidth = text == null ? 0 : (int) (defaultPaint.measureText(text) + 0.5f);
        int textHeight = (int) (baseline + defaultPaint.descent() + 4.5f);
        int textStartX = DensityUtils.dpToPx(AppConfig.getInstance().getContext(), 10f);
        int textEndX = DensityUtils.dpToPx(AppConfig.getInstance().getContext(), 10f);
        int bitmapHeight = DensityUtils.dpToPx(AppConfig.getInstance().getContext(), 24f);

        float newBitmapWidth = EmoticonUtils.measure(AppConfig.getInstance().getContext(), text, 0, baseline, titleWidth, textHeight, defaultPaint, 2);
        int bitmapWidth;
        // Short or null text gets margin + text + margin; at 3 px per dp and a 200px title that is
        // 30 + 200 + 30 = 260. Text that is too long also adds the width EmoticonUtils measured.
        if (text == null || !EmoticonUtils.isTooLong(text, AppConfig.getInstance().getContext())) {
            bitmapWidth = textEndX + titleWidth + textStartX;
        } else {
            bitmapWidth = (int) (textEndX + newBitmapWidth + textStartX + titleWidth);
        }

        Bitmap barrageBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas();
        canvas.setBitmap(barrageBitmap);

        // The translate shifts the origin right by the left margin, so the text is drawn at x 0
        // inside that margin; restoreToCount then undoes the shift.
        int saveCount = canvas.save();
        canvas.translate(textEndX, 0);

        Paint paintToUse = defaultPaint;
        if (isChoose) {
            paintToUse = highlightPaint;
        }

        EmoticonUtils.draw(AppConfig.getInstance().getContext(), canvas, text, 0, baseline, (int) newBitmapWidth, textHeight, paintToUse, 2);
        canvas.restoreToCount(saveCount);


        // Assigning the inherited field is how the finished bitmap reaches the caller.
        bitmap = barrageBitmap;

    }
}
