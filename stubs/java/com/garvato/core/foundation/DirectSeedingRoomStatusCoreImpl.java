// Stand-in for the host app's live-room status core: the host here has no live rooms, so no user is live.
package com.garvato.core.foundation;

import com.garvato.core.ICoreManagerBase;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DirectSeedingRoomStatusCoreImpl implements IDirectSeedingRoomStatusCore {

    private final AtomicLong requests = new AtomicLong();

    @Override
    public void queryUserLinkState(List<Long> uids) {
        ICoreManagerBase.notifyClients(IDirectSeedingRoomStatusClient.class, "onImGetUserLinkStateRes",
                requests.incrementAndGet(), 0L, new HashMap<Long, DirectSeedingRoomStatusInfo>(), "");
    }

    @Override
    public void subscribeUserLinkState(List<Long> uids) {
        queryUserLinkState(uids);
    }

    @Override
    public void registerUserLinkState(List<Long> uids) {
        queryUserLinkState(uids);
    }

    @Override
    public void unsubscribeUserLinkState(List<Long> uids) {
    }

    @Override
    public void unregisterUserLinkState(List<Long> uids) {
    }
}
