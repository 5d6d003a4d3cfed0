/*
 * Plays a two-step like animation on an ImageView: a 300 ms scale up to 1.35 with a 10-pixel rise,
 * then a 200 ms return to normal size and position. Each step is an AnimationSet that a
 * LinkedAnimationHelper runs in order. Two static helpers serve the two entry points, and a call
 * is ignored while its helper is still busy.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class LikeAnimationHelper {
	private static LinkedAnimationHelper showAnimator;
	private static LinkedAnimationHelper hideAnimator;
	private static WeakReference<View> showTarget;

	public static void playLikeBounce(ImageView view) {
		if (view == null) {
			return;
		}
		// A new helper replaces the old one when the previous bounce is still marked busy but its
		// target is gone or detached, so a run left over from a discarded view does not block new
		// bounces.
		if (showAnimator == null || (!showAnimator.isIdle() && !isAttached(showTarget))) {
			showAnimator = new LinkedAnimationHelper();
		}
		if (showAnimator.isIdle()) {
			AnimationSet bounceUp = createBounceUpAnimation();
			AnimationSet bounceDown = createBounceDownAnimation();
			showTarget = new WeakReference<>(view);
			showAnimator
					.enqueue(bounceUp)
					.enqueue(bounceDown)
					.playNext(view);
		}
	}

	public static void playLikeThenHide(ImageView view) {
		if (view == null) {
			return;
		}
		// Weak reference so the end callback, held by the static helper, does not keep the view
		// alive.
		WeakReference<ImageView> viewRef = new WeakReference<>(view);
		if (hideAnimator == null) {
			hideAnimator = new LinkedAnimationHelper();
		}
		// Made visible first; once both steps finish, the callback sets it to GONE again. Unlike
		// playLikeBounce, a busy helper is never replaced here.
		if (hideAnimator.isIdle()) {
			view.setVisibility(View.VISIBLE);
			AnimationSet bounceUp = createBounceUpAnimation();
			AnimationSet bounceDown = createBounceDownAnimation();
			hideAnimator.setEndCallback(new LinkedAnimationHelper.LinkedAnimationCallback() {
				@Override
				public void onStepEnd(View view, Animation animation) {
				}

				@Override
				public void onAllFinished(View targetView) {
					ImageView imageView = viewRef.get();
					if (imageView != null) {
						imageView.setVisibility(View.GONE);
					}
				}
			});
			hideAnimator
					.enqueue(bounceUp)
					.enqueue(bounceDown)
					.playNext(view);
		}
	}

	private static boolean isAttached(WeakReference<View> ref) {
		View target = ref == null ? null : ref.get();
		return target != null && target.isAttachedToWindow();
	}

	private static AnimationSet createBounceUpAnimation() {
		// Sharing the interpolator makes the overshoot apply to both the scale and the move.
		AnimationSet bounceUp = new AnimationSet(true);
		ScaleAnimation scaleUp = new ScaleAnimation(1f, 1.35f, 1f, 1.35f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
		);
		TranslateAnimation translateUp = new TranslateAnimation(
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, -10f
		);
		bounceUp.setInterpolator(new OvershootInterpolator());
		bounceUp.setDuration(300);
		bounceUp.addAnimation(scaleUp);
		bounceUp.addAnimation(translateUp);
		return bounceUp;
	}

	private static AnimationSet createBounceDownAnimation() {
		AnimationSet bounceDown = new AnimationSet(true);
		ScaleAnimation scaleDown = new ScaleAnimation(1.35f, 1f, 1.35f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
		);
		TranslateAnimation translateDown = new TranslateAnimation(
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, -10f,
				Animation.ABSOLUTE, 0f
		);
		bounceDown.setInterpolator(new AnticipateInterpolator());
		bounceDown.setDuration(200);
		bounceDown.addAnimation(scaleDown);
		bounceDown.addAnimation(translateDown);
		return bounceDown;
	}
}
