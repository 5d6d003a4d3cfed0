/*
 * Shows one line of text describing the current video, taken from its description, its first
 * topic, or a fallback naming its owner. setPlayInfo stores the info and rebuilds the text at
 * once, while setActivityInteractor accepts an interactor but keeps nothing.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoInteractor;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;

public class SmallVideoInfoView extends FrameLayout {
    private TextView topicView;
    private SmallVideoPlayInfo playInfo;

    public SmallVideoInfoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SmallVideoInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmallVideoInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_info, this);
        topicView = (TextView) findViewById(R.id.tv_topic);
    }

    public void setPlayInfo(SmallVideoPlayInfo info) {
        this.playInfo = info;
        updateDesc();
    }

    public void setActivityInteractor(SmallVideoInteractor interactor) {

    }

    private void updateDesc() {
        Logger.info("SmallVideoInfoView", "updateDesc, play info: %s", playInfo);
        // Until detail data has loaded successfully, the line is hidden rather than shown with
        // partial text.
        if (playInfo == null || !playInfo.hasReqDetailDataSuccess) {
            topicView.setVisibility(View.GONE);
            return;
        }

        // Text is picked in priority order: resDesc, then the first topic if resDesc is empty,
        // then the owner fallback if the result is still empty after trimming. For example, a
        // description of only spaces with no topics trims to empty and falls through to the owner
        // text.
        String desc = playInfo.resDesc;
        if (CollectionUtils.isEmpty(desc)) {
            if (CollectionUtils.sizeOf(playInfo.topics) > 0) {
                desc = playInfo.topics.get(0);
            }
        }

        if (!CollectionUtils.isEmpty(desc)) {
            desc = desc.trim();
        }

        if (CollectionUtils.isEmpty(desc)) {
            String owner = playInfo.ownerName;
            // Owner names longer than 10 characters are cut to their first 10 plus "...", so a
            // 14-character name shows as 10 characters and an ellipsis before the suffix.
            if (CollectionUtils.lengthOf(owner) > 10) {
                owner = owner.substring(0, 10) + "...";
            }
            desc = owner + " 分享的视频";
        }
        desc = desc.trim();
        topicView.setText(desc);

        topicView.setVisibility(View.VISIBLE);
    }
}
