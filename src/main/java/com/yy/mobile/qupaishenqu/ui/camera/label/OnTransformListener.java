/*
 * Callback for transform changes, passing position, scale and rotation.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

public abstract interface OnTransformListener
{
    public abstract void onTransformChanged(float x, float y, float scale, float rotation);
}
