/*
 * Abstract base for keyed statistic events. A subclass fixes the event key in its constructor.
 * Each report(cost) call stamps the logged-in uid, the current network type and the wall-clock
 * time onto the instance, then hands a clone of it to the StatisticDataListener taken from the
 * statistic core. The fields marked @Expose and @SerializedName form the Gson-serialized payload
 * under the names given.
 */
package com.yy.mobile.qupaishenqu.core.statistic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.statistic.StatisticDataListener;
import com.yy.mobile.statistic.StatisticDataModel;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.statistic.StatisticUtil;

public abstract class BaseStatisticEvent extends StatisticDataModel {
    @SerializedName("uid")
    @Expose
    private long uid;

    // event key
    @SerializedName("key")
    @Expose
    private String key;

    // event cost
    @SerializedName("cost")
    @Expose
    private long cost;

    // event time
    @SerializedName("eventtime")
    @Expose
    private long eventTime;

    // network type
    @SerializedName("network")
    @Expose
    private String network;

    protected BaseStatisticEvent(String key) {
        this.key = key;
    }

    public String getActionName() {
        return key;
    }

    /**
     * Fills every payload field before sendToContainer, so the clone passed on already holds them;
     * calling report again on the same instance overwrites them.
     */
    public void report(long cost) {
        this.cost = cost;
        uid = LoginUtil.getUid();
        network = NetworkUtils.getNetworkType(AppConfig.getInstance().getContext());
        eventTime = System.currentTimeMillis();
        sendToContainer();
    }

    protected void sendToContainer() {
        try {
            StatisticDataListener listener = (StatisticDataListener) StatisticUtil.getStatisticCore().getListener(StatisticDataListener.class);
            listener.onDataModel((StatisticDataModel) this.clone());
            Logger.info("Stub", key + " end timecost=" + cost);
        } catch (CloneNotSupportedException e) {
            Logger.error(this, e);
        }
    }

    @Override
    public String toString() {
        return " key =" + key + " value =" + cost + " uid =" + uid + " network =" + network + " cost =" + cost + " eventtime =" + eventTime;
    }
}
