/*
 * Name and drawable resource shared by the three entry data classes.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item;

import android.support.annotation.DrawableRes;

public class NamedResItem {
    public String name;
    public @DrawableRes int resId;
}
