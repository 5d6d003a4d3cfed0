package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.StatisticDataModel;

/**
 * Times the square-list request ("req") and the wait from a player page's first load or a play
 * start to the first playing frame ("play"). Each finished measure is sent on its own.
 */
public class ShenquStatistic extends StatisticDataModel {

    @Expose
    @SerializedName("req")
    private long requestDuration;

    @Expose
    @SerializedName("play")
    private long playDuration;

    private long requestStart;
    private long playStart;

    @Override
    protected String getActionName() {
        return "shenqu_load";
    }

    public void markRequestStart() {
        requestStart = System.currentTimeMillis();
    }

    public void markRequestEnd() {
        if (requestStart > 0) {
            requestDuration = System.currentTimeMillis() - requestStart;
            playDuration = 0;
            requestStart = 0;
            sendToContainer();
        }
    }

    /** A page opened: timing runs to its first playing frame. */
    public void reportFirstLoad() {
        playStart = System.currentTimeMillis();
    }

    public void onPlayStart() {
        if (playStart == 0) {
            playStart = System.currentTimeMillis();
        }
    }

    public void onVideoPlaying() {
        if (playStart > 0) {
            playDuration = System.currentTimeMillis() - playStart;
            requestDuration = 0;
            playStart = 0;
            sendToContainer();
        }
    }
}
