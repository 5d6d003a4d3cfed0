/*
 * Holds one on-screen comment (弹幕) for display: its text, colour, timing, sender and flags, plus a
 * free-form extras map. Every field is public and mutable with a default, so callers fill them in
 * directly, and toString prints most of them for logging.
 */
package com.garvato.core.shenqu;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹幕信息
 */
public class ShenquTanmuInfo {
    /**
     * The values scrollType takes; a new object defaults to SCROLL_TYPE_TOP.
     */
    public static int SCROLL_TYPE_SCROLL = 0;
    public static int SCROLL_TYPE_TOP = 1;
    public static int SCROLL_TYPE_BOTTOM = 2;

    public int duration = 0; //播放时长
    public int velocity= 0;
    public String content = ""; //内容
    public int color = android.graphics.Color.WHITE;//颜色
    public boolean isMySelf = false;//是否是自己
    public String nick;
    public long uid;
    public int scrollType =  SCROLL_TYPE_TOP;//滚动类型
    public String danmuCount = "";

    public boolean isOfficial = false;
    public boolean isGod = false;
    public boolean isHighlighted = false;

    public Map<String, String> extras = new HashMap<>();

    @Override
    public String toString() {
        // Leaves out scrollType, isHighlighted and extras.
        return "ShenquTanmuInfo{" +
                "duration='" + duration + '\'' +
                ", content='" + content + '\'' +
                ", mColor='" + color + '\'' +
                ", isMySelf='" + isMySelf + '\'' +
                ", isOfficial='" + isOfficial + '\'' +
                ", isGod='" + isGod + '\'' +
                ", danmuCount='" + danmuCount + '\'' +
                ", velocity='" + velocity + '\'' +
                ", uid='" + uid + '\'' +
                ", nick='" + nick + '\'' +
                '}';
    }
}
