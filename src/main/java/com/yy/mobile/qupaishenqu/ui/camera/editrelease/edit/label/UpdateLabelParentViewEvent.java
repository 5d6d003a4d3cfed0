package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label;

/**
 * Posted on the bus when the preview's size changed, so the label layer is resized to match.
 */
public class UpdateLabelParentViewEvent {
}
