// Stand-in for the host's bullet-comment views: one bullet comment, drawn into a bitmap by
// buildBitmap and shown by an image view.
package com.yy.mobile.ui.basicgunview.newgunpower;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class GunNewPower {
    public int type;
    public String text;
    public boolean isChoose;
    public Bitmap bitmap;
    public ImageView view;

    public GunNewPower(int type, String text, boolean isChoose) {
        this.type = type;
        this.text = text;
        this.isChoose = isChoose;
    }

    public void init(Context context) {
        buildBitmap(context);
        view = new ImageView(context);
        view.setImageBitmap(bitmap);
    }

    /** Draws the comment into bitmap. */
    public void buildBitmap(Context context) {
    }
}
