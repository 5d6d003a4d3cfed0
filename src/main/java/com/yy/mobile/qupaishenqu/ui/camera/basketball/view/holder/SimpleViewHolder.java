/*
 * Caches the avatar, name and remind-count views of one RecyclerView row; each is found once in
 * the constructor and exposed as a public field for binding.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.ViewFinder;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public YYImageView avatar;
    public YYTextView nameText;
    public YYTextView remindCountText;

    public SimpleViewHolder(View itemView) {
        super(itemView);

        // The casts require tv_name to be a YYTextView and iv_avatar a YYImageView in the row
        // layout, or construction throws ClassCastException.
        nameText = (YYTextView) ViewFinder.findView(itemView, R.id.tv_name);
        avatar = (YYImageView) ViewFinder.findView(itemView, R.id.iv_avatar);
        remindCountText=(YYTextView) ViewFinder.findView(itemView,R.id.tv_remind_count);
    }
}
