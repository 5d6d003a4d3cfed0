/*
 * Caches the avatar, name and remind-count views of one RecyclerView row, looking each up once in
 * the constructor so binding needs no repeated searches.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.ViewFinder;

public class CompactViewHolder extends RecyclerView.ViewHolder {

    public YYImageView avatar;
    public YYTextView nameText;
    public YYTextView remindCountText;

    public CompactViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes the row layout defines that id with that view type; a view of another
        // type throws ClassCastException here.
        nameText = (YYTextView) ViewFinder.findView(itemView, R.id.tv_name);
        avatar = (YYImageView) ViewFinder.findView(itemView, R.id.iv_avatar);
        remindCountText=(YYTextView) ViewFinder.findView(itemView,R.id.tv_remind_count);
    }
}
