package com.yy.mobile.qupaishenqu.ui.camera.basketball.model;

/**
 * Plain mutable holder. Fields stay 0, 0.0 or false until a caller assigns them.
 */
public class ClipMetrics {

    // 视频宽
    public int width;

    // 视频高
    public int height;

    // 缩放比例
    public float scale;

    // 视频比特率
    public int bitrate;

    // 镜像
    public boolean mirrored;

}
