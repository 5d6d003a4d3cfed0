// Stand-in for the host app's ILocationClient: receives a requested position.
package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;

public interface ILocationClient extends ICoreClient {
    void onReceiveLocation(long taskId, LocationCache location);
}
