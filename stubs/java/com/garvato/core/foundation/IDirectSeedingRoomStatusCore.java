// Stand-in for the host app's live-room status core: is a user live, and where.
package com.garvato.core.foundation;

import com.garvato.core.IBaseCore;

import java.util.List;

public interface IDirectSeedingRoomStatusCore extends IBaseCore {
    /** The answer goes to IDirectSeedingRoomStatusClient.onImGetUserLinkStateRes. */
    void queryUserLinkState(List<Long> uids);

    void subscribeUserLinkState(List<Long> uids);

    void registerUserLinkState(List<Long> uids);

    void unsubscribeUserLinkState(List<Long> uids);

    void unregisterUserLinkState(List<Long> uids);
}
