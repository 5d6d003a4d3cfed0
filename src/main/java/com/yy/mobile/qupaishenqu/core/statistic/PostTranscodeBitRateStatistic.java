package com.yy.mobile.qupaishenqu.core.statistic;

/**
 * Bit rate of a video after transcoding.
 */
public class PostTranscodeBitRateStatistic extends ValueStatistic {

    @Override
    protected String getActionName() {
        return "shenquPostTranscode_bitrate";
    }
}
