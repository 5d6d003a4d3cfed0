package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.StatisticDataModel;

/**
 * A statistic that sends one measured value, serialized as "value", each time it is recorded.
 */
public abstract class ValueStatistic extends StatisticDataModel {

    @Expose
    @SerializedName("value")
    private long value;

    public void record(long value) {
        this.value = value;
        sendToContainer();
    }
}
