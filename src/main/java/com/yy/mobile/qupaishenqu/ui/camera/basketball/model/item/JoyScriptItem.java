/*
 * Data for the joy-script entry: name, drawable and a script count, replaced whole by
 * MultiTypeAdapter.updateJoyScriptItem.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item;

import android.support.annotation.DrawableRes;

public class JoyScriptItem extends NamedResItem{
    public int scriptCount;

    public JoyScriptItem(String name, @DrawableRes int resId,int scriptCount) {
        this.name = name;
        this.resId = resId;
        this.scriptCount = scriptCount;
    }
}
