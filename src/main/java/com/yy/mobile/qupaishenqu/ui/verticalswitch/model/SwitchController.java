package com.yy.mobile.qupaishenqu.ui.verticalswitch.model;

/**
 * 切换控制
 */
public interface SwitchController {

    /**
     * 向前滑动一页
     */
    void scrollForward(SwitchParams params);

    /**
     * 向后滑动一页
     */
    void scrollBackward(SwitchParams params);

    /**
     * 按偏移量进行滑动
     */
    void scrollByOffset(SwitchParams params);
}
