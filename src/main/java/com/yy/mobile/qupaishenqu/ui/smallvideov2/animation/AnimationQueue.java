/*
 * Plays queued view animations one after another on a single view. Callers enqueue animations,
 * optionally set a listener, then call playNext. Each animation's end callback reports the item
 * and calls playNext again, so the queue drains until poll returns null, which restores idle and
 * fires onAllEnd.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.animation;

import android.view.View;
import android.view.animation.Animation;

import com.yy.mobile.util.log.YLog;

import java.util.LinkedList;
import java.util.Queue;

public class AnimationQueue {

    /**
     * False while a chain runs; true again once the queue empties or playNext gets a null view.
     */
    private boolean idle = true;
    private Queue<Animation> queue = new LinkedList<>();
    QueueListener listener;

    public boolean isIdle() {
        return idle;
    }

    public AnimationQueue enqueue(Animation animation) {
        try {
            queue.add(animation);
        } catch (Exception e) {
            YLog.error("LinkedAnimationHelper", "add ", e);
        }
        return this;
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }

    public void playNext(final View view) {
        idle = false;
        if (view == null) {
            idle = true;
            return;
        }

        // poll removes the head, so each enqueued animation plays once.
        final Animation animation = queue.poll();
        if (!YLog.isLogLevelAboveVerbose()) {
            YLog.verbose("LinkedAnimationHelper", "startAnimation----> animation:%s",
                    animation);
        }
        if (animation == null) {
            // 动画播放结束
            if (!YLog.isLogLevelAboveVerbose()) {
                YLog.verbose("LinkedAnimationHelper", "startAnimation----> animation play over");
            }
            idle = true;
            if (listener != null) {
                listener.onAllEnd(view);
            }
        } else {
            // Replaces any listener previously set on this animation.
            animation.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onItemEnd(view, animation);
                    }
                    // With three queued animations this yields three onItemEnd calls, then one
                    // onAllEnd.
                    playNext(view);
                }
            });
            view.startAnimation(animation);
        }
    }

    public interface QueueListener {
        void onItemEnd(View view, Animation animation);

        void onAllEnd(View view);
    }

    /**
     * Empty defaults, so playNext's anonymous listener only overrides onAnimationEnd.
     */
    abstract class BaseAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
