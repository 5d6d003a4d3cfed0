// Stand-in for the video SDK's statistics: nothing is uploaded; settings are logged.
package com.zalsaza.statistics;

import android.content.Context;

import com.zalsaza.utils.YYLog;

/**
 * Reports statistics as disabled and only logs the settings it is given.
 */
public class HiidoStatistics {
    public static long startRecordTime;

    public static boolean Enable() {
        return false;
    }

    public static void create(Context context, String appKey, String channel) {
        YYLog.info("HiidoStatistics", "create");
    }

    public static void saveModuleType(IHiidoStatisticsSettings.MODULE_TYPE type) {
        YYLog.info("HiidoStatistics", "module " + type);
    }

    public static void saveMuteSetting(int mute) {
        YYLog.info("HiidoStatistics", "mute " + mute);
    }
}
