/*
 * Maps touches on a snapshot strip to a percent progress, and keeps a set of ranges keyed by id,
 * each a start percent and a length percent. The total frame count comes from setMaxProgress and
 * turns frame lengths into percents as len * 100 / maxProgress. A touch sets the progress. If a
 * range is selected, the touch moves that range's start there and reports onRangeChanged; with no
 * selection it reports onProgressChanged. reset stashes the ranges and clears them, and
 * restoreRangeViews brings them back.
 */
package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seek bar over a strip of video snapshots. Progress is a percent (0-100) of the bar. Labels and
 * effects add ranges (start percent and a window length in frames) that can be selected; moving
 * the thumb or a range is reported to the listener.
 */
public class VideoImageSeekBar extends FrameLayout {

    /**
     * Only onTouchEvent calls these, so setProgress and the range setters never reach the
     * listener.
     */
    public interface SeekBarProgressListener {
        void onProgressChanged(double progress, boolean fromUser);

        void onRangeChanged(int id, double startPercent, double selectPercent);
    }

    /** The snapshot strip; its adapter holds the pictures shown. */
    public static class ImageStrip extends LinearLayout {
        public final ImageAdapter adapter = new ImageAdapter();

        public ImageStrip(Context context) {
            super(context);
        }
    }

    /** Snapshot paths of the strip. */
    public static class ImageAdapter {
        public final List<String> images = new ArrayList<>();

        public void recycle() {
            images.clear();
        }
    }

    public int barWidth;
    public int barLength;
    public int barLeftMargin;
    public FrameLayout container;
    public ImageStrip imageList;

    private SeekBarProgressListener listener;
    private double progress;
    private int maxProgress = 100;
    private int minWindowLen;
    private int currentMaxWindowLen;
    private int currentRangeViewLen;
    private boolean leftChange;
    /**
     * -1 means no range is selected; hasSelectedRange and onTouchEvent treat any negative id as
     * none.
     */
    private int selectedRangeId = -1;
    private SparseIntArray danmuColors;
    /**
     * Each value is {start percent, length percent}; setCurrentRangeViewLen and onTouchEvent write
     * into these arrays in place. savedRanges holds the same array objects, since putAll copies
     * references.
     */
    private final Map<Integer, double[]> ranges = new LinkedHashMap<>();
    private final Map<Integer, double[]> savedRanges = new LinkedHashMap<>();

    public VideoImageSeekBar(Context context) {
        this(context, null);
    }

    public VideoImageSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageList = new ImageStrip(context);
        container = new FrameLayout(context);
        // The strip is added before the container, so the container's children draw over the
        // snapshots.
        addView(imageList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // barLeftMargin is read only here, so it must be set before the size change that should
        // use it.
        barWidth = w - barLeftMargin;
        barLength = barWidth;
    }

    public void setOnProgressChangeListener(SeekBarProgressListener listener) {
        this.listener = listener;
    }

    public void setImageList(List<String> paths) {
        imageList.adapter.images.clear();
        if (paths != null) {
            imageList.adapter.images.addAll(paths);
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public double getCurrentProgress() {
        return progress;
    }

    public void setProgress(double percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first size change the width is 0, so touches go to the default handling
        // instead of dividing by zero.
        if (barWidth <= 0) {
            return super.onTouchEvent(event);
        }
        // For example, margin 20, width 400 and x 220 give 50; touches left of the bar clamp to 0
        // and past it to 100. Every event of the gesture (down, move and up) lands here and is
        // reported.
        setProgress((event.getX() - barLeftMargin) * 100.0 / barWidth);
        if (selectedRangeId >= 0 && ranges.containsKey(selectedRangeId)) {
            double[] range = ranges.get(selectedRangeId);
            range[0] = progress;
            if (listener != null) {
                listener.onRangeChanged(selectedRangeId, range[0], range[1]);
            }
        } else if (listener != null) {
            listener.onProgressChanged(progress, true);
        }
        return true;
    }

    public void reset() {
        progress = 0;
        savedRanges.clear();
        savedRanges.putAll(ranges);
        ranges.clear();
        selectedRangeId = -1;
        imageList.adapter.recycle();
        container.removeAllViews();
    }

    public void setMinWindowLen(int len) {
        minWindowLen = len;
    }

    public void setCurrentMaxWindowLen(int len) {
        currentMaxWindowLen = len;
    }

    public double getCurrentMaxWindowProgress() {
        // Example: a 60-frame window over 300 frames is 20 percent; if maxProgress is not above
        // zero the result is 0.
        return maxProgress > 0 ? currentMaxWindowLen * 100.0 / maxProgress : 0;
    }

    public void setCurrentRangeViewLen(int len) {
        currentRangeViewLen = len;
        double[] range = ranges.get(selectedRangeId);
        if (range != null && maxProgress > 0) {
            range[1] = len * 100.0 / maxProgress;
        }
    }

    public void setLeftChange(boolean leftChange) {
        this.leftChange = leftChange;
    }

    public void setDanmuColor(SparseIntArray colors) {
        danmuColors = colors;
    }

    /** Adds a range at startPercent that is frameCount frames long, and selects it. */
    public void addRangeView(int id, double startPercent, int frameCount) {
        addRangeViewLimited(id, startPercent, frameCount, Integer.MAX_VALUE);
    }

    /** As addRangeView, with the range no longer than maxWindow frames. */
    public void addRangeViewLimited(int id, double startPercent, int frameCount, int maxWindow) {
        // The minimum wins over maxWindow: with minWindowLen 30, frameCount 10 and maxWindow 20
        // the length is 30.
        int len = Math.max(minWindowLen, Math.min(frameCount, maxWindow));
        // Adding an existing id replaces its range.
        ranges.put(id, new double[]{startPercent, maxProgress > 0 ? len * 100.0 / maxProgress : 0});
        selectedRangeId = id;
    }

    public void removeRange(int id) {
        ranges.remove(id);
        if (selectedRangeId == id) {
            selectedRangeId = -1;
        }
    }

    public void selectRange(int id) {
        // Unknown ids leave the current selection as it is.
        if (ranges.containsKey(id)) {
            selectedRangeId = id;
        }
    }

    public void deselectRange(int id) {
        if (selectedRangeId == id) {
            selectedRangeId = -1;
        }
    }

    public void clearSelection() {
        selectedRangeId = -1;
    }

    public boolean hasSelectedRange() {
        return selectedRangeId >= 0;
    }

    public int getCurrentRangeId() {
        return selectedRangeId;
    }

    public double getCurrentRangeViewStart() {
        double[] range = ranges.get(selectedRangeId);
        return range == null ? 0 : range[0];
    }

    /** Puts back the ranges saved by the last reset of the strip (after a relayout). */
    public void restoreRangeViews() {
        // Saved ranges come back only when the map is empty; otherwise the current ranges stay and
        // become the new saved set.
        if (ranges.isEmpty()) {
            ranges.putAll(savedRanges);
        }
        savedRanges.clear();
        savedRanges.putAll(ranges);
    }
}
