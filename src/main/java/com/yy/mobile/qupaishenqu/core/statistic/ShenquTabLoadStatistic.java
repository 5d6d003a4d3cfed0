/*
 * Measures tab loading time under the action name shenquTab_load. startTracking clears the
 * duration, begins the timer and registers for core events so connectivity changes are delivered.
 * stopTracking stores the elapsed time, sends it and unregisters.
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

public class ShenquTabLoadStatistic extends DurationStatisticDataModel {

    @Expose
    @SerializedName("dur")
    private long duration;

    protected String getActionName() {
        return "shenquTab_load";
    }

    public void startTracking() {
        duration = 0;
        onEventBegin();
        ICoreManagerBase.register(this);
    }

    public void stopTracking() {
        // Does nothing unless the timer is still running, so a second stopTracking sends no
        // duplicate.
        if (isRunning()) {
            duration = onEventEnd();
            sendToContainer();
            ICoreManagerBase.unregister(this);
        }
    }

    @CoreEvent(client = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {
        // Ending the timer here without storing or sending means a later stopTracking finds it
        // stopped, sends nothing and skips the unregister.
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
