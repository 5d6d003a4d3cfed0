package com.yy.mobile.qupaishenqu.ui.camera.basketball.model.item;

/**
 * 列表中的占位项
 */
public class EmptyItem {
}
