package com.yy.mobile.qupaishenqu.core.statistic;

/**
 * Frame rate of a local video before transcoding.
 */
public class PreTranscodeFrameRateStatistic extends ValueStatistic {

    @Override
    protected String getActionName() {
        return "shenquPreTranscode_framerate";
    }
}
