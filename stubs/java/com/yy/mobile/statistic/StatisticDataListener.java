// Stand-in for the host app's StatisticDataListener: takes finished statistic models.
package com.yy.mobile.statistic;

public interface StatisticDataListener {

    void onDataModel(StatisticDataModel model);
}
