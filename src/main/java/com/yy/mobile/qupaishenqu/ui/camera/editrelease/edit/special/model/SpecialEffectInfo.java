package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model;

/**
 * One applied special effect: its band on the seek bar (x, y, colour text, alpha), its time range
 * (start and length in ms), and the effect it runs (editor id, config path, image id).
 */
public class SpecialEffectInfo {
    public int startX;
    public int endX;
    public int startY;
    public int endY;
    public String color;
    public int alpha;
    public long startTime;
    public long endTime;
    public int effectId = -1;
    public String effectConfigPath;
    public String imgId;
}
