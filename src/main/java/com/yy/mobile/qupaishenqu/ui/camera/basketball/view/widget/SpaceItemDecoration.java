/*
 * Gives every RecyclerView item the same pixel inset on all four sides, overwriting whatever the
 * superclass set, so two neighbouring items end up separated by twice the space.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int space;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }

    public SpaceItemDecoration(int space) {
        this.space = space;
    }
}
