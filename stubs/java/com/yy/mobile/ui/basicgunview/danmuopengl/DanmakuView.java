// Stand-in for the host's bullet-comment views: a view with a few lines on which comments slide from
// right to left. While started it tells its listener twice a second which lines are free; a line is
// busy until the last comment put on it has fully entered the screen.
package com.yy.mobile.ui.basicgunview.danmuopengl;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.mobile.ui.basicgunview.newgunpower.GunNewPower;
import com.yy.mobile.ui.basicgunview.newgunpower.IDanmuOpenStatus;

import java.util.HashMap;

public class DanmakuView extends FrameLayout {
    private static final long SLIDE_MS = 6000;
    private static final long STATUS_MS = 500;

    private int lines = 3;
    private int topMargin;
    private int screenWidth;
    private boolean started;
    private final HashMap<Integer, Long> busyUntil = new HashMap<>();
    private IDanmuOpenStatus openStatusListener;

    private final Runnable statusTicker = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (openStatusListener != null) {
                HashMap<Integer, Boolean> states = new HashMap<>();
                long now = SystemClock.uptimeMillis();
                for (int i = 0; i < lines; i++) {
                    Long until = busyUntil.get(i);
                    states.put(i, until == null || until <= now);
                }
                openStatusListener.onStatusChanged(states);
            }
            postDelayed(this, STATUS_MS);
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getLines() {
        return lines;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setOpenStatusListener(IDanmuOpenStatus listener) {
        this.openStatusListener = listener;
    }

    public void startDanmu() {
        if (!started) {
            started = true;
            setVisibility(View.VISIBLE);
            post(statusTicker);
        }
    }

    public void stopDanmu() {
        started = false;
        removeCallbacks(statusTicker);
        removeAllViews();
        busyUntil.clear();
    }

    public boolean isDanmuStarted() {
        return started;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        stopDanmu();
        openStatusListener = null;
    }

    /** Puts the comment on the given line; it slides across the view and is then removed. */
    public void addDanmu(GunNewPower power, int line) {
        if (!started || power == null || power.view == null || power.bitmap == null) {
            return;
        }
        final View item = power.view;
        int width = screenWidth > 0 ? screenWidth : getResources().getDisplayMetrics().widthPixels;
        final int itemWidth = power.bitmap.getWidth();
        LayoutParams params = new LayoutParams(itemWidth, power.bitmap.getHeight());
        params.topMargin = topMargin + line * power.bitmap.getHeight();
        addView(item, params);
        item.setTranslationX(width);
        final float distance = width + itemWidth;
        final long start = SystemClock.uptimeMillis();
        busyUntil.put(line, start + (long) (SLIDE_MS * itemWidth / distance));
        // Moved by the main looper's clock, frame by frame (an animator would run to its end within one idle under a test clock).
        post(new Runnable() {
            @Override
            public void run() {
                float done = (SystemClock.uptimeMillis() - start) / (float) SLIDE_MS;
                if (done >= 1 || item.getParent() != DanmakuView.this) {
                    removeView(item);
                    return;
                }
                item.setTranslationX(distance * (1 - done) - itemWidth);
                postDelayed(this, 16);
            }
        });
    }
}
