package com.yy.mobile.qupaishenqu.ui.camera.label;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer over the edit preview that holds the label views. At a given play time only the labels
 * whose range covers it are shown; one label at a time can be selected for editing.
 */
public class AdvancedEditFrame extends FrameLayout {
    private MultiPointControlView selected;
    private boolean editingEnabled = true;

    public AdvancedEditFrame(Context context) {
        super(context);
    }

    public AdvancedEditFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A label added here is placed at this frame's centre (a copy moves itself after) and scaled against it. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof MultiPointControlView) {
            ((MultiPointControlView) child).setParent(this);
            ((MultiPointControlView) child).setCenterPoint(new PointF(getWidth() / 2f, getHeight() / 2f));
        }
    }

    /** Each label keeps the place its centre point gives it. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MultiPointControlView) {
                ((MultiPointControlView) getChildAt(i)).layoutAtCenter();
            }
        }
    }

    /** Shows the labels whose time range covers timeMs and hides the others. */
    public void updateProgress(long timeMs) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MultiPointControlView) {
                MultiPointControlView label = (MultiPointControlView) child;
                boolean inRange = timeMs >= label.getStartTime() && (label.getEndTime() <= 0 || timeMs <= label.getEndTime());
                label.setVisibility(inRange || label == selected ? VISIBLE : INVISIBLE);
            }
        }
    }

    public void selectRangeControl(MultiPointControlView label) {
        selected = label;
        if (label != null) {
            label.setControlPointAvailable(editingEnabled);
            label.setVisibility(VISIBLE);
        }
    }

    /** Drops the selection; no label shows its edit controls. */
    public void resetRangeControls() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MultiPointControlView) {
                ((MultiPointControlView) getChildAt(i)).setControlPointAvailable(false);
            }
        }
        selected = null;
    }

    public void disableEditing() {
        editingEnabled = false;
        resetRangeControls();
    }
}
