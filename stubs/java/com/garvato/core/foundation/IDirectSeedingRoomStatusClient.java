// Stand-in for the host app's IDirectSeedingRoomStatusClient: receives users' live-room states.
package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IDirectSeedingRoomStatusClient extends ICoreClient {
    void onImGetUserLinkStateRes(long requestId, long uid, Map<Long, DirectSeedingRoomStatusInfo> states, String context);
}
