package com.yy.mobile.qupaishenqu.core.statistic;

/**
 * Bit rate of a local video before transcoding.
 */
public class PreTranscodeBitRateStatistic extends ValueStatistic {

    @Override
    protected String getActionName() {
        return "shenquPreTranscode_bitrate";
    }
}
