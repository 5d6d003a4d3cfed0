/*
 * begin() clears duration and starts the base timer. end() stores the elapsed time and sends it
 * once per begin().
 */
package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;

/**
 * Times a transcode of a local video. duration is serialized as "dur".
 */
public class TranscodeStatistic extends DurationStatisticDataModel {

    @Expose
    @SerializedName("dur")
    private long duration;

    @Override
    protected String getActionName() {
        return "shenquTranscode";
    }

    public void begin() {
        duration = 0;
        onEventBegin();
    }

    /**
     * Ends only a running timer, so calling end() without begin(), or calling it twice, sends
     * nothing.
     */
    public void end() {
        if (isRunning()) {
            duration = onEventEnd();
            sendToContainer();
        }
    }
}
