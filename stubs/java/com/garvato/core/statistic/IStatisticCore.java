// Stand-in for the host app's statistics core (older name): the same recording as IHiidoStatisticCore,
// plus the listener that takes finished statistic models.
package com.garvato.core.statistic;

public interface IStatisticCore extends IHiidoStatisticCore {

    /** The registered listener of that type (a StatisticDataListener records models to the log). */
    Object getListener(Class<?> listenerClass);
}
