/*
 * Data for the guess-word entry: name, drawable and a shot count that MultiTypeAdapter shows as
 * "?" when -1.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item;

import android.support.annotation.DrawableRes;

public class GuessWordItem extends NamedResItem{
    public int shootCount;

    public GuessWordItem(String name, @DrawableRes int resId, int shootCount) {
        this.name = name;
        this.resId = resId;
        this.shootCount = shootCount;
    }
}
