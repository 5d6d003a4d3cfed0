/*
 * Moves a stack of vertically switched pages, plus a set of views that travel with them, by
 * animating translationY. Each scroll call first updates the shared ScrollItem offsets and
 * indexes. It then builds one animator per page and one per fixed view, and plays them together in
 * one AnimatorSet. When that set ends or is cancelled, it hands the same SwitchParams to the
 * callback. scrollForward and scrollBackward change the stored offsets, while scrollByOffset only
 * previews a shift from them and stores nothing.
 */
package com.yy.mobile.qupaishenqu.ui.verticalswitch.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.yy.mobile.qupaishenqu.ui.animation.SimpleAnimatorListener;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.ScrollItem;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.model.SwitchCallback;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.model.SwitchController;
import com.yy.mobile.qupaishenqu.ui.verticalswitch.model.SwitchParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面平移的切换器
 */
public class TranslateSwitcher implements SwitchController {
    /**
     * Distance in pixels of one page switch; forward adds it to each page offset and backward
     * subtracts it.
     */
    private int step;
    private SwitchCallback callback;
    /**
     * The caller passes this list in, and each item's offsetY and viewIndex are changed here in
     * place.
     */
    private List<ScrollItem> pages;
    private List<View> fixedViews;
    private Interpolator interpolator = new DecelerateInterpolator();

    public TranslateSwitcher(int step, SwitchCallback callback, List pageChilds, List<View> fixedViews) {
        this.step = step;
        this.callback = callback;
        this.pages = pageChilds;
        this.fixedViews = fixedViews;
    }

    @Override
    public void scrollForward(final SwitchParams params) {
        List<Animator> animators = new ArrayList<>();
        for (ScrollItem item : pages) {
            // The offset is stored before animating so that a later scrollByOffset starts from the
            // new resting place; with step 1920 and offsetY 0, the page now rests at 1920.
            item.offsetY += step;
            item.viewIndex++;
            animators.add(createTranslateAnimator(item.view, item.offsetY));
        }

        for (View view : fixedViews) {
            // Fixed views go to exactly step rather than to their current translation plus step,
            // so two forward scrolls in a row both end at step.
            animators.add(createTranslateAnimator(view, step));
        }

        playAnimators(animators, params);
    }

    @Override
    public void scrollBackward(final SwitchParams params) {
        List<Animator> animators = new ArrayList<>();
        for (ScrollItem item : pages) {
            item.offsetY -= step;
            item.viewIndex--;
            animators.add(createTranslateAnimator(item.view, item.offsetY));
        }

        for (View view : fixedViews) {
            animators.add(createTranslateAnimator(view, -step));
        }

        playAnimators(animators, params);
    }

    @Override
    public void scrollByOffset(final SwitchParams params) {
        float offset = params.offset;
        List<Animator> animators = new ArrayList<>();
        for (ScrollItem item : pages) {
            // The target is the stored offset plus the drag offset: offsetY 1920 and offset -300
            // animate to 1620, while offsetY itself stays 1920.
            animators.add(createTranslateAnimator(item.view, item.offsetY + offset));
        }

        for (View view : fixedViews) {
            animators.add(createTranslateAnimator(view, offset));
        }

        playAnimators(animators, params);
    }


    private Animator createTranslateAnimator(View view, float y) {
        // Given a single value, the animator starts from the view's current translationY, so an
        // interrupted move continues from wherever the view is.
        Animator animator = ObjectAnimator.ofFloat(view, "translationY", y);
        animator.setInterpolator(interpolator);
        return animator;
    }

    private void playAnimators(List<Animator> animators, final SwitchParams params) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onSwitchFinished(params);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel also reports the finish, so a callback waiting on this switch hears about
                // it when the set is cancelled.
                callback.onSwitchFinished(params);
            }
        });

        animatorSet.playTogether(animators);
        // One duration for the whole set keeps pages and fixed views moving in step.
        animatorSet.setDuration(params.duration);
        animatorSet.start();
    }
}
