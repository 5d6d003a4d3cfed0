/*
 * Holds two flags, selected and expanded, and reset clears both.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.adapter;

public class FlagState {
    public boolean isSelected;
    public boolean isExpanded;

    /**
     * 重置状态
     */
    public void reset() {
        this.isSelected = false;
        this.isExpanded = false;
    }
}
