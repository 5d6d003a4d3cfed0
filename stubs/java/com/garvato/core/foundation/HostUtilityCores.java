// Stand-in for the host app's registrations of its utility cores (statistics, location, config,
// connectivity, subscribe, sensitive words, ...); the host stand-in calls register() at start.
package com.garvato.core.foundation;

import com.garvato.core.CoreFactory;
import com.garvato.core.cavalier.CavalierCoreImpl;
import com.garvato.core.cavalier.IBaseCavalierCore;
import com.garvato.core.config.ConfigCoreImpl;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.forebackground.ForeBackgroundCoreImpl;
import com.garvato.core.forebackground.IForeBackgroundCore;
import com.garvato.core.fpsstat.FpsStatCoreImpl;
import com.garvato.core.fpsstat.IFpsStatCore;
import com.garvato.core.like.ILikeCore;
import com.garvato.core.search.IBaseSearchCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.sensitivewords.SensitiveWordsCoreImpl;
import com.garvato.core.share.IShareInfoCore;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.statistic.IStatisticCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.ISubscribeCore;
import com.garvato.core.subscribe.SubscribeCoreImpl;
import com.garvato.core.utils.ConnectivityCoreImpl;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.wspx.IFreeDataServiceCore;

public class HostUtilityCores {

    public static void register() {
        CoreFactory.registerCoreClass(IHiidoStatisticCore.class, StatisticCore.class);
        CoreFactory.registerCoreClass(IStatisticCore.class, StatisticCore.class);
        CoreFactory.registerCoreClass(StatisticCore.class, StatisticCore.class);
        CoreFactory.registerCoreClass(ILocationCore.class, LocationCoreImpl.class);
        CoreFactory.registerCoreClass(IDirectSeedingRoomStatusCore.class, DirectSeedingRoomStatusCoreImpl.class);
        CoreFactory.registerCoreClass(ITinyVideoConfigCore.class, TinyVideoConfigCoreImpl.class);
        // RecordSettingsProvider is registered as its own implementation, and as a subclass of
        // TinyVideoConfigCoreImpl it reads the same settings.
        CoreFactory.registerCoreClass(RecordSettingsProvider.class, RecordSettingsProvider.class);
        CoreFactory.registerCoreClass(IConfigCore.class, ConfigCoreImpl.class);
        CoreFactory.registerCoreClass(IConnectivityCore.class, ConnectivityCoreImpl.class);
        CoreFactory.registerCoreClass(IForeBackgroundCore.class, ForeBackgroundCoreImpl.class);
        CoreFactory.registerCoreClass(ISubscribeCore.class, SubscribeCoreImpl.class);
        CoreFactory.registerCoreClass(ISensitiveWordsCore.class, SensitiveWordsCoreImpl.class);
        CoreFactory.registerCoreClass(IBaseCavalierCore.class, CavalierCoreImpl.class);
        CoreFactory.registerCoreClass(IFpsStatCore.class, FpsStatCoreImpl.class);
        // In this stub the like, search, share-info and free-data interfaces all map to
        // LoggingHostCores, which logs requests and answers only searches.
        CoreFactory.registerCoreClass(ILikeCore.class, LoggingHostCores.class);
        CoreFactory.registerCoreClass(IBaseSearchCore.class, LoggingHostCores.class);
        CoreFactory.registerCoreClass(IShareInfoCore.class, LoggingHostCores.class);
        CoreFactory.registerCoreClass(IFreeDataServiceCore.class, LoggingHostCores.class);
    }
}
