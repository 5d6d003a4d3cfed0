// Stand-in for the video SDK's statistics settings.
package com.zalsaza.statistics;

public interface IHiidoStatisticsSettings {
    enum MODULE_TYPE {
        RECORD
    }
}
