// Stand-in for the host app's subscribe core: the signed-in user's follows, kept for the session.
package com.garvato.core.subscribe;

import android.os.Handler;
import android.os.Looper;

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
        // answered after the call returns, as the host's network reply is
        new Handler(Looper.getMainLooper()).post(() ->
                ICoreManagerBase.notifyClients(ISubscribeClient.class, "onSubscribeResult", anchorUid, true, ""));
    }

    @Override
    public void addFriendAttention(long anchorUid) {
        subscribe(anchorUid);
    }

    @Override
    public void querySubscribe(long anchorUid) {
        // answered for the signed-in user, whose follows these are
        queryBookAnchorBatch(com.yy.mobile.bizmodel.login.LoginUtil.getUid(), Collections.singletonList(anchorUid));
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
