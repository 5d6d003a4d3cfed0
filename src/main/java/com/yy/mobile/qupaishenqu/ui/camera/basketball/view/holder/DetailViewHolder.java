/*
 * Holds one detail-style row: the avatar, name and remind-count views that the compact and simple
 * holders also keep, plus a current-progress text and a status image, all found once in the
 * constructor.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.ViewFinder;

public class DetailViewHolder extends RecyclerView.ViewHolder {

    public YYImageView avatar;
    public YYTextView nameText;
    public YYTextView remindCountText;

    public YYTextView currentProgressText;
    public YYImageView statusImage;

    public DetailViewHolder(View itemView) {
        super(itemView);

        nameText = (YYTextView) ViewFinder.findView(itemView, R.id.tv_name);
        avatar = (YYImageView) ViewFinder.findView(itemView, R.id.iv_avatar);
        remindCountText=(YYTextView) ViewFinder.findView(itemView,R.id.tv_remind_count);
        // The two extra views need iv_status and tv_current_progress in the row layout with these
        // types, or the casts throw ClassCastException.
        statusImage=(YYImageView)ViewFinder.findView(itemView,R.id.iv_status);
        currentProgressText=(YYTextView)ViewFinder.findView(itemView,R.id.tv_current_progress);
    }
}
