// Stand-in for the flexible-divider library's divider for horizontal RecyclerView lists (a
// vertical line of the given colour, width and top/bottom margin after each item but the last),
// under the names the plug-in calls it and its builder by.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class _7d_ajx extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int margin;

    _7d_ajx(int color, int size, int margin) {
        paint.setColor(color);
        this.size = size;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1;
        outRect.set(0, 0, last ? 0 : size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int left = child.getRight();
            c.drawRect(left, parent.getPaddingTop() + margin, left + size,
                    parent.getHeight() - parent.getPaddingBottom() - margin, paint);
        }
    }

    /** Builder: colour, size and margin as dimension resources, then build. */
    public static class _7d_ajy {
        private final Context context;
        private int color;
        private int size = 1;
        private int margin;

        public _7d_ajy(Context context) {
            this.context = context;
        }

        public _7d_ajy _7d_abug(int color) {
            this.color = color;
            return this;
        }

        public _7d_ajy _7d_abuj(int sizeResId) {
            size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public _7d_ajy _7d_abvj(int marginResId) {
            margin = context.getResources().getDimensionPixelSize(marginResId);
            return this;
        }

        public _7d_ajx _7d_abvl() {
            return new _7d_ajx(color, size, margin);
        }
    }
}
