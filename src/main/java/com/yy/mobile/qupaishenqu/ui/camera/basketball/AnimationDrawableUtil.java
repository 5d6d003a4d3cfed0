/*
 * Static helpers that start or stop an AnimationDrawable only when its running state calls for it;
 * one variant also reports onStart and onStop around one full pass of the frames.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class AnimationDrawableUtil {

    public static void startAnimation(AnimationDrawable drawable) {
        if (drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
    }

    public static void startAnimationWithCallback(AnimationDrawable drawable, final AnimationCallback callback, Handler handler) {
        // A null drawable still gets onStop, but never onStart.
        if (drawable == null) {
            if (callback != null) {
                callback.onStop();
            }
            return;
        }
        // A drawable that is already running gets no callbacks at all.
        if (drawable != null && !drawable.isRunning()) {
            int duration = 0;
            // Sum of all frame durations; for example, three 100 ms frames put onStop 300 ms after
            // start.
            for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
                duration += drawable.getDuration(i);
            }
            if (callback != null) {
                callback.onStart();
            }
            drawable.start();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStop();
                        }
                    }
                }, duration);
            } else {
                // Without a handler, onStop fires at once after start.
                if (callback != null) {
                    callback.onStop();
                }
            }
        }
    }

    public static void stopAnimation(AnimationDrawable drawable) {
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }

    public interface AnimationCallback{
        void onStart();
        void onStop();
    }
}
