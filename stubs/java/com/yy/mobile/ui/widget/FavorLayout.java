// Stand-in for the host app's FavorLayout: each favour floats a heart up from the bottom centre
// and fades it out; the animations can be paused, resumed and stopped.
package com.yy.mobile.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each heart's two-second set rises by the larger of the free height and four heart sizes, drifts
 * up to 1.5 sizes sideways, and fades out. The running list lets pause, resume and stop reach
 * every live set, and each set's end removes both its view and its list entry.
 */
public class FavorLayout extends RelativeLayout {

    private static final int[] COLORS = {0xFFFF4081, 0xFFFF5252, 0xFFFFAB40, 0xFFE040FB};
    private final List<Animator> running = new ArrayList<>();
    private final Random random = new Random();

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Floats one heart; self marks the user's own favour, drawn in red. */
    public void addFavor(boolean self) {
        final View heart = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(self ? Color.RED : COLORS[random.nextInt(COLORS.length)]);
        heart.setBackground(shape);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        float rise = -Math.max(getHeight() - size, size * 4);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0f, rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0f, (random.nextFloat() - 0.5f) * size * 3),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(2000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                removeView(heart);
            }
        });
        running.add(set);
        set.start();
    }

    public void pause() {
        for (Animator animator : running) {
            animator.pause();
        }
    }

    public void resume() {
        for (Animator animator : running) {
            animator.resume();
        }
    }

    public void stop() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
    }
}
