/*
 * Carries one switch request: the animation duration, an offset for offset scrolls, and the
 * autoPlay and reverse flags, with autoPlay true unless the four-argument constructor sets it.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch.model;

/**
 * 切换参数
 */
public class SwitchParams {
    public long duration;
    public boolean autoPlay = true;
    public boolean reverse;
    public float offset;

    public SwitchParams(long duration) {
        this.duration = duration;
    }

    public SwitchParams(long duration, boolean autoPlay, boolean reverse, float offset) {
        this.duration = duration;
        this.autoPlay = autoPlay;
        this.reverse = reverse;
        this.offset = offset;
    }
}
