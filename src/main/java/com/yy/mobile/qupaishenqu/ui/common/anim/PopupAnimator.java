package com.yy.mobile.qupaishenqu.ui.common.anim;

import android.view.View;

/**
 * Small fluent scale animation for a view that pops in: animate(view).scale(from, to)
 * .duration(ms).start() scales both axes from one factor to the other.
 */
public class PopupAnimator {
    private final View view;
    private float fromScale = 1f;
    private float toScale = 1f;
    private long durationMs = 300;

    private PopupAnimator(View view) {
        this.view = view;
    }

    public static PopupAnimator animate(View view) {
        return new PopupAnimator(view);
    }

    public PopupAnimator scale(float from, float to) {
        fromScale = from;
        toScale = to;
        return this;
    }

    public PopupAnimator duration(long ms) {
        durationMs = ms;
        return this;
    }

    public void start() {
        if (view == null) {
            return;
        }
        view.setScaleX(fromScale);
        view.setScaleY(fromScale);
        view.animate().scaleX(toScale).scaleY(toScale).setDuration(durationMs).start();
    }
}
