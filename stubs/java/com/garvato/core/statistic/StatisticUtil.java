// Stand-in for the host app's StatisticUtil: the statistics core.
package com.garvato.core.statistic;

import com.garvato.core.CoreFactory;

public class StatisticUtil {

    public static IStatisticCore getStatisticCore() {
        IStatisticCore core = CoreFactory.getCore(IStatisticCore.class);
        return core != null ? core : new StatisticCore();
    }
}
