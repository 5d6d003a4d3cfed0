package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;

/**
 * Times a video upload from its start to the finished notice. duration is serialized as "dur".
 */
public class UploadStatistic extends DurationStatisticDataModel {

    @Expose
    @SerializedName("dur")
    private long duration;

    @Override
    protected String getActionName() {
        return "shenquUpload";
    }

    public void begin() {
        duration = 0;
        onEventBegin();
    }

    public void reportUploadFinished() {
        if (isRunning()) {
            duration = onEventEnd();
            sendToContainer();
        }
    }
}
