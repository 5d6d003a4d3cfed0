package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model;

/**
 * Posted on the bus when the video in edit has been changed (effect, label, filter...).
 */
public class VideoHasEditEventArgs {
}
