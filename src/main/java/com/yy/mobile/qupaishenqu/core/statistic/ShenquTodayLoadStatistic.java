/*
 * Measures the today page loading time under the action name shenquToday_load, with the same
 * lifecycle as the tab statistic. startTracking resets, begins and registers for core events;
 * stopTracking stores the elapsed time from onEventEnd, sends and unregisters.
 */
package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

/**
 * 统计今日页加载时间
 */
public class ShenquTodayLoadStatistic extends DurationStatisticDataModel {

    @Expose
    @SerializedName("dur")
    private long duration;

    protected String getActionName() {
        return "shenquToday_load";
    }

    public void startTracking() {
        duration = 0;
        onEventBegin();
        ICoreManagerBase.register(this);
    }

    public void stopTracking() {
        // Guarded by isRunning, so only the first stop after a start sends data and unregisters.
        if (isRunning()) {
            duration = onEventEnd();
            sendToContainer();
            ICoreManagerBase.unregister(this);
        }
    }

    @CoreEvent(client = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {
        // A connectivity change while running stops the timer and drops the result, so nothing is
        // reported for that load unless startTracking runs again.
        if (isRunning()) {
            onEventEnd();
        }
    }

    @Override
    protected void sendToContainer() {
        Logger.info("Stub", getActionName() + " end timecost=" + duration);
        super.sendToContainer();
    }
}
