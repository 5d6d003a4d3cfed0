/*
 * Reports the soft keyboard appearing and disappearing. After every global layout of the given
 * view, it measures how far the bottom of the visible window frame sits above the screen height.
 * Two flags make each callback fire only once per transition. Because both flags start false, the
 * first layout always fires one of the two callbacks.
 */
package com.yy.mobile.qupaishenqu.ui.widget.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yy.mobile.qupaishenqu.ui.navigation.ScreenUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Observes visibility changes of keyboard.
 * 软键盘显示隐藏监听
 */
public class KeyboardVisibility {

    public static void observeKeyboard(final View view, final KeyboardListener listener) {
        final AtomicBoolean isKeyboardShown = new AtomicBoolean(false);
        final AtomicBoolean isKeyboardHidden = new AtomicBoolean(false);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = ScreenUtils.getScreenHeight(view.getContext());
                int heightDifference = screenHeight - (r.bottom);

                // A gap above 180 pixels counts as shown; for example, screen height 1920 with
                // visible bottom 1100 reports a keyboard height of 820.
                if (heightDifference > 180) {
                    if (!isKeyboardShown.get()) {
                        listener.onKeyboardShown(heightDifference);
                        isKeyboardShown.set(true);
                        isKeyboardHidden.set(false);
                    }
                } else {
                    if (!isKeyboardHidden.get()) {
                        listener.onKeyboardHidden();
                        isKeyboardShown.set(false);
                        isKeyboardHidden.set(true);
                    }
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown(final int height);

        void onKeyboardHidden();
    }
}
