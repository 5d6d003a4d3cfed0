// Stand-in for the host app's IAttentionFriendClient: receives which anchors the user follows.
package com.garvato.core.subscribe;

import com.garvato.core.ICoreClient;

import java.util.Map;

public interface IAttentionFriendClient extends ICoreClient {
    void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> followed);
}
