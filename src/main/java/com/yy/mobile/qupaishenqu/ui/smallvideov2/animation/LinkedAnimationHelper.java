/*
 * Runs queued view animations one after another on a single view: playNext polls the next
 * animation, starts it, and calls itself again when that animation ends, until the queue is empty.
 * idle is false from the first playNext until the queue runs dry, and callers check it before
 * queueing more. An optional callback hears each step's end and the final finish.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.animation;

import android.view.View;
import android.view.animation.Animation;

import com.yy.mobile.util.log.Logger;

import java.util.LinkedList;
import java.util.Queue;

public class LinkedAnimationHelper {
	private boolean idle = true;
	private Queue<Animation> animationQueue = new LinkedList<>();

	public boolean isIdle() {
		return idle;
	}

	public LinkedAnimationHelper enqueue(Animation animation) {
		try {
			animationQueue.add(animation);
		} catch (Exception e) {
			Logger.error("LinkedAnimationHelper", "add ", e);
		}
		return this;
	}

	LinkedAnimationCallback endCallback;

	public void setEndCallback(LinkedAnimationCallback endCallback) {
		this.endCallback = endCallback;
	}

	public void playNext(final View view) {
		idle = false;
		if (view == null) {
			idle = true;
			return;
		}
		Animation animation = animationQueue.poll();
		if (!Logger.isDisabled()) {
			Logger.debug("LinkedAnimationHelper", "startAnimation----> animation:%s", animation);
		}
		// An empty queue ends the chain: idle becomes true before onAllFinished runs, so the
		// callback can already start a new sequence.
		if (animation == null) {
			if (!Logger.isDisabled()) {
				Logger.debug("LinkedAnimationHelper", "startAnimation----> animation play over");
			}
			idle = true;
			if (endCallback != null) {
				endCallback.onAllFinished(view);
			}
			return;
		}
		// Replaces any listener already set on the animation.
		animation.setAnimationListener(new LinkedAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (endCallback != null) {
					endCallback.onStepEnd(view, animation);
				}
				playNext(view);
			}
		});
		view.startAnimation(animation);
	}

	abstract class LinkedAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	public interface LinkedAnimationCallback {
		void onStepEnd(View view, Animation animation);

		void onAllFinished(View view);
	}
}
