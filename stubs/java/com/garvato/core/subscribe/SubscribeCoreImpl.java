// Stand-in for the host app's subscribe core: the signed-in user's follows, kept for the session.
package com.garvato.core.subscribe;

import com.garvato.core.ICoreManagerBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscribeCoreImpl implements ISubscribeCore {

    private final Set<Long> followed = Collections.synchronizedSet(new HashSet<Long>());

    @Override
    public void subscribe(long anchorUid) {
        followed.add(anchorUid);
        ICoreManagerBase.notifyClients(ISubscribeClient.class, "onSubscribeResult", anchorUid, true, "");
    }

    @Override
    public void addFriendAttention(long anchorUid) {
        subscribe(anchorUid);
    }

    @Override
    public void querySubscribe(long anchorUid) {
        queryBookAnchorBatch(0, Collections.singletonList(anchorUid));
    }

    @Override
    public void querySubscribeState(long anchorUid) {
        querySubscribe(anchorUid);
    }

    @Override
    public void queryBookAnchor(long anchorUid) {
        querySubscribe(anchorUid);
    }

    @Override
    public void queryBookAnchorBatch(long uid, List<Long> anchorUids) {
        Map<Long, Boolean> result = new HashMap<>();
        if (anchorUids != null) {
            for (Long anchor : anchorUids) {
                result.put(anchor, followed.contains(anchor));
            }
        }
        ICoreManagerBase.notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorBatchResult", uid, result);
    }

    @Override
    public void queryAttentionFriendBatch(long uid, List<Long> anchorUids) {
        queryBookAnchorBatch(uid, anchorUids);
    }
}
