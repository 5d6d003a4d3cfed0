package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;

/**
 * Times a feed page from its request to the end of its answer. duration is serialized as "dur".
 */
public class PageStatistic extends DurationStatisticDataModel {

    @Expose
    @SerializedName("dur")
    private long duration;

    @Override
    protected String getActionName() {
        return "page_load";
    }

    public void onPageStart() {
        duration = 0;
        onEventBegin();
    }

    /**
     * A page end without a start (e.g. a timeout after the answer) sends nothing.
     */
    public void onPageEnd() {
        if (isRunning()) {
            duration = onEventEnd();
            sendToContainer();
        }
    }
}
