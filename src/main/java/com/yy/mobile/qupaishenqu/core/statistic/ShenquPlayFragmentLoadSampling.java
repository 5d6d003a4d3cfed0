/*
 * Measures the play page load and reports it as the shenquPlay_load sample. begin must come first,
 * since end does nothing unless the event is running.
 */
package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

/**
 * 玩转播放页的loading时间统计
 *
 */
public class ShenquPlayFragmentLoadSampling extends DurationStatisticDataModel implements IConnectivityClient {
    /**
     * Gson writes this under the key dur, and Expose keeps it when only annotated fields are
     * serialized.
     */
    @SerializedName("dur")
    @Expose
    private long loadDuration;//进入模块到加载完成的时间

    @Override
    protected String getActionName() {
        return "shenquPlay_load";
    }

    public void begin() {
        // This is reset so that a value from an earlier run is not left in place before the new
        // measurement.
        loadDuration = 0;
        onEventBegin();
        CoreManager.register(this);
    }

    public void end() {
        if (isRunning()) {
            loadDuration = onEventEnd();
            sendToContainer();
            CoreManager.unregister(this);
        }
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState newState) {
        if (isRunning()) {
            onEventEnd();
        }
    }
}
