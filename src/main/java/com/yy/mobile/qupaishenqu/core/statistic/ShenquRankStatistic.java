package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;

/**
 * Times a rank-list request from sending to its first answer. duration is serialized as "dur".
 */
public class ShenquRankStatistic extends DurationStatisticDataModel {

    @Expose
    @SerializedName("dur")
    private long duration;

    @Override
    protected String getActionName() {
        return "shenquRank_load";
    }

    public void onRequestStart() {
        duration = 0;
        onEventBegin();
    }

    /**
     * Only a running request is sent, so answers to earlier pages send nothing more.
     */
    public void onRequestEnd() {
        if (isRunning()) {
            duration = onEventEnd();
            sendToContainer();
        }
    }
}
