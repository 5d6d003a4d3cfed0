// Stand-in for the host app's location core.
package com.garvato.core.foundation;

import com.garvato.core.IBaseCore;

public interface ILocationCore extends IBaseCore {
    LocationCache getLocationCache();

    LocationCache getCacheLocation();

    LocationCache getCachedLocation();

    /** The position goes to ILocationClient.onReceiveLocation(taskId, location). */
    void requestLocation(long taskId, int type);
}
