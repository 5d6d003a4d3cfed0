// Stand-in for the host app's subscribe (follow an anchor) core.
package com.garvato.core.subscribe;

import com.garvato.core.IBaseCore;

import java.util.List;

public interface ISubscribeCore extends IBaseCore {
    /** Follows; the answer goes to ISubscribeClient.onSubscribeResult. */
    void subscribe(long anchorUid);

    void addFriendAttention(long anchorUid);

    /** The answers go to IAttentionFriendClient.onQueryBookAnchorBatchResult(uid, followed map). */
    void querySubscribe(long anchorUid);

    void querySubscribeState(long anchorUid);

    void queryBookAnchor(long anchorUid);

    void queryBookAnchorBatch(long uid, List<Long> anchorUids);

    void queryAttentionFriendBatch(long uid, List<Long> anchorUids);
}
