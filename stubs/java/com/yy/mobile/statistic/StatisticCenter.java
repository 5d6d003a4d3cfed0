// Stand-in for the host app's StatisticCenter: the statistic instances of StatisticManager.
package com.yy.mobile.statistic;

public class StatisticCenter {

    private static final StatisticCenter INSTANCE = new StatisticCenter();

    public static StatisticCenter getInstance() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> type) {
        return StatisticManager.getInstance().getStatistic(type);
    }
}
