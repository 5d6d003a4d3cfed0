package com.yy.mobile.qupaishenqu.core.statistic;

/**
 * File size of a video after transcoding.
 */
public class PostTranscodeSizeStatistic extends ValueStatistic {

    @Override
    protected String getActionName() {
        return "shenquPostTranscode_size";
    }
}
