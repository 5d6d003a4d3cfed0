/*
 * Duration statistic for playback loading, reported under the action name shenquPlay_load; the
 * timing itself is kept by DurationStatisticDataModel.
 */
package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

/**
 * 统计播放加载时间
 */

public class ShenquPlayLoadStatistic extends DurationStatisticDataModel {

    @Expose
    @SerializedName("dur")
    private long duration;

    protected String getActionName() {
        return "shenquPlay_load";
    }

    @CoreEvent(client = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {
        // A connectivity change ends a running measurement; the value onEventEnd returns is
        // discarded and nothing is sent from here.
        if (isRunning()) {
            onEventEnd();
        }
    }

    @Override
    protected void sendToContainer() {
        // Logs the duration field before the parent sends the data.
        Logger.info("Stub", getActionName() + " end timecost=" + duration);
        super.sendToContainer();
    }
}
