/*
 * Data for the basketball game entry: the shared name and drawable plus a status and a remaining
 * count, which MultiTypeAdapter shows as "X" when it is -1.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item;

import android.support.annotation.DrawableRes;

public class BasketballGameItem extends NamedResItem{
    public int remindCount;
    public int status;
    public BasketballGameItem(String name, @DrawableRes int resId, int status, int remindCount) {
        this.name = name;
        this.resId = resId;
        this.status = status;
        this.remindCount = remindCount;
    }

    @Override
    public String toString() {
        return "BasketballGameItem{" +
                "name='" + name + '\'' +
                ", resId=" + resId +
                ", status=" + status +
                ", remindCount=" + remindCount +
                '}';
    }
}
