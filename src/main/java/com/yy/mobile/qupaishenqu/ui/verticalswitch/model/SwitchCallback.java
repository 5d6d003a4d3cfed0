/*
 * Receives the SwitchParams of a page switch when its animation finishes.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch.model;

/**
 * 切换回调
 */
public interface SwitchCallback {
    void onSwitchFinished(SwitchParams params);
}
