/*
 * Copies a SmallVideoPlayInfo's creation time, owner, description, resource id, video URL and
 * snapshot URL onto a ShenquReportManager. Nothing is copied if either argument is null.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter;

import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquReportManager;

/**
 * 用于实体行为关联
 */
public class SmallVideoInfoBinder {
    public static void fillVideoItem(ShenquReportManager reportManager, SmallVideoPlayInfo videoPlayInfo){
        if (reportManager != null && videoPlayInfo != null) {
            reportManager.setCreateTime(videoPlayInfo.createTime);
            reportManager.setOwnerId(videoPlayInfo.ownerId);
            reportManager.setTitle(videoPlayInfo.resDesc);
            reportManager.setResId(videoPlayInfo.resId);
            // The video URL goes into the report's alternate field, and the snapshot URL goes into
            // its homepage URL.
            reportManager.setReportAlternate(videoPlayInfo.videoUrl);
            reportManager.setHomepageUrl(videoPlayInfo.snapshotUrl);
        }
    }
}
