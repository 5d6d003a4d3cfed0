// Stand-in for the host app's StatisticDataModel: a statistic whose @Expose fields are sent, as JSON,
// under its action name when it is finished (here: recorded to the log by StatisticManager).
package com.yy.mobile.statistic;

public abstract class StatisticDataModel implements Cloneable {

    protected String getActionName() {
        return getClass().getSimpleName();
    }

    /** Hands a copy of the current values to the statistics container. */
    protected void sendToContainer() {
        try {
            StatisticManager.getInstance().onDataModel((StatisticDataModel) clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
