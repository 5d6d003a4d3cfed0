/*
 * Commands that switch a favorite-video page in and out of edit mode, select, delete, and register
 * the listener that receives its reports.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo;

public interface FavorVideoEditor {
    void enterEditMode(String fromTag);
    void exitEditMode(String fromTag);
    void selectAll(String fromTag, boolean isSelected);
    void deleteSelected(String fromTag);
    void setEditListener(FavorEditListener listener);

    void onTagEvent(String clickFrom, String statisticType);
}
