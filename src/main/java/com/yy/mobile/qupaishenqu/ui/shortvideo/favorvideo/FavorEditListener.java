/*
 * Callbacks that report selection count, edit mode and select-all state, each tagged with the
 * sending page's string.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo;

 public interface FavorEditListener {
    void onSelectedCountChanged(String fromTag, int selectedCount, boolean isSelectAll);
    void onEditModeChanged(String fromTag, boolean isEditMode);
    void onSelectAllChanged(String fromTag, boolean isSelectAll);
}
