/*
 * Holder for an empty-state row. It has no views to fill, so bind ignores its data and does
 * nothing.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder;

import android.view.View;

import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;

/**
 * 空页面
 */
public class EmptyItemHolder extends FunVideoItemHolder {

    public EmptyItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(FunVideoData data) {
    }
}
