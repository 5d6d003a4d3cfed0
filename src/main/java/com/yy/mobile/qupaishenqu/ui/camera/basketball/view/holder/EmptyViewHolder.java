/*
 * Holds a row whose only looked-up view is the LinearLayout ll_empty, found once and kept
 * privately, so an adapter has no fields to bind.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.ViewFinder;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout emptyLayout;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        emptyLayout = (LinearLayout) ViewFinder.findView(itemView, R.id.ll_empty);
    }
}
