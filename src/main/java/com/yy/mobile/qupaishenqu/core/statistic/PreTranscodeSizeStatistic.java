package com.yy.mobile.qupaishenqu.core.statistic;

/**
 * File size of a local video before transcoding.
 */
public class PreTranscodeSizeStatistic extends ValueStatistic {

    @Override
    protected String getActionName() {
        return "shenquPreTranscode_size";
    }
}
