/*
 * Base holder for rows in this feed. Each subclass implements bind to fill its views from a
 * FunVideoData, casting the payload to its own type where it needs one.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;

/**
 * 基本的视频Item
 */
public abstract class FunVideoItemHolder extends RecyclerView.ViewHolder {
    public FunVideoItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * 填充数据
     */
    public abstract void bind(FunVideoData data);
}
