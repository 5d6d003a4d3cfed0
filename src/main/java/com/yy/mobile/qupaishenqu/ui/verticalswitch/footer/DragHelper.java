package com.yy.mobile.qupaishenqu.ui.verticalswitch.footer;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Pull-up past the last page: the pages follow the finger and a load-more footer shows at the bottom.
 * While enabled a drag asks for more (onDragStart) and, on release, the pages rest lifted by the
 * footer's minimum height until reset; when disabled the footer says there is no more and the pages
 * spring back on release.
 */
public class DragHelper {

    public interface DragCallback {
        void onDragStart();

        void onRelease(float distanceY);

        void onDrag(float distance);
    }

    private final DragCallback callback;
    private final LoadMoreFooter footer;
    private boolean enabled = true;
    private boolean dragging;
    private boolean resting;
    private float dragDistance;

    public DragHelper(ViewGroup rootLayout, DragCallback callback) {
        this.callback = callback;
        this.footer = new DefaultLoadMoreFooter(rootLayout);
        if (rootLayout instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footer.getMinHeight());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(footer.getView(), params);
        } else {
            rootLayout.addView(footer.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footer.getMinHeight(), Gravity.BOTTOM));
        }
    }

    public void onDown() {
        dragDistance = 0;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Follows the finger by distanceY (positive: up), within the footer's maximum height. */
    public void dragBy(float distanceY) {
        if (!dragging) {
            dragging = true;
            if (enabled) {
                footer.showLoading();
                callback.onDragStart();
            } else {
                footer.showNoMore();
            }
        }
        float next = Math.max(0, Math.min(footer.getMaxHeight(), dragDistance + distanceY));
        float delta = next - dragDistance;
        dragDistance = next;
        if (delta != 0) {
            callback.onDrag(delta);
        }
    }

    public void onUp() {
        dragging = false;
        if (enabled && footer.isLoading()) {
            resting = true;
            callback.onRelease(-footer.getMinHeight());
        } else {
            callback.onRelease(0);
            footer.hide();
        }
        dragDistance = 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Loading finished or failed: the footer goes and resting pages return to their places. */
    public void reset() {
        dragging = false;
        dragDistance = 0;
        footer.hide();
        if (resting) {
            resting = false;
            callback.onRelease(0);
        }
    }
}
