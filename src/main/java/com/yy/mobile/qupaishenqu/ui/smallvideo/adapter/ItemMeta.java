/*
 * Plain holder for an item's image URL and its width and height.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.adapter;

/**
 * 封装了item的元素
 */
public class ItemMeta {
    public String imageUrl;
    public int width;
    public int height;
}
