// Stand-in for the flexible-divider library's divider for horizontal RecyclerView lists (a
// vertical line of the given colour, width and top/bottom margin after each item but the last).
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int margin;

    VerticalDividerItemDecoration(int color, int size, int margin) {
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
    public static class Builder {
        private final Context context;
        /**
         * Left at 0 (fully transparent) unless color() is called, so no line shows; the library
         * falls back to the theme's listDivider drawable when no colour is given.
         */
        private int color;
        private int size = 1;
        private int margin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder sizeResId(int sizeResId) {
            size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public Builder marginResId(int marginResId) {
            margin = context.getResources().getDimensionPixelSize(marginResId);
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(color, size, margin);
        }
    }
}
